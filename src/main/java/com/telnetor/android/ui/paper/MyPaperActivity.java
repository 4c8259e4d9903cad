/*
 * Shows either the user's test papers or their wrong-question book in one screen, choosing the
 * mode in initView from the launching intent's data string. initView then wires the views,
 * registers a page listener and calls loadPaperData. loadPaperData passes its result to
 * showPaperData: a positive list count builds one list fragment per subject in buildSubjectTabs,
 * and otherwise an empty-state fragment fills the content container. The fragments list,
 * currentPosition and paperType are shared across these steps. The title bar's cancel button
 * follows the needReload flag of whichever wrong-list page is current.
 */
package com.telnetor.android.ui.paper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.paper.bean.PaperImageBean;
import com.telnetor.android.ui.paper.fragment.PaperListEmptyFragment;
import com.telnetor.android.ui.paper.fragment.PaperListFragment;
import com.telnetor.android.ui.paper.fragment.PaperWrongListFragment;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的试卷（包含试卷和错题本）
 */
public class MyPaperActivity extends BaseActivity {

    public TabLayout tabLayout;
    public ViewPagerFixed viewPager;

    public PaperPagerAdapter adapter;
    /**
     * Filled only by buildSubjectTabs and handed as the same object to PaperPagerAdapter, so an
     * index here matches a pager page; onPageSelected and cancelEdit look pages up by position in
     * it.
     */
    public List fragments = new ArrayList<>();
    public HashMap extras = new HashMap();

    //试卷和错题本的tab页类型
    public int paperType = 1;
    public FrameLayout emptyContainer;
    @APIService
    HomeService homeService;

    //viewPager正在展示的fragment索引
    public int currentPosition;
    /**
     * The title bar's right-side text view (R.id.tv_right), reused as a cancel action; clickView
     * sends its clicks to cancelEdit.
     */
    public TextView cancelButton;

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no space in the title bar.
     */
    public void setCancelButtonVisible(boolean visible) {
        if (visible) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.my_paper_layout;
    }

