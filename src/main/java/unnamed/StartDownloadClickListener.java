package unnamed;

import android.view.View;

import com.brimenia.BookshelfActivity;

/** 开始下载: the selected chapters are queued on a DownloadThread behind a loading dialog. */
public final class StartDownloadClickListener implements View.OnClickListener {
	final BookshelfActivity activity;

	public StartDownloadClickListener(BookshelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		BookshelfActivity.showLoading(activity, "正在添加下载任务...");
		new DownloadThread(activity).start();
	}
}
