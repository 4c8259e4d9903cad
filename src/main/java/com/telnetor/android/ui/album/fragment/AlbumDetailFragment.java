/*
 * Shows one album's detail page: a header with title, intro and place count, a map with one marker
 * per located place, an author card, and a paged list of places loaded through the inherited list
 * logic. initView reads albumId and isMe from the arguments and sets queryKey and pageSize.
 * interceptLoad then builds paramMap, and requestData sends it. The header, map and author are
 * bound only on a refresh, while every page's places go to handleResult. isMe chooses between
 * owner controls (edit and delete) and the author card with its follow button. Deleting the album
 * broadcasts the same action the receiver listens for, so any listening page reloads from the
 * first row.
 */
package com.telnetor.android.ui.album.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.telnetor.android.R;
import com.telnetor.android.api.AlbumService;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.ui.album.bean.AlbumBean;
import com.telnetor.android.ui.album.bean.AlbumCoordBean;
import com.telnetor.android.ui.album.bean.AlbumDetailBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.index.fragment.IndexNewRecommendFragment;
import com.telnetor.android.ui.my.bean.BadgeEntity;
import com.telnetor.android.ui.travels.bean.UserLikeBean;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.account.AccountService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

/**
 * 采集单详情
 */
public class AlbumDetailFragment extends IndexNewRecommendFragment {

    /**
     * Kept as a field so the dialog's own click listener can dismiss it. A new dialog replaces it
     * on each delete prompt.
     */
    public HttpResultDialog resultDialog;

    /**
     * Stays null if the layout has no map view, and every map step below checks it first.
     */
    public TextureMapView mapView;
    /**
     * 地图控制器
     */
    public AMap aMap;
    /**
     * Read from the fragment arguments in initView. It is sent as the album key for both detail
     * paging and deletion.
     */
    public String albumId;


    public ImageView shareButton;
    public ImageView deleteButton;
    public TextView titleView;
    public TextView placeCountView;
    public TextView introView;
    public TextView editButton;
    public RelativeLayout headerLayout;

    /**
     * Not assigned anywhere in this class. It serves the detail, follow and delete requests.
     */
    @APIService
    AlbumService albumService;

    /**
     * Any broadcast with the album action, including the one deleteAlbum sends, reloads this page
     * from the first row. It is registered in initView and unregistered in onDestroy.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals("com.telnetor.android.album", intent.getAction())) {
                loadData(true);
            }
        }
    };
    /**
     * True when the viewer owns the album: it shows the delete and edit controls and hides the
     * author card. It is set from the arguments and is false when the key is absent.
     */
    public boolean isMe = false;

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the full generic type
        // ResponseEntity<AlbumDetailBean>, which a plain class literal would lose to erasure.
        return new TypeToken<ResponseEntity<AlbumDetailBean>>() {
        }.getType();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_index_album_detail;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setPageTitle("采集单");
        // getArguments() must be non-null here, so whoever creates the fragment has to pass a
        // bundle. isMe falls back to false when it is not set.
        albumId = getArguments().getString("albumId");
        isMe = getArguments().getBoolean("isMe", false);
        registerAlbumReceiver();
        // queryKey and pageSize are set before any load, so interceptLoad computes its offsets
        // with a page size of 20.
        queryKey = "album/v4/detail.html";
        pageSize = 20;
        mapView = ViewUtils.findView(view, R.id.mapView);
        shareButton = ViewUtils.findView(view, R.id.on_share_btn);
        deleteButton = ViewUtils.findView(view, R.id.on_delete_btn);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        headerLayout = ViewUtils.findView(view, R.id.new_recommand_header_layout);

