/*
 * Draws a front or back image with a white ring over it that grows clockwise from the top to show
 * progress. onMeasure sizes the ring's box from the front bitmap, and onDraw picks the bitmap from
 * showingBack and sweeps the arc by progress/max. The handler advances progress while the back
 * image shows. setBackImage, setFrontImage, reset and setPrograss change the shared showingBack
 * and progress fields and ask for a redraw.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.trs.app.aim_tip.R;

public class ProgressBarImageView extends View {

    public Context context;
    public int measuredHeight;
    public int measuredWidth;

    /**
     * Ring thickness in pixels, also used to inset progressRect from the bitmap edges so the
     * stroke stays inside.
     */
    public int strokeWidth = 5;

    /**
     * 矩形
     */
    public RectF progressRect;
    /**
     * 画笔对象
     */
    public Paint paint;

    /**
     * 动画的最大进度值
     */
    public int max = 100;
    /**
     * While the back image shows, each message 1 adds 150 to progress, redraws, and queues itself
     * again after 150 ms. The loop ends only when progress reaches max (it is capped there) or showingBack is
     * cleared elsewhere.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (showingBack) {
                    // Each 150 ms tick adds 150, so max works as a duration in milliseconds: with
                    // max 3000 the ring closes after 20 ticks, while the default max of 100 caps
                    // on the first tick.
                    progress = progress + 150;
                    if (progress >= max) {
                        progress = max;
                        showingBack = false;
                    }
                    invalidate();
                    // The message is queued even after capping, so one more tick runs, finds
                    // showingBack false and ends the loop.
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 150);
                }
            }
            super.handleMessage(msg);
        }
    };

    public Bitmap frontBitmap, backBitmap;

    // 判断当前显示的背影图
    public boolean showingBack;
    public int frontResId;
    public int backResId;

    public ProgressBarImageView(Context context) {
        this(context, null);
    }

    public ProgressBarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public int progress;

    public final void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // Index 0 gives the front image and index 1 the back image, each falling back to a bundled
        // drawable when unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.telnetor.android.R.styleable.circle_progress_image_attrs);
        frontResId = typedArray.getResourceId(0, R.drawable.icon_collect_pateint_front);
        backResId = typedArray.getResourceId(1, R.drawable.icon_collect_pateint_back);
        typedArray.recycle();

        // Decoded once here; onMeasure and onDraw use these bitmaps without a null check.
        frontBitmap = BitmapFactory.decodeResource(context.getResources(), frontResId);
        backBitmap = BitmapFactory.decodeResource(context.getResources(), backResId);
        progressRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 测量动画控件宽高
     */
    public int measureSize(int measureSpec) {
        int result = 0;
        int size = MeasureSpec.getSize(measureSpec);// 父类给控件分配的大小
        int mode = MeasureSpec.getMode(measureSpec);// 测量模式

        switch (mode) {
            case MeasureSpec.EXACTLY:// 精准模式, 当我们把一个控件的layout_width/layout_height
                // 指定成一个精确的值（比如：30dp），或者指定成成match_parent的时候，控件的测量模式就是EXACTLY
                // 这种模式代表父元素已经帮我们测量出了一个精准的大小值，在这种情况下控件直接采用这个大小就好了。
                result = size;
                break;
            // An AT_MOST size of 500 gives 200, and one of 120 gives 120.
            case MeasureSpec.AT_MOST:// 最多模式, 当我们设置layout_width/layout_height的时候指定成wrap_content,
                // 测量模式是AT_MOST
                // 这意味着父类为View分配的宽高是式最大可能的大小，同时View的大小只能小于等于父类。
                // 此情境仍然是一个精确值，所以相对于EXACTLY模式来说，只有在if判断内多了一个最大值判断。
                result = Math.min(size, 200);
                break;
            case MeasureSpec.UNSPECIFIED:// 不限制的模式, 父容器控件的宽高对View不做限制。
                // 父容器控件的宽高对当前控件来说，通常来说没啥吊用，完全自定义设计
                // （收缩到能显示对应内容的大小、宽高很大、显示自己的真实大小...），因此此情景较少。
                result = 200;
                break;
        }
        return result;
    }

    // 切换到正面
    public void setFrontImage() {
        showingBack = false;
        invalidate();
    }

    // 切换到背面
    public void setBackImage() {
        showingBack = true;
        invalidate();
    }

    // 恢复初始状态
    public void reset() {
        showingBack = false;
        // With progress at zero the next draw sweeps 0 degrees, so no ring shows.
        progress = 0;
        invalidate();
    }

    public static final String TAG = ProgressBarImageView.class.getSimpleName();

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // One stroke paint draws both the bitmap and the ring; the stroke style and width matter
        // only for the arc.
        paint.setColor(ContextCompat.getColor(this.context, R.color.white));
        if (showingBack) {
            canvas.drawBitmap(backBitmap, 0, 0, paint);
        } else {
            canvas.drawBitmap(frontBitmap, 0, 0, paint);
        }
// 画圆圈
        canvas.drawArc(progressRect, -90, 360 * (progress / (float) max), false, paint);
        // The arc starts at -90 degrees, which is 12 o'clock, and sweeps 360 * progress / max, so
        // 50 of 100 draws a half circle; this logs that sweep on every draw.
        Log.d(TAG, 360 * (progress / (float) max) + "");

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = measureSize(widthMeasureSpec);
        measuredHeight = measureSize(heightMeasureSpec);
// 画矩形（正方形）
        progressRect.left = strokeWidth;
        progressRect.top = strokeWidth;
        // The box follows the front bitmap, inset by strokeWidth on each side, so a 100 x 100
        // bitmap gives a box from 5 to 95.
        progressRect.right = frontBitmap.getWidth() - strokeWidth;
        progressRect.bottom = frontBitmap.getHeight() - strokeWidth;
    }

    /**
     * 设置时间
     */
    public void setDuration(int max) {
        this.max = max;
    }

    /**
     * 设置进度量
     */
    public void setPrograss(int progress) {
        this.progress = progress;
        // A value above max is still stored and used by the next draw, but only a value within max
        // triggers a redraw, and only while the back shows.
        if (progress <= max && showingBack) {
            invalidate();
        }
    }
}
