/*
 * Downloads one chapter's file in ranged HTTP chunks, appends them to a local file and reports to
 * the presenter. setState drives the lifecycle: entering state 2 opens the file and sends a range
 * request, while leaving it cancels the dispatcher's requests and closes the stream. The
 * dispatcher then calls onStart, which reads the total from Content-Range, then onData, which
 * appends each chunk and grows receivedSize, then onState, which closes the stream and either
 * finishes or asks for the next range. When no download URL is known, a FetchThread is started
 * instead of a request, and loadFromCursor restores a task from a database row.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PlaybackCallback implements ResponseListener {

    /**
     * The presenter gives this same dispatcher to every task it creates, so cancelAll here stops
     * requests for all of them.
     */
    private final HttpDispatcher httpClient;
    public Context context;
    public PlaybackPresenter manager;

    private PlaybackLauncher launcher;

    /**
     * Append stream for tempFile; both are kept between chunks and cleared together by
     * closeStream.
     */
    private FileOutputStream outputStream;
    private File tempFile;

    // 0 done, 1 waiting, 2 downloading, 3 paused, 4 error
    public int state = 3;

    public String contentName;
    public String comicId;
    public String contentId;
    public String chapterName;
    public String chapterId;
    public String imageUrl;
    public String downloadUrl;
    /**
     * Bytes; stays 0 until a Content-Range reply or a database row supplies it.
     */
    public long totalSize = 0;
    /**
     * Bytes already in the local file; every range request starts at this offset.
     */
    public long receivedSize = 0;
    /**
     * Numeric string the presenter parses to order tasks; anything unparsable sorts as 0.
     */
    public String position;
    public String totalShowSize;

    public PlaybackCallback(Context context, HttpDispatcher httpClient, PlaybackPresenter manager, PlaybackLauncher launcher){
        this.context = context;
        this.httpClient = httpClient;
        this.manager = manager;

        this.launcher = launcher;
    }

    public final void setState(int state){
        setState(state, false, false);
    }

    /**
     * force reapplies a state even when it is unchanged, which reruns its side effects; fromDb
     * with state 2 skips starting the download. Example: going from 2 to 3 cancels requests,
     * closes the stream, then notifies the callback.
     */
    public final void setState(int state, boolean fromDb, boolean force) {
        if(force || this.state != state) {
            int prev = this.state;
            this.state = state;

            switch(state){
                case 0:
                case 1:
                case 3:
                case 4:
                    // Only a task leaving state 2 cancels, because the dispatcher is shared with
                    // other tasks.
                    if(prev == 2) {
                        this.httpClient.cancelAll();
                    }
                    closeStream();
                    break;
                case 2:
                    if(!fromDb) {
                        startDownload(true);
                    }
                    break;
                default:
                    break;
            }

            if (manager != null && manager.callback != null) {
                manager.callback.onTaskChanged(this);
            }
        }
    }

    public final void startDownload(boolean ui){
        // ui is passed as the create flag, so a missing file is created. Any negative result marks
        // the task as error, and the manager can move on.
        if(openOutputFile(ui) < 0){
            this.state = 4;
            manager.onTaskFinished(this);
        } else{
            try{
                // The resume point is the size of the file already on disk; if reading it fails,
                // the download restarts from 0.
                this.receivedSize = (int) CacheStorage.getFileSize(tempFile);
            } catch(Exception ex){
                ex.printStackTrace();
                this.receivedSize = 0;
            }

            // the download url is fetched on a background thread first
            if(this.downloadUrl == null){
                FetchThread t = new FetchThread(this);
                t.start();
            }

            // This is a separate check rather than an else, so the request goes out here only when
            // the URL was already known before the thread was started.
            if(this.downloadUrl != null){
                sendRangeRequest();
            }
        }
    }

    private void sendRangeRequest() {
        // The task is done when the file holds at least totalSize bytes. receivedSize 0 never
        // counts as done, so an unknown total of 0 still gets a request.
        if (this.receivedSize >= this.totalSize
                && this.receivedSize != 0) {
            setState(0);
            manager.onTaskFinished(this);
        } else {
            ClientUtils.getNetworkType(this.context);
            HttpRequest req = new HttpRequest(this.downloadUrl);
            req.setMethod("GET");
            req.setTag(AppConfig.channelFlag);
            req.setProxyHost("10.0.0.172");
            req.setProxyPort(80);
            req.setHostHeader("x-online-host");
            req.setActive(false);
            req.setCacheable(true);
            req.followRedirects = false;
            req.addListener(this);
            // The header is "bytes=start-" with an optional end. Received 0 with total 2000000
            // gives bytes=0-524287. Received 1800000 gives the open-ended bytes=1800000-, since
            // 2324287 is not below 1999999.
            StringBuffer rangeBuf = new StringBuffer("bytes=");
            rangeBuf.append(this.receivedSize).append('-');
            long rle;

            // request at most 512 KB per range
            if ((rle = this.receivedSize + 524288L) - 1L < this.totalSize - 1L
                    || this.totalSize == 0L) {
                rangeBuf.append(rle - 1L);
            }

            req.addRequestHeader("RANGE", rangeBuf.toString());
            this.httpClient.execute(req, true, true);
        }
    }

    public final void pause(){
        pauseDownload(true);
    }

    /**
     * Finished tasks are left alone, and any other state becomes paused. If the task was
     * downloading and notifyManager is set, the manager gets a null task, so it only starts the
     * next waiting task.
     */
    public final void pauseDownload(boolean notifyManager) {
        if (this.state != 0) {
            int prev = this.state;
            setState(3, false, false);
            if (prev == 2 && notifyManager) {
                this.manager.onTaskFinished((PlaybackCallback) null);
            }
        }
    }

    //ResponseListener

    @Override
    public synchronized boolean onStart(HttpDispatcher httpClient, HttpRequest request, byte mode) {
        if(request == null || request.isCancelled()){
            return true;
        }

        switch(mode){
            case 0:
                // A value such as bytes 0-524287/2000000 yields 2000000 from after the last slash
                // as totalSize.
                String range = request.findResponseHeader("Content-Range").getValue();
                int len = range.length();
                int div = range.lastIndexOf("/");
                if(div != -1) {
                    this.totalSize = Long.parseLong(range.substring(div + 1, len));

                    // On the first response of a fresh download, the task is saved once so the
                    // database holds the total.
                    if(this.receivedSize == 0){
                        this.manager.persistTask(this, "");
                    }
                }
                break;
        }

        return true;
    }

    @Override
    public synchronized void onData(HttpDispatcher httpClient, HttpRequest request, byte[] data, byte mode) {
        // Chunks that arrive after a pause or error are dropped, and the stream is closed.
        if(this.state != 2){
            closeStream();
            return;
        }

        if(mode != 0) {
            setState(4);
            return;
        }

        // The file is opened without creating it. An already open stream is reused, so only the
        // first chunk opens the file. A result of -2 writes nothing and keeps the state.
        int downloadStatus = openOutputFile(false);

        if(downloadStatus == 0) {
            if(this.outputStream == null) {
                setState(4);
                return;
            }

            try{
                if(data != null) {
                    this.outputStream.write(data);
                }

                if(data != null) {
                    this.receivedSize += data.length;
                }

                if(this.manager != null && this.manager.callback != null) {
                    this.manager.callback.onTaskChanged(this);
                }
            } catch(IOException e){
                setState(4);
            }
        } else if(downloadStatus == -1) {
            setState(4);
        }
    }

    @Override
    public synchronized boolean onState(HttpDispatcher httpClient, HttpRequest request, byte mode, int statusCode) {
        // The stream is closed after every range, and the next range reopens it in append mode.
        closeStream();

        switch(mode){
            case 0:
                // An exact match finishes the task. Otherwise startDownload re-reads the file size
                // and asks for the next range.
                if(this.receivedSize == this.totalSize) {
                    setState(0);
                    this.manager.onTaskFinished(this);
                } else {
                    startDownload(true);
                }
                break;
            default:
                // Mode 2, or a task that is already paused, keeps its state, and other failures
                // become error. In both cases the manager is told, so it can start another task.
                if(mode != 2 && this.state != 3) {
                    setState(4);
                }
                this.manager.onTaskFinished(this);
                break;
        }

        return false;
    }

    @Override
    public void onError(HttpDispatcher httpClient, HttpRequest request, Throwable t) {
    }

    private final synchronized void closeStream() {
        if(outputStream != null) {
            try {
                outputStream.flush();
                outputStream.close();
            } catch(IOException e) {
                e.printStackTrace();
            } finally {
                // This is cleared in finally, so a failed close still lets openOutputFile open a
                // new stream.
                this.outputStream = null;
            }
        }

        // tempFile is cleared even when there was no stream, so the next open resolves the path
        // again.
        this.tempFile = null;
    }

    /**
     * Returns 0 when a stream is open (new or kept) and -1 when there is no path or the open
     * fails. Returns -2 when the file does not exist. create asks CacheStorage to create it.
     */
    private final int openOutputFile(boolean create) {
        String filePath = CacheStorage.getDmhFilePath(this.contentId, this.chapterId);
        if (filePath == null) {
            return -1;
        } else {
            File f = CacheStorage.getOrCreateFile(filePath, create);
            if (f != null && f.exists()) {
                if (this.tempFile == null || this.outputStream == null) {
                    try {
                        this.tempFile = f;
                        if (this.tempFile != null) {
                            // Append mode keeps the bytes from earlier sessions, which matches
                            // receivedSize being taken from the file size.
                            this.outputStream = new FileOutputStream(this.tempFile, true);
                            return 0;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        closeStream();
                    }

                    return -1;
                } else {
                    return 0;
                }
            } else {
                return -2;
            }
        }
    }

    /**
     * Saved as the DownloadState flag; loadFromCursor maps true back to paused.
     */
    public boolean isActive(){
        return this.state != 0;
    }

    public final void loadFromCursor(Cursor c) {
        this.contentName = c.getString(c.getColumnIndexOrThrow("contentName"));
        this.comicId = c.getString(c.getColumnIndexOrThrow("comicID"));
        this.contentId = c.getString(c.getColumnIndexOrThrow("contentID"));
        this.chapterName = c.getString(c.getColumnIndexOrThrow("chapterName"));
        this.chapterId = c.getString(c.getColumnIndexOrThrow("chapterId"));
        this.imageUrl = c.getString(c.getColumnIndexOrThrow("imageUrl"));
        this.downloadUrl = c.getString(c.getColumnIndexOrThrow("DmhDlUrl"));
        this.totalSize = Integer.parseInt(c.getString(c.getColumnIndex("DmhTotalSize")));
        this.totalShowSize = c.getString(c.getColumnIndex("totalshowsize"));
        this.receivedSize = Integer.parseInt(c.getString(c.getColumnIndex("receiveData")));
        this.position = c.getString(c.getColumnIndex("position"));

        // When the file exists, its size on disk wins over the saved receiveData.
        String filePath = CacheStorage.getDmhFilePath(this.contentId, this.chapterId);
        if (filePath != null) {
            File f = CacheStorage.getOrCreateFile(filePath, false);
            if (f != null && f.exists()) {
                try {
                    this.receivedSize = (int) CacheStorage.getFileSize(f);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.receivedSize = 0;
                }
            }
        }

        // An unfinished task comes back paused (3), whatever state it had when saved; a finished
        // one comes back as 0.
        if (Boolean.parseBoolean(c.getString(c.getColumnIndex("DownloadState")))) {
            this.state = 3;
        } else {
            this.state = 0;
        }
    }
}
