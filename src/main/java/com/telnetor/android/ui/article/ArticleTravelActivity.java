/*
 * Hosts ArticleTravelFragment and passes it the articleId and placeId extras from the launching
 * intent. Back presses and pause and resume events are forwarded to the static Jzvd video player
 * state, so playback follows the activity's lifecycle in the same way as in ArticleActivity.
 */
package com.telnetor.android.ui.article;

import android.os.Bundle;

import cn.jzvd.Jzvd;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.article.fragment.ArticleTravelFragment;

public class ArticleTravelActivity extends BaseActivity {
    public String articleId;
    public String placeId;

    @Override
    public int getLayout() {
        return R.layout.fragment_common;
    }

    @Override
    public void initView() {
        articleId = getStringParameter("articleId");
        placeId = getStringParameter("placeId");
        Bundle args = new Bundle();
        args.putString("articleId", articleId);
        args.putString("placeId", placeId);
        showContent(ArticleTravelFragment.class, args);
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press is consumed here and the activity stays open.
        if (Jzvd.backPress()) {
            Jzvd.setVideoImageDisplayType(2);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the Jzvd player that is playing while the activity is in the background.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.setVideoImageDisplayType(2);
    }
}
