/*
 * Draws a corner ribbon: a diagonal line across the view, stroked at the tag width in the
 * background color, with the tag text written along it. The orientation, width, colors, text and
 * size come from attributes at inflation, and setters change them and call invalidate. Each onDraw
 * rebuilds the line from the measured size through setupPath. LEFT_TOP, which is 0 and the
 * default, runs bottom-left to top-right, and RIGHT_TOP runs top-left to bottom-right; both extend
 * past the edges so the thick stroke covers the corner.
 */
package com.obtalio.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

// 角标组件
public class RotateTagTextView extends View {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;

    private static final int DEFAULT_TAG_BACKGROUND_COLOR = 0x9F27CDC0;
    private static final int DEFAULT_TAG_TEXT_COLOR = 0xffffffff;
    /**
     * These defaults are in dp and go through dp2px, so text size too scales by density only.
     */
    private static final int DEFAULT_TAG_TEXT_SIZE = 15; // 15dp
    private static final int DEFAULT_TAG_WIDTH = 24; // 24dp

    private Paint mPaint;
    private Paint mTextPaint;
    private PointF startPoint;
    private PointF endPoint;
    private Path mPath;

    private Context mContext;
    /**
     * Only LEFT_TOP or RIGHT_TOP place the line; any other value leaves the endpoints from the
     * last draw, which are (0,0) before any draw.
     */
    private int mTagOrientation; // 角标的方向
    private String mTagText;
    private int mTagTextSize;
    private int mTagTextColor;
    private Rect mTagTextBound;
    private int mTagBackgroundColor;
    /**
     * Stroke width in pixels, while getTagWidth and setTagWidth work in dp.
     */
    private float mTagWidth;

    public RotateTagTextView(final Context context) {
        this(context, null);
    }

