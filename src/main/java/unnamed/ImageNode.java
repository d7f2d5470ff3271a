/*
 * A ContentHolder that also records a product id, a content code and a fixed parent holder.
 */
package unnamed;

public class ImageNode extends ContentHolder{

	public String productId;
	public String contentCode;
	final ContentHolder parent;
	
	public ImageNode(ContentHolder parent){
		this.parent = parent;	
	}
}