        if (mapView != null) {
            // onCreate must be forwarded before getMap is used. The map is only a preview, so
            // gestures and zoom buttons are turned off and the logo is pushed down by a negative
            // margin.
            mapView.onCreate(null);
            aMap = mapView.getMap();
            aMap.getUiSettings().setAllGesturesEnabled(false);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setLogoBottomMargin(-50);
        }

    }


    public final void registerAlbumReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.android.album");
        // Registered on the host context, so it has to be unregistered with that same context,
        // which onDestroy does.
        mContext.registerReceiver(receiver, filter);
    }


    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.iv_avatar:
                // The avatar carries its author page link under tag_first, which bindAuthor sets.
                goActionPage((String) v.getTag(R.id.tag_first));
                break;
            case R.id.follow_button:
                // Following needs a signed-in account. Without one, the login page opens and
                // nothing else happens.
                AccountService account = (AccountService) mContext.getService("account");
                if (!account.isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // The tag is the author's UserLikeBean placed by bindAuthor. If no author has been
                // bound, there is nothing to follow.
                Object tag = v.getTag();
                if (tag != null) {
                    followUser((UserLikeBean) tag, (TextView) v);
                }
                break;
            case R.id.on_delete_btn:
                showDeleteDialog();
                break;
            case R.id.on_share_btn:
                // The ShareModel tag is set by updateShareVisibility.
                share((ShareModel) v.getTag());
                break;
            case R.id.btn_edit:
                // The edit link is stored as the tag in bindAlbum, and only for the owner.
                goActionPage((String) v.getTag());
                break;
            default:

                break;
        }
    }


    @Override
    public boolean interceptLoad(boolean isRefresh) {
        if (isRefresh) {
            // pageIndex is a row offset, not a page number. With pageSize 20, a refresh sends
            // start=0, and each later load sends 20, 40 and so on.
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        // A new map on each call drops keys left from earlier requests. albumId is left out when
        // it is empty.
        paramMap = new HashMap<>();
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(albumId)) {
            paramMap.put("albumId", albumId);
        }

        return false;
    }

    /**
     * 关注
     *
     * @param userLikeBean
     * @param tagetView
     */
    public final void followUser(final UserLikeBean userLikeBean, final TextView tagetView) {
        HashMap<String, String> params = new HashMap<>();
        // type is read before the flip: 1 when the user is already followed (so this request
        // unfollows), 0 when not. Example: isFollow false sends type 0, then the bean becomes true
        // and the button reads 已关注.
        params.put("userId", userLikeBean.id);
        params.put("type", userLikeBean.isFollow ? "1" : "0");
        // The bean and the button switch state before the request is sent. onFailure below
        // switches them back.
        if (!userLikeBean.isFollow) {
            // 关注逻辑
            userLikeBean.isFollow = true;
        } else {
            // 取消关注逻辑
            userLikeBean.isFollow = false;
        }
        if (tagetView != null) {
            tagetView.setText(userLikeBean.isFollow ? "已关注" : "关注");
            tagetView.setSelected(userLikeBean.isFollow);
        }
        HttpUtil.request(this, albumService.focusUser(params), new HttpResponse<Object>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                userLikeBean.isFollow = !userLikeBean.isFollow;
                if (tagetView != null) {
                    tagetView.setText(userLikeBean.isFollow ? "已关注" : "关注");
                    tagetView.setSelected(userLikeBean.isFollow);
                }
                ToastUtils.show("操作失败");
            }

            @Override
            public void onSuccess(Object object) {

            }
        });
    }

    @Override
    public void requestData(final boolean isRefresh) {
        // Sends the paramMap built by interceptLoad, so that method must run first for each load.
        HttpUtil.request(this, albumService.albumDetail(paramMap), new HttpResponse<AlbumDetailBean>() {
            @Override
            public void onSuccess(AlbumDetailBean object) {
                if (object != null) {
                    // The header, map and author card are bound only on a refresh. Later pages
                    // only append places.
                    if (isRefresh) {
                        if (object.album != null) {
                            bindAlbum(object.album);
                        }

                    }
                    // Runs for every response, including a refresh whose album part is null.
                    handleResult(object.places, isRefresh);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                showErrorState();
                // The error state is shown either way, but finishLoading is skipped once the
                // fragment is no longer added.
                if (isAdded()) {
                    finishLoading();
                }
            }
        });
    }

    /**
     * 绑定采集单头部、地图和作者信息
     *
     * @param albumBean
     */
    public void bindAlbum(AlbumBean albumBean) {

        //更新分享和删除的可见性
        updateShareVisibility(albumBean);

        // The whole header, with its intro, count and edit button, is shown only when the album
        // has a title. Otherwise the header is left untouched and none of those views are looked
        // up.
        if (!TextUtils.isEmpty(albumBean.title)) {
            headerLayout.setVisibility(View.VISIBLE);
            titleView = ViewUtils.findView(headerLayout, com.view.text.R.id.title);
            placeCountView = ViewUtils.findView(headerLayout, R.id.tv_count);
            introView = ViewUtils.findView(headerLayout, 2131297304);
            editButton = ViewUtils.findView(headerLayout, R.id.btn_edit);
            titleView.setText(albumBean.title);
            if (!TextUtils.isEmpty(albumBean.placeIntro)) {
                introView.setVisibility(View.VISIBLE);
                ViewUtils.setText(introView, albumBean.placeIntro);
            } else {
                introView.setVisibility(View.GONE);
            }

            if (albumBean.placeCount > 0) {
                // Example: placeCount 5 shows 5篇推荐. Zero or less hides the count.
                placeCountView.setText(albumBean.placeCount + "篇推荐");
                placeCountView.setVisibility(View.VISIBLE);
            } else {
                placeCountView.setVisibility(View.GONE);
            }
            // The edit link is built from the fragment's albumId, not from a field of the album
            // bean.
            if (isMe && editButton != null) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setOnClickListener(this);
                editButton.setTag("telnetor://albuminfo?edit=true&albumId=" + albumId);
            } else if (editButton != null) {
                editButton.setVisibility(View.GONE);
            }

        }
        View authorView = ViewUtils.findView(fragmentView, R.id.ll_root_follow);
        List<AlbumCoordBean> coordList = albumBean.coordList;
        // A non-null list shows the map even when every place has lat 0. In that case the map gets
        // no markers and no camera move.
        if (coordList != null && mapView != null) {// 采集地数据
            setupMap(coordList);//设置marker
            if (authorView != null) {
                // The author card is inset by 20dp on each side when the map is shown, and by 0
                // when the map is hidden.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) authorView.getLayoutParams();
                int margin = ViewUtils.dip2px(mContext, 20);
                params.rightMargin = params.leftMargin = margin;
            }

        } else {
            if (mapView != null) {
                mapView.setVisibility(View.GONE);
            }
            if (authorView != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) authorView.getLayoutParams();
                int margin = ViewUtils.dip2px(mContext, 0);
                params.rightMargin = params.leftMargin = margin;
            }
        }

        // The author card appears only for another user's album that has an author. In that case
        // the map's height is two thirds of the screen width, and otherwise it is 48% of it.
        // Example: on a screen 1080px wide that gives 720px or 518px.
        if (!isMe && albumBean.author != null) {

            if (authorView != null) {

                bindAuthor(albumBean.author);
                authorView.setVisibility(View.VISIBLE);
            }

            if (mapView != null) {
                mapView.getLayoutParams().height = (int) (ViewUtils.getScreenWidth(mContext) * 0.666666667f);
            }

        } else {
            if (authorView != null) {
                authorView.setVisibility(View.GONE);
            }
            if (mapView != null) {
                mapView.getLayoutParams().height = (int) (ViewUtils.getScreenWidth(mContext) * 0.48f);
            }

        }
    }


    public final void setupMap(List<AlbumCoordBean> coordList) {
        mapView.setVisibility(View.VISIBLE);
        final LatLngBounds bounds = buildBounds(coordList);
        // The 38dp padding keeps the outermost markers away from the map edge when the camera fits
        // the bounds.
        final int padding = ViewUtils.dip2px(mContext, 38);
        // The camera fit waits for the map load callback, and it is skipped when buildBounds found
        // no located place.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (bounds == null) {
                    return;
                }
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                aMap.moveCamera(cu);

            }
        });

        // marker添加点击响应事件
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            // marker 对象被点击时回调的接口
            // 返回 true 则表示接口已响应事件，否则返回false

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Each marker's title holds its place's detailUrl, set in addMarkers, so a tap
                // opens that place's page.
                String Url = marker.getTitle();
                goActionPage(Url);
                return true;
            }
        });
        //添加地图标记
        addMarkers(coordList);
    }


    public final LatLngBounds buildBounds(List<AlbumCoordBean> coordList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPoint = false;
        for (AlbumCoordBean coor : coordList) {
            // lat 0 counts as no location. addMarkers skips the same places, so the bounds cover
            // every place that can get a marker.
            if (coor.lat == 0) {
                continue;
            }
            LatLng ll = new LatLng(coor.lat, coor.lng);
            builder.include(ll);
            hasPoint = true;
        }
        // With no located place there are no bounds, and the camera is left where it is.
        return hasPoint ? builder.build() : null;
    }

    public final void addMarkers(final List<AlbumCoordBean> coordList) {

        // One marker view and one avatar image are shared by all places. Each callback sets its
        // own image and snapshots the view at once, so every marker gets its own bitmap copy.
        final View markerView = inflater.inflate(R.layout.view_marker_icon_cover, null);
        final CircleImageView markerIcon = ViewUtils.findView(markerView, R.id.mark_circle_head);
        int size = coordList.size();
        for (int i = 0; i < size; i++) {
            final AlbumCoordBean coord = coordList.get(i);
            if (coord.lat == 0) {
                continue;
            }
            // A marker is added only inside its load callback, once the icon bitmap is non-null. A
            // failed load leaves that place without a marker.
            ImageLoader.loadBitmap(mContext, coord.icon, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    if (bitmap != null) {
                        markerIcon.setImageBitmap(bitmap);
                        LatLng latLng = new LatLng(coord.lat, coord.lng);
                        Bitmap caputure = captureView(markerView);
                        MarkerOptions markerOption = new MarkerOptions().position(latLng).title(coord.detailUrl)
                                .icon(BitmapDescriptorFactory.fromBitmap(caputure))
                                .period(100);
                        aMap.addMarker(markerOption);
                    }
                }
            });

        }

    }

    public final Bitmap captureView(View view) {
        // Measuring with UNSPECIFIED gives the detached view its natural size. The view must be
        // laid out at that size before it can be drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0,
                view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        // The drawing cache belongs to the view, so a copy is returned. The cache is then recycled
        // and drawing caching turned off, ready for the next capture.
        Bitmap destBitmap = copyBitmap(bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        view.setDrawingCacheEnabled(false);
        return destBitmap;
    }


    public final void bindAuthor(UserLikeBean authenticationBean) {
        // 作者信息
        CircleImageView headView = ViewUtils.findView(fragmentView, R.id.iv_avatar);
        ImageLoader.display(mContext, authenticationBean.logo, headView);
        // Stored under tag_first, which clickView reads to open the author page.
        headView.setTag(R.id.tag_first, "telnetor://authorInfo?authorId=" + authenticationBean.id);
        headView.setOnClickListener(this);
        // honorLevel 1 turns the avatar's V badge on, and any other value turns it off.
        if (authenticationBean.honorLevel == 1) {
            headView.setVTag(true, 5);
        } else {
            headView.setVTag(false, 5);
        }
        ((TextView) ViewUtils.findView(fragmentView, R.id.tv_user_name)).setText(authenticationBean.name);
        //内容和粉丝
        TextView contentOfFan = ViewUtils.findView(fragmentView, R.id.follow_content_fan);
        // Builds the stats line from the non-zero counts, joined by a dot. Example: travelCount 3
        // and followerCount 12 give 3篇玩法·12个粉丝, and followerCount 0 gives 3篇玩法. When both counts
        // are zero, the view keeps its previous text.
        StringBuffer sb = new StringBuffer();
        if (authenticationBean.travelCount > 0) {
            sb.append(authenticationBean.travelCount);
            sb.append("篇玩法");
        }
        if (authenticationBean.followerCount > 0) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append("·");
            }
            sb.append(authenticationBean.followerCount);
            sb.append("个粉丝");
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            contentOfFan.setText(sb.toString());
        }
        //是否关注
        TextView follow = ViewUtils.findView(fragmentView, R.id.follow_button);
        follow.setSelected(authenticationBean.isFollow);
        // The bean itself is the tag, so clickView and followUser change this same object.
        follow.setTag(authenticationBean);
        follow.setOnClickListener(this);
        follow.setText(authenticationBean.isFollow ? "已关注" : "关注");

        //勋章
        ArrayList<BadgeEntity> badgeEntities = authenticationBean.badgeEntities;
        LinearLayout badge_container = ViewUtils.findView(fragmentView, R.id.ll_badge);
        if (badgeEntities != null && badgeEntities.size() > 0) {
            badge_container.setVisibility(View.VISIBLE);
            // Old badges are removed first so a rebind does not stack them. At most the first six
            // are shown, and a null entry or an empty badgeUrl leaves its slot without an image.
            badge_container.removeAllViews();
            int size = authenticationBean.badgeEntities.size();
            if (size > 6) {
                size = 6;
            }
            for (int i = 0; i < size; i++) {
                View badgeView = LayoutInflater.from(mContext).inflate(R.layout.layout_badge_item, null);
                badge_container.addView(badgeView);
                ImageView badgeIcon = ViewUtils.findView(badgeView, R.id.badge_image);
                if (authenticationBean.badgeEntities.get(i) != null && !TextUtils.isEmpty(authenticationBean.badgeEntities.get(i).badgeUrl)) {
                    ImageLoader.display(mContext, authenticationBean.badgeEntities.get(i).badgeUrl, badgeIcon);
                }

            }
        } else {
            badge_container.setVisibility(View.GONE);
        }

    }

    public void updateShareVisibility(AlbumBean albumBean) {
        // This method only ever shows the buttons. A later album without a shareModel, or with
        // isMe false, leaves their current visibility unchanged.
        if (albumBean.shareModel != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setTag(albumBean.shareModel);
        }
        if (isMe) {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示删除确认弹框
     */
    public final void showDeleteDialog() {
        // Both buttons dismiss the dialog, and only OK goes on to delete. The tracking call after
        // the switch runs for every click.
        resultDialog = new HttpResultDialog();
        resultDialog.setCanceledOnTouchOutside(true);
        resultDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_cancel:
                        resultDialog.dismiss();
                        break;
                    case R.id.http_result_ok:
                        resultDialog.dismiss();
                        deleteAlbum();
                        break;
                    default:
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle data = new Bundle();
        data.putString("messageTag", "\n" + "确定要删除吗？" + "\n");
        data.putString("cancelTag", "取消");
        data.putString("okTag", "确定");
        showDialog(data, resultDialog);
    }

    public final void deleteAlbum() {
        HashMap<String, String> params = new HashMap<>();
        params.put("albumId", albumId);
        // On success, the album broadcast makes listening pages reload and then the host context
        // is finished. On failure, the page stays open and only a toast is shown.
        HttpUtil.request(this, albumService.albumDelete(params), new HttpResponse<Object>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                ToastUtils.show("删除失败");
            }

            @Override
            public void onSuccess(Object object) {
                ToastUtils.show("删除成功");
                mContext.sendBroadcast(new Intent("com.telnetor.android.album"));
                mContext.finish();
            }
        });
    }


    /**
     * Returns null for a null source. Otherwise it returns an ARGB_8888 bitmap of the same size
     * with the source drawn 1:1, because the source and target rectangles are the same.
     */
    public static Bitmap copyBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }

        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = null;
        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        if (result != null) {
            Canvas canvas = new Canvas(result);
            Rect r = new Rect(0, 0, width, height);
            canvas.drawBitmap(source, r, r, null);
        }

        return result;
    }

    /**
     * 生命周期方法
     **/
    @Override
    public void onDestroy() {
        // The map view's lifecycle is forwarded by hand here and in onPause and onResume. The
        // receiver registered in initView is removed here, so the context no longer holds it.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

}
