/*
 * A Resource that can also be given an integer index through setIndex.
 */
package unnamed;

public interface IndexedResource extends Resource
{
	void setIndex(int idx);
}
