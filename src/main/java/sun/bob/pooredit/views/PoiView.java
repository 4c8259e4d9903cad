/*
 * Place block of the editor, type 3. It inflates a holder layout whose info area stays hidden
 * until bindEntity or setPoiView fills in title, description, rating and image and stores shopId.
 * getContent emits only shopId, under type 4 in article mode and 3 otherwise, the same codes that
 * loadBody and loadBodyData read pois from. isEmpty is always false, so getContents includes every
 * PoiView, bound or not. A click asks the attached EditView to confirm deleting it.
 */
package sun.bob.pooredit.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.ui.bean.ShopEntity;
import com.telnetor.android.ui.qa.bean.AnswerDataEntity;
import com.telnetor.android.ui.qa.bean.BodyEntity;
import com.telnetor.android.widget.CircleImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

public class PoiView extends BaseContainer {
    public Activity activity;
    public CircleImageView imageView;
    public TextView titleView;
    public TextView content;
    public RatingBar ratingBar;
    public View rootView;
    public String shopId;
    public RelativeLayout infoLayout;

    public PoiView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Inflated with a null parent and then added, so the layout params on the XML root are not
        // applied inside this FrameLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_point_holder, null);
        int padding = ViewUtils.dp2px(getContext(), 15.0F);
        rootView.setPadding(0, padding, 0, padding);
        imageView = (CircleImageView)ViewUtils.findView(rootView,R.id.item_image);
        titleView = (TextView)ViewUtils.findView(rootView,R.id.item_title);
        content = (TextView)ViewUtils.findView(rootView,R.id.item_content);
        ratingBar = (RatingBar)ViewUtils.findView(rootView,R.id.rating_bar);
        infoLayout = (RelativeLayout)ViewUtils.findView(rootView,R.id.item_layout);
        infoLayout.setVisibility(GONE);
        addView(rootView);
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no EditView attached, instance is null and the click only reaches tracking.
                if (EditView.instance != null) {
                    EditView.instance.showDeleteDialog("地点", (PoiView) v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void bindEntity(BodyEntity bodyEntity) {
        if (bodyEntity.data != null) {
            this.shopId = bodyEntity.data.shopId;
            infoLayout.setVisibility(VISIBLE);
            ImageLoader.loadImage(activity, bodyEntity.data.imageUrl, imageView);
            titleView.setText(bodyEntity.data.title);
            // Empty content keeps whatever the description view already shows.
            if (!TextUtils.isEmpty(bodyEntity.data.content)) {
                ViewUtils.setText(content, bodyEntity.data.content);
            }
            // star is stored in tenths, so 45 gives a 4.5 rating; zero or negative leaves the bar
            // untouched.
            if (bodyEntity.data.star > 0) {
                ratingBar.setRating(bodyEntity.data.star / 10f);
            }
        }
    }


    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void initType() {
        this.type = 3;
    }

    @Override
    public void onAttached() {

    }


    public final boolean openSearchShop() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("telnetor://search_shop"));
        intent.putExtra("step", true);
        intent.putExtra("type", 3);
        intent.putExtra("addFlag", true);
        // Launches with request code 85, then records this block in PoorEdit.currentView; always
        // returns true.
        activity.startActivityForResult(intent, 85);
        PoorEdit.currentView = this;
        return true;
    }

    public BodyEntity getContent() {
        BodyEntity entity = new BodyEntity();
        if (TextUtils.equals(PoorEdit.articleMode, PoorEdit.currentMode)) {
            entity.type = 4;
        }else {
            entity.type = 3;
        }
        AnswerDataEntity poiEntity = new AnswerDataEntity();
        poiEntity.shopId = this.shopId;
        entity.data = poiEntity;
        return entity;
    }

    public void setActivity(Activity activity, boolean b) {
        this.activity = activity;
        // true opens the shop search at once; EditView.addPoi passes false.
        if (b) {
            openSearchShop();
        }
    }


    /**
     * Unlike bindEntity, this sets content even when it is empty and takes the image from
     * ShopEntity.imageUrl.
     */
    public void setPoiView(ShopEntity poiEntity) {
        this.shopId = poiEntity.id;
        infoLayout.setVisibility(VISIBLE);
        titleView.setText(poiEntity.title);
        if (poiEntity.star > 0) {
            ratingBar.setRating(poiEntity.star / 10f);
        }
        ViewUtils.setText(content, poiEntity.content);
        ImageLoader.loadImage(activity, poiEntity.imageUrl, imageView);
    }
}
