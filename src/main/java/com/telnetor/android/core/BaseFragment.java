/*
 * Base for fragments hosted by BaseActivity: onAttach copies the host's HTTP queue and Gson
 * through its service lookup and creates an analytics tracker that onResume and onPause use to
 * start and end page views.
 */
package com.telnetor.android.core;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.google.gson.Gson;

import java.util.HashMap;

abstract public class BaseFragment extends Fragment {
    protected FragmentActivity activity;
    protected RequestQueue requestQueue;
    protected Gson gson;
    private AnalyticsTracker analytics;

    protected void logEvent(String eventId) {
        analytics.onEvent(eventId);
    }

    protected void trackEvent(String eventId, HashMap<String, String> parameters) {
        analytics.trackEvent(eventId, parameters);
    }

    public final void showToast(String msg) {
        getBaseActivity().showToast(msg);
    }

    public final BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, because getBaseActivity casts to it; analytics and the
        // services are ready only from here on.
        this.activity = (FragmentActivity) activity;
        analytics = new AnalyticsTracker(this.activity);
        requestQueue = (RequestQueue) getBaseActivity().getService2("http");
        gson = (Gson) getBaseActivity().getService2("gson");
    }

    @Override
    public void onPause() {//暂停页面统计
        super.onPause();
        analytics.endPageView(this);
    }

    @Override
    public void onResume() {//页面统计
        super.onResume();
        analytics.startPageView(this);
    }
}
