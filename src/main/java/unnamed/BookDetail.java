package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A category contents answer (category/rescontent): the book and its chapters. extras and
 * chapters start empty; all other fields start null.
 */
public class BookDetail {
	public String resultMsg, author, serialiseStatus, iconUrl, voiceFileUrl, seriesCategory, cover, totalSize, authorName, name;
	public HashMap extras = new HashMap();

	public String resultCode;

	public String description, contentCode;
	public ArrayList chapters = new ArrayList();

}
