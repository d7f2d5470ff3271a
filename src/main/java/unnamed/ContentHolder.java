package unnamed;

/**
 * Plain holder for one BookInfo. content stays null until set.
 */
public class ContentHolder {
	public BookInfo content;
	
	public BookInfo getContent(){
		return content;
	}
	
	public void setContent(BookInfo v){
		content = v;
	}
}
