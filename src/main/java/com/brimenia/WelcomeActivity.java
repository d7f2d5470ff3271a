/*
 * Startup screen: onCreate sets up global config, then checkAndLaunch reads the stored first-run
 * flag. On first run it opens ComiclivePlayerActivity on the bundled chapter at page "0", stores
 * the flag as false and finishes. Otherwise it shows the splash layout and posts message 1 to
 * splashHandler two seconds later. Both paths then request a splash image from the server unless
 * there is no network, with SplashImageListener receiving the reply. Back ends the whole process,
 * and exiting is exposed through isExiting.
 */
package com.brimenia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import java.util.UUID;

import unnamed.HttpRequest;
import unnamed.WelcomeHandler;
import unnamed.SplashImageListener;
import unnamed.ImageLoader;
import unnamed.AppConfig;
import unnamed.RecordStore;
import unnamed.RequestManager;
import unnamed.ApiRequest;
import unnamed.ClientUtils;
import unnamed.CacheStorage;

/*
 * 启动界面
 */
public class WelcomeActivity extends Activity {

	private boolean firstRun = true;
	private boolean exiting;
	/**
	 * The handler is given this activity and can read the exiting flag through isExiting.
	 */
	private final Handler splashHandler = new WelcomeHandler(this);
	public static boolean isExiting(WelcomeActivity activity) {
		return activity.exiting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initApp();		
		checkAndLaunch();
	}
	
	//初始化应用程序的一些参数
	private void initApp() {	
		MyApplication.getInstance().registerActivity(this);
		// A new random session id is made on each onCreate.
		AppConfig.sessionId = UUID.randomUUID().toString();
		ClientUtils.loadConfig(this, "info.xml");
		// With no local comic id, "-1" is used, the same value the bookmark screen treats as a
		// local comic.
		if (AppConfig.localComicId == null) {
			AppConfig.localComicId = "-1";
		}
	}

	
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
	}

	/**
	 * 方法描述：检测并选择合适的启动方式
	 */
	private void checkAndLaunch() {
		//判断当前客户端是否第一次启动
		RecordStore recordStore = new RecordStore(this, 4);
		// parseBoolean is true only for "true" in any case, so a missing value counts as not a
		// first run.
		firstRun = Boolean.parseBoolean(recordStore.getFirstValue(RecordStore.firstRunColumn));
		if (firstRun) { //第一次启动则默认直接进入播放界面
			Intent intent = new Intent(this, ComiclivePlayerActivity.class);
			intent.putExtra("comicId", AppConfig.localComicId); 
			intent.putExtra("contentId", AppConfig.comicId);
			intent.putExtra("contentName", AppConfig.contentName);
			intent.putExtra("chapterId", AppConfig.contentId);
			intent.putExtra("chapterName", AppConfig.chapterName);
			intent.putExtra("link", AppConfig.bundledChapterUrl);
			intent.putExtra("pageNum", "0");
			intent.putExtra("image", AppConfig.bundledImageUrl);
			intent.putExtra("playWay", "1");
			intent.putExtra("isFirstStartApp", true);
			startActivity(intent);
			// Written after the player is started, so the next launch takes the splash path.
			recordStore.updateColumn(RecordStore.firstRunColumn, "false");
			finish();
		} else { //否则显示splash界面
			showSplash();
			splashHandler.sendEmptyMessageDelayed(1, 2000);// 发送一个延迟2秒的消息
		}
		// Runs on both branches, including after finish() on first run.
		loadStartPath();
		recordStore.close();
	}
	
	/*
	 * 请求服务器获取启动图片
	 */
	private void loadStartPath() {		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// 根据屏幕宽度选择资源编号
		int resId = 8;
		// Width buckets: 300 px gives 3, 320 gives 5, 480 gives 7, and 640 or more gives 8.
		if (metrics.widthPixels < 320) {
			resId = 3;
		} else if (metrics.widthPixels < 360) {
			resId = 5;
		} else if (metrics.widthPixels < 480) {
			resId = 6;
		} else if(metrics.widthPixels < 640){
			resId = 7;
		} else {
            resId = 8;
        }
		// With no network the request is skipped, and the cached splash image from showSplash is
		// all that is shown.
		if (RequestManager.getNetworkType(this) == HttpRequest.IDLE_STATE) {
			return;
		}
		StringBuffer url = new StringBuffer("http://203.0.113.20:9595/portal/services/startlogx/getPathx").append("?modId=2").append("&resId=").append(resId);
		ApiRequest request = new ApiRequest(url.toString(), null, new SplashImageListener(this),
				0);
		ClientUtils.addClientParamsForUser(this, request, null, true);
		RequestManager manager = RequestManager.getInstance(this);
		manager.load(request, null, true, false, true);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 方法描述：显示splash页面
	 */
	private void showSplash() {
		setContentView(R.layout.splash);
		RelativeLayout welcomeLog = (RelativeLayout) findViewById(R.id.splashView);
		byte[] data = CacheStorage.loadBytes(this, "splash.png");
		// With no cached bytes, the layout's own background stays.
		if (data != null) {
			Bitmap welcomeBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			welcomeLog.setBackgroundDrawable(new BitmapDrawable(welcomeBitmap));
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinished;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitApp();
			isFinished = true;
		}else {
			isFinished = super.onKeyDown(keyCode,event);
		}
		return isFinished;
	}
	
	/*
	 * 退出应用
	 */
	private final void exitApp() {
		// Set before anything else so that isExiting reports true while shutdown runs.
		exiting = true;
		RequestManager.shutdown();
		ImageLoader.cancelAll();
		finish();
		// After finish(), System.exit ends the process, stopping anything still queued on
		// splashHandler.
		System.exit(0);
	}

}
