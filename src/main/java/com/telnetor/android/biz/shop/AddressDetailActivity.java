/*
 * Shows the detail screen for one shop: it fetches the shop's data with a POST request, fills the
 * header views, and builds a two-tab pager only after the header has been laid out and its height
 * is known. Fragments in the pager report their scroll positions back to the activity. The
 * activity then slides the shared header up, but never above a computed minimum translation.
 * Sharing launches an external share screen and saves a timestamp. A share-success broadcast is
 * reported to the server only if it carries that same timestamp. Following a shop, opening
 * contributors, and handing a recorded video to the travel-video screen are also driven from here.
 */
package com.telnetor.android.biz.shop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.util.ViewPropertyHelper;
import com.astuetz.PagerSlidingTabStrip;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.bean.ShareBean;
import com.telnetor.android.biz.bean.ShareModel;
import com.telnetor.android.biz.dialog.ShareJifenDialog;
import com.telnetor.android.biz.discover.bean.SuggestItemsEntity;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.model.ShopEntity;
import com.telnetor.android.biz.my.UserCenterActivity;
import com.telnetor.android.biz.my.fragment.PtrListFragment;
import com.telnetor.android.biz.shop.bean.RecoProductsEntity;
import com.telnetor.android.biz.shop.bean.ShopDetailBean;
import com.telnetor.android.biz.shop.fragment.AddressGridFragment;
import com.telnetor.android.biz.shop.fragment.AddressMessageFragment;
import com.telnetor.android.biz.travels.VideoTravelActivity;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.video.common.ActivityResultCodes;
import com.telnetor.video.common.VideoStorage;
import com.telnetor.video.record.RecordResult;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.google.common.io.Files;
import com.google.gson.reflect.TypeToken;
import com.telnetor.android.ui.index.fragment.IndexScrollListener;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IndexScrollListener, ScrollPositionListener {

    /**
     * Defers binding to the main looper once the network response has stored shopDetail. Message 0
     * is the only case handled, and it is sent only when shopDetail is non-null.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    bindShopDetail(shopDetail);                
                    // The tabs need the header's real pixel height, which is only known after
                    // layout, so tab setup waits for the next global layout pass instead of
                    // running right after binding.
                    headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						
						@Override
						public void onGlobalLayout() {
							// The listener removes itself first so that tab setup runs once, not
							// on every later layout pass.
							headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							int height = headerView.getHeight();
							setupTabs(height);
						}
					});
                    break;
            }
        }
    };

	/**
	 * Raw "tab" extra from the launching intent; the value "info" makes the pager open on the
	 * second tab.
	 */
	private String tabParam;
	private int initialTab = 0;

    private TabPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * Both bounds are set in setupTabs from the header height and the bar height. Header
     * translation is clamped so it never goes below minHeaderTranslation.
     */
    private int maxHeaderTranslation;
    private int minHeaderTranslation;
	/**
	 * Measured header height, which stays zero until setupTabs runs. computeScrollY adds it once
	 * the list has scrolled past its first rows.
	 */
	private int headerHeight;

	private View headerView;

    /**
     * Limits value to the range [min, max]; for example, clamp(1.5, 0, 1) returns 1 and clamp(-2,
     * 0, 1) returns 0.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * Estimates how far a list page has scrolled from its first child's top and the first visible
     * position. The position is shifted down by one, and the header height is added once that
     * shifted position reaches 1. For example, with first visible position 3, top -40, child
     * height 100 and headerHeight 300: the shifted position is 2, so page 0 gives 40+200+300=540.
     * Other pages count only half the rows, giving 300+40+100=440.
     */
    public int computeScrollY(AbsListView view, int pageIndex) {
        int scrollY = 0;
        View c = null;
        int firstVisiblePosition = 0;
        int top = 0;
        try {
            c = view.getChildAt(0);
            // An empty list has no first child, so it reports zero scroll.
            if (c == null) {
                return scrollY;
            }

            firstVisiblePosition = view.getFirstVisiblePosition() - 1;
            top = c.getTop();
            if (firstVisiblePosition >= 1) {
                scrollY = headerHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int fullScrollY = -top + c.getHeight() * firstVisiblePosition + scrollY;

        if (pageIndex > 0) {
            scrollY = (int) (scrollY + (-top + firstVisiblePosition / 2f * c.getHeight()));
        } else {
            scrollY = fullScrollY;
        }

        return scrollY;
    }


    /**
     * The row-count terms are all multiplied by zero, so both branches reduce to the negated top
     * of the first child. For example, a child top of -25 yields 25. With no child the result is
     * 0.
     */
    public int computeTxtScrollY(ObservableTxtScrollView view, int pageIndex) {
        int scrollY = 0;
        View c = null;
        int top;
        try {
            c = view.getChildAt(0);
            if (c == null) {
                return scrollY;
            }

            top = c.getTop();
        } catch (Exception e) {
            e.printStackTrace();
            top = 0;
        }

        int fullScrollY = -top + c.getHeight() * 0 + 0;

        scrollY = pageIndex > 0 ? (int) (-top + c.getHeight() * (0 / 2f) + 0) : fullScrollY;

        return scrollY;
    }

    /**
     * Left empty, so this activity does nothing when a header offset is pushed to it.
     */
    @Override
    public void onHeaderOffset(int offset) {

    }

	/**
	 * Load-state views looked up in setupContent; showStateView switches between content, loading
	 * and failed.
	 */
	private Button retryButton8;
	private View contentView4;
	private View loadingView;
	private View failedView;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pageIndex) {
    	// Only the page currently shown may move the header, so scroll events from the off-screen
    	// page cannot fight with it.
    	if (viewPager.getCurrentItem() == pageIndex) {
            int scrollY = computeScrollY(view, pageIndex);
            // Scrolling down moves the header up by the same amount, stopping at
            // minHeaderTranslation. For example, with a minimum of -400, a scroll of 540 leaves
            // the header at -400.
            ViewPropertyHelper.setTranslationY(headerView, Math.max(-scrollY, minHeaderTranslation));

            float headerOffset = clamp(ViewPropertyHelper.getTranslationY(headerView) / ((float) minHeaderTranslation), 0, 1);
        }
    }

    @Override
    public void onScrollPositionChanged(ObservableTxtScrollView view, int pageIndex, int scrollY) {
    	// The header moves by the scrollY passed in by the text page; the value from
    	// computeTxtScrollY is only written to the log.
    	if (viewPager.getCurrentItem() == pageIndex) {
            int scrollY2= computeTxtScrollY(view, pageIndex);
            Logger.info("======txtScrollY1==="+scrollY2);
            Logger.info("======txtScrollY2==="+scrollY);
            Logger.info("======mMinHeaderTranslation==="+minHeaderTranslation);
            ViewPropertyHelper.setTranslationY(headerView, Math.max(-scrollY, minHeaderTranslation));
        }
    }


    /**
     * Supplies the two pager pages: a grid page at position 0 and an info page for any other
     * position. Every fragment it creates is recorded so that onPageSelected can push the header
     * offset to it. It reads shopDetail in its constructor and in getItem, so it must only be
     * built after the detail has loaded.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The array's length fixes the page count at two; the first title carries the shop's
         * travel count.
         */
        private SpannableString[] titles = new SpannableString[2];
        /**
         * Filled in getItem, keyed by page position. A page that has not been created yet is
         * absent, so onPageSelected only reaches pages that exist.
         */
        private SparseArrayCompat<IndexScrollListener> fragments = new SparseArrayCompat<IndexScrollListener>();

        /**
         * Passed into each fragment so it can leave room for the header above its own content.
         */
        private int headerHeight;

        private IndexScrollListener scrollListener;
        private ScrollPositionListener positionListener;

        public TabPagerAdapter(FragmentManager fm, int headerHeight) {
            super(fm);

            this.headerHeight = headerHeight;

            titles[0] = ViewUtils.setSize("体验师推荐×" + shopDetail.travelNum, 16, 0, 5, 12);
            titles[1] = new SpannableString("信息");
        }

        public SparseArrayCompat<IndexScrollListener> getFragments() {
            return fragments;
        }

        public void setScrollListener(IndexScrollListener scrollListener) {
            this.scrollListener = scrollListener;
        }

       public void setPositionListener(ScrollPositionListener positionListener) {
    	   this.positionListener = positionListener;
		}

		@Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
        	// Position 0 gets both the scroll listener and the position listener. Every other
        	// position gets only the scroll listener, so only the grid page reports
        	// ObservableTxtScrollView positions.
        	PtrListFragment fragment=null;
            switch (position) {
                case 0:
                    fragment = AddressGridFragment.newInstance(position, headerHeight, shopId, shopDetail.shopName);
                    fragments.put(position, fragment);
                    if (scrollListener != null) {
                    	((AddressGridFragment)fragment).setScrollListener(scrollListener);
                    }
                    if(positionListener != null){
                    	((AddressGridFragment)fragment).setPositionListener(positionListener);
                    }
                    break;
                default:
                    fragment = AddressMessageFragment.newInstance(position, headerHeight, shopDetail);
                    fragments.put(position, fragment);
                    if (scrollListener != null) {
                    	fragment.setScrollListener(scrollListener);
                    }
                    break;
            }
            
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String tag = fragment.getTag();
            return super.instantiateItem(container, position);
        }
    }

    private void initViews() {
        // Registers for both share-success actions; onDestroy unregisters the same receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixin.share.success.action");
        filter.addAction("telnetor.group.share.success.action");
        registerReceiver(shareReceiver, filter);
    }

    /**
     * Shop id taken from the "shopid" extra in setupContent. init sends it only when it is
     * non-empty.
     */
    String shopId;
    /**
     * 店铺头部
     */
    protected ShopDetailBean shopDetail;

    protected LFImageButton shareButton;
    /**
     * Set in share just before the share screen starts. A broadcast is reported only if its
     * "timestamp" extra equals this value. A missing extra reads as 0, which never matches a real
     * time.
     */
    long shareTimestamp;

    ImageView shopImage;
    ImageView arrowIcon;
    TextView shopNameView;
    RatingBar starRating;
    TextView averagePriceView;
    TextView popularityView;
    TextView fansTitleView;
    Button followButton;
    LinearLayout contributeLayout;
    LinearLayout goodsLayout;
    RelativeLayout contributeView;
    RecyclerView goodsList;

    /**
     * Both actions follow the same rule: report the channel only when the share model asks for a
     * callback and the broadcast's timestamp matches the last share started from this screen.
     */
    protected BroadcastReceiver shareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals("weixin.share.success.action", action)) {
                String type = intent.getStringExtra("channel");
                long callbacktime = intent.getLongExtra("timestamp", 0);
                Logger.info("=======type==="+type);
                if (shopDetail != null && shopDetail.shareModel != null && shopDetail.shareModel.needCallback && shareTimestamp == callbacktime) {
                    Logger.info("=======type==="+type);
                    reportShareChannel(type);
                }
            }

            if (TextUtils.equals("telnetor.group.share.success.action", action)) {
                String type = intent.getStringExtra("channel");
                Logger.info("=======type==="+type);
                long callbacktime = intent.getLongExtra("timestamp", 0);
                Logger.info("=======timestamp==="+shareTimestamp);
                Logger.info("=======callbacktime==="+callbacktime);
                if (shopDetail != null && shopDetail.shareModel != null && shopDetail.shareModel.needCallback && shareTimestamp == callbacktime) {
                    Logger.info("=======needCallback==="+shopDetail.shareModel.needCallback);
                    reportShareChannel(type);
                }
            }
        }
    };

    private void share(ShareModel shareModel) {
        try {
            String param = "";
            if (!TextUtils.isEmpty(shareModel.title)) {
                if (TextUtils.isEmpty(param)) {
                    param = String.format("title=%s", URLEncoder.encode(shareModel.title, "utf-8"));
                } else {
                    param += String.format("&title=%s", URLEncoder.encode(shareModel.title, "utf-8"));
                }
            }

            if (!TextUtils.isEmpty(shareModel.url)) {
                if (TextUtils.isEmpty(param)) {
                    param = String.format("shareUrl=%s", URLEncoder.encode(shareModel.url, "utf-8"));
                } else {
                    param += String.format("&shareUrl=%s", URLEncoder.encode(shareModel.url, "utf-8"));
                }
            }

            if (!TextUtils.isEmpty(shareModel.comment)) {
                if (TextUtils.isEmpty(param)) {
                    param = String.format("desc=%s", URLEncoder.encode(shareModel.comment, "utf-8"));
                } else {
                    param += String.format("&desc=%s", URLEncoder.encode(shareModel.comment, "utf-8"));
                }
            }

            if (!TextUtils.isEmpty(shareModel.image)) {
                if (TextUtils.isEmpty(param)) {
                    param = String.format("iconUrl=%s", URLEncoder.encode(shareModel.image, "utf-8"));
                } else {
                    param += String.format("&iconUrl=%s", URLEncoder.encode(shareModel.image, "utf-8"));
                }
            }

            if (!TextUtils.isEmpty(shareModel.wbImage)) {
                if (TextUtils.isEmpty(param)) {
                    param = String.format("wbImage=%s", URLEncoder.encode(shareModel.wbImage, "utf-8"));
                } else {
                    param += String.format("&wbImage=%s", URLEncoder.encode(shareModel.wbImage, "utf-8"));
                }
            }

            if (!TextUtils.isEmpty(shareModel.wbContent)) {
                if (TextUtils.isEmpty(param)) {
                    param = String.format("wbContent=%s", URLEncoder.encode(shareModel.wbContent, "utf-8"));
                } else {
                    param += String.format("&wbContent=%s", URLEncoder.encode(shareModel.wbContent, "utf-8"));
                }
            }

            // Taken before the intent is built so the same value goes out as the "timestamp" extra
            // and can be echoed back in the success broadcast.
            this.shareTimestamp = System.currentTimeMillis();

            String uriStr = String.format("%s%s", "telnetor://share", !TextUtils.isEmpty(param) ? String.format("?%s", param) : param);


            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
            intent.putExtra("timestamp", this.shareTimestamp);
            intent.putExtra("nativeUrl", shareModel.nativeUrl);
            // The channel list is attached only when present, so the share screen sees no
            // "channels" extra at all rather than a null one.
            if (shareModel.channels != null) {
                intent.putIntegerArrayListExtra("channels", shareModel.channels);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up_in, R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the shared channel as the POST form field "channel". A response with code 200 opens
     * the reward dialog with the returned message.
     */
    private void reportShareChannel(final String type) {
        String url = ApiEndpoints.shareSuccessPath;
        String uri = String.format("%s%s", ApiEndpoints.baseUrl, url);
        pendingRequest = new AppStringRequest(Request.Method.POST, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Logger.info("======result===="+result);
                ResponseEntity<ShareBean> response = gson.fromJson(result, new TypeToken<ResponseEntity<ShareBean>>() {
                }.getType());

                if (response != null && response.code == 200) {
                   ShareBean shareModel = response.data;
                   showHongbaoDialog(shareModel.msg);
                    return;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // API errors show their own message unless their code is 200. Any other Volley
                // failure shows a generic network-error toast.
                if (volleyError instanceof ApiError) {
                    ApiError error = (ApiError) volleyError;
                    int code = error.getCode();
                    if (code != 200) {
                        ViewUtils.showToast(activity, volleyError.getMessage());
                    }
                } else {
                    ViewUtils.showToast(activity, "网络错误");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("channel", type);
                return params;
            }
        };
        requestQueue.add(pendingRequest);
    }



    ShareJifenDialog shopDialog;
    /**
     * The close button only dismisses the dialog. The other button dismisses it and then opens the
     * points web page. The reward text reaches the dialog under the "messageTag" argument.
     */
    private void showHongbaoDialog(String rewardResult){
        shopDialog = new ShareJifenDialog();
        shopDialog.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.close_dialog:
                        shopDialog.dismiss();
                        break;

                    case R.id.get_hongbao:
                        shopDialog.dismiss();
                        openPointsPage();
                        break;
                }
            }
        });
        Bundle args = new Bundle();
        args.putString("messageTag", rewardResult);
        showDialog(args, shopDialog);
    }


    /**
     * Opens the points page only when the app config provides an h5Url map with a "myJifen" entry;
     * otherwise nothing happens.
     */
    private void openPointsPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://web"));

        Map<String, String> h5Urls = null;

        if (CBKApplication.getInstance().getServiceManager().getConfig() != null) {
            h5Urls = CBKApplication.getInstance().getServiceManager().getConfig().h5Url;
        }

        if (h5Urls != null && h5Urls.containsKey("myJifen")) {
            logEvent("my_jinfen");
            intent.putExtra("url", h5Urls.get("myJifen"));
            intent.putExtra("title", "我的积分");
            startActivity(intent);
        }
    }


    /**
     * Posts shopId and type to the follow endpoint. clickView passes "0" to follow and "1" to
     * unfollow. On any successful response, the local hasFollowed flag and the button's text and
     * selection state are flipped from their current values; the response body is not read.
     */
    private void toggleFollow(String type, final ShopDetailBean house, final Button button) {
        String url = ApiEndpoints.focusShopPath;
        String uri = String.format("%s%s", ApiEndpoints.baseUrl, url);
        final HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("shopId", house.shopId);
        paramsMap.put("type", type);
        AppStringRequest request = new AppStringRequest(Request.Method.POST, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (!house.hasFollowed) {
                    button.setSelected(true);
                    button.setText("已关注");
                    house.hasFollowed = true;
                } else {
                    button.setSelected(false);
                    button.setText("关注");
                    house.hasFollowed = false;
                }

                button.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof ApiError) {
                    ApiError apiError = (ApiError) error;
                    int code = apiError.getCode();
                    if (code != 200) {
                        ViewUtils.showToast(activity, error.getMessage());
                    }
                } else {
                    ViewUtils.showToast(activity, "网络错误");
                }
            }
        });

        request.setParams(paramsMap);
        // Before the new follow request is queued, queued requests tagged with this URI are
        // cancelled, which keeps repeated taps from piling up.
        requestQueue.cancelAll(uri);
        requestQueue.add(request);
    }

    /**
     * Fills the header from the loaded bean. The share button appears only with a share model, and
     * the goods row only with products. The follow button receives the bean as its tag for
     * clickView. The contributor row holds as many avatars as fit in one line.
     */
    public void bindShopDetail(ShopDetailBean shopBean) {
        if (shopBean != null) {
            if(shopBean.shareModel != null) {
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setImageResource(R.drawable.title_share_icon);
                shareButton.setOnClickListener(this);
            }

            if (shopBean.recoProducts != null && shopBean.recoProducts.size() > 0) {
                goodsLayout.setVisibility(View.VISIBLE);
                RecommendAdapter adapter = new RecommendAdapter(shopBean.recoProducts);
                // Gives the horizontal goods list a fixed 185dp height with a 14dp top margin once
                // it has items.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(activity, 185));
                params.topMargin = ViewUtils.dpToPx(activity, 14);
                goodsList.setLayoutParams(params);
                goodsList.setAdapter(adapter);
            } else {
                goodsLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(shopBean.imageUrl)) {
            	ImageLoaderManager.getInstance().getImageLoader().get(shopBean.imageUrl, new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                        // A null bitmap leaves the current image unchanged; a load error also
                        // changes nothing.
                        if (response.getBitmap() != null) {
                        	 shopImage.setImageBitmap(response.getBitmap());
                        }
                    }
                   
                });
                
            } else {
            	shopImage.setImageResource(R.drawable.default_image_small_bg);
            }

            if (!TextUtils.isEmpty(shopBean.shopName)) {
                shopNameView.setText(shopBean.shopName);
            } else {
                shopNameView.setText("");
            }

            if (!TextUtils.isEmpty(shopBean.average)) {
                averagePriceView.setVisibility(View.VISIBLE);
                averagePriceView.setText( shopBean.average);
            } else {
                averagePriceView.setVisibility(View.GONE);
            }

            // Joins the non-zero counts with " , ". For example, 3 travels and 12 followers give
            // "3玩法 , 12粉丝", 12 followers alone gives "12粉丝", and two zero counts give an empty
            // line.
            StringBuilder sb = new StringBuilder();
            if (shopDetail.travelNum > 0) {
                sb.append(shopDetail.travelNum);
                sb.append("玩法");
            }

            if (shopDetail.followerNum > 0) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.append(" , ");
                }
                sb.append(shopDetail.followerNum + "粉丝");
            }

            popularityView.setText(sb.toString());

            // A star value of zero hides the bar. Other values are divided by ten before being
            // used as the rating, so 40 shows as 4.0.
            if (shopBean.star != 0) {
                starRating.setVisibility(View.VISIBLE);
                starRating.setRating((float) (shopBean.star / 10));
            } else {
                starRating.setVisibility(View.GONE);
            }

            if (shopBean.hasFollowed) {
                followButton.setText("已关注");
            } else {
                followButton.setText("关注");
            }

            followButton.setTag(shopBean);
            followButton.setSelected(shopBean.hasFollowed);
            followButton.setOnClickListener(this);
        }

        if (shopBean.referrer != null && !shopBean.referrer.isEmpty()) {
            contributeView.setVisibility(View.VISIBLE);
            contributeLayout.removeAllViews();
            int space=activity.getResources().getDimensionPixelOffset(R.dimen.margin_size);
            int space2=activity.getResources().getDimensionPixelOffset(R.dimen.margin_size_9);
            // Space available for avatars: the screen width minus the measured widths of the fans
            // title and the arrow, minus two of each margin size.
            int maxWidth = ViewUtils.getScreenWidth(this) - fansTitleView.getMeasuredWidth() - arrowIcon.getMeasuredWidth()-space*2-space2*2;
            int resultWidth = 0;
            for (int i = 0; i < shopBean.referrer.size(); i++) {
                RecoProductsEntity user = shopBean.referrer.get(i);
                View tagView = LayoutInflater.from(activity).inflate(R.layout.tag_devote_header_layout, null);
                CircleImageView iv = (CircleImageView) ViewUtils.findViewInView(tagView, R.id.head_image);
                iv.setOnClickListener(this);
                // The referrer id goes into the avatar's tag; clickView reads it as the author id
                // for the user page.
                iv.setTag(shopBean.referrer.get(i).id);
                iv.setPressedFlag(true);
                // Measuring with both specs 0 (UNSPECIFIED) gives each tag its natural width, so
                // the running total counts real avatar widths.
                tagView.measure(0, 0);
                resultWidth += tagView.getMeasuredWidth();
                // Stop adding avatars once the row is full
                if (resultWidth > maxWidth) {
                    break;
                }
                iv.setImageResource(R.drawable.head_default_icon);

                if (!TextUtils.isEmpty(shopBean.referrer.get(i).logo)) {
                    iv.setImageUrl(user.logo,ImageLoaderManager.getInstance().getImageLoader());
                }

                contributeLayout.addView(tagView);
            }
        } else {
            contributeView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.shop_detail_layout;
    }

    /**
     * Posts the detail request and switches the state views on its result. Code 200 shows the
     * content and stores the data, and binding runs only if data is present. A body without code
     * 200 shows a toast with the code and the failed view. A transport error shows only the failed
     * view. The return value is always false.
     */
    public boolean requestShopDetail(HashMap<String, String> map, String uri) {
        AppStringRequest request = new AppStringRequest(Request.Method.POST, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                ResponseEntity<ShopDetailBean> response = gson.fromJson(result, new TypeToken<ResponseEntity<ShopDetailBean>>() {
                }.getType());
                if (response != null && response.code == 200) {
                    showStateView(contentView4);
                    shopDetail = (ShopDetailBean) response.data;
                    if (shopDetail != null) {
                        handler.sendEmptyMessage(0);
                    }
                    return;
                }
                ViewUtils.showToast(activity, "网络错误 " + (response != null ? String.valueOf(response.code) : ""));
                showStateView(failedView);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            	 showStateView(failedView);
            }
        });

        // An empty map sends the request with no form parameters set.
        if (!map.isEmpty()) {
            request.setParams(map);
            Logger.error("=====map======"+map);
        }
        Logger.error("=====url======"+uri);
        requestQueue.cancelAll(uri);
        requestQueue.add(request);
        return false;
    }

	@Override
	public void onInitComplete() {
		
	}

    private static final int REQUEST_UPLOAD_DETAIL_STEP = 1;
    /**
     * The steps run in order: look up the views, read the shopid and tab extras, collect whichever
     * state views exist, show the loading view, then start the detail request and register the
     * share receiver.
     */
    @Override
    public void setupContent() {
    	titleView = ViewUtils.findViewInActivity(this, R.id.page_title);
    	titleView.setText("地点详情");
        shareButton = ViewUtils.findViewInActivity(this, R.id.lfib_navigation_bar_right);
        shopId = getStringParamOrNull("shopid");
        tabParam = getStringParamOrNull("tab");
        // Any value other than "info" keeps the first tab as the starting page.
        if(TextUtils.equals(tabParam,"info")){
        	initialTab  = 1;
        }
        headerView = ViewUtils.findViewInActivity(this, R.id.header);
        shopImage = ViewUtils.findViewInActivity(this, R.id.shop_image);
        shopNameView = ViewUtils.findViewInActivity(this, R.id.shop_name);
        starRating = ViewUtils.findViewInActivity(this, R.id.shop_star);
        averagePriceView = ViewUtils.findViewInActivity(this, R.id.average_price);
        popularityView = ViewUtils.findViewInActivity(this, R.id.shop_popularity);
        followButton = ViewUtils.findViewInActivity(this, R.id.shop_follow_button);
        contributeView = ViewUtils.findViewInActivity(this, R.id.shop_contribute);
        contributeView.setOnClickListener(this);
        contributeLayout = ViewUtils.findViewInActivity(this, R.id.shop_contribute_layout);
        fansTitleView = ViewUtils.findViewInActivity(this, R.id.shop_fans_title);
        arrowIcon = ViewUtils.findViewInActivity(this, R.id.shop_arrow_icon);
        goodsList = ViewUtils.findViewInActivity(this, R.id.address_goods_list);
        goodsLayout = ViewUtils.findViewInActivity(this, R.id.address_goods_layout);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        goodsList.setLayoutManager(manager);
        followButton.setOnClickListener(this);
        
        
        
        stateViews = new ArrayList<>();

		contentView4 = ViewUtils.findViewInActivity(this, R.id.content);
		loadingView = ViewUtils.findViewInActivity(this, R.id.loading_layout);
		failedView = ViewUtils.findViewInActivity(this, R.id.failed_layout);
		retryButton8 = ViewUtils.findViewInActivity(this, R.id.retry_load);
		retryButton8.setOnClickListener(this);

		// Only views found in the layout join stateViews, so showStateView never handles a null
		// entry.
		if (contentView4 != null) {
			stateViews.add(contentView4);
		}

		if (loadingView != null) {
			stateViews.add(loadingView);
		}

		
		if (failedView != null) {
			stateViews.add(failedView);
		}
		showStateView(loadingView);
        init();
        initViews();
    }
    
    
    
    /**
     * Routes clicks from the views this activity registered itself on. Retry repeats the load.
     * Share runs only when a share model has loaded. An avatar opens its user page, and the
     * contributor row opens the contribution list. Follow first requires a logged-in account and
     * opens the login screen otherwise.
     */
    @Override
    public void clickView(View view) {
        super.clickView(view);

        switch (view.getId()) {
            case R.id.retry_load:
            	showStateView(loadingView);
            	this.init();
            	break;
            case R.id.lfib_navigation_bar_right:
                if (shopDetail != null && shopDetail.shareModel != null)
                    share(shopDetail.shareModel);
                return;
            case R.id.head_image:
                try {
                    String authorId = (String) view.getTag();
                    if(authorId!=null){
                        Intent intent = new Intent(activity, UserCenterActivity.class);
                        intent.putExtra("authorId",authorId);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.shop_contribute:
                try {
                    Intent intent = new Intent(activity, ContributionListActivity.class);
                    intent.putExtra("shopId", shopDetail.shopId);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.shop_follow_button: {
                if (!((AccountService) getService2("account")).isLoggedIn()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(intent);
                    return;
                }

                // The bean comes from the tag set in bindShopDetail, so a follow tap before the
                // detail loads finds no bean and returns.
                ShopDetailBean house = (ShopDetailBean) view.getTag();
                followButton = (Button) view;

                if (house == null || followButton == null)
                    return;

                if (!house.hasFollowed) {
                    toggleFollow("0", house, (Button) view);
                } else {
                    toggleFollow("1", house, (Button) view);
                }

                return;
            }
        }
    }
    /**
     * Builds the detail URL from the base URL and the path and sends the shop id when one is
     * known. The retry button calls this again.
     */
    public void init() {
        
        String uri = ApiEndpoints.shopDetailPath;
        uri = String.format("%s%s", ApiEndpoints.baseUrl, Uri.parse(uri));
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(shopId)) {
            paramsMap.put("shopId", shopId);
        }
        requestShopDetail(paramsMap, uri);
    }
    
    
    /**
     * Stores the header height and derives the translation bounds. maxHeaderTranslation is header
     * minus bar height, and minHeaderTranslation is its negation plus one bar. For example, a
     * 600-pixel header with a 100-pixel bar gives 500 and -400, so two bar heights of the header
     * stay visible at full scroll. It then creates the pager, wires both listeners, and selects
     * the initial tab.
     */
    private void setupTabs(int headerHeight) {

        this.headerHeight = headerHeight;
        int  mActionBarSize= getResources().getDimensionPixelSize(R.dimen.bar_height);
        maxHeaderTranslation = headerHeight - mActionBarSize;
        minHeaderTranslation = -maxHeaderTranslation + mActionBarSize;

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.address_tabs);
        tabStrip.setShouldExpand(true);
        tabStrip.setTabColorStateList(getResources().getColorStateList(R.color.deep_green_btn_color));
        tabStrip.setDividerColorResource(R.color.clear);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_normal));
        tabStrip.setIndicatorColorResource(R.color.index_buton_color_selected);
        tabStrip.setUnderlineColorResource(R.color.title_divider_color);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.recommend_divider));

        viewPager = (ViewPager) findViewById(R.id.address_pager);
        // With a limit of 2, both pages stay alive, so switching tabs keeps their fragments and
        // scroll listeners.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), headerHeight);
        pagerAdapter.setScrollListener(this);
        pagerAdapter.setPositionListener(this);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);

        viewPager.setCurrentItem(initialTab);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int position2) {
    }

    /**
     * Sends the header's current translation to each fragment created so far, letting the newly
     * shown page line up with where the header already sits.
     */
    @Override
    public void onPageSelected(int position) {
        int offset = (int) ViewPropertyHelper.getTranslationY(headerView);
        SparseArrayCompat<IndexScrollListener> scrollListeners = pagerAdapter.getFragments();
        for (int i = 0; i < scrollListeners.size(); i++) {
            IndexScrollListener listener = scrollListeners.valueAt(i);
            listener.onHeaderOffset(offset);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(shareReceiver);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
    
    
    
    
    /**
     * Handles only a successful video recording. It copies the video into the app's video
     * directory as video.mp4 and each thumbnail as 0.png, 1.png and so on, in order. A failed copy
     * shows a toast and stops before the draft is deleted. On success it opens the travel-video
     * screen with the directory, the duration, and the current shop as a parcelable.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  	  super.onActivityResult(requestCode, resultCode, data);
  	 if (Activity.RESULT_OK == resultCode&&requestCode==ActivityResultCodes.recordVideo)
      {
         RecordResult recordResult = new RecordResult(data);
         String videoPath = recordResult.getPath();
         String[] picturePaths = recordResult.getThumbnails();
         int duration = recordResult.getDuration();
         try {
			Files.copy(new File(videoPath), new File(VideoStorage.getVideoDir(activity) + File.separator + "video.mp4"));
			 for (int i = 0; i< picturePaths.length; i++) {
			        File file = new File(picturePaths[i]);
			        Files.copy(file, new File(VideoStorage.getVideoDir(activity) + File.separator + i + ".png"));
			       }
		} catch (IOException e) {
			 ViewUtils.showToast(activity, "视频存放失败");
			e.printStackTrace();
			return;
		}
	        QupaiManager.getQupaiService(activity).deleteDraft(activity, data);
	        Intent flagIntent = new Intent(activity,VideoTravelActivity.class);
	        flagIntent.putExtra("videoPath", VideoStorage.getVideoDir(activity));
	        flagIntent.putExtra("videoLength", duration);
	        Bundle bundle = new Bundle();
    		// Reads shopDetail, so this step depends on the shop detail having loaded before
    		// recording.
    		ShopEntity shop = new ShopEntity();
    		shop.id = shopDetail.shopId;
    		shop.title = shopDetail.shopName;
    		bundle.putParcelable("shop", shop);
	        flagIntent.putExtras(bundle);
	        startActivityForResult(flagIntent, REQUEST_UPLOAD_DETAIL_STEP);
      }
    }

    /**
     * Horizontal list of recommended goods, each item 136dp wide. A tap opens the item's URL as
     * intent data.
     */
    private  class RecommendAdapter extends RecyclerView.Adapter< RecyclerView.ViewHolder>{
        private ArrayList<SuggestItemsEntity> items=new ArrayList<>();
        public RecommendAdapter(ArrayList<SuggestItemsEntity> items ){
            this.items=items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(items==null){
                return;
            }
            final SuggestItemsEntity item=items.get(position);
            GoodsViewHolder goodsViewHolder=(GoodsViewHolder)holder;
            LinearLayout.LayoutParams params;
            // Outer edges get 10dp and inner gaps 5dp. With three items: first 10/5, middle 5/5,
            // last 5/10. A single item takes the first branch and gets 10 left and 5 right.
            if(position==0){
                params= new LinearLayout.LayoutParams( ViewUtils.dpToPx(activity, 136), LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(ViewUtils.dpToPx(activity, 10), 0, ViewUtils.dpToPx(activity, 5), 0);
                goodsViewHolder.itemView.setLayoutParams(params);

            }else if(position==getItemCount()-1){
                params= new LinearLayout.LayoutParams( ViewUtils.dpToPx(activity, 136), LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(ViewUtils.dpToPx(activity, 5), 0, ViewUtils.dpToPx(activity, 10), 0);
                goodsViewHolder.itemView.setLayoutParams(params);
            }else{
                params= new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity, 136),  LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(ViewUtils.dpToPx(activity, 5), 0, ViewUtils.dpToPx(activity, 5), 0);
                goodsViewHolder.itemView.setLayoutParams(params);
            }
            // A present title is shown on exactly two lines; an empty title clears the text.
            if(!TextUtils.isEmpty(item.title)){
                goodsViewHolder.goodsTitle.setText(item.title);
                goodsViewHolder.goodsTitle.setSingleLine(false);
                goodsViewHolder.goodsTitle.setLines(2);
            }else {
                goodsViewHolder.goodsTitle.setText("");
            }

            if(!TextUtils.isEmpty(item.price)){
                goodsViewHolder.goodsPrice.setText("￥"+item.price);

            }else {
                goodsViewHolder.goodsPrice.setText("");
            }

            if (!TextUtils.isEmpty(item.imageUrl)) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.imageUrl, goodsViewHolder.goodsImage);
            } else {
                goodsViewHolder.goodsImage.setImageResource(R.drawable.net_image_bg);
            }

            goodsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Items without a URL ignore taps. The intent has no action, only data,
                        // and any launch failure is caught.
                        if (item.url == null) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(item.url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.goods_item_layout, parent, false);
            return new GoodsViewHolder(view);
        }

        /**
         * Keeps references to the item's image, title and price views so binding does no lookups.
         */
        private class GoodsViewHolder extends RecyclerView.ViewHolder {
            public View itemView;

            private ImageView goodsImage;
            private TextView goodsTitle;
            private TextView goodsPrice;

            public GoodsViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.goodsImage = ViewUtils.findViewInView(itemView, R.id.goods_image);
                this.goodsTitle = ViewUtils.findViewInView(itemView, R.id.goods_info);
                this.goodsPrice = ViewUtils.findViewInView(itemView, R.id.goods_price);
            }
        }
    }
}
