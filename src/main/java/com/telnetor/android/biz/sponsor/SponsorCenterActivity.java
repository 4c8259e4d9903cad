/*
 * Shows a sponsor's profile page. setupContent collects the content, loading and failed views,
 * then init posts the sponsor id to the detail endpoint. A 200 reply with data stores
 * sponsorDetail and sends message 0 to uiHandler, which shows the content and fills the header
 * through updateUi; once the header has been laid out, it builds the tabbed pager from the
 * header's measured height. The pager's list fragments report scrolling back through onScroll,
 * which slides the header up to a clamped limit, and onPageSelected hands the current header
 * offset to the fragments held in the adapter's fragmentMap. Taps on follow, contact and fans go
 * through clickView, and the follow and contact taps check login first.
 */
package com.telnetor.android.biz.sponsor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.telnetor.android.util.ViewPropertyHelper;
import com.telnetor.android.ui.index.fragment.IndexScrollListener;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.bean.KefuBean;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.biz.dialog.HttpResultDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.sponsor.bean.SponsorDetailBean;
import com.telnetor.android.biz.sponsor.fragment.ShopCommentsListFragment;
import com.telnetor.android.biz.sponsor.fragment.ShopGoodsListFragment;
import com.telnetor.android.biz.sponsor.fragment.ShopMessageFragment;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SponsorCenterActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        IndexScrollListener {
    protected CircleImageView userImage;
    protected ArrayList<View> stateViews;
    protected SponsorDetailBean sponsorDetail;
    /**
     * True when the loaded sponsor's accountId equals the requested sponsorId; computed in
     * setupContent and again in updateUi.
     */
    protected boolean isMyself = false;
    /**
     * Sponsor id read from the launch extras; sent as sponsorId in the detail request.
     */
    String accountId = "";
    /**
     * Key string handed unchanged to each tab fragment's factory method.
     */
    String authorIdKey = "userProfile.authorId";
    View groupFollowLayout;
    RelativeLayout fansLayout;
    private View headerView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private SponsorPagerAdapter pagerAdapter;
    /**
     * Measured header height in pixels, set in initTabs; computeScrollY adds it once a list has
     * scrolled past its first rows.
     */
    private int headerHeight;
    private int pagerHeight;
    /**
     * Most negative header translation that onScroll allows; derived from the header and bar
     * heights in initTabs.
     */
    private int minHeaderTranslation;
    private View contentView;
    private View loadingView;
    private View failedView;
    private Button retryButton;
    private Button followButton;
    private HttpResultDialog messageDialog;
    /**
     * Follow flag: "0" means not following and "1" means following. It is sent as the type of the
     * follow request and flipped after each successful reply.
     */
    private String followState = "0";
    /**
     * Volley error handler that clears pendingRequest and switches the page to the failed view.
     */
    protected GsonRequest.ErrorCallback errorListener=new GsonRequest.ErrorCallback()
    {
        @Override
        public void onError(VolleyError error)
        {
            pendingRequest=null;
            showStateView(failedView);
        }
    };
    /**
     * Handler keyed by msg.what: 0 renders the loaded detail, 3 shows and wires the contact
     * button, and 4 hides it. The no-argument Handler binds to the looper of the thread that
     * creates the activity.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showStateView(contentView);
                    updateUi();
                    // Tab setup needs the header's real height, which is known only after layout,
                    // so this waits for the next global layout pass.
                    headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    // Removing itself first stops initTabs from running again and
                                    // building a second adapter on later layout passes.
                                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(
                                            this);
                                    int height = headerView.getHeight();
                                    Logger.debug("=====height===" + height);
                                    initTabs(height);
                                }
                            });
                    break;
                case 4:
                    Button groupButton = (Button) ViewUtils.findViewInActivity(SponsorCenterActivity.this,
                            R.id.user_group);
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    groupButton.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    Button btn = (Button) ViewUtils.findViewInActivity(SponsorCenterActivity.this,
                            R.id.user_group);
                    btn.setOnClickListener(SponsorCenterActivity.this);

                    CharSequence ss = ViewUtils.appendRequiredMark(SponsorCenterActivity.this, " ", R.drawable.icon_userprofiles_chat, 0, btn);
                    btn.setText(ss);
                    btn.setVisibility(View.VISIBLE);
                    break;
            }

        }
    };

    private void requestKefu(
            final SponsorDetailBean sponsorDetailBean) {
        String path = ApiEndpoints.contactAddPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
        AppStringRequest stringRequest = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info("=====response===" + response);
                ResponseEntity<KefuBean> kefuBeanResponseEntity = gson.fromJson(response, new TypeToken<ResponseEntity<KefuBean>>() {
                }.getType());
                if (kefuBeanResponseEntity == null) {
                    ViewUtils.showToast(activity, "加入失败");
                } else if (kefuBeanResponseEntity.code == 200) {
                    KefuBean kefuBean = kefuBeanResponseEntity.data;
                    Logger.info("=====kefu===" + kefuBean);
                    if (kefuBean != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://kefu"));
                        intent.putExtra("userId", sponsorDetailBean.imUserId);
                        intent.putExtra("userName", sponsorDetailBean.imUserName);
                        startActivity(intent);
                    }
                } else if (kefuBeanResponseEntity.code == 302) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://kefu"));
                    intent.putExtra("userId", sponsorDetailBean.userId);
                    intent.putExtra("userName", sponsorDetailBean.nickName);
                    startActivity(intent);
                } else if (kefuBeanResponseEntity.code == 301 || kefuBeanResponseEntity.code == 303) {
                    showMessageDialog(kefuBeanResponseEntity.message);

                } else {
                    ViewUtils.showToast(activity, "" + kefuBeanResponseEntity.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info("===volleyError===" + volleyError);
                ViewUtils.showToast(activity, "加入失败");
            }
        });

        Map<String, String> map = new HashMap<>();

        // contactId is left out when imUserId is empty, and the request then carries no
        // parameters.
        if (!TextUtils.isEmpty(sponsorDetailBean.imUserId)) {
            map.put("contactId", "" + sponsorDetailBean.imUserId);
        }

        Logger.info("======url===" + url);
        Logger.info("=======map===" + map.toString());

        stringRequest.setParams(map);
        // Volley's cancelAll(tag) drops any queued request tagged with this url before the new one
        // is added.
        requestQueue.cancelAll(url);
        requestQueue.add(stringRequest);

    }

    /**
     * Posts the follow change to user/focusUser.html with the sponsor's userId and a type equal to
     * the state before the tap, since clickView passes followState. On success it reads
     * followState, not the reply body, to decide the flip. From "1" it decrements likeCount and
     * restores the follow label; from "0" it increments likeCount and shows 已关注. Both the success
     * and error paths re-enable the button.
     */
    private void toggleFollow(String type) {

        Logger.info("======type===" + followState);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", sponsorDetail.userId);
        params.put("type", type);
        RequestBuilder builder = RequestBuilder.create(SponsorCenterActivity.this);
        builder.setResponseClass(Object.class)
                .setMethod(RequestBuilder.HttpMethod.POST)
                .setListener(new Response.Listener<Object>() {

                    @Override
                    public void onResponse(Object response) {
                        Logger.info("====result===" + response);

                        if (TextUtils.equals("1", followState)) {
                            sponsorDetail.likeCount--;

                            CharSequence spanStr = ViewUtils.appendRequiredMark(SponsorCenterActivity.this, " 关注", R.drawable.btn_userprofiles_gz, 0, followButton);
                            followButton.setText(spanStr);
                            followState = "0";
                            followButton.setSelected(false);
                        } else {
                            sponsorDetail.likeCount++;
                            followButton.setText("已关注");
                            followState = "1";
                            followButton.setSelected(true);
                        }
                        followButton.setEnabled(true);
                    }
                })
                .setErrorCallback(new GsonRequest.ErrorCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // An ApiError with code 200 shows nothing. Other API codes show their
                        // message, and non-API failures show a generic network toast.
                        if (error instanceof ApiError) {
                            if (((ApiError) error).getCode() != 200) {
                                ViewUtils.showToast(activity, error.getMessage());
                            }
                        } else {
                            ViewUtils.showToast(activity, "网络错误");
                        }
                        followButton.setEnabled(true);
                    }
                })
                .setParams(params)
                .setPath("user/focusUser.html");
        GsonRequest request = builder.build();
        requestQueue.add(request);
    }

    /**
     * Fetches the sponsor detail. A 200 reply with non-null data hands rendering to uiHandler
     * message 0, and a 200 reply with null data leaves the loading view up. Any other code, a null
     * parse or a network error shows the failed view.
     */
    private void loadSponsorDetail(final String accountId) {
        String path = ApiEndpoints.sponsorDetailPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
        AppStringRequest stringRequest = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info("=====response===" + response);
                ResponseEntity<SponsorDetailBean> sponsorDetailBeanResponseEntity = gson.fromJson(response, new TypeToken<ResponseEntity<SponsorDetailBean>>() {
                }.getType());
                if (sponsorDetailBeanResponseEntity != null && sponsorDetailBeanResponseEntity.code == 200) {
                    sponsorDetail = sponsorDetailBeanResponseEntity.data;
                    if (sponsorDetail != null) {
                        uiHandler.sendEmptyMessage(0);
                    }
                } else {
                    showStateView(failedView);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showStateView(failedView);
            }
        });

        Map<String, String> map = new HashMap<>();

        if (!TextUtils.isEmpty(accountId)) {
            map.put("sponsorId", accountId);
        }

        Logger.info("=======map===" + map.toString());

        // With an empty sponsorId no params are set, so the request goes out with no parameters.
        if (!map.isEmpty()) {
            stringRequest.setParams(map);
        }
        Logger.info("===url=====" + url);

        // Cancels earlier requests tagged with the same url, so a retry replaces the load rather
        // than duplicating it.
        requestQueue.cancelAll(url);
        requestQueue.add(stringRequest);
    }

    @Override
    public int getLayoutId() {
        return R.layout.planner_center_layout;
    }

    /**
     * Lays out the tabs from the measured header height. Example: a 600 px header and a 100 px bar
     * give pagerHeight 500 and minHeaderTranslation -500 + 100 = -400. The header can then slide
     * up at most 400 px, leaving 200 px on screen. The adapter is built here, so sponsorDetail
     * must already be loaded.
     */
    private void initTabs(int headerHeight) {
        this.headerHeight = headerHeight;
        final int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.bar_height);
        pagerHeight = this.headerHeight - actionBarHeight;

        minHeaderTranslation = -pagerHeight + actionBarHeight;
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setShouldExpand(true);
        tabStrip.setTabColorStateList(getResources().getColorStateList(R.color.deep_green_btn_color));
        tabStrip.setDividerColorResource(R.color.clear);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_normal));
        tabStrip.setIndicatorColorResource(R.color.index_buton_color_selected);
        tabStrip.setUnderlineColorResource(R.color.title_divider_color);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.recommend_divider));

        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 4 covers all tabs, which number at most three, so their fragments stay
        // attached and keep receiving header offsets.
        viewPager.setOffscreenPageLimit(4);
        // The header height goes into the adapter's pageType argument and is passed to each
        // fragment under that name.
        pagerAdapter = new SponsorPagerAdapter(getSupportFragmentManager(), headerHeight);
        pagerAdapter.setScrollListener(this);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Page changes reach this activity's onPageSelected through the tab strip.
        tabStrip.setOnPageChangeListener(this);
    }

    /**
     * Shows the server message in a cancelable dialog whose OK button just dismisses it. The
     * dialog is kept in messageDialog so the click listener can reach it.
     */
    private void showMessageDialog(String s) {
        messageDialog = new HttpResultDialog();
        messageDialog.setCancelable(true);
        messageDialog.setShowDivider(true);
        messageDialog.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_ok:
                        messageDialog.dismiss();

                        break;
                    default:
                        break;
                }
            }
        });

        Bundle mBundle = new Bundle();
        mBundle.putString("messageTag", s);
        mBundle.putString("okTag", "确定");
        showDialog(mBundle, messageDialog);
    }

    /**
     * Estimates how far a tab's list has scrolled, in pixels. The position index is one less than
     * getFirstVisiblePosition, and the header height is added once that index reaches 1. The first
     * tab (y 0) counts a full row height per position; later tabs count half a row. Example: first
     * visible 3, top -50, row height 200 and headerHeight 600 give index 2. Tab 0 then returns 50
     * + 400 + 600 = 1050, and tab 1 returns 600 + 50 + 200 = 850.
     */
    public int computeScrollY(AbsListView view, int y) {
        View firstChild = null;
        int firstVisiblePosition = 0;
        int top = 0;
        int scrollY = 0;
        try {
            firstChild = view.getChildAt(0);
            // A list with no children yet reports zero scroll, which leaves the header in place.
            if (firstChild == null) {
                return scrollY;
            }

            firstVisiblePosition = view.getFirstVisiblePosition() - 1;
            top = firstChild.getTop();
            Logger.info("======top====" + top);
            if (firstVisiblePosition >= 1) {
                scrollY = headerHeight;
            } else {
                scrollY = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int fullScrollY = -top + firstChild.getHeight() * firstVisiblePosition + scrollY;
        if (y > 0) {
            scrollY = (int) (scrollY + (-top + firstChild.getHeight() * (firstVisiblePosition / 2f)));
        } else {
            scrollY = fullScrollY;
        }
        return scrollY;
    }

    @Override
    public void onHeaderOffset(int offset) {

    }

    /**
     * Shows the given view after hiding all of stateViews; a null view leaves the current state
     * untouched.
     */
    @Override
    protected void showStateView(View view) {
        if (view == null) {
            return;
        }

        for (View v : stateViews) {
            v.setVisibility(View.GONE);
        }

        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int y) {
        // y is the tab of the list that moved: only the shown tab's list moves the header.
        if (viewPager.getCurrentItem() != y) {
            return;
        }
        // The scroll distance is negated into a translation and clamped at minHeaderTranslation,
        // so the header never slides above that floor. With the examples above, -1050 becomes
        // -400.
        int scrollY = computeScrollY(view, y);
        ViewPropertyHelper.setOffset(headerView, Math.max(-scrollY, minHeaderTranslation));
    }

    @Override
    public void onInitComplete() {

    }

    /**
     * Reads the sponsorId extra, sets the title, binds the header and the three state views, then
     * starts loading.
     */
    @Override
    public void setupContent() {
        accountId = getStringParamOrNull("sponsorId");
        Logger.info("======accountId===" + accountId);
        TextView tv_navigation_bar_title = (TextView) ViewUtils.findViewInActivity(this, R.id.tv_navigation_bar_title);
        tv_navigation_bar_title.setText("策划师主页");
        // sponsorDetail is still null on the first setup, so isMyself starts false; updateUi
        // recomputes it after the detail arrives.
        isMyself = sponsorDetail == null ? false : TextUtils.equals(sponsorDetail.accountId,
                accountId);
        headerView = ViewUtils.findViewInActivity(SponsorCenterActivity.this, R.id.header);
        userImage = (CircleImageView) ViewUtils.findViewInActivity(SponsorCenterActivity.this,
                R.id.user_image);
        stateViews = new ArrayList<View>();
        contentView = ViewUtils.findViewInActivity(SponsorCenterActivity.this,
                R.id.content);
        loadingView = ViewUtils.findViewInActivity(SponsorCenterActivity.this,
                R.id.loading_layout);
        failedView = ViewUtils.findViewInActivity(SponsorCenterActivity.this,
                R.id.failed_layout);
        retryButton = (Button) ViewUtils.findViewInActivity(SponsorCenterActivity.this,
                R.id.retry_load);
        retryButton.setOnClickListener(this);
        // These three views are the set that showStateView switches between.
        stateViews.add(contentView);
        stateViews.add(loadingView);
        stateViews.add(failedView);

        groupFollowLayout = ViewUtils.findViewInActivity(SponsorCenterActivity.this, R.id.user_group_follow_layout);

        init();
    }

    /**
     * Shared by the first load and the retry button: show the loading view, then request the
     * detail again.
     */
    private void init() {
        showStateView(loadingView);
        loadSponsorDetail(accountId);
    }

    /**
     * Builds the counts line, leaving out zero counts and joining the parts with a full-width
     * comma. likeCount 12 and joinCount 5 give "12粉丝，5参与"; 12 and 0 give "12粉丝"; two zeros leave
     * the text empty.
     */
    private void initViews() {
        TextView tv = (TextView) ViewUtils.findViewInActivity(SponsorCenterActivity.this, R.id.user_vip_layout_text);
        StringBuilder sb = new StringBuilder();
        if (sponsorDetail.likeCount != 0) {
            sb.append(sponsorDetail.likeCount + "粉丝");
        }

        if (sponsorDetail.joinCount != 0) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append("，");
            }
            sb.append(sponsorDetail.joinCount + "参与");
        }
        tv.setText("" + sb.toString());
    }

    /**
     * Runs from uiHandler message 0 after the detail arrives. Dismisses the loading popup, fills
     * the name, intro, title and follow button, and queues message 3 for the contact button.
     * Finally it fills the row of fan avatars.
     */
    private void updateUi() {
        Logger.info("===updateUI===");
        getLoadingPopup().dismiss();
        if (sponsorDetail != null) {
            initViews();
            isMyself = sponsorDetail == null ? false : TextUtils.equals(sponsorDetail.accountId,
                    accountId);
            if (!TextUtils.isEmpty(sponsorDetail.portrait)) {
                userImage.setImageUrl(sponsorDetail.portrait, ImageLoaderManager.getInstance().getImageLoader());
            }

            Logger.info("=====isMyself===" + isMyself);

            TextView user_name = (TextView) ViewUtils.findViewInActivity(SponsorCenterActivity.this, R.id.user_name);
            if (!TextUtils.isEmpty(sponsorDetail.nickName)) {
                user_name.setText(sponsorDetail.nickName);
                user_name.setVisibility(View.VISIBLE);
            }

            TextView user_introduce_text = (TextView) ViewUtils.findViewInActivity(SponsorCenterActivity.this, R.id.user_introduce_text);
            Logger.info("====userProfile.authorIntroduction======" + sponsorDetail.shortDesc);
            if (!TextUtils.isEmpty(sponsorDetail.shortDesc)) {
                user_introduce_text.setVisibility(View.VISIBLE);
                // Line breaks are stripped from the introduction before it is shown.
                user_introduce_text.setText(sponsorDetail.shortDesc.replaceAll("\r|\n", ""));
            } else {
                user_introduce_text.setVisibility(View.GONE);
            }

            TextView levelView = (TextView) ViewUtils.findViewInActivity(SponsorCenterActivity.this, R.id.planner_type);
            if (!TextUtils.isEmpty(sponsorDetail.sponsorTitle)) {
                levelView.setText("" + sponsorDetail.sponsorTitle);
                levelView.setVisibility(View.VISIBLE);
            } else {
                levelView.setVisibility(View.GONE);
            }


            followButton = (Button) ViewUtils.findViewInActivity(SponsorCenterActivity.this, R.id.user_follow);
            followButton.setVisibility(View.VISIBLE);
            // The starting follow state comes from isFocus, and followState is set to match, so
            // the first tap sends the current state.
            if (!sponsorDetail.isFocus) {
                followButton.setSelected(false);
                CharSequence ss = ViewUtils.appendRequiredMark(this, " 关注", R.drawable.btn_userprofiles_gz, 0, followButton);
                followButton.setText(ss);
                followState = "0";
            } else {
                followButton.setSelected(true);
                followButton.setText("已关注");
                followState = "1";
            }
            followButton.setOnClickListener(this);

            //设置客服
            uiHandler.sendEmptyMessage(3);

            fansLayout = (RelativeLayout) ViewUtils.findViewInActivity(SponsorCenterActivity.this,R.id.sponsor_fans_layout);
            fansLayout.setOnClickListener(this);
            LinearLayout headLayout = (LinearLayout) ViewUtils.findViewInActivity(SponsorCenterActivity.this,R.id.sponsor_fans_head_layout);
            TextView fansTitle = (TextView) ViewUtils.findViewInActivity(SponsorCenterActivity.this,R.id.sponsor_fans_title);
            // measure(0, 0) passes UNSPECIFIED specs, which gives each view its natural width for
            // the space calculation below.
            fansTitle.measure(0,0);
            ImageView arrowIcon = (ImageView) ViewUtils.findViewInActivity(SponsorCenterActivity.this, R.id.sponsor_fans_arrow_icon);
            arrowIcon.measure(0,0);

            // With no fans the whole fans row is hidden and updateUi ends here.
            if(sponsorDetail.sponsorFanList == null || sponsorDetail.sponsorFanList.isEmpty()) {
                fansLayout.setVisibility(View.GONE);
                return;
            }

            headLayout.setVisibility(View.VISIBLE);
            headLayout.removeAllViews();

            int margin_size = activity.getResources().getDimensionPixelOffset(R.dimen.margin_size);
            int margin_size_9 = activity.getResources().getDimensionPixelOffset(R.dimen.margin_size_9);

            // Room left for avatars is the screen width minus the title, the arrow and two of each
            // margin. Example: 1080 - 200 - 40 - 2×30 - 2×27 = 726. At 100 px each, seven avatars
            // fit, and the eighth pushes the sum to 800.
            int maxWidth = ViewUtils.getScreenWidth(SponsorCenterActivity.this) - fansTitle.getMeasuredWidth() - arrowIcon.getMeasuredWidth()  - margin_size*2  - margin_size_9*2;
            int sumWidth = 0;
            for(int i=0;i<sponsorDetail.sponsorFanList.size();i++) {
                SponsorDetailBean.SponsorFanListEntity fanListEntity = sponsorDetail.sponsorFanList.get(i);
                View view = LayoutInflater.from(activity).inflate(R.layout.tag_devote_header_layout, null);
                CircleImageView head_image = (CircleImageView) ViewUtils.findViewInView(view, R.id.head_image);
                view.measure(0, 0);
                sumWidth = sumWidth + view.getMeasuredWidth();
                // The first avatar that would overflow ends both the loop and the method; that
                // avatar is not added and later fans are skipped.
                if (sumWidth > maxWidth) {
                    return;
                }
                // The default picture is set before any logo url is applied, so fans without a
                // userLogo still get an image.
                head_image.setImageResource(R.drawable.head_default_icon);
                if (!TextUtils.isEmpty(fanListEntity.userLogo)) {
                    head_image.setImageUrl(fanListEntity.userLogo, ImageLoaderManager.getInstance().getImageLoader());
                }
                headLayout.addView(view);
            }
        }
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            // 重新加载入口
            case R.id.retry_load:
                init();
                break;
            // 关注或者取消关注
            case R.id.user_follow:
                HashMap<String, String> params = new HashMap<>();
                params.put("type", followState);
                Logger.info("====((AccountService)getService(ACCOUNT_SERVICE)).hasLogin()=="
                        + ((AccountService) getService("account")).hasLogin());

                if (!(((AccountService) getService("account")).hasLogin())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(intent);
                } else {
                    // Only a follow tap disables the button until toggleFollow's callbacks
                    // re-enable it; an unfollow tap leaves it enabled.
                    if (TextUtils.equals("0", followState)) {
                        toggleFollow(followState);
                        followButton.setEnabled(false);
                    } else {
                        toggleFollow(followState);
                    }
                }
                break;
            case R.id.user_group:

                if (!(((AccountService) getService("account")).hasLogin())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(intent);
                } else {
                    // The contact request needs a userId; without one the tap does nothing.
                    if(!TextUtils.isEmpty(sponsorDetail.userId)){
                        requestKefu(sponsorDetail);
                    }
                }
                break;
            case R.id.sponsor_fans_layout:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://fans_list"));
                // The fans list opens for the loaded sponsor's accountId, not the id the page was
                // launched with.
                intent.putExtra("sponsorId",sponsorDetail.accountId);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Reads the header's current translation and passes it to each fragment created so far, so the
     * tab being shown can match its list to where the header sits.
     */
    @Override
    public void onPageSelected(int position) {
        int heightHeader = (int) ViewPropertyHelper.getOffset(headerView);
        SparseArrayCompat<IndexScrollListener> stateArrayCompat = pagerAdapter.getFragmentMap();
        for (int i = 0; i < stateArrayCompat.size(); i++) {
            IndexScrollListener scrollListener = stateArrayCompat.valueAt(i);
            Logger.info("======positon====i===" + i + "======heightHeader===" + heightHeader);
            scrollListener.onHeaderOffset(heightHeader);
        }

    }

    /**
     * Pager adapter that builds the tab fragments from sponsorDetail, so it must be created after
     * the detail loads. Each fragment it creates is stored in fragmentMap under its position and
     * given the activity as its scroll listener.
     */
    public class SponsorPagerAdapter extends FragmentStatePagerAdapter {
        private SpannableString[] titles;
        /**
         * Position-to-fragment map filled by getItem and read by onPageSelected.
         */
        private SparseArrayCompat<IndexScrollListener> fragmentMap = new SparseArrayCompat<IndexScrollListener>();
        /**
         * Receives the header height from initTabs and passes it to each fragment.
         */
        private int pageType;
        private IndexScrollListener scrollListener;

        public SponsorPagerAdapter(FragmentManager fragmentManager, int pageType) {
            super(fragmentManager);
            this.pageType = pageType;
            // sponsorType 0 gives two tabs and 1 gives three, the third titled 信息; getCount
            // returns this array's length.
            if (sponsorDetail.sponsorType == 0) {
                titles = new SpannableString[2];
            } else if (sponsorDetail.sponsorType == 1) {
                titles = new SpannableString[3];
                titles[2] = new SpannableString("信息");
            }

            String name = "活动×" + sponsorDetail.activityCount;
            String devote = "玩法秀×" + sponsorDetail.commentCount;


            // The 2 and 3 passed to setSize are the character counts of the prefixes 活动 and 玩法秀.
            titles[0] = ViewUtils.setSize(name, 16, 0, 2, 12);
            titles[1] = ViewUtils.setSize(devote, 16, 0, 3, 12);

        }

        public SparseArrayCompat<IndexScrollListener> getFragmentMap() {
            return fragmentMap;
        }

        public void setScrollListener(IndexScrollListener listener) {
            this.scrollListener = listener;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Position 0 builds the goods list, 1 the comments list, and any higher position the
         * message page, which gets the whole sponsorDetail rather than just the accountId. The raw
         * SparseArrayCompat cast lets each BaseFragment into a map typed for IndexScrollListener,
         * and onPageSelected later reads every value as that type.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            // 根据位置确定创建哪个类型的fragment
            if (position == 0) {
                ShopGoodsListFragment goodsFragment = ShopGoodsListFragment.newInstance(position, authorIdKey,
                        pageType, sponsorDetail.accountId);
                fragment = goodsFragment;
                ((SparseArrayCompat) fragmentMap).put(position, fragment);
                if (scrollListener != null) {
                    goodsFragment.setScrollListener(scrollListener);
                }
            } else if (position == 1) {
                ShopCommentsListFragment commentsFragment = ShopCommentsListFragment.createInstance(position, authorIdKey,
                        pageType, sponsorDetail.accountId);
                fragment = commentsFragment;
                ((SparseArrayCompat) fragmentMap).put(position, fragment);
                if (scrollListener != null) {
                    commentsFragment.setScrollListener(scrollListener);
                }
            } else {
                ShopMessageFragment messageFragment = ShopMessageFragment.newInstance(position, authorIdKey, pageType, sponsorDetail);
                fragment = messageFragment;
                ((SparseArrayCompat) fragmentMap).put(position, fragment);
                if (scrollListener != null) {
                    messageFragment.setScrollListener(scrollListener);
                }
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter returns the fragment it already holds for a position, so
            // the second super call yields the same instance that is logged here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragment.getTag();
            Logger.info("===Fragment===" + fragment + "=====position===" + position);
            return super.instantiateItem(container, position);
        }
    }
}
