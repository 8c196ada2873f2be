// Stand-in for com.bigkoo:convenientbanner (not served here): a ViewPager carousel of pages built by Holders,
// with dot indicators, timed turning and a page click listener.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

    public enum PageIndicatorAlign {CENTER_HORIZONTAL}

    private final ViewPager mPager;
    private final LinearLayout mIndicators;
    private OnItemClickListener mOnItemClickListener;
    private long mTurningTime;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            int count = mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
            if (count > 1) {
                // Going from the last page back to page 0 scrolls back across every page, whereas
                // the library's looping pager moves straight on to the first page.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count);
            }
            postDelayed(this, mTurningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicators = new LinearLayout(context);
        int pad = dp(8);
        mIndicators.setPadding(pad, pad, pad, pad);
        addView(mIndicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mIndicators.getChildCount(); i++) {
                    mIndicators.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    /** Shows one page per item of datas, each made by a new holder from creator. */
    public ConvenientBanner<T> setPages(final CBViewHolderCreator creator, final List<T> datas) {
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, final int position) {
                Holder<T> holder = (Holder<T>) creator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, datas.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // One dot per item is always built here, drawn as white ovals, whereas the library shows
        // no dots until setPageIndicator is given drawables.
        mIndicators.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            View dot = new View(getContext());
            dot.setBackground(dotDrawable());
            dot.setSelected(i == 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            mIndicators.addView(dot, lp);
        }
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    /**
     * align is ignored: the dots always go to the bottom centre, whereas the library's enum also
     * offers left and right alignment.
     */
    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) mIndicators.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mIndicators.requestLayout();
        return this;
    }

    /** Moves to the next page every turningTime ms (after the last page comes the first) until stopTurning. */
    public ConvenientBanner<T> startTurning(long turningTime) {
        removeCallbacks(mTurn);
        mTurningTime = turningTime;
        postDelayed(mTurn, turningTime);
        return this;
    }

    public void stopTurning() {
        removeCallbacks(mTurn);
    }

    private StateListDrawable dotDrawable() {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_selected}, oval(0xFFFFFFFF));
        d.addState(new int[0], oval(0x88FFFFFF));
        return d;
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.OVAL);
        g.setColor(color);
        return g;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }
}
