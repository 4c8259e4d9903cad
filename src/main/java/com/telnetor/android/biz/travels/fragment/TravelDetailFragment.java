/*
 * Shows one travel entity, made of places with images, maps and tags plus recommended goods and
 * travels, and lets the user like places, collect them into albums, follow the author, share, play
 * a video and, in draft mode, edit or delete. hasNoMoreData sets the request URL and parameters.
 * onResponseString parses the answer, sets up the header, footer and title-bar buttons, and
 * flattens the entity into BaseBean rows that TravelAdapter draws in four view types. Row views
 * register the fragment as their click listener, so clickView handles most taps by view id and
 * reads the bound model from the view's tag. The travel, isSinglePlace and recommendPosition
 * fields are set while a response is handled and are read later by the adapter and the click
 * handlers.
 */
package com.telnetor.android.biz.travels.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.biz.album.AlbumEditListActivity;
import com.telnetor.android.biz.album.bean.AlbumBean;
import com.telnetor.android.ui.bean.ShareBean;
import com.telnetor.android.biz.bean.ShareModel;
import com.telnetor.android.biz.dialog.EditDialog;
import com.telnetor.android.biz.dialog.HttpResultDialog;
import com.telnetor.android.biz.dialog.ListDialog;
import com.telnetor.android.biz.discover.adapter.TravelGridAdater;
import com.telnetor.android.biz.discover.bean.DiscoverResultEntity;
import com.telnetor.android.biz.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.BadgeActivity;
import com.telnetor.android.ui.travels.TravelDetailAcitivity;
import com.telnetor.android.biz.travels.bean.BaseBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.biz.travels.bean.PlaceBean;
import com.telnetor.android.biz.travels.bean.RecommendTravelBean;
import com.telnetor.android.biz.travels.bean.TravelEntity;
import com.telnetor.android.biz.travels.bean.TravelGoodsBean;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.NetworkUtils;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CBKGridView;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.telnetor.android.widget.recyclerview.LeftRecyclerView;
import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明:饭票详情页面，包括编辑页面
 */
public class TravelDetailFragment extends BaseListFragment {
    /**
     * travelId, placeId and type are copied from the arguments bundle in initView. Type "2"
     * selects the draft endpoint and shows edit and delete instead of following and liking. Type
     * "place" adds a type=place request parameter.
     */
    String travelId;
    String placeId;
    String type;
    ImageView shareButton;
    ImageView editButton;
    ImageView deleteButton;
    ImageView albumAllButton;
    /**
     * Milliseconds at which this fragment last opened the share screen. It goes out as the
     * "timestamp" extra and is compared with the timestamp in share-success broadcasts. It stays 0
     * until the first share.
     */
    long shareTimestamp;

    /**
     * These three views belong to the fragment layout, not to list rows. They carry the like and
     * album actions only for a travel with exactly one place outside draft mode.
     */
    RelativeLayout bottomLayout;
    LinearLayout singleLikeLayout;
    LinearLayout albumLayout;
    /**
     * Both views are inflated once in initView without a parent and reused on every load. That is
     * why onResponseString removes the header before it adds it again.
     */
    View headerView;
    View footerView5;
    /**
     * All six video views live inside headerView. Their visibility moves between the cover state,
     * the playing state and the finished state.
     */
    SuperVideoPlayer videoPlayer;
    View playButton;
    ImageView videoCover;

    RelativeLayout endLayout;
    TextView endOwnerText;
    /**
     * Replaced on each showAlbumDialog call. clickView dismisses it after an album row or the
     * create row is tapped, or when the close button is tapped.
     */
    ListDialog albumDialog;
    /**
     * The place whose own album button opened the dialog. addPlacesToAlbum raises its
     * collectedAlbumNum. Only the per-place album buttons assign it; the album_all path leaves it
     * unchanged.
     */
    PlaceBean selectedPlace;
    EditDialog pickerDialog;

    /**
     * Album id taken from the most recent added-to-album toast. The toast's click wrapper reads
     * this field when tapped, so every toast opens whichever id was stored last.
     */
    String batchAlbumId;
    /**
     * Entity from the last successful load. Adapter binding, the header, sharing, the share
     * callback, the video and deleting all read it. It stays null until a response with data
     * arrives.
     */
    private TravelEntity travel;
    private View progressBar;
    private HttpResultDialog deleteDialog;
    private HttpResultDialog wifiDialog;
    /**
     * Playback time stored in onPause. A value above 0 makes onResume put the header back to the
     * cover and play button.
     */
    int playPosition = 0;
    /**
     * Set to false when the travel has exactly one place and to true when it has several.
     * setRecommendItemView reads it to pick the recommend row style and to decide whether the
     * section title shows.
     */
    private boolean isSinglePlace =true;
    /**
     * Adapter index of the first recommend row, equal to the number of rows added before the
     * recommendations. Only the row at this index can show the section title.
     */
    private int recommendPosition = 0;


    /**
     * Packs the three values into the arguments bundle that initView reads back. initView calls
     * getArguments without a null check, so the fragment has to be created through this factory or
     * given the same bundle.
     */
    public static TravelDetailFragment newInstance(String travelId,String placeId,String type) {
        TravelDetailFragment f = new TravelDetailFragment();
        Logger.info("====travelId=="+travelId);
        Logger.info("====type=="+type);
        Bundle args = new Bundle();
        args.putString("travelId",travelId);
        args.putString("placeId",placeId);
        args.putString("type",type);
        f.setArguments(args);
        return f;
    }

