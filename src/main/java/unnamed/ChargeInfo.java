package unnamed;

/** A charge document: greeting and remark, then the pay-per-chapter (first) and monthly (second) offers. */
public class ChargeInfo {
	public String greeting;
	public String remark;
	public String firstDescription;
	public String firstLinkName;
	public String firstLink;
	public String secondDescription;
	public String secondLinkName;
	public String secondLink;
}
