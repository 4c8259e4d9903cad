/*
 * Shows the one-place draft of a travel post fetched from the server and lets the user edit that
 * place, add more pictures, browse its images or publish it. initView reads travelId and itemCode
 * from the launch parameters, wires the clicks and calls loadTravelDraft. A successful load goes
 * to bindTravel, which keeps the first place in `place` and renders it through bindPlace.
 * bindPlace uses either the template and recommended-item views (itemCode set) or the comment and
 * shop/activity card. place, coverUrl and videoUrl, filled during binding, are what submitTravel
 * and openImageViewer read later, so publishing before the draft loads does nothing. Results for
 * request codes 9, 16 and 33 either reload the draft or move on to the add-place and travel-editor
 * pages.
 */
package com.telnetor.android.ui.ugc;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnetor.android.api.TravelsService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.photo.ImageItem;
import com.telnetor.android.ui.travels.bean.PlaceBean;
import com.telnetor.android.ui.travels.bean.PublishSuccessBean;
import com.telnetor.android.ui.travels.bean.TravelEntity;
import com.telnetor.android.ui.ugc.bean.ContentItemBean;
import com.telnetor.android.ui.ugc.bean.ContentTemplateBean;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.lihang.ShadowLayout;
import com.yalantis.ucrop.R;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.image.ImageLoader;

public class PlaceFinishActivity extends BaseActivity {
    public TextView commentText;
    public View contentLayout;

    @APIService
    TravelsService travelsService;

    public PlaceBean place;

    public TextView addTravelText;
    public TextView submitText;

    public TextView headerText;
    public TextView authorName;
    public TextView imageCountText;
    public CircleImageView authorAvatar;

    public TextView bodyTitle;

    public ShadowLayout shopCard;

    public RelativeLayout shopLayout;
    public ConstraintLayout activityLayout;
    public ImageView coverImage;
    public ImageView videoIcon;

    public ImageView editButton;
    /**
     * URL of the first image of the bound place; publishing sends it as coverImage.
     */
    public String coverUrl;
    /**
     * Reset to "" on every bind and then set from the place; a non-empty value selects mediaType 1
     * on publish and tracking type 1 on submit.
     */
    public String videoUrl;
    /**
     * Launch parameter forwarded to the add-place and editor pages; submitTravel does nothing
     * while it is null.
     */
    public String travelId;
    /**
     * When non-empty, initView hides the add-travel button and bindPlace switches to the template
     * and recommended-item layout.
     */
    public String itemCode;
    public TextView activityName;
    public TextView activityCategory;
    public TextView activityAddress;

