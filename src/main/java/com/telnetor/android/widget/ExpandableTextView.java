/*
 * A layout that clips its text to a set number of lines and animates between a short and a full
 * height when its toggle icon is clicked. Each setText variant sets needsMeasure. The next
 * onMeasure then measures the text with no line limit and shows the icon only when the text has
 * more lines than maxLines. While the expanded flag is set, it also posts a task that records the
 * full layout height and the text's height at maxLines lines. A click flips the flag and runs
 * ExpandAnimation from the current height to one of those stored heights. While that runs, touches
 * are kept from the children.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.ViewUtils;

/**
 * 封装一个可折叠/展开的textview
 */
public class ExpandableTextView extends RelativeLayout {

    /**
     * Used when the XML gives no line count. Because the field is static, changing it affects
     * every view whose attributes are read afterwards.
     */
    public static int defaultMaxLines = 4;

    public TextView  contentText;
    public ImageView toggleIcon;

    /**
     * A value of -1 turns collapsing off entirely and the toggle icon stays hidden.
     */
    public int maxLines      = 0;
    public int animDuration  = 0;
    public boolean needsMeasure = false;
    /**
     * Height of the whole layout, captured after layout, not of the text alone; collapsedHeight,
     * by contrast, is the text view's height only.
     */
    public int expandedHeight   = 0;
    public boolean isExpanded   = true;
    // 折叠后文本的高度
    public int collapsedHeight  = 0;

    public String expandHint;

    public String collapseHint;


    // 所要保持的目标控件的非文本高度
    public int extraHeight = 0;
    /**
     * 是否在动画
     */
    public boolean isAnimating = false;

    public final void readAttributes(Context context, AttributeSet attrs) {
        // With a null AttributeSet, as from the one-argument constructor, every read falls back to
        // its default: 4 lines, 500 ms and null hints. recycle must come after the last read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextViewAttr);

        maxLines = typedArray.getInteger(3, defaultMaxLines);
        animDuration = typedArray.getInteger(1, 500);
        expandHint = typedArray.getString(2);
        collapseHint = typedArray.getString(0);
        typedArray.recycle();
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation, so any setText call made before this point
        // would reach null fields.
        contentText = (TextView) ViewUtils.findView(this, R.id.tv_content_text);
        toggleIcon = (ImageView) ViewUtils.findView(this, R.id.iv_toggle_icon);

        toggleIcon.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                Animation animation = null;
                // Flips the flag in the condition itself. When it becomes true, the layout
                // animates to collapsedHeight with the up icon; when it becomes false, it animates
                // to expandedHeight plus extraHeight with the down icon.
                if (isExpanded = !isExpanded) {
                    toggleIcon.setImageResource(R.drawable.text_select_up);
                    animation = new ExpandAnimation(getHeight(), collapsedHeight);
                } else {
                    toggleIcon.setImageResource(R.drawable.text_select_down);
                    animation = new ExpandAnimation(getHeight(), expandedHeight + extraHeight);
                }

                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        clearAnimation();
                        isAnimating = false;
                    }
                });
                // Discards any animation still attached before starting the new one from the
                // current getHeight(), so the motion continues from wherever the layout now
                // stands.
                clearAnimation();
                startAnimation(animation);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /**
         * 如果条件成立，取得的text的wrap height是正确的，将它暂时保存起来 提供给ExpandAnimation使用
         */
        if (getVisibility() == GONE || !needsMeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        needsMeasure = false;
        toggleIcon.setVisibility(GONE);
        // Lifting the line limit before the second measure makes getLineCount report the full
        // text's line count.
        contentText.setMaxLines(Integer.MAX_VALUE);
        // Re-measure
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (maxLines == -1) {
            return;
        }

        // Text that already fits in maxLines lines leaves the icon hidden and stores no heights.
        if (contentText.getLineCount() <= maxLines) {
            return;
        }

        toggleIcon.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isExpanded) {
            // Posting defers the reads until layout has finished, so getHeight is the laid-out
            // full height. setLines(maxLines) then fixes the text to that many lines and the
            // unbounded measure gives its collapsed height.
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    expandedHeight = getHeight();
                    contentText.setLines(maxLines);
                    contentText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                    collapsedHeight = contentText.getMeasuredHeight();
                }
            });
        }
    }

    public void setText(String text) {
        needsMeasure = true;
        // needsMeasure is set before the text changes, so the layout pass this triggers recomputes
        // the heights.
        int maxTextWidth = ViewUtils.dip2px(getContext(), 40.0f);
        ViewUtils.setTextWithImage(contentText, text, maxTextWidth);
    }

    public void setText(String content, int maxLines, boolean bKeepColor) {
        needsMeasure = true;
        ViewUtils.setTextWithLines(contentText, content, maxLines, bKeepColor);
        // Returns the text view to WRAP_CONTENT so a height fixed earlier does not cut off the new
        // text.
        contentText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setText(String content, boolean isExpanded) {
        this.isExpanded = isExpanded;
        if (isExpanded) {
            toggleIcon.setImageResource(R.drawable.text_select_up);
        } else {
            toggleIcon.setImageResource(R.drawable.text_select_down);
        }

        clearAnimation();
        setText(content);
        // Resets this layout's own height, which ExpandAnimation left fixed at its last frame.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setText(String content, boolean isExpanded, int maxLines, boolean bKeepColor) {
        this.isExpanded = isExpanded;
        if (isExpanded) {
            toggleIcon.setImageResource(R.drawable.text_select_up);
        } else {
            toggleIcon.setImageResource(R.drawable.text_select_down);
        }

        clearAnimation();
        setText(content, maxLines, bKeepColor);
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setListener(ExpandListener listener) {
    }

    public class ExpandAnimation extends Animation {
        public int startHeight = 0;
        public int endHeight = 0;

        public ExpandAnimation(int startHeight, int endHeight) {
            setDuration(animDuration);
            this.startHeight = startHeight;
            this.endHeight = endHeight;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // Linear in the interpolated time. Example: from 300 to 120 at 0.5 gives 210, so the
            // text is capped at 210 minus extraHeight and the layout is 210 tall.
            int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            contentText.setMaxHeight(newHeight - extraHeight);
            getLayoutParams().height = newHeight;
            requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Reports that the animation changes the view's bounds; each frame already sets the
            // height and requests a new layout.
            return true;
        }

    }

    public interface ExpandListener {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns true while an animation runs, so children, the toggle icon included, receive no
        // touches and a second click cannot start a competing animation.
        return isAnimating;
    }
}
