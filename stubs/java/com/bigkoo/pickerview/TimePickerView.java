// Stand-in for com.bigkoo:pickerview (not served here): a date picker popup (the platform DatePickerDialog)
// limited to a range of years, reporting the picked date to an OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {YEAR_MONTH_DAY}

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context mContext;
    private CharSequence mTitle;
    private int mStartYear;
    private int mEndYear;
    private Date mTime = new Date();
    private boolean mCancelable = true;
    private OnTimeSelectListener mListener;

    /**
     * type is ignored: the platform dialog always asks for year, month and day, which is what
     * YEAR_MONTH_DAY asks of the library.
     */
    public TimePickerView(Context context, Type type) {
        mContext = context;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    /** Only dates from 1 Jan startYear to 31 Dec endYear can be picked. */
    public void setRange(int startYear, int endYear) {
        mStartYear = startYear;
        mEndYear = endYear;
    }

    public void setTime(Date date) {
        mTime = date;
    }

    /** The platform picker does not wrap around, so this has no effect. */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        Calendar c = Calendar.getInstance();
        c.setTime(mTime);
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (mListener != null) {
                    Calendar picked = Calendar.getInstance();
                    picked.clear();
                    picked.set(year, month, dayOfMonth);
                    mListener.onTimeSelect(picked.getTime());
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (mStartYear != 0 || mEndYear != 0) {
            Calendar bound = Calendar.getInstance();
            bound.clear();
            bound.set(mStartYear, Calendar.JANUARY, 1);
            dialog.getDatePicker().setMinDate(bound.getTimeInMillis());
            bound.set(mEndYear, Calendar.DECEMBER, 31);
            dialog.getDatePicker().setMaxDate(bound.getTimeInMillis());
        }
        dialog.setTitle(mTitle);
        dialog.setCancelable(mCancelable);
        dialog.show();
    }
}
