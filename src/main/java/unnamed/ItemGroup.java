/*
 * A titled list of items that starts empty, with a total record count kept as text.
 */
package unnamed;

import java.util.ArrayList;

public class ItemGroup {
	public String title;
	public String subtitle;
	public ArrayList items;
	public String totalRecordCount;

	public ItemGroup() {
		items = new ArrayList();
	}
}
