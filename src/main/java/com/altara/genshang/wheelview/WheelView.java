/*
 * Positions are tracked as currentItem plus a pixel offset. doScroll turns each whole item of
 * offset into a change of currentItem. A drag feeds finger deltas straight into doScroll. On
 * release, a fast fling runs a Scroller whose frames the animator feeds into doScroll; when the
 * fling ends, justify starts a short snap animation. settle then zeroes the offset and fires
 * onScrollingFinished. A touch during any animation stops it at once.
 */
package com.altara.genshang.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.altara.genshang.R;
import com.altara.genshang.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of numbers: draws the visible items around the current one, scrolls by drag
 * and fling, then settles on the item nearest the centre band. Scrolling listeners hear
 * onScrollingStarted when a drag begins and onScrollingFinished once the wheel has settled.
 */
public class WheelView extends View {

    /**
     * Milliseconds the snap to the nearest item takes.
     */
    private static final int JUSTIFY_DURATION = 200;

    private NumericWheelAdapter adapter;
    /**
     * Index drawn at the centre when offset is 0; every doScroll, settle and setCurrentItem leaves
     * it within 0..count-1.
     */
    private int currentItem;
    /**
     * Sets both the measured height and how many rows onDraw paints.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    /** Pixels the items are moved down from their rest position; kept within one item. */
    private float offset;

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int selectedColor;
    private final int normalColor;
    /**
     * Height of one row; at density 2 the 36 dp come to 72 px.
     */
    private final int itemHeight;
    private final int touchSlop;
    private final int minFling;
    private final Scroller scroller;

    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * True from startScrolling to finishScrolling, so listeners hear each start and finish only
     * once per scroll.
     */
    private boolean scrolling;
    /**
     * Marks that the running Scroller is a snap animation, so when it ends the animator settles
     * instead of snapping again.
     */
    private boolean justifying;
    /**
     * The Scroller reports absolute positions from 0, so the animator keeps the last one and
     * passes only the difference to doScroll.
     */
    private int lastScrollerY;

    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // While the Scroller still moves, the animator runs again next frame. When a snap
            // ends, the wheel settles and listeners are told. When a fling ends, a snap begins.
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (justifying) {
                justifying = false;
                settle();
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (36 * density);
        // scaledDensity makes the 15 sp text follow the user's font-size setting.
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedColor = getResources().getColor(R.color.color_1fbad1);
        normalColor = getResources().getColor(R.color.text_main);
        linePaint.setColor(getResources().getColor(R.color.color_1fbad1));
        linePaint.setStrokeWidth(density);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFling = configuration.getScaledMinimumFlingVelocity();
        scroller = new Scroller(context);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        int count = itemsCount();
        if (currentItem >= count) {
            // Keeps the selection inside a new adapter: index 40 with a new 30-item adapter
            // becomes 29, and an empty adapter gives 0.
            currentItem = Math.max(0, count - 1);
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Shows the item at once. An index out of range wraps on a cyclic wheel and is ignored
     * otherwise.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // On a cyclic wheel, for example, -1 with 12 items becomes 11.
            index = wrap(index, count);
        }
        // Any fling or snap is stopped and the offset cleared, so the item appears at rest at
        // once; finishScrolling tells listeners only if a scroll was in progress.
        removeCallbacks(animator);
        scroller.forceFinished(true);
        justifying = false;
        offset = 0;
        currentItem = index;
        invalidate();
        finishScrolling();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        // Java's % keeps the sign of the dividend, so -1 % 12 is -1, and adding count brings it to
        // 11.
        index %= count;
        return index < 0 ? index + count : index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (64 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        // Fits visibleItems rows plus padding, e.g. 5 × 72 = 360 px at density 2; resolveSize
        // still honours an exact or at-most spec from the parent.
        int height = resolveSize(visibleItems * itemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two lines bound the centre band, one row tall, that marks the selected item.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this shift puts the text's vertical middle
        // on y.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // One extra row is drawn on each side so a row sliding in from the edge appears during a
        // scroll; visibleItems 5 gives half 3, rows -3..3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            float distance = Math.abs(y - centerY);
            // Only the row within half a row of the centre gets the selected colour.
            textPaint.setColor(distance < itemHeight / 2f ? selectedColor : normalColor);
            // Alpha falls linearly with distance, down to 15%; with centreY 180 and rows of 72, a
            // row 72 px away gets 1 − 72/252 ≈ 0.71, alpha 182. The max guards against a zero
            // divisor.
            float fade = 1f - distance / Math.max(1f, centerY + itemHeight);
            textPaint.setAlpha((int) (255 * Math.max(0.15f, fade)));
            canvas.drawText(adapter.getItemText(index), centerX, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the vertical gesture over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch halts any fling or snap where it is.
                removeCallbacks(animator);
                scroller.forceFinished(true);
                justifying = false;
                downY = lastY = event.getY();
                // A wheel caught while still moving goes on being dragged.
                dragging = scrolling;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // The drag starts only once the finger passes the touch slop, so a tap does not
                // move the wheel; startScrolling tells listeners once.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    startScrolling();
                }
                if (dragging) {
                    // Moving the finger down makes the offset grow, which brings earlier items to
                    // the centre.
                    doScroll(y - lastY);
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    // A cancel never flings, and a release slower than the platform's minimum
                    // fling speed just snaps.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFling) {
                        lastScrollerY = 0;
                        // The fling starts at 0 with the release velocity; the animator turns its
                        // positions into deltas for doScroll.
                        scroller.fling(0, 0, 0, (int) velocity, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                        postOnAnimation(animator);
                    } else {
                        justify();
                    }
                }
                dragging = false;
                // The tracker is returned at the end of each gesture, and the next touch obtains a
                // new one.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * Moves the items by delta pixels; every whole item moved changes the current item.
     */
    private void doScroll(float delta) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        offset += delta;
        // The cast truncates toward zero, so shift counts whole rows either way: offset 80 with 72
        // px rows gives shift 1, the item index drops by 1 and the offset becomes 8; offset -150
        // gives shift -2 and leaves -6.
        int shift = (int) (offset / itemHeight);
        if (shift != 0) {
            int pos = currentItem - shift;
            if (cyclic) {
                pos = wrap(pos, count);
            } else if (pos < 0) {
                shift = currentItem;
                pos = 0;
            } else if (pos >= count) {
                shift = currentItem - (count - 1);
                pos = count - 1;
            }
            offset -= shift * itemHeight;
            currentItem = pos;
        }
        if (!cyclic) {
            // At either end, the rows can be pulled at most half a row past their rest position,
            // 36 px with 72 px rows.
            float limit = itemHeight / 2f;
            if (currentItem == 0 && offset > limit) {
                offset = limit;
            }
            if (currentItem == count - 1 && offset < -limit) {
                offset = -limit;
            }
        }
        invalidate();
    }

    /** Whole items still to move so the nearest item sits in the centre band. */
    private int nearestShift() {
        // Rounds to the nearest row: offset 40 of 72 gives 1, offset 30 gives 0.
        int shift = Math.round(offset / itemHeight);
        int pos = currentItem - shift;
        // On a non-cyclic wheel, a shift that would pass an end is dropped; index 0 with offset 36
        // rounds to 1 but stays put.
        if (!cyclic && (pos < 0 || pos >= itemsCount())) {
            shift = 0;
        }
        return shift;
    }

    private void justify() {
        // Pixels still to scroll: with offset 40 and shift 1, that is 72 − 40 = 32 px further
        // down; with offset 30, it is −30 back.
        int distance = Math.round(nearestShift() * itemHeight - offset);
        if (distance == 0) {
            settle();
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollerY = 0;
        // The animator passes this motion through doScroll, which updates currentItem as whole
        // rows are crossed.
        scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        postOnAnimation(animator);
    }

    private void settle() {
        int count = itemsCount();
        if (count > 0) {
            // Takes up any leftover rounding, after a snap or when justify found nothing to do, so
            // the wheel ends with offset 0.
            int pos = currentItem - nearestShift();
            currentItem = cyclic ? wrap(pos, count) : pos;
        }
        offset = 0;
        invalidate();
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            // The listeners are iterated over a copy, so one may add or remove listeners during
            // its callback.
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so no frame runs on a detached view.
        removeCallbacks(animator);
        super.onDetachedFromWindow();
    }
}
