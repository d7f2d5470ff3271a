/*
 * A count, selection flag, untyped entries and one chapter's details.
 */
package unnamed;

import java.util.Vector;

public class SearchResult {

	public int count;
	public boolean selected;
	public Vector entries = new Vector();

	public String chapterName;
	public String chapterId;
	public String updateTime;
	public String link;
}
