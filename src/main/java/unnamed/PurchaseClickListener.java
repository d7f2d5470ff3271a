package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.brimenia.BookshelfActivity;
import com.brimenia.EnterAccountsActivity;

final class PurchaseClickListener implements DialogInterface.OnClickListener {
	private final ShelfHandler handler;
	private final TaskInfo item;
	
	PurchaseClickListener(ShelfHandler handler, TaskInfo item) {this.handler = handler; this.item = item;}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int state = RequestManager.getNetworkType(handler.activity.activity);
		RecordStore store = new RecordStore(handler.activity.activity.getApplicationContext(), 4);
		boolean autoLogin = Boolean.parseBoolean(store.getFirstValue(RecordStore.stateColumn));
		ContentHolder contentHolder = (ContentHolder)item.getExtra();
		handler.activity.savedRequest = contentHolder;
		if(!autoLogin && state != HttpRequest.REQUESTING_STATE) {// 需先登录
			if(AppConfig.userId == null || "".equals(AppConfig.userId)
					|| "null".equals(AppConfig.userId) || "00000000000".equals(AppConfig.userId)) {
				Intent intent = new Intent();
				intent.setClass(handler.activity.activity.getApplicationContext(), EnterAccountsActivity.class);
				intent.putExtra("productType", 1);
				handler.activity.activity.startActivityForResult(intent, 101);
			} else {
				String phone = store.getFirstValue(RecordStore.phoneColumn);
				handler.activity.productId = item.description;
				handler.activity.contentCode = item.author;
				handler.activity.placeOrder(phone, handler.activity.savedRequest);
			}
		} else {
			String phone = store.getFirstValue(RecordStore.phoneColumn);
			handler.activity.productId = item.description;
			handler.activity.contentCode = item.author;
			handler.activity.placeOrder(phone, handler.activity.savedRequest);
		}
		store.close();
		BookshelfActivity.backPressed = false;
	}
}
