package com.obtalio.lib.widget.pageview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The last row of a paged list: empty while Idle, a spinner while Loading, and a line of text at
 * the end of the list or after a network error.
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Idle, TheEnd, Loading, NetWorkError
    }

    private State mState;
    private final ProgressBar mProgress;
    private final TextView mText;

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The padding keeps the row visible even when Idle, so reaching the bottom is noticed.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mText = new TextView(context);
        addView(mProgress);
        addView(mText);
        setState(State.Idle);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        mProgress.setVisibility(state == State.Loading ? VISIBLE : GONE);
        mText.setVisibility(state == State.Idle ? GONE : VISIBLE);
        switch (state) {
            case Loading:
                mText.setText("加载中...");
                break;
            case TheEnd:
                mText.setText("没有更多了");
                break;
            case NetWorkError:
                mText.setText("网络错误");
                break;
            default:
                mText.setText("");
        }
    }
}
