package com.altara.genshang.wheelview;

/**
 * Told when the user starts scrolling a wheel and when it has settled on an item.
 */
public interface OnWheelScrollListener {
    /**
     * Called once per scroll, when a drag passes the touch slop.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Called once currentItem is final and the offset is 0.
     */
    void onScrollingFinished(WheelView wheel);
}
