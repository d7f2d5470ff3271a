/*
 * Shows the saved bookmarks as a vertical stack of ListViews, one for each run of consecutive
 * records that share a content id. Each onResume reloads all rows from RecordStore: buildItem
 * turns a cursor row into a HashMap, chapterItems collects the current run, and flushGroup turns
 * that run into a ListView appended to body. Every row view carries its HashMap as its tag, so the
 * context menu can read it back to play, delete or open the bookshelf. Deletion acts on the lv and
 * group fields, which are set by createListView and by the static setters.
 */
package com.brimenia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.BookmarkContextMenuListener;
import unnamed.BookmarkItemClickListener;
import unnamed.BookmarkItemLongClickListener;
import unnamed.PlaybackLauncher;
import unnamed.AppConfig;
import unnamed.RecordStore;
import unnamed.ComicListAdapter;
import unnamed.ClientUtils;
import unnamed.CacheStorage;
import unnamed.DownloadDbHelper;

/*
 * 书签列表
 */
public class NewBookMarkActivity extends Activity {

	/**
	 * Set in initViews and passed on to loadBookmarks, so onCreate must run before the first
	 * onResume uses it.
	 */
	public LayoutInflater inflater;
	private LinearLayout body;
	private ScrollView content;
	private ListView lv;
	private View group;
	private View progress; // 进度条
	private TextView tip; // 提示信息
	private PlaybackLauncher reader;

	/**
	 * Buffer of row maps for the run being built; loadBookmarks gives it a fresh Vector and
	 * flushGroup empties it after each list is built.
	 */
	private Vector chapterItems;
	
	/**
	 * These static accessors let other classes reach private state; removeBookmark works on
	 * whichever lv and group were stored last.
	 */
	public static ListView setListView(NewBookMarkActivity activity,
			ListView listView) {
		activity.lv = listView;
		return listView;
	}

	public static View setGroupView(NewBookMarkActivity activity, View group) {
		activity.group = group;
		return group;
	}
	
	public static PlaybackLauncher getReader(NewBookMarkActivity activity) {
		return activity.reader;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().registerActivity(this);
		// Created before the views and kept for the activity's life, because onActivityResult
		// forwards every result to it.
		reader = new PlaybackLauncher(this, null);
		initViews(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
	}

	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so bookmarks changed while this screen was hidden appear when
		// it returns.
		loadBookmarks(this, inflater);
	}

	protected void onPause() {
		super.onPause();
	}

