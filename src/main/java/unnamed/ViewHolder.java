/*
 * Caches a download row's child views so DownloadListAdapter.getView can rebind recycled rows
 * without repeated lookups.
 */
package unnamed;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder {
	TextView titleView;
	TextView percentView;
	TextView speedView;
	ProgressBar progressBar;
	Button actionButton;
	
	ProgressBar loadingBar;
	Button selectButton;
	final DownloadListAdapter owner;

	ViewHolder(DownloadListAdapter adapter) {
		owner = adapter;
	}
}
