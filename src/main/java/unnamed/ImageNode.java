package unnamed;

/**
 * parent is fixed at construction and may be null.
 */
public class ImageNode extends ContentHolder{

	public String label;
	public String value;
	final ContentHolder parent;
	
	public ImageNode(ContentHolder parent){
		this.parent = parent;	
	}
}
