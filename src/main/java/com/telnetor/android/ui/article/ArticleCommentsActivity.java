/*
 * Reads articleId and the isShow flag, which defaults to false, from the launching intent and
 * passes both to ArticleCommentsFragment, shown in the shared single-fragment layout.
 */
package com.telnetor.android.ui.article;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.article.fragment.ArticleCommentsFragment;

public class ArticleCommentsActivity extends BaseActivity {
    public String articleId;
    public boolean isShow;
    @Override
    public int getLayout() {
        return R.layout.fragment_common;
    }

    @Override
    public void initView() {
        isShow = getBooleanParameter("isShow", false);
        articleId = getStringParameter("articleId");
        Bundle args = new Bundle();
        args.putString("articleId", articleId);
        args.putBoolean("isShow", isShow);
        showContent(ArticleCommentsFragment.class, args);
    }
}
