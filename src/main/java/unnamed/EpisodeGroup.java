/*
 * Named, identified group of untyped episodes; the list starts empty.
 */
package unnamed;

import java.util.ArrayList;

public class EpisodeGroup {
	public String name;
	public String id;
	public ArrayList episodes = new ArrayList();
}
