package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.brimenia.NewBookMarkActivity;

import java.io.File;
import java.util.HashMap;

public final class BookmarkItemClickListener implements AdapterView.OnItemClickListener{
	public BookmarkItemClickListener(NewBookMarkActivity activity) {
		this.activity = activity;
	}
final NewBookMarkActivity activity;
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The row tag must be a HashMap with String values under chapterid, chaptername, pagenum,
		// image and contentname.
		HashMap map = (HashMap)view.getTag();
		// check if the chapter has been downloaded
		DownloadDbHelper ddbOpenHelper = new DownloadDbHelper(activity);
		Cursor dCursor = ddbOpenHelper.queryChapter(AppConfig.comicId,(String)map.get("chapterid"));
		// 1 when there is no download record or its DownloadState is true, else 0
		int downloadState;
		// parseBoolean gives false for null or any text other than "true" in any case, so only
		// such a record yields 0.
		if (dCursor.getCount() > 0 && dCursor.moveToPosition(0)
				? Boolean.parseBoolean(dCursor.getString(dCursor.getColumnIndex("DownloadState"))) : true) {
			downloadState = 1;
		} else {
			downloadState = 0;
		}
		String path = CacheStorage.getDmhFilePath(AppConfig.comicId, (String)map.get("chapterid"));
		if(path != null){
			File f = new File(path);
			if (f != null) {
				// The local file is opened only when it exists and downloadState is 0. Every other
				// case opens the chapter online, with the list position passed as text.
				if(f.exists() && downloadState == 0)
					// load the content as local file
					NewBookMarkActivity.getReader(activity).playDirect(AppConfig.contentName, (String)map.get("chapterid"),(String)map.get("chaptername"),(String)map.get("pagenum"), path, downloadState);
				else
					// load the content as online file
					NewBookMarkActivity.getReader(activity).startPlayback((String)map.get("pagenum"),(String)map.get("chaptername"),(String)map.get("chapterid"),position+"",(String)map.get("image"),(String)map.get("contentname"), false, downloadState);
			} else {
			// load the content as online file
			NewBookMarkActivity.getReader(activity).startPlayback((String)map.get("pagenum"),(String)map.get("chaptername"),(String)map.get("chapterid"),position+"",(String)map.get("image"),(String)map.get("contentname"), false, downloadState);
			}
		}else{
			// chapter is not downloaded yet
			// load the content as online file
			NewBookMarkActivity.getReader(activity).startPlayback((String)map.get("pagenum"),(String)map.get("chaptername"),(String)map.get("chapterid"),position+"",(String)map.get("image"),(String)map.get("contentname"),false, downloadState);
		}
	    // Closed only after the chapter is opened, since the cursor is read above.
	    dCursor.close();
	    ddbOpenHelper.close();
	}
}
