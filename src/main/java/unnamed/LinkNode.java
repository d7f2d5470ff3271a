/*
 * A ContentHolder carrying paging and category values as strings, plus its fixed parent holder.
 */
package unnamed;

public class LinkNode extends ContentHolder{

	public String pageSize;
	public String categoryId;
	public String pageNum;
	final ContentHolder parent;
	
	public LinkNode(ContentHolder parent){
		this.parent = parent;	
	}
}
