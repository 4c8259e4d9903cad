// Stand-in for Handmark Android-PullToRefresh: served only as an apklib of sources; a small working pull layout
// that wraps one scrolling view, shows a spinner at the pulled end and reports the pull to its listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Unlike the library, whose header and footer slide into view with the pull and carry a refresh
 * label, this layout only shows or hides a spinner above or below the wrapped view. Releasing any
 * pull that has passed the touch slop starts a refresh here, where the library also needs the pull
 * to pass the header's height.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's enum also has MANUAL_REFRESH_ONLY, which this stub lacks.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final ProgressBar mHeaderSpinner;
    private final ProgressBar mFooterSpinner;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private float mInitialY;
    private boolean mPullingFromStart;
    private boolean mPullingFromEnd;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderSpinner = newSpinner(context);
        mFooterSpinner = newSpinner(context);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeaderSpinner, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterSpinner, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static ProgressBar newSpinner(Context context) {
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        return spinner;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeaderSpinner.setVisibility(GONE);
        mFooterSpinner.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mPullingFromStart = false;
                mPullingFromEnd = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mPullingFromStart = true;
                    return true;
                }
                if (-dy > mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mPullingFromEnd = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPullingFromStart && !mPullingFromEnd) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - mInitialY;
            mHeaderSpinner.setVisibility(mPullingFromStart && dy > mTouchSlop ? VISIBLE : GONE);
            mFooterSpinner.setVisibility(mPullingFromEnd && -dy > mTouchSlop ? VISIBLE : GONE);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean fromStart = mPullingFromStart;
            boolean released = mHeaderSpinner.getVisibility() == VISIBLE || mFooterSpinner.getVisibility() == VISIBLE;
            mPullingFromStart = false;
            mPullingFromEnd = false;
            if (action == MotionEvent.ACTION_UP && released) {
                setRefreshing(fromStart);
            } else {
                onRefreshComplete();
            }
        }
        return true;
    }

    /**
     * Private here, while the library offers a public setRefreshing() for starting a refresh from
     * code.
     */
    private void setRefreshing(boolean fromStart) {
        mRefreshing = true;
        mHeaderSpinner.setVisibility(fromStart ? VISIBLE : GONE);
        mFooterSpinner.setVisibility(fromStart ? GONE : VISIBLE);
        if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

}
