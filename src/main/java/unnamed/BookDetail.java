package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Book metadata. extras and chapters start empty; all other fields start null.
 */
public class BookDetail {
	public String title, author, category, url, region, tag, cover, status, updateTime, description;
	public HashMap extras = new HashMap();

	public String id;

	public String publisher, language;
	public ArrayList chapters = new ArrayList();

}
