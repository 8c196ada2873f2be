// Stand-in for kankan android-wheel (not served here): told when a finger starts and stops scrolling a WheelView.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
