/*
 * Tracks the paging position for a list that loads pages on demand, using two phases. A
 * pageDownStart, pageUpStart or pageToStart call checks the target, records it with a state and
 * notifies the listener. The caller then reports pageComplete to commit the move or pageFailed to
 * drop it. In single mode only the current page moves. In multiple mode the loaded range from
 * mFirst to mEnd grows by one page at either edge, and a page-to move collapses it to one page.
 */
package com.alritro.machao.common.pagemanager;

import android.content.Context;

public class Page {

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTIPLE = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PAGE_DOWN = 1;
    public static final int STATE_PAGE_UP = 2;
    public static final int STATE_PAGE_TO = 3;
    private int mMode = MODE_SINGLE;
    private int mCurrentState = STATE_IDLE;
    private int mCurrent;
    /**
     * Edges of the loaded range in multiple mode; init sets both to the starting page, and only
     * completed moves change them.
     */
    private int mFirst;
    private int mEnd;
    /**
     * Page of the pending move; reset to 0 whenever a move completes or fails.
     */
    private int mTarget = 0;
    /**
     * Highest valid page, inclusive: targets up to and including mTotal pass the checks.
     */
    private int mTotal;

    private PageChangeListener mPageChangeListener;
    private Context mContext;

    public Page(Context context) {
        mContext = context;
    }

    public interface PageChangeListener {
        public void onPageChage(int mode, int state, int current, int target);
    }

