package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Vibrator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The reading engine behind ReaderController. It reads one chapter container through
 * ReaderCallback.readPageBytes on its own thread (the reads may be synchronous HTTP), keeps the
 * page on screen and its neighbours decoded, and draws the current page.
 *
 * The container, as ImageDecoder reads it (all little-endian): a 24-byte header ("CSNODATA",
 * the record count at 8, the index size at 12, the body size at 16, the key mode at 21); then one
 * 8-byte index record a block (byte 0 set when present, byte 1 the kind: 0 image, 1 sound,
 * 2 UTF-8 text; a 24-bit size at 2 and a 24-bit absolute offset at 5); then the body (version at
 * 4, the record count at 8 and 12); then the blocks. A sound or text block belongs to the image
 * before it. Bodies whose bytes 6 and 7 are 0xFF 0x30 are decoded by ImageDecoder.
 */
public class PageView {
    public int currentIndex;
    public int startIndex;
    /** True while a menu or a dialog is over the page: the page is drawn dimmed. */
    public boolean fullScreen;

    private final BaseApplication application;
    private final ReaderCallback callback;
    private final Activity activity;
    private final ImageDecoder decoder = new ImageDecoder();
    private final Object lock = new Object();
    /** The image blocks, one a page, and the sound and text blocks that belong to each. */
    private final ArrayList<Integer> pages = new ArrayList<Integer>();
    private final HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();
    private final HashMap<Integer, String> texts = new HashMap<Integer, String>();
    private final HashMap<Integer, BitmapWrapper> cache = new HashMap<Integer, BitmapWrapper>();
    private int blockCount;
    private volatile BitmapWrapper shown;
    private volatile boolean loading;
    private volatile boolean running = true;
    private int wanted = -1;
    private Thread worker;
    private boolean pageNumberVisible = true;
    private boolean vibrate;
    private boolean sound;
    private int cacheSize = 3;
    private int alpha = 255;
    private int displayMode;
    private boolean paused;
    private int autoPlayInterval;
    private long lastTurn;
    private Player player;

    public PageView(BaseApplication application, ReaderCallback callback, Activity activity) {
        this.application = application;
        this.callback = callback;
        this.activity = activity;
        ScreenMetrics.init(activity);
    }

    /** Starts reading the chapter at this page. */
    public void setZoom(int page) {
        startIndex = page;
        begin();
    }

    /** Starts reading the chapter at its first page. */
    public void stop() {
        startIndex = 0;
        begin();
    }

    private void begin() {
        currentIndex = startIndex;
        synchronized (lock) {
            wanted = startIndex;
            if (worker == null) {
                worker = new Thread(new PageViewWorker(this), "PageView");
                worker.start();
            }
        }
    }

    void work() {
        if (!open()) {
            callback.setPageIndex(-1);
            return;
        }
        while (running) {
            int page;
            synchronized (lock) {
                while (running && wanted < 0) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                page = wanted;
                wanted = -1;
            }
            if (!running) {
                return;
            }
            show(page);
            // the next page is read ahead, so turning to it does not wait
            if (page + 1 < pages.size() && wanted < 0) {
                load(page + 1);
            }
        }
    }

    /** Reads the header, the index and the body: the header is read as block -1. */
    private boolean open() {
        int[] rc = new int[1];
        callback.refresh();
        loading = true;
        byte[] header = callback.readPageBytes(-1, 0, 24, rc);
        if (header == null || header.length < 24) {
            return false;
        }
        for (int i = 0; i < CryptoTables.MAGIC.length; i++) {
            if (header[i] != CryptoTables.MAGIC[i]) {
                return false;
            }
        }
        int indexSize = ByteUtils.readIntLE(header, 12);
        int bodySize = ByteUtils.readIntLE(header, 16);
        byte[] rest = callback.readPageBytes(-1, 24, indexSize + bodySize, rc);
        if (rest == null || rest.length < indexSize + bodySize || indexSize <= 0) {
            return false;
        }
        byte[] index = new byte[indexSize];
        byte[] body = new byte[bodySize];
        System.arraycopy(rest, 0, index, 0, indexSize);
        System.arraycopy(rest, indexSize, body, 0, bodySize);
        decoder.setData(header, index, body, new byte[16], (int) ScreenMetrics.screenWidth, (int) ScreenMetrics.screenHeight);
        blockCount = indexSize / 8;
        for (int block = 0; block < blockCount; block++) {
            int[] entry = decoder.getIndexEntry(block);
            if (entry[1] == 0) {
                continue;
            }
            int kind = index[block * 8 + 1];
            if (kind == 0) {
                pages.add(block);
            } else if (!pages.isEmpty() && kind == 1) {
                sounds.put(pages.size() - 1, block);
            } else if (!pages.isEmpty() && kind == 2) {
                byte[] text = read(block);
                if (text != null) {
                    texts.put(pages.size() - 1, new String(text, 0, decoder.getIndexEntry(block)[1], java.nio.charset.Charset.forName("UTF-8")));
                }
            }
        }
        return !pages.isEmpty();
    }

    private byte[] read(int block) {
        int[] entry = decoder.getIndexEntry(block);
        byte[] data = callback.readPageBytes(block, entry[0], entry[1], new int[1]);
        return data == null || data.length < entry[1] ? null : data;
    }

