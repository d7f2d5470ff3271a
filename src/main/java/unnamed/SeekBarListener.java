/*
 * Follows the jump slider, storing progress plus one in the menu's seekProgress as a page number
 * and relabelling the text. For example, progress 4 with total 20 shows 5 / 20, and
 * JumpClickListener turns 5 back into page index 4.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

 final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerMenu menu;

    final TextView label;

    final int total;

    SeekBarListener(PlayerMenu menu, TextView label, int total) {
        super();
        this.menu = menu;
        this.label = label;
        this.total = total;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.menu.seekProgress = progress + 1;
        this.label.setText("拖动至 " + this.menu.seekProgress + " / " + this.total);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
