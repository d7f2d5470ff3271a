/*
 * Keeps link navigation inside the same WebView, turning on built-in zoom controls before each
 * load.
 */
package unnamed;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimenia.MoreContentActivity;

public class BrowserWebViewClient extends WebViewClient{
	public BrowserWebViewClient(MoreContentActivity activity) {
		this.activity = activity;
	}
	final MoreContentActivity activity;
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		WebSettings webSet = view.getSettings();
		webSet.setBuiltInZoomControls(true);
		view.loadUrl(url);
		// onLoadResource is called directly for the new URL; returning true tells the WebView this
		// client has handled the load.
		onLoadResource(view, url);
		return true;
	}
}
