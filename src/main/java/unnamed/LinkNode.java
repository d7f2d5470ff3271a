package unnamed;

/**
 * parent is fixed at construction and may be null.
 */
public class LinkNode extends ContentHolder{

	public String url;
	public String title;
	public String summary;
	final ContentHolder parent;
	
	public LinkNode(ContentHolder parent){
		this.parent = parent;	
	}
}
