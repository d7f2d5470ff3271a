/*
 * A plain record of a link's title, summary and URL, all null until assigned.
 */
package unnamed;

public class LinkItem {

	public String summary;
	public String title;
	public String url;
}
