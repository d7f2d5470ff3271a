package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brimenia.BookshelfActivity;
import com.brimenia.WelcomeActivity;

public final class WelcomeHandler extends Handler {


	public WelcomeHandler(WelcomeActivity activity){
		this.activity = activity;
	}
	final WelcomeActivity activity;

	@Override
	public void handleMessage(Message msg) {
		// what 1 opens the bookshelf, 2 stores login state "true" in record store 4, and 3 stores
		// "false".
		switch (msg.what) {
		case 1:
			if (!WelcomeActivity.isExiting(activity)) {
				Intent intent = new Intent(activity, BookshelfActivity.class);
				activity.startActivity(intent);
				// Finishing removes the welcome screen so Back does not return to it.
				activity.finish();
			}
			break;
		case 2:
			if (!activity.isFinishing()) {// 判断Welcome是否消亡
				Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
				RecordStore rs = new RecordStore(activity, 4);
				rs.updateColumn(RecordStore.stateColumn, "true");
				rs.close();
			} else {// 如果Welcome已经消亡
				// Login finished after the screen went away: the token is cleared and customerType
				// set to -1 instead of storing the state.
				AppConfig.tokenId = null;// reset the token
				AppConfig.customerType = -1;
			}
			break;
		case 3:
			if (!activity.isFinishing()) {// 判断Welcome是否消亡
				RecordStore rs = new RecordStore(activity, 4);
				rs.updateColumn(RecordStore.stateColumn, "false");
				rs.close();
			}
			break;
		default:
			break;
		}
	}
}
