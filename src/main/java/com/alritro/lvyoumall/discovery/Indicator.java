/*
 * Draws a row of gray dots, one per page, and one white dot whose x offset tracks the pager's
 * scroll position. The view width is split into mCount equal slots, and each dot is a circle whose
 * diameter is the view height, starting halfway into its slot. The count comes from attribute
 * index 0 or from setCount, scroll moves the white dot, and both calls invalidate the view so it
 * redraws.
 */
package com.alritro.lvyoumall.discovery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alritro.lvyoumall.R;

/**
 * Description：自定义指示器
 */

public class Indicator extends View {
    private static final int DEFAULT_DIVIDER = 16;//默认间距
    private static final int DEFAULT_BACKGROUND_RES = 0;//默认背景图片
    private static final int DEFAULT_FOREGROUND_RES = 0;//默认前景图片
    private Bitmap mBitmapBackground;
    private Bitmap mBitmapForeground;
    private Paint mForggroundPaint;
    private Paint mBackgroundPaint;
    private int mDivider = DEFAULT_DIVIDER;//间距
    /**
     * Pixel offset of the white dot's slot, set by scroll.
     */
    private int mLeft;//当前页面开始绘制的left坐标,类似scrollX
    private int mCount;//页面数量

    /**
     * 手动set
     */
    public Indicator(Context context) {
        this(context,null);
    }
    public Indicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public Indicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //get attrs
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Indicator, 0, 0);
        // Attribute indexes 0 and 1 follow the order of R.styleable.Indicator.
        mCount = attributes.getInteger(0,0);
        int backgroundId = attributes.getResourceId(1, DEFAULT_BACKGROUND_RES);
        mBitmapBackground = BitmapFactory.decodeResource(context.getResources(),backgroundId);

        attributes.getResourceId(1,DEFAULT_FOREGROUND_RES);
        mBitmapForeground = BitmapFactory.decodeResource(context.getResources(),backgroundId);
        attributes.recycle();
        setUp();
    }

    private void setUp(){
        mForggroundPaint = new Paint();
        mForggroundPaint.setColor(Color.WHITE);
        mForggroundPaint.setAntiAlias(true);


        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.GRAY);
        mBackgroundPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning for zero pages also avoids dividing by mCount in the draw helpers.
        if (mCount <= 0) return;
        drawBackground(canvas);
        drawForeground(canvas);
        super.onDraw(canvas);
    }

    private void drawBackground(Canvas canvas){
        // Example: width 300 with 3 pages gives slots of 100, so the gray circles start at x = 50,
        // 150 and 250.
        int left = getMeasuredWidth()/mCount;//distance between two circle
        int oneLeft;
        for(int i=0;i<mCount;i++){
            oneLeft = i*left+left/2;
            RectF rectf = new RectF(oneLeft, 0, oneLeft + getMeasuredHeight(), getMeasuredHeight());
            canvas.drawOval(rectf,mBackgroundPaint);
        }
    }
    private void drawForeground(Canvas canvas){
        int left = getMeasuredWidth()/mCount;//distance between two circle
        // Uses the same slot math as drawBackground, so at a whole page position the white dot
        // covers that page's gray dot.
        RectF rectf = new RectF(mLeft+left/2, 0, mLeft+left/2 + getMeasuredHeight(), getMeasuredHeight());
        canvas.drawOval(rectf,mForggroundPaint);
    }

    /**
     * 根据页面滑动信息绘制指示位置
     * @param position
     * @param positionOffset
     */
    public void scroll(int position,float positionOffset){
        // Example: width 300, 3 pages, position 1 with offset 0.5 gives mLeft 150, so the white
        // dot starts at 200, halfway between the second and third gray dots.
        mLeft = (int)(((float)position+positionOffset)*getMeasuredWidth()/(float)mCount);
        invalidate();
    }
    /**
     * Zero or a negative count hides every dot, because onDraw returns early.
     */
    public void setCount(int count){
        mCount = count;
        invalidate();
    }

}
