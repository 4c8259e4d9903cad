/*
 * Vertical banner that cycles through adapter items by sliding two reused child views upward.
 * setAdapter registers the view as the adapter's data-change listener and runs setupViews, which
 * creates one child for a single item or two for more, bound to items 0 and 1. startAutoPlay posts
 * AutoScrollTask, which starts a slide every autoPlayInterval ms. When a slide ends, the child
 * that moved out is rebound to the next item and moved to the bottom. onMeasure keeps itemHeight,
 * the slide distance, equal to the view's height, and detaching from the window stops playback.
 */
package com.telnetor.android.widget.vertical.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

public class VerticalBannerView extends LinearLayout implements BannerAdapter.DataChangeListener {
    public float itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    /**
     * In milliseconds; initAttrs resets it and scrollDuration to their defaults unless it exceeds
     * scrollDuration.
     */
    public int autoPlayInterval = 3000;
    public int scrollDuration = 300;
    public BannerAdapter adapter;
    public View currentView;
    public View nextView;
    /**
     * Adapter position of the item bound to nextView, left unwrapped; it is set to 1 by setupViews
     * and raised after each slide, and AutoScrollTask compares it with the item count to detect
     * the end of a cycle.
     */
    public int index;
    /**
     * Guards startAutoPlay against posting autoScrollTask a second time while a cycle is already
     * scheduled.
     */
    public boolean running;
    public Handler mainHandler;
    public Paint paint;
    public Runnable stateRunnable = new Runnable() {
        @Override
        public void run() {
            if (playStateListener != null) {
                playStateListener.onCycleComplete();
            }
        }
    };
    public OnPlayStateListener playStateListener;
    /**
     * The animators are kept in fields so cancelAnimation can stop a slide that is still running.
     */
    public ObjectAnimator currentAnimator;
    public ObjectAnimator nextAnimator;
    public AnimatorSet animatorSet;


    public interface OnPlayStateListener {
        void onCycleComplete();
    }

