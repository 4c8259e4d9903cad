/*
 * Shows a pop-up promotion image with a close button and an optional corner tag image. initView
 * reads the intent extras, then either picks one stored campaign from the user store's
 * AdvDialogBean by the activityName code or shows the face image passed in the extras; every
 * branch with nothing to show finishes the activity at once. A shown campaign is cleared from the
 * stored bean and the bean is saved back. Each view is reported to the server through popupLog and
 * to AnalyticsTracker. Clicking the image opens the URL kept in its view tag, and both the image
 * and the close button end the page through onBackPressed.
 */
package com.telnetor.android.ui.index;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.bean.AdvDialogBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.view.text.R;

import com.telnetor.android.util.ActivityUtil;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;

/**
 * 营销活动提示
 */
public class AdDialogActivity extends BaseActivity {

    /**
     * Picks the stored campaign slot when a bean exists: 1 home, 2 groupon, 3 hotsale, 4 hotel, 5
     * bekka, 6 lottery, 7 the face image from the extras; any other value finishes the page.
     */
    public int activityName;

    /**
     * Target URL for the face image; it becomes the image's tag and the "url" value in the face-ad
     * analytics events.
     */
    public String faceUrl;
    public String faceImage;
    /**
     * Sent as msgId to popupLog, but only when activityType is 1.
     */
    public String activityId;
    /**
     * Goes into every face-ad analytics map as "type", and picks whether a face ad is logged to
     * the server.
     */
    public int activityType;
    /**
     * When true, showFaceAd loads a fixed tag image into tagImage.
     */
    public boolean adFlag;

    public ImageView closeButton;
    public ImageView adImage;
    /**
     * Made visible only once a tag bitmap has loaded, and then sized to that bitmap's pixel
     * dimensions.
     */
    public ImageView tagImage;

    /**
     * Example: if getScreenWidth returns 1080 and dip2px(38) returns 114, adWidth is 1080 - 228 =
     * 852 and adHeight is (int)(852 * 4/3f) = 1136; the f suffix forces float division, since
     * integer 4 / 3 would give 1.
     */
    public int adHeight;
    public int adWidth;
    /**
     * Shared by initView and removeAdvModel: slots are read here, set to null once shown, and the
     * whole bean is written back to the user store.
     */
    public AdvDialogBean advDialogBean;
    /**
     * Set only by showAdvModel, so on the face-ad path it stays null and logActivityEvent sends no
     * url.
     */
    public String clickUrl;


    @Override
    public int getLayout() {
        return 2131492894;
    }

