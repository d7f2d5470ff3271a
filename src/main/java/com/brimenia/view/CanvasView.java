/*
 * Puts a splash layout on the activity and runs a worker thread that drives its percent label.
 * Until state is 2 the count creeps up by one every 100 ms and stops at 75; after that it steps
 * faster every 40 ms until it reaches 100, then it stops the loop and reports through
 * resultCallback. Label updates are posted to the label's own view, while state and resultCallback
 * are read by the worker thread.
 */
package com.brimenia.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brimenia.R;

import unnamed.CanvasPercentRefresher;
import unnamed.CanvasPercentUpdater;
import unnamed.ResultCallback;

public class CanvasView implements Runnable {
    public int state;
    private boolean running = true;
    private int percent = 0;
    private TextView percentText;
    public ResultCallback resultCallback;
    private int delay;

    /**
     * Static accessors give outside code read access to the private percent and label.
     */
    public static int getPercent(CanvasView view) {
        return view.percent;
    }

    public static TextView getPercentText(CanvasView view) {
        return view.percentText;
    }

    public CanvasView(Activity activity) {
        LayoutInflater inflate = activity.getLayoutInflater();
        View view = inflate.inflate(R.layout.splasher, null);
        percentText = (TextView) view.findViewById(R.id.percent);
        activity.setContentView(view);
        // The thread starts at the end of the constructor, so state and the callback set later are
        // seen only on later loop passes.
        new Thread(this).start();
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setState(int state) {
        this.state = state;

    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            if (state != 2) {
                delay = 100;
                if (percent < 75) {
                    percent++;
                    percentText.post(new CanvasPercentUpdater(this));
                }

            } else {
                // Checked before stepping, on the pass after 100 is reached; onResult runs on the
                // worker thread, and with no callback the loop stays at 100.
                if (percent == 100) {
                    if (resultCallback != null) {
                        stop();
                        resultCallback.onResult(null, state, true);
                    }
                }

                delay = 40;
                // From 75 the steps are 80, 85, 90, 95, 100; from 0 they are 10 at a time up to
                // 50, then 58, 66, 74, 82.
                if (percent < 50) {
                    percent = percent + 10;
                } else if (percent >= 50 && percent < 75) {
                    percent = percent + 8;
                } else if (percent >= 75) {
                    percent = percent + 5;
                }

                // 防止超越
                if (percent > 100) {
                    percent = 100;
                }
                percentText.post(new CanvasPercentRefresher(this));
            }
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
