/*
 * Supplies the rows of a chapter list. getView maps a screen row to a chapter map in items, shows
 * bookmark and charge badges, tags the row with any matching download task from
 * dataManager.allTasks for categoryId, and draws progress by viewMode. Mode 2 adds sizes,
 * percentages and a selection kept in selectedItems and totalSelectedSize by selectAll, selectById
 * and ItemClickListener. getView stores the row's widgets in fields before calling its helpers, so
 * the helpers only act on the row that call is building. The click and dialog listeners read and
 * write this adapter's package-private fields directly.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenia.BookshelfActivity;
import com.brimenia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChapterListAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter instance and ItemClickListener see the same mode; getView draws
	 * progress only for 1 and 2, and any other value skips both state helpers.
	 */
	public static int viewMode = 1;
	/**
	 * These widget fields are reassigned for each row in getView, so they always point at the row
	 * most recently built.
	 */
	private ImageView statusIcon;
	private ImageView selectIcon;
	private ProgressBar progressBar;
	private ProgressBar waitProgress;
	private TextView badgeText;
	private TextView sizeText;
	private TextView percentText;
	private RelativeLayout container;
	public int viewState = 0;
	public boolean selectMode = false;
	private int offset = 0;
	/**
	 * Running byte total of the current selection: selectAll sets it and ItemClickListener adds or
	 * subtracts one chapter's size per tap.
	 */
	double totalSelectedSize = 0.0D;
	private double selectedSizeSum = 0.0D;
	double selectedItemSize = 0.0D;
	/**
	 * Set by getView to the row's chapterId when it equals AppConfig.contentId;
	 * showDownloadingState and ItemClickListener skip their selection steps when given that same
	 * id.
	 */
	String lastSelectedId = null;
	private double pendingSize = 0.0D;
	/**
	 * The constructor's position argument; ItemClickListener passes it as the section query to
	 * countSelectedInSection.
	 */
	int shelfIndex;
	private Context context;
	List items;
	public PlaybackPresenter dataManager;
	String categoryId;
	String contentName;
	String imageUrl;
	BookshelfActivity activity;
	/**
	 * Maps chapter id to its chapter map; insertion order is kept, and a chapter appears at most
	 * once since ids are keys.
	 */
	public LinkedHashMap selectedItems;
	/**
	 * Task list for categoryId taken from dataManager.allTasks; it may be null, and getView and
	 * selectAll fetch it again while it is null or empty.
	 */
	public ArrayList downloadList;
	private LinkedHashMap dataMap;
	/**
	 * Collects chapter ids that ResetStateListener passes to dataManager.removeTasks.
	 */
	public HashMap resetMap;

	public ChapterListAdapter(Context ctx, List list, PlaybackPresenter dm, String catId, String imageUrl, String contentName, int position) {
		shelfIndex = position;
		context = ctx;
		items = list;
		dataManager = dm;
		categoryId = catId;
		this.imageUrl = imageUrl;
		this.contentName = contentName;
		// activity stays null for any other context type, while onItemAction, showErrorDialog,
		// selectAll and the listeners dereference it, so the adapter needs a BookshelfActivity
		// context for those paths.
		if (ctx instanceof BookshelfActivity) {
			activity = (BookshelfActivity) ctx;
		}
		selectedItems = new LinkedHashMap();
		downloadList = (ArrayList) dm.allTasks.get(catId);
		dataMap = dataManager.allTasks;
		resetMap = new HashMap();
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int index) {
		if (items != null) {
			return items.get(index);
		}
		return null;
	}

	@Override
	public long getItemId(int index) {
		return (long) index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With sortOrder 1 rows are shown in reverse: with 10 items, screen row 0 reads index 9
		// and row 9 reads index 0.
		int listIndex = offset + position;
		if (BookshelfActivity.sortOrder == 1) {
			listIndex = (items.size() - 1) - position;
		}

		View rowView;

		if (convertView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.listview_item_cstmview, null);
		} else {
			// A recycled row may still carry the previous chapter's task, so its tag is cleared;
			// it is set again below only if this chapter has a task.
			convertView.setTag(null);
			rowView = convertView;
		}

		HashMap chapterData = (HashMap) items.get(listIndex);
		// Stores the 1-based data position in the chapter map itself, e.g. index 4 becomes "5".
		chapterData.put("_position", "" + (listIndex + 1));
		String chapterId = (String) chapterData.get("categoryId");
		String chapterName = (String) chapterData.get("name");
		String chargeMode = (String) chapterData.get("chargeMode");
		String fileSize = (String) chapterData.get("fileSize");
		String formattedName = XmlResponseParser.formatChapterTitle(chapterName);
		((TextView) rowView.findViewById(R.id.chNm)).setText(formattedName);
		progressBar = (ProgressBar) rowView.findViewById(R.id.startDownProgress);
		waitProgress = (ProgressBar) rowView.findViewById(R.id.startWaitProgress);
		waitProgress.setVisibility(View.GONE);
		statusIcon = (ImageView) rowView.findViewById(R.id.dowm_load_image);
		selectIcon = (ImageView) rowView.findViewById(R.id.isSelect);
		badgeText = (TextView) rowView.findViewById(R.id.chMsg);
		sizeText = (TextView) rowView.findViewById(R.id.chapterSize);
		// Only hides the size; mode 2 makes it visible again in showDownloadingState.
		if (fileSize == null || fileSize.equals("0")) {
			sizeText.setVisibility(View.INVISIBLE);
		}
		percentText = (TextView) rowView.findViewById(R.id.percentSize);
		container = (RelativeLayout) rowView.findViewById(R.id.cstmLayout);

		// Reset first because a recycled row may still show a badge from another chapter.
		badgeText.setVisibility(View.GONE);

		// Shows the bookmark badge when a user is set and the chapter id appears in
		// PlaybackLauncher.chapterList; each entry there needs a non-null chapterId, since equals
		// is called on it.
		if (AppConfig.userId != null && PlaybackLauncher.chapterList != null) {
			for (int i = 0; i < PlaybackLauncher.chapterList.size(); i++) {
				Map chapterMap = (Map) PlaybackLauncher.chapterList.get(i);
				String readChapterId = (String) chapterMap.get("chapterId");
				if (readChapterId.equals(chapterId)) {
					badgeText.setVisibility(View.VISIBLE);
					badgeText.setBackgroundResource(R.drawable.bookmark_bg);
					break;
				}
			}
		}

		// The listener gets both the data index (listIndex) and the screen row (position), which
		// differ when sortOrder is 1.
		rowView.setOnClickListener(new ItemClickListener(this, listIndex, chapterId, chapterName, position, fileSize));

		// 查找下载任务
		if (downloadList == null || downloadList.isEmpty()) {
			// Fetched here again because the list may not have existed in allTasks when the
			// adapter was built.
			downloadList = (ArrayList) dataManager.allTasks.get(categoryId);
		}

		if (downloadList != null) {
			// The first task whose chapterId matches becomes the row tag, which ItemClickListener
			// reads on tap.
			for (int i = 0; i < downloadList.size(); i++) {
				PlaybackCallback task = (PlaybackCallback) downloadList.get(i);
				if (task.chapterId.equals(((HashMap) items.get(listIndex)).get("categoryId"))) {
					rowView.setTag(task);
					break;
				}
			}
		}

		PlaybackCallback task = (PlaybackCallback) rowView.getTag();
		// chargeMode "7" sets the badge background to chapter_notfree_icon, replacing the bookmark
		// background set above.
		if (chargeMode != null && "7".equals(chargeMode)) {
			badgeText.setVisibility(View.VISIBLE);
			badgeText.setBackgroundResource(R.drawable.chapter_notfree_icon);
		}

		// Requires AppConfig.contentId to be set. The chapter being downloaded shows a
		// full bar and is remembered in lastSelectedId.
		if (AppConfig.contentId.equals(chapterId)) {
			lastSelectedId = chapterId;
			statusIcon.setVisibility(View.GONE);
			progressBar.setMax(100);
			progressBar.setProgress(100);
		}

		if (task != null) {
			// For a tagged task, the bookmark badge shows when a user is set and the task has a
			// known size or state 0; the charge check repeats afterwards, so its icon takes
			// precedence.
			if (AppConfig.userId != null && (task.totalSize > 0L || task.state == 0)) {
				badgeText.setVisibility(View.VISIBLE);
				badgeText.setBackgroundResource(R.drawable.bookmark_bg);
			}
			if (chargeMode != null && "7".equals(chargeMode)) {
				badgeText.setVisibility(View.VISIBLE);
				badgeText.setBackgroundResource(R.drawable.chapter_notfree_icon);
			}
		} else {
			// With no task the bar starts empty, unless the chapter is the current content, which
			// is drawn full.
			progressBar.setMax(100);
			progressBar.setProgress(0);

			if (AppConfig.contentId.equals(chapterId)) {
				lastSelectedId = chapterId;
				statusIcon.setVisibility(View.GONE);
				progressBar.setMax(100);
				progressBar.setProgress(100);
			}
		}

		if (viewMode == 1) {
			showDownloadedState(listIndex, task, chargeMode);
		} else if (viewMode == 2) {
			showDownloadingState(listIndex, chapterId, chapterData, task, chargeMode);
		}

		return rowView;
	}

	/**
	 * Mode 1 hides size, percent, selection and status icons. A task in state 0 gets a full bar
	 * and any other state an empty one. Without a task the bar stays as getView set it.
	 */
	private void showDownloadedState(int position, PlaybackCallback task, String chargeMode) {
		selectIcon.setVisibility(View.GONE);
		sizeText.setVisibility(View.GONE);
		percentText.setVisibility(View.GONE);
		statusIcon.setVisibility(View.GONE);

		if (task != null) {
			if (task.state == 0) {
				progressBar.setMax(100);
				progressBar.setProgress(100);
			} else {
				progressBar.setMax(100);
				progressBar.setProgress(0);
			}
		}
	}

	/**
	 * Mode 2 drawing: the byte progress and status icon for a task, the chapter's file size, then
	 * either the percentage done for a task or the selection icon for a chapter without one.
	 */
	private void showDownloadingState(int position, String chapterId, HashMap chapterData, PlaybackCallback task, String chargeMode) {
		if (task != null) {
			// The bar is scaled in bytes, so max and progress are the task's sizes cast to int.
			progressBar.setMax((int) task.totalSize);
			progressBar.setProgress((int) task.receivedSize);
			updateStatusIcon(task);
		}

		selectIcon.setVisibility(View.GONE);
		sizeText.setVisibility(View.VISIBLE);

		// fileSize must be numeric text or parseDouble throws; e.g. "2097152" is shown as "2.00M"
		// by formatSize.
		String fileSize = (String) chapterData.get("fileSize");
		if (fileSize != null) {
			String formattedSize = formatSize(Double.valueOf(Double.parseDouble(fileSize)));
			sizeText.setVisibility(View.VISIBLE);
			sizeText.setText(formattedSize);
		}

		if (task != null) {
			// 显示已下载大小和百分比
			float totalSizeKB = task.totalSize / 1024.0F;
			float receivedSizeKB = task.receivedSize / 1024.0F;
			String downloadedText;
			if (receivedSizeKB <= 1024.0F) {
				downloadedText = String.format("%.1fKB", Float.valueOf(receivedSizeKB));
			} else {
				downloadedText = String.format("%.2fM", Float.valueOf(receivedSizeKB / 1024.0F));
			}

			if (receivedSizeKB > 0.0F && totalSizeKB > 0.0F) {
				// Truncated percentage: 524288 of 1048576 bytes gives 512 / 1024 × 100 = 50, shown
				// as "/50%"; at exactly 100 the text is hidden.
				int percent = (int) (receivedSizeKB / totalSizeKB * 100.0F);
				percentText.setVisibility(View.VISIBLE);
				percentText.setText("/" + percent + "%");
				if (percent == 100) {
					percentText.setVisibility(View.GONE);
				}

				String totalText;
				if (totalSizeKB <= 1024.0F) {
					totalText = String.format("%.1fkB", Float.valueOf(totalSizeKB));
				} else {
					totalText = String.format("%.2fM", Float.valueOf(totalSizeKB / 1024.0F));
				}
			} else {
				percentText.setVisibility(View.GONE);
			}

			statusIcon.setVisibility(View.VISIBLE);
		} else {
			// A chapter without a task shows the selection icon when it is in selectedItems,
			// except the lastSelectedId row, which is left untouched.
			if (lastSelectedId != chapterId) {
				percentText.setVisibility(View.GONE);
				statusIcon.setVisibility(View.GONE);

				if (selectMode) {
					// While selectMode is on, every row drawn is added to the selection;
					// ItemClickListener turns selectMode off when a chapter is deselected, so
					// redraws don't re-add it.
					selectedItems.put(chapterId, chapterData);
					selectIcon.setVisibility(View.VISIBLE);
				} else {
					Object selected = selectedItems.get(chapterId);
					if (selected != null) {
						selectIcon.setVisibility(View.VISIBLE);
					} else {
						selectIcon.setVisibility(View.GONE);
					}
				}
			}
		}

		// The chapter matching the current content never shows a percentage.
		if (AppConfig.contentId.equals(chapterId)) {
			percentText.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新状态图标
	 */
	private void updateStatusIcon(PlaybackCallback task) {
		// Maps task.state to a status drawable. State 0 also fills the bar, and state 2 shows the
		// wait spinner until the first bytes arrive. Any other state keeps iconRes at 0, which
		// clears the background.
		int iconRes = 0;
		switch (task.state) {
			case 0:
				iconRes = R.drawable.startdown;
				progressBar.setMax(100);
				progressBar.setProgress(100);
				break;
			case 1:
				iconRes = R.drawable.queuedownload_icon;
				break;
			case 2:
				iconRes = R.drawable.paused_icon;
				if (task.receivedSize > 0L) {
					waitProgress.setVisibility(View.GONE);
				} else {
					waitProgress.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				iconRes = R.drawable.complete_icon;
				break;
			case 4:
				iconRes = R.drawable.download_error;
				break;
		}
		statusIcon.setBackgroundResource(iconRes);
	}

	/**
	 * 根据任务状态切换下载状态
	 */
	public void onItemAction(PlaybackCallback task, String source) {
		// Cycles a task's download state. States 1 and 2 pause it. States 3 and 4 become 1 if
		// dataManager already has a running task, otherwise 2. State 0 leaves action at 0, so it
		// takes the non-pause branch with setState(0).
		int action = 0;
		switch (task.state) {
			case 1:
			case 2:
				action = 3;
				break;
			case 3:
			case 4:
				boolean hasRunningTask = dataManager.getRunningTask() != null;
				if (hasRunningTask) {
					action = 1;
				} else {
					action = 2;
				}
				break;
			case 0:
				break;
		}
		if (action == 3) {
			task.pause();
		} else {
			// Every path that does not pause also notifies the controller and the activity
			// handlers and marks AppConfig.isDownloading, then all paths redraw the list.
			task.setState(action);
			activity.controller.handler.sendEmptyMessage(37);

			AppConfig.isDownloading = true;
			activity.handler.sendEmptyMessage(46);
		}

		refresh(null);
	}

	/**
	 * 显示提示对话框
	 */
	final void showErrorDialog(String msg, PlaybackCallback task, int position, boolean canRedownload, String chapterId, String name) {
		// The redownload button appears only when canRedownload is true; the neutral button always
		// starts playback and resets the chapter's task through ResetStateListener, using position
		// as the playback index.
		String dialogMessage = msg;
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("提示");
		dialog.setMessage(dialogMessage);

		if (canRedownload) {
			dialog.setPositiveButton("重新下载", new RedownloadListener(this, task));
		}

		dialog.setNeutralButton("在线观看", new ResetStateListener(this, name, chapterId, position));
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

	/**
	 * Replaces the selection with just the chapter whose id matches, then removes any chapter that
	 * already has a download task.
	 */
	public void selectById(String chapterId) {
		selectedItems.clear();

		for (int index = 0; index < items.size(); index++) {
			HashMap chapterData = (HashMap) items.get(index);
			// Rows up to the match also get their 1-based _position refreshed, as in getView.
			chapterData.put("_position", "" + (index + 1));
			String chId = (String) chapterData.get("categoryId");
			// The chapter equal to AppConfig.contentId is never selected, so the selection stays
			// empty for it.
			if (!chapterId.equals(AppConfig.contentId) && chapterId.equals(chId)) {
				selectedItems.put(chId, chapterData);
				break;
			}
		}

		if (downloadList != null) {
			for (int i = 0; i < downloadList.size(); i++) {
				PlaybackCallback task = (PlaybackCallback) downloadList.get(i);
				String taskChapterId = task.chapterId;
				selectedItems.remove(taskChapterId);
			}
		}
	}

	/**
	 * 全选/取消全选
	 */
	public void selectAll(boolean selected, int videoIndex) {
		// Rebuilds the selection from scratch and reports its count and size to the activity, then
		// redraws the list.
		selectedItems.clear();

		selectMode = selected;
		double totalSize = 0.0D;
		int selectedCount = 0;

		if (downloadList == null || downloadList.isEmpty()) {
			downloadList = (ArrayList) dataManager.allTasks.get(categoryId);
		}

		if (selectMode) {
			selectedSizeSum = 0.0D;
			totalSelectedSize = 0.0D;

			for (int i = 0; i < items.size(); i++) {
				HashMap chapterData;
				String chId;
				String fileSizeStr;
				// With videoIndex 0 the chapter at index 0 is left out; any other value selects
				// all items.
				if (videoIndex == 0) {
					if (i == 0) {
						continue;
					}
					chapterData = (HashMap) items.get(i);
					chapterData.put("_position", "" + (i + 1));
					chId = (String) chapterData.get("categoryId");
					fileSizeStr = (String) chapterData.get("fileSize");
					selectedItems.put(chId, chapterData);
					if (fileSizeStr != null) {
						selectedSizeSum = selectedSizeSum + Double.parseDouble(fileSizeStr);
					}
				} else {
					chapterData = (HashMap) items.get(i);
					chapterData.put("_position", "" + (i + 1));
					chId = (String) chapterData.get("categoryId");
					fileSizeStr = (String) chapterData.get("fileSize");
					selectedItems.put(chId, chapterData);
					if (fileSizeStr != null) {
						selectedSizeSum = selectedSizeSum + Double.parseDouble(fileSizeStr);
					}
				}
			}

			// Chapters that already have a task leave selectedItems, but their sizes stay in
			// selectedSizeSum and are subtracted below.
			if (downloadList != null) {
				for (int i = 0; i < downloadList.size(); i++) {
					PlaybackCallback task = (PlaybackCallback) downloadList.get(i);
					String taskChapterId = task.chapterId;
					selectedItems.remove(taskChapterId);
				}
			}

			// The count starts from all items, minus one when index 0 was skipped.
			selectedCount = items.size();
			if (videoIndex == 0) {
				selectedCount--;
			}

			// When tasks fall in section videoIndex, the second call recomputes pendingSize. E.g.
			// 10 items of 100 bytes with videoIndex 0 give count 9 and sum 900; tasks at positions
			// 3 and 4 make count 7 and size 900 − 200 = 700.
			if (countSelectedInSection(videoIndex) == 0) {
				totalSize = selectedSizeSum;
			} else {
				pendingSize = 0.0D;
				selectedCount = selectedCount - countSelectedInSection(videoIndex);
				totalSize = selectedSizeSum - pendingSize;
			}

			totalSelectedSize = totalSize;
		} else {
			totalSelectedSize = 0.0D;
		}

		// Floors to one decimal, e.g. 1234.56 becomes 1234.5; when deselecting, both count and
		// size are reported as 0.
		totalSize = Math.floor(totalSize * 10.0D) / 10.0D;
		activity.updateSelectedInfo(selectedCount, Double.valueOf(totalSize));
		refresh(null);
	}

	/**
	 * 统计某一段中已有下载任务的章节数，并记录这些章节的大小
	 */
	int countSelectedInSection(int query) {
		// Counts tasks whose 1-based position falls in section query (positions 1–100, 101–200, …
		// 501–600) and leaves their summed size in pendingSize. Section n reads items at position
		// − 100n − 1, e.g. query 1, position 101 reads index 0; that index must exist in items.
		// A position of 0 (no task position yet) is in no section. Queries outside 0–5 return 0
		// and leave pendingSize as it was.
		int selectedCount = 0;
		double section0Size = 0.0D;
		double section1Size = 0.0D;
		double section2Size = 0.0D;
		double section3Size = 0.0D;
		double section4Size = 0.0D;
		double section5Size = 0.0D;
		int section1Count = 0;
		int section2Count = 0;
		int section3Count = 0;
		int section4Count = 0;
		int section5Count = 0;

		if (downloadList == null) {
			pendingSize = 0.0D;
			return 0;
		}

		// Declared outside the loop, so a task with a null position string counts at the previous
		// task's position; only before any parse does it stay 0.
		int position = 0;
		for (int i = 0; i < downloadList.size(); i++) {
			String posStr = ((PlaybackCallback) downloadList.get(i)).position;

			if (posStr != null) {
				// Non-numeric position text throws NumberFormatException.
				position = Integer.parseInt(posStr);
			}

			if (position <= 100 && position >= 1 && query == 0) {
				Log.w("ceshi", "pos===" + position);
				String size = (String) ((HashMap) items.get(position - 1)).get("fileSize");
				if (size != null) {
					section0Size = section0Size + Double.parseDouble(size);
				}
				selectedCount++;
			} else if (position <= 200 && position >= 101 && query == 1) {
				String size = (String) ((HashMap) items.get(position - 100 - 1)).get("fileSize");
				if (size != null) {
					section1Size = section1Size + Double.parseDouble(size);
				}
				section1Count++;
			} else if (position <= 300 && position >= 201 && query == 2) {
				String size = (String) ((HashMap) items.get(position - 200 - 1)).get("fileSize");
				if (size != null) {
					section2Size = section2Size + Double.parseDouble(size);
				}
				section2Count++;
			} else if (position <= 400 && position >= 301 && query == 3) {
				String size = (String) ((HashMap) items.get(position - 300 - 1)).get("fileSize");
				if (size != null) {
					section3Size = section3Size + Double.parseDouble(size);
				}
				section3Count++;
			} else if (position <= 500 && position >= 401 && query == 4) {
				String size = (String) ((HashMap) items.get(position - 400 - 1)).get("fileSize");
				if (size != null) {
					section4Size = section4Size + Double.parseDouble(size);
				}
				section4Count++;
			} else if (position <= 600 && position >= 501 && query == 5) {
				String size = (String) ((HashMap) items.get(position - 500 - 1)).get("fileSize");
				if (size != null) {
					section5Size = section5Size + Double.parseDouble(size);
				}
				section5Count++;
			}
		}

		// Section 0 is counted in selectedCount inside the loop; the other sections are counted
		// separately and copied into it here.
		if (query == 0) {
			pendingSize = section0Size;
		} else if (query == 1) {
			pendingSize = section1Size;
			selectedCount = section1Count;
		} else if (query == 2) {
			pendingSize = section2Size;
			selectedCount = section2Count;
		} else if (query == 3) {
			pendingSize = section3Size;
			selectedCount = section3Count;
		} else if (query == 4) {
			pendingSize = section4Size;
			selectedCount = section4Count;
		} else if (query == 5) {
			pendingSize = section5Size;
			selectedCount = section5Count;
		} else {
			selectedCount = 0;
		}

		return selectedCount;
	}

	/**
	 * 格式化文件大小
	 */
	public String formatSize(Double sizeValue) {
		// Sizes up to 1024 print as bytes, up to 1048576 as KB, larger ones as MB, e.g. 1536 gives
		// "1.5KB".
		String formattedSize;
		if (sizeValue.doubleValue() <= 1024.0) {
			formattedSize = String.format("%.1fB", sizeValue);
		} else if (sizeValue.doubleValue() <= 1048576.0 && sizeValue.doubleValue() > 1024.0) {
			formattedSize = String.format("%.1fKB", Double.valueOf(sizeValue.doubleValue() / 1024.0));
		} else {
			formattedSize = String.format("%.2fM", Double.valueOf(sizeValue.doubleValue() / 1048576.0));
		}
		return formattedSize;
	}

	/**
	 * 刷新列表显示
	 */
	public void refresh(String source) {
		// Asks the list to call getView again for its rows, so tags, badges and selection icons
		// are rebuilt from current task state.
		super.notifyDataSetChanged();
	}
}