    /**
     * Extras and views are read and the image is given its fixed 3:4 size before a branch is
     * chosen. showFaceAd later replaces that size once its bitmap arrives. In each campaign case,
     * showAdvModel runs before removeAdvModel, because removal nulls the slot that the call reads.
     */
    @Override
    public void initView() {

        /**
        当现在在这个页面时，再次点击不打开新的广告
         */
        new StringBuilder().append("===ActivityUtil.getTopActivity()===").append(ActivityUtil.getTopActivity());
        // The return skips all extra reading and view lookup, so none of the fields are set on
        // this path.
        if (ActivityUtil.getTopActivity() instanceof AdDialogActivity) {
            finish();
            return;
        }
        activityName = getIntParameter("activityName", 0);
        faceUrl = getStringParameter("faceUrl");
        faceImage = getStringParameter("faceImage");
        activityId = getStringParameter("activityId");
        activityType = getIntParameter("activityType", 0);
        adFlag = getBooleanParameter("adFlag", false);// 是否显示广告角标
        closeButton = (ImageView) ViewUtils.findView(this, R.id.id_close);
        closeButton.setOnClickListener(this);
        adImage = (ImageView) ViewUtils.findView(this, R.id.image);
        tagImage = (ImageView) ViewUtils.findView(this, R.id.iv_ad_tag);
        adImage.setOnClickListener(this);

        adWidth = ViewUtils.getScreenWidth(this) - (ViewUtils.dip2px(this, 38) * 2);
        adHeight = (int) (adWidth * (4 / 3f));
        // The cast needs the image's parent to be a RelativeLayout, or it throws
        // ClassCastException; the params object is changed in place.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
        layoutParams.height = adHeight;
        layoutParams.width = adWidth;

        // A null bean means nothing is stored, and the else branch falls back to the face image
        // whatever activityName says.
        advDialogBean = CBKApplication.getInstance2().getUserStore().getAdvDialogBean();
        if (advDialogBean != null) {
            switch (activityName) {
                case 1:
                    // Each campaign case follows the same shape: show the slot, clear it by its
                    // msgId and save, or finish when the slot is empty.
                    if (advDialogBean.home != null) {
                        showAdvModel(advDialogBean.home, "home");
                        removeAdvModel(advDialogBean.home.msgId);
                    } else {
                        finish();
                    }
                    break;
                case 2:
                    if (advDialogBean.groupon != null) {
                        showAdvModel(advDialogBean.groupon, "groupon");
                        removeAdvModel(advDialogBean.groupon.msgId);
                    } else {
                        finish();
                    }
                    break;
                case 3:
                    if (advDialogBean.hotsale != null) {
                        showAdvModel(advDialogBean.hotsale, "hotsale");
                        removeAdvModel(advDialogBean.hotsale.msgId);
                    } else {
                        finish();
                    }
                    break;
                case 4:
                    if (advDialogBean.hotel != null) {
                        showAdvModel(advDialogBean.hotel, "hotel");
                        removeAdvModel(advDialogBean.hotel.msgId);
                    } else {
                        finish();
                    }
                    break;
                case 5:
                    if (advDialogBean.bekka != null) {
                        showAdvModel(advDialogBean.bekka, "bekka");
                        removeAdvModel(advDialogBean.bekka.msgId);
                    } else {
                        finish();
                    }
                    break;
                case 6:
                    if (advDialogBean.lottery != null) {
                        showAdvModel(advDialogBean.lottery, "lottery");
                        removeAdvModel(advDialogBean.lottery.msgId);
                    } else {
                        finish();
                    }
                    break;
                case 7:
                    // Code 7 ignores the stored bean and uses only the extras.
                    if (!TextUtils.isEmpty(faceImage)) {
                        showFaceAd(faceImage, faceUrl, adFlag);
                    } else {
                        finish();
                    }
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            if (!TextUtils.isEmpty(faceImage)) {
                showFaceAd(faceImage, faceUrl, adFlag);
            } else {
                finish();
            }
        }
    }

    /**
     * Clears every slot whose msgId equals the given one, not just the slot shown. For example, if
     * home and hotel share msgId "a", showing home clears both. TextUtils.equals counts two nulls
     * as equal, so a null msgId clears every slot whose msgId is also null. The bean is saved even
     * when nothing matched.
     */
    public final void removeAdvModel(String msgId) {
        if (advDialogBean.home != null && TextUtils.equals(advDialogBean.home.msgId, msgId)) {
            advDialogBean.home = null;
        }
        if (advDialogBean.groupon != null && TextUtils.equals(advDialogBean.groupon.msgId, msgId)) {
            advDialogBean.groupon = null;
        }
        if (advDialogBean.hotsale != null && TextUtils.equals(advDialogBean.hotsale.msgId, msgId)) {
            advDialogBean.hotsale = null;
        }
        if (advDialogBean.hotel != null && TextUtils.equals(advDialogBean.hotel.msgId, msgId)) {
            advDialogBean.hotel = null;
        }
        if (advDialogBean.bekka != null && TextUtils.equals(advDialogBean.bekka.msgId, msgId)) {
            advDialogBean.bekka = null;
        }
        if (advDialogBean.lottery != null && TextUtils.equals(advDialogBean.lottery.msgId, msgId)) {
            advDialogBean.lottery = null;
        }
        CBKApplication.getInstance2().getUserStore().saveAdvDialogBean(advDialogBean);
    }

    /**
     * A null model does nothing. model.url is stored both as the image tag, which clickView reads,
     * and in clickUrl; clickUrl is assigned before the page-view event so that event carries the
     * url.
     */
    public final void showAdvModel(AdvDialogBean.AdvModel model, String pageKey) {
        if (model != null) {
            adImage.setTag(R.id.tag_item, model.url);
            ImageLoader.loadRoundImage(this, model.imageUrl, adImage, 8);
            logPopupView(model, pageKey);
            clickUrl = model.url;
            logActivityEvent("activity_mod_rule_pv");
            // The tag bitmap arrives in a callback; showTagImage ignores a null bitmap, so a
            // failed load leaves the tag hidden.
            ImageLoader.loadRoundBitmap(mContext, model.tagImage, 8, (Bitmap bitmap) -> {
                showTagImage(bitmap);
            });
        }
    }

    /**
     * Sends popupLog with msgId and pageKey, each only when non-empty. Both callbacks are empty,
     * so neither the result nor a failure changes the page.
     */
    public void logPopupView(AdvDialogBean.AdvModel model, String pageKey) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(model.msgId)) {
            map.put("msgId", model.msgId);
        }
        if (!TextUtils.isEmpty(pageKey)) {
            map.put("pageKey", pageKey);
        }
        HttpUtil.request(this, homeService.popupLog(map), new HttpResponse() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }


