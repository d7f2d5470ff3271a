/*
 * Singleton that owns the chapter download tasks and runs them one after another. Tasks live in
 * three maps keyed by contentId, each holding an ArrayList of PlaybackCallback: allTasks receives
 * every task, while unfinishedTasks and finishedTasks split them by state. New tasks enter as
 * waiting (state 1), and a waiting task is started only when no task in unfinishedTasks is
 * downloading. Each task reports back through onTaskFinished, which saves and moves a finished
 * task and then starts the next waiting one. Task rows are stored through DownloadDbHelper, which
 * is opened and closed on each call.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class PlaybackPresenter {
    private Context context;
    /**
     * Receives task and refusal notices; it may be null, and each use checks for that.
     */
    public DownloadCallback callback;

    /**
     * 所有下载的任务
     */
    public LinkedHashMap allTasks;

    /**
     * 未完成的任务
     */
    public LinkedHashMap unfinishedTasks;

    /**
     * 完成的任务
     */
    public LinkedHashMap finishedTasks;
 
    /**
     * 联网对象
     */
    public final HttpDispatcher httpClient;

    /**
     * Handed to each task created after it is set, and read by FetchThread through the task's
     * manager.
     */
    public PlaybackLauncher launcher;

    private static PlaybackPresenter instance;

    public void setLauncher(PlaybackLauncher launcher) {
        this.launcher = launcher;
    }

    private PlaybackPresenter(Context context, DownloadCallback callback) {
        //setup callbacks
        this.context = context;
        this.callback = callback;

        //collection setup
        if (allTasks == null) {
            allTasks = new LinkedHashMap();
        }

        if (unfinishedTasks == null) {
            unfinishedTasks = new LinkedHashMap();
        }

        if (finishedTasks == null) {
            finishedTasks = new LinkedHashMap();
        }

        this.httpClient = new HttpDispatcher(3, 1);
        // This runs inside the constructor, before setLauncher can be called, so restored tasks get
        // a null launcher.
        loadTasksFromDb();
    }

    /**
     * Only the first call builds the instance, so its context and callback stay in use. Later
     * calls return it unchanged, and setContext or setCallback replace those values.
     */
    public static PlaybackPresenter getInstance(Context context, DownloadCallback callback) {
        if(instance == null){
            instance = new PlaybackPresenter(context, callback);
        }

        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(DownloadCallback callback){
        this.callback = callback;
    }

    /**
     * Each saved content row is expanded into its chapter rows, one task per chapter.
     * loadFromCursor sets the state to 0 or 3, so each task goes into allTasks and into exactly
     * one of finishedTasks or unfinishedTasks.
     */
    private final void loadTasksFromDb() {
        DownloadDbHelper dbHelper = new DownloadDbHelper(this.context);
        Cursor contentCursor = dbHelper.queryAllTasks();
        if (contentCursor != null) {
            if (contentCursor.getCount() > 0 && contentCursor.moveToPosition(0)) {
                do {
                    Cursor chapterCursor = dbHelper.queryChapters(contentCursor.getString(contentCursor.getColumnIndexOrThrow("contentID")));
                    if (chapterCursor.getCount() > 0 && chapterCursor.moveToPosition(0)) {
                        do {
                            PlaybackCallback task = new PlaybackCallback(this.context, this.httpClient, this, this.launcher);
                            task.loadFromCursor(chapterCursor);
                            this.insertTaskSorted(this.allTasks, task);
                            if (task.state == 0) {
                                this.insertTaskSorted(this.finishedTasks, task);
                            } else {
                                this.insertTaskSorted(this.unfinishedTasks, task);
                            }
                        } while (chapterCursor.moveToNext());
                    }

                    chapterCursor.close();
                } while (contentCursor.moveToNext());
            }

            contentCursor.close();
        }
        dbHelper.close();

    }

    /**
     * Returns 0 when there are no unfinished tasks and 1 as soon as one is paused or errored;
     * otherwise it returns -1. For example, states 1 and 4 give 1, while states 1 and 2 give -1.
     */
    public int checkStatus() {
        if (this.unfinishedTasks != null && this.unfinishedTasks.size() != 0) {
            Iterator keys = this.unfinishedTasks.keySet().iterator();

            while (keys.hasNext()) {
                String contentId = (String) keys.next();
                ArrayList tasks = (ArrayList) this.unfinishedTasks.get(contentId);
                if (tasks != null && tasks.size() > 0) {
                    for (int i = 0; i < tasks.size(); ++i) {
                        PlaybackCallback task = (PlaybackCallback) tasks.get(i);
                        switch (task.state) {
                            case 3:
                            case 4:
                                return 1;
                        }
                    }
                }
            }

            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Needs at least 10 MB free (10 × 1024 × 1024 = 10485760 bytes). -1 from CacheStorage means no
     * storage was found. Both failures tell the callback and refuse.
     */
    private final boolean checkStorage() {
        long availableSpace = CacheStorage.getAvailableStorage();
        boolean ret = false;
        if (availableSpace == -1) {
            if (this.callback != null) {
                this.callback.onContentPaused("您的设备上没有检测到SD卡, 无法进行下载操作", false);
            }
        } else if (availableSpace < 1024 * 1024 * 10) {
            if (this.callback != null) {
                this.callback.onContentPaused("您的SD卡上剩余空间不足, 请清理后再继续下载", false);
            }
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Builds one waiting task per chapter map in data, reading its name, categoryId, fileSize and
     * _position keys, and saves each. It then starts the first waiting task if none is
     * downloading. It returns false and changes nothing when storage is short or data is empty.
     */
    public final boolean addBatchTasks(String contentName, String comicId, String contentId, String imageUrl, HashMap data, int page) {
        boolean added = false;
        if (this.checkStorage() && data != null && data.size() != 0) {
            Iterator keys = data.keySet().iterator();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                HashMap chapter = (HashMap) data.get(key);
                PlaybackCallback task = new PlaybackCallback(this.context, this.httpClient, this, this.launcher);
                task.contentName = contentName;
                task.comicId = comicId;
                task.contentId = contentId;
                task.imageUrl = imageUrl;
                task.chapterName = (String) chapter.get("name");
                task.chapterId = (String) chapter.get("categoryId");
                task.totalShowSize = (String) chapter.get("fileSize");
                String position = (String) chapter.get("_position");
                // Positions are made global with 100 a page, e.g. page 1 (the second) with
                // "_position" "5" gives "105". A missing value gives "0".
                task.position = "" + (position != null ? 100 * page + Integer.parseInt(position) : 0);
                // Moving from the initial paused state to waiting closes any stream and notifies
                // the callback before the task is inserted.
                task.setState(1);
                this.insertTaskSorted(this.unfinishedTasks, task);
                this.insertTaskSorted(this.allTasks, task);
                this.persistTask(task, "注册批量下载请求");
            }

            if (this.getRunningTask() == null) {
                // The pick follows map order and then position order, so it may be a task from an
                // earlier batch.
                PlaybackCallback next = this.getTaskByState(1);
                if (next != null) {
                    next.setState(2, false, true);
                }
            }

            this.restoreCache(contentId, imageUrl);
            added = true;
        }

        return added;
    }

    /**
     * Keeps each content's list ordered by numeric position: the task goes before the first entry
     * whose position is equal or greater. Positions [3, 7] with 5 give [3, 5, 7]; with 9, the last
     * pass appends it. A null task is ignored.
     */
    public void insertTaskSorted(LinkedHashMap map, PlaybackCallback task) {
        if (task == null) {
            return;
        }

        String contentId = task.contentId;
        int pos = this.parsePosition(task.position);
        ArrayList taskList = (ArrayList) map.get(contentId);
        if (taskList != null) {
            int size = taskList.size();
            int i;
            for (i = 0; i < size; ++i) {
                PlaybackCallback existing = (PlaybackCallback) taskList.get(i);
                boolean insertHere = this.parsePosition(existing.position) >= pos;
                if (insertHere) {
                    taskList.add(i, task);
                    break;
                }

                if (i == size - 1) {
                    taskList.add(task);
                    break;
                }
            }
        } else {
            taskList = new ArrayList();
            taskList.add(task);
            map.put(contentId, taskList);
        }

    }

    /**
     * A null or non-numeric position prints a stack trace and counts as 0, so it sorts first.
     */
    private int parsePosition(String pos) {
        int value = 0;

        try {
            value = Integer.parseInt(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public final PlaybackCallback getRunningTask() {
        return this.getTaskByState(2);
    }

    /**
     * State 0 is looked up in finishedTasks and any other state in unfinishedTasks. The first
     * match wins, in content insertion order and then list order.
     */
    public final PlaybackCallback getTaskByState(int wanted) {
        LinkedHashMap map = wanted == 0 ? this.finishedTasks : this.unfinishedTasks;
        Iterator keys = map.keySet().iterator();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            ArrayList tasks = (ArrayList) map.get(key);
            if (tasks != null && tasks.size() > 0) {
                for (int i = 0; i < tasks.size(); ++i) {
                    PlaybackCallback task = (PlaybackCallback) tasks.get(i);
                    if (task.state == wanted) {
                        return task;
                    }
                }
            }
        }

        return null;
    }

    public final void persistTask(PlaybackCallback task, String msg) {
        DownloadDbHelper dbHelper = new DownloadDbHelper(this.context);
        // isActive is stored as the flag that loadTasksFromDb later reads back to choose paused or
        // finished.
        dbHelper.saveTask(task.contentName, task.comicId, task.contentId, task.chapterName, task.chapterId, task.downloadUrl, task.totalSize,
                          task.receivedSize, task.isActive(), task.imageUrl, task.position, task.totalShowSize);
        dbHelper.close();
    }

    /**
     * A null task only advances the queue; callers pass null after pausing or removing. A finished
     * task is saved and moved first. The next waiting task starts only when no unfinished task is
     * downloading.
     */
    public final void onTaskFinished(PlaybackCallback task) {
        if (task != null && task.state == 0) {
            this.persistTask(task, " 通知manager下载完成, 保存数据并执行新任务");
            this.moveToFinished(task);
        }

        PlaybackCallback next = this.getTaskByState(1);
        if (next != null) {
            if (this.getRunningTask() == null) {
                next.setState(2);
            }
        }

    }

    /**
     * Finished lists are ordered by chapterId as a string, not by position: the task goes before
     * the first greater chapterId. ["3", "8"] with "5" gives ["3", "5", "8"], and "10" goes before
     * "3". The task stays in allTasks.
     */
    private void moveToFinished(PlaybackCallback task) {
        String contentId = task.contentId;
        String chapterId = task.chapterId;
        ArrayList finishedList = (ArrayList) this.finishedTasks.get(contentId);
        int size;
        int i;
        if (finishedList != null) {
            size = finishedList.size();

            for (i = 0; i < size; ++i) {
                PlaybackCallback existing = (PlaybackCallback) finishedList.get(i);
                boolean insertHere = existing.chapterId.compareTo(chapterId) > 0;
                if (insertHere) {
                    finishedList.add(i, task);
                    break;
                }

                if (i == size - 1) {
                    finishedList.add(task);
                    break;
                }
            }
        } else {
            finishedList = new ArrayList();
            finishedList.add(task);
            this.finishedTasks.put(contentId, finishedList);
        }

        ArrayList unfinishedList = (ArrayList) this.unfinishedTasks.get(contentId);
        if (unfinishedList != null) {
            unfinishedList.remove(task);
            if (unfinishedList.size() == 0) {
                this.unfinishedTasks.remove(contentId);
            }
        }

        if (this.callback != null) {
            this.callback.onTaskChanged(null);
        }

    }

    /**
     * Pauses the first unfinished task of the content with this chapterId. Notifying lets the
     * manager start the next waiting task if this one was downloading.
     */
    public final void pauseTask(String contentId, String chapterId) {
        if (this.unfinishedTasks != null && !this.unfinishedTasks.isEmpty()) {
            ArrayList tasks = (ArrayList) this.unfinishedTasks.get(contentId);
            if (tasks != null) {
                int size = tasks.size();

                for (int i = 0; i < size; ++i) {
                    PlaybackCallback task = (PlaybackCallback) tasks.get(i);
                    if (task.chapterId != null && task.chapterId.equals(chapterId)) {
                        task.pauseDownload(true);
                        break;
                    }
                }

            }
        }
    }

    /**
     * Waiting tasks are paused too, because pauseDownload turns every non-finished state into 3.
     * The optional single onTaskFinished(null) can then only start a waiting task from another
     * content.
     */
    public final void pauseContent(String contentId, boolean notify) {
        ArrayList tasks = (ArrayList) this.unfinishedTasks.get(contentId);
        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); ++i) {
                ((PlaybackCallback) tasks.get(i)).pauseDownload(false);
            }
        }

        if (notify) {
            this.onTaskFinished(null);
        }

    }

    /**
     * Each content is paused with notify false, so no task is started afterwards; one change
     * notice is sent at the end.
     */
    public final void pauseAll() {
        Iterator keys = this.unfinishedTasks.keySet().iterator();

        while (keys.hasNext()) {
            String contentId = (String) keys.next();
            this.pauseContent(contentId, false);
        }

        if (this.callback != null) {
            this.callback.onTaskChanged(null);
        }

    }

    /**
     * The keys of data are used as chapter ids. Each chapter is paused, deleted from the database,
     * dropped from all three maps and its file removed. After that, content-level files are
     * checked and the queue advances.
     */
    public final void removeTasks(String contentId, HashMap data) {
        if (data != null && !data.isEmpty()) {
            Iterator keys = data.keySet().iterator();

            while (keys.hasNext()) {
                String chapterId = (String) keys.next();
                this.pauseTask(contentId, chapterId);
                this.deleteTaskFromDb(contentId, chapterId);
                this.removeFromMap(this.allTasks, contentId, chapterId);
                this.removeFromMap(this.unfinishedTasks, contentId, chapterId);
                this.removeFromMap(this.finishedTasks, contentId, chapterId);
                String filePath = CacheStorage.getDmhFilePath(contentId, chapterId);
                if (filePath != null) {
                    CacheStorage.deleteRecursive(filePath);
                }
            }

            // Runs after the loop, so content files are removed only once allTasks has no list
            // left for this content.
            this.deleteContentFiles(contentId);
            this.onTaskFinished(null);
        }

    }

    /**
     * Removes the first task with this chapterId and drops the content key when it was the only
     * task. The break stops the loop before the shrunken list is indexed again.
     */
    private void removeFromMap(LinkedHashMap map, String contentId, String chapterId) {
        if (map != null && !map.isEmpty()) {
            ArrayList tasks = (ArrayList) map.get(contentId);
            if (tasks != null) {
                int size = tasks.size();

                for (int i = 0; i < size; ++i) {
                    PlaybackCallback task = (PlaybackCallback) tasks.get(i);
                    if (task.chapterId != null && task.chapterId.equals(chapterId)) {
                        tasks.remove(task);
                        if (size <= 1) {
                            map.remove(contentId);
                        }
                        break;
                    }
                }

            }
        }
    }

    private void deleteTaskFromDb(String contentId, String chapterId) {
        DownloadDbHelper dbHelper = new DownloadDbHelper(this.context);
        dbHelper.deleteTask(contentId, chapterId);
        dbHelper.close();
    }

    /**
     * Preview images and chain info are deleted only when allTasks holds no list for this content.
     */
    private void deleteContentFiles(String contentId) {
        ArrayList tasks = (ArrayList) this.allTasks.get(contentId);
        if (tasks == null) {
            String preimgPath = CacheStorage.getPreimgPath(contentId);
            if (preimgPath != null) {
                CacheStorage.deleteRecursive(preimgPath);
            }

            String chainInfoPath = CacheStorage.getChainInfoPath(contentId);
            if (chainInfoPath != null) {
                CacheStorage.deleteRecursive(chainInfoPath);
            }
        }

    }

    /**
     * Copies the cached index stored under contentId plus "ch" into the content's chain info file,
     * creating the file. Nothing happens when no index is cached.
     */
    public final void restoreCache(String contentId, String imageUrl) {
        byte[] data = CacheStorage.getInstance(this.context).loadIndex(contentId + "ch", false);
        if (data != null) {
            String chainInfoPath = CacheStorage.getChainInfoPath(contentId);
            if (chainInfoPath != null) {
                File file = CacheStorage.getOrCreateFile(chainInfoPath, true);
                CacheStorage.getInstance(this.context).writeFile(file, data);
            }
        }

    }

    public final void removeTaskFromMap(LinkedHashMap map, PlaybackCallback task) {
        ArrayList tasks = (ArrayList) map.get(task.contentId);
        // Like removeFromMap, this finds the entry by chapterId, stops after the first match, and
        // drops the content key when the list held a single task.
        if (tasks != null) {
            int size = tasks.size();

            for (int i = 0; i < size; ++i) {
                PlaybackCallback existing = (PlaybackCallback) tasks.get(i);
                if (existing.chapterId != null && existing.chapterId.equals(task.chapterId)) {
                    tasks.remove(task);
                    if (size <= 1) {
                        map.remove(task.contentId);
                    }
                    break;
                }
            }

        }
    }
}