    @Override
    public void initView() {

        //注意：跳转错题本和我的试卷都是调用的同一个activity
        String dataString = getIntent().getDataString();
        if (TextUtils.isEmpty(dataString) || !dataString.startsWith("telnetor://edu/paper/list")) {
            paperType = 2;
        } else {
            paperType = 1;
        }

        tabLayout = (TabLayout) ViewUtils.findView(this, R.id.tabLayout);
        viewPager = (ViewPagerFixed) ViewUtils.findView(this, R.id.viewPager);
        cancelButton = (TextView) ViewUtils.findView(this, R.id.tv_right);
        cancelButton.setOnClickListener(this);
        cancelButton.setText("取消");
        if (paperType == 1) {
            setPageTitle("我的试卷");
        } else {
            setPageTitle("错题本");
        }
        // Same id that showContent fills with PaperListEmptyFragment when there is no list data.
        emptyContainer = (FrameLayout) ViewUtils.findView(this, R.id.content);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             * 切换页面时，根据错题列表的状态控制取消按钮的显示
             */
            @Override
            public void onPageSelected(final int position) {

                // Stored before the lookup, so cancelEdit acts on the page now shown even if the
                // lookup below throws.
                currentPosition = position;
                // Any exception from the list lookup or cast is caught and ignored, which leaves
                // the cancel button as it was.
                try {
                    Fragment fragment = (Fragment) fragments.get(position);
                    if (fragment instanceof PaperWrongListFragment) {
                        // The cancel button mirrors the wrong-list fragment's needReload flag.
                        // Paper-list pages leave the button unchanged.
                        boolean reload = ((PaperWrongListFragment) fragment).needReload;
                        setCancelButtonVisible(reload);
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The loading view stays until showPaperData or onFailure replaces it; a null success body
        // leaves it showing.
        showOnlyView(v_loading);
        loadPaperData();
    }

    public final void loadPaperData() {
        HashMap<String, Object> map = new HashMap<>();
        // The server request carries the mode, so type 1 and type 2 get different data back.
        map.put("type", paperType);
        HttpUtil.request(this.toString(), homeService.pagePaperPreData(map),
                new HttpResponse<PaperImageBean>() {
                    @Override
                    public void onSuccess(PaperImageBean data) {
                        if (data != null) {
                            showPaperData(data);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        // The load-failed view's tv_reload button leads back through clickView to
                        // show loading and request again.
                        showOnlyView(v_loadfailed);
                    }
                });
    }

    /**
     * 展示试卷列表数据
     */
    public final void showPaperData(PaperImageBean data) {
        showOnlyView(v_content);
        // Example: listNum 0 hides the tabs and pager and shows the empty fragment with "type" set
        // to paperType; listNum 3 shows the pager and builds the subject tabs.
        if (data.listNum > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
            buildSubjectTabs(data);
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putInt("type", paperType);
            showContent(R.id.content, PaperListEmptyFragment.class, bundle);
        }
    }

    /**
     * Hides the button for any page, then, only for a wrong-list page, clears needReload and
     * resets its edit mode. This keeps the button hidden when that page is selected again.
     */
    public void cancelEdit() {
        cancelButton.setVisibility(View.GONE);

        try {
            Fragment fragment = (Fragment) fragments.get(currentPosition);
            if (fragment instanceof PaperWrongListFragment) {
                setCancelButtonVisible(false);
                ((PaperWrongListFragment) fragment).needReload = false;
                ((PaperWrongListFragment) fragment).resetEditMode();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 创建科目tab和对应的fragment
     */
    public final void buildSubjectTabs(PaperImageBean data) {

        List<PaperImageBean.SubjectListDTO> subjectList = data.subjectList;
        // A null or empty subject list adds no fragments and no adapter, leaving the tabs and
        // pager visible but empty.
        if (subjectList != null && !subjectList.isEmpty()) {
            for (PaperImageBean.SubjectListDTO subject : data.subjectList) {
                Bundle bundle = new Bundle();
                bundle.putString("subject", subject.code);
                BaseRecyclerFragment fragment;
                // Each page gets its subject code under "subject"; the mode decides whether it is
                // a paper list or a wrong-question list.
                if (paperType == 1) {
                    fragment = PaperListFragment.newInstance(bundle);
                } else {
                    fragment = PaperWrongListFragment.newInstance(bundle);
                }
                fragments.add(fragment);
            }
            adapter = new PaperPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);

            // setupWithViewPager makes one tab per adapter page, and this adapter gives no page
            // titles. The loop therefore sets each title by index; tab i and subjectList item i
            // refer to the same subject because fragments were added in list order.
            tabLayout.setupWithViewPager(viewPager);
            int tabCount = tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                PaperImageBean.SubjectListDTO subject = data.subjectList.get(i);
                tabLayout.getTabAt(i).setText(subject.title);
            }
        }
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            // Retry from the load-failed view: show loading again and repeat the request.
            case R.id.tv_reload:
                showOnlyView(v_loading);
                loadPaperData();
                break;
            case R.id.tv_right:
                cancelEdit();
                break;
        }
    }

    /**
     * Pages come straight from the list it is given, one fragment per position, with no page
     * titles.
     */
    public class PaperPagerAdapter extends FragmentPagerAdapter  {

        public List fragments;

        public PaperPagerAdapter(FragmentManager fm, List fragments) {
            super(fm);
            this.fragments = fragments;
        }


        @Override
        public Fragment getItem(int position) {
            return (Fragment) this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        /**
         * Does not call super. FragmentPagerAdapter's own destroyItem would detach the fragment,
         * so without it, pages that scroll out of range keep their fragment attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes notifyDataSetChanged treat every page as changed, so the pager
            // asks for its items again.
            return POSITION_NONE;
        }
    }
}