    /**
     * Reports the face ad to the server only when activityType is 1, and always fires the popup
     * page-view analytics event. It then loads the optional tag and the face bitmap, both
     * asynchronously.
     */
    public final void showFaceAd(String faceImage, String faceUrl, boolean hasTagImage) {
        if (activityType == 1) {
            logPopupById(activityId, "home");
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("url", faceUrl);
        map.put("type", activityType);
        AnalyticsTracker.getInstance().onEvent("home_activity_popup_pv", map);

        if (hasTagImage) {
            ImageLoader.loadRoundBitmap(mContext,
                    "http://static.tripapp.example/i/c407d8f1b9b525e69b8b0fa0c9fa9718-xSxTV5-kOweOhp1", 8,
                    (Bitmap bitmap) -> {
                        showFaceImage(bitmap);
                    });
        }

        // The tag is set before loading, so a click works even before the bitmap arrives.
        adImage.setTag(R.id.tag_item, faceUrl);
        ImageLoader.loadRoundBitmap(this, faceImage, ViewUtils.dip2px(mContext, 8), new ImageLoadCallback() {
            @Override
            public void loadImage(Bitmap bitmap) {
                // 按图片比例缩放，不超出屏幕可用区域
                if (bitmap != null) {
                    int maxHeight = ViewUtils.getScreenHeight(mContext) - ViewUtils.dip2px(mContext, 166);

                    int maxWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 84);

                    float width = bitmap.getWidth();
                    float height = bitmap.getHeight();

                    // Width over height, used to rebuild the other side whenever one side is
                    // clamped.
                    float whRadio = width / height;

                    int newWidth = ViewUtils.dip2px(mContext,
                            width * 2.0f / 3.0f);
                    int newHeight = ViewUtils.dip2px(mContext,
                            height * 2.0f / 3.0f);

                    // Example: a 600x900 bitmap has a ratio of 0.667. If dip2px gives 1200x1800
                    // and maxWidth is 900, the height becomes (int)(900 / 0.667) = 1350 and the
                    // width 900. If maxHeight is 1600, the height check then leaves both
                    // unchanged.
                    if (newWidth >= maxWidth) {
                        newHeight = (int) (maxWidth / whRadio);
                        newWidth = maxWidth;
                    }
                    if (newHeight >= maxHeight) {
                        newWidth = (int) (maxHeight * whRadio);
                        newHeight = maxHeight;
                    }

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
                    layoutParams.height = newHeight;
                    layoutParams.width = newWidth;
                    adImage.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Same request as logPopupView, but takes the id directly instead of reading it from a model.
     */
    public void logPopupById(String adId, String pageKey) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(adId)) {
            map.put("msgId", adId);
        }
        if (!TextUtils.isEmpty(pageKey)) {
            map.put("pageKey", pageKey);
        }
        HttpUtil.request(this, homeService.popupLog(map), new HttpResponse() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    /**
     * Both click paths close through here; overridePendingTransition(0, 0) removes the closing
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Shows the campaign tag at the bitmap's own pixel size; a null bitmap is ignored.
     */
    private void showTagImage(Bitmap bitmap) {
        if (bitmap != null) {
            tagImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagImage.getLayoutParams();
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            layoutParams.height = height;
            layoutParams.width = width;
            tagImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Shows the face-ad tag the same way as showTagImage.
     */
    private void showFaceImage(Bitmap bitmap) {
        if (bitmap != null) {
            tagImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagImage.getLayoutParams();
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            layoutParams.height = height;
            layoutParams.width = width;
            tagImage.setImageBitmap(bitmap);
        }
    }


    /**
     * Close logs its event and then leaves. The image click logs events and opens the page only
     * when its tag holds a non-empty URL, but closes in both cases.
     */
    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.id_close:
                logActivityEvent("activity_mod_rule_close_click");
                AdDialogActivity.this.onBackPressed();
                break;
            case R.id.image:
                String url = (String) view.getTag(R.id.tag_item);
                if (!TextUtils.isEmpty(url)) {
                    logActivityEvent("activity_mod_rule_click");
                    goActionPage(url);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("url", url);
                    map.put("type", activityType);
                    AnalyticsTracker.getInstance().onEvent("home_activity_popup_click", map);
                }
                AdDialogActivity.this.onBackPressed();
                break;
        }
    }

    /**
     * Adds clickUrl to the event map only when it is non-empty, so face-ad events are sent with an
     * empty map.
     */
    public final void logActivityEvent(String actKey) {
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(clickUrl)) {
            map.put("url", clickUrl);
        }
        AnalyticsTracker.getInstance().onEvent(actKey, map);
    }

    @APIService
    HomeService homeService;
}
