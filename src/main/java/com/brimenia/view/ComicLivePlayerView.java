/*
 * Renders comic pages as an Android View, pulling page bytes for a ReaderController from a cached
 * download file, a bundled asset or a ranged HTTP request, and turning touches, keys and reader
 * callbacks into page turns, dialogs and handler messages. initialize must run first because it
 * creates the reader, gesture detector, settings store and uiHandler. startLoading then starts the
 * run loop, which every 100 ms dispatches the pendingAction that callbacks leave while busy is
 * true. Flags such as busy, pendingAction, readStage, isOrdered and payCheck are shared by the
 * loop thread, reader callbacks and the listener classes that reach them through the static
 * helpers. release ends the loop by clearing reader.
 */
package com.brimenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brimenia.ComiclivePlayerActivity;
import com.brimenia.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.NameValuePair;
import unnamed.HttpRequest;
import unnamed.ImageLoader;
import unnamed.PlaybackLauncher;
import unnamed.AppConfig;
import unnamed.RecordStore;
import unnamed.StateListener;
import unnamed.OptionsPanel;
import unnamed.RequestManager;
import unnamed.ImageTag;
import unnamed.XmlResponseParser;
import unnamed.ChapterInfo;
import unnamed.PlayerMenu;
import unnamed.ApiRequest;
import unnamed.ClientUtils;
import unnamed.CacheStorage;
import unnamed.Base64Decoder;
import unnamed.ReaderCallback;
import unnamed.ReaderController;
import unnamed.ResultCallback;
import unnamed.ViewFactory;
import unnamed.PlayerCancelHandler;
import unnamed.ImageLoadedHandler;
import unnamed.PlayerVisibilityUpdater;
import unnamed.PlayerLoadListener;
import unnamed.ChapterBookmarkClickListener;
import unnamed.ChapterDownloadClickListener;
import unnamed.PlaybackStopClickListener;
import unnamed.ToggleLockClickListener;
import unnamed.SearchKeyListener2;
import unnamed.NegativeClickListener;
import unnamed.KeyDismissListener;
import unnamed.PlayerEventAdapter;
import unnamed.ReaderControlImpl;
import unnamed.ExitConfirmClickListener;
import unnamed.CancelConfirmClickListener;
import unnamed.KeyBackListener;
import unnamed.PlayerMessageHandler;
import unnamed.ReturnToBookshelfClickListener;
import unnamed.OpenFirstBookClickListener;
import unnamed.OpenThirdBookClickListener;
import unnamed.OpenSecondBookClickListener;
import unnamed.ShowPopupClickListener;

/**
 * Runnable supplies the tick loop, OnGestureListener receives the touches that gestureDetector
 * decodes, and ReaderCallback is how the ReaderController asks for page bytes and reports its
 * state back.
 */
public class ComicLivePlayerView extends View implements Runnable, GestureDetector.OnGestureListener, ReaderCallback {

    public ComiclivePlayerActivity activity;
    /**
     * Polled by the loop thread on every tick and set to null by release(), which is what ends
     * that loop; volatile makes the null visible to the loop thread.
     */
    public volatile ReaderController reader;
    public ResultCallback readerListener;
    private GestureDetector gestureDetector;
    /**
     * Set in initialize; while true, run performs its start checks, and it is cleared once
     * READ_FOR_ORDER has been sent to the activity.
     */
    private boolean started;
    private AlertDialog errorDialog;
    private AlertDialog pageDialog;
    public ProgressBar progressBar;
    public ProgressBar seekBar;
    public String bookPath;
    private RecordStore dbHelper;
    private Cursor cursor;
    public PlayerMessageHandler uiHandler;
    public String recommendUrl;
    private String orderUrl;
    /**
     * True until parseResponse handles the first successful network response, so only the first
     * page request sends paycheck=true and reads the pay headers.
     */
    public boolean payCheck;
    public boolean canPlay;
    /**
     * Filled from the chargepos header; when the book is not ordered, a non-zero value still lets
     * run send READ_FOR_ORDER.
     */
    public int chargePosition;
    /**
     * Filled from the retmsg header and echoed back as retmsg in the URL for the last chapter.
     */
    public String returnMessage;
    /**
     * Starts true; an isordered header of "0" makes it false, after which the loop calls
     * requestOrder while readStage is READ_LOCAL.
     */
    public boolean isOrdered;
    private boolean orderRequested;
    /**
     * 0 means nothing pending; 1 goes full screen and posts 102, 2 posts MSG_LAST_PAGE, 3 posts 1,
     * 4 posts MSG_NEXT_CHAPTER. applyPendingAction acts on it only while busy is true.
     */
    private int pendingAction;
    /**
     * Stays READ_LOCAL until requestOrder actually sends an order request and moves it to
     * READ_FOR_ORDER, which stops the loop from asking again.
     */
    private int readStage;
    public final int READ_LOCAL = 0;
    /**
     * Also passed as a plain numeric argument to ApiRequest, ClientUtils and RecordStore, not only
     * used as a stage value.
     */
    public final int READ_ONLINE = 1;
    /**
     * Also sent as the message code to activity.handler when the start checks pass.
     */
    private final int READ_FOR_ORDER = 3;
    private final int MSG_PAUSE_READER = 102;
    private final int MSG_LAST_PAGE = 103;
    private final int MSG_NEXT_CHAPTER = 104;
    private final int RESERVED_CODE = 711;
    public PopupWindow popupWindow;
    private boolean busy;
    /**
     * Filled by ClientUtils.getScreenBucket; onSingleTapUp reads index 0 as the width it splits
     * into thirds.
     */
    int[] screenSize;
    public View pageLayout;
    private View chapterView;
    /**
     * Set by the four page and chapter keys so that holding a key down turns only once; any key
     * release clears it.
     */
    boolean keyHeld;
    /**
     * Records that the last read was served from the cached file, so a later read that finds no
     * cache path reports a missing card instead of going to the network.
     */
    private boolean fromStorage;
    /**
     * Once a cached file has been read, storage keeps being used even after
     * activity.downloadStatus stops being 0.
     */
    private boolean storageReady;
    /**
     * True between refresh() and setProgress().
     */
    public boolean loading;
    /**
     * Set true by fling, scroll, long press and tap, which also hide seekBar; cleared by
     * onShowPress before it schedules the delayed visibility update.
     */
    private boolean touchActive;// 是否激活SeekBar显示控制
    /**
     * Taken from the result-code header; a value above 0 makes readPageBytes treat the response
     * body as an error document.
     */
    private int resultCode;
    public AlertDialog chapterDialog;
    AlertDialog.Builder chapterBuilder;
    public View contentView;
    public PlayerMenu menuHelper;
    public OptionsPanel contentInfo;

