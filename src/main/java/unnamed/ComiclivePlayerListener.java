/*
 * Turns a result callback for entity type 2 into message 12 on activity.handler, unless the
 * activity is finishing. The lock and availability arguments are ignored.
 */
package unnamed;

import com.brimenia.ComiclivePlayerActivity;

public final class ComiclivePlayerListener implements ResultCallback {
	final ComiclivePlayerActivity activity;

	public ComiclivePlayerListener(ComiclivePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object callbackLock, int entityType, boolean resultAvailable) {
		switch (entityType) {
		case 2:
			if (!activity.isFinishing) {
				activity.handler.sendEmptyMessage(12);
			}
			break;
		}
	}
}
