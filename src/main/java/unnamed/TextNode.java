/*
 * A ContentHolder carrying an object id and a language, tied to a fixed parent holder.
 */
package unnamed;

public class TextNode extends ContentHolder{

	public String objectId;
	public String language;
	final ContentHolder parent;
	
	public TextNode(ContentHolder parent){
		this.parent = parent;	
	}
}
