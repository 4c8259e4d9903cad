/*
 * Reads keyword, cityid, isHistory, isRecommend and sceneType from the launch parameters. It
 * forwards them, plus isBack set to true, in a Bundle to SearchResultFragment, shown through the
 * base activity. The Bundle keys match the parameter names, so the fragment reads the same
 * "cityid" spelling. On back press it returns RESULT_OK with an empty keyword extra to the caller.
 */
package com.telnetor.android.ui.discover;

import android.content.Intent;
import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.discover.fragment.SearchResultFragment;

/**
 * 发现搜索结果页
 */

public class DiscoverResultActivity extends BaseActivity {

    public String keyword;
    public String cityId;
    /**
     * Boxed Boolean read with a default of false when the parameter is absent.
     */
    public Boolean isHistory;
    public Boolean isRecommend;
    public String sceneType;

    @Override
    public int getLayout() {
        return R.layout.discover_result_container;
    }

    @Override
    public void initView() {
        keyword = getStringParameter("keyword");
        cityId = getStringParameter("cityid");
        isHistory = getBooleanParameter("isHistory", false);
        isRecommend = getBooleanParameter("isRecommend", false);
        sceneType = getStringParameter("sceneType");

        Bundle bundle = new Bundle();
        bundle.putBoolean("isBack",true);
        bundle.putString("keyword", keyword);
        bundle.putString("cityid", cityId);
        bundle.putBoolean("isHistory", isHistory);
        bundle.putBoolean("isRecommend", isRecommend);
        bundle.putString("sceneType", sceneType);
        showContent(SearchResultFragment.class, bundle);
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // does not receive it.
        Intent intent = new Intent();
        intent.putExtra("keyword","");
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }
}