    // 供监听器类访问内部状态的方法
    public static int setPendingAction(ComicLivePlayerView view, int action) {
        view.pendingAction = action;
        return action;
    }

    public static AlertDialog setPageDialog(ComicLivePlayerView view, AlertDialog dialog) {
        view.pageDialog = dialog;
        return dialog;
    }

    public static View buildPageView(ComicLivePlayerView view, Context context, ChapterInfo chapterInfo) {
        return view.createPageView(context, chapterInfo);
    }

    public static View setChapterView(ComicLivePlayerView view, View chapterView) {
        view.chapterView = chapterView;
        return chapterView;
    }

    public static void openPage(ComicLivePlayerView view) {
        view.showPage();
    }

    public static void showError(ComicLivePlayerView view, String errorMessage) {
        view.showErrorMessage(errorMessage);
    }

    public static boolean setBusy(ComicLivePlayerView view, boolean busy) {
        view.busy = busy;
        return busy;
    }

    public static int setReadStage(ComicLivePlayerView view, int stage) {
        view.readStage = stage;
        return stage;
    }

    /**
     * recordReadPosition also sends a watch log, so this helper writes a record and makes a
     * network request.
     */
    public static void saveReadPosition(ComicLivePlayerView view) {
        view.recordReadPosition();
    }

    public static void sendWatchLog(ComicLivePlayerView view, int currentPage) {
        view.sendWatchLogFor(currentPage);
    }

    public static boolean isTouchActive(ComicLivePlayerView view) {
        return view.touchActive;
    }

    public static AlertDialog getPageDialog(ComicLivePlayerView view) {
        return view.pageDialog;
    }

    public static View getChapterView(ComicLivePlayerView view) {
        return view.chapterView;
    }

    public static void sendSms(ComicLivePlayerView view) {
        view.sendSmsIntent();
    }

    public static void shareCachedBook(ComicLivePlayerView view) {
        view.shareLocalBook();
    }

