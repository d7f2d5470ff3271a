/*
 * Receives the splash download result for WelcomeActivity and writes a non-empty body through
 * CacheStorage.saveBytes. Failures print an empty line.
 */
package unnamed;

import com.brimenia.WelcomeActivity;

/**
 * Saves the body of a finished request as the splash image. Only onResult does any work.
 */
public final class SplashImageListener implements ItemActionListener {
    final WelcomeActivity activity;

    public SplashImageListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Object request, int reason) {
        System.out.println("");
    }

    @Override
    public final void onStart(Object request) {
    }

    @Override
    public final void onResult(Object result) {
        // Results of any other type are ignored.
        if (result instanceof HttpRequest) {
            byte[] responseBytes = ((HttpRequest) result).getResponseBytes();
            // A null or empty body writes nothing.
            if (responseBytes != null && responseBytes.length > 0) {
                CacheStorage.saveBytes(this.activity, responseBytes, "splash.png");
            }
        }
    }
}
