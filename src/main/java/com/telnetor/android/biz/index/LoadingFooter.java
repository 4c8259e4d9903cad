package com.telnetor.android.biz.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;

public class LoadingFooter extends RelativeLayout {
    /**
     * Loading Footer State
     */
    public static enum LoadingState {
        Normal, TheEnd, Loading, NetWorkError
    }

    protected LoadingState state = LoadingState.Normal;

    private View loadingView, errorView, endView;
    private ProgressBar loadingProgress;
    private TextView loadingText;

    public LoadingFooter(Context context) {
        super(context);
        initView(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        inflate(context, R.layout.sample_common_list_footer, this);
        setOnClickListener(null);
        setState(LoadingState.Normal, true);
    }

    public LoadingState getState() {
        return state;
    }

    public void setState(LoadingState status) {
        setState(status, true);
    }

    /**
     * set Footer State
     *
     * @param status    State
     * @param showView  if show loading view or network error view
     */
    public void setState(LoadingState status, boolean showView) {
        if (state == status) {
            return;
        }
        state = status;

        switch (status) {
            case Normal:
                setOnClickListener(null);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                break;

            case Loading:
                setOnClickListener(null);
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if (loadingView == null) {
                    loadingView = ((ViewStub) findViewById(R.id.loading_viewstub)).inflate();
                    loadingProgress = (ProgressBar) loadingView.findViewById(R.id.loading_progress);
                    loadingText = (TextView) loadingView.findViewById(R.id.loading_text);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }

                loadingView.setVisibility(showView ? View.VISIBLE : View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
                loadingText.setText(R.string.list_footer_loading);
                break;
            case NetWorkError:
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if (errorView == null) {
                    errorView = ((ViewStub) findViewById(R.id.network_error_viewstub)).inflate();
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
                errorView.setVisibility(showView ? View.VISIBLE : View.GONE);
                break;
            case TheEnd:
                setOnClickListener(null);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if (endView == null) {
                    endView = ((ViewStub) findViewById(R.id.end_viewstub)).inflate();
                } else {
                    endView.setVisibility(View.VISIBLE);
                }
                endView.setVisibility(showView ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }
}
