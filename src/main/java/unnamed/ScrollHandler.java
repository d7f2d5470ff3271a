/*
 * Drives vertical scrolling of a ScrollTextView by changing its scrollOffset and redrawing. When
 * the content fits within the view's height, it resets the offset and stops. Otherwise, message 0
 * performs one auto-scroll step and reposts itself, and message 1 shifts the offset by arg1.
 * clampOffset wraps the offset back to 0 once it reaches plus or minus contentHeight.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.brimenia.comic.ScrollTextView;

public final class ScrollHandler extends Handler {
    final ScrollTextView view;

    public ScrollHandler(ScrollTextView scrolltextview) {
        view = scrolltextview;
    }

    @Override
    /*******************************************************************************
     * DESCRIPTION: 说明：会在传入到Message Queue后由handler取出相关的message，交由handlerMessage处理
     * 
     *******************************************************************************/
    public void handleMessage(Message message) {
        if (view.contentHeight <= view.getHeight()) {
            // 内容未超出控件高度，无需滚动
            view.scrollOffset = 0.0f;
            view.stopScroll();

        } else {
            switch (message.what) {
                // One auto-scroll step: move by scrollSpeed, then post the next step after
                // scrollDelay. The loop runs until stopScroll or the content fits.
                case 0:
                    // 重新移动
                    view.scrollOffset = view.scrollOffset - view.scrollSpeed;
                    // 内容的坐标纠正
                    clampOffset();

                    view.invalidate();

                    view.scrollHandler.sendEmptyMessageDelayed(0, view.scrollDelay);
                    break;
                case 1:
                    // 按消息中的偏移量滚动并重绘控件
                    view.scrollOffset = view.scrollOffset + message.arg1;
                    clampOffset();
                    view.invalidate();
                    break;
            }
        }
    }

    /**
     * Example: with contentHeight 300, offset -298 and scrollSpeed 3, the next offset is -301,
     * which is at most -300, so it returns to 0 and scrolling starts over. A view height of 0 or
     * less also resets the offset.
     */
    private void clampOffset() {
        // 如果当前画布因为滑动超过了文本的长度 重置画布的偏移量到起始位置
        if ((view.scrollOffset >= view.contentHeight) || (view.scrollOffset <= (0.0f - view.contentHeight))
                || (view.getHeight() <= 0)) {
            view.scrollOffset = 0.0f;
        }
    }
}
