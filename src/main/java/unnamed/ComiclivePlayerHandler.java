/*
 * Applies player screen changes on the handler's thread, chosen by msg.what. Code 12 shows
 * contentView, 4 plays the String in msg.obj unless the activity is finishing, 3 sets an existing
 * player to state 2, and 6 closes the activity's dialog. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.brimenia.ComiclivePlayerActivity;

public class ComiclivePlayerHandler extends Handler {
	final ComiclivePlayerActivity activity;

    public ComiclivePlayerHandler(ComiclivePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
    	switch (msg.what) {
    	case 12: {
    		// currentView is kept equal to the view just set, and state becomes 2 after the
    		// switch.
    		activity.setContentView(activity.contentView);
            activity.currentView = activity.contentView;
            activity.state = 2;
    		break;
    	}

    	case 4: {
    		if (!activity.isFinishing) {
		        // The cast requires the sender to put a String in msg.obj for code 4.
		        String videoPath = (String) msg.obj;
		        ComiclivePlayerActivity.playUrl(activity, videoPath, 0);
    		}
	        break;
    	}
    	
    	case 3: {
    		if (activity.player != null) {
    			activity.player.setState(2);
    		}
    		break;
    	}
    	
    	case 6: {
    		// There is no null check, so the dialog must exist whenever 6 is sent.
    		activity.dialog.dismiss();
    		break;
    	}
    	}
    }
}
