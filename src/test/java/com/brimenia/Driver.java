package com.brimenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AppConfig;

/**
 * Runs the app as Android would under Robolectric: starts activities from intents, runs the main
 * looper and the app's threads, follows the activities that the app starts.
 */
public final class Driver {
    private Driver() {
    }

    /** A new app run in this JVM: storage mounted, and the app's own singletons and session state dropped. */
    public static void reset() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 200 MB free on the card: downloads need 10 MB
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        for (String[] field : new String[][] {{"unnamed.PlaybackPresenter", "instance"}, {"unnamed.RequestManager", "instance"},
                {"unnamed.CacheStorage", "instance"}, {"unnamed.ImageLoader", "instance"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        AppConfig.userId = null;
        AppConfig.tokenId = null;
        AppConfig.recommendLoaded = false;
        AppConfig.adsLoaded = false;
        AppConfig.hasAds = false;
        AppConfig.userIdFetched = false;
        unnamed.ChapterListAdapter.viewMode = 1;
        unnamed.PlaybackLauncher.fromDownload = false;
        unnamed.PlaybackLauncher.imageUrl = null;
        BookshelfActivity.backPressed = false;
        BookshelfActivity.resultHandled = false;
    }

    /** Starts the activity that the launcher's MAIN intent resolves to. */
    public static Activity startFromLauncher() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(main);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the looper and the app's threads for about this long. */
    public static void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs until nothing new has been started for quietMillis, following the activities started; returns the one on top. */
    public static Activity settle(Activity current, long quietMillis) throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            run(150);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
                quietSince = System.currentTimeMillis();
            }
        }
        return current;
    }

    /** A key pressed and released on the player's view. */
    public static void key(ComiclivePlayerActivity player, int keyCode) throws Exception {
        ComiclivePlayerActivity.getPlayer(player).onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ComiclivePlayerActivity.getPlayer(player).onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        run(300);
    }

    /** The texts of the views shown, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The dialog on top, if one shows. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
