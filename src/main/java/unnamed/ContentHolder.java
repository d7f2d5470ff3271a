package unnamed;

/**
 * Plain holder for one PlayInfo. content stays null until set.
 */
public class ContentHolder {
	public PlayInfo content;
	
	public PlayInfo getContent(){
		return content;
	}
	
	public void setContent(PlayInfo v){
		content = v;
	}
}