    public RotateTagTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateTagTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before the attribute reads below, whose defaults call dp2px through this
        // field.
        this.mContext = context;
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.RotateTagTextView, defStyleAttr, 0);

        mTagOrientation = typedArray.getInteger(R.styleable.RotateTagTextView_tag_orientation, 0);
        mTagWidth = typedArray.getDimensionPixelSize(
                R.styleable.RotateTagTextView_tag_width, dp2px(DEFAULT_TAG_WIDTH));
        mTagBackgroundColor = typedArray.getColor(
                R.styleable.RotateTagTextView_tag_background_color, DEFAULT_TAG_BACKGROUND_COLOR);
        mTagText = typedArray.getString(R.styleable.RotateTagTextView_tag_text);
        mTagTextSize = typedArray.getDimensionPixelSize(
                R.styleable.RotateTagTextView_tag_textSize, dp2px(DEFAULT_TAG_TEXT_SIZE));
        mTagTextColor = typedArray.getColor(
                R.styleable.RotateTagTextView_tag_textColor, DEFAULT_TAG_TEXT_COLOR);
        typedArray.recycle();

        // A null or empty text becomes "", so onDraw can call length and measure the bounds
        // without a null check.
        if (TextUtils.isEmpty(mTagText)) {
            mTagText = ""; // 默认为空.
        }

        mPaint = new Paint();
        mPath = new Path();
        mTextPaint = new Paint();
        mTagTextBound = new Rect();
        startPoint = new PointF();
        endPoint = new PointF();
    }

    public RotateTagTextView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public void setTagTextSize(final int tagTextSize) {
        // Takes dp and stores pixels, so getTagTextSize returns pixels; 15 at density 2 reads back
        // as 30.
        this.mTagTextSize = dp2px(tagTextSize);
        invalidate();
    }

    public int getTagTextSize() {
        return mTagTextSize;
    }

    public int getTagTextColor() {
        return mTagTextColor;
    }

    public void setTagTextColor(final int tagTextColor) {
        if (this.mTagTextColor == tagTextColor) {
            return;
        }

        this.mTagTextColor = tagTextColor;
        invalidate();
    }

    public String getTagText() {
        return mTagText;
    }

    public void setTagText(String tagText) {
        // tagText must not be null, because equals is called on it; the same text skips the
        // redraw.
        if (tagText.equals(this.mTagText)) {
            return;
        }

        this.mTagText = tagText;
        invalidate();
    }

    public void setTagBackgroundColor(final int tagBackgroundColor) {
        if (this.mTagBackgroundColor == tagBackgroundColor) {
            return;
        }

        this.mTagBackgroundColor = tagBackgroundColor;
        invalidate();
    }

    public int getTagBackgroundColor() {
        return mTagBackgroundColor;
    }

    /**
     * dp
     * */
    public int getTagWidth() {
        // Rounds the stored pixels back to dp: at density 2.75, 24 dp is stored as 66 px (66.5
        // cut) and reads back as 24 (24.5 cut).
        return px2dp(mTagWidth);
    }

    /**
     * dp
     * */
    public void setTagWidth(int tagWidth) {
        mTagWidth = dp2px(tagWidth);
        invalidate();
    }

    public void setTagOrientation(int mTagOrientation) {
        if (mTagOrientation == this.mTagOrientation) {
            return;
        }

        this.mTagOrientation = mTagOrientation;
        invalidate();
    }

    public int getTagOrientation() {
        return mTagOrientation;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // A zero or negative width, for example from the attribute, draws neither the ribbon nor
        // the text.
        if (mTagWidth <= 0) {
            return;
        }

        setupPath();

        // 1. 画背景
        // 注意是 STROKE 的颜色
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mTagBackgroundColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // SQUARE caps add half the stroke width beyond each end, on top of the endpoint offsets
        // from setupPath.
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStrokeWidth(mTagWidth);
        canvas.drawPath(mPath, mPaint);

        // 2. 画 text
        mTextPaint.setColor(mTagTextColor);
        mTextPaint.setTextSize(mTagTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.getTextBounds(mTagText, 0, mTagText.length(), mTagTextBound);
        final double hypotenuse = Math.sqrt(getMeasuredHeight() * getMeasuredHeight() + getMeasuredWidth() * getMeasuredWidth());
        final float startXoffset = (float) (hypotenuse * mTagWidth / getMeasuredWidth());
        final double hypotenuse2 = Math.sqrt(getMeasuredHeight() * getMeasuredHeight() + getMeasuredWidth() * getMeasuredWidth());
        final float startYoffset = (float) (hypotenuse2 * mTagWidth / getMeasuredHeight());
        // len is half the path length, because both orientations span W + startYoffset/2 across
        // and H + startXoffset/2 down. For W = H = 100 and width 24, the offsets are 33.94, the
        // path is 165.4 long and len is 82.7.
        final float len = (float) Math.sqrt((getMeasuredHeight() + startXoffset / 2) * (getMeasuredHeight() + startXoffset / 2) +
                (getMeasuredWidth() + startYoffset / 2) * (getMeasuredWidth() + startYoffset / 2)) / 2;
        // Starting half the text width before the midpoint centers the text along the line. The
        // vertical offset of half the text height moves the baseline so the glyphs sit around the
        // middle of the stroke.
        canvas.drawTextOnPath(mTagText, mPath, len - mTagTextBound.width() / 2, mTagTextBound.height() / 2, mTextPaint);
    }

    // setup 到 path 里
    private void setupPath() {
        // 根据不同的方向，设置偏移量
        // 1. 左上，右上
        final double hypotenuse = Math.sqrt(getMeasuredHeight() * getMeasuredHeight() + getMeasuredWidth() * getMeasuredWidth());
        // Scales the tag width by hypotenuse over width, and over height below; half of each moves
        // the line's ends outside the view. For W = 200, H = 100 and width 24, the hypotenuse is
        // 223.6, the X offset 26.8 and the Y offset 53.7.
        final float startXOffset = (float) (hypotenuse * mTagWidth / getMeasuredWidth());
        final double hypotenuse2 = Math.sqrt(getMeasuredHeight() * getMeasuredHeight() + getMeasuredWidth() * getMeasuredWidth());
        final float startYOffset = (float) (hypotenuse2 * mTagWidth / getMeasuredHeight());
        switch (mTagOrientation) {
            case LEFT_TOP:
                startPoint.x = 0 - startYOffset / 2;
                startPoint.y = getMeasuredHeight();
                endPoint.x = getMeasuredWidth();
                endPoint.y = 0 - startXOffset / 2;
                break;

            case RIGHT_TOP:
                startPoint.x = 0;
                startPoint.y = 0 - startXOffset / 2;
                endPoint.x = getMeasuredWidth() + startYOffset / 2;
                endPoint.y = getMeasuredHeight();
                break;
        }
        // Clears the previous draw's segment so that only one line is stroked.
        mPath.reset();
        mPath.moveTo(startPoint.x, startPoint.y);
        mPath.lineTo(endPoint.x, endPoint.y);
    }

    private int dp2px(final int dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest int: 15 dp at
        // density 2.75 gives 41.25 + 0.5, which is 41.
        return (int) (mContext.getResources().getDisplayMetrics().density * dp + 0.5F);
    }

    private int px2dp(final float px) {
        return (int) (px / mContext.getResources().getDisplayMetrics().density + 0.5F);
    }
}