	private void initViews(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.bookmarks);
		progress = findViewById(R.id.progress);
		tip = (TextView) findViewById(R.id.tip);
		content = (ScrollView) findViewById(R.id.content);
		body = (LinearLayout) findViewById(R.id.body);
		progress.setVisibility(View.GONE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		reader.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载书签
	 */
	private void loadBookmarks(Context context, LayoutInflater inflater) {
		// Opened with mode 2, the same mode removeBookmark passes when it deletes.
		RecordStore recordStore = new RecordStore(context, 2);
		Cursor cursor = recordStore.queryAllSorted();
		// With no rows, only the tip is shown, and body keeps whatever lists it already held.
		if (cursor.getCount() == 0) { // 列表中无点播书签
			String hint = context.getResources().getString(R.string.bookmark_empty);
			tip.setText(hint);
			progress.setVisibility(View.GONE);
			content.setVisibility(View.GONE);
			tip.setVisibility(View.VISIBLE);
		} else {
			// Clears the lists from the previous resume so they are not added twice.
			body.removeAllViews();
			chapterItems = new Vector();
			if (cursor != null) {
				this.startManagingCursor(cursor);
				if (cursor.moveToPosition(0)) {
					String lastContentId = null;
					do {
						String contentId = recordStore.getContentId(cursor);
						String tempContentName = recordStore
								.getContentName(cursor);
						HashMap item = buildItem(recordStore, tempContentName, contentId, cursor);// 构造剧集
						// Only neighbouring rows are grouped, so content ids A, A, B, A give three
						// lists: [A, A], [B], [A].
						if (contentId.equals(lastContentId)) {
							chapterItems.add(item);
						} else {
							// On the first row lastContentId is null, so this flush finds an empty
							// buffer and adds nothing.
							flushGroup(context, null);
							chapterItems.add(item);
							lastContentId = contentId;
						}
					} while (cursor.moveToNext());
					// Emits the last run, which no later content id change would flush.
					flushGroup(context, null);
					content.scrollTo(0, 0);
					progress.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
					tip.setVisibility(View.GONE);
				}
			}
		}
		// Reached on both branches, so the cursor and store are closed whether or not rows were
		// found.
		stopManagingCursor(cursor);
		cursor.close();
		recordStore.close();
	}

	/**
	 * 构造剧集
	 */
	private HashMap buildItem(RecordStore recordStore, String contentName,
			String contentId, Cursor cursor) {
		String comicId = recordStore.getComicId(cursor);
		String chapterId = recordStore.getChapterId(cursor);
		String chapterName = recordStore.getChapterName(cursor);
		String contenturl = cursor.getString(cursor
				.getColumnIndexOrThrow("link"));
		String image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
		String pagenum = cursor
				.getString(cursor.getColumnIndexOrThrow("pagenum"));

		HashMap item = new HashMap();
		item.put("comicid", comicId);
		item.put("contentid", contentId);
		item.put("contentname", contentName);
		item.put("chapterid", chapterId);
		item.put("chaptername", chapterName);
		item.put("link", contenturl);
		item.put("image", image);
		item.put("pagenum", pagenum);
		return item;
	}

	/**
	 * 将构造的剧集视图做成ListView,添加到Layout布局文件中
	 */
	private void flushGroup(Context context, View view) {
		if (chapterItems.size() > 0) { // 构造书签项
			ArrayList lvDataList = new ArrayList();
			for (int i = 0; i < chapterItems.size(); i++) {
				HashMap item = (HashMap) chapterItems.elementAt(i);
				// The stored page number is zero-based and is shown one higher: "4" becomes "第 5
				// 页". Integer.parseInt throws if the value is null or not numeric.
				View bmView = createChapterView(context,
						(String) item.get("chaptername"),
						Integer.parseInt((String) item.get("pagenum")) + 1,
						item);
				lvDataList.add(bmView);
			}
			ListView lv = createListView(context, lvDataList,
					2, view);// 获取指定数据的ListView
			// Each list is sized to its rows so that stacked lists inside the ScrollView show
			// every row instead of scrolling on their own.
			ClientUtils.setListViewHeightToContent(lv);
			body.addView(lv);
			// A new Vector is made rather than clearing the old one, which the loop above has
			// already read.
			chapterItems = new Vector(); // 重新置0
		}
	}

	/**
	 * 生成书签列表项
	 */
	private View createChapterView(Context context, String chapterName,
			int bookmark, Object item) {
		View bookmarkitem = LayoutInflater.from(context).inflate(
				R.layout.bookmark_item, null);
		TextView title = (TextView) bookmarkitem.findViewById(R.id.name);
		TextView bm = (TextView) bookmarkitem.findViewById(R.id.bm);
		int maxwidth, minwidth;
		float density = getResources().getDisplayMetrics().density;

		int baseTitleWidth = (int) (220 * density);
		int minTitleWidth = (int) (100 * density);
		// More digits in the page label give the title a smaller maximum width and the label a
		// larger minimum width. At density 1.5, page 5 gives 364 and 105 pixels, and page 12 gives
		// 349 and 120.
		if (bookmark <= 9) {
			maxwidth = (int) (243 * density);
			minwidth = (int) (density * 70);
		} else if (bookmark <= 99) {
			maxwidth = (int) (233 * density);
			minwidth = (int) (density * 80);
		} else if (bookmark <= 999) {
			maxwidth = (int) (223 * density);
			minwidth = (int) (density * 90);
		} else {
			maxwidth = (int) (213 * density);
			minwidth = (int) (density * 100);
		}

		title.setMaxWidth(maxwidth);
		bm.setMinWidth(minwidth);
		String bmtoset = "第 " + bookmark + " 页";
		title.setText(chapterName);
		bm.setText(bmtoset);
		// onContextItemSelected reads this map back from the target view.
		bookmarkitem.setTag(item); // 设置Tag用于获取，用于播放，删除书签等
		return bookmarkitem;
	}

	/**
	 * 根据当前点击的集构造列表，用于将ListView加入Layout布局文件中
	 * 
	 * @param data
	 *            数据
	 * @return 返回构造好的ListView
	 */
	private ListView createListView(Context context, ArrayList data,
			int mode, View group) {
		// The adapter receives ready-built row views, not raw data.
		ComicListAdapter adapter = new ComicListAdapter(context, data, 1);
		ListView bookmarks = new ListView(context);
		bookmarks.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		bookmarks
				.setDivider(context.getResources().getDrawable(R.drawable.bookmark_divider));
		bookmarks.setSelector(android.R.color.transparent);
		bookmarks.setScrollingCacheEnabled(false);
		bookmarks.setFooterDividersEnabled(false);
		bookmarks.setCacheColorHint(0);
		bookmarks.setAdapter(adapter);
		bookmarks.setOnItemClickListener(new BookmarkItemClickListener(this));
		bookmarks.setOnItemLongClickListener(new BookmarkItemLongClickListener(
				this, group, bookmarks));
		// After loading, lv points to the last group's list until a listener replaces it.
		lv = bookmarks;
		bookmarks
				.setOnCreateContextMenuListener(new BookmarkContextMenuListener(
						this));
		return bookmarks;
	}

	/**
	 * 该方法用于删除书签
	 */
	private void removeBookmark(Context context, String contentId, String chapterId,
			String bookmark, int mode, int position) {
		RecordStore recordStore = new RecordStore(context, mode);
		// Rows are deleted only in mode 2; the store is closed in every mode.
		if (mode == 2) {
			recordStore.deleteRecord(contentId, chapterId, bookmark);

			ComicListAdapter adapter = ((ComicListAdapter) lv.getAdapter());
			// If this row is the list's last one, the list and its group view are dropped, and the
			// tip is shown once body has no children left.
			if (adapter.getCount() == 1) {
				body.removeView(group);
				body.removeView(lv);
				if (body.getChildCount() == 0) {
					content.setVisibility(View.GONE);
					String hint = context.getResources().getString(
							R.string.bookmark_empty);
					tip.setVisibility(View.VISIBLE);
					tip.setText(hint);
				}
			} else {
				((ComicListAdapter) lv.getAdapter()).items.remove(position); // 刷新每个listview
				((ComicListAdapter) lv.getAdapter()).notifyDataSetChanged();
				ClientUtils.setListViewHeightToContent(lv);
			}
		}
		recordStore.close();
	}

	/**
	 * 打开菜单选项，点击listview后显示，播放以及删除书签
	 */
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		HashMap data = (HashMap) menuInfo.targetView.getTag();
		String comicid = (String) data.get("comicid");
		String contentId = (String) data.get("contentid");
		String contentName = (String) data.get("contentname");
		String chapterid = (String) data.get("chapterid");
		String chapterName = (String) data.get("chaptername");
		String link = (String) data.get("image");
		String bookmark = (String) data.get("pagenum");
		int selectedIndex = menuInfo.position;
		switch (item.getItemId()) {
		// 播放书签或者播放该集
		case 1:
		// isBuy starts true and is replaced by the DownloadState of the first download row found
		// for AppConfig.comicId and this chapter. Boolean.parseBoolean gives false for anything
		// but "true".
		case 4: {
			boolean isBuy = true;
			boolean isPlayLocalFile = true;
			
			DownloadDbHelper database = new DownloadDbHelper(this);
			// 获取对应任务的所有剧集下载列表
			Cursor cursor = database.queryChapter(
					AppConfig.comicId, (String) data.get("chapterid"));
			if (cursor.getCount() > 0) {
				if (cursor.moveToPosition(0)) {
					String downloadState = cursor
							.getString(cursor
									.getColumnIndex("DownloadState"));
					isBuy = Boolean.parseBoolean(downloadState);
				}
			}
			String fd = CacheStorage.getDmhFilePath(AppConfig.comicId,
					(String) data.get("chapterid"));
			// A cached file is played directly only when it exists and isBuy is false. With no
			// cache path, playback starts online at once. Any other case falls through to the
			// startPlayback call below.
			if (fd != null) {
				// 本地点播
				File file = new File(fd);
				if (file != null && file.exists() && !isBuy) {
					reader.playDirect(contentName, chapterid, chapterName, bookmark, fd, isBuy ? 1 : 0);
					isPlayLocalFile = false;
				}
			} else {// 在线
				reader.startPlayback(bookmark, chapterName, chapterid,
						selectedIndex + "", link, contentName, false, isBuy ? 1 : 0);
				isPlayLocalFile = false;
			}
			// isPlayLocalFile is still true only if neither branch above started playback, so
			// playback starts exactly once.
			if (isPlayLocalFile) {
				reader.startPlayback(bookmark, chapterName, chapterid,
						selectedIndex + "", link, contentName, false, isBuy ? 1 : 0);
			}
			
			cursor.close();
			database.close();
			break;
		}
			
		case 2: // 删除书签
			removeBookmark(this, contentId, chapterid, bookmark, 2, selectedIndex);
			break;
		case 3: // 跳转到当前书籍的书签界面
		case 6: {
			Intent intent = new Intent(this, BookshelfActivity.class);
			// REORDER_TO_FRONT brings an existing BookshelfActivity forward instead of stacking a
			// new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// A comic id of "-1" sends the row's content id with the local flag; any other comic
			// id is sent as contentId.
			if ("-1".equals(comicid)) { // 说明是跳转到本地的界面
				intent.putExtra("isLocal", true);
				intent.putExtra("contentId", contentId);
			} else {
				intent.putExtra("contentId", comicid);
			}
			intent.putExtra("contentName", contentName);
			startActivity(intent);
			break;
		}
		case 5:// 删除该集
			removeBookmark(this, contentId, chapterid, bookmark, 2, selectedIndex);
			break;
		default:
			break;
		}
		// Returns true for every item id, including ones no case handles.
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinished;
		// Back closes only this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			isFinished = true;
		} else {
			isFinished = super.onKeyDown(keyCode, event);
		}
		return isFinished;
	}

}