    /**
     * TravelAdapter's constructor reads dimensions and the screen width through activity2, so
     * activity2 must already be set when this runs.
     */
    @Override
    public void initData() {
        adapter = new TravelAdapter(activity2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_detail_fragment_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        travelId =getArguments().getString("travelId");
        type =getArguments().getString("type");
        placeId =getArguments().getString("placeId");
        // Pull-to-refresh is off. In the shown code the page reloads only from retry_load and from
        // a successful edit result in onActivityResult.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // These four title-bar images are shown or hidden on every load by bindTopButtons and
        // onResponseString.
        albumAllButton = (ImageView)ViewUtils.findViewInView(view,R.id.album_all);
        shareButton = (ImageView) ViewUtils.findViewInView(view,R.id.right_image1);
        editButton = (ImageView) ViewUtils.findViewInView(view,R.id.right_image2);
        deleteButton = (ImageView) ViewUtils.findViewInView(view,R.id.right_image3);

        bottomLayout = (RelativeLayout) ViewUtils.findViewInView(view,R.id.single_place_bottom);
        singleLikeLayout = (LinearLayout) ViewUtils.findViewInView(view,R.id.single_like_layout);
        albumLayout = (LinearLayout) ViewUtils.findViewInView(view,R.id.single_album_layout);
        // Header and footer are inflated with a null parent. The list attaches them itself through
        // addHeaderView and addFooterView in onResponseString.
        headerView = inflater.inflate(R.layout.travel_detail_header_more_layout,null);
        footerView5 = inflater.inflate(R.layout.travel_detail_footer_single_layout,null);

        // These views are looked up inside headerView, not in the fragment root, because the video
        // block is part of the list header.
        videoPlayer = (SuperVideoPlayer) ViewUtils.findViewInView(headerView, R.id.video_player_item_1);
        playButton=  ViewUtils.findViewInView(headerView, R.id.play_btn);
        videoCover=  (ImageView)ViewUtils.findViewInView(headerView, R.id.video_player_cover);
        endLayout =(RelativeLayout) ViewUtils.findViewInView(headerView,R.id.end_logo_layout);
        endOwnerText = (TextView) ViewUtils.findViewInView(headerView,R.id.end_owner);
        progressBar = ViewUtils.findViewInView(headerView,R.id.progressbar);

        // Registered once per view setup and unregistered in onDestroy. The receiver compares
        // broadcast timestamps with shareTimestamp.
        registerShareReceiver();
    }

    @Override
    protected void onRequestError(VolleyError error) {
        super.onRequestError(error);
    }

    @Override
    protected void onResponseString(String result) {
        super.onResponseString(result);
        // Gson parses the whole body as ResponseEntity<TravelEntity>. A null result or any code
        // other than 200 ends in the failed layout.
        ResponseEntity<TravelEntity> responseEntity = gson2.fromJson(result,
                new TypeToken<ResponseEntity<TravelEntity>>() {
                }.getType());
        // The content view is shown first. The failure branch below switches to failedLayout, and
        // the pull-to-refresh state is closed in every case.
        showStateView(contentView);
        this.listView.onRefreshComplete();
        if (responseEntity == null || responseEntity.code != 200) {
            // Code 205 shows the failed layout without a toast. Any other non-200 code also shows
            // the server message. A null entity shows only the failed layout.
            if(responseEntity != null && responseEntity.code!= 205){
                ViewUtils.showToast(activity2, "" + responseEntity.message);
            }

            showStateView(failedLayout);

        }else {

            travel = responseEntity.data;
            if(travel!=null) {
                List<BaseBean> datas = new ArrayList<BaseBean>();
                // Runs before the place handling. The single-place branch can then hide
                // albumAllButton even though bindTopButtons made it visible for non-draft travels.
                bindTopButtons(travel);
                if (travel.places != null && !travel.places.isEmpty()) {
                    ((ListView) listView.getRefreshableView()).removeHeaderView(headerView);
                    // A travel with exactly one place gets the fixed bottom bar and footer instead
                    // of the album_all button, and its row uses the single-place layout. Example:
                    // places=[p] with type "1" shows bottomLayout, adds footerView5 and binds p to
                    // the bottom like and album buttons.
                    if (travel.places.size() == 1) {
                        isSinglePlace = false;
                        albumAllButton.setVisibility(View.GONE);

                        // In draft mode the bottom like and album bar stays hidden and no footer
                        // is added.
                        if(TextUtils.equals("2",type)){
                            bottomLayout.setVisibility(View.GONE);
                        }else {
                            bottomLayout.setVisibility(View.VISIBLE);

                            Logger.info("====addFooterView==footer==" + footerView5);
                            ((ListView) listView.getRefreshableView()).addFooterView(footerView5,null,false);
                            bindPlaceButtons(travel.places.get(0));
                        }
                        // For one place the header is added only for video travels (mediaType 1).
                        // A picture travel with one place has no header; its author and images
                        // appear in the single-place row.
                        if(travel.mediaType==1){
                            bindHeader(travel);
                            ((ListView) listView.getRefreshableView()).addHeaderView(headerView,null,false);
                        }
                        // Switches this place's row to case 1 in TravelAdapter.getView, the
                        // single-place layout.
                        travel.places.get(0).viewType = 1;
                    } else {
                        // Several places always get the header. The album_all button, hidden only
                        // in draft mode, lets the user collect all places at once.
                        isSinglePlace = true;
                        ((ListView) listView.getRefreshableView()).addHeaderView(headerView,null,false);
                        bottomLayout.setVisibility(View.GONE);
                        if(TextUtils.equals("2",type)){
                            albumAllButton.setVisibility(View.GONE);
                        }else {
                            albumAllButton.setVisibility(View.VISIBLE);
                        }
                        bindHeader(travel);
                    }
                    // Place rows come first, so goods and recommend rows, and recommendPosition,
                    // count from after them.
                    datas.addAll(travel.places);
                }

                // All recommended goods form one TravelGoodsBean row, shown as a horizontal list.
                if (travel.recoProducts != null && !travel.recoProducts.isEmpty()) {
                    TravelGoodsBean goodsBean = new TravelGoodsBean();
                    goodsBean.goods = travel.recoProducts;
                    datas.add(goodsBean);
                }
                if (travel.recoTravels != null && !travel.recoTravels.isEmpty()) {
                    // The index the first recommend row will get. Example: three places and one
                    // goods row give 4.
                    recommendPosition = datas.size();
                    Logger.info("=====recommendPosition==" + recommendPosition);
                    int size = travel.recoTravels.size();
                    // Each row holds two travels. The ++i in the body takes the right one and the
                    // loop's own i++ moves past it. Example: five travels become rows (0,1), (2,3)
                    // and (4, none).
                    for (int i = 0; i < size; i++) {
                        Logger.info("=====i===" + i);
                        RecommendTravelBean recommendTravelBean = new RecommendTravelBean();
                        recommendTravelBean.left = travel.recoTravels.get(i);

                        if (i + 1 < size) {
                            //右侧视图
                            recommendTravelBean.right = travel.recoTravels.get(++i);
                        }
                        datas.add(recommendTravelBean);
                    }
                }

                // Same pairing for the second list. When both lists are present, recommendPosition
                // is overwritten with this block's start, so only this block's first row can get
                // the title.
                if (travel.recommendTravels != null && !travel.recommendTravels.isEmpty()) {
                    int size = travel.recommendTravels.size();
                    recommendPosition = datas.size();
                    Logger.info("=====recommendPosition==" + recommendPosition);

                    for (int i = 0; i < size; i++) {
                        Logger.info("=====i===" + i);
                        RecommendTravelBean recommendTravelBean = new RecommendTravelBean();
                        recommendTravelBean.left = travel.recommendTravels.get(i);

                        if (i + 1 < size) {
                            //右侧视图
                            recommendTravelBean.right = travel.recommendTravels.get(++i);
                        }
                        datas.add(recommendTravelBean);
                    }
                }
                Logger.info("=====datas===" + datas.size());
                // The fields above have to be set before this call, because the adapter reads
                // travel, isSinglePlace and recommendPosition while it binds.
                adapter.setItems(datas);
            }
        }



    }

    @Override
    public void clickView(View v) {
        // Most cases read their model from the view's tag, which the binding code set before
        // attaching this listener. A null or empty tag makes the case do nothing.
        switch (v.getId()){
            case R.id.badges_layout:
                // The tag is the author id set in bindHeader or setSinglePlaceView. Any failure to
                // start the badge screen is only printed.
                String userId = (String) v.getTag();
                if(userId!=null){
                    try {
                        Intent badgeIntent = new Intent(activity2, BadgeActivity.class);
                        badgeIntent.putExtra("userId", userId);
                        startActivity(badgeIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.single_like_layout:
            case  R.id.travel_more_place_like:
                // Both the bottom bar and the per-row like text carry the PlaceBean. A logged-out
                // user goes to the login deep link instead of liking.
                PlaceBean likePlace = (PlaceBean) v.getTag();
                if(likePlace!=null){
                    // This casts the host, so the fragment must sit in TravelDetailAcitivity.
                    AccountService accountService = (AccountService) ((TravelDetailAcitivity)activity2).getService2("account");

                    if(!accountService.isLoggedIn()){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")));
                        return;
                    }
                    toggleLike(likePlace,v);
                }
                break;
            case R.id.single_album_layout:
            case R.id.travel_more_place_album:
                // Login is checked before the tag is read here, the reverse of the like case, so a
                // logged-out tap always goes to login.
                AccountService accountService = (AccountService) ((TravelDetailAcitivity)activity2).getService2("account");
                if(!accountService.isLoggedIn()){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")));
                    return;
                }
                PlaceBean placeBean= (PlaceBean) v.getTag();
                Logger.info("placeBean==="+placeBean);
                if(placeBean!=null){
                    // Stored so that addPlacesToAlbum can raise this place's collected count once
                    // an album is picked.
                    selectedPlace = placeBean;
                    showAlbumDialog(placeBean);
                }
                break;
            case R.id.album_all:
                AccountService accountService2 = (AccountService) ((TravelDetailAcitivity)activity2).getService2("account");
                if(!accountService2.isLoggedIn()){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")));
                    return;
                }
                // A null place makes showAlbumDialog offer every place of the travel.
                showAlbumDialog((PlaceBean)null);
                break;
            case R.id.grid_item1:
            case R.id.grid_item2:
                // Recommend cells carry a DiscoverResultEntity whose url is opened as a deep link.
                // An exception from parsing or starting it, such as no matching activity, is only
                // printed.
                DiscoverResultEntity discoverResultEntity = (DiscoverResultEntity) v.getTag();
                if(discoverResultEntity!=null) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(discoverResultEntity.url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tag_button:

                // MutipleLabelLayout gives each tag button its name as the view tag. The name goes
                // to the tag-info screen as an extra.
                String tagName = (String)v.getTag();
                if(!TextUtils.isEmpty(tagName)){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://taginfo"));
                    intent.putExtra("tagName",tagName);
                    startActivity(intent);
                }
                break;
            case R.id.travel_single_follow_button:
            case R.id.travel_detail_header_follow_button:

                AccountService accountService3 = (AccountService) ((TravelDetailAcitivity)activity2).getService2("account");
                if(!accountService3.isLoggedIn()){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")));
                    return;
                }
                // The follow buttons carry the TravelEntity. Type "0" follows and disables the
                // button until the request ends. Type "1" unfollows and leaves the button enabled.
                // followAuthor flips authorIsFollow only after the server answers.
                TravelEntity followEntity = (TravelEntity) v.getTag();
                if(followEntity!=null) {
                    if (!followEntity.authorIsFollow) {
                        followAuthor("0", followEntity, (Button) v);
                        v.setEnabled(false);
                    } else {
                        followAuthor("1", followEntity, (Button) v);
                    }
                }
                break;
            case R.id.play_btn:
            case R.id.end_logo_layout:

                // Same rule as at the end of bindHeader: on Wi-Fi, or with the wifi_play
                // preference off, playback starts at once; otherwise the Wi-Fi dialog asks first.
                // The preference defaults to true.
                boolean isOnlyWifi  = AppPreferences.getInstance(activity2).getBoolean("wifi_play",true);
                Logger.info("===isOnlyWifi===="+isOnlyWifi);
                boolean FLAG_ISWifiConnected = NetworkUtils.isWifi(activity2);
                if(FLAG_ISWifiConnected){
                    playVideo(0);
                }else {
                    if(!isOnlyWifi){
                        playVideo(0);
                    }else {
                        showWifiDialog("已为你开启【仅WiFi网络播放视频】开关，继续播放可能会产生流量费用");
                    }

                }
                break;
            // The header map link is bound only in the picture-travel branch of bindHeader, and it
            // opens a map screen for the whole entity.
            case R.id.travel_detail_header_map:
                if(travel!=null){
                    openMap(travel);
                }
                break;
            case  R.id.travel_more_place_comment_more:

            case R.id.travel_detail_header_comment_more:
                // Comment "more" links hold the full comment text in their tag. The comment screen
                // receives it as the "comments" extra.
                String comment = (String) v.getTag();
                if(!TextUtils.isEmpty(comment)){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://travelinfo_more"));
                    intent.putExtra("comments",comment);
                    startActivity(intent);
                }
                break;
            case R.id.travel_single_shop_headimage:
                // The single-place author image carries the author id and opens the author page by
                // id.
                String authorId = (String) v.getTag();
                if(!TextUtils.isEmpty(authorId)){
                    String url =String.format("telnetor://authorInfo?authorId=%s",authorId);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
            case R.id.travel_single_from_title:
                // fromTitle is tagged with the travel id and reopens a travel page for that id.
                // setSinglePlaceView shows it only when placeNum is above 1.
                String id = (String) v.getTag();
                if(!TextUtils.isEmpty(id)){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://travelinfo"));
                    intent.putExtra("travelId",id);
                    startActivity(intent);
                }
                break;
            case R.id.author1:
            case R.id.author2:
                String authorId2 = (String) v.getTag();
                if(!TextUtils.isEmpty(authorId2)){
                    String url =String.format("telnetor://authorInfo?authorId=%s",authorId2);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
            case R.id.album_item_click_item:
                if(albumDialog!=null){
                    // The picked row is disabled and recolored, so a second tap on it cannot add
                    // the places twice before the delayed dismiss below.
                    RelativeLayout itemView = (RelativeLayout) v;
                    TextView albumTitle = (TextView) ViewUtils.findViewInView(itemView,R.id.album_title);
                    itemView.setEnabled(false);
                    albumTitle.setTextColor(getResources().getColor(R.color.index_followed_text_color));
                    itemView.setBackgroundColor(getResources().getColor(R.color.pressed_color));
                    Logger.info("=======view==="+v);

                    Handler h = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            albumDialog.dismiss();
                        }
                    };
                    // A main-thread handler dismisses the dialog after 500 ms so the pressed state
                    // can be seen. The added toast follows when the server answers.
                    h.sendEmptyMessageDelayed(1, 500);
                }
                // The album's dataPlaceIds decide which places are added. This part runs even when
                // albumDialog is null.
                final AlbumBean album = (AlbumBean) v.getTag();
                if(album!=null){
                    addPlacesToAlbum(album);
                }

                break;
            case R.id.album_create_layout:
                // The create row carries the place id list. showAlbumPicker passes it to the name
                // input dialog in its arguments, and dialogClickListener reads the list back from
                // the OK button's tag.
                ArrayList<String> placeIds = (ArrayList<String>) v.getTag();
                Logger.info("===placeIds====="+placeIds);

                if(placeIds!=null){
                    albumDialog.dismiss();
                    showAlbumPicker(placeIds);
                }
                break;
            case R.id.dialog_close:
                if(albumDialog!=null){
                    albumDialog.dismiss();
                }

                break;
            case R.id.retry_load:
                // Shows the loading state, then runs the inherited page load again.
                showStateView(loadingLayout);
                loadPage();
                break;
            case R.id.travel_more_shop_headimage:
            case R.id.travel_more_place_name:
            case R.id.travel_more_shop_layout:
            case R.id.travel_single_map_address:
            case R.id.travel_detail_single_shop_author:
                // Several shop-related views share one PlaceBean tag. Each one logs
                // report_shopinfo and opens the shop page.
                PlaceBean place = (PlaceBean) v.getTag();

                if (place !=null) {
                    try {

                        logEvent("report_shopinfo");
                        // The shop id is URL-encoded as UTF-8, so a space or an & stays inside one
                        // query value. Every Java platform supports UTF-8, so the catch exists
                        // only because the exception is checked.
                        String url = String.format("telnetor://shopinfo?shopid=%s", URLEncoder.encode(place.shopId, "utf-8"));
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.travel_single_cover1:
            case R.id.travel_more_cover1:
                // Cover images are tagged with the full place.images list. The first cover opens
                // the pager at index 0, and an empty list opens nothing.
                ArrayList<String> placeImages1= (ArrayList<String>) v.getTag();
                if(placeImages1!=null&&placeImages1.size()>0){
                    Intent viewPagerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://view_pager"));
                    viewPagerIntent.putStringArrayListExtra("urls", placeImages1);
                    viewPagerIntent.putExtra("selected", 0);
                    startActivity(viewPagerIntent);
                    activity2.overridePendingTransition(R.anim.unzoom_in,R.anim.fade_out);
                }
                break;
            case R.id.travel_single_cover2:
            case R.id.travel_more_cover2:
                // The second cover opens the same list at index 1, because it always shows the
                // second image when visible.
                ArrayList<String> placeImages2= (ArrayList<String>) v.getTag();
                if(placeImages2!=null&&placeImages2.size()>0){
                    Intent viewPagerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://view_pager"));
                    viewPagerIntent.putStringArrayListExtra("urls",placeImages2);
                    viewPagerIntent.putExtra("selected",1);
                    startActivity(viewPagerIntent);
                    activity2.overridePendingTransition(R.anim.unzoom_in,R.anim.fade_out);
                 }
                break;
            case R.id.travel_single_map_layout:
            case R.id.travel_more_map_layout:
                // The map screen gets the coordinates, shop name and address. The shop image falls
                // back to the travel's cover when the place has no images.
                PlaceBean placeMap = (PlaceBean) v.getTag();
                Logger.info("===view==="+v);
                Logger.info("===mapPlace==="+ placeMap);
                if(placeMap!=null){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://viewMap"));
                    intent.putExtra("lat", placeMap.lat);
                    intent.putExtra("lng", placeMap.lng);
                    intent.putExtra("title", placeMap.shopName);
                    intent.putExtra("content", placeMap.shopAddress);
                    if(placeMap.images!=null&&placeMap.images.size()>0) {
                        intent.putExtra("shopImage", placeMap.images.get(0));
                    }else {
                        intent.putExtra("shopImage", travel.image);
                    }
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * Share shows only when the entity has a share model with a non-empty url. Draft mode shows
     * edit and delete. Every other mode shows album_all and hides edit and delete. New listeners
     * are set on each load and hold this call's entity.
     */
    private void bindTopButtons(final TravelEntity travel) {
        if(travel.shareModel!=null && !TextUtils.isEmpty(travel.shareModel.url)){
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setImageResource(R.drawable.title_share_icon);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logEvent("report_share");
                    shareTravel(travel.shareModel);
                }
            });
        }else {
            shareButton.setVisibility(View.GONE);
        }
        if(TextUtils.equals("2",type)){
            editButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Video travels open the video editor with the first place. Other travels open
                    // the travel editor with all places, title and comment. Both use request code
                    // 17, and onActivityResult reloads on RESULT_OK for that code.
                    if(travel.mediaType==1) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://video_travel"));
                        if (travel.places != null) {
                            intent.putExtra("place", travel.places.get(0));
                        }
                        intent.putExtra("source", "edit");
                        intent.putExtra("imageUrl",travel.image);
                        intent.putExtra("travelId", travel.id);
                        startActivityForResult(intent,17);
                    }else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://editTravel"));
                        intent.putExtra("places", travel.places);
                        intent.putExtra("imageUrl", travel.image);
                        intent.putExtra("title", travel.title);
                        intent.putExtra("comment", travel.comment);
                        intent.putExtra("travelId", travel.id);
                        intent.putExtra("source", "edit");
                        startActivityForResult(intent, 17);
                    }

                }
            });

            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                }
            });
        }else {
            albumAllButton.setVisibility(View.VISIBLE);
            albumAllButton.setOnClickListener(this);
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a query string from the share model's non-empty fields in a fixed order: title,
     * shareUrl, desc, iconUrl, wbImage, wbContent. Each value is URL-encoded as UTF-8 and every
     * field after the first is joined with &. Example: title "a b" and a url only give
     * "title=a+b&shareUrl=…", because URLEncoder turns a space into +.
     */
    private void shareTravel(ShareModel shareModel){

        try{
            String shareQuery = "";
            if(!TextUtils.isEmpty(shareModel.title))
            {
                if (TextUtils.isEmpty(shareQuery)) {
                    shareQuery = String.format("title=%s", URLEncoder.encode(shareModel.title, "utf-8"));
                } else {
                    shareQuery += String.format("&title=%s", URLEncoder.encode(shareModel.title, "utf-8"));
                }
            }
            if(!TextUtils.isEmpty(shareModel.url))
            {
                if (TextUtils.isEmpty(shareQuery)) {
                    shareQuery = String.format("shareUrl=%s", URLEncoder.encode(shareModel.url, "utf-8"));
                } else {
                    shareQuery += String.format("&shareUrl=%s", URLEncoder.encode(shareModel.url, "utf-8"));
                }
            }

            if(!TextUtils.isEmpty(shareModel.comment))
            {
                if (TextUtils.isEmpty(shareQuery)) {
                    shareQuery = String.format("desc=%s", URLEncoder.encode(shareModel.comment, "utf-8"));
                } else {
                    shareQuery += String.format("&desc=%s", URLEncoder.encode(shareModel.comment, "utf-8"));
                }
            }
            if(!TextUtils.isEmpty(shareModel.image))
            {
                if (TextUtils.isEmpty(shareQuery)) {
                    shareQuery = String.format("iconUrl=%s", URLEncoder.encode(shareModel.image, "utf-8"));
                } else {
                    shareQuery += String.format("&iconUrl=%s", URLEncoder.encode(shareModel.image, "utf-8"));
                }
            }

            if(!TextUtils.isEmpty(shareModel.wbImage))
            {
                if (TextUtils.isEmpty(shareQuery)) {
                    shareQuery = String.format("wbImage=%s", URLEncoder.encode(shareModel.wbImage, "utf-8"));
                } else {
                    shareQuery += String.format("&wbImage=%s", URLEncoder.encode(shareModel.wbImage, "utf-8"));
                }
            }

            if(!TextUtils.isEmpty(shareModel.wbContent))
            {
                if (TextUtils.isEmpty(shareQuery)) {
                    shareQuery = String.format("wbContent=%s", URLEncoder.encode(shareModel.wbContent, "utf-8"));

                } else {
                    shareQuery += String.format("&wbContent=%s", URLEncoder.encode(shareModel.wbContent, "utf-8"));
                }
            }
            // Stored before launching and sent as the "timestamp" extra. shareReceiver accepts a
            // success broadcast only when its timestamp equals this field.
            shareTimestamp = System.currentTimeMillis();
            // With an empty query the URL is the bare share scheme, with no question mark.
            String nativeShareUrl = String.format("%s%s", "telnetor://share", !TextUtils.isEmpty(shareQuery) ? String.format("?%s", shareQuery) :shareQuery);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nativeShareUrl));
            intent.putExtra("timestamp",shareTimestamp);
            intent.putExtra("nativeUrl",shareModel.nativeUrl);
            // The channel list is optional. Without it the share screen gets no "channels" extra.
            if(shareModel.channels!=null){
                intent.putIntegerArrayListExtra("channels",shareModel.channels);
            }
            startActivity(intent);
            activity2.overridePendingTransition(R.anim.slide_up_in, R.anim.fade_out);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds the fixed bottom bar to the only place. The like layout's selected state mirrors
     * isLike, and both layouts carry the place, which clickView routes to toggleLike or
     * showAlbumDialog.
     */
    private void bindPlaceButtons(PlaceBean place){
        singleLikeLayout.setSelected(place.isLike);
        singleLikeLayout.setTag(place);
        singleLikeLayout.setOnClickListener(this);

        albumLayout.setTag(place);
        albumLayout.setOnClickListener(this);
    }

    /**
     * Sets the inherited url and paramMap fields for the detail request and always returns false.
     * Empty ids are left out. Example: type "place" with travelId "t" and placeId "p" gives the
     * detail endpoint with travelId=t, placeId=p and type=place; type "2" uses the draft endpoint
     * instead.
     */
    @Override
    public boolean hasNoMoreData() {
        paramMap = new HashMap<String, String>();
        if("2".equals(type)){
            url = ApiEndpoints.travelDraftPath;
        }else {
            url = ApiEndpoints.travelDetailPath;
        }
        if(!TextUtils.isEmpty(travelId)){
            paramMap.put("travelId",travelId);
        }
        if(!TextUtils.isEmpty(placeId)){
            paramMap.put("placeId",placeId);
        }
        if(TextUtils.equals("place",type)){
            paramMap.put("type","place");
        }

        return false;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Changes the model and the view first, then posts. The request type is "0" when the new state
     * is liked and "1" when it is unliked. Example: likeNum 3, not liked, becomes 4, liked, and
     * sends type "0". Without a network the method only shows a toast and changes nothing.
     */
    private void toggleLike(final PlaceBean place ,final View view) {
        if(!NetworkUtils.isNetworkAvailable(activity2)){
            showToast("无网络连接，请稍后再试");
            return;
        }
        if(place.isLike){
            place.isLike = false;
            place.likeNum --;
            // Unliking never takes the count below 0. Example: 0, liked, becomes 0, not liked.
            if(place.likeNum<=0){
                place.likeNum = 0;
            }
        }else {
            place.isLike = true;
            place.likeNum ++;
        }

        // Only TextView senders, the per-row like text, show the count. The bottom bar layout only
        // changes its selected state.
        if(view instanceof TextView){
            ((TextView)view).setText(" "+place.likeNum);
        }
        view.setSelected(place.isLike);

        // Rows showing this place read isLike and likeNum again when the adapter rebinds them.
        adapter.notifyAdapter();

        // The analytics type matches the request type: "0" for a new like, "1" for a removed one.
        HashMap<String ,String> eventMap = new HashMap<String ,String>();
        eventMap.put("type",place.isLike?"0":"1");
        trackEvent("report_poi_like",eventMap);

        String path = ApiEndpoints.likePlacePath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
        AppStringRequest request = new AppStringRequest(Request.Method.POST,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Logger.info("======result===="+result);
                        ResponseEntity<JifenBean> responseEntity = gson2.fromJson(result,
                                new TypeToken<ResponseEntity<JifenBean>>() {}.getType());

                        if (responseEntity != null && responseEntity.code == 200) {
                            JifenBean jifenBean = responseEntity.data;
                            // Points are shown only when the server reports a positive jifenCount;
                            // other successful answers show nothing.
                            if(jifenBean!=null&&jifenBean.jifenCount>0){
                                showCenterToast("积分+ " + jifenBean.jifenCount + "贝");
                            }

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // An ApiError with a non-200 code, or any other Volley error, undoes the change
                // with revertLike and shows a message. An ApiError whose code is 200 leaves the
                // change in place.
                if(error instanceof ApiError){
                    if(((ApiError) error).getCode()!= 200){
                        revertLike(place, view);
                        ViewUtils.showToast(activity2, error.getMessage());
                    }
                }else {
                    revertLike(place, view);
                    ViewUtils.showToast(activity2, "网络错误");
                }
            }

        });
        // The params are read after the toggle, so they carry the new state.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("placeId",place.id);
        params.put("type",place.isLike?"0":"1");
        if (!params.isEmpty()) {
            request.setParams(params);
        }
        // The URL is given to cancelAll as the tag, so any queued request with that tag is dropped
        // before the new one is added.
        requestQueue2.cancelAll(url);
        requestQueue2.add(request);
    }

    /**
     * Flips isLike back and moves likeNum one step toward the old state, with a floor of 0.
     * Example: after a failed like, 4, liked, returns to 3, not liked. Then it redraws the view
     * and the list like toggleLike does.
     */
    private void revertLike(PlaceBean place, View view) {
        place.isLike = !place.isLike;
        place.likeNum += place.isLike ? 1 : -1;
        if(place.likeNum<0){
            place.likeNum = 0;
        }
        if(view instanceof TextView){
            ((TextView)view).setText(" "+place.likeNum);
        }
        view.setSelected(place.isLike);
        adapter.notifyAdapter();
    }

    /**
     * Fills headerView in one of two ways. mediaType 1 gets a square video block that may start
     * playing at once. Any other type gets a cover image, a city and distance line, a comment cut
     * to four lines and a map link. Both set up the author image, follow button, badges and title.
     */
    private void bindHeader(final TravelEntity entity) {
        if(entity.mediaType==1){
            View playLayout =ViewUtils.findViewInView(headerView,R.id.video_player_layout);
            playLayout.setVisibility(View.VISIBLE);
            // The video block is made square: screen width by screen width.
            playLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.getScreenWidth(activity2), ViewUtils.getScreenWidth(activity2)));
            com.telnetor.android.widget.CircleImageView headImage = (com.telnetor.android.widget.CircleImageView) ViewUtils.findViewInView(headerView,R.id.travel_detail_header_headimage);
            headImage.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.authorImage)) {
                // The default head icon is set first, so the old image does not stay visible while
                // the new one loads.
                headImage.setImageResource(R.drawable.head_default_icon);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(entity.authorImage, headImage);
                //设置点击事件
                headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logEvent("report_user");
                        // The header author image opens the author page by name, encoded with
                        // Uri.encode, while other author taps in this class use the id.
                        String url = String.format("telnetor://authorInfo?authorName=%s", Uri.encode(entity.authorName));
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                });
            }

            Button followButton =(Button)ViewUtils.findViewInView(headerView,R.id.travel_detail_header_follow_button);
            // Draft mode hides the button. Its text and selected state mirror authorIsFollow, and
            // its tag is the entity that clickView passes to followAuthor.
            if(TextUtils.equals("2",type)){
                followButton.setVisibility(View.GONE);
            }else {
                followButton.setVisibility(View.VISIBLE);
            }
            if(entity.authorIsFollow){
                followButton.setText("已关注");
            }else {
                followButton.setText("关注");
            }

            followButton.setTag(entity);
            followButton.setSelected(entity.authorIsFollow);
            followButton.setOnClickListener(this);

            TextView authornameText =(TextView)ViewUtils.findViewInView(headerView,R.id.travel_detail_header_authorname);
            LinearLayout badgesLayout = (LinearLayout) ViewUtils.findViewInView(headerView,R.id.badges_layout);
            authornameText.setText(entity.authorName);
            if(entity.badgeEntities!=null&&entity.badgeEntities.size()>0) {
                badgesLayout.setVisibility(View.VISIBLE);
                // Old badge views are removed first, so a reload does not stack badges. At most
                // four are shown; example: six badges show the first four. A null entry or empty
                // badgeUrl leaves its image unloaded.
                badgesLayout.removeAllViews();
                badgesLayout.setOnClickListener(this);
                badgesLayout.setTag(entity.authorId);

                int size =entity.badgeEntities.size();
                int badgeSize=size>=4?4:size;
                for (int i = 0; i < badgeSize; i++) {
                    View badgeView = LayoutInflater.from(activity2).inflate(R.layout.badge_view, null);
                    badgesLayout.setOrientation(LinearLayout.HORIZONTAL);
                    badgesLayout.addView(badgeView);
                    ImageView badgImage = (ImageView) ViewUtils.findViewInView(badgeView, R.id.badge_name_image);
                    if (entity.badgeEntities.get(i) != null) {
                        if (!TextUtils.isEmpty(entity.badgeEntities.get(i).badgeUrl)) {
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(entity.badgeEntities.get(i).badgeUrl, badgImage);

                        }
                    }
                }
            }else {
                badgesLayout.setVisibility(View.GONE);
            }


            // Text for the end-of-video layout, which becomes visible when onPlayFinish fires.
            endOwnerText.setText("by "+entity.authorName);

            TextView titleText =(TextView)ViewUtils.findViewInView(headerView,R.id.travel_detail_header_title);
            titleText.setText(entity.title);

            if(!TextUtils.isEmpty(entity.image)){
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(entity.image,videoCover);
            }
            // Both views call clickView. It restarts playback from the beginning after the same
            // Wi-Fi check.
            playButton.setOnClickListener(this);
            endLayout.setOnClickListener(this);

            // Only two callbacks act: onPlayFinish shows the end layout and hides the spinner, and onPlayStart hides
            // the cover and the spinner.
            videoPlayer.setVideoPlayCallback(new SuperVideoPlayer.VideoPlayCallbackImpl() {
                @Override
                public void onCloseVideo() {

                }

                @Override
                public void onSwitchPageType() {

                }

                @Override
                public void onPlayFinish() {
                    Logger.info("====onPlayFinish====");
                    endLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPlayStart() {
                    videoCover.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            });

            // Auto-play on bind. On Wi-Fi, or with wifi_play off, the video starts as soon as the
            // header is bound; otherwise the Wi-Fi dialog opens right away.
            boolean isOnlyWifi  = AppPreferences.getInstance(activity2).getBoolean("wifi_play",true);
            boolean FLAG_ISWifiConnected = NetworkUtils.isWifi(activity2);
            if(FLAG_ISWifiConnected){
                playVideo(0);
            }else {
                if(!isOnlyWifi){
                    playVideo(0);
                }else {
                    showWifiDialog("已为你开启【仅WiFi网络播放视频】开关，继续播放可能会产生流量费用");
                }

            }


        }else {
            // Picture travels show the cover block instead of the video block.
            View playLayout =ViewUtils.findViewInView(headerView,R.id.travel_more_cover_Layout);
            playLayout.setVisibility(View.VISIBLE);

            com.telnetor.android.widget.CircleImageView headImage = (com.telnetor.android.widget.CircleImageView) ViewUtils.findViewInView(headerView,R.id.travel_detail_header_headimage);
            headImage.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.authorImage)) {
                headImage.setImageResource(R.drawable.head_default_icon);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(entity.authorImage, headImage);
                //设置点击事件
                headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logEvent("report_user");
                        String url = String.format("telnetor://authorInfo?authorName=%s", Uri.encode(entity.authorName));
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                });
            }

            Button followButton =(Button)ViewUtils.findViewInView(headerView,R.id.travel_detail_header_follow_button);
            if(TextUtils.equals("2",type)){
                followButton.setVisibility(View.GONE);
            }else {
                followButton.setVisibility(View.VISIBLE);
            }
            if(entity.authorIsFollow){
                followButton.setText("已关注");
            }else {
                followButton.setText("关注");
            }

            followButton.setTag(entity);
            Logger.info("===travel.authorIsFollow==="+entity.authorIsFollow);
            followButton.setSelected(entity.authorIsFollow);
            followButton.setOnClickListener(this);

            TextView authornameText =(TextView)ViewUtils.findViewInView(headerView,R.id.travel_detail_header_authorname);
            LinearLayout badgesLayout = (LinearLayout) ViewUtils.findViewInView(headerView,R.id.badges_layout);
            authornameText.setText(entity.authorName);
            if(entity.badgeEntities!=null&&entity.badgeEntities.size()>0) {
                badgesLayout.setVisibility(View.VISIBLE);
                badgesLayout.removeAllViews();
                badgesLayout.setOnClickListener(this);
                badgesLayout.setTag(entity.authorId);

                int size =entity.badgeEntities.size();
                int badgeSize=size>=4?4:size;
                for (int i = 0; i < badgeSize; i++) {
                    View badgeView = LayoutInflater.from(activity2).inflate(R.layout.badge_view, null);
                    badgesLayout.setOrientation(LinearLayout.HORIZONTAL);
                    badgesLayout.addView(badgeView);
                    ImageView badgImage = (ImageView) ViewUtils.findViewInView(badgeView, R.id.badge_name_image);
                    if (entity.badgeEntities.get(i) != null) {
                        if (!TextUtils.isEmpty(entity.badgeEntities.get(i).badgeUrl)) {
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(entity.badgeEntities.get(i).badgeUrl, badgImage);

                        }
                    }
                }
            }else {
                badgesLayout.setVisibility(View.GONE);
            }

            TextView titleText =(TextView)ViewUtils.findViewInView(headerView,R.id.travel_detail_header_title);
            titleText.setText(entity.title);

            TextView distanceText =(TextView)ViewUtils.findViewInView(headerView,R.id.travel_detail_header_distance);
            // City and distance are joined with " | " only when both exist. Example: city "A" and
            // distance "2km" give "A | 2km". One value shows alone, and with neither the view is
            // hidden.
            StringBuilder distanceBuilder = new StringBuilder();
            if(!TextUtils.isEmpty(entity.city)){
                distanceBuilder.append(""+entity.city);
            }
            if(!TextUtils.isEmpty(entity.distance)){
                if(!TextUtils.isEmpty(distanceBuilder.toString())){
                    distanceBuilder.append(" | ");
                }
                distanceBuilder.append(""+entity.distance);
            }
            if(!TextUtils.isEmpty(distanceBuilder.toString())){
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(distanceBuilder.toString());
            }else {
                distanceText.setVisibility(View.GONE);
            }

            // followView holds the cover image despite its name. It stays hidden, with
            // imageLoading shown, until the S640 bitmap arrives.
            final ImageView followView =(ImageView)ViewUtils.findViewInView(headerView,R.id.travel_detail_header_follow_button_image);
            if(!TextUtils.isEmpty(entity.image)){
                final LinearLayout imageLoading = (LinearLayout)ViewUtils.findViewInView(headerView,R.id.image_loading_layout);
                imageLoading.setVisibility(View.VISIBLE);
                followView.setVisibility(View.GONE);
                // Both views get a height of screen width times 0.59305555. Example: a width of
                // 1080 px gives 640 px.
                int scaleHeight =(int)(ScreenUtil.getInstance().getWidth()*0.59305555F);
                imageLoading.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,scaleHeight));
                followView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,scaleHeight));
                // Volley's ImageLoader can call onResponse first without a bitmap when the image
                // is not cached. The null check keeps the loading view until a real bitmap
                // arrives, and an error leaves the loading view in place.
                ImageLoaderManager.getInstance().getImageLoader().get(BitmapUtils.getSizedUrl(entity.image, BitmapUtils.ImageSize.S640), new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null) {

                            followView.setImageBitmap(response.getBitmap());
                            imageLoading.setVisibility(View.GONE);
                            followView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }


            final LinearLayout commentLayout= (LinearLayout)ViewUtils.findViewInView(headerView,R.id.travel_detail_header_comment_layout);
            final TextView moreText= (TextView) ViewUtils.findViewInView(headerView,R.id.travel_detail_header_comment_more);
            moreText.setOnClickListener(this);
            // moreText keeps the full comment as its tag, so the comment screen gets the whole
            // text even after commentText is cut below.
            moreText.setTag(entity.comment);
            final TextView commentText =(TextView)ViewUtils.findViewInView(headerView,R.id.travel_detail_header_comment);

            if(!TextUtils.isEmpty(entity.comment)){
                commentLayout.setVisibility(View.VISIBLE);
                commentText.setText(entity.comment);
            }else {
                commentLayout.setVisibility(View.GONE);
            }

            // Cut the comment to four lines and show the "more" link when it is longer
            commentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the cut happens once per bind and the
                    // setText below does not run it again.
                    commentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (commentText.getLineCount() > 4) {
                        // Cuts at the end of the fourth line (index 3), drops two more characters
                        // and adds "...". Example: if line four ends at offset 120, the text
                        // becomes characters 0 to 117 followed by "...".
                        int lineEnd = commentText.getLayout().getLineEnd(3);
                        String shortText = commentText.getText().subSequence(0, lineEnd - 2) + "...";
                        commentText.setText(shortText);
                        moreText.setVisibility(View.VISIBLE);
                    } else {
                        moreText.setVisibility(View.GONE);
                    }
                }
            });

            TextView mapText =(TextView) ViewUtils.findViewInView(headerView,R.id.travel_detail_header_map);
            mapText.setOnClickListener(this);

        }


    }

    /**
     * Wraps the grid adapter so that each row shows two of its items: row p takes items 2p and
     * 2p+1, and a missing second item leaves the right cell invisible.
     */
    class TravelRecommendAdapter extends TravelGridAdater{

        public TravelRecommendAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Rounds up so an odd last item still gets a row. Example: 5 items give 3 rows.
            return (int) Math.ceil(super.getCount() / (float) 2);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // initItemView receives null as its first argument along with convertView, and the
            // returned view's tag holds the GridItemHolder.
            convertView = initItemView(null,convertView);
            GridItemHolder viewHolder = (GridItemHolder) convertView.getTag();
            // Indexes past the end give null. Example: with 5 items, row 2 gets item 4 on the left
            // and null on the right.
            DiscoverResultEntity discoverResultEntity1 = position * 2 <= super.getCount() - 1 ? (DiscoverResultEntity) super.getItem(position * 2) : null;
            DiscoverResultEntity discoverResultEntity2 = position * 2 + 1 <= super.getCount() - 1 ? (DiscoverResultEntity) super.getItem(position * 2 + 1) : null;
            setItemView(discoverResultEntity1,discoverResultEntity2, viewHolder, position);
            return convertView;
        }
        private void setItemView(final DiscoverResultEntity discoverResultEntity1,final DiscoverResultEntity discoverResultEntity2, final  GridItemHolder viewHolder, int position) {
            // Only the last row shows its divider.
            if (position == getCount() - 1) {
                viewHolder.itemDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemDivider.setVisibility(View.GONE);
            }
            if (discoverResultEntity1 != null) {
                // A cell's tag is its DiscoverResultEntity, which clickView's grid_item case opens
                // by url.
                viewHolder.gridItem1.setOnClickListener(TravelDetailFragment.this);
                viewHolder.gridItem1.setTag(discoverResultEntity1);

                if(!TextUtils.isEmpty(discoverResultEntity1.title)){
                    viewHolder.title1.setText(discoverResultEntity1.title);
                }else {
                    viewHolder.title1.setText("");
                }
                if(discoverResultEntity1.mediaType==1){
                    viewHolder.videoPlay1.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.videoPlay1.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(discoverResultEntity1.comment)){
                    viewHolder.desc1.setText(discoverResultEntity1.comment);
                }else {
                    viewHolder.desc1.setText("");
                }
                if(!TextUtils.isEmpty(discoverResultEntity1.distance)){
                    viewHolder.distance1.setText(discoverResultEntity1.distance);
                }else {
                    viewHolder.distance1.setText("");
                }
                // The album and like counts are hidden when zero; the text is also cleared so a
                // recycled cell shows no old number.
                if(discoverResultEntity1.albumNum>0){
                    viewHolder.album1.setVisibility(View.VISIBLE);
                    viewHolder.album1.setText(""+discoverResultEntity1.albumNum);
                }else {
                    viewHolder.album1.setVisibility(View.GONE);
                    viewHolder.album1.setText("");
                }
                if(discoverResultEntity1.likeNum>0){
                    viewHolder.like1.setVisibility(View.VISIBLE);
                    viewHolder.like1.setText(""+discoverResultEntity1.likeNum);
                }else {
                    viewHolder.like1.setVisibility(View.GONE);
                    viewHolder.like1.setText("");
                }
                if(!TextUtils.isEmpty(discoverResultEntity1.authorName)){
                    viewHolder.authorName1.setText(discoverResultEntity1.authorName);
                }else {
                    viewHolder.authorName1.setText("");
                }
                if(!TextUtils.isEmpty(discoverResultEntity1.travelTitle)){
                    viewHolder.travelTitle1.setVisibility(View.VISIBLE);
                    viewHolder.travelTitle1.setText(""+discoverResultEntity1.travelTitle);
                }else {
                    viewHolder.travelTitle1.setVisibility(View.GONE);
                    viewHolder.travelTitle1.setText("");
                }
                if(!TextUtils.isEmpty(discoverResultEntity1.authorIcon)){
                    viewHolder.author1.setOnClickListener(TravelDetailFragment.this);
                    viewHolder.author1.setTag(discoverResultEntity1.authorName);

                    ImageLoaderManager.getInstance().getImageLoader().get(discoverResultEntity1.authorIcon, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                viewHolder.author1.setImageBitmap(response.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }

                if (!TextUtils.isEmpty(discoverResultEntity1.imageUrl)) {
                    ImageLoaderManager.getInstance().getImageLoader().get(discoverResultEntity1.imageUrl, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response != null) {
                                viewHolder.image1.setImageBitmap(response.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }

            }
            if (discoverResultEntity2 != null) {
                viewHolder.gridItem2.setVisibility(View.VISIBLE);
                viewHolder.gridItem2.setOnClickListener(TravelDetailFragment.this);
                viewHolder.gridItem2.setTag(discoverResultEntity2);

                if(!TextUtils.isEmpty(discoverResultEntity2.title)){
                    viewHolder.title2.setText(""+discoverResultEntity2.title);
                }else {
                    viewHolder.title2.setText("");
                }
                if(discoverResultEntity2.mediaType==1){
                    viewHolder.videoPlay2.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.videoPlay2.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(discoverResultEntity2.comment)){
                    viewHolder.desc2.setText(discoverResultEntity2.comment);
                }else {
                    viewHolder.desc2.setText("");
                }
                if(!TextUtils.isEmpty(discoverResultEntity2.distance)){
                    viewHolder.distance2.setText(discoverResultEntity2.distance);
                }else {
                    viewHolder.distance2.setText("");
                }
                if(discoverResultEntity2.albumNum>0){
                    viewHolder.album2.setVisibility(View.VISIBLE);
                    viewHolder.album2.setText(""+discoverResultEntity2.albumNum);
                }else {
                    viewHolder.album2.setVisibility(View.GONE);
                    viewHolder.album2.setText("");
                }
                if(discoverResultEntity2.likeNum>0){
                    viewHolder.like2.setVisibility(View.VISIBLE);
                    viewHolder.like2.setText(""+discoverResultEntity2.likeNum);
                }else {
                    viewHolder.like2.setVisibility(View.GONE);
                    viewHolder.like2.setText("");
                }
                if(!TextUtils.isEmpty(discoverResultEntity2.authorName)){
                    viewHolder.authorName2.setText(discoverResultEntity2.authorName);
                }else {
                    viewHolder.authorName2.setText("");
                }
                if(!TextUtils.isEmpty(discoverResultEntity2.travelTitle)){
                    viewHolder.travelTitle2.setVisibility(View.VISIBLE);
                    viewHolder.travelTitle2.setText(""+discoverResultEntity2.travelTitle);
                }else {
                    viewHolder.travelTitle2.setVisibility(View.GONE);
                    viewHolder.travelTitle2.setText("");
                }


                if(!TextUtils.isEmpty(discoverResultEntity2.authorIcon)){
                    viewHolder.author2.setOnClickListener(TravelDetailFragment.this);
                    viewHolder.author2.setTag(discoverResultEntity2.authorName);
                    ImageLoaderManager.getInstance().getImageLoader().get(discoverResultEntity2.authorIcon, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                viewHolder.author2.setImageBitmap(response.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }
                if (!TextUtils.isEmpty(discoverResultEntity2.imageUrl)) {
                    ImageLoaderManager.getInstance().getImageLoader().get(discoverResultEntity2.imageUrl, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response != null) {
                                viewHolder.image2.setImageBitmap(response.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }

            } else {
                // INVISIBLE keeps the right cell's space, so the left cell stays half width on a
                // row with one item.
                viewHolder.gridItem2.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Draws the flattened BaseBean list. Each bean's view type picks one of four layouts and
     * holders. A layout is inflated once per new view, and every call binds it again.
     */
    private class TravelAdapter extends ListAdapter<BaseBean> {

        float textSize = 0;
        float sizeWidth = 0;
        int lineWidht = 0;
        private TravelAdapter(Context context) {
            super(context);
            textSize = TravelDetailFragment.this.getResources().getDimension(R.dimen.text_size_normal);
            sizeWidth = TravelDetailFragment.this.getResources().getDimension(R.dimen.text_size_normal);
            // Width available to one comment line: the screen width minus twice
            // travel_comment_size. setMorePlaceView divides the measured text width by it to
            // estimate the number of lines.
            lineWidht = ViewUtils.getScreenWidth(activity2) - (int)(TravelDetailFragment.this.getResources().getDimension(R.dimen.travel_comment_size) * 2);

        }

        @Override
        public int getItemViewType(int position) {
            BaseBean baseBean = getItem(position);
            return baseBean.getViewType();
        }

        @Override
        public int getViewTypeCount() {
            // getViewType has to return a value from 0 to 3, the range ListView accepts when the
            // type count is four.
            return 4;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            int viewType = getItemViewType(position);
            Logger.info("=======viewType==="+viewType);
                View view = convertView;
                try {
                    // A new view is inflated and its holder stored in the tag; a recycled view
                    // reuses that holder. ListView passes a convertView only for the same view
                    // type, so the holder cast matches.
                    if (convertView == null) {
                        switch (viewType) {
                            case 0:
                                view = inflater.inflate(R.layout.travel_detail_more_item_layout, null);
                                MorePlaceHolder morePlaceHolder= new MorePlaceHolder(view);
                                view.setTag(morePlaceHolder);
                                // The casts rely on the bean types built in onResponseString:
                                // PlaceBean for types 0 and 1, TravelGoodsBean for 2,
                                // RecommendTravelBean for 3.
                                setMorePlaceView(morePlaceHolder, (PlaceBean) getItem(position));
                                break;

                            case 1:
                                view = inflater.inflate(R.layout.travel_detail_single_item_layout, null);
                                SinglePlaceHolder holder= new SinglePlaceHolder(view);
                                view.setTag(holder);
                                setSinglePlaceView(holder, (PlaceBean) getItem(position));
                                break;
                            case 2:
                                view = inflater.inflate(R.layout.travel_detail_goods_item_layout, null);
                                GoodsListHolder goodsHolder = new GoodsListHolder(view);
                                view.setTag(goodsHolder);
                                setGoodsItemView(goodsHolder,(TravelGoodsBean)getItem(position));
                                break;
                            case 3:
                                view = inflater.inflate(R.layout.travel_grid_item_layout, null);
                                RecommendHolder recommendHolder =new RecommendHolder(view);
                                view.setTag(recommendHolder);
                                setRecommendItemView(recommendHolder,(RecommendTravelBean)getItem(position),position);
                                break;
                        }
                    } else{
                        switch (viewType) {
                            case 0:
                                setMorePlaceView((MorePlaceHolder)view.getTag(), (PlaceBean) getItem(position));
                                break;

                            case 1:
                                setSinglePlaceView((SinglePlaceHolder)view.getTag(), (PlaceBean) getItem(position));
                                break;
                            case 2:
                                setGoodsItemView((GoodsListHolder)view.getTag(),(TravelGoodsBean)getItem(position));
                                break;
                            case 3:
                                setRecommendItemView((RecommendHolder)view.getTag(),(RecommendTravelBean)getItem(position),position);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            Logger.info("===convertView==="+view);

            return view;

        }

        /**
         * Binds a pair of recommended travels. The style depends on isSinglePlace, the title on
         * recommendPosition and the divider on being the last row of the list.
         */
        private void setRecommendItemView(final RecommendHolder holder,final RecommendTravelBean recommendTravelBean,final int position) {
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

            // When isSinglePlace is false (exactly one place) the row shows distances, puts album
            // counts on the right with a 5 dp margin and uses a white background. Otherwise
            // distances are hidden, album counts sit on the left and the background is clear.
            if(!isSinglePlace){
                holder.distance1Text.setVisibility(View.VISIBLE);
                holder.distance2Text.setVisibility(View.VISIBLE);

                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0,0,ViewUtils.dpToPx(activity2,5),0);
                holder.albumLayout1.setLayoutParams(layoutParams);
                holder.albumLayout2.setLayoutParams(layoutParams);
                holder.item1.setBackgroundResource(R.drawable.gird_item_click_bg);
                holder.item2.setBackgroundResource(R.drawable.gird_item_click_bg);
                holder.root.setBackgroundColor(activity2.getResources().getColor(R.color.white));
            }else {
                holder.distance1Text.setVisibility(View.GONE);
                holder.distance2Text.setVisibility(View.GONE);

                layoutParams.setMargins(ViewUtils.dpToPx(activity2,5),0,0,0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.albumLayout1.setLayoutParams(layoutParams);
                holder.albumLayout2.setLayoutParams(layoutParams);
                holder.item1.setBackgroundResource(R.drawable.travel_gird_item_click_bg);
                holder.item2.setBackgroundResource(R.drawable.travel_gird_item_click_bg);
                holder.root.setBackgroundColor(activity2.getResources().getColor(R.color.clear));


            }

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first recommend row has no top margin and, for a one-place travel, shows the
            // section title. Later rows get a 10 dp top margin and no title.
            if (position == recommendPosition) {
                if(!isSinglePlace){
                    holder.titleView.setVisibility(View.VISIBLE);
                }else {
                    holder.titleView.setVisibility(View.GONE);
                }
                holder.gridItem.setLayoutParams(param);
            } else {
                param.setMargins(0, ViewUtils.dpToPx(activity2, 10), 0, 0);
                holder.gridItem.setLayoutParams(param);
                holder.titleView.setVisibility(View.GONE);
            }

            final DiscoverResultEntity left = recommendTravelBean.left;
            final DiscoverResultEntity right = recommendTravelBean.right;

            // left is always set by onResponseString's pairing; only right can be null, on the
            // last row of an odd-sized list.
            if(left!=null){

                holder.item1.setOnClickListener(TravelDetailFragment.this);
                holder.item1.setTag(left);

                if(!TextUtils.isEmpty(left.title)){
                    holder.title1Text.setText(left.title);
                }else {
                    holder.title1Text.setText("");
                }

                if(left.mediaType==1){
                    holder.playIcon1.setVisibility(View.VISIBLE);
                }else {
                    holder.playIcon1.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(left.comment)){
                    holder.desc1Text.setText(left.comment);
                }else {
                    holder.desc1Text.setText("");
                }
                if(!TextUtils.isEmpty(left.distance)){
                    holder.distance1Text.setText(left.distance);
                }else {
                    holder.distance1Text.setText("");
                }
                // Unlike the other counts, a zero album count only hides the left text and does
                // not clear it.
                if(left.albumNum>0){
                    holder.album1Text.setVisibility(View.VISIBLE);
                    holder.album1Text.setText(""+left.albumNum);
                }else {
                    holder.album1Text.setVisibility(View.GONE);
                }
                if(left.likeNum>0){
                    holder.like1Text.setVisibility(View.VISIBLE);
                    holder.like1Text.setText(""+left.likeNum);
                }else {
                    holder.like1Text.setVisibility(View.GONE);
                    holder.like1Text.setText("");
                }
                if(!TextUtils.isEmpty(left.authorName)){
                    holder.authorName1Text.setText(left.authorName);
                }else {
                    holder.authorName1Text.setText("");
                }
                if(!TextUtils.isEmpty(left.travelTitle)){
                    holder.travelTitle1Text.setVisibility(View.VISIBLE);
                    holder.travelTitle1Text.setText(""+left.travelTitle);
                }else {
                    holder.travelTitle1Text.setVisibility(View.GONE);
                    holder.travelTitle1Text.setText("");
                }

                if(!TextUtils.isEmpty(left.authorIcon)){
                    holder.author1Image.setOnClickListener(TravelDetailFragment.this);
                    // Author images carry the author id, which clickView's author1 and author2
                    // case puts into the author page link.
                    holder.author1Image.setTag(left.authorId);

                    ImageLoaderManager.getInstance().getImageLoader().get(left.authorIcon, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                holder.author1Image.setImageBitmap(response.getBitmap());
                            }
                        }
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }

                if (!TextUtils.isEmpty(left.imageUrl)) {
                    ImageLoaderManager.getInstance().getImageLoader().get(left.imageUrl, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response != null) {
                                holder.image1.setImageBitmap(response.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }

            }
            // The right cell is shown again on every bind because a recycled row may have hidden
            // it.
            if(right!=null){
                holder.item2.setVisibility(View.VISIBLE);
                holder.item2.setOnClickListener(TravelDetailFragment.this);
                holder.item2.setTag(right);

                if(!TextUtils.isEmpty(right.title)){
                    holder.title2Text.setText(""+right.title);
                }else {
                    holder.title2Text.setText("");
                }
                if(right.mediaType==1){
                    holder.playIcon2.setVisibility(View.VISIBLE);
                }else {
                    holder.playIcon2.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(right.comment)){
                    holder.desc2Text.setText(right.comment);
                }else {
                    holder.desc2Text.setText("");
                }
                if(!TextUtils.isEmpty(right.distance)){
                    holder.distance2Text.setText(right.distance);
                }else {
                    holder.distance2Text.setText("");
                }
                if(right.albumNum>0){
                    holder.album2Text.setVisibility(View.VISIBLE);
                    holder.album2Text.setText(""+right.albumNum);
                }else {
                    holder.album2Text.setVisibility(View.GONE);
                    holder.album2Text.setText("");
                }
                if(right.likeNum>0){
                    holder.like2Text.setVisibility(View.VISIBLE);
                    holder.like2Text.setText(""+right.likeNum);
                }else {
                    holder.like2Text.setVisibility(View.GONE);
                    holder.like2Text.setText("");
                }
                if(!TextUtils.isEmpty(right.authorName)){
                    holder.authorName2Text.setText(right.authorName);
                }else {
                    holder.authorName2Text.setText("");
                }
                if(!TextUtils.isEmpty(right.travelTitle)){
                    holder.travelTitle2Text.setVisibility(View.VISIBLE);
                    holder.travelTitle2Text.setText(""+right.travelTitle);
                }else {
                    holder.travelTitle2Text.setVisibility(View.GONE);
                    holder.travelTitle2Text.setText("");
                }
                if(!TextUtils.isEmpty(right.authorIcon)){
                    holder.author2Image.setOnClickListener(TravelDetailFragment.this);
                    holder.author2Image.setTag(right.authorId);
                    ImageLoaderManager.getInstance().getImageLoader().get(right.authorIcon, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                holder.author2Image.setImageBitmap(response.getBitmap());
                            }
                        }
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }

                if(!TextUtils.isEmpty(right.imageUrl)){
                    ImageLoaderManager.getInstance().getImageLoader().get(right.imageUrl, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response != null) {
                                holder.image2.setImageBitmap(response.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }
            }else {
                // INVISIBLE keeps the right cell's space so the left cell keeps its width.
                holder.item2.setVisibility(View.INVISIBLE);
            }
        }


        /**
         * Draws the single-place row. It contains the author block for picture travels, a link
         * back to the travel, the like and collect line, the shop, tags, referrer line and map,
         * plus one to many images.
         */
        private void setSinglePlaceView(final SinglePlaceHolder holder, final PlaceBean place) {
            holder.commentText.setText(""+place.comment);

            Logger.info("====travel.mediaType==="+travel.mediaType);
            // Video travels hide the author block. Picture travels show the author image, name, up
            // to four badges and a follow button tagged with the travel.
            if (travel.mediaType==1){
                holder.authorLayout.setVisibility(View.GONE);
            }else {
                if (!TextUtils.isEmpty(travel.authorImage)) {
                    holder.authorImage.setImageResource(R.drawable.head_default_icon);
                    holder.authorImage.setTag(travel.authorId);
                    holder.authorImage.setPressedFlag(true);
                    holder.authorImage.setOnClickListener(TravelDetailFragment.this);
                    ImageLoaderManager.getInstance().getImageLoader().get(travel.authorImage, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                holder.authorImage.setImageBitmap(response.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }

                if (!TextUtils.isEmpty(travel.authorName)) {
                    holder.authorName.setText("" + travel.authorName);
                }else {
                    holder.authorName.setText("");
                }

                if(travel.badgeEntities!=null&&travel.badgeEntities.size()>0){
                    holder.badgesLayout.setVisibility(View.VISIBLE);
                    holder.badgesLayout.removeAllViews();
                    holder.badgesLayout.setOnClickListener(TravelDetailFragment.this);
                    holder.badgesLayout.setTag(travel.authorId);

                    int size =travel.badgeEntities.size();
                    int badgeSize=size>=4?4:size;
                    for (int i = 0; i < badgeSize; i++) {
                        View badgeView = LayoutInflater.from(activity2).inflate(R.layout.badge_view, null);
                        holder.badgesLayout.setOrientation(LinearLayout.HORIZONTAL);
                        holder.badgesLayout.addView(badgeView);
                        ImageView badgImage = (ImageView) ViewUtils.findViewInView(badgeView, R.id.badge_name_image);
                        if (travel.badgeEntities.get(i) != null) {
                            if (!TextUtils.isEmpty(travel.badgeEntities.get(i).badgeUrl)) {
                                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(travel.badgeEntities.get(i).badgeUrl, badgImage);

                            }
                        }
                    }
                }else {
                    holder.badgesLayout.setVisibility(View.GONE);
                }
                // Draft mode hides the follow button; otherwise its text and selected state mirror
                // authorIsFollow.
                if(TextUtils.equals("2",type)){
                    holder.followButton.setVisibility(View.GONE);
                }else {
                    holder.followButton.setVisibility(View.VISIBLE);
                }

                if (travel.authorIsFollow) {
                    holder.followButton.setText("已关注");
                }else {
                    holder.followButton.setText("关注");
                }
                holder.followButton.setTag(travel);
                holder.followButton.setSelected(travel.authorIsFollow);
                holder.followButton.setOnClickListener(TravelDetailFragment.this);
            }

            // The map block, address block and referrer block all carry the place, so clickView
            // opens the map screen or the shop page from them.
            holder.mapLayout.setTag(place);
            holder.mapLayout.setOnClickListener(TravelDetailFragment.this);
            setMapView(holder.mapImage, holder.mapShopImage, place);
            holder.mapAddressLayout.setTag(place);
            holder.mapAddressLayout.setOnClickListener(TravelDetailFragment.this);
            holder.shopAuthorLayout.setTag(place);
            holder.shopAuthorLayout.setOnClickListener(TravelDetailFragment.this);

            // The "From:" link shows only when the travel reports more than one place.
            if(travel.placeNum>1){
                holder.fromTitle.setVisibility(View.VISIBLE);

                if(!TextUtils.isEmpty(travel.title)) {
                    holder.fromTitle.setText("From:"+travel.title);
                }
                holder.fromTitle.setTag(travel.id);
                holder.fromTitle.setOnClickListener(TravelDetailFragment.this);
            }else {
                holder.fromTitle.setVisibility(View.GONE);
            }

            // Example: likeNum 3 and collectedAlbumNum 2 give "3个赞   2个采集". With both zero the
            // text is not set and the view keeps what it showed before.
            StringBuilder likeNumbuilder = new StringBuilder();
            if(place.likeNum>0) {
                likeNumbuilder.append(""+place.likeNum).append("个赞");
            }
            if (place.collectedAlbumNum>0) {
                if(likeNumbuilder.length()>0){
                    likeNumbuilder.append("   ");
                }
                likeNumbuilder.append(""+place.collectedAlbumNum).append("个采集");
            }
            if(likeNumbuilder.length()>0) {
                holder.likeAlbumText.setText(""+likeNumbuilder.toString());
            }

            if(!TextUtils.isEmpty(place.shopAddress)){
                holder.shopAddressText.setText(""+place.shopAddress);
            }else {
                holder.shopAddressText.setText("");
            }
            Logger.info("===place.shopName==="+place.shopName);
            if(!TextUtils.isEmpty(place.shopName)){
                holder.shopNameText.setText(""+place.shopName);
            }else {
                holder.shopNameText.setText("");
            }

            Logger.info("===place.tags==="+place.tags);
            // Old tag views are removed before the new list is laid out, so rebinding does not
            // stack tags.
            if(place.tags!=null&&!place.tags.isEmpty()){
                holder.tagsScroll.setVisibility(View.VISIBLE);
                holder.tagsLayout.removeAllViews();
                holder.tagsLayout.setMList(place.tags);
                holder.tagsLayout.setClickListener(TravelDetailFragment.this);
                holder.tagsLayout.layoutTravelTags();
            }else {
                holder.tagsScroll.setVisibility(View.GONE);
            }

            // The count follows a two-character prefix, so setColor colors characters 2 up to 2
            // plus its length. Example: referrerCount 15 colors characters 2 and 3.
            String shopCount =place.referrerCount+"";
            final String text ="已有"+shopCount+"位体验师推荐这里";
            holder.shopAuthorText.setText(ViewUtils.setColor(text,2,2+shopCount.length(),getResources().getColor(R.color.list_loading_color)));

            // Images are laid out only for picture travels (mediaType 0) with an images list.
            // Otherwise the whole cover block is hidden.
            if(place.images!=null&&travel.mediaType==0) {

                // ArrayList.clone gives a separate list, so removing the cover URLs below leaves
                // place.images whole for the pager tags.
                List<String> mImageLists = (ArrayList) place.images.clone();

                int screenWidth = ViewUtils.getScreenWidth(activity2);
                int spacing = (int) getResources().getDimension(R.dimen.margin_new_size);

                // Example with a 1080 px screen and 30 px spacing: two-image squares are (1080 −
                // 90) / 2 = 495 px, the full width is 1020 px, and one cover is 1020 × 0.6279412 =
                // 640 px high.
                int imageHeight = (screenWidth-spacing*3)/2;
                int imageWight = (screenWidth -spacing*2);
                // The grid is hidden for two images or fewer; the three-or-more branch shows it
                // again.
                if(mImageLists.size()<=2) {
                    holder.placeImages.setVisibility(View.GONE);
                }
                // These are separate ifs, not else-ifs. Each branch removes the URLs it uses, so
                // the list falls to 0 and the later size checks fail. Example: two images take
                // only the second branch, one image only the first.
                if(mImageLists.size()==1) {
                    LinearLayout.LayoutParams param1;

                    int height1 =(int)(imageWight*0.6279412F);
                    Logger.info("===height1==="+height1);
                    param1 = new LinearLayout.LayoutParams(imageWight, height1);

                    holder.cover1.setLayoutParams(param1);
                    String cover1 = mImageLists.get(0);
                    mImageLists.remove(0);
                    holder.cover1.setVisibility(View.VISIBLE);
                    holder.cover2.setVisibility(View.GONE);
                    holder.cover1.setOnClickListener(TravelDetailFragment.this);
                    holder.cover1.setTag(place.images);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(BitmapUtils.getSizedUrl(cover1, BitmapUtils.ImageSize.S640), holder.cover1);

                }
                if(mImageLists.size()==2) {

                    LinearLayout.LayoutParams param1;
                    LinearLayout.LayoutParams param2;

                    int height2 =imageHeight;
                    int width2 =imageHeight;
                    param1 = new LinearLayout.LayoutParams(width2, height2);
                    param2 = new LinearLayout.LayoutParams(width2, height2);

                    param1.setMargins(0, 0, ViewUtils.dpToPx(activity2, 5), 0);
                    String cover1 = mImageLists.get(0);
                    mImageLists.remove(0);
                    String cover2 = mImageLists.get(0);
                    mImageLists.remove(0);
                    holder.cover1.setVisibility(View.VISIBLE);
                    holder.cover2.setVisibility(View.VISIBLE);
                    holder.cover1.setLayoutParams(param1);

                    param2.setMargins(ViewUtils.dpToPx(activity2, 5), 0, 0, 0);
                    holder.cover2.setLayoutParams(param2);
                    holder.cover1.setOnClickListener(TravelDetailFragment.this);
                    holder.cover1.setTag(place.images);

                    holder.cover2.setOnClickListener(TravelDetailFragment.this);
                    holder.cover2.setTag(place.images);

                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(BitmapUtils.getSizedUrl(cover1, BitmapUtils.ImageSize.S300), holder.cover1);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(BitmapUtils.getSizedUrl(cover2, BitmapUtils.ImageSize.S300), holder.cover2);
                }

                // With three or more images, the first becomes a wide cover and the rest fill a
                // grid. Grid clicks open the pager at position + 1 to skip the cover. Example:
                // with 8 images, grid cell 2 opens image index 3.
                if (mImageLists.size() > 2) {
                    int height1 =(int)(imageWight*0.6279412F);

                    Logger.info("===height1==="+height1);
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(imageWight, height1);
                    holder.cover1.setLayoutParams(param1);

                    String cover1 = mImageLists.get(0);
                    mImageLists.remove(0);
                    //设置网格图
                    holder.cover1.setVisibility(View.VISIBLE);
                    holder.cover2.setVisibility(View.GONE);
                    holder.cover1.setOnClickListener(TravelDetailFragment.this);
                    holder.cover1.setTag(place.images);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(BitmapUtils.getSizedUrl(cover1, BitmapUtils.ImageSize.S640), holder.cover1);

                    holder.placeImages.setVisibility(View.VISIBLE);
                    holder.placeImages.setAdapter(new NetworkImageAdapter(mImageLists, activity2));
                    //设置点击事件
                    holder.placeImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent viewPagerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://view_pager"));
                            viewPagerIntent.putStringArrayListExtra("urls", place.images);
                            viewPagerIntent.putExtra("selected", position + 1);
                            startActivity(viewPagerIntent);
                            activity2.overridePendingTransition(R.anim.unzoom_in, R.anim.fade_out);
                        }
                    });
                }

            }else {
                holder.coverLayout.setVisibility(View.GONE);
            }

        }

        /**
         * The static map URL puts longitude before latitude, with a fixed zoom of 15 and a 300*300
         * size. The round shop image uses the first place image at C150 size, else the travel
         * cover; with neither, it keeps its old image.
         */
        private void setMapView(ImageView mapImage,CircleImageView mapShopImage ,PlaceBean place) {
            StringBuilder mapUrlBuilder =new StringBuilder();
            mapUrlBuilder.append("http://restapi.amap.com/v3/staticmap?zoom=15&size=300*300&key=YOUR_AMAP_KEY&location=");
            mapUrlBuilder.append(place.lng).append(",").append(place.lat);
            String mapUrl =mapUrlBuilder.toString();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mapUrl, mapImage);
            if(place.images!=null&&place.images.size()>0) {
                String shopUrl = BitmapUtils.getSizedUrl(place.images.get(0), BitmapUtils.ImageSize.C150);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(shopUrl,mapShopImage);
            }else if(!TextUtils.isEmpty(travel.image)){
                String shopUrl = BitmapUtils.getSizedUrl(travel.image, BitmapUtils.ImageSize.C150);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(shopUrl,mapShopImage);
            }
        }

        /**
         * Draws a row for one of several places: name and rating, like and collect counts, comment
         * with an estimated more link, shop, tags, referrer line, map and images.
         */
        private void setMorePlaceView(final MorePlaceHolder holder,final PlaceBean place) {


            if(!TextUtils.isEmpty(place.shopName)){
                holder.placeNameText.setText(place.shopName);
            }else {
                holder.placeNameText.setText("");
            }

            if(place.star>0){
                holder.ratingBar.setVisibility(View.VISIBLE);
                // The rating is star divided by ten; the bar is hidden when star is 0 or below.
                holder.ratingBar.setRating(place.star/10);
            }else {
                holder.ratingBar.setVisibility(View.GONE);
            }

            holder.mapLayout.setTag(place);
            holder.mapLayout.setOnClickListener(TravelDetailFragment.this);
            setMapView(holder.mapImage, holder.mapShopImage, place);

            // Draft mode hides the like and collect controls.
            if(TextUtils.equals("2",type)){
                holder.likeLayout.setVisibility(View.GONE);
            }else {
                holder.likeLayout.setVisibility(View.VISIBLE);
            }
            // likeText and albumText carry the place, so clickView sends them to toggleLike and
            // showAlbumDialog. toggleLike updates likeText directly.
            holder.likeText.setSelected(place.isLike);
            holder.likeText.setText("" + place.likeNum);
            holder.likeText.setTag(place);
            holder.likeText.setOnClickListener(TravelDetailFragment.this);
            holder.albumText.setText("" + place.collectedAlbumNum);
            holder.albumText.setTag(place);
            holder.albumText.setOnClickListener(TravelDetailFragment.this);

            if(!TextUtils.isEmpty(place.comment)) {
                holder.commentText.setText(place.comment);
                holder.commentText.setVisibility(View.VISIBLE);

                // Estimates the line count without a layout pass. Example: text measuring 2.3 line
                // widths with two newlines, so three pieces, gives ceil 3 plus 3 = 6, above 4, and
                // the more link shows.
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(textSize);
                double line =textPaint.measureText(place.comment) / lineWidht;
                double line2 = Math.ceil(line);
                String[] strings =place.comment.split("\\n");
                if(strings.length>1) {
                    line2 += strings.length;
                }
                Logger.info("=======maxLines==="+line2);
                if(line2>4){
                    holder.commentMore.setVisibility(View.VISIBLE);
                }else {
                    holder.commentMore.setVisibility(View.GONE);
                }

                holder.commentMore.setOnClickListener(TravelDetailFragment.this);
                holder.commentMore.setTag(place.comment);
            }else {
                holder.commentText.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(place.shopAddress)) {
                // In this layout shopNameText gets the address and shopAddressText gets the
                // referrer line below.
                holder.shopNameText.setText(place.shopAddress);
            }else {
                holder.shopNameText.setText("");
            }

            if (!TextUtils.isEmpty(place.shopImage)) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(place.shopImage, holder.shopImage);
            }
            holder.shopImage.setTag(place);
            holder.shopImage.setOnClickListener(TravelDetailFragment.this);

            holder.placeNameText.setTag(place);
            holder.placeNameText.setOnClickListener(TravelDetailFragment.this);

            holder.shopLayout.setTag(place);
            holder.shopLayout.setOnClickListener(TravelDetailFragment.this);


            if(place.tags!=null&&!place.tags.isEmpty()){
                holder.tagsScroll.setVisibility(View.VISIBLE);
                holder.tagsLayout.removeAllViews();
                holder.tagsLayout.setMList(place.tags);
                holder.tagsLayout.setClickListener(TravelDetailFragment.this);
                holder.tagsLayout.layoutTravelTags();
            }else {
                holder.tagsScroll.setVisibility(View.GONE);
            }

            String shopCount =place.referrerCount+"";
            final String text ="已有"+shopCount+"位体验师推荐这里";
            holder.shopAddressText.setText(ViewUtils.setColor(text,2,2+shopCount.length(),getResources().getColor(R.color.list_loading_color)));


            // All image views are hidden first, so a recycled row shows no images from its
            // previous place. An empty list keeps them hidden.
            holder.cover1.setVisibility(View.GONE);
            holder.cover2.setVisibility(View.GONE);
            holder.placeImages.setVisibility(View.GONE);
            if(place.images!=null) {
                List<String> mImageLists = (ArrayList) place.images.clone();
                int screenWidth = ViewUtils.getScreenWidth(activity2);
                int spacing = (int) getResources().getDimension(R.dimen.margin_new_size);

                int imageHeight = (screenWidth-spacing*3)/2;
                int imageWight = (screenWidth -spacing*2);
                // Same three-or-more layout as the single-place row: a wide cover, then a grid of
                // the rest that opens the pager at position + 1.
                if (mImageLists.size() > 2) {
                    int height1 =(int)(imageWight*0.6279412F);
                    Logger.info("===height1==="+height1);

                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(imageWight, height1);
                    holder.cover1.setLayoutParams(param1);

                    String cover1 = mImageLists.get(0);
                    mImageLists.remove(0);
                    //设置网格图
                    holder.cover1.setVisibility(View.VISIBLE);
                    holder.cover2.setVisibility(View.GONE);
                    holder.cover1.setOnClickListener(TravelDetailFragment.this);
                    holder.cover1.setTag(place.images);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(BitmapUtils.getSizedUrl(cover1, BitmapUtils.ImageSize.S640), holder.cover1);

                    holder.placeImages.setVisibility(View.VISIBLE);
                    holder.placeImages.setAdapter(new NetworkImageAdapter(mImageLists, activity2));
                    //设置点击事件
                    holder.placeImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent viewPagerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://view_pager"));
                            viewPagerIntent.putStringArrayListExtra("urls", place.images);
                            viewPagerIntent.putExtra("selected", position + 1);
                            startActivity(viewPagerIntent);
                            activity2.overridePendingTransition(R.anim.unzoom_in, R.anim.fade_out);
                        }
                    });
                }else {
                    holder.placeImages.setVisibility(View.GONE);
                    // One image fills the width, two share it as squares; each branch removes what
                    // it uses, as in setSinglePlaceView.
                    if (mImageLists.size() == 1) {
                        int height1 =(int)(imageWight*0.6279412F);
                        Logger.info("===height1==="+height1);

                        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(imageWight, height1);
                        holder.cover1.setLayoutParams(param1);
                        String cover1 = mImageLists.get(0);
                        mImageLists.remove(0);
                        holder.cover1.setVisibility(View.VISIBLE);
                        holder.cover2.setVisibility(View.GONE);
                        holder.cover1.setOnClickListener(TravelDetailFragment.this);
                        holder.cover1.setTag(place.images);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(BitmapUtils.getSizedUrl(cover1, BitmapUtils.ImageSize.S640), holder.cover1);
                    }
                    if (mImageLists.size() == 2) {

                        LinearLayout.LayoutParams param1;
                        LinearLayout.LayoutParams param2;

                        int height2 =imageHeight;
                        int width2 =imageHeight;
                        param1 = new LinearLayout.LayoutParams(width2, height2);
                        param2 = new LinearLayout.LayoutParams(width2, height2);

                        param1.setMargins(0, 0, ViewUtils.dpToPx(activity2, 5), 0);
                        String cover1 = mImageLists.get(0);
                        mImageLists.remove(0);
                        String cover2 = mImageLists.get(0);
                        mImageLists.remove(0);
                        holder.cover1.setVisibility(View.VISIBLE);
                        holder.cover2.setVisibility(View.VISIBLE);
                        holder.cover1.setLayoutParams(param1);

                        param2.setMargins(ViewUtils.dpToPx(activity2, 5), 0, 0, 0);
                        holder.cover2.setLayoutParams(param2);
                        holder.cover1.setOnClickListener(TravelDetailFragment.this);
                        holder.cover1.setTag(place.images);

                        holder.cover2.setOnClickListener(TravelDetailFragment.this);
                        holder.cover2.setTag(place.images);

                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(BitmapUtils.getSizedUrl(cover1, BitmapUtils.ImageSize.S300), holder.cover1);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(BitmapUtils.getSizedUrl(cover2, BitmapUtils.ImageSize.S300), holder.cover2);
                    }
                }

            }


        }

        /**
         * A new adapter and a horizontal LinearLayoutManager are set on every bind, so a recycled
         * goods row always shows this bean's goods.
         */
        private void setGoodsItemView(GoodsListHolder goodsListHolder, final TravelGoodsBean travelGoodsBean) {

            GoodsAdapter goodsAdapter = new GoodsAdapter(travelGoodsBean.goods);
            Logger.info("===goodsAdapter==="+goodsAdapter.getItemCount());

            Logger.info("=======holder.goodsRecyclerView=="+goodsListHolder.goodsList);
            goodsListHolder.goodsList.setAdapter(goodsAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity2);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            goodsListHolder.goodsList.setLayoutManager(layoutManager);
        }

        /**
         * Horizontal cards for recommended goods, each with image, title and price, opening the
         * item's url when tapped.
         */
        private class GoodsAdapter extends RecyclerView.Adapter{
            private ArrayList<SuggestItemsEntity> suggestItems =new ArrayList<>();

            public GoodsAdapter(ArrayList<SuggestItemsEntity> suggestItemsEntities) {
                this.suggestItems =suggestItemsEntities;
            }

            @Override
            public int getItemCount() {
                return suggestItems.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
                if(this.suggestItems!=null) {

                    LinearLayout.LayoutParams mLayoutParamsG = new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity2, 136),
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Every card is 136 dp wide. The first card has a 10 dp left and 5 dp right
                    // margin, the last 5 dp left and 10 dp right, and the rest 5 dp on both sides.
                    // A single card follows the first rule.
                    if (position==0) {
                        mLayoutParamsG.setMargins(ViewUtils.dpToPx(activity2, 10), 0, ViewUtils.dpToPx(activity2, 5), 0);
                        viewHolder.itemView.setLayoutParams(mLayoutParamsG);
                    } else  if (position==getItemCount()-1 ) {
                        mLayoutParamsG.setMargins(ViewUtils.dpToPx(activity2, 5), 0, ViewUtils.dpToPx(activity2, 10), 0);
                        viewHolder.itemView.setLayoutParams(mLayoutParamsG);
                    }else {
                        mLayoutParamsG.setMargins(ViewUtils.dpToPx(activity2, 5), 0, ViewUtils.dpToPx(activity2, 5), 0);
                        viewHolder.itemView.setLayoutParams(mLayoutParamsG);
                    }
                    SuggestItemsEntity suggestItem =this.suggestItems.get(position);
                    final GoodsItemHolder goodsHolder = (GoodsItemHolder) viewHolder;
                    if(!TextUtils.isEmpty(suggestItem.title)){
                        goodsHolder.infoText.setText(suggestItem.title);
                    }else {
                        goodsHolder.infoText.setText("");
                    }
                    if(!TextUtils.isEmpty(suggestItem.price)){
                        // The price text gets a yuan sign in front; an empty price clears the
                        // text.
                        goodsHolder.priceText.setText("￥"+suggestItem.price);
                    }else {
                        goodsHolder.priceText.setText("");
                    }
                    if(!TextUtils.isEmpty(suggestItem.imageUrl)) {

                        ImageLoaderManager.getInstance().getImageLoader().get(suggestItem.imageUrl, new ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                if (response.getBitmap() != null) {
                                    goodsHolder.goodsImage.setImageBitmap(response.getBitmap());
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                    }

                    // Set on every bind, replacing the empty listener from GoodsItemHolder. It
                    // uses the position captured at bind time, and a failure to open the url is
                    // only printed.
                    goodsHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Logger.info("==viewHolder.itemView==="+goodsHolder.rootView);
                                SuggestItemsEntity suggestItemsEntity = suggestItems.get(position);
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(suggestItemsEntity.url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                return new GoodsItemHolder(inflater.inflate(R.layout.goods_item_layout,viewGroup,false));
            }
            /**
             * Holds the card's views. The empty click listener set here is replaced on each bind.
             */
            private class GoodsItemHolder extends RecyclerView.ViewHolder{
                private View rootView;
                private ImageView goodsImage;
                private TextView infoText;
                private TextView priceText;
                public GoodsItemHolder(View itemView) {
                    super(itemView);
                    this.rootView =itemView;
                    goodsImage = (ImageView) ViewUtils.findViewInView(itemView,R.id.goods_image);
                    infoText =(TextView)ViewUtils.findViewInView(itemView,R.id.goods_info);
                    priceText =(TextView)ViewUtils.findViewInView(itemView,R.id.goods_price);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        }

        /**
         * Finds all views of travel_grid_item_layout once per new row, so setRecommendItemView
         * only sets values.
         */
        class RecommendHolder{
            public View root;
            public TextView titleView;
            public LinearLayout gridItem;
            public LinearLayout albumLayout1;
            public LinearLayout albumLayout2;
            public ImageView image1;
            public ImageView image2;
            public LinearLayout item1;
            public LinearLayout item2;
            public TextView title1Text;
            public TextView title2Text;
            public View divider;
            public LinearLayout addLayout;
            public ImageView label1;
            public ImageView label2;
            public ImageView playIcon1;
            public ImageView playIcon2;
            public ImageView shadow1;
            public ImageView shadow2;
            public TextView desc1Text;
            public TextView desc2Text;

            public TextView distance1Text;
            public TextView distance2Text;
            public TextView album1Text;
            public TextView album2Text;
            public TextView like1Text;
            public TextView like2Text;

            public CircleImageView author1Image;
            public CircleImageView author2Image;

            public TextView authorName1Text;
            public TextView authorName2Text;
            public TextView travelTitle1Text;
            public TextView travelTitle2Text;

            public RecommendHolder(View convertView) {
                root = convertView;
                titleView = (TextView) ViewUtils.findViewInView(convertView, R.id.travel_grid_title);
                gridItem = (LinearLayout) ViewUtils.findViewInView(convertView, R.id.travel_grid_item);
                albumLayout1 = (LinearLayout) ViewUtils.findViewInView(convertView, R.id.travel_album_layout1);
                albumLayout2 = (LinearLayout) ViewUtils.findViewInView(convertView, R.id.travel_album_layout2);
                image1 = (ImageView) ViewUtils.findViewInView(convertView, R.id.image1);
                image2 = (ImageView) ViewUtils.findViewInView(convertView, R.id.image2);
                item1 = (LinearLayout) ViewUtils.findViewInView(convertView, R.id.grid_item1);
                item2 = (LinearLayout) ViewUtils.findViewInView(convertView, R.id.grid_item2);
                title1Text = (TextView) ViewUtils.findViewInView(convertView, R.id.title1);
                title2Text = (TextView) ViewUtils.findViewInView(convertView, R.id.title2);
                divider = ViewUtils.findViewInView(convertView, R.id.item_divider);
                addLayout = (LinearLayout) ViewUtils.findViewInView(convertView, R.id.grid_add);
                label1 = (ImageView) ViewUtils.findViewInView(convertView, R.id.travel_label1);
                label2 = (ImageView) ViewUtils.findViewInView(convertView, R.id.travel_label2);
                playIcon1 = (ImageView) ViewUtils.findViewInView(convertView, R.id.video_play1);
                playIcon2 = (ImageView) ViewUtils.findViewInView(convertView, R.id.video_play2);
                shadow1 = (ImageView) ViewUtils.findViewInView(convertView, R.id.video_shadow1);
                shadow2 = (ImageView) ViewUtils.findViewInView(convertView, R.id.video_shadow2);

                desc1Text = (TextView) ViewUtils.findViewInView(convertView, R.id.desc1);
                desc2Text = (TextView) ViewUtils.findViewInView(convertView, R.id.desc2);

                distance1Text = (TextView) ViewUtils.findViewInView(convertView, R.id.distance1);
                distance2Text = (TextView) ViewUtils.findViewInView(convertView, R.id.distance2);

                album1Text = (TextView) ViewUtils.findViewInView(convertView, R.id.album1);
                album2Text = (TextView)ViewUtils.findViewInView(convertView, R.id.album2);
                like1Text = (TextView) ViewUtils.findViewInView(convertView, R.id.like1);
                like2Text = (TextView)ViewUtils.findViewInView(convertView, R.id.like2);

                author1Image = (CircleImageView) ViewUtils.findViewInView(convertView, R.id.author1);
                author2Image = (CircleImageView)ViewUtils.findViewInView(convertView, R.id.author2);
                authorName1Text = (TextView) ViewUtils.findViewInView(convertView, R.id.authorName1);
                authorName2Text = (TextView) ViewUtils.findViewInView(convertView, R.id.authorName2);
                travelTitle1Text = (TextView) ViewUtils.findViewInView(convertView, R.id.travelTitle1);
                travelTitle2Text = (TextView) ViewUtils.findViewInView(convertView, R.id.travelTitle2);
            }
        }

        /**
         * Holds the goods title and the horizontal list of a goods row.
         */
        class GoodsListHolder{
            TextView titleText;
            LeftRecyclerView goodsList;

            public GoodsListHolder(View convertView) {
                this.titleText =(TextView)ViewUtils.findViewInView(convertView,R.id.travel_goods_title);
                this.goodsList = (LeftRecyclerView) ViewUtils.findViewInView(convertView,R.id.travel_goods_list);
            }
        }

        /**
         * Finds the single-place row's views once per new view; setSinglePlaceView fills them on
         * every bind.
         */
        class SinglePlaceHolder{
            RelativeLayout authorLayout;
            CircleImageView authorImage;
            TextView authorName;
            Button followButton;
            ImageView cover1;
            ImageView cover2;
            CBKGridView placeImages;
            TextView commentText;
            TextView commentMore;
            HorizontalScrollView tagsScroll;
            MutipleLabelLayout tagsLayout;
            TextView fromTitle;
            TextView likeAlbumText;
            ImageView mapImage;
            CircleImageView mapShopImage;
            TextView shopNameText;
            TextView shopAddressText;
            TextView shopAuthorText;
            LinearLayout mapAddressLayout;
            LinearLayout shopAuthorLayout;
            RelativeLayout mapLayout;
            LinearLayout coverLayout;
            LinearLayout badgesLayout;

            public SinglePlaceHolder(View convertView) {
                authorLayout = (RelativeLayout) ViewUtils.findViewInView(convertView,R.id.travel_single_author_layout);
                authorImage = (CircleImageView) ViewUtils.findViewInView(convertView,R.id.travel_single_shop_headimage);
                authorName = (TextView) ViewUtils.findViewInView(convertView,R.id.travel_single_authorname);
                followButton = (Button) ViewUtils.findViewInView(convertView,R.id.travel_single_follow_button);
                cover1 = (ImageView) ViewUtils.findViewInView(convertView,R.id.travel_single_cover1);
                cover2 = (ImageView) ViewUtils.findViewInView(convertView,R.id.travel_single_cover2);
                placeImages = (CBKGridView) ViewUtils.findViewInView(convertView,R.id.travel_single_place_images);
                commentText = (TextView) ViewUtils.findViewInView(convertView,R.id.travel_single_place_comment);
                commentMore = (TextView) ViewUtils.findViewInView(convertView,R.id.travel_single_place_comment_more);
                tagsScroll = (HorizontalScrollView) ViewUtils.findViewInView(convertView,R.id.travel_single_tags_layout);
                tagsLayout = (MutipleLabelLayout) ViewUtils.findViewInView(convertView,R.id.travel_single_place_tags);
                fromTitle =(TextView)ViewUtils.findViewInView(convertView,R.id.travel_single_from_title);
                likeAlbumText =(TextView)ViewUtils.findViewInView(convertView,R.id.travel_single_like_album);
                mapImage = (ImageView) ViewUtils.findViewInView(convertView,R.id.travel_single_map_image);
                mapShopImage = (CircleImageView) ViewUtils.findViewInView(convertView,R.id.travel_single_map_shop_image);
                shopNameText = (TextView) ViewUtils.findViewInView(convertView,R.id.travel_single_shopName);
                shopAddressText = (TextView) ViewUtils.findViewInView(convertView,R.id.travel_single_shopAddress);
                shopAuthorText = (TextView) ViewUtils.findViewInView(convertView,R.id.travel_single_shop_author);
                mapAddressLayout = (LinearLayout) ViewUtils.findViewInView(convertView,R.id.travel_single_map_address);
                shopAuthorLayout = (LinearLayout) ViewUtils.findViewInView(convertView,R.id.travel_detail_single_shop_author);
                mapLayout = (RelativeLayout) ViewUtils.findViewInView(convertView,R.id.travel_single_map_layout);
                coverLayout = (LinearLayout) ViewUtils.findViewInView(convertView,R.id.travel_single_cover);
                badgesLayout = (LinearLayout) ViewUtils.findViewInView(convertView,R.id.badges_layout);
            }

        }

        /**
         * Finds the several-places row's views once per new view; setMorePlaceView fills them on
         * every bind.
         */
        class MorePlaceHolder{
            CircleImageView shopImage;
            TextView placeNameText;
            RatingBar ratingBar;
            TextView likeText;
            TextView albumText;
            ImageView cover1;
            ImageView cover2;
            CBKGridView placeImages;
            TextView commentText;
            TextView commentMore;
            HorizontalScrollView tagsScroll;
            MutipleLabelLayout tagsLayout;
            ImageView mapImage;
            CircleImageView mapShopImage;
            TextView shopNameText;
            TextView shopAddressText;
            LinearLayout shopLayout;
            RelativeLayout mapLayout;
            LinearLayout likeLayout;

            public MorePlaceHolder(View convertView) {
                shopImage = (CircleImageView) ViewUtils.findViewInView(convertView,R.id.travel_more_shop_headimage);
                placeNameText = (TextView) ViewUtils.findViewInView(convertView,R.id.travel_more_place_name);
                ratingBar = (RatingBar) ViewUtils.findViewInView(convertView,R.id.travel_more_place_ratingBar);
                likeText = (TextView) ViewUtils.findViewInView(convertView,R.id.travel_more_place_like);
                albumText = (TextView) ViewUtils.findViewInView(convertView,R.id.travel_more_place_album);
                cover1 = (ImageView) ViewUtils.findViewInView(convertView,R.id.travel_more_cover1);
                cover2 = (ImageView) ViewUtils.findViewInView(convertView,R.id.travel_more_cover2);
                placeImages = (CBKGridView) ViewUtils.findViewInView(convertView,R.id.travel_more_place_images);
                commentText = (TextView) ViewUtils.findViewInView(convertView,R.id.travel_more_place_comment);
                commentMore = (TextView) ViewUtils.findViewInView(convertView,R.id.travel_more_place_comment_more);
                tagsScroll = (HorizontalScrollView) ViewUtils.findViewInView(convertView,R.id.travel_more_tags_layout);
                tagsLayout = (MutipleLabelLayout) ViewUtils.findViewInView(convertView,R.id.travel_more_place_tags);
                mapImage = (ImageView) ViewUtils.findViewInView(convertView,R.id.travel_more_map_image);
                mapShopImage = (CircleImageView) ViewUtils.findViewInView(convertView,R.id.travel_more_map_shop_image);
                shopNameText = (TextView) ViewUtils.findViewInView(convertView,R.id.travel_more_shop_name);
                shopAddressText = (TextView) ViewUtils.findViewInView(convertView,R.id.travel_more_shop_address);
                shopLayout = (LinearLayout) ViewUtils.findViewInView(convertView,R.id.travel_more_shop_layout);
                mapLayout = (RelativeLayout) ViewUtils.findViewInView(convertView,R.id.travel_more_map_layout);
                likeLayout = (LinearLayout) ViewUtils.findViewInView(convertView,R.id.travel_more_like_layout);
            }

        }

    }

    /**
     * Shows at most six thumbnails at C150 size. The sixth cell carries an overlay counting the
     * URLs that did not fit. Example: 9 URLs show 6 cells, the last one marked 3.
     */
    private class NetworkImageAdapter extends BaseAdapter {

        private List<String> urls;
        private Context context;

        public NetworkImageAdapter(List<String> imageUrls, Context context) {
            urls = imageUrls;
            this.context = context;
        }


        private void setItemView(String url, final GridImageHolder holder, final int position) {
            // Only cell index 5 can carry the overlay, and only when more than six URLs were
            // given.
            if (position == 5&&urls.size()>6) {
                holder.moreLayout.setVisibility(View.VISIBLE);
                int count = urls.size() - 6;

                holder.countText.setText("" + count);
            } else {
                holder.moreLayout.setVisibility(View.GONE);
            }
            // A placeholder is set before loading, so a recycled cell does not show its old bitmap
            // while the new one arrives.
            holder.image.setImageResource(R.drawable.default_image_bg);

            ImageLoaderManager.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        holder.image.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }

        @Override
        public int getCount() {
            // Capped at six cells; shorter lists show all their URLs.
            return urls.size()<=6?urls.size():6;
        }

        @Override
        public String getItem(int position) {
            //加载小图处理
            return BitmapUtils.getSizedUrl(urls.get(position), BitmapUtils.ImageSize.C150);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            GridImageHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.grid_item_six_image_layout, parent, false);
                holder = new GridImageHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GridImageHolder) convertView.getTag();
            }
            setItemView(getItem(pos), holder, pos);
            return convertView;
        }

        class GridImageHolder {
            ImageView image;
            RelativeLayout imageLayout;
            LinearLayout moreLayout;
            TextView countText;

            public GridImageHolder(View convertView) {
                int screenWidth = ViewUtils.getScreenWidth((Activity) context);
                int margin = (int) context.getResources().getDimension(R.dimen.margin_new_size);
                int spacing = (int) context.getResources().getDimension(R.dimen.travel_image_spacing);
                // Three cells fill a row between two outer margins and two gaps. Example: screen
                // 1080, margin 30, spacing 15 give (1080 − 60 − 30) / 3 = 330 px squares.
                int size = (screenWidth - margin*2 - spacing*2) / 3;
                image = (ImageView) ViewUtils.findViewInView(convertView, R.id.grid_image);
                imageLayout = (RelativeLayout) ViewUtils.findViewInView(convertView, R.id.grid_image_layout);
                moreLayout = (LinearLayout) ViewUtils.findViewInView(convertView, R.id.gird_count_more_layout);
                countText = (TextView) ViewUtils.findViewInView(convertView, R.id.gird_image_count);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,size);
                imageLayout.setLayoutParams(params);

            }
        }

    }

    /**
     * Posts the album's place ids to the batch-add endpoint. On code 200 it shows the added toast,
     * when data is present, and broadcasts the album-change action. The selected place's collected
     * count is raised as soon as the request is queued.
     */
    private void addPlacesToAlbum(final AlbumBean album) {
        if(album!=null) {
            String url = String.format("%s%s", ApiEndpoints.baseUrl, "/album/batchAddPlace.html");
            AppStringRequest request = new AppStringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            Logger.info("======result====" + result);
                            ResponseEntity<AlbumBean> responseEntity = gson2.fromJson(result,
                                    new TypeToken<ResponseEntity<AlbumBean>>() {
                                    }.getType());

                            if (responseEntity != null && responseEntity.code == 200) {
                                AlbumBean data = responseEntity.data;
                                if(null!=data){
                                    showAddedToast("已添加\n至【" + data.title + "】",data.albumId);

                                }

                                activity2.sendBroadcast(new Intent("com.telnetor.android.album"));
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(error instanceof ApiError){
                        if(((ApiError) error).getCode()!= 200){
                            ViewUtils.showToast(activity2, error.getMessage());
                        }
                    }else {
                        ViewUtils.showToast(activity2, "网络错误");
                    }


                }
            });
            HashMap<String, String> params = new HashMap<String, String>();
            // Place ids go out as indexed keys. Example: ids a and b give placeIds[0]=a and
            // placeIds[1]=b.
            int size = album.dataPlaceIds.size();
            for (int i = 0; i < size; i++) {
                params.put("placeIds[" + (i) + "]", "" + album.dataPlaceIds.get(i));
            }
            if (!TextUtils.isEmpty(album.albumId)) {
                params.put("albumId", "" + album.albumId);
            }
            if (!params.isEmpty()) {
                request.setParams(params);
            }
            Logger.info("======url====" + url);
            Logger.info("=====params===" + params);
            // The URL is given to cancelAll as the tag, so any queued request with that tag is
            // dropped before this one is added.
            requestQueue2.cancelAll(url);
            requestQueue2.add(request);

            // Raised right after queueing, without waiting for the server's answer.
            if(selectedPlace!=null){
                selectedPlace.collectedAlbumNum++;
                adapter.notifyAdapter();
            }
        }
    }

    /**
     * Posts a follow ("0") or unfollow ("1") for the author's name. On success the button and the
     * entity flip together, and the button is enabled again on success and on error.
     */
    private void followAuthor(final String type,final TravelEntity entity,final Button button) {
        HashMap<String, String> params = new HashMap<String, String>();
        String path = ApiEndpoints.focusUserPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
        params.put("authorName",entity.authorName);
        params.put("type",type);
        AppStringRequest request = new AppStringRequest(Request.Method.POST,url ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Logger.info("======result====" + result);
                        // The answer body is not parsed; any successful response flips
                        // authorIsFollow, the selected state and the text.
                        if(!entity.authorIsFollow){
                            button.setSelected(true);
                            button.setText("已关注");
                            entity.authorIsFollow = true;
                        }else {
                            button.setSelected(false);
                            button.setText("关注");
                            entity.authorIsFollow = false;
                        }
                        button.setEnabled(true);

                    }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                button.setEnabled(true);
                // An ApiError with code 200 shows nothing; other ApiErrors show their message and
                // other errors a generic one.
                if(error instanceof ApiError){
                    if(((ApiError) error).getCode()!= 200){
                        ViewUtils.showToast(activity2, error.getMessage());
                    }
                }else {
                    ViewUtils.showToast(activity2, "网络错误");
                }

            }
        });
        request.setParams(params);
        requestQueue2.cancelAll(url);
        requestQueue2.add(request);

    }


    /**
     * A positive stored play time means playback was paused in onPause. The header returns to the
     * cover and play button instead of resuming.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (playPosition > 0) {
            showCover();
        }

    }


    /**
     * The play time is read before pausing. Pausing happens only when some playback time was
     * recorded.
     */
    @Override
    public void onPause() {
        super.onPause();
        playPosition = videoPlayer.getPlayTime();
        if(playPosition>0){
            videoPlayer.pausePlay(false);
        }

    }

    /**
     * Hides the play button and end layout, shows the player and the spinner, and loads one video
     * built from the first place's videoUrl. onPlayStart later hides the spinner and the cover.
     * The argument is passed as the last argument of loadMultipleVideo, and every call shown
     * passes 0.
     */
    private  void playVideo(int play) {
        playButton.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.VISIBLE);
        endLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        com.android.tedcoder.wkvideoplayer.model.Video videoPlayerBean = new com.android.tedcoder.wkvideoplayer.model.Video();
        VideoUrl videoUrl = new VideoUrl();
        videoUrl.setFormatName("720P");
        videoUrl.setFormatUrl(travel.places.get(0).videoUrl);
        ArrayList<VideoUrl> playUrls = new ArrayList<VideoUrl>();
        playUrls.add(videoUrl);
        videoPlayerBean.setVideoName("测试视频一");
        videoPlayerBean.setVideoUrl(playUrls);
        ArrayList<com.android.tedcoder.wkvideoplayer.model.Video> list = new ArrayList<com.android.tedcoder.wkvideoplayer.model.Video>();
        list.add(videoPlayerBean);
        // A one-element list, started at index 0.
        videoPlayer.loadMultipleVideo(list, 0, 0, play);

    }

    /**
     * Resets the header to the state before playback: cover and play button visible, player, end
     * layout and spinner hidden.
     */
    private void showCover(){
        playButton.setVisibility(View.VISIBLE);
        videoPlayer.setVisibility(View.GONE);
        endLayout.setVisibility(View.GONE);
        videoCover.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Collects the place ids for the album list dialog: just the given place, or every place of
     * the travel when place is null. Example: a null place with three places gives three ids; a
     * null places list gives none.
     */
    private void showAlbumDialog(PlaceBean place) {
        ArrayList<String> placeIds = new ArrayList<String>();
        if(place!=null) {
            placeIds.add(place.id);
        }else {
            for (PlaceBean temp : travel.places != null ? travel.places : new ArrayList<PlaceBean>()) {
                placeIds.add(temp.id);
            }
        }

        albumDialog = new ListDialog();
        albumDialog.setCancelable(true);
        albumDialog.setClickListener(this);
        Bundle args = new Bundle();
        args.putStringArrayList("placeIds",placeIds);
        showDialog(args, albumDialog);
    }


    /**
     * Opens the name input dialog for a new album, with the place ids in its arguments. Its
     * buttons go to dialogClickListener.
     */
    private void showAlbumPicker(ArrayList<String> placeIds) {
        pickerDialog = new EditDialog();
        pickerDialog.setCancelable(true);
        pickerDialog.setClickListener(dialogClickListener);
        Bundle args = new Bundle();
        args.putStringArrayList("placeIds",placeIds);
        showDialog(args, pickerDialog);
    }

    /**
     * Hides the soft keyboard before handling any button, ignoring any failure. OK with a
     * non-empty trimmed title creates the album and closes the dialog; an empty title keeps it
     * open. Cancel only closes.
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) activity2.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } catch (Exception e) {
            }
            switch (v.getId()) {
                case R.id.dialog_ok:
                    String itemTitle = ViewUtils.getTrimmedText(pickerDialog.inputEdit);
                    ArrayList<String> placeIds = (ArrayList<String>) v.getTag();
                    if (!TextUtils.isEmpty(itemTitle)) {
                        createAlbum(placeIds,itemTitle);
                        pickerDialog.dismiss();
                    }
                    break;
                case R.id.dialog_cancel:
                    pickerDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Posts a new album with the given title and indexed place ids. On code 200 it shows the added
     * toast when data is present and broadcasts the album-change action.
     */
    private void createAlbum(ArrayList<String> placeIds,final String title) {
        String url = String.format("%s%s", ApiEndpoints.baseUrl, "/album/create.html");
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Logger.info("======result====" + result);
                        ResponseEntity<AlbumBean> responseEntity = gson2.fromJson(result,
                                new TypeToken<ResponseEntity<AlbumBean>>() {
                                }.getType());

                        if (responseEntity != null && responseEntity.code == 200) {
                            AlbumBean data = responseEntity.data;
                            if(null!=data){
                                showAddedToast("已添加\n至【" + data.title + "】",data.albumId);

                            }
                                activity2.sendBroadcast(new Intent("com.telnetor.android.album"));
                        }

                    }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error instanceof ApiError){
                    if(((ApiError) error).getCode()!= 200){
                        ViewUtils.showToast(activity2, error.getMessage());
                    }
                }else {
                    ViewUtils.showToast(activity2, "网络错误");
                }


            }
        });


        HashMap<String, String> params = new HashMap<String, String>();
        int size = placeIds.size();
        for (int i = 0; i < size; i++) {
            params.put("placeIds[" + (i) + "]", placeIds.get(i));
        }
        params.put("title",title);
        if (!params.isEmpty()) {
            request.setParams(params);
        }

        Logger.info("=====url==="+url);
        Logger.info("=====params==="+params);
        requestQueue2.cancelAll(url);
        requestQueue2.add(request);
    }

    /**
     * Both share-success actions are handled the same way. A callback is sent only when the loaded
     * travel's share model asks for one and the timestamps match.
     */
    protected BroadcastReceiver shareReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals("weixin.share.success.action", action)) {
                String shareChannel =intent.getStringExtra("channel");
                long shareTimestamp =intent.getLongExtra("timestamp",0);
                if(travel!=null&&travel.shareModel!=null&&travel.shareModel.needCallback){
                    // Only the share this fragment started last gets a callback, because other
                    // pages raise the same broadcast with their own timestamp. A broadcast without
                    // a timestamp reads 0, which never matches because a share must have been
                    // started here.
                    boolean isCurrentShare = TravelDetailFragment.this.shareTimestamp != 0 && shareTimestamp ==TravelDetailFragment.this.shareTimestamp?true:false;
                    if(isCurrentShare) {
                        sendShareCallback(shareChannel);
                    }
                }
            }
            if (TextUtils.equals("telnetor.group.share.success.action", action)) {
                String shareChannel =intent.getStringExtra("channel");
                long shareTimestamp =intent.getLongExtra("timestamp",0);
                if(travel!=null&&travel.shareModel!=null&&travel.shareModel.needCallback){
                    boolean isCurrentShare = TravelDetailFragment.this.shareTimestamp != 0 && shareTimestamp ==TravelDetailFragment.this.shareTimestamp?true:false;
                    if(isCurrentShare) {
                        sendShareCallback(shareChannel);
                    }
                }
            }
        }
    };

    /**
     * Reports a completed share to the server and shows the server's msg in a centered toast. The
     * parameters are built in getParams when the request is sent, from the channel and
     * travel.shareModel.callbackParams. No cancelAll runs first, so each matching broadcast sends
     * its own request.
     */
    private void  sendShareCallback(final String shareChannel){
        String path = ApiEndpoints.shareSuccessPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
        request = new AppStringRequest(Request.Method.POST,url ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Logger.info("======result====" + result);
                        ResponseEntity<ShareBean> responseEntity = gson2.fromJson(result,
                                new TypeToken<ResponseEntity<ShareBean>>() {}.getType());

                        if (responseEntity != null && responseEntity.code == 200) {
                            ShareBean shareBean = responseEntity.data;
                            if (shareBean != null) {
                                showToast4(shareBean.msg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(error instanceof ApiError){
                    if(((ApiError) error).getCode()!= 200){
                        ViewUtils.showToast(activity2, error.getMessage());
                    }
                }else {
                    ViewUtils.showToast(activity2, "网络错误");
                }
            }

        }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("channel", shareChannel);
                params.put("params", ""+travel.shareModel.callbackParams);
                Logger.info("===callbackParams===="+ TextUtils.isEmpty(travel.shareModel.callbackParams));
                return params;
            }
        };
        requestQueue2.add(request);
    }

    /**
     * Centered custom toast from toast_dialog_layout, shown for the long duration; used for the
     * share callback message.
     */
    private void showToast4(String msg) {
        LayoutInflater inflate = LayoutInflater.from(activity2);
        View v = inflate.inflate(R.layout.toast_dialog_layout, null);
        TextView showText = (TextView) ViewUtils.findViewInView(v,R.id.toast_message);
        showText.setText(msg);
        Toast toast = new Toast(activity2);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(v);
        toast.show();
    }

    /**
     * Same centered custom toast, used for the points message after a like.
     */
    private void showCenterToast(String msg) {
        LayoutInflater inflate = LayoutInflater.from(activity2);
        View v = inflate.inflate(R.layout.toast_dialog_layout, null);
        TextView showText = (TextView) ViewUtils.findViewInView(v,R.id.toast_message);
        showText.setText(msg);
        Toast toast = new Toast(activity2);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(v);
        toast.show();
    }
    /**
     * Asks before playing on a mobile network. The ok button only closes the dialog. The cancel
     * button starts playback, turns the wifi_play preference off and shows a toast saying where to
     * turn it back on.
     */
    private  void showWifiDialog(String message){
        wifiDialog = new HttpResultDialog();
        wifiDialog.setCancelable(true);
        wifiDialog.setShowDivider(true);
        wifiDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_ok:
                        wifiDialog.dismiss();
                        break;
                    case R.id.http_result_cancel:
                        playVideo(0);
                        // With the preference off, later plays on a mobile network start without
                        // asking, both on header bind and on the play button.
                        AppPreferences.getInstance(activity2).putBoolean2("wifi_play",false);
                        ViewUtils.showToast(activity2,"你可在【我的】-【设置】里重新开启开关");
                        wifiDialog.dismiss();
                        break;
                }
            }
        });
        Bundle args = new Bundle();
        args.putString("titleTag", "提示");
        args.putString("messageTag", message);
        args.putString("okTag", "不播放");
        args.putString("cancelTag", "继续播放");
        showDialog(args, wifiDialog);
    }
    /**
     * RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to the receiver.
     */
    private void registerShareReceiver() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("weixin.share.success.action");
        filter.addAction("telnetor.group.share.success.action");
        activity2.registerReceiver(shareReceiver,filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregisters the receiver registered in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(shareReceiver!=null){
            activity2.unregisterReceiver(shareReceiver);
        }
    }

    /**
     * Stores the album id in batchAlbumId for the click wrapper, then shows a button-style toast
     * with a fly-in animation for 2750 ms.
     */
    private void showAddedToast(String text,String id) {
        batchAlbumId =id;
        SuperActivityToast superActivityToast = new SuperActivityToast(activity2, com.github.johnpersano.supertoasts.SuperToast.Type.BUTTON);
        superActivityToast.setOnClickWrapper(batchAlbumToastWrapper);
        String listViewListToastMessage = "" + text;
        superActivityToast.setText(listViewListToastMessage);

        superActivityToast.setAnimations(com.github.johnpersano.supertoasts.SuperToast.Animations.FLYIN);
        superActivityToast.setDuration(2750);
        superActivityToast.show();
    }
    /**
     * Opens the album edit list for batchAlbumId as it stands when the toast is tapped.
     */
    private com.github.johnpersano.supertoasts.util.OnClickWrapper batchAlbumToastWrapper = new com.github.johnpersano.supertoasts.util.OnClickWrapper("onclickwrapper_one", new com.github.johnpersano.supertoasts.SuperToast.OnClickListener() {
        @Override
        public void onClick(View view, Parcelable token) {
            Logger.info("====batchAlbumId===="+batchAlbumId);
            Intent intent = new Intent();
            intent.setClass(activity2, AlbumEditListActivity.class);
            intent.putExtra("albumId", batchAlbumId);
            startActivity(intent);
        }
    });


    /**
     * Logs report_map and opens the travel map screen with the whole entity as the "travel" extra.
     */
    private void openMap(TravelEntity entity) {
        logEvent("report_map");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://travel_maps"));
        intent.putExtra("travel", entity);
        startActivity(intent);
    }

    /**
     * Changes the host activity's window, so the translucent pixel format applies to the whole
     * activity, not only to this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity2.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }
    /**
     * Only request code 17, started by the edit button, with RESULT_OK reloads the page; other
     * results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 17:
                    Logger.info("====onActivityResult===");
                    loadPage();
                break;
            }
        }
    }

    /**
     * Confirmation before deleting. A tap outside closes it. The ok button closes it and then
     * deletes; the cancel button only closes it.
     */
    private void showDeleteDialog(){
        deleteDialog = new HttpResultDialog();
        deleteDialog.setOutsideDismiss(true);
        deleteDialog.setShowDivider(true);
        deleteDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_ok:
                        deleteDialog.dismiss();
                        deleteTravel();
                        break;
                    case R.id.http_result_cancel:
                        deleteDialog.dismiss();
                        break;
                }
            }
        });
        Bundle args = new Bundle();
        args.putString("messageTag", "\n确定要删除吗？\n");
        args.putString("cancelTag", "取消");
        args.putString("okTag", "确定");
        showDialog(args, deleteDialog);

    }

    /**
     * Posts the travel id to the delete endpoint. On code 200 it shows a toast, broadcasts the
     * travel-list change action and finishes the host activity. Any other code shows a failure
     * toast, and a Volley error shows a fixed toast.
     */
    private  void deleteTravel(){
        String path = ApiEndpoints.deleteTravelPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {

                        Logger.info("=====response==" + result);
                        ResponseEntity responseEntity = gson2.fromJson(result, ResponseEntity.class);
                        if (responseEntity.code == 200) {
                            ViewUtils.showToast(activity2,"删除成功");

                            Intent intent =new Intent("com.telnetor.android.addTravelActivity");
                            activity2.sendBroadcast(intent);
                            activity2.finish();
                        }else {
                            ViewUtils.showToast(activity2,"删除失败");
                        }
                    }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ViewUtils.showToast(activity2,"收藏失败");
            }
        });

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("travelId", travel.id);
        request.setParams(params);
        Logger.info("===url====" + url);
        requestQueue2.cancelAll(url);
        requestQueue2.add(request);


    }

}
