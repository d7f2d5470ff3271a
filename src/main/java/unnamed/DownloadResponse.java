package unnamed;

import java.util.ArrayList;

/** An AdvertisementRsp: the ads (one HashMap each) and the timings of the ad banner. */
public class DownloadResponse {
	public ArrayList advertisements = new ArrayList();
	public String groupPage, groupTime, isRandom, maxNum, reiterationTime;
	public String resultCode, resultMessage;
}
