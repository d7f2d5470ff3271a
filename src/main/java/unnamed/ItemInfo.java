package unnamed;

import java.util.ArrayList;

/**
 * Plain data holder whose items list starts empty and untyped.
 */
public class ItemInfo {
	public String url;
	public String name;
	public String cover;
	public String updateTime;
	public ArrayList items=new ArrayList();
}
