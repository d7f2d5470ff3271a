package com.brimenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.brimenia.view.CanvasView;
import com.brimenia.view.ComicLivePlayerView;

import java.util.ArrayList;

import unnamed.BookmarkActionListener;
import unnamed.BookmarkPanel;
import unnamed.ComiclivePlayerDismissListener;
import unnamed.ComiclivePlayerHandler;
import unnamed.ComiclivePlayerListener;
import unnamed.JumpPopupStateListener;
import unnamed.LinkItem;
import unnamed.StateListener;

/**
 * The player: the loading screen with its percent, then the chapter in a ComicLivePlayerView, its
 * options menu, the jump view, the bookmark panel and the exit dialog. What it was started with
 * comes from the extras that WelcomeActivity and PlaybackLauncher send; what it ends with goes back
 * to PlaybackLauncher.onActivityResult.
 */
public class ComiclivePlayerActivity extends Activity implements BookmarkActionListener {
	public static ComiclivePlayerActivity instance;

	public Handler handler;
	public CanvasView player;
	public View contentView, currentView, catalogView, jumpView;
	public PopupWindow popup;
	public Dialog dialog;
	public int state, viewState, displayMode, downloadStatus, chapterCount;
	public boolean isFinishing, autoPlay, defaultBuy;
	public String contentCode, contentType, contentName, categoryId, chapterName, chapterCode, contentPath, productId;

	private ComicLivePlayerView view;
	private BookmarkPanel panel;
	private View panelView;
	private ProgressBar progress, seekProgress;
	private boolean firstStart;
	private final StateListener jumpState = new JumpPopupStateListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		MyApplication.getInstance().registerActivity(this);
		Intent intent = getIntent();
		contentType = intent.getStringExtra("comicId");
		contentCode = intent.getStringExtra("contentId");
		contentName = intent.getStringExtra("contentName");
		categoryId = intent.getStringExtra("chapterId");
		chapterName = intent.getStringExtra("chapterName");
		contentPath = intent.getStringExtra("link");
		chapterCode = intent.getStringExtra("image");
		productId = intent.getStringExtra("productId");
		downloadStatus = intent.getIntExtra("downState", 1);
		firstStart = intent.getBooleanExtra("isFirstStartApp", false);
		String pageNum = intent.getStringExtra("pageNum");

		handler = new ComiclivePlayerHandler(this);
		player = new CanvasView(this);
		player.setResultCallback(new ComiclivePlayerListener(this));
		contentView = LayoutInflater.from(this).inflate(R.layout.player, null);
		catalogView = contentView;
		view = (ComicLivePlayerView) contentView.findViewById(R.id.player_view);
		progress = (ProgressBar) contentView.findViewById(R.id.player_loading);
		seekProgress = (ProgressBar) contentView.findViewById(R.id.player_seek);
		jumpView = LayoutInflater.from(this).inflate(R.layout.jump, null);
		popup = new PopupWindow(jumpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setOnDismissListener(new ComiclivePlayerDismissListener(this));
		view.initialize(this, contentPath, null, progress, seekProgress);
		int page = 0;
		try {
			page = Integer.parseInt(pageNum);
		} catch (RuntimeException e) {
			page = 0;
		}
		view.startLoading(page);
		view.requestFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
		MyApplication.getInstance().unregisterActivity(this);
	}

	public void release() {
		view.release();
		player.stop();
		isFinishing = true;
	}

	public void openMenu() {
		openOptionsMenu();
	}

	public static ComicLivePlayerView getPlayer(ComiclivePlayerActivity a) {
		return a.view;
	}

	/** The chapter shows once the loading screen has handed over (state 2). */
	public static boolean isPlayerReady(ComiclivePlayerActivity a) {
		return a.state == 2;
	}

	/** Plays another chapter file in this player from the given page. */
	public static void playUrl(ComiclivePlayerActivity a, String url, int page) {
		a.view.release();
		a.contentPath = url;
		a.view.initialize(a, url, null, a.progress, a.seekProgress);
		a.view.startLoading(page);
	}

	/**
	 * Ends the player with its result: the page read, and where another chapter is asked for,
	 * its id and name. After the first start the bookshelf follows with that result, as the
	 * launcher has gone.
	 */
	public void close(Intent result) {
		if (!result.hasExtra("pageNum")) {
			result.putExtra("pageNum", String.valueOf(view.reader != null ? view.reader.getPageCount() : 0));
		}
		setResult(RESULT_OK, result);
		release();
		if (firstStart) {
			startActivity(new Intent(this, BookshelfActivity.class).putExtras(result));
		}
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return state == 2;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (state != 2 || currentView != contentView) {
			return false;
		}
		view.populateMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		view.onMenuItem(this, jumpState, item);
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		view.closeMenu();
	}

	/** Shows the bookmark panel in place of the page. */
	public void showBookmarks() {
		panel = new BookmarkPanel(this, contentCode, categoryId, this);
		panelView = panel.createView();
		setContentView(panelView);
		currentView = panelView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (panel != null && currentView == panelView) {
				return panel.handleKeyDown(keyCode, event);
			}
			view.showChapterDialog(new ArrayList());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 1: a page of this chapter; 2: a page of another chapter; 3: back from the panel. */
	public void onBookmarkAction(int actionCode, String pageNum, String link, Object linkItemObj) {
		switch (actionCode) {
		case 1:
			showPage();
			view.reader.pageView.jumpTo(Integer.parseInt(pageNum));
			break;
		case 2:
			LinkItem item = (LinkItem) linkItemObj;
			Intent result = new Intent();
			result.putExtra("categoryId", item.title);
			result.putExtra("chapterName", item.url);
			result.putExtra("pageNum", item.summary);
			close(result);
			break;
		case 3:
			showPage();
			break;
		}
	}

	private void showPage() {
		setContentView(contentView);
		currentView = contentView;
		view.requestFocus();
	}
}
