/*
 * A plain holder, filled field by field. Both lists start empty rather than null, so callers can
 * add to them or loop over them at once.
 */
package unnamed;

import java.util.ArrayList;

/** A Resource document: one content with its chapters. */
public class ResourceResponse {
	public String authorID, authorName, bigLogo, superBigLogo, chapterID, chapterName, chargeDesc,
			clickValue, cmid, contentID, contentName, ctlgNodeId, terminalCatalogId, description,
			isFinished, link, longDescription, smallLogo;
	public boolean isSerial;
	public ArrayList blockContents = new ArrayList();
	public ArrayList chapterInfos = new ArrayList();
}
