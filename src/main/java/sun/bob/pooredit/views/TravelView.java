/*
 * Editor container that shows one picked travel or place as a card and turns it back into a
 * BodyEntity. The card is filled either from saved content through bindBody or from a picker
 * result through setTravelView. Each of these records a travelId or a placeId, which getContent
 * then maps to a type code that depends on whether the editor is in article mode. setActivity must
 * run before filling, since image loading and the picker use hostActivity. Tapping the card asks
 * the editor to confirm deletion.
 */
package sun.bob.pooredit.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.ui.qa.bean.AnswerDataEntity;
import com.telnetor.android.ui.qa.bean.BodyEntity;
import com.telnetor.android.ui.travels.bean.PlaceBean;
import com.telnetor.android.ui.travels.bean.TravelEntity;
import com.telnetor.android.widget.CircleImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

public class TravelView extends BaseContainer{
    public CircleImageView coverImage;
    public TextView titleView,descView,countView;
    public RelativeLayout detailLayout;
    public View rootView;
    public ImageView mediaIcon;
    public String travelId;
    public String placeId;
    public Activity hostActivity;

    public TravelView(Context context) {
        super(context);
    }

    /**
     * The details are made visible even when body.data is null, in which case nothing else is
     * filled.
     */
    public void bindBody(BodyEntity body) {
        detailLayout.setVisibility(View.VISIBLE);
        if (body.data == null) {
            return;
        }
        // Article mode treats type 8 as a travel and any other type as a place; the other mode
        // uses 4, so type 9 in article mode sets placeId.
        if(TextUtils.equals(PoorEdit.articleMode, PoorEdit.currentMode)){
            if(body.type==8){
                travelId =  body.data.travelId;
            }else{
                placeId =  body.data.placeId;
            }
        }else{
            if(body.type==4){
                travelId =  body.data.travelId;
            }else{
                placeId =  body.data.placeId;
            }
        }
        // Only mediaType 1 shows the media icon.
        if (body.data.mediaType == 1) {
            mediaIcon.setVisibility(VISIBLE);
        } else {
            mediaIcon.setVisibility(GONE);
        }
        ImageLoader.loadImage(hostActivity, body.data.imageUrl, coverImage);
        titleView.setText(body.data.title);
        descView.setText(body.data.content);
        // The count line joins the positive like and collected counts with " · ": 3 and 0 give
        // only the like part, 3 and 5 give both.
        StringBuilder builder =  new StringBuilder();
        if (body.data.likeCount > 0) {
            builder.append(body.data.likeCount + "赞");
        }
        if (body.data.collectedNum > 0) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append(" · ");
            }
            builder.append(body.data.collectedNum + "采集");
        }
        countView.setText(builder.toString());
    }

    /**
     * Starts the picker with request code 84 and stores this card in PoorEdit.currentView; it
     * always returns true.
     */
    public final boolean openQaTravel() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("telnetor://qaTravel"));
        hostActivity.startActivityForResult(intent, 84);
        PoorEdit.currentView = this;
        return true;
    }

    public BodyEntity getContent() {
        BodyEntity body = new BodyEntity();
        AnswerDataEntity travel = new AnswerDataEntity();
        // body type codes differ between the two editor modes
        if(TextUtils.equals(PoorEdit.articleMode, PoorEdit.currentMode)){
            // placeId wins when both ids are set; with neither, type stays as BodyEntity sets it
            // and data is an empty entity.
            if (!TextUtils.isEmpty(placeId)) {
                body.type=9;
                travel.placeId = placeId;
            }else if(!TextUtils.isEmpty(travelId)){
                travel.travelId = travelId;
                body.type=8;
            }
        }else{
            if (!TextUtils.isEmpty(placeId)) {
                body.type=5;
                travel.placeId = placeId;
            }else if(!TextUtils.isEmpty(travelId)){
                travel.travelId = travelId;
                body.type=4;
            }
        }
        body.data = travel;
        return body;
    }

    /**
     * When isOutEdit is true the picker opens immediately, which needs hostActivity set first.
     */
    public void setActivity(Activity activity, boolean isOutEdit) {
        this.hostActivity = activity;
        if(isOutEdit){
            openQaTravel();
        }
    }

    /**
     * A selected place takes precedence: its first image, shop name and comment fill the card and
     * travelId is left as it was.
     */
    public void setTravelView(TravelEntity entity) {
        detailLayout.setVisibility(View.VISIBLE);
        PlaceBean place = entity.selectedPlace;
        if (place != null) {
            this.placeId = place.placeId;
            ImageLoader.loadImage(hostActivity, place.images.get(0), coverImage);
            titleView.setText(entity.selectedPlace.shopName);
            descView.setText(entity.selectedPlace.comment);
            StringBuilder builder =  new StringBuilder();
            if (place.likeNum > 0) {
                builder.append(place.likeNum + "赞");
            }
            if (entity.selectedPlace.collectedAlbumNum > 0) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append(" · ");
                }
                builder.append(place.collectedAlbumNum + "采集");
            }
            countView.setText(builder.toString());
            return;
        }
        this.travelId = entity.id;
        if (entity.mediaType == 1) {
            mediaIcon.setVisibility(VISIBLE);
        } else {
            mediaIcon.setVisibility(GONE);
        }
        ImageLoader.loadImage(hostActivity, entity.image, coverImage);
        titleView.setText(entity.title);
        descView.setText(entity.comment);
        StringBuilder builder =  new StringBuilder();
        // Travel counts use >= 0, so zero values still appear: 0 and 5 give both parts joined by "
        // · ".
        if (entity.likeNum >= 0) {
            builder.append(entity.likeNum + "赞");
        }
        if (entity.collectedAlbumNum >= 0) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append(" · ");
            }
            builder.append(entity.collectedAlbumNum + "采集");
        }
        countView.setText(builder.toString());
    }

    @Override
    public boolean isEmpty() {
        // A card always counts as content.
        return false;
    }

    @Override
    public void initView() {
        // Padded 15 dp at top and bottom; the detail part stays hidden until bindBody or
        // setTravelView shows it.
        rootView = LayoutInflater.from(getContext()).inflate(2131493019, null);
        int padding=ViewUtils.dip2px(getContext(), 15);
        rootView.setPadding(0, padding, 0, padding);
        coverImage = (CircleImageView) ViewUtils.findView(rootView,R.id.item_image);
        titleView = (TextView) ViewUtils.findView(rootView,R.id.item_title);
        descView = (TextView) ViewUtils.findView(rootView,com.telnetor.android.R.id.item_desc);
        countView = (TextView) ViewUtils.findView(rootView,R.id.item_count);
        mediaIcon = (ImageView) ViewUtils.findView(rootView,com.telnetor.android.R.id.media_icon);
        detailLayout = (RelativeLayout) ViewUtils.findView(rootView,R.id.item_layout);
        detailLayout.setVisibility(GONE);
        addView(rootView);
        // Tapping the card asks the shared editor, when one exists, to show its delete dialog for
        // this container.
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (EditView.instance != null) {
                    EditView.instance.showDeleteDialog("玩法", (BaseContainer) v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initType() {
        // Base type code 4; getContent computes its own type from the stored ids and the mode.
        type=4;
    }

    @Override
    public void onAttached() {

    }
}
