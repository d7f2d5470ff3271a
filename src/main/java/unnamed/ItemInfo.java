/*
 * Fee and coupon totals, a record count and an untyped item list.
 */
package unnamed;

import java.util.ArrayList;

public class ItemInfo {
	public String totalFee;
	public String couponInfo;
	public String totalCouponFee;
	public String totalRecordCount;
	public ArrayList items=new ArrayList();
}
