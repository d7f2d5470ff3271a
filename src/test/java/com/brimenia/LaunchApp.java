/*
 * Starts the server as a proxy, resets the app's static state, and launches the app twice from the
 * launcher intent, letting each launch settle for three quiet seconds. For each launch, show
 * prints the top activity's class, the texts shown on it and on any open dialog. It also saves a
 * picture of the screen under target.
 */
package com.brimenia;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandInServer;

/**
 * The start command (README): the app under Robolectric, launched twice as a phone's launcher
 * would, against the stand-in server. Not a test; surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StandInServer server = StandInServer.startAsProxy();
        try {
            Driver.reset();
            show("first launch", Driver.settle(Driver.startFromLauncher(), 3000));
            // There is no reset between the launches, so the second launch sees whatever the first
            // one stored.
            show("second launch", Driver.settle(Driver.startFromLauncher(), 3000));
        } finally {
            // Stopping the server in finally frees it even when a launch throws.
            server.stop();
        }
    }

    private static void show(String label, Activity activity) throws Exception {
        System.out.println("== " + label + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        for (String text : Driver.texts(root)) {
            System.out.println("  " + text);
        }
        Dialog dialog = Driver.dialog();
        if (dialog != null) {
            System.out.println("-- dialog");
            for (String text : Driver.texts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        // The label's spaces become dashes, which gives first-launch.png and second-launch.png.
        File png = new File("target", label.replace(' ', '-') + ".png");
        // A window that is not laid out has zero size, and Bitmap.createBitmap rejects that, so
        // the picture is skipped.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved as " + png.getPath());
        }
    }
}