    /**
     * With no known total the bound is Integer.MAX_VALUE, so paging down is effectively never
     * refused.
     */
    public void init() {
        try {
            init(0, Integer.MAX_VALUE, MODE_SINGLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An invalid mode is caught and printed, leaving every field unchanged.
     */
    public void init(int mode) {
        try {
            init(0, Integer.MAX_VALUE, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mode is validated before any field is written, so a rejected call changes nothing.
     */
    public void init(int current, int total, int mode) throws Exception {
        if (mode != MODE_SINGLE && mode != MODE_MULTIPLE) {
            throw new Exception("page mode only can be MODE_SINGLE or MODE_MULTIPLE  ");
        }

        this.mMode = mode;
        this.mCurrent = current;
        this.mTotal = total;
        this.mFirst = current;
        this.mEnd = current;
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        if (listener == null) {
            return;
        }
        this.mPageChangeListener = listener;
    }

    /**
     * Negative totals are ignored; lowering the total does not clamp the current page or the
     * range.
     */
    public void setTotal(int total) {
        if (total < 0) {
            return;
        }
        this.mTotal = total;
    }

    public int getCurrent() {
        return this.mCurrent;
    }

    public int getTotal() {
        return this.mTotal;
    }

    public int getFirst() {
        return this.mFirst;
    }

    public int getEnd() {
        return this.mEnd;
    }

    public int getTarget() {
        return this.mTarget;
    }

    public int getState() {
        return this.mCurrentState;
    }

    public void setCurrent(int current) {
        setCurrent(current, true);
    }

    /**
     * Negatives are ignored. A page past mTotal either raises the total to that page (expand) or
     * is dropped with a console message. mFirst and mEnd are never updated here.
     */
    public void setCurrent(int current, boolean expand) {
        if (current < 0) {
            return;
        } else if (current > this.mTotal) {
            if (expand) {
                this.mTotal = current;
                this.mCurrent = current;
            } else {
                System.out.println("page > mTotal !");
            }
        } else {
            this.mCurrent = current;
        }
    }

    /**
     * Multiple mode targets one past mEnd, single mode one past mCurrent. For example, with range
     * 2..4 and current 3, the target is 5 in multiple mode and 4 in single mode. If the target
     * fails isTargetLegal, it returns false with no state change.
     */
    public boolean pageDownStart() {
        if (!isTargetLegal(mMode == MODE_MULTIPLE ? mEnd + 1 : mCurrent + 1)) {
            return false;
        }
        switch (mMode) {
            case MODE_SINGLE: {
                mTarget = mCurrent + 1;
            }
            break;
            case MODE_MULTIPLE: {
                mTarget = mEnd + 1;
            }
            break;
        }
        mCurrentState = STATE_PAGE_DOWN;
        if(mPageChangeListener != null) {
            mPageChangeListener.onPageChage(mMode, mCurrentState, mCurrent, mTarget);
        }
        return true;
    }

    /**
     * Mirror of pageDownStart: multiple mode targets one before mFirst, single mode one before
     * mCurrent. For example, range 2..4 with current 3 gives 1 and 2 respectively.
     */
    public boolean pageUpStart() {
        if (!isTargetLegal(mMode == MODE_MULTIPLE ? mFirst - 1 : mCurrent - 1)) {
            return false;
        }
        switch (mMode) {
            case MODE_SINGLE: {
                mTarget = mCurrent - 1;
            }
            break;
            case MODE_MULTIPLE: {
                mTarget = mFirst - 1;
            }
            break;
        }
        mCurrentState = STATE_PAGE_UP;
        if(mPageChangeListener != null) {
            mPageChangeListener.onPageChage(mMode, mCurrentState, mCurrent, mTarget);
        }
        return true;
    }

    /**
     * Accepts any page from 0 to mTotal in either mode, with no adjacency rule.
     */
    public boolean pageToStart(int target) {
        if (target < 0) {
            return false;
        } else if (target > this.mTotal) {
            return false;
        }

        mTarget = target;
        mCurrentState = STATE_PAGE_TO;
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChage(mMode, mCurrentState, mCurrent, mTarget);
        }
        return true;
    }

    /**
     * Commits the pending move chosen by the state, then clears mTarget. With nothing pending it
     * returns false, so a second call commits nothing.
     */
    public boolean pageComplete() {
        boolean result = false;
        switch (mCurrentState) {
            case STATE_PAGE_DOWN: {
                result = pageDownComplete();
            }
            break;
            case STATE_PAGE_UP: {
                result = pageUpComplete();
            }
            break;
            case STATE_PAGE_TO: {
                result = pageToComplete(mTarget);
            }
            break;
            default: {
                mCurrentState = STATE_IDLE;
            }
            result = false;
        }
        mTarget = 0;

        return result;
    }

    /**
     * Drops the pending move; the page and range fields stay as they were.
     */
    public void pageFailed() {
        mTarget = 0;
        mCurrentState = STATE_IDLE;
    }

    /**
     * Returns 1 for a page at or beyond either edge of the loaded range and 0 for one strictly
     * inside. For example, with range 2..5, pages 2 and 7 give 1 and 3 gives 0.
     */
    public int isLegal(int page) {
        if (page <= mFirst) {
            return 1;
        }
        if (page >= mEnd) {
            return 1;
        }
        return 0;
    }

    /**
     * Single mode accepts 0..mTotal. Multiple mode accepts any page within mFirst..mEnd plus
     * exactly one page past either edge, if it stays within 0..mTotal. For example, range 2..4
     * with total 10 accepts 1 through 5 but not 0 or 6.
     */
    public boolean isTargetLegal(int target) {
        boolean result = false;
        switch (mMode) {
            case MODE_SINGLE: {
                if (target < 0) {
                    return false;
                }
                result = target <= mTotal;

            }
            break;
            case MODE_MULTIPLE: {
                if (target < this.mFirst) {
                    if (target == this.mFirst - 1 && this.mFirst - 1 >= 0) {
                        return true;
                    } else {
                        result = false;
                    }
                } else if (target > this.mEnd) {
                    if (target == this.mEnd + 1 && this.mEnd + 1 <= this.mTotal) {
                        return true;
                    } else {
                        result = false;
                    }
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Single mode steps the current page by one rather than reading mTarget; multiple mode extends
     * mEnd to the target and makes it current.
     */
    private boolean pageDownComplete() {
        if (mMode != MODE_MULTIPLE) {
            mCurrent++;
        } else {
            mEnd = mTarget;
            mCurrent = mTarget;
        }
        mCurrentState = STATE_IDLE;
        return true;
    }

    /**
     * Single mode steps back by one; multiple mode moves mFirst down to the target and makes it
     * current.
     */
    private boolean pageUpComplete() {
        if (mMode != MODE_MULTIPLE) {
            mCurrent--;
        } else {
            mFirst = mTarget;
            mCurrent = mTarget;
        }
        mCurrentState = STATE_IDLE;
        return true;
    }

    /**
     * Collapses the range to the target page in both modes.
     */
    private boolean pageToComplete(int target) {
        this.mFirst = target;
        this.mEnd = target;
        this.mCurrent = target;
        mCurrentState = STATE_IDLE;
        return true;
    }

}
