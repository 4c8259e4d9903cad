package com.telnetor.android.biz.index;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.index.fragment.RankingHistroyFragment;

public class RankingHistoryActivity extends BaseActivity {
    String title, rankId;
    int showType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_commom_title_layout;
    }


    @Override
    public void setupContent() {
        title = getStringParam("title", "");
        rankId = getStringParam("rankId", "");
        showType = getIntParam("showType", -1);
        setTitle2(title);
        RankingHistroyFragment rankingHistroyFragment = RankingHistroyFragment.newInstance(showType, rankId);
        getSupportFragmentManager().beginTransaction().add(R.id.content, rankingHistroyFragment).commitAllowingStateLoss();
    }
}
