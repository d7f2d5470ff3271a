/*
 * Shows text wrapped to the view width and, when the wrapped text is taller than the view, starts
 * a handler-driven scroll. Each measure pass sizes the width, rewraps the text through layoutLines
 * and wrapLine, sets contentHeight from the line count, and then starts or stops scrolling by
 * comparing that height with the measured height. onDraw places each line at scrollOffset plus its
 * row position and draws extra copies one contentHeight away, so lines leaving one edge show again
 * at the other.
 */
package com.brimenia.comic;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.NoOpScrollHandler;
import unnamed.ScrollHandler;

/**
 * 把文本按宽度拆成多行，文本高度超过控件高度时启动滚动。
 */

public class ScrollTextView extends TextView {
    /**
     * Text that is wrapped; an empty string yields no lines, so nothing is drawn and contentHeight
     * is just the vertical padding.
     */
    String text = "";
    /**
     * Wrapped lines rebuilt by layoutLines on every height measure; it is null until the first
     * measure, and onDraw reads it.
     */
    ArrayList lines;
    /**
     * -1 after an AT_MOST measure, the spec size after an EXACTLY measure.
     */
    private int measuredWidth = -1;
    /**
     * Same -1 or EXACTLY rule as measuredWidth; onDraw only uses a wrap threshold when this is not
     * -1.
     */
    private int measuredHeight = -1;
    public Handler scrollHandler;
    Handler noOpHandler = new NoOpScrollHandler(this);
    /**
     * Guards startScroll and stopScroll so repeated calls neither queue a second message 0 nor
     * remove one twice.
     */
    boolean scrolling = false;


    /**
     * Added to every line's baseline in onDraw; setText and onMeasure put it back to 0.
     */
    public float scrollOffset;  // scroll high
    /**
     * Line count times line height plus top and bottom padding, set in measureHeight and used by
     * onDraw as the wrap distance.
     */
    public float contentHeight = 0; // The height of the total text content
    public int scrollDelay = 10;
    public float scrollSpeed = 0.25f;

    float baseOffset = 0;
    public float extraTop = 0, extraBottom = 0;


    public ScrollTextView(Context context) {
        super(context);
        initScrollHandler();
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollHandler();
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollHandler();
    }

    /**
     * @param text 需要显示的文本
     */
    public void setText(String text) {
        // Only the stored string changes; the new lines come from the measure pass that
        // resetScroll requests.
        this.text = text;
        resetScroll();
    }

    /**
     * @validate reset scroll
     */
    private void resetScroll() {
        requestLayout();
        invalidate();
        scrollOffset = 0;
    }

    void initScrollHandler() {
        scrollHandler = new ScrollHandler(this);
    }

    /**
     * @validate start scroll
     */
    public void startScroll() {
        if (scrolling) {
            return;
        }
        // Message 0 is the one stopScroll removes, so both methods must keep using the same what
        // value.
        scrollHandler.sendEmptyMessage(0);
        scrolling = true;
    }

    /**
     * @validate Stop scroll
     */
    public void stopScroll() {
        if (!scrolling) {
            return;
        }
        scrollHandler.removeMessages(0);
        scrolling = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(width, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Content taller than the view scrolls: three lines of 40 px plus 10 px padding top and
        // bottom give 140, which exceeds a height of 100 and calls startScroll.
        scrollOffset = 0;
        if (height < contentHeight) {
            startScroll();
        } else {
            stopScroll();
        }
    }

    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (mode == MeasureSpec.AT_MOST) {
            // AT_MOST takes the single-line width of the whole text, rounded, capped by the spec:
            // text measuring 250.4 px under a 200 px limit gives 200.
            size = Math.min((int) Math.rint(getPaint().measureText(text)), size);
            measuredWidth = -1;
        }
        if (mode == MeasureSpec.EXACTLY) {
            measuredWidth = size;
        }
        return size;
    }

    private int measureHeight(int width, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // Lines must be wrapped before contentHeight is computed, because that height comes from
        // the line count.
        layoutLines(width);
        contentHeight = lines.size() * getLineHeight() + getPaddingBottom() + getPaddingTop();
        if (mode == MeasureSpec.AT_MOST) {
            // AT_MOST shrinks to the content height; in UNSPECIFIED mode the spec size is kept and
            // measuredHeight is left as it was.
            size = (int) Math.min(contentHeight, size);
            measuredHeight = -1;
        } else if (mode == MeasureSpec.EXACTLY) {
            measuredHeight = size;
        }
        return size;
    }

