// Stand-in for kankan android-wheel (not served here): supplies a WheelView's rows as centred texts; subclasses give
// the count and the text of each item.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

    private final Context mContext;
    private int mTextSize = 24;

    protected AbstractWheelTextAdapter(Context context) {
        mContext = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** Text size in sp. */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    /** The row for item index; an index outside the items gives an empty row of the same height. */
    public View getItem(int index) {
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        view.setTextColor(0xFF333333);
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
        return view;
    }
}