    /**
     * isOrdered starts true so the loop requests no order until a response header says otherwise,
     * and setFocusable lets key events reach onKeyDown.
     */
    public ComicLivePlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        payCheck = true;
        canPlay = true;
        isOrdered = true;
        busy = false;
        screenSize = new int[2];
        keyHeld = false;
        fromStorage = false;
        storageReady = false;
        loading = false;
        orderRequested = false;
        touchActive = false;
        setFocusable(true);
    }

    /**
     * The dialog is built once and reused, so contentView must already be set before the first
     * call. The dialog is shown before its gravity, layout and content are set because an
     * AlertDialog builds its own window content when first shown.
     */
    private void showPage() {
        if (pageDialog == null) {
            pageDialog = new AlertDialog.Builder(activity).create();
            pageDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            pageDialog.show();
            pageDialog.getWindow().setGravity(Gravity.CENTER);
            // -1 for both sizes is MATCH_PARENT, so together with FLAG_FULLSCREEN the page covers
            // the whole screen.
            pageDialog.getWindow().setLayout(-1, -1);
            pageDialog.setContentView(contentView);
            pageDialog.setOnCancelListener(new ViewFactory(this));
            pageDialog.setOnKeyListener(new SearchKeyListener2(this));
        }
        if (!pageDialog.isShowing()) {
            pageDialog.show();
        }
        // Every call, including one that only re-shows an existing dialog, stores the read
        // position and sends a watch log.
        recordReadPosition();
    }

    private void showErrorMessage(String errorMessage) {
        // At most one error dialog is on screen at a time: when one is already showing, the new
        // message is dropped.
        if (errorDialog == null || !errorDialog.isShowing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setIcon(R.drawable.icon_exit);
            dialogBuilder.setTitle(R.string.title_error);
            dialogBuilder.setMessage(errorMessage);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton("\u786E\u5B9A", new NegativeClickListener(this));
            // A finishing activity gets no dialog and uiHandler gets no message 0, so the error is
            // silently lost.
            if (activity != null && !activity.isFinishing()) {
                errorDialog = dialogBuilder.show();
                errorDialog.setOnKeyListener(new KeyDismissListener(this));
                uiHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Must run before startLoading, onDraw or any callback, because reader, gestureDetector,
     * dbHelper, cursor and uiHandler are all created here.
     */
    public void initialize(ComiclivePlayerActivity parentActivity, String bookUrl, ResultCallback listener, ProgressBar comicProgress, ProgressBar seekProgress) {
        activity = parentActivity;
        started = true;
        gestureDetector = new GestureDetector(activity, this);
        readerListener = listener;
        bookPath = bookUrl;
        progressBar = comicProgress;
        seekBar = seekProgress;
        reader = new ReaderController(activity, this);
        reader.setCurrentPage(3);
        reader.setPageSpacing(255);
        reader.pageView.setDisplayMode(activity.displayMode);
        // Store 4 holds settings. Boolean.parseBoolean returns false for null or any text other
        // than "true" in any case, so a missing value turns night mode and auto-turn off.
        dbHelper = new RecordStore(activity, 4);
        cursor = dbHelper.queryAll();
        // The activity manages the cursor; release() stops managing it and closes it.
        activity.startManagingCursor(cursor);
        reader.setNightMode(Boolean.parseBoolean(dbHelper.getFirstValue(RecordStore.shakeColumn)));
        reader.setAutoTurn(Boolean.parseBoolean(dbHelper.getFirstValue(RecordStore.soundColumn)));
        uiHandler = new PlayerMessageHandler(this);
        activity.registerForContextMenu(this);
        ClientUtils.getScreenBucket(activity, screenSize);
        recommendUrl = "http://203.0.113.20:9595/spm/services/lastpage/recommend";
        ClientUtils.setUserId(AppConfig.userId);
        // With a known user the query carries both values, for example userId "u1" and categoryId
        // 5 give "?userID=u1&categoryId=5"; without a user only categoryId is sent.
        if (AppConfig.userId != null) {
            recommendUrl = recommendUrl + "?userID=" + AppConfig.userId + "&categoryId=" + activity.categoryId;
        } else {
            recommendUrl = recommendUrl + "?categoryId=" + activity.categoryId;
        }
    }

    /**
     * A count of 0 or less stops the reader, and a positive count is passed to setZoom. Either way
     * a new thread running run() is started, so each call adds another loop.
     */
    public void startLoading(int retryCount) {
        if (retryCount <= 0) {
            reader.stop();
        } else {
            reader.setZoom(retryCount);
        }
        new Thread(this).start();
    }

    @Override
    public void run() {
        // The loop ends only when release() sets reader to null. Each pass is one tick of about
        // 100 ms: start checks, pending action, one auto-play step when no menu is open, then a
        // redraw from this thread via postInvalidate. A tick uses the reader it started with, as
        // release() may clear the field meanwhile.
        ReaderController current;
        while ((current = reader) != null) {
            if (started) {
                // The condition reduces to isOrdered or a non-zero chargePosition, and it is
                // checked only once the reader is past page 0.
                if ((current.getCurrentPage() > 0) && (isOrdered || (!isOrdered && chargePosition != 0))) {
                    activity.handler.sendEmptyMessage(READ_FOR_ORDER);
                    started = false;
                }
                // requestOrder advances readStage only when an orderurl header was seen, so
                // without one this call repeats on every tick.
                if (!isOrdered && readStage == READ_LOCAL) {
                    requestOrder();
                }
            }
            applyPendingAction(current);
            // No auto-play step is taken while the menu blocks or activity.autoPlay is off.
            if ((menuHelper == null || !menuHelper.isBlocked()) && activity.autoPlay) {
                current.stepAutoPlay();
            }
            postInvalidate();
            // An interrupted sleep is only printed, and the loop carries on.
            try {
                Thread.sleep(100);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Runs on the loop thread with the reader captured for the current tick, and does nothing
     * unless busy is true.
     */
    private void applyPendingAction(ReaderController reader) {
        if (busy) {
            // Literal 102 here is the same value as MSG_PAUSE_READER.
            if (pendingAction == 1) {
                reader.setFullScreen(true);
                Message msg = new Message();
                msg.what = 102;
                uiHandler.sendMessage(msg);
                busy = false;
                pendingAction = 0;
            } else if (pendingAction == 2) {
                uiHandler.sendEmptyMessage(MSG_LAST_PAGE);
                busy = false;
                pendingAction = 0;
            } else if (pendingAction == 3) {
                uiHandler.sendEmptyMessage(1);
            } else if (pendingAction == 4) {
                uiHandler.sendEmptyMessage(MSG_NEXT_CHAPTER);
                busy = false;
                pendingAction = 0;
            }
        }
    }

    /**
     * The response goes to PlayerEventAdapter with request code 15; when no orderurl header has
     * been seen, only orderRequested changes.
     */
    private void requestOrder() {
        orderRequested = true;
        if (orderUrl != null) {
            orderUrl = ClientUtils.appendTokenId(orderUrl);
            ApiRequest event = new ApiRequest(orderUrl, new PlayerEventAdapter(this), 15);
            ClientUtils.addClientParams(activity, event, READ_ONLINE, false);
            RequestManager.getInstance(activity).load(event, null, true, false, true);
            readStage = READ_FOR_ORDER;
        }
    }

    /**
     * Fire-and-forget: the request has no listener. contentPage is the reader's chapter index and
     * watchPage is the given value, for example contentCode "c1", index 2 and page 5 give
     * "?contentCode=c1&contentPage=2&watchPage=5".
     */
    private void sendWatchLogFor(int currentPage) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("http://203.0.113.20:9595/spm/services/onlinewatchx/owx");
        buffer.append("?contentCode=");
        buffer.append(activity.contentCode);
        buffer.append("&contentPage=");
        buffer.append(reader.getChapterIndex());
        buffer.append("&watchPage=");
        buffer.append(currentPage);
        if (activity.productId != null) {
            buffer.append("&productID=");
            buffer.append(activity.productId);
        }
        String phoneNumber = null;
        int networkType = RequestManager.getNetworkType(activity);
        // The phone number is read from the settings store only when the network type is neither
        // HEADER_RESPONSE_STATE nor IDLE_STATE; otherwise null is passed.
        if (networkType != HttpRequest.HEADER_RESPONSE_STATE && networkType != HttpRequest.IDLE_STATE) {
            RecordStore bookmarkSaver = new RecordStore(activity, 4);
            phoneNumber = bookmarkSaver.getFirstValue(RecordStore.phoneColumn);
            bookmarkSaver.close();
        }
        ApiRequest event = new ApiRequest(buffer.toString(), null, null, 0, READ_ONLINE, false);
        ClientUtils.addClientParamsForUser(activity, event, phoneNumber, true);
        RequestManager.getInstance(activity).load(event, null, true, false, true);
    }

    private void recordReadPosition() {
        // Store READ_ONLINE (1) holds one reading record per book, separate from settings store 4.
        RecordStore bookmarkSaver = new RecordStore(activity, READ_ONLINE);
        String pageNumber = String.valueOf(reader.getPageCount());
        // A failed save is swallowed, but the store is still closed and the watch log is still
        // sent.
        try {
            // 缓存记录每一本书最后一次的阅读位置
            bookmarkSaver.saveRecord(activity.contentCode, activity.contentType, activity.contentName, activity.categoryId, activity.chapterName, activity.chapterCode, activity.contentPath, pageNumber);
        } catch (Exception ignore) {
        } finally {
            bookmarkSaver.close();
        }
        // The logged page is one more than the stored value, for example a stored "4" is logged as
        // watchPage 5.
        sendWatchLogFor(reader.getPageCount() + 1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // After release() the reader is null, so nothing is drawn.
        if (reader != null) {
            reader.draw(canvas);
        }
    }

    public void populateMenu(Menu menu) {
        buildMenu(menu);
    }

    public void onMenuItem(Activity popupView, StateListener listener, MenuItem menuItem) {
        if (menuHelper != null) {
            menuHelper.onMenuItemSelected(popupView, listener, menuItem);
        }
    }

    /**
     * Undoes the pauseAutoPlay that buildMenu performs.
     */
    public void closeMenu() {
        if (menuHelper != null) {
            menuHelper.resumeAutoPlay();
        }
    }

    /**
     * Key codes are Android's DPAD_UP (19), DPAD_DOWN (20), DPAD_LEFT (21), DPAD_RIGHT (22), 0 (7)
     * and ENTER (66). Unlisted keys return false so the activity or system can handle them.
     */
    public boolean handleKey(int keyCode, KeyEvent keyEvent) {
        if (reader == null) {
            return false;
        }
        switch (keyCode) {
            case 19: // 上翻
                if (!keyHeld) {
                    // Clearing busy stops the loop from dispatching any action left by show().
                    busy = false;
                    reader.nextPage();
                    keyHeld = true;
                }
                return true;
            case 20: // 下翻
                if (!keyHeld) {
                    reader.previousPage();
                    keyHeld = true;
                }
                return true;
            case 21: // 后翻
                if (!keyHeld) {
                    reader.nextChapter();
                    keyHeld = true;
                }
                return true;
            case 22: // 前翻
                if (!keyHeld) {
                    reader.previousChapter();
                    keyHeld = true;
                }
                return true;
            case 7:
                // The returned width is discarded; only the call's effect on the reader matters
                // here.
                reader.getPageWidth(READ_LOCAL);
                return true;
            case 66:
                // ENTER clears the cache only while the reader is loading, but is consumed either
                // way.
                if (reader.isLoading()) {
                    reader.clearCache();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The menu is rebuilt on every open so the page-number item matches the current state: id 12
     * when numbers are visible and id 13 when hidden, both at order 4.
     */
    private void buildMenu(Menu menu) {
        menu.clear();
        menu.add(0, 9, 1, "\u4fdd\u5b58\u4e66\u7b7e").setIcon(R.drawable.menu_collection);
        menu.add(0, 10, 2, "\u8F7D\u5165\u4e66\u7B7E").setIcon(R.drawable.menu_handset);
        menu.add(0, 11, 3, "\u8DF3\u8F6C\u5230...").setIcon(R.drawable.menu_atlas);
        if (reader.pageView.isPageNumberVisible()) {
            menu.add(0, 12, 4, "\u9690\u85CF\u9875\u7801").setIcon(R.drawable.menu_preview);
        } else {
            menu.add(0, 13, 4, "\u663E\u793A\u9875\u7801").setIcon(R.drawable.menu_preview);
        }
        menu.add(0, 14, 5, "\u81EA\u52A8\u64AD\u653E").setIcon(R.drawable.menu_chat);
        menu.add(0, 8, 6, "\u9000\u51FA\u9605\u8BFB").setIcon(R.drawable.menu_usercenter);
        // Opening the menu forces full screen and pauses auto-play; menuHelper is created once and
        // then reused.
        reader.setFullScreen(true);
        if (menuHelper == null) {
            menuHelper = new PlayerMenu(activity, this, new ReaderControlImpl(this));
        }
        menuHelper.onSeekChanged(reader.getPageCount(), reader.getChapterIndex());
        menuHelper.pauseAutoPlay();
    }

    /**
     * The dialog is built only on the first call, so bookList matters only then; later calls
     * re-show the same dialog. A null list gives a dialog with just the two buttons.
     */
    public void showChapterDialog(ArrayList bookList) {
        if (reader != null) {
            reader.setFullScreen(true);
        }
        uiHandler.sendEmptyMessage(0);
        if (chapterDialog == null) {
            chapterBuilder = new AlertDialog.Builder(activity);
            chapterBuilder.setIcon(R.drawable.icon_exit_card);
            chapterBuilder.setTitle(R.string.title_creative);
            if (bookList != null) {
                // An empty list shows the exit-prompt layout instead of the three-slot layout.
                if (bookList.size() == 0) {
                    View bookSection = LayoutInflater.from(activity).inflate(R.layout.navigation_none_creativeview, null);
                    TextView messageView = (TextView) bookSection.findViewById(R.id.creative_none);
                    messageView.setText("确定要退出阅读?");
                    LinearLayout shareLayout = (LinearLayout) bookSection.findViewById(R.id.creative_none_last);
                    LinearLayout backLayout = (LinearLayout) bookSection.findViewById(R.id.creative_none_backlayout);
                    shareLayout.setOnClickListener(new ShowPopupClickListener(this));

                    backLayout.setOnClickListener(new ReturnToBookshelfClickListener(this));
                    chapterBuilder.setView(bookSection);
                } else {
                    TextView[] textViews = new TextView[3];
                    ImageView[] imageView = new ImageView[3];
                    View bookSection = LayoutInflater.from(activity).inflate(R.layout.navigation_creativeview, null);
                    LinearLayout upShareLayout = (LinearLayout) bookSection.findViewById(R.id.creative_up_last);
                    LinearLayout upBackLayout = (LinearLayout) bookSection.findViewById(R.id.creative_up_backlayout);
                    upShareLayout.setOnClickListener(new ShowPopupClickListener(this));

                    upBackLayout.setOnClickListener(new ReturnToBookshelfClickListener(this));

                    LinearLayout datalinear1 = (LinearLayout) bookSection.findViewById(R.id.layout1);
                    ImageView imageview1 = (ImageView) bookSection.findViewById(R.id.book1);
                    imageview1.setOnClickListener(new OpenFirstBookClickListener(this, bookList));
                    textViews[0] = (TextView) bookSection.findViewById(R.id.bookName1);
                    LinearLayout datalinear2 = (LinearLayout) bookSection.findViewById(R.id.layout2);
                    ImageView imageview2 = (ImageView) bookSection.findViewById(R.id.book2);
                    imageview2.setOnClickListener(new OpenSecondBookClickListener(this, bookList));
                    textViews[1] = (TextView) bookSection.findViewById(R.id.bookName2);
                    LinearLayout datalinear3 = (LinearLayout) bookSection.findViewById(R.id.layout3);
                    ImageView imageview3 = (ImageView) bookSection.findViewById(R.id.book3);
                    imageview3.setOnClickListener(new OpenThirdBookClickListener(this, bookList));
                    textViews[2] = (TextView) bookSection.findViewById(R.id.bookName3);
                    imageView[0] = imageview1;
                    imageView[1] = imageview2;
                    imageView[2] = imageview3;
                    // Case 0 cannot be reached because empty lists are handled above. A list
                    // longer than three matches no case, so no slot is filled.
                    switch (bookList.size()) {
                        case 0:
                            datalinear1.setVisibility(View.GONE);
                            datalinear2.setVisibility(View.GONE);
                            datalinear3.setVisibility(View.GONE);
                            break;
                        case 1:
                            datalinear1.setVisibility(View.VISIBLE);
                            datalinear2.setVisibility(View.GONE);
                            datalinear3.setVisibility(View.GONE);
                            fillChapterItems(1, textViews, imageView, bookList);
                            break;
                        case 2:
                            datalinear1.setVisibility(View.VISIBLE);
                            datalinear2.setVisibility(View.VISIBLE);
                            datalinear3.setVisibility(View.GONE);
                            fillChapterItems(2, textViews, imageView, bookList);
                            break;
                        case 3:
                            datalinear1.setVisibility(View.VISIBLE);
                            datalinear2.setVisibility(View.VISIBLE);
                            datalinear3.setVisibility(View.VISIBLE);
                            fillChapterItems(3, textViews, imageView, bookList);
                            break;
                    }
                    chapterBuilder.setView(bookSection);
                }
            }
            chapterBuilder.setPositiveButton("确定", new ExitConfirmClickListener(this));
            chapterBuilder.setNegativeButton("取消", new CancelConfirmClickListener(this));
            chapterDialog = chapterBuilder.create();
            chapterDialog.setOnKeyListener(new KeyBackListener(this));
            chapterDialog.setCancelable(true);
            chapterDialog.setOnCancelListener(new PlayerCancelHandler(this));
            chapterDialog.setCanceledOnTouchOutside(false);
        }
        chapterDialog.show();
        // Clearing busy keeps the loop from dispatching a pending action while the dialog is up.
        busy = false;
    }

    /**
     * Every entry up to count must be a HashMap holding String values under "bookCoverUrl" and
     * "bookName". The tag and the loader call both carry the slot index so the loaded image can be
     * tied back to its slot.
     */
    private void fillChapterItems(int count, TextView[] textViews, ImageView[] imageView, ArrayList bookList) {
        for (int bookIndex = 0; bookIndex < count; bookIndex++) {
            String imageUrl = (String) ((HashMap) bookList.get(bookIndex)).get("bookCoverUrl");
            String bookNameString = (String) ((HashMap) bookList.get(bookIndex)).get("bookName");
            textViews[bookIndex].setText(bookNameString);
            ImageTag imageViewTag = new ImageTag();
            imageViewTag.position = bookIndex;
            imageView[bookIndex].setTag(imageViewTag);
            ImageLoader.getInstance().load(activity, imageView[bookIndex], imageUrl, new ImageLoadedHandler(this), false, bookIndex, R.drawable.free);
        }
    }

    // 事件监听器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // After release() the key goes to the default View handling.
        return reader != null ? handleKey(keyCode, keyEvent) : super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (reader != null) {
            // Any key release clears keyHeld, not just the key that set it.
            keyHeld = false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // After release() touches are not consumed.
        return reader != null ? gestureDetector.onTouchEvent(motionEvent) : false;
    }

    @Override
    public synchronized byte[] readPageBytes(int chapterIndex, int fileOffset, int byteSize, int[] responseCode) {
        byte[] fileContent = null;
        String localFile = CacheStorage.getDmhFilePath(activity.contentCode, activity.categoryId);
        if (localFile != null || fromStorage) {
            // The cached path has gone while the previous read used storage, so a no-card message
            // is posted and fromStorage is reset before returning null.
            if (localFile == null) {
                Message msg = new Message();
                msg.what = 1004;
                msg.arg1 = -1;
                msg.obj = "未检测到存储卡";
                uiHandler.sendMessage(msg);
                fromStorage = false;
                return fileContent;
            }
            File cacheFile = new File(localFile);
            // && binds tighter than ||, so storage is used when the file exists and downloadStatus
            // is 0, or whenever an earlier read already succeeded from it.
            if (cacheFile != null && cacheFile.exists() && activity.downloadStatus == 0 || storageReady) {
                fromStorage = true;
                if (cacheFile != null && cacheFile.exists()) {
                    storageReady = true;
                    // Reading the chapter just before the reader's chapter index triggers the
                    // recommendation request once. For example, an index of 10 triggers on
                    // chapterIndex 9, but only if contentView is unset and nothing is pending. The
                    // same check appears in the other two branches.
                    if (reader != null && chapterIndex != -1 &&
                            chapterIndex == reader.getChapterIndex() - 1 && contentView == null && pendingAction == 0) {
                        pendingAction = 3;
                        sendRecommendRequest(recommendUrl);
                    }
                    fileContent = readLocalFile(localFile, fileOffset, byteSize);
                } else {
                    // The file has vanished after having been used, so storageReady is reset and
                    // the next read falls back to the other sources.
                    Message msg = new Message();
                    msg.what = 1004;
                    msg.arg1 = -1;
                    msg.obj = "下载内容丢失，请重新下载";
                    uiHandler.sendMessage(msg);
                    storageReady = false;
                }
                return fileContent;
            }
        }
        if (activity.contentPath != null && activity.contentPath.startsWith("file://")) {
            fromStorage = false;
            if (reader != null && chapterIndex != -1 &&
                    chapterIndex == reader.getChapterIndex() - 1 && contentView == null && pendingAction == 0) {
                pendingAction = 3;
                sendRecommendRequest(recommendUrl);
            }
            fileContent = readAssetFile(fileOffset, byteSize);
        } else {
            fromStorage = false;
            // For network reads the config is loaded first, and AppConfig.channelFlag is set from
            // the current network type before the request is built.
            ClientUtils.loadConfig(activity, "info.xml");
            String requestUrl = buildPageUrl(bookPath, chapterIndex);
            int networkType = RequestManager.getNetworkType(activity);
            if (networkType == HttpRequest.HEADER_RESPONSE_STATE) {
                AppConfig.channelFlag = HttpRequest.HEADER_RESPONSE_STATE;
            } else {
                AppConfig.channelFlag = HttpRequest.IDLE_STATE;
            }
            // Offline: responseCode becomes -1 and a bare 1004 is posted for the initial request.
            // Any other chapter gets 0 instead, and the method returns null.
            if (networkType == HttpRequest.IDLE_STATE) {
                responseCode[0] = -1;
                if (chapterIndex == -1) {
                    uiHandler.sendEmptyMessage(1004);
                } else {
                    responseCode[0] = 0;
                }
            } else {
                HttpRequest request = new HttpRequest(requestUrl, "GET", null, null, null,
                        null, (byte) 0, true, AppConfig.channelFlag, "x-online-host", "10.0.0.172", 80);
                ClientUtils.fillRequestParams(activity, request, "android_plugin");
                request.addRequestHeader("actioncode", String.valueOf(103));
                // The end offset is inclusive. For example, offset 100 and size 50 sends
                // "bytes=100-149".
                request.addRequestHeader("Range", "bytes=" + fileOffset + "-" + (fileOffset + byteSize - 1));
                // On WiFi defaultBuy is always sent. On other networks it is sent only when a token
                // is known and the customertype header has set customerType to something other
                // than -1.
                if (activity.defaultBuy) {
                    if (networkType == HttpRequest.HEADER_RESPONSE_STATE) {
                        request.addRequestHeader("defaultBuy", "yes");
                    } else {
                        if (AppConfig.tokenId != null && AppConfig.customerType != -1) {
                            request.addRequestHeader("defaultBuy", "yes");
                        }
                    }
                }
                // An exception from doRequest is printed and treated the same as a failed request.
                boolean result = false;
                try {
                    RequestManager.getInstance(activity);
                    result = RequestManager.requestQueue.doRequest(request);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                if (result) {
                    // Headers are parsed before the body is checked because they set resultCode.
                    // parseResponse reads them only while payCheck is still true.
                    parseResponse(request, chapterIndex);
                    fileContent = request.getResponseBytes();
                    if (resultCode > 0) {
                        String errorText = null;
                        try {
                            errorText = new String(fileContent, "UTF-8");
                        } catch (UnsupportedEncodingException ignore) {
                            errorText = new String(fileContent);
                        }
                        // The error text is whatever lies between the message tags, for example
                        // "<r><message>Bad</message></r>" gives "Bad"; without both tags the whole
                        // body is shown.
                        int start = errorText.indexOf("<message>");
                        int end = errorText.indexOf("</message>");
                        if (start >= 0 && end >= 0 && end > start) {
                            errorText = errorText.substring(start + "<message>".length(), end);
                        }
                        responseCode[0] = -1;
                        Message msg = new Message();
                        msg.what = 1004;
                        msg.arg1 = -1;
                        msg.obj = errorText;
                        uiHandler.sendMessage(msg);
                        fileContent = null;
                    } else {
                        // An empty body fails the read. Only the initial request posts a message
                        // and returns early; other chapters fall through with responseCode -1.
                        if (fileContent == null || fileContent.length == 0) {
                            responseCode[0] = -1;
                            if (chapterIndex == -1) {
                                Message msg = new Message();
                                msg.what = 1004;
                                msg.arg1 = -1;
                                msg.obj = "未能获取到数据,请稍后重试";
                                uiHandler.sendMessage(msg);
                                return fileContent;
                            }
                        }
                        if (reader != null && chapterIndex != -1 &&
                                chapterIndex == reader.getChapterIndex() - 1 && contentView == null && pendingAction == 0) {
                            pendingAction = 3;
                            sendRecommendRequest(recommendUrl);
                        }
                    }
                } else {
                    // A failed request posts 1004 with the response code in arg1 only for the
                    // initial request; for other chapters the code is passed back through
                    // responseCode.
                    int code = request.getResponseCode();
                    if (chapterIndex == -1) {
                        responseCode[0] = -1;
                        Message msg = new Message();
                        msg.what = 1004;
                        msg.arg1 = code;
                        uiHandler.sendMessage(msg);
                    } else {
                        responseCode[0] = code;
                    }
                }
            }
        }
        return fileContent;
    }

    /**
     * The returned buffer is always size bytes long, and bytes past the end of the file stay zero.
     * For example, size 100 with 60 bytes left returns 60 read bytes followed by 40 zeros. Once
     * the buffer is full, read returns 0 and the loop ends. An IOException returns null.
     */
    private byte[] readLocalFile(String path, int offset, int size) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            if (offset > 0) {
                inputStream.skip(offset);
            }
            byte[] buffer = new byte[size];
            int readBytes = 0;
            do {
                int remaining = size - readBytes;
                int readCount = inputStream.read(buffer, readBytes, remaining);
                if (readCount > 0) {
                    readBytes += readCount;
                } else {
                    break;
                }
            } while (true);
            return buffer;
        } catch (IOException ignore) {
            ignore.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Uses the same fill loop as readLocalFile. An IOException also posts message 1004 with a
     * path-error text before returning null.
     */
    private byte[] readAssetFile(int offset, int size) {
        InputStream inputStream = null;
        try {
            byte[] buffer;
            // 47 is '/', so the asset name is the part of AppConfig.bundledChapterUrl after the last
            // slash. For example, "a/b/c.dmh" opens asset "c.dmh". With no slash, lastIndexOf
            // gives -1 and the whole string is used.
            int divide = AppConfig.bundledChapterUrl.lastIndexOf(47);
            String assetFileName = AppConfig.bundledChapterUrl.substring(divide + 1);
            inputStream = getResources().getAssets().open(assetFileName);
            if (offset > 0) {
                inputStream.skip(offset);
            }
            buffer = new byte[size];
            int readBytes = 0;
            do {
                int remaining = size - readBytes;
                int readCount = inputStream.read(buffer, readBytes, remaining);
                if (readCount > 0) {
                    readBytes += readCount;
                } else {
                    return buffer;
                }
            } while (true);
        } catch (IOException ignore) {
            Message msg = new Message();
            msg.what = 1004;
            msg.arg1 = -1;
            msg.obj = "本地资源路径错误";
            uiHandler.sendMessage(msg);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
        return null;
    }

    /**
     * Only "&" parameters are appended, so url is expected to carry a query already. For example,
     * payCheck true with chapterIndex -1 adds "&paycheck=true&playlog=first".
     */
    private String buildPageUrl(String url, int chapterIndex) {
        StringBuffer urlBuilder = new StringBuffer();
        urlBuilder.append(url);
        if (payCheck) {
            urlBuilder.append("&paycheck=true");
            if (chapterIndex == -1) {
                urlBuilder.append("&playlog=first");
            }
        } else {
            urlBuilder.append("&paycheck=false");
        }
        // The last-chapter check mirrors readPageBytes: chapterIndex one less than the reader's
        // chapter index adds playlog=end and, if known, retmsg.
        if (chapterIndex != -1 && chapterIndex == reader.getChapterIndex() - 1) {
            urlBuilder.append("&playlog=end");// 播放到最后一页时记录日志
            if (returnMessage != null) {
                urlBuilder.append("&retmsg=");
                urlBuilder.append(returnMessage);
            }
        }
        return ClientUtils.appendTokenId(urlBuilder.toString());
    }

    /**
     * Runs once per view at most, because payCheck is cleared at the end; a header that is missing
     * leaves its field unchanged.
     */
    private void parseResponse(HttpRequest request, int chapterString) {
        if (payCheck) {
            NameValuePair orderValue = request.findResponseHeader("isordered");
            if (orderValue != null) {
                // Only the exact value "0" means not ordered; any other value sets isOrdered to
                // true.
                if ("0".equals(orderValue.getValue())) {
                    // 0-未订购
                    isOrdered = false;
                } else {
                    isOrdered = true;
                }
            }
            NameValuePair messageValue = request.findResponseHeader("retmsg");
            if (messageValue != null) {
                returnMessage = messageValue.getValue();
            }
            NameValuePair seatmsgValue = request.findResponseHeader("orderurl");
            if (seatmsgValue != null) {
                orderUrl = seatmsgValue.getValue();
            }
            NameValuePair positionValue = request.findResponseHeader("chargepos");
            if (positionValue != null) {
                chargePosition = positionValue.intValue();
            }
            NameValuePair retryValue = request.findResponseHeader("customertype");
            if (retryValue != null) {
                AppConfig.customerType = retryValue.intValue();
            }
            NameValuePair nameValue = request.findResponseHeader("chaptername");
            if (nameValue != null) {
                // The Base64 bytes are turned into text with the platform default charset.
                byte[] nameBuffer = Base64Decoder.decode(nameValue.getValue());
                activity.chapterName = new String(nameBuffer);
            }
            NameValuePair codeValue = request.findResponseHeader("result-code");
            if (codeValue != null) {
                resultCode = codeValue.intValue();
            }
            payCheck = false;
        }
    }

    // 回调接口
    @Override
    public void show() {
        busy = true;
        if (activity.chapterCount > 1) {
            if (recommendUrl == null) {
                pendingAction = 4;
            }
        } else if (recommendUrl == null) {
            pendingAction = 2;
            reader.setFullScreen(true);
            sendWatchLogFor(reader.getChapterIndex());
        }
    }

    @Override
    public void hide() {
    }

    @Override
    public void setProgress(int progress) {
        loading = false;
        if ((menuHelper == null || !menuHelper.isBlocked()) && (chapterDialog == null || !chapterDialog.isShowing())) {
            this.reader.setFullScreen(false);
        }
        uiHandler.sendEmptyMessage(0);
    }

    @Override
    public void refresh() {
        loading = true;
        uiHandler.sendEmptyMessage(1);
    }

    @Override
    public String getPageName(int chapterIndex) {
        return "Q1BK59U/WWdNitgPH2X7QQ==";
    }

    @Override
    public void setPageIndex(int chapterIndex) {
        String errorMsg = "";
        if (chapterIndex == -1) {
            errorMsg = activity.getResources().getString(R.string.not_found_sdcard);
        } else {
            recordReadPosition();
            uiHandler.sendEmptyMessage(0);
        }
        Message msg = new Message();
        msg.what = 1004;
        msg.arg1 = chapterIndex;
        msg.obj = errorMsg;
        uiHandler.sendMessage(msg);
    }

    // 滚动监听
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent eventFrom, MotionEvent eventTo, float velocityX, float velocityY) {
        if (seekBar != null) {
            seekBar.setVisibility(View.INVISIBLE);
            touchActive = true;
        }
        float offsetX = eventFrom.getX() - eventTo.getX();
        float offsetY = eventTo.getX() - eventFrom.getX();
        if (offsetX > 80 && Math.abs(velocityX) > 200) {
            reader.previousPage();
        } else if (offsetY > 80) {
            if (Math.abs(velocityX) > 200) {
                busy = false;
                reader.nextPage();
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        if (seekBar != null) {
            seekBar.setVisibility(View.INVISIBLE);
            touchActive = true;
        }
        if (!busy) {
            ComiclivePlayerActivity.instance.openMenu();
        }
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        if (seekBar != null) {
            seekBar.setVisibility(View.INVISIBLE);
            touchActive = true;
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
        int xPosition = (int) motionEvent.getX();
        int yPosition = (int) motionEvent.getY();
        touchActive = false;
        seekBar.layout(xPosition - 20, yPosition - 60, xPosition + 30, yPosition - 60 + 50);
        postDelayed(new PlayerVisibilityUpdater(this), 400);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        if (seekBar != null) {
            seekBar.setVisibility(View.INVISIBLE);
            touchActive = true;
        }
        int leftEdge = screenSize[0] / 3;
        int rightEdge = leftEdge << 1;// 两边点击实现翻页功能
        if (motionEvent.getX() < leftEdge) {
            busy = false;
            reader.nextPage();
        } else if (motionEvent.getX() > rightEdge) {
            reader.previousPage();
        }
        return true;
    }

    /**
     * Only the first call acts; later calls find reader null. Clearing reader ends the run loop
     * after its current tick.
     */
    public void release() {
        if (reader != null) {
            reader.release();
            reader = null;
            // the settings store that initialize opened, and its cursor
            activity.stopManagingCursor(cursor);
            cursor.close();
            dbHelper.close();
        }
    }

    /**
     * Safe to call after release(): the reader reset is skipped but the switch to the catalog view
     * still happens, with viewState set to 2.
     */
    public void backToShelf() {
        if (reader != null) {
            reader.pageView.currentIndex = reader.pageView.startIndex;
            orderRequested = false;
        }
        activity.setContentView(activity.catalogView);
        activity.viewState = 2;
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * The response is handled by PlayerLoadListener with request code 13.
     */
    private void sendRecommendRequest(String url) {
        String requestUrl = ClientUtils.appendTokenId(url);
        ApiRequest event = new ApiRequest(requestUrl, null, new PlayerLoadListener(this), 13, READ_ONLINE, false);
        ClientUtils.addClientParams(activity, event, READ_ONLINE, false);
        RequestManager.getInstance(activity).load(event, null, true, false, true);
    }

    /**
     * Builds the stop page that showPage displays. It copies the activity's content and chapter
     * names into chapterInfo, and AppConfig.isDownloading is set to true each time it runs.
     */
    private View createPageView(Context context, ChapterInfo chapterInfo) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View chapterView = inflater.inflate(R.layout.player_autoplay_stoppage, null);
        TextView titleView = (TextView) chapterView.findViewById(R.id.stoppage_title);
        titleView.setText("【您当前阅读的是】");
        chapterInfo.contentName = activity.contentName;
        chapterInfo.chapterName = activity.chapterName;
        ((TextView) chapterView.findViewById(R.id.stoppage_chapter)).setText(chapterInfo.chapterName);
        TextView payTextView = (TextView) chapterView.findViewById(R.id.stoppage_chapter_last);
        // The "load more" label shows when either neighbouring chapter has both a name and an id,
        // and each neighbour's button shows only when that neighbour has both.
        if ((chapterInfo.nextChapterName != null && chapterInfo.nextChapterId != null) || (chapterInfo.previousChapterName != null && chapterInfo.previousChapterId != null)) {
            payTextView.setVisibility(View.VISIBLE);
            payTextView.setText(R.string.load_more);
            TextView laterTextView = (TextView) chapterView.findViewById(R.id.stoppage_chapter_next);
            if (chapterInfo.nextChapterName != null && chapterInfo.nextChapterId != null) {
                laterTextView.setVisibility(View.VISIBLE);
                laterTextView.setBackgroundResource(R.drawable.download_complete);
                laterTextView.setText("   \u4E0B\u4E00\u8BDD   " + chapterInfo.nextChapterName);
                laterTextView.setOnClickListener(new ChapterBookmarkClickListener(this, chapterInfo));
            } else {
                laterTextView.setVisibility(View.GONE);
            }

            TextView earilerTextView = (TextView) chapterView.findViewById(R.id.stoppage_chapter_back);
            if (chapterInfo.previousChapterName != null && chapterInfo.previousChapterId != null) {
                earilerTextView.setVisibility(View.VISIBLE);
                earilerTextView.setBackgroundResource(R.drawable.download_complete);
                earilerTextView.setText("   \u4E0A\u4E00\u8BDD   " + chapterInfo.previousChapterName);
                earilerTextView.setOnClickListener(new ChapterDownloadClickListener(this, chapterInfo));
            } else {
                earilerTextView.setVisibility(View.GONE);
            }
        } else {
            payTextView.setVisibility(View.GONE);
        }

        Button shelfButton = (Button) chapterView.findViewById(R.id.stoppage_back_shelf);
        shelfButton.setOnClickListener(new PlaybackStopClickListener(this));
        Button readingButton = (Button) chapterView.findViewById(R.id.stoppage_continue_reading);
        readingButton.setOnClickListener(new ToggleLockClickListener(this));
        AppConfig.isDownloading = true;
        return chapterView;
    }

    /**
     * "smsto:" carries no number, so the user picks the recipient. The share popup is dismissed
     * after the SMS screen is started.
     */
    private void sendSmsIntent() {
        Uri smsUri = Uri.parse("smsto:");
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        String chapterName = XmlResponseParser.formatChapterTitle(activity.chapterName);
        StringBuilder smsBuilder = new StringBuilder();
        smsBuilder.append("我正在用示例漫画电子书看《");
        smsBuilder.append(AppConfig.contentName);
        smsBuilder.append("》");
        smsBuilder.append(chapterName);
        smsBuilder.append("，推荐你也安装该部作品的电子书客户端哦，地址为：");
        smsBuilder.append("http://wap.comics.example/portalone/u.do?id=");
        smsBuilder.append(XmlResponseParser.stripLeadingZeros(AppConfig.comicId));
        smsIntent.putExtra("sms_body", smsBuilder.toString());
        activity.startActivity(smsIntent);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * The cached cover path may be null, in which case shareFile sends the text only.
     */
    private void shareLocalBook() {
        String cachePath = CacheStorage.getInstance(activity).getPathByUrl(PlaybackLauncher.imageUrl);
        shareFile(cachePath);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void shareFile(String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (filePath != null) {
            Uri uri = Uri.fromFile(new File(filePath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        intent.putExtra("subject", "\u793A\u4F8B\u6F2B\u753B\u7535\u5B50\u4E66");
        String chapterName = XmlResponseParser.formatChapterTitle(activity.chapterName);
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("我正在用示例漫画电子书看《");
        messageBuilder.append(AppConfig.contentName);
        messageBuilder.append("》");
        messageBuilder.append(chapterName);
        messageBuilder.append("，推荐你也安装该部作品的电子书客户端哦，地址为：");
        messageBuilder.append("http://wap.comics.example/portalone/u.do?id=");
        messageBuilder.append(XmlResponseParser.stripLeadingZeros(AppConfig.comicId));
        intent.putExtra("sms_body", messageBuilder.toString());
        intent.setType("image/*");
        activity.startActivity(Intent.createChooser(intent, activity.getTitle()));
    }
}
