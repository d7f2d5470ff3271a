/*
 * Lays its children side by side and uses the horizontal scroll offset to show one full-size page
 * at a time. A drag scrolls the content directly; on release a fast fling moves one page,
 * otherwise the view snaps to the nearest page, and in both cases a Scroller animation runs frame
 * by frame through computeScroll. onInterceptTouchEvent decides when a mostly horizontal move
 * takes events away from the children, and onTouchEvent then does the scrolling. When hosted in a
 * BookshelfActivity, each page reached by fling or snap is reported to it.
 */
package com.brimenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.brimenia.BookshelfActivity;

/** 横向分页的容器，支持拖动、快速滑动翻页以及松手后吸附到整页。
 */
public class HorizontalDragView extends ViewGroup {

    /**
     * Null unless the context is a BookshelfActivity; page reports are then skipped.
     */
    private BookshelfActivity activity;
    private Context context;
    private Scroller scroller;
    /**
     * Page index set by scrollToPage when its animation starts, and reapplied by onMeasure.
     */
    public int currentPage;
    private int unusedState = 0;
    /**
     * 1 while a horizontal drag owns the gesture, 0 otherwise; cleared on up and cancel.
     */
    private int dragging = 0;
    private VelocityTracker velocityTracker;
    private float lastY;
    private float lastX;
    private int touchSlop;
    private int currentX;
    /**
     * -1 means a distance-based duration. setPageWithDuration sets it for its own scroll only.
     */
    private int fixedDuration = -1;

    public HorizontalDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (this.context instanceof BookshelfActivity) {
            activity = (BookshelfActivity) this.context;
        }
        scroller = new Scroller(this.context);
        // Starts on page 0, the value held by unusedState.
        currentPage = unusedState;
        touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    public HorizontalDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each visible child takes its measured width in turn; GONE children take no space.
        int childLeft = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be EXACTLY, because each page is sized to the full view and pages
        // are addressed as multiples of the width.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("widthMode error , ScrollLayout only can run at EXACTLY mode!");
        }

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("heightMode error , ScrollLayout only can run at EXACTLY mode!");
        }

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Children get the parent's own specs, so every page is exactly as wide as the view.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Keeps the current page in view after a size change: page 2 at width 720 scrolls to x
        // 1440.
        scrollTo(currentPage * width, 0);
    }

    public void snapToPage() {
        final int width = getWidth();
        // Rounds to the nearest page: at width 720, scrollX 1000 gives 1360 / 720 = 1 and scrollX
        // 1100 gives 2; the width must be nonzero.
        int page = (getScrollX() + (width / 2)) / width;
        scrollToPageAndNotify(page);
    }

    public void setPageWithDuration(int page, int duration) {
        // scrollToPage starts the scroller synchronously, so resetting right after the call limits
        // the fixed duration to this one scroll.
        fixedDuration = duration;
        scrollToPage(page);
        fixedDuration = -1;
    }

    private void scrollToPageAndNotify(int page) {
        scrollToPage(page);
        if (activity != null) {
            activity.setAdPosition(currentPage);
        }
    }

    public void scrollToPage(int page) {
        // Clamped to the child range; with no children min gives -1 and max raises it to 0.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        final int newX = page * getWidth() - getScrollX();
        if (getScrollX() != (getWidth() * page)) {
            // newX is the distance still to travel, at 2 ms per pixel: going from x 0 to page 1 at
            // width 720 takes 1440 ms.
            int duration = Math.abs(newX) * 2;
            if (fixedDuration != -1) {
                duration = fixedDuration;
            }
            scroller.startScroll(getScrollX(), 0, newX, 0, duration);
            invalidate();
        }
        // Updated when the animation starts, or at once when already at the page.
        currentPage = page;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        updateFocus();
    }

    private void updateFocus() {
        // Children are cast to ImageView, so every page child must be one; focus goes to child 0
        // only when the current child and child 1 both exist.
        ImageView currentView = (ImageView) getChildAt(currentPage);
        ImageView secondView = (ImageView) getChildAt(1);
        if ((currentView != null) && (secondView != null)) {
            ((ImageView) getChildAt(0)).requestFocus();
        }
    }

    @Override
    public void computeScroll() {
        currentX = scroller.getCurrX();
        // While the animation runs, each frame scrolls and posts another invalidate, which leads
        // to the next computeScroll.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Obtained lazily for each gesture and recycled on ACTION_UP.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touching during an animation freezes the content where it is, so the finger
                // picks it up mid-scroll.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls the content toward later
                // pages.
                int deltaX = (int) (lastX - x);
                final int currentScrollX = getScrollX();
                // Past the first or last page the drag is cut to a quarter: 20 px of finger travel
                // moves 5 px, truncated by integer division.
                if (deltaX < 0 && currentPage == 0 && currentScrollX <= 0) {
                    // Pull to first page
                    deltaX /= 4;
                } else if (deltaX > 0 && currentPage == getChildCount() - 1 && currentScrollX >= getChildAt(currentPage).getMeasuredWidth() * (getChildCount() - 1)) {
                    // Pull to last page
                    deltaX /= 4;
                }
                // lastX may still be the down point recorded while intercepting, so the first move
                // also covers the travel made before the drag began.
                lastX = x;
                // Scroll to follow the motion event
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker vt = velocityTracker;
                // Velocity in pixels per second; above 300 to the right goes back a page, below
                // -300 goes forward, anything slower snaps to the nearest page.
                vt.computeCurrentVelocity(1000);
                final int velocityX = (int) vt.getXVelocity();
                if (velocityX > 300 && currentPage > 0) {
                    // Fling hard enough to move left
                    scrollToPageAndNotify(currentPage - 1);
                } else if (velocityX < -300 && currentPage < getChildCount() - 1) {
                    // Fling hard enough to move right
                    scrollToPageAndNotify(currentPage + 1);
                } else {
                    snapToPage();
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                dragging = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
        }
        // Every event that reaches this view is consumed.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Once a drag has begun, every move goes to onTouchEvent without rechecking.
        if ((action == MotionEvent.ACTION_MOVE) && (dragging != 0)) {
            return true;
        }

        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastX = x;
                lastY = y;
                // A touch landing during an animation is taken at once, so the children never see
                // it.
                dragging = scroller.isFinished() ? 0 : 1;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, because lastX and lastY are not updated here while
                // moving.
                final int xDiff = (int) Math.abs(lastX - x);
                final int yDiff = (int) Math.abs(lastY - y);
                // With no vertical travel, 10 px of horizontal travel starts a drag.
                if (yDiff == 0) {
                    if (xDiff >= 10) {
                        dragging = 1;
                        break;
                    }
                } else {
                    // Otherwise the move must be mostly horizontal by integer ratio: xDiff 30 and
                    // yDiff 10 give 3 and start a drag, while 29 and 10 give 2 and do not.
                    if (xDiff >= 10 && yDiff >= 10 && (xDiff / yDiff) >= 3) {
                        dragging = 1;
                        break;
                    }
                }

        /*
         * The only time we want to intercept motion events is if we are in the
         * drag mode.
         */
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The gesture is over, so later events go to the children again.
                dragging = 0;
                break;
        }
        return dragging != 0;
    }
}
