/*
 * Named, typed node with an untyped list of children, empty at first.
 */
package unnamed;

import java.util.ArrayList;

public class NodeData {
	public String name;
	public String type;
	public ArrayList children = new ArrayList();
}
