// Stand-in for android-wheel's kankan.wheel.widget.OnWheelScrollListener (not served by any registry): called when a drag on the wheel starts and ends.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
