/*
 * Registers with MyApplication on create and unregisters on destroy, and builds a
 * DownloadListAdapter for AppConfig.comicId that backs the task list, fed by a shared
 * PlaybackPresenter. As the DownloadCallback it turns task changes and paused content into
 * messages for its DLManagerHandler. The static accessors let the helper classes in the unnamed
 * package reach its private presenter, handler, refresh time and deleting flag. A delete runs
 * confirmDelete, then the dialog's DLManagerDeleteConfirmListener, which sets deleting and starts
 * a DLManagerThread.
 */
package com.brimenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppConfig;
import unnamed.ContentPausedNotifier;
import unnamed.DLManagerDeleteClickListener;
import unnamed.DLManagerDeleteConfirmListener;
import unnamed.DLManagerEditClickListener;
import unnamed.DLManagerHandler;
import unnamed.DLManagerKeyListener;
import unnamed.DLManagerSelectAllClickListener;
import unnamed.DownloadCallback;
import unnamed.DownloadListAdapter;
import unnamed.PlaybackCallback;
import unnamed.PlaybackLauncher;
import unnamed.PlaybackPresenter;

/** The comic's download tasks: progress and counts, pause and resume, and an edit mode to delete. */
public class DLManagerActivity extends Activity implements DownloadCallback {
	/** 1 lists the tasks newest first. */
	public static int listOrder;

	/**
	 * The adapter holds editMode and the selected set that confirmDelete counts; the listeners
	 * read it directly.
	 */
	public DownloadListAdapter refresher;
	public PlaybackLauncher player;
	public TextView downloadedCountText, downloadingCountText;
	public View selectAllMark;
	/**
	 * selectAllState is 1 while 全选 is on and 0 otherwise, matching whether selectAllMark is
	 * visible.
	 */
	public int selectAllState, state;

	private PlaybackPresenter loader;
	private Handler handler;
	/**
	 * Read and written only through getLastRefreshTime and setLastRefreshTime.
	 */
	private long lastRefreshTime;
	/**
	 * Set to true through setDeleting by the dialog's confirm listener; while it is true,
	 * confirmDelete opens no second dialog.
	 */
	private boolean deleting;
	private View editBar;
	private Button editButton;
	private TextView selectionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().registerActivity(this);
		setContentView(R.layout.dl_manager);
		downloadedCountText = (TextView) findViewById(R.id.downloaded_count);
		downloadingCountText = (TextView) findViewById(R.id.downloading_count);
		selectAllMark = findViewById(R.id.select_all_mark);
		selectionText = (TextView) findViewById(R.id.selection_info);
		editBar = findViewById(R.id.edit_bar);
		editButton = (Button) findViewById(R.id.edit_button);
		// onResume sets the context and callback again, so each time this screen returns to the
		// front the presenter reports to it.
		loader = PlaybackPresenter.getInstance(this, this);
		player = new PlaybackLauncher(this, loader);
		handler = new DLManagerHandler(this);
		// The list covers the comic that AppConfig.comicId names when the screen is created.
		refresher = new DownloadListAdapter(this, loader, AppConfig.comicId);
		((ListView) findViewById(R.id.task_list)).setAdapter(refresher);
		editButton.setOnClickListener(new DLManagerEditClickListener(this));
		findViewById(R.id.select_all).setOnClickListener(new DLManagerSelectAllClickListener(this));
		findViewById(R.id.delete_button).setOnClickListener(new DLManagerDeleteClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		loader.setContext(this);
		loader.setCallback(this);
		// Redraws the list on every return, so changes made while the screen was away are shown.
		refresher.refresh(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
	}

	/**
	 * Entering and leaving both clear every selection and hide the select-all mark, so each edit
	 * session starts with nothing selected.
	 */
	public void setEditMode(boolean edit) {
		refresher.editMode = edit;
		refresher.setAllSelected(false);
		selectAllState = 0;
		selectAllMark.setVisibility(View.GONE);
		editBar.setVisibility(edit ? View.VISIBLE : View.GONE);
		editButton.setText(edit ? "完成" : "编辑");
	}

	public void confirmDelete() {
		// No dialog while a delete is running or when nothing is selected.
		if (deleting || refresher.selected.isEmpty()) {
			return;
		}
		// For example, 3 selected tasks give "确定删除选中的 3 话?"; the null negative listener only
		// closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("删除").setMessage("确定删除选中的 " + refresher.selected.size() + " 话?")
				.setPositiveButton("确定", new DLManagerDeleteConfirmListener(this)).setNegativeButton("取消", null).create();
		dialog.setOnKeyListener(new DLManagerKeyListener(this));
		dialog.show();
	}

	public void updateSelection(int count, double bytes) {
		// With a count of 0 the size is left off, giving "已选 0 话"; otherwise the adapter's
		// formatSize formats the byte total.
		selectionText.setText("已选 " + count + " 话" + (count > 0 ? " (" + refresher.formatSize(bytes) + ")" : ""));
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** After a delete: the message, and edit mode left. */
	public void refresh(String message) {
		showToast(message);
		setEditMode(false);
	}

	/** A task that moves between lists (null) refreshes at once, a task's progress at most every 500 ms. */
	public void onTaskChanged(PlaybackCallback task) {
		handler.sendEmptyMessage(task == null ? 1 : 2);
	}

	/** May come from a download thread: the message is shown on the UI thread. */
	public void onContentPaused(String message, boolean flag) {
		// Posts what 1, the same message that a null task change sends.
		runOnUiThread(new ContentPausedNotifier(this, handler, 1, message));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode Back only leaves edit mode and consumes the key; otherwise the default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && refresher.editMode) {
			setEditMode(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * These static accessors give the helper classes in another package access to private state.
	 */
	public static PlaybackPresenter getDownloadManager(DLManagerActivity a) {
		return a.loader;
	}

	public static Handler getHandler(DLManagerActivity a) {
		return a.handler;
	}

	public static long getLastRefreshTime(DLManagerActivity a) {
		return a.lastRefreshTime;
	}

	public static void setLastRefreshTime(DLManagerActivity a, long time) {
		a.lastRefreshTime = time;
	}

	/** The comic whose selected chapters are deleted. */
	public static String getSelectedItems(DLManagerActivity a) {
		return AppConfig.comicId;
	}

	public static void setDeleting(DLManagerActivity a, boolean deleting) {
		a.deleting = deleting;
	}

	/** Re-reads the tasks' states from the presenter. */
	public static void reload(DLManagerActivity a) {
		a.refresher.reloadData();
	}

	public static void refreshList(DLManagerActivity a) {
		a.refresher.refresh(null);
	}
}