    public void setOnPlayStateLis(OnPlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    public final void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        mainHandler = new Handler(Looper.getMainLooper());
        setOrientation(LinearLayout.VERTICAL);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalBannerView);
        // Each attribute falls back to the field's initializer value when it is absent from XML.
        autoPlayInterval = ta.getInteger(1, autoPlayInterval);
        scrollDuration = ta.getInteger(0, scrollDuration);
        // Always 40dp here, whatever the XML says; onMeasure may later replace it with the
        // measured height.
        itemHeight = ViewUtils.dp2px(context, 40.0F);
        // For example, an interval of 200 with a duration of 300 resets both to 3000 and 300.
        if (autoPlayInterval <= scrollDuration) {//播放间隔不大于滚动时长时恢复默认值
            autoPlayInterval = 3000;
            scrollDuration = 300;
        }
        ta.recycle();
    }

    /**
     * Cancels the running slide, removes children and pending callbacks before rebinding, so it
     * can rerun on every data change without stacking tasks.
     */
    public final void setupViews() {
        cancelAnimation();
        removeAllViews();
        mainHandler.removeCallbacks(stateRunnable);
        removeCallbacks(autoScrollTask);
        // An empty adapter leaves no children and skips the background copy below.
        if (adapter.getCount() == 0) {
            return;
        }
        if (adapter.getCount() == 1) {
            currentView = adapter.getView(this);
            adapter.setItem(currentView, adapter.getItem(0));
            addView(currentView);
        } else {
            currentView = adapter.getView(this);
            nextView = adapter.getView(this);
            adapter.setItem(currentView, adapter.getItem(0));
            adapter.setItem(nextView, adapter.getItem(1));
            addView(currentView);
            addView(nextView);

            // nextView already holds item 1. running is cleared because autoScrollTask was just
            // removed, so playback stays stopped until startAutoPlay is called again.
            index = 1;
            running = false;
        }
        //noinspection deprecation
        setBackgroundDrawable(currentView.getBackground());
    }

    /**
     * With a single item nothing is posted, so that one view stays static.
     */
    public void startAutoPlay() {
        if (adapter == null) {
            throw new RuntimeException("you must call setAdapter() before start");
        }
        if (!running && adapter.getCount() > 1) {
            running = true;
            postDelayed(autoScrollTask, autoPlayInterval);
        }
    }

    public AutoScrollTask autoScrollTask = new AutoScrollTask();

    public class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            startSlideAnimation();
            postDelayed(this, autoPlayInterval);
            // With 3 items, index reaches 3 after the second slide ends. The third run stops
            // playback, rebuilds from item 0 through onChanged, restarts the timer and notifies
            // the listener.
            if (index >= adapter.getCount()) {// 已经滚动至最后一条，重新开始播放
                stopAutoPlay();
                onChanged();
                startAutoPlay();
                if (playStateListener != null) {
                    playStateListener.onCycleComplete();
                }
            }
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(autoScrollTask);
        removeCallbacks(stateRunnable);
        cancelAnimation();
        running = false;
    }

    /**
     * Both children move up by exactly itemHeight, which equals one child's height after
     * onMeasure.
     */
    public final void startSlideAnimation() {
        // Both children slide together over scrollDuration, so one slide takes scrollDuration.
        currentAnimator = ObjectAnimator.ofFloat(currentView, "translationY", 0, -itemHeight).setDuration(scrollDuration);
        nextAnimator = ObjectAnimator.ofFloat(nextView, "translationY", 0, -itemHeight).setDuration(scrollDuration);
        animatorSet = new AnimatorSet();
        animatorSet.play(currentAnimator).with(nextAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 移出的首个子View绑定下一条数据后放回末尾复用
                final View tempView = getChildAt(0);
                index++;
                // The modulo wraps the position; with 3 items, index 3 binds item 0.
                adapter.setItem(tempView, adapter.getItem(index % adapter.getCount()));
                removeView(tempView);
                // The view is re-added at position 1, below the new current view, only when
                // another child remains.
                if (getChildCount() > 0) {
                    addView(tempView, 1);
                }
                currentView = nextView;
                nextView = tempView;

                // Translations are reset because the swapped child order already puts each view in
                // its new slot.
                if (currentView != null) {
                    currentView.setTranslationY(0);
                }
                if (nextView != null) {
                    nextView.setTranslationY(0);
                }
            }
        });
        animatorSet.start();
    }

    public final void cancelAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    /**
     * An adapter can be set only once; later data changes arrive through onChanged.
     */
    public void setAdapter(BannerAdapter adapter) {
        if (adapter == null) {
            throw new RuntimeException("adapter must not be null");
        }
        if (this.adapter != null) {
            throw new RuntimeException("you have already set an Adapter");
        }
        this.adapter = adapter;
        adapter.setDataChangeListener(this);
        setupViews();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws placeholder text only in the layout editor preview.
        if (isInEditMode()) {
            paint.setColor(0xffffffff);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawText("banner is here", 20, getHeight() * 2 / 3, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With WRAP_CONTENT the banner is one item tall; otherwise itemHeight follows the
        // view's height.
        if (LayoutParams.WRAP_CONTENT == getLayoutParams().height) {//自适应高度
            getLayoutParams().height = (int) itemHeight;
        } else {
            itemHeight = getMeasuredHeight();
        }
        if (isInEditMode()) {
            setBackgroundColor(0xff888888);
        } else {
            if (currentView != null) {
                // Each child is given the banner's height, so a slide of itemHeight shows exactly
                // one new item.
                currentView.getLayoutParams().height = (int) itemHeight;
            }
            if (nextView != null) {
                nextView.getLayoutParams().height = (int) itemHeight;
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes posted tasks and cancels the slide so nothing runs once the view is off screen.
        stopAutoPlay();
    }

    @Override
    public void onChanged() {
        // Rebuilds from item 0. For two or more items this also clears running, so autoplay must
        // be restarted.
        setupViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
