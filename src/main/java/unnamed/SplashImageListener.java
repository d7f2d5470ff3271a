package unnamed;

import com.brimenia.WelcomeActivity;

/**
 * Saves the body of a finished request as the splash image. Only onResult does any work.
 */
public final class SplashImageListener implements ItemActionListener {
    final WelcomeActivity activity;

    public SplashImageListener(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }

    @Override
    public final void onFailure(Object obj, int i) {
        System.out.println("");
    }

    @Override
    public final void onStart(Object obj) {
    }

    @Override
    public final void onResult(Object obj) {
        // Nothing is written when the item is not an HttpRequest or its response is null or empty,
        // so the previous splash.png stays.
        if (obj instanceof HttpRequest) {
            byte[] responseBytes = ((HttpRequest) obj).getResponseBytes();
            if (responseBytes != null && responseBytes.length > 0) {
                WelcomeActivity welcomeActivity = this.activity;
                CacheStorage.saveBytes(welcomeActivity, responseBytes, "splash.png");
            }
        }
    }
}
