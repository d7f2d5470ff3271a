/*
 * Backs a download-manager list with the task list that a PlaybackPresenter keeps under one
 * content id. getView binds each task to a recycled row through ViewHolder, formats sizes and
 * percent, picks the status icon, and refreshes the activity's finished and unfinished counters.
 * ItemClickListener2 handles taps: in edit mode it toggles entries in the shared selected map and
 * the selectedBytes total, otherwise it calls openTask to play a file or change a task's state.
 * setAllSelected rebuilds that selection state in one step.
 */
package unnamed;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brimenia.DLManagerActivity;
import com.brimenia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DownloadListAdapter extends BaseAdapter {
	
	DLManagerActivity activity;
	private PlaybackPresenter data;
	/**
	 * This is the map object held in data.allTasks when the adapter is built. If the presenter
	 * later assigns a new map to that field, this reference is not updated.
	 */
	LinkedHashMap groups;
	private Resources resources;
	private LayoutInflater inflater;
	public boolean editMode;
	/**
	 * Maps chapter id to itself, so only key presence matters. It is read by updateCheckbox and
	 * ItemClickListener2 and passed to data.removeTasks.
	 */
	public HashMap selected;
	public boolean allSelected = false;
	/**
	 * Running sum of totalShowSize over the selected tasks, kept by setAllSelected and
	 * ItemClickListener2. itemBytes holds the size of the last tapped task.
	 */
	double selectedBytes = 0;
	private double accumulatedBytes = 0;
	double itemBytes = 0;
	
	/**
	 * Content id whose task list in groups this adapter shows.
	 */
	String key;

	public DownloadListAdapter(DLManagerActivity activity, PlaybackPresenter data, String contentId) {
		this.activity = activity;
		this.data = data;
		this.key = contentId;
		groups = this.data.allTasks;
		selected = new HashMap();
		resources = activity.getResources();
		inflater = activity.getLayoutInflater();
	}

	public int getCount() {
		int count = 0;
		// Returns 0 when there is no map or no list for key, so an unknown content shows an empty
		// list.
		if (groups != null) {
			ArrayList tasks = (ArrayList) groups.get(key);
			if (tasks != null) {
				count = tasks.size();
			}
		}

		return count;
	}

	public Object getItem(int index) {
		// Unlike getTask, this does no null or range check and throws when key has no list.
		return ((ArrayList) groups.get(key)).get(index);
	}

	public long getItemId(int index) {
		return index;
	}
	
	public PlaybackCallback getTask(int index) {
		PlaybackCallback task = null;
		if (groups != null) {
			ArrayList tasks = (ArrayList) groups.get(key);
			// Out-of-range indexes give null, which getView and ItemClickListener2 treat as
			// "nothing to bind or open".
			if (tasks != null && index < tasks.size() && index > -1) {
				task = (PlaybackCallback) tasks.get(index);
			}

		}
		return task;
	}

	// Redraws the list; the message is not used
	public void refresh(String msg) {

		super.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		ViewHolder holder;
		// With listOrder 1 the list is shown newest-last-first: for 5 tasks, position 0 reads
		// index 4 and position 4 reads index 0. The mirrored index is also what ItemClickListener2
		// stores.
		if (DLManagerActivity.listOrder == 1) {
			int count = getCount();
			position = count - 1 - position;
		}
		if (convertView == null) {
			holder = new ViewHolder(this);
			view = inflater.inflate(R.layout.download_item, null);
			holder.titleView = ((TextView) view.findViewById(R.id.item_title));
			holder.selectButton = ((Button) view.findViewById(R.id.item_select_ib));
			holder.percentView = ((TextView) view.findViewById(R.id.percent_tv));
			holder.speedView = ((TextView) view.findViewById(R.id.speed_tv));
			holder.actionButton = ((Button) view.findViewById(R.id.item_status_ib));
			holder.progressBar = ((ProgressBar) view.findViewById(R.id.progress));
			holder.loadingBar = ((ProgressBar) view.findViewById(R.id.loading));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		PlaybackCallback task = getTask(position);

		if (task != null) {
			final String k = task.chapterId;
			view.setOnClickListener(new ItemClickListener2(this, task, k, position));
			String chapterName = XmlResponseParser.formatChapterTitle(task.chapterName);
			holder.titleView.setText(chapterName);
			// Byte counts become KB. Up to 1024 KB prints as KB with one decimal, above that as M
			// with two: 3,145,728 bytes gives 3072 KB, shown as "3.00M".
			float totalKb = (float) task.totalSize / 1024f;
			float receivedKb = (float) task.receivedSize / 1024f;
			String total;
			String current;
			if (totalKb <= 1024f) {
				total = String.format("%.1fKB", totalKb);
			} else {
				total = String.format("%.2fM", totalKb / 1024f);
			}

			if (receivedKb <= 1024f) {
				current = String.format("%.1fKB", receivedKb);
			} else {
				current = String.format("%.2fM", receivedKb / 1024f);
			}
			// totalShowSize is a numeric string. Null or "0" hides speedView; otherwise formatSize
			// renders it.
			if (task.totalShowSize != null) {
				if (task.totalShowSize.equals("0")) {
					holder.speedView.setVisibility(View.GONE);
				} else {
					String newTotal = formatSize(Double.valueOf(Double.parseDouble(task.totalShowSize)));
					holder.speedView.setVisibility(View.VISIBLE);
					holder.speedView.setText(newTotal);
				}
			} else {
				holder.speedView.setVisibility(View.GONE);
			}
			if (receivedKb > 0 && totalKb > 0) {
				// Truncates toward zero: 512 KB of 2048 KB gives 25. At 100 the label is hidden
				// again, so a full download shows no percent.
				int percent = (int) (receivedKb / totalKb * 100);
				holder.percentView.setVisibility(View.VISIBLE);
				holder.percentView.setText("/" + percent +"%");
				if(percent==100){
					holder.percentView.setVisibility(View.GONE);
				}
			} else {
				holder.percentView.setVisibility(View.GONE);
			}

			// The bar uses raw byte counts cast to int. bindStatus overrides both values for a
			// finished task.
			holder.progressBar.setMax((int) task.totalSize);
			holder.progressBar.setProgress((int) task.receivedSize);
			bindStatus(task, holder);
			// updateCheckbox runs after bindStatus, so its checkbox visibility and hidden percent
			// override bindStatus's settings.
			if (editMode) {
				updateCheckbox(holder, k, position);
			}

		}
		// The counters are rewritten on every row bind from the presenter's finished and
		// unfinished lists for this content.
		if(data.finishedTasks.get(key) != null){
			int size = ((ArrayList) data.finishedTasks.get(key)).size();
			activity.downloadedCountText.setText("已下载"+size+"话");
		}else{
			activity.downloadedCountText.setText("已下载0话");
		}
		if(data.unfinishedTasks.get(key) != null){
			int size = ((ArrayList) data.unfinishedTasks.get(key)).size();
			activity.downloadingCountText.setText("下载中"+size+"话");
		}else{
			activity.downloadingCountText.setText("下载中0话");
		}
		

		return view;
	}

	private void updateCheckbox(ViewHolder holder, String k, int position) {
		holder.selectButton.setBackgroundResource(R.drawable.dlcheckbox);
		holder.selectButton.setVisibility(View.INVISIBLE);
		holder.percentView.setVisibility(View.GONE);
		if (allSelected) {
			holder.selectButton.setVisibility(View.VISIBLE);
		} else {
			if (selected.get(k) != null) {
				holder.selectButton.setVisibility(View.VISIBLE);
			} else {
				holder.selectButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/*
	 * makes the item background and symbol change to reflect the 
	 * value of the status.
	 */

	private void bindStatus(PlaybackCallback task, ViewHolder holder) {
		// State codes map to icons: 1 play, 3 stop, 2 wait, 4 error, 0 complete. A state outside
		// these leaves the background id at 0.
		int background = 0;
		holder.actionButton.setVisibility(View.VISIBLE);
		holder.selectButton.setVisibility(View.INVISIBLE);
		holder.loadingBar.setVisibility(View.GONE);
		switch (task.state) {
		case 1:
			background = R.drawable.dlplay;
			break;
		case 3:
			background = R.drawable.dlstop;
			break;
		case 2:
			background = R.drawable.dlwait;
			// A waiting task shows the loading spinner only until its first bytes arrive.
			if (task.receivedSize > 0) {
				holder.loadingBar.setVisibility(View.GONE);
			} else {
				holder.loadingBar.setVisibility(View.VISIBLE);
			}

			break;
		case 4:
			background = R.drawable.dlerror;
			break;
		case 0:
			// finished download: show a full bar
			background = R.drawable.dlcomplete;
			holder.progressBar.setMax(100);
			holder.progressBar.setProgress(100);
		}
		
		holder.actionButton.setBackgroundResource(background);
		
	}

	/**
	 * State 0 plays the file or removes the missing entry. States 3 and 4 resume, to 1 when
	 * another task is running or else 2. States 1 and 2 pause.
	 */
	public void openTask(PlaybackCallback task, String msg) {
		int state = 0;
		switch (task.state) {
		case 0:
			// finished: play the downloaded file, or drop the entry when the file is gone
			File file = null;
			String path = CacheStorage.getDmhFilePath(task.contentId, task.chapterId);
			// A null path ends here with a toast, and no state change follows.
			if (path == null) {
				activity.showToast("SD卡不存在,不能播放");
			} else {
				 file = new File(path);
				 if (file == null || (!file.exists())) {
					 activity.showToast("文件不存在,不能播放");
					 // The missing task's chapter id goes through the shared selected map to
					 // removeTasks. The map is then cleared so no edit-mode selection is left
					 // behind, and the finished counter is rewritten directly.
					 selected.put(task.chapterId, task.chapterId);
					 data.removeTasks(key, selected);
					 selected.clear();
					 if(data.finishedTasks.get(key) != null){
							int size = ((ArrayList) data.finishedTasks.get(key)).size();
							activity.downloadedCountText.setText("已下载"+size+"话");
						}else{
							activity.downloadedCountText.setText("已下载0话");
						}
					 
				 } else {
					 activity.player.playDirect(task.contentName, task.chapterId, task.chapterName, null, path, 0);
				 }
			}
			
			break;
		case 4:
		case 3:
			// stopped: state 1 when another task is running, else state 2
			PlaybackCallback currentTask = data.getRunningTask();
			boolean running = currentTask != null;
			if (running) {
				state = 1;
			} else {
				state = 2;
			}
			break;
		case 1:
		case 2:
			state = 3;
			break;
		}

		// State 3 goes through pause(); every other result, including 0 after the case 0 branch,
		// goes through setState. refresh then redraws the rows.
		if (state == 3) {
			task.pause();
		} else {
			task.setState(state);
		}
		refresh(msg);

	}

	public void setAllSelected(boolean allSelected) {
		selected.clear();
		this.allSelected = allSelected;
		int count = 0;
		// Clears the selection first, then when selecting all adds each chapter id and sums each
		// non-null totalShowSize. The count passed to the activity is the task count, or 0 when
		// deselecting.
		if (this.allSelected == true && groups.get(key) != null) {
			ArrayList tasks = (ArrayList) groups.get(key);
			count = tasks.size();
			selectedBytes = 0d;
			accumulatedBytes=0d;
			for (int index = 0; index < count; index++) {
				String k = ((PlaybackCallback) tasks.get(index)).chapterId;
				selected.put(k, k);
				if (((PlaybackCallback) tasks.get(index)).totalShowSize != null) {
					accumulatedBytes = accumulatedBytes+ Double.parseDouble(((PlaybackCallback) tasks.get(index)).totalShowSize);
				}
			}
			selectedBytes = accumulatedBytes;
		}else{
			selectedBytes = 0d;
			accumulatedBytes = 0d;
			count = 0;
		}
		// Rounds down to one decimal: 1536.87 becomes 1536.8.
		double mbytes = Math.floor(selectedBytes * 10)/ 10;
		activity.updateSelection(count, mbytes);
		refresh(null);
	}

	/**
	 * Thresholds are 1024 and 1048576. For example, 512 gives "512.0B", 2048 gives "2.0KB" and
	 * 2,621,440 gives "2.50M".
	 */
	public String formatSize(Double it) {
		String total = "0";
		if (it <= 1024) {
			total = String.format("%.1fB", it);
		} else if (it <= 1048576 && it > 1024) {
			total = String.format("%.1fKB", it / 1024f);
		} else {
			total = String.format("%.2fM", it / 1048576f);
		}
		return total;
	}

	public void reloadData() {
		// Delegates to the presenter; ItemClickListener2 calls this after each non-edit tap.
		data.checkStatus();
	}

}