    boolean isWordStart(String text, int offset) {
        // A word starts at offset 0 or right after a space; only there does wrapLine try to take a
        // whole word.
        return (offset == 0) ? true : (text.charAt(offset - 1) == ' ');
    }

    /**
     * @param width 显示的宽度
     * @param text  需要显示的文码
     * @return The text that will be truncated and displayed after satisfying the width
     */
    private String wrapLine(int width, String text) {
        // line keeps the pieces that fit; buffer also holds the piece being tried, so it is
        // measured before it is accepted.
        StringBuffer line = new StringBuffer();
        StringBuffer buffer = new StringBuffer();
        String key;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String next = "";
            if (!isCjk(c)) {
                int space = -1;
                // At a word start with a space somewhere ahead, the piece is the word plus its
                // trailing space; the last word has no space after it and is taken one character
                // at a time.
                if (isWordStart(text, i) && (space = findSpace(i, text)) > -1) {
                    next = text.substring(i, space);
                    key = next + " ";
                    // A word that is wider than the whole line even on its own is broken into
                    // single characters.
                    if (getPaint().measureText(key) > width) {
                        next = c + "";
                    } else {
                        // Jumps to the space; the loop's increment then moves past it, since the
                        // space is already in key.
                        i = space;
                        next = key;
                    }
                } else {
                    next = c + "";
                }
            } else {
                next = c + "";
            }
            buffer.append(next);
            key = buffer.toString();
            // The first piece that overflows ends the line, so for "ab cd" with room for "ab "
            // only, the line is "ab " and "cd" is left for the next call.
            if (getPaint().measureText(buffer.toString()) <= width) {
                line.append(next);
            } else {
                break;
            }
        }
        return line.toString();
    }

    int findSpace(int start, String text) {
        // Scans from start inclusive and returns the first space index, or -1 when there is none.
        int col = start;
        while (col < text.length()) {
            if (text.charAt(col) == ' ') {
                return col;
            }
            col++;
        }
        return -1;
    }

    public void layoutLines(int width) {
        lines = new ArrayList();
        String ltext = text;
        while (!ltext.equals("")) {
            String line = wrapLine(width, ltext);
            // An empty line means not even one character fits; without this break the loop would
            // never shrink ltext.
            if (line.length() == 0) {
                // width too narrow for even one character
                break;
            }
            lines.add(line);
            // The returned line is a prefix of ltext, so cutting off its length leaves exactly the
            // unwrapped remainder.
            ltext = ltext.substring(line.length(), ltext.length());
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float paddingX = getPaddingLeft();
        float x = paddingX;
        float startOffset = getPaddingTop();
        float lineHeight = getLineHeight();
        float textHeight = getPaint().getTextSize();
        for (int currentOffset = 0; currentOffset < lines.size(); currentOffset++) {
            // Baseline of a line: scrollOffset plus its row times line height plus text size, with
            // no top padding added.
            float offset = (scrollOffset + (lineHeight * currentOffset + textHeight));
            float topThreshold = 0;
            if (measuredHeight > -1) {
                // With an EXACTLY height of 100 and content of 140, the threshold is -40; for
                // content that fits it stays 0.
                topThreshold = Math.min(0, measuredHeight - contentHeight);
            }

            if (offset < topThreshold) {
                // A line scrolled above the threshold is moved one content height down, onto the
                // wrapped copy.
                offset = offset + contentHeight;
            } else if (offset >= topThreshold && offset < topThreshold + textHeight) {
                // A line just inside the top band also gets a copy one content height lower, so
                // the start of the text is visible below the end.
                canvas.drawText((String) lines.get(currentOffset), x, offset + contentHeight, getPaint());
            }
            if (offset >= contentHeight) {
                // A line at or past contentHeight is drawn there and again one content height
                // higher.
                canvas.drawText((String) lines.get(currentOffset), x, offset, getPaint());
                offset = offset - contentHeight;
            }
            canvas.drawText((String) lines.get(currentOffset), x, offset, getPaint());
        }
    }

    private final static boolean isCjk(char c) {
        // Characters in these blocks, including general punctuation and fullwidth forms, are
        // always wrapped one at a time and never grouped as words.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
    }
}