    private BitmapWrapper load(int page) {
        synchronized (cache) {
            if (cache.containsKey(page)) {
                return cache.get(page);
            }
        }
        int block = pages.get(page);
        byte[] data = read(block);
        if (data == null) {
            return null;
        }
        BitmapWrapper bitmap = BitmapWrapper.decode(data, 0, decoder.getIndexEntry(block)[1]);
        if (bitmap.getBitmap() == null) {
            return null;
        }
        synchronized (cache) {
            cache.put(page, bitmap);
            // only the pages near the one shown stay decoded
            for (Integer kept : new ArrayList<Integer>(cache.keySet())) {
                if (Math.abs(kept - page) >= cacheSize && cache.get(kept) != shown) {
                    cache.remove(kept);
                }
            }
        }
        return bitmap;
    }

    private void show(int page) {
        loading = true;
        callback.refresh();
        BitmapWrapper bitmap = load(page);
        loading = false;
        if (bitmap == null) {
            callback.setPageIndex(-1);
            return;
        }
        currentIndex = page;
        shown = bitmap;
        lastTurn = System.currentTimeMillis();
        callback.setProgress(100);
        playSound(page);
    }

    private void playSound(int page) {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        Integer block = sounds.get(page);
        if (!sound || block == null) {
            return;
        }
        byte[] data = read(block);
        if (data != null) {
            player = MediaPlayerFactory.create(activity, new ByteArrayInputStream(data, 0, decoder.getIndexEntry(block)[1]), "audio");
            player.play();
        }
    }

    private void turnTo(int page) {
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(30);
            }
        }
        synchronized (lock) {
            wanted = page;
            lock.notifyAll();
        }
    }

    /** 1 and 3 go to the next page, 2 and 4 to the previous one; past the last page the callback is told. */
    public void navigate(int direction) {
        if (pages.isEmpty() || shown == null) {
            return;
        }
        if (direction == 1 || direction == 3) {
            if (currentIndex + 1 < pages.size()) {
                turnTo(currentIndex + 1);
            } else {
                callback.show();
            }
        } else if (currentIndex > 0) {
            turnTo(currentIndex - 1);
        }
    }

    /** Goes to a page, as the jump dialog and the bookmarks ask. */
    public void jumpTo(int page) {
        if (page >= 0 && page < pages.size()) {
            turnTo(page);
        }
    }

    /** Called every 100 ms while auto-play is on: turns the page once the interval has passed. */
    public void stepAutoPlay() {
        if (!paused && autoPlayInterval > 0 && shown != null && !loading
                && System.currentTimeMillis() - lastTurn >= autoPlayInterval) {
            lastTurn = System.currentTimeMillis();
            navigate(1);
        }
    }

    public void setAutoPlayInterval(int millis) {
        autoPlayInterval = millis;
        lastTurn = System.currentTimeMillis();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void draw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        BitmapWrapper bitmap = shown;
        if (bitmap == null || bitmap.getBitmap() == null) {
            return;
        }
        // the view's own bounds, which the clip holds while it draws
        Rect bounds = canvas.getClipBounds();
        int width = bounds.width() > 0 ? bounds.width() : ScreenMetrics.screenWidth;
        int height = bounds.height() > 0 ? bounds.height() : ScreenMetrics.screenHeight;
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        int saved = canvas.getSaveCount();
        CanvasPainter painter = new CanvasPainter(canvas, bitmap.getBitmap());
        canvas.save();
        canvas.scale(scale, scale);
        // 0x40 | 0x20: the page's centre is placed at the centre of the screen
        painter.drawBitmap(bitmap, (int) (width / 2 / scale), (int) (height / 2 / scale), 0x60);
        canvas.restore();
        String text = texts.get(currentIndex);
        if (text != null) {
            painter.setColor(Color.WHITE);
            painter.drawText(text, width / 2, height / 8, 0x40);
        }
        if (fullScreen || alpha < 255) {
            canvas.drawColor(Color.argb(fullScreen ? 96 : 255 - alpha, 0, 0, 0));
        }
        if (pageNumberVisible && ReaderController.paint != null) {
            canvas.drawText((currentIndex + 1) + " / " + pages.size(), width / 2, height - 12, ReaderController.paint);
        }
        canvas.restoreToCount(saved);
    }

    /** Greater than 0 once a page can be shown. */
    public int getCurrentPage() {
        return shown == null ? 0 : currentIndex + 1;
    }

    /** The page shown, counted from 0: what bookmarks and the read position keep. */
    public int getPageCount() {
        return currentIndex;
    }

    /** The number of blocks in the chapter; the read of block getChapterIndex() - 1 is the last. */
    public int getChapterIndex() {
        return blockCount;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPageNumberVisible() {
        return pageNumberVisible;
    }

    public void setPageNumberVisible(boolean visible) {
        pageNumberVisible = visible;
    }

    public void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    public int getPageWidth(int page) {
        BitmapWrapper bitmap = shown;
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public void reloadPage() {
        clearCache();
        turnTo(currentIndex);
    }

    public void release() {
        running = false;
        synchronized (lock) {
            lock.notifyAll();
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /** How many pages around the shown one stay decoded. */
    public void setCurrentPage(int pages) {
        cacheSize = Math.max(1, pages);
    }

    /** The page's opacity, 0 to 255. */
    public void setPageSpacing(int alpha) {
        this.alpha = alpha;
    }

    /** Vibrate on turning a page (the settings' shake column). */
    public void setNightMode(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /** Play the pages' sounds (the settings' sound column). */
    public void setAutoTurn(boolean sound) {
        this.sound = sound;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }
}