    @Override
    public int getLayout() {
        return 2131493768;
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            // Reached from the load-failed view, so a failed load can be retried.
            case R.id.retry_load:
                loadTravelDraft();
                break;
            case R.id.add_travel:
                openAddTravel();
                AnalyticsTracker.getInstance().track("ugc_release_stand_addmul_click");
                break;
            case R.id.back:
                AnalyticsTracker.getInstance().track("ugc_release_stand_back_click");
                closePage();
                break;
            case R.id.submit:
                // type 1: the place has a video, type 2: images only
                HashMap<String,Integer> maps=new HashMap<String, Integer>();
                if(!TextUtils.isEmpty(videoUrl)){
                    maps.put("type",1);
                }else {
                    maps.put("type",2);
                }
                AnalyticsTracker.getInstance().track("ugc_release_stand_sub_click", maps);
                submitTravel();
                break;
            case R.id.add_place:
                openAddPlace();
                AnalyticsTracker.getInstance().track("ugc_release_stand_edit_click");
                break;
            // The cover click listener is attached only in bindPlace, so place is already set when
            // this case runs.
            case R.id.image:
                openImageViewer(place.imageInfos);
                AnalyticsTracker.getInstance().track("ugc_release_stand_pic_click");
                break;
        }
    }

    /**
     * The back button, the back key and the system back all come here, so each of them sends the
     * addTravelActivity broadcast before the page closes.
     */
    public final void closePage() {
        sendBroadcast(new Intent("com.telnetor.android.addTravelActivity"));
        finish();
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and so are unknown request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // images picked for a new place: continue to the add-place page
                case 9:
                    if (data != null) {
                        // The picker's own result intent is reused, with type 2 and travelId
                        // added. It is forwarded with request code 33, so the add-place result
                        // comes back to case 33 below.
                        data.putExtra("type", 2);
                        data.putExtra("travelId", travelId);
                        goActionPage("telnetor://addPlace", data, 33);
                    }
                    break;

                // current place edited: reload the draft
                case 16:
                    PlaceBean add = data.getParcelableExtra("place");
                    // Only a returned place triggers the reload, which redraws this page from the
                    // server's copy of the draft.
                    if (null != add) {
                        loadTravelDraft();
                    }
                    break;
                // another place added: switch to the travel editor
                case 33:
                    PlaceBean edit = data.getParcelableExtra("place");
                    if (edit != null) {
                        // Once a place is added, this page hands the same travelId to the travel
                        // editor and closes itself, so going back from the editor does not return
                        // here.
                        Intent intent = new Intent();
                        intent.putExtra("type", 2);
                        intent.putExtra("travelId", travelId);
                        goActionPage("telnetor://edittravel", intent);
                        finish();
                    }
                    break;
            }
        }
    }

    public final void openAddTravel() {
        Intent intent = new Intent();
        // Opens the picker with a count of 50, type 2 and isAll, under request code 9 handled in
        // onActivityResult.
        intent.putExtra("count", 50);
        intent.putExtra("type", 2);
        intent.putExtra("isAll", true);
        goActionPage("telnetor://addTravel", intent, 9);
    }

    public final void openAddPlace() {
        if (place == null) return;
        Intent intent = new Intent();
        intent.setData(Uri.parse("telnetor://addPlace"));
        // Falls back to the place's id when placeId is null.
        intent.putExtra("placeId", place.placeId == null ? place.id : place.placeId);
        intent.putExtra("type", 4);
        intent.putExtra("travelId", travelId);
        // Request code 16 routes the edit result to the reload case in onActivityResult.
        startActivityForResult(intent, 16);
    }

    public final void loadTravelDraft() {
        HashMap<String, String> params = new HashMap<>();
        // Without a travelId the request is sent with no parameters at all.
        if (!TextUtils.isEmpty(travelId)) {
            params.put("travelId", travelId);
        }
        HttpUtil.request(this, travelsService.travelDraft(params), new HttpResponse<TravelEntity>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                // The load-failed view carries the retry_load button, which calls this method
                // again.
                showOnlyView(v_loadfailed);
            }

            @Override
            public void onSuccess(TravelEntity travelEntity) {
                // A null body leaves whatever view is currently shown.
                if (travelEntity != null) {
                    showOnlyView(v_content);

                    bindTravel(travelEntity);
                }
            }
        });
    }

    @Override
    public void initView() {
        setPageTitle(2131822166);
        // Both parameters must be read before loadTravelDraft runs, because the request and the
        // binding depend on them.
        travelId = getStringParameter("travelId");
        itemCode = getStringParameter("itemCode");
        coverImage = (ImageView) ViewUtils.findView(this, R.id.image);
        imageCountText = (TextView) ViewUtils.findView(this, R.id.image_count);
        commentText = (TextView) ViewUtils.findView(this, R.id.comment);

        authorName = (TextView) ViewUtils.findView(this, R.id.user_name);
        headerText = (TextView) ViewUtils.findView(this, R.id.title);
        authorAvatar = (CircleImageView) ViewUtils.findView(this, R.id.avatar);
        editButton = (ImageView) ViewUtils.findView(this, R.id.add_place);
        editButton.setImageResource(2131231064);
        videoIcon = (ImageView) ViewUtils.findView(this, R.id.video);
        bodyTitle = (TextView) ViewUtils.findView(this, R.id.body_title);

        // Clears any tint so the button image keeps its own colours.
        editButton.setImageTintList(null);
        contentLayout = ViewUtils.findView(this, R.id.content_layout);
        addTravelText = (TextView) ViewUtils.findView(this, R.id.add_travel);
        submitText = (TextView) ViewUtils.findView(this, R.id.submit);
        addTravelText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        editButton.setOnClickListener(this);

        shopCard = findViewById(R.id.shop_card);
        shopLayout = findViewById(R.id.shop_layout);
        activityLayout = findViewById(R.id.activity_layout);

        activityName = findViewById(R.id.activity_name);
        activityCategory = findViewById(R.id.activity_category);
        activityAddress = findViewById(R.id.activity_address);
        if (!TextUtils.isEmpty(itemCode)) {
            addTravelText.setVisibility(View.GONE);
        }
        loadTravelDraft();
        AnalyticsTracker.getInstance().track("ugc_release_stand_pv");
    }

    /**
     * Only the first place of the draft is rendered and kept for publishing. videoUrl is cleared
     * first, so a reload of a place without a video no longer counts as video.
     */
    public final void bindTravel(TravelEntity travel) {
        videoUrl = "";
        contentLayout.setVisibility(View.VISIBLE);

        editButton.setVisibility(View.VISIBLE);

        if (travel.places != null && !travel.places.isEmpty()) {
            place = travel.places.get(0);
            bindPlace(place);
            if (place.imageInfos != null && !place.imageInfos.isEmpty()) {
                coverUrl = place.imageInfos.get(0).imageUrl;
            }

            if (!TextUtils.isEmpty(place.videoUrl)) {
                videoUrl = place.videoUrl;
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
        }
        // Runs whether or not the draft had a place, using the current coverUrl.
        ImageLoader.loadImageInto(mContext, coverUrl, coverImage);

        authorName.setText(travel.authorName);
        ImageLoader.loadImageInto(mContext, travel.authorImage, authorAvatar);
    }

    /**
     * The cover click listener is attached here, so the image viewer only opens after a place has
     * been bound.
     */
    public final void bindPlace(PlaceBean place) {
        coverImage.setOnClickListener(this);
        imageCountText.setText(place.images.size() + "图");

        if (!TextUtils.isEmpty(itemCode)) {
            bindRecommendItem(place.recomItem);
            bindTemplate(place.body);
        } else {
            commentText.setText(place.comment);
            shopCard.setVisibility(View.VISIBLE);
            shopCard.setOnClickListener(this);
            TextView shopName = findViewById(R.id.shop_name);
            TextView locationText = findViewById(R.id.shop_location);
            TextView recText = findViewById(R.id.recommendation_count);
            ImageView shopImage = findViewById(R.id.shop_image);
            CircleImageView avatar1 = findViewById(R.id.avatar_1);
            CircleImageView avatar2 = findViewById(R.id.avatar_2);
            CircleImageView avatar3 = findViewById(R.id.avatar_3);
            // A non-empty shopImage is used unless it contains "404.jpg". Otherwise the first
            // place image is shown, and with neither the view is left as it was.
            if (!TextUtils.isEmpty(place.shopImage)&&!place.shopImage.contains("404.jpg")){
                ImageLoader.loadImageWithRadius(mContext,place.shopImage,shopImage,4);
            }else if (place.imageInfos!=null&&place.imageInfos.size()>0){
                ImageLoader.loadImageWithRadius(mContext,place.imageInfos.get(0).imageUrl,shopImage,4);
            }
            // A shopType of "activity" swaps the shop row for the activity name, address and
            // category.
            if (TextUtils.equals("activity", place.shopType)) {
                shopLayout.setVisibility(View.GONE);
                activityLayout.setVisibility(View.VISIBLE);
                activityName.setText(place.shopName);
                activityAddress.setText(place.shopAddress);
                activityCategory.setText(place.actCategoryStr);
            } else {
                shopLayout.setVisibility(View.VISIBLE);
                activityLayout.setVisibility(View.GONE);
                // Shows up to three referrer logos. For example, two logos show avatar1 and
                // avatar2 and hide avatar3, and a null or empty list hides all three.
                List<String> avatars = place.refererLogos;
                if (avatars != null && !avatars.isEmpty()) {
                    int size = avatars.size();
                    if (size > 0) {
                        avatar1.setVisibility(View.VISIBLE);
                        ImageLoader.loadImageInto(mContext, avatars.get(0), avatar1);
                    } else {
                        avatar1.setVisibility(View.GONE);
                    }
                    if (size > 1) {
                        avatar2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImageInto(mContext, avatars.get(1), avatar2);
                    } else {
                        avatar2.setVisibility(View.GONE);
                    }
                    if (size > 2) {
                        avatar3.setVisibility(View.VISIBLE);
                        ImageLoader.loadImageInto(mContext, avatars.get(2), avatar3);
                    } else {
                        avatar3.setVisibility(View.GONE);
                    }
                } else {
                    avatar1.setVisibility(View.GONE);
                    avatar2.setVisibility(View.GONE);
                    avatar3.setVisibility(View.GONE);
                }
                shopName.setText(place.shopName);
                ViewUtils.setFormattedText(locationText, place.shopLocation);
                recText.setText(place.referrerCount + "人推荐");
            }
        }
    }

    /**
     * Copies the list with ArrayList.clone (a shallow copy) and collects each imageUrl. The pager
     * always opens at index 0 and gets the current videoUrl. A null or empty list opens nothing.
     */
    public final void openImageViewer(ArrayList<ImageItem> list) {

        if (list != null && list.size() > 0) {
            ArrayList<ImageItem> temp = (ArrayList<ImageItem>) list.clone();
            ArrayList<String> urls = new ArrayList<>();
            int size = temp.size();
            for (int i = 0; i < size; i++) {
                urls.add(temp.get(i).imageUrl);
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("urls", urls);
            intent.putExtra("selected", 0);
            intent.putExtra("videoUrl", videoUrl);
            goActionPage("telnetor://view_pager", intent);
            // Applies the enter and exit animations to the transition that was just started.
            mContext.overridePendingTransition(2130772099, 2130772043);
        }
    }

    /**
     * Joins the contents of at most the first three sections into the comment. A " ；" separator
     * follows the first and second only when they are non-empty, so sections "A", "", "C" give "A
     * ；C". An empty title leaves bodyTitle untouched, and null sections leave the comment unset.
     */
    public final void bindTemplate(ContentTemplateBean.ContentTemplateItemBean body) {
        if (body != null) {
            if (!TextUtils.isEmpty(body.title)) {
                bodyTitle.setVisibility(View.VISIBLE);
                bodyTitle.setText(body.title);
            }
            if (body.sections != null) {
                StringBuilder stringBuilder = new StringBuilder();
                if (body.sections.size() > 0) {
                    ContentTemplateBean.SelectionsEntity selectionsEntity = body.sections.get(0);
                    if (!TextUtils.isEmpty(selectionsEntity.content)) {
                        stringBuilder.append(selectionsEntity.content);
                        stringBuilder.append(" ；");
                    }
                }
                if (body.sections.size() > 1) {
                    ContentTemplateBean.SelectionsEntity selectionsEntity = body.sections.get(1);
                    if (!TextUtils.isEmpty(selectionsEntity.content)) {
                        stringBuilder.append(selectionsEntity.content);
                        stringBuilder.append(" ；");
                    }
                }
                if (body.sections.size() > 2) {
                    ContentTemplateBean.SelectionsEntity selectionsEntity = body.sections.get(2);
                    if (!TextUtils.isEmpty(selectionsEntity.content)) {
                        stringBuilder.append(selectionsEntity.content);
                    }
                }
                commentText.setMaxLines(3);
                commentText.setText(stringBuilder.toString());
            }
        }
    }

    /**
     * A null item leaves the recommend_item view untouched. Otherwise the view is shown and each
     * field is filled.
     */
    public final void bindRecommendItem(ContentItemBean recomItem) {
        if (recomItem != null) {
            View item = ViewUtils.findView(this, R.id.recommend_item);
            item.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) ViewUtils.findChildView(item, com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
            TextView recTitle = (TextView) ViewUtils.findChildView(item, com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
            TextView recSubTitle = (TextView) ViewUtils.findChildView(item, R.id.item_sub_title);
            TextView recRebate = (TextView) ViewUtils.findChildView(item, R.id.item_rebate);
            ImageLoader.loadImage(mContext, recomItem.imageUrl, imageView);

            int iconSize = ViewUtils.dp2px(mContext, 14);
            int iconPadding = ViewUtils.dp2px(mContext, 4);
            if (!TextUtils.isEmpty(recomItem.icon)) {
                // The icon arrives asynchronously. Its bounds must be set before
                // setCompoundDrawables, which draws with the drawable's own bounds: 14dp square,
                // with 4dp padding.
                ImageLoader.loadBitmap(mContext, recomItem.icon, bitmap -> {
                    Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    recTitle.setCompoundDrawablePadding(iconPadding);
                    recTitle.setCompoundDrawables(drawable, null, null, null);
                });
            } else {
                // Removes any icon left from an earlier binding.
                recTitle.setCompoundDrawables(null, null, null, null);
            }

            if (!TextUtils.isEmpty(recomItem.title)) {
                recTitle.setText(recomItem.title);
            } else {
                // Empty fields are set to "" so no earlier text stays in the reused views.
                recTitle.setText("");
            }
            if (!TextUtils.isEmpty(recomItem.subTitle)) {
                recSubTitle.setText(recomItem.subTitle);
            } else {
                recSubTitle.setText("");
            }

            if (!TextUtils.isEmpty(recomItem.rebate)) {
                ViewUtils.setFormattedText(recRebate, recomItem.rebate);
            } else {
                recRebate.setText("");
            }
        }
    }

    public final void submitTravel() {
        // Needs a travelId and a bound place. Only this place's placeId is sent, under
        // placeIds[0].
        if (travelId == null || place == null) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("travelId", travelId);
        params.put("coverImage", coverUrl);
        if (!TextUtils.isEmpty(videoUrl)) {
            // mediaType is "1" when the place has a video and "0" otherwise.
            params.put("mediaType", "1");
        } else {
            params.put("mediaType", "0");
        }
        params.put("placeIds[0]", place.placeId);
        showToastDialog("正在提交");
        HttpUtil.request(this, travelsService.travelPublish(params), new HttpResponse<PublishSuccessBean>() {
            @Override
            public void onSuccess(PublishSuccessBean publishSuccessBean) {
                dismissToastDialog();
                // A null body closes the dialog but keeps the user on this page. A real one
                // refreshes the profile and add-travel listeners, opens the publish page in single
                // mode and finishes.
                if (publishSuccessBean != null) {
                    sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                    sendBroadcast(new Intent("com.telnetor.android.addTravelActivity"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://publish"));
                    // Appending "" turns the returned id into the string extra that the publish
                    // page reads.
                    intent.putExtra("travelId", publishSuccessBean.travelId + "");
                    intent.putExtra("type", "single");
                    setResult(RESULT_OK, null);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpCode error) {
                // On failure only the dialog is closed, so the user can submit again.
                dismissToastDialog();
            }
        });
    }
}
