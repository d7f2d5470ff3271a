package unnamed;

import android.content.DialogInterface;

import com.brimenia.BookshelfActivity;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final PlaybackLauncher launcher;
    final boolean restoreSelection;

    ProgressCancelListener(PlaybackLauncher launcher, boolean restoreSelection) {
        this.launcher = launcher;
        this.restoreSelection = restoreSelection;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Releasing both guards lets a new playback start after the loading dialog is cancelled.
        BookshelfActivity.resultHandled = false;
        BookshelfActivity.backPressed = false;
        if (this.launcher.bookshelf != null) {
            this.launcher.bookshelf.resetPlayback();
        }
        // RequestManager is shut down so the pending load is dropped. The spinner is restored only
        // when the dialog was opened with restoreSelection.
        RequestManager.shutdown();
        if (this.restoreSelection && (this.launcher.activity instanceof BookshelfActivity)) {
            BookshelfActivity bookshelfActivity = (BookshelfActivity) this.launcher.activity;
            bookshelfActivity.chapterSpinner.setSelection(bookshelfActivity.selectedCount);
        }
    }
}
