/*
 * Shows the detail screen for one album. The base list activity loads it from "/album/detail.html"
 * using the url and paramMap that isLoadBlocked fills in. onResponseString parses the reply into
 * an AlbumBean and flattens it into rows: places, one goods row and recommendations in pairs.
 * TravelAdapter renders those rows, while a list header holds the map with place markers and the
 * title text. Each clickable view in a row carries its bean as a tag and routes to clickView,
 * which dispatches by view id to navigation, likes, album dialogs and POST requests. State shared
 * across these paths lives in fields: album, selectedPlace, the two dialogs, shareTimestamp,
 * batchAlbumId and recoStartIndex.
 */
package com.telnetor.android.biz.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.biz.album.bean.AlbumBean;
import com.telnetor.android.biz.album.bean.AlbumPlaceBean;
import com.telnetor.android.ui.bean.ShareBean;
import com.telnetor.android.biz.bean.ShareModel;
import com.telnetor.android.biz.dialog.EditDialog;
import com.telnetor.android.biz.dialog.ListDialog;
import com.telnetor.android.biz.discover.bean.DiscoverResultEntity;
import com.telnetor.android.biz.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.travels.bean.BaseBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.biz.travels.bean.RecommendTravelBean;
import com.telnetor.android.biz.travels.bean.TravelGoodsBean;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.NetworkUtils;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.telnetor.android.widget.recyclerview.LeftRecyclerView;
import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumDetailActivity2 extends BaseListActivity {

    /**
     * Map inside the list header; the activity forwards onCreate, onResume, onPause and onDestroy
     * to it so the map follows the activity's lifecycle.
     */
    TextureMapView mapView;
    AMap aMap;

    /**
     * Inflated in setupContent and attached as a list header, so its child views, such as the map
     * and title texts, scroll with the rows.
     */
    View headerView;
    RelativeLayout mapLayout;
    ImageView mapClickView;

    /**
     * mapContent receives the AlbumMapFragment in showAlbumInfo; mapListContent is the panel that
     * the map_click_view and bottom_map_view cases slide out and back in.
     */
    LinearLayout mapContent;
    LinearLayout mapListContent;

    ImageView shareButton;
    ImageView albumAllButton;

    /**
     * Read from the launching intent's "albumId" parameter; isLoadBlocked sends it to the server
     * only when it is non-empty.
     */
    String albumId;
    /**
     * Set by openShareScheme just before the share screen starts and passed to it as the
     * "timestamp" extra; shareReceiver reports a share back only when a broadcast carries this
     * same value.
     */
    long shareTimestamp;

    TextView albumTitleView;
    TextView albumCommentView;

    /**
     * Album-choice dialog, built anew by each showPlaceDialog call and closed from the
     * album_create_layout, album_item_click_item and dialog_close cases of clickView.
     */
    ListDialog placeDialog;
    /**
     * Title-entry dialog built by showCreateAlbumDialog; its buttons are handled by
     * dialogClickListener, not by clickView.
     */
    EditDialog albumDialog;
    /**
     * Album id from the most recent create or batch-add reply, stored by showAddedToast and read
     * when the toast's button is tapped.
     */
    String batchAlbumId;

    /**
     * Last album parsed from a 200 reply with data; it stays null until then, and the receiver,
     * dialogs, map setup, add and share-callback code all read it.
     */
    private AlbumBean album;
    /**
     * Adapter position of the first recommendation row. With 3 places and a goods row it is 4, and
     * setRecommendItemView shows the section title only on that row.
     */
    private int recoStartIndex = 0;

    /**
     * Resumes map rendering together with the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Pauses the map together with the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * The window format is set to translucent before the map view is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // mapView is assigned only in setupContent, so this line relies on super.onCreate having
        // already run it; otherwise mapView is still null here.
        mapView.onCreate(savedInstanceState);
    }

    /**
     * Releases the map and undoes the receiver registration made by registerShareReceiver in
     * setupContent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mapView.onDestroy();
        if (null != shareReceiver) {
            activity.unregisterReceiver(shareReceiver);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.travel_detail_fragment_layout;
    }

    /**
     * Runs the screen setup in order. It reads the album id, turns off pull-to-refresh, finds the
     * title-bar buttons, and inflates the header and finds its views. It then prepares the map,
     * adds the header to the list and registers the share receiver.
     */
    @Override
    public void setupContent() {
        super.setupContent();

        albumId = getStringParamOrNull("albumId");
        // The whole album arrives in one reply, so neither pull direction triggers a reload.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        shareButton = (ImageView) ViewUtils.findViewInActivity(this, R.id.right_image1);
        albumAllButton = (ImageView) ViewUtils.findViewInActivity(this, R.id.album_all);
        // Inflated with no parent, so the header's children are found through headerView rather
        // than through the activity until it is attached.
        headerView = inflater.inflate(R.layout.album_detail_header_layout, null);

        mapView = (TextureMapView) ViewUtils.findViewInView(headerView, R.id.mapview);
        mapLayout = (RelativeLayout) ViewUtils.findViewInView(headerView, R.id.mapLayout);
        mapClickView = (ImageView) ViewUtils.findViewInView(headerView, R.id.map_click_view);

        albumTitleView = (TextView) ViewUtils.findViewInView(headerView, R.id.album_detail_title);
        albumCommentView = (TextView) ViewUtils.findViewInView(headerView, R.id.album_detail_comment);

        // The AMap instance is taken once here and used later by setupMap and addMapMarkers; the
        // built-in zoom buttons are hidden.
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // The overlay on the map sends taps to clickView's map_click_view case, which slides the
        // list panel away.
        mapClickView.setOnClickListener(this);

        mapContent = (LinearLayout) ViewUtils.findViewInActivity(this, R.id.mapContent);
        mapListContent = (LinearLayout) ViewUtils.findViewInActivity(this, R.id.mapListContent);

        ListView lv = (ListView) listView.getRefreshableView();
        // The false flag makes the header unselectable, so taps on it are not reported as list
        // item clicks.
        lv.addHeaderView(headerView, null, false);

        // Registered once per setup and unregistered in onDestroy.
        registerShareReceiver();
    }

    @Override
    protected void onRequestError(VolleyError error) {
        super.onRequestError(error);
    }

    /**
     * Turns the detail reply into list rows. The content view is shown and the refresh indicator
     * stopped before the code is checked, so a failed reply also leaves the loading state. On code
     * 200 with data, rows are added in this order: every place, then one goods row holding all
     * products, then recommendations two per row. A non-200 reply only shows its message in a
     * toast, and a reply that Gson parses to null shows nothing.
     */
    @Override
    protected void onResponseString(String result) {
        super.onResponseString(result);
        // The anonymous TypeToken subclass keeps the generic type ResponseEntity<AlbumBean> so
        // Gson can fill the nested data field.
        ResponseEntity<AlbumBean> entity = gson.fromJson(result, new TypeToken<ResponseEntity<AlbumBean>>() {
        }.getType());
        showStateView(contentView);
        listView.onRefreshComplete();
        if (entity != null && entity.code == 200) {
            album = entity.data;
            if (null != album) {

                List<BaseBean> list = new ArrayList<BaseBean>();
                // The share and "all" buttons are set up as soon as an album is present, before
                // any rows are built.
                setupShareButton(album);

                if (album.albumPlaces != null && !album.albumPlaces.isEmpty()) {
                    list.addAll(album.albumPlaces);
                }

                // 商品
                if (null != album.recoProducts && !album.recoProducts.isEmpty()) {
                    // All products share a single row, and that row holds its own horizontal list.
                    TravelGoodsBean travelGoodsBean = new TravelGoodsBean();
                    travelGoodsBean.goods = album.recoProducts;
                    list.add(travelGoodsBean);
                }

                // 推荐
                if (null != album.recoTravels && !album.recoTravels.isEmpty()) {
                    // The index is taken before any pair is appended, so it is the position of the
                    // first recommendation row.
                    recoStartIndex = list.size();
                    int size = album.recoTravels.size();
                    // Steps by two and pairs neighbours. For 5 travels the rows are (0,1), (2,3)
                    // and (4,none); the last row's right side stays null and setRecommendItemView
                    // hides it.
                    for (int i = 0; i < size; i += 2) {

                        RecommendTravelBean recTravelBean = new RecommendTravelBean();
                        recTravelBean.left = album.recoTravels.get(i);
                        if ((i + 1) < size) {
                            recTravelBean.right = album.recoTravels.get(i + 1);
                        }
                        list.add(recTravelBean);
                    }
                }

                // Map markers, the map fragment and the header text are set up before the rows are
                // handed to the adapter.
                showAlbumInfo(album);

                // Replaces the adapter's rows with the freshly built list.
                adapter.setItems(list);
            }
        } else if (entity != null) {
            ViewUtils.showToast(activity, entity.message + "");
        }
    }

    /**
     * The share button shows only when the album has a share model with a non-empty url, and its
     * click opens the share screen for that model. The "all" button is shown after every
     * successful load, and its click goes to clickView's album_all case.
     */
    private void setupShareButton(final AlbumBean album) {
        if (null != album.shareModel && !TextUtils.isEmpty(album.shareModel.url)) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setImageResource(R.drawable.title_share_icon);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openShareScheme(album.shareModel);
                }
            });
        } else {
            shareButton.setVisibility(View.GONE);
        }
        albumAllButton.setVisibility(View.VISIBLE);
        albumAllButton.setOnClickListener(this);
    }

    /**
     * Creates the row adapter; onResponseString later fills it through setItems.
     */
    @Override
    public void init() {

        adapter = new TravelAdapter(activity);
    }

    /**
     * Prepares the detail request each time it is called: the endpoint path plus an albumId
     * parameter when one was given. It then returns false.
     */
    @Override
    public boolean isLoadBlocked() {
        url = "/album/detail.html";

        paramMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(albumId)) {
            paramMap.put("albumId", albumId);
        }
        return false;
    }

    /**
     * Rows do not react to whole-item clicks here; their child views carry their own listeners and
     * are handled in clickView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Dispatches every tap routed to the activity by view id. Row views carry their bean in the
     * tag, so each case casts the tag back and does nothing when it is null. Actions that change
     * account data first check the "account" service and open the login URI when no user is logged
     * in.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        Logger.info("=====view===" + v);
        switch (v.getId()) {
            // Slides the list panel out with open_map_in and hides it when the animation ends, so
            // it stays hidden afterwards.
            case R.id.map_click_view:
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.open_map_in);
                mapListContent.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mapListContent.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            // A tap on the place row opens the place info screen through the app's URI, passing
            // the place id and the type "place".
            case R.id.album_detail_item:
                AlbumPlaceBean placeBean = (AlbumPlaceBean) v.getTag();
                if (null != placeBean) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("telnetor://travelinfo"));
                    intent.putExtra("placeId", placeBean.placeId);
                    intent.putExtra("type", "place");
                    startActivity(intent);
                }
                break;

            // A tap on the name area opens the shop screen for the place's shop id, with index 1.
            case R.id.album_detail_item_name_layout:
                AlbumPlaceBean beanDetail = (AlbumPlaceBean) v.getTag();
                if (null != beanDetail) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("telnetor://shopinfo"));
                    intent.putExtra("shopid", beanDetail.shopId);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                }
                break;

            // Liking needs a logged-in user; otherwise the login screen opens and the like state
            // is left unchanged.
            case R.id.album_detail_item_like:
                AlbumPlaceBean placeBean2 = (AlbumPlaceBean) v.getTag();
                if (null != placeBean2) {
                    AccountService mService = (AccountService) ((AlbumDetailActivity2) activity).getService2("account");
                    if (mService.isLoggedIn()) {
                        toggleLike(placeBean2, v);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                        startActivity(intent);
                    }

                }
                break;

            // Adds one place to an album. It remembers the place in selectedPlace so
            // addPlacesToAlbum raises only this place's album count, and opens the dialog with
            // just its id.
            case R.id.album_detail_item_album:
                AccountService mService = (AccountService) ((AlbumDetailActivity2) activity).getService2("account");
                if (!mService.isLoggedIn()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(intent);
                } else {


                    AlbumPlaceBean placeBean3 = (AlbumPlaceBean) v.getTag();
                    Logger.error("placeBean===" + placeBean3);
                    if (null != placeBean3) {
                        selectedPlace = placeBean3;
                        showPlaceDialog(placeBean3);
                    }
                }
                break;

            // Opens the author's page only when the author has a non-empty id; setAlbumPlace
            // clears this tag on rows without an author logo, so those taps do nothing.
            case R.id.album_detail_item_headimage:
                AlbumPlaceBean bean = (AlbumPlaceBean) v.getTag();
                if (null != bean && null != bean.author && !TextUtils.isEmpty(bean.author.id)) {

                    Intent intent = new Intent();
                    intent.setData(Uri.parse("telnetor://authorInfo"));
                    intent.putExtra("authorId", bean.author.id);
                    startActivity(intent);
                }
                break;

            // The tag is read as the list of place ids; the choice dialog is closed before the
            // title dialog opens with the same ids.
            case R.id.album_create_layout:
                ArrayList<String> placeId = (ArrayList<String>) v.getTag();
                Logger.info("===placeIds=====" + placeId);
                if (null != placeId) {
                    placeDialog.dismiss();
                    showCreateAlbumDialog(placeId);
                }

                break;

            // Marks the tapped album row as chosen straight away: it is disabled so a second tap
            // has no effect, and its text and background are recoloured. The dialog then closes
            // 500 ms later.
            case R.id.album_item_click_item:
                if (null != placeDialog) {
                    RelativeLayout rl = (RelativeLayout) v;
                    TextView titleView = (TextView) ViewUtils.findViewInView(rl, R.id.album_title);
                    rl.setEnabled(false);
                    titleView.setTextColor(getResources().getColor(R.color.index_followed_text_color));
                    rl.setBackgroundColor(getResources().getColor(R.color.pressed_color));
                    Logger.info("=======view===" + v);
                    // The Handler is created on the UI thread and bound to its looper; the message
                    // only serves to run the dismiss after the delay, and its what value 1 is not
                    // read.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            placeDialog.dismiss();
                        }
                    };
                    handler.sendEmptyMessageDelayed(1, 500);
                }

                // The tag is read even when no dialog is showing; an AlbumBean tag sends the place
                // ids it holds to the batch-add request.
                AlbumBean albumBean = (AlbumBean) v.getTag();
                if (null != albumBean) {

                    addPlacesToAlbum(albumBean);
                }

                break;

            // Makes the panel visible before the open_map_out animation starts, so the slide-back
            // is seen; this reverses the map_click_view case.
            case R.id.bottom_map_view:
                mapListContent.setVisibility(View.VISIBLE);
                Animation animation2 = AnimationUtils.loadAnimation(activity, R.anim.open_map_out);
                mapListContent.startAnimation(animation2);
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;

            case R.id.dialog_close:
                if (null != placeDialog) placeDialog.dismiss();
                break;

            // Adds every place of the album. It clears selectedPlace so addPlacesToAlbum raises
            // the count of all places, and passes null so the dialog receives every place id.
            case R.id.album_all:
                AccountService mService2 = (AccountService) ((AlbumDetailActivity2) activity).getService2("account");
                if (!mService2.isLoggedIn()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(intent);
                } else {
                    selectedPlace = null;
                    showPlaceDialog((AlbumPlaceBean) null);
                }
                break;

            // Both halves of a recommendation row carry a DiscoverResultEntity whose url is opened
            // with ACTION_VIEW. A null url or a url with no matching activity throws, and the
            // exception is only printed.
            case R.id.grid_item1:
            case R.id.grid_item2:
                DiscoverResultEntity entity = (DiscoverResultEntity) v.getTag();
                if (null != entity) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Both share-success actions are handled the same way: the channel extra is read, and the
     * share is reported only when an album is loaded, its share model asks for a callback, and the
     * broadcast's timestamp equals shareTimestamp. The timestamp check keeps broadcasts that
     * belong to another share launch from triggering a report.
     */
    protected BroadcastReceiver shareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info("======action===" + action);
            if (TextUtils.equals("weixin.share.success.action", action)) {
                String channel = intent.getStringExtra("channel");
                long timestamp = intent.getLongExtra("timestamp", 0);
                if (null != album && null != album.shareModel && album.shareModel.needCallback && shareTimestamp == timestamp) {
                    sendShareCallback(channel);
                }
            }

            if (TextUtils.equals("telnetor.group.share.success.action", action)) {
                String type = intent.getStringExtra("channel");
                Logger.info("=======type===" + type);
                long timestamp = intent.getLongExtra("timestamp", 0);
                if (null != album && null != album.shareModel && album.shareModel.needCallback && shareTimestamp == timestamp) {
                    sendShareCallback(type);
                }
            }
        }
    };

    /**
     * Handles the title dialog's buttons. The soft keyboard is hidden first, and any exception
     * from that is swallowed.
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } catch (Exception e) {
            }
            switch (v.getId()) {
                // The place ids are read from the OK button's tag. A blank title after trimming
                // keeps the dialog open and sends nothing; otherwise the album is created and the
                // dialog closed.
                case R.id.dialog_ok:
                    String comment = ViewUtils.getTrimmedText(albumDialog.inputEdit);
                    ArrayList<String> placeIds = (ArrayList<String>) v.getTag();
                    if (!TextUtils.isEmpty(comment)) {
                        createAlbum(placeIds, comment);
                        albumDialog.dismiss();
                    }
                    break;

                case R.id.dialog_cancel:
                    albumDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Collects the place ids for the choice dialog: only the given place's id, or every place's id
     * when bean is null. The null case requires album and album.albumPlaces to be non-null. The
     * ids go into the dialog's arguments as "placeIds", and the activity is set as its click
     * listener so the dialog's views route back to clickView.
     */
    private void showPlaceDialog(AlbumPlaceBean bean) {
        ArrayList<String> list = new ArrayList<String>();
        if (bean != null) {
            list.add(bean.placeId);
        } else {
            for (AlbumPlaceBean albumPlaceBean : album.albumPlaces) {
                list.add(albumPlaceBean.placeId);
            }
        }
        placeDialog = new ListDialog();
        placeDialog.setCancelable(true);
        placeDialog.setClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("placeIds", list);
        showDialog(bundle, placeDialog);
    }

    /**
     * The place picked for a single-place add, or null when all places are added; set in clickView
     * and read after the batch-add request is queued.
     */
    AlbumPlaceBean selectedPlace;

    /**
     * Updates the like at once, before the server answers. The flag is flipped and the count
     * changed, never going below zero, then the tapped view and the adapter are refreshed and a
     * POST is queued. Example: likeNum 3 with isLike true becomes isLike false, likeNum 2, and the
     * request carries type "1". A failed request shows a toast and leaves the flipped local state
     * as it is.
     */
    private void toggleLike(final AlbumPlaceBean placeBean, final View view) {
        if (!NetworkUtils.isNetworkConnected(activity)) {
            showToast("无网络连接，请稍后再试");
            return;
        }
        // Without a network connection the method returns before any state changes, so the row
        // keeps its old like state.
        if (placeBean.isLike) {
            placeBean.isLike = false;
            placeBean.likeNum--;
            if (placeBean.likeNum <= 0) placeBean.likeNum = 0;
        } else {
            placeBean.isLike = true;
            placeBean.likeNum++;
        }

        // Only a TextView shows the count; the leading space matches the row layout, and the
        // selected state drives the heart's look.
        if (view instanceof TextView) {
            ((TextView) view).setText(" " + placeBean.likeNum);
        }
        view.setSelected(placeBean.isLike);
        adapter.notifyAdapter();
        HashMap<String, String> txParams = new HashMap<String, String>();
        txParams.put("type", placeBean.isLike ? "0" : "1");
        String tailUrl = ApiEndpoints.likePlacePath;
        // The endpoint is the base url joined with the like path constant.
        final String url = String.format("%s%s", ApiEndpoints.baseUrl, tailUrl);
        com.android.volley.Response.Listener<String> listener = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Logger.info("======result====" + result);
                ResponseEntity<JifenBean> entity = gson.fromJson(result, new TypeToken<ResponseEntity<JifenBean>>() {
                }.getType());
                if (null != entity && entity.code == 200) {
                    JifenBean bean = entity.data;
                    // A points toast appears only when the reply reports more than zero points.
                    if (null != bean && bean.jifenCount > 0) {
                        showPointsToast("积分+ " + bean.jifenCount + "贝");
                    }
                }
            }
        };
        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // An ApiError with a code other than 200 shows the server's message, and any other
                // Volley error shows a generic network-error toast; an ApiError with code 200
                // shows nothing.
                if (error instanceof ApiError) {
                    ApiError res = (ApiError) error;
                    if (res.getCode() != 200) {
                        ViewUtils.showToast(AlbumDetailActivity2.this.activity, error.getMessage());
                    }
                } else {
                    ViewUtils.showToast(AlbumDetailActivity2.this.activity, "网络错误");
                }
            }
        };
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url, listener, errorListener);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("placeId", placeBean.placeId);
        // "0" is sent when the place is now liked and "1" when it is now unliked; placeId names
        // the place.
        paramMap.put("type", placeBean.isLike ? "0" : "1");
        if (!paramMap.isEmpty()) {
            request.setParams(paramMap);
        }

        // Volley's cancelAll with an object cancels only queued requests whose tag equals that
        // object, here the url string, before the new request is added.
        requestQueue.cancelAll(url);
        requestQueue.add(request);
    }

    private void openShareScheme(ShareModel shareModel) {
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

            // The timestamp is taken before the intent is built, so the same value goes out as the
            // extra and stays in the field that shareReceiver compares against.
            shareTimestamp = System.currentTimeMillis();

            // With no usable field the bare share scheme is opened without a "?".
            if (!TextUtils.isEmpty(param)) {
                param = String.format("?%s", param);
            }
            param = String.format("%s%s", "telnetor://share", param);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));

            intent.putExtra("timestamp", shareTimestamp);
            intent.putExtra("nativeUrl", shareModel.nativeUrl);
            // The allowed channels are passed only when the model lists them.
            if (null != shareModel.channels) {
                intent.putIntegerArrayListExtra("channels", shareModel.channels);
            }

            startActivity(intent);
            // The share screen slides up while this screen fades out.
            activity.overridePendingTransition(R.anim.slide_up_in, R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs a new album with the given title. Ids are sent under indexed keys, so ids ["p1","p2"]
     * become placeIds[0]=p1 and placeIds[1]=p2 plus title. On code 200 a toast names the new album
     * and keeps its id for the edit button.
     */
    private void createAlbum(final ArrayList<String> placeIds, final String albumTitle) {

        String url = String.format("%s%s", ApiEndpoints.baseUrl, "/album/create.html");
        com.android.volley.Response.Listener<String> listener = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Logger.info("======result====" + result);
                ResponseEntity<AlbumBean> entity = gson.fromJson(result, new TypeToken<ResponseEntity<AlbumBean>>() {
                }.getType());
                if (null != entity && entity.code == 200) {
                    AlbumBean bean = entity.data;
                    if (null != bean) {
                        showAddedToast("已添加\n至【" + bean.title + "】", bean.albumId);
                    }
                    // After a successful create, receivers of the "com.telnetor.android.album"
                    // action are notified.
                    activity.sendBroadcast(new Intent("com.telnetor.android.album"));
                }
            }
        };
        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof ApiError) {
                    ApiError res = (ApiError) error;
                    if (res.getCode() != 200) {
                        ViewUtils.showToast(AlbumDetailActivity2.this.activity, error.getMessage());
                    }
                } else {
                    ViewUtils.showToast(AlbumDetailActivity2.this.activity, "网络错误");
                }
            }
        };
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url, listener, errorListener);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The parameter map is never empty because title is always put, so setParams always runs.
        int listSize = placeIds.size();
        for (int i = 0; i < listSize; i++) {
            paramMap.put("placeIds[" + i + "]", placeIds.get(i));
        }
        paramMap.put("title", albumTitle);
        if (!paramMap.isEmpty()) {
            request.setParams(paramMap);
        }
        Logger.info("=====params===" + paramMap);
        // Drops any queued create request tagged with the same url before adding this one.
        requestQueue.cancelAll(url);
        requestQueue.add(request);
    }

    /**
     * POSTs the place ids carried by the chosen album bean, plus its albumId when one is set, to
     * the batch-add endpoint. A 200 reply shows the "added" toast and broadcasts the album action.
     * A null album bean sends nothing.
     */
    private void addPlacesToAlbum(final AlbumBean albumBean) {
        if (null != albumBean) {

            String url = String.format("%s%s", ApiEndpoints.baseUrl, "/album/batchAddPlace.html");
            com.android.volley.Response.Listener<String> listener = new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    Logger.info("======result====" + result);
                    ResponseEntity<AlbumBean> entity = gson.fromJson(result, new TypeToken<ResponseEntity<AlbumBean>>() {
                    }.getType());
                    if (null != entity && entity.code == 200) {
                        AlbumBean bean = entity.data;
                        if (null != bean) {
                            showAddedToast("已添加\n至【" + bean.title + "】", bean.albumId);
                        }
                        // After a successful add, receivers of the "com.telnetor.android.album"
                        // action are notified.
                        activity.sendBroadcast(new Intent("com.telnetor.android.album"));
                    }
                }
            };
            com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    if (error instanceof ApiError) {
                        ApiError res = (ApiError) error;
                        if (res.getCode() != 200) {
                            ViewUtils.showToast(AlbumDetailActivity2.this.activity, error.getMessage());
                        }
                    } else {
                        ViewUtils.showToast(AlbumDetailActivity2.this.activity, "网络错误");
                    }
                }
            };
            AppStringRequest request = new AppStringRequest(Request.Method.POST, url, listener, errorListener);
            HashMap<String, String> paramMap = new HashMap<String, String>();
            int listSize = albumBean.dataPlaceIds.size();
            for (int i = 0; i < listSize; i++) {
                // Indexed keys again; appending an empty string turns each stored id into text for
                // the parameter map.
                paramMap.put("placeIds[" + i + "]", albumBean.dataPlaceIds.get(i) + "");
            }

            if (!TextUtils.isEmpty(albumBean.albumId)) {
                paramMap.put("albumId", albumBean.albumId + "");
            }

            if (!paramMap.isEmpty()) {
                request.setParams(paramMap);
            }
            Logger.info("======url====" + url);
            Logger.info("=====params===" + paramMap);
            requestQueue.cancelAll(url);
            requestQueue.add(request);

            // The album count of the place remembered in selectedPlace, or of every place when none
            // is remembered, goes up right away, without waiting for the server's answer.
            if (selectedPlace != null) {
                selectedPlace.collectedAlbumNum++;
                adapter.notifyAdapter();
            } else if (album != null && album.albumPlaces != null) {
                for (AlbumPlaceBean place : album.albumPlaces) {
                    place.collectedAlbumNum++;
                }
                adapter.notifyAdapter();
            }
        }

    }

    /**
     * Reports a completed share for the given channel. The parameters are built inside getParams,
     * so album.shareModel.callbackParams is read when Volley sends the request rather than when it
     * is queued; a null value is sent as the text "null". A 200 reply with data shows the server's
     * message in a centred toast.
     */
    private void sendShareCallback(final String channel) {
        String tailUrl = ApiEndpoints.shareSuccessPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, tailUrl);


        com.android.volley.Response.Listener<String> listener = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Logger.info("======result====" + result);
                ResponseEntity<ShareBean> entity = gson.fromJson(result, new TypeToken<ResponseEntity<ShareBean>>() {
                }.getType());
                if (null != entity && entity.code == 200) {
                    ShareBean bean = entity.data;
                    if (null != bean) {
                        showCenterToast(bean.msg);
                    }
                }
            }
        };

        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof ApiError) {
                    ApiError res = (ApiError) error;
                    if (res.getCode() != 200) {
                        ViewUtils.showToast(AlbumDetailActivity2.this.activity, error.getMessage());
                    }
                } else {
                    ViewUtils.showToast(AlbumDetailActivity2.this.activity, "网络错误");
                }
            }
        };
        // Kept in the base class's pendingRequest field; unlike the other POSTs here, no earlier
        // request is cancelled first.
        pendingRequest = new AppStringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("channel", channel);
                paramMap.put("params", album.shareModel.callbackParams + "");
                return paramMap;
            }
        };

        requestQueue.add(pendingRequest);
    }

    /**
     * Centred long toast using the custom toast layout, for server share messages.
     */
    private void showCenterToast(String msg) {
        View view = LayoutInflater.from(activity).inflate(R.layout.toast_dialog_layout, null);
        TextView msgView = (TextView) ViewUtils.findViewInView(view, R.id.toast_message);
        msgView.setText(msg);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    private void showCreateAlbumDialog(ArrayList<String> placeId) {
        albumDialog = new EditDialog();
        albumDialog.setCancelable(true);
        albumDialog.setClickListener(dialogClickListener);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("placeIds", placeId);
        showDialog(bundle, albumDialog);
    }

    /**
     * Same centred custom toast, used for the points message after a like.
     */
    private void showPointsToast(String msg) {
        View view = LayoutInflater.from(activity).inflate(R.layout.toast_dialog_layout, null);
        TextView msgView = (TextView) ViewUtils.findViewInView(view, R.id.toast_message);
        msgView.setText(msg);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * Stores the album id first, because the toast's button handler reads batchAlbumId and not the
     * argument. The button toast stays for 2750 ms.
     */
    private void showAddedToast(String msg, String albumId) {
        batchAlbumId = albumId;
        SuperActivityToast superActivityToast = new SuperActivityToast(activity,
                com.github.johnpersano.supertoasts.SuperToast.Type.BUTTON);
        superActivityToast.setOnClickWrapper(batchEditToast);
        superActivityToast.setText(msg + "");
        superActivityToast.setDuration(2750);
        superActivityToast.show();
    }

    /**
     * Button handler shared by every added-toast; it opens AlbumEditListActivity for whichever
     * album id the latest toast stored.
     */
    private com.github.johnpersano.supertoasts.util.OnClickWrapper batchEditToast = new com.github.johnpersano.supertoasts.util.OnClickWrapper(
            "onclickwrapper_one", new com.github.johnpersano.supertoasts.SuperToast.OnClickListener() {

        @Override
        public void onClick(View view, Parcelable token) {
            Logger.info("====batchAlbumId====" + batchAlbumId);
            Intent intent = new Intent();
            intent.setClass(activity, AlbumEditListActivity.class);
            intent.putExtra("albumId", batchAlbumId);
            startActivity(intent);
        }
    });

    /**
     * ListView adapter over the BaseBean rows. Each bean reports its own view type: 0 is a place,
     * 1 a single item, 2 the goods row and 3 a recommendation pair. Each type has its own layout
     * and view holder.
     */
    private class TravelAdapter extends ListAdapter<BaseBean> {

        float textSize = 0;
        float sizeWidth = 0;
        int lineWidht = 0;

        private TravelAdapter(Context context) {
            super(context);
            textSize = getResources().getDimension(R.dimen.text_size_normal);
            sizeWidth = getResources().getDimension(R.dimen.text_size_normal);
            lineWidht = ViewUtils.getScreenWidth(activity) - (int) (getResources().getDimension(R.dimen.travel_comment_size) * 2);
        }

        /**
         * The type comes from the bean and must lie from 0 to 3 to match getViewTypeCount.
         */
        @Override
        public int getItemViewType(int position) {
            BaseBean bean = getItem(position);
            return bean.getViewType();
        }

        @Override
        public int getViewTypeCount() {
            // ListView keeps a separate pool of recycled views for each of these four types, so a
            // recycled view always comes back to a row of its own type.
            return 4;
        }

        /**
         * A new view is inflated, gets its holder stored in the tag, and is bound. A recycled view
         * gets its holder back from the tag and is rebound. Type 1 is inflated and never bound.
         * Any exception during binding is printed and the view is returned as it stands.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            int viewType = getItemViewType(position);
            Logger.error("======viewType===" + viewType);
            try {
                if (view == null) {
                    switch (viewType) {
                        case 0:
                            // Inflated with a null parent, so the layout's root parameters are not
                            // applied and ListView supplies its own.
                            view = inflater.inflate(R.layout.album_detail_place_item, null);
                            AlbumPlaceViewHolder placeHolder = new AlbumPlaceViewHolder(view);
                            view.setTag(placeHolder);
                            AlbumPlaceBean placeBean = (AlbumPlaceBean) getItem(position);
                            setAlbumPlace(placeHolder, placeBean);
                            break;

                        case 1:
                            view = inflater.inflate(R.layout.travel_detail_single_item_layout, null);

                            break;

                        case 2:
                            //商品
                            view = inflater.inflate(R.layout.travel_detail_goods_item_layout, null);
                            GoodsViewHolder holder = new GoodsViewHolder(view);
                            view.setTag(holder);
                            TravelGoodsBean goodsBean = (TravelGoodsBean) getItem(position);
                            setGoodsItemView(holder, goodsBean);
                            break;

                        case 3:
                            //推荐
                            view = inflater.inflate(R.layout.travel_grid_item_layout, null);
                            RecommendViewHolder holder2 = new RecommendViewHolder(view);
                            view.setTag(holder2);
                            RecommendTravelBean bean = (RecommendTravelBean) getItem(position);

                            setRecommendItemView(holder2, bean, position);
                            break;
                    }
                } else {
                    switch (viewType) {
                        case 0:
                            AlbumPlaceViewHolder mViewHolder = (AlbumPlaceViewHolder) view.getTag();
                            AlbumPlaceBean placeBean = (AlbumPlaceBean) getItem(position);
                            setAlbumPlace(mViewHolder, placeBean);
                            break;

                        case 1:
                            break;

                        case 2:
                            //商品
                            GoodsViewHolder holder = (GoodsViewHolder) view.getTag();
                            TravelGoodsBean goodsBean = (TravelGoodsBean) getItem(position);
                            setGoodsItemView(holder, goodsBean);
                            break;

                        case 3:

                            RecommendViewHolder viewHolder2 = (RecommendViewHolder) view.getTag();
                            RecommendTravelBean gridBean = (RecommendTravelBean) getItem(position);
                            setRecommendItemView(viewHolder2, gridBean, position);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * Binds a place row. The row, name area, like, album and head views all get the activity
         * as listener and the bean as tag, which is what clickView's place cases cast back.
         * Example: referrerCount 15 gives message text whose digits "15" occupy indexes 2 to 4,
         * the range passed to setColor.
         */
        private void setAlbumPlace(AlbumPlaceViewHolder mViewHolder, AlbumPlaceBean bean) {
            mViewHolder.placeName.setText(bean.shopName);
            mViewHolder.itemLayout.setOnClickListener(AlbumDetailActivity2.this);
            mViewHolder.itemLayout.setTag(bean);

            // The like view's selected state and count come straight from the bean, so
            // toggleLike's change shows up on the next bind.
            mViewHolder.likeView.setSelected(bean.isLike);
            mViewHolder.likeView.setText(bean.likeNum + "");
            mViewHolder.likeView.setTag(bean);
            mViewHolder.likeView.setOnClickListener(AlbumDetailActivity2.this);

            mViewHolder.albumView.setText(bean.collectedAlbumNum + "");
            mViewHolder.albumView.setTag(bean);
            mViewHolder.albumView.setOnClickListener(AlbumDetailActivity2.this);

            // The cover is requested at the S640 size and only when the place has an image.
            if (!TextUtils.isEmpty(bean.image)) {
                String url = BitmapUtils.buildImageUrl(bean.image, BitmapUtils.ImageSize.S640);
                ImageLoader.getInstance().displayImage(url, mViewHolder.coverImage);
            }

            // Rows with no author logo get their head listener and tag cleared, so a recycled row
            // does not keep the previous author's click target, and show the default head icon.
            if (bean.author != null && !TextUtils.isEmpty(bean.author.logo)) {
                mViewHolder.headImage.setPressedFlag(true);
                mViewHolder.headImage.setOnClickListener(AlbumDetailActivity2.this);
                mViewHolder.headImage.setTag(bean);
                ImageLoader.getInstance().displayImage(bean.author.logo, mViewHolder.headImage);
            } else {
                mViewHolder.headImage.setOnClickListener(null);
                mViewHolder.headImage.setTag(null);
                mViewHolder.headImage.setImageResource(R.drawable.head_default_icon);
            }

            if (null != bean.author && !TextUtils.isEmpty(bean.author.name)) {
                mViewHolder.authorName.setText(bean.author.name + "");
                if (null != bean.author.badgeEntities && bean.author.badgeEntities.size() > 0) {
                    // Old badge views are removed before new ones are added, so recycled rows do
                    // not pile up badges; at most 4 are shown, so 6 badges show 4.
                    mViewHolder.badgesLayout.removeAllViews();
                    mViewHolder.badgesLayout.setVisibility(View.VISIBLE);
                    int badgeSize = bean.author.badgeEntities.size();
                    if (badgeSize > 4) {
                        badgeSize = 4;
                    }
                    for (int i = 0; i < badgeSize; i++) {
                        View badgeView = LayoutInflater.from(activity).inflate(R.layout.badge_view, null);
                        mViewHolder.badgesLayout.setOrientation(LinearLayout.HORIZONTAL);
                        mViewHolder.badgesLayout.addView(badgeView);
                        ImageView badgeImage = (ImageView) ViewUtils.findViewInView(badgeView, R.id.badge_name_image);
                        if (null != bean.author.badgeEntities.get(i) && !TextUtils.isEmpty(bean.author.badgeEntities.get(i).badgeUrl)) {
                            ImageLoader.getInstance().displayImage(bean.author.badgeEntities.get(i).badgeUrl, badgeImage);
                        }
                    }
                } else {
                    mViewHolder.badgesLayout.setVisibility(View.GONE);
                }

            } else {
                mViewHolder.authorName.setText("");
            }
            // The comment block is hidden entirely when the place has no comment.
            if (!TextUtils.isEmpty(bean.comment)) {
                mViewHolder.commentLayout.setVisibility(View.VISIBLE);
                mViewHolder.commentView.setText(bean.comment + "");
            } else {
                mViewHolder.commentLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.distance)) {
                String distanceText = bean.distance + " · ";
            }

            // The referral line appears only for a positive count. referrerLength is 2 plus the
            // number of digits, so the colour range starts after the two-character prefix and ends
            // after the digits.
            if (bean.referrerCount > 0) {
                String referrerCount = bean.referrerCount + "";
                String message = "已有" + referrerCount + "位体验师推荐这里";
                int referrerLength = 2 + referrerCount.length();

                mViewHolder.placeCity.setVisibility(View.VISIBLE);
                mViewHolder.placeCity.setText(ViewUtils.setColor(message, 2, referrerLength, getResources().getColor(R.color.list_loading_color)));
            } else {
                mViewHolder.placeCity.setVisibility(View.GONE);
            }

            mViewHolder.nameLayout.setOnClickListener(AlbumDetailActivity2.this);
            mViewHolder.nameLayout.setTag(bean);
        }

        /**
         * Gives the goods row a new horizontal RecyclerView adapter over all recommended products
         * on each bind; the row's title view is not set here.
         */
        private void setGoodsItemView(GoodsViewHolder holder, TravelGoodsBean bean) {
            SuggestAdapter goodsAdapter = new SuggestAdapter(bean.goods);
            Logger.info("===goodsAdapter===" + goodsAdapter.getItemCount());
            Logger.error("=======holder.goodsRecyclerView==" + holder.goodsList);
            holder.goodsList.setAdapter(goodsAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.goodsList.setLayoutManager(layoutManager);

        }

        /**
         * Binds a recommendation pair. The divider shows only on the last adapter row. The section
         * title shows only on the first recommendation row, which has no top margin, while every
         * later row gets a 10 dp top margin. Example: with recoStartIndex 4, row 4 shows the title
         * and rows 5 onward are spaced by the margin.
         */
        private void setRecommendItemView(final RecommendViewHolder holder, RecommendTravelBean bean, int pos) {
            if (pos == getCount() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (pos == recoStartIndex) {
                holder.title.setVisibility(View.VISIBLE);
                holder.container.setLayoutParams(params);
            } else {
                params.setMargins(0, ViewUtils.dpToPx(activity, 10), 0, 0);
                holder.container.setLayoutParams(params);
                holder.title.setVisibility(View.GONE);
            }

            DiscoverResultEntity left = bean.left;
            DiscoverResultEntity right = bean.right;
            // Each text field falls back to an empty string, so a recycled row never keeps the
            // previous item's text; the album and like counts show only when positive.
            if (null != left) {
                holder.item1.setOnClickListener(AlbumDetailActivity2.this);
                holder.item1.setTag(left);
                if (!TextUtils.isEmpty(left.title)) {
                    holder.title1.setText(left.title + "");
                } else {
                    holder.title1.setText("");
                }

                if (left.mediaType == 1) {
                    holder.videoPlay1.setVisibility(View.VISIBLE);
                } else {
                    holder.videoPlay1.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(left.comment)) {
                    holder.desc1.setText(left.comment + "");
                } else {
                    holder.desc1.setText("");
                }

                if (!TextUtils.isEmpty(left.distance)) {
                    holder.distance1.setText(left.distance + "");
                } else {
                    holder.distance1.setText("");
                }

                if (left.albumNum > 0) {
                    holder.album1.setVisibility(View.VISIBLE);
                    holder.album1.setText(left.albumNum + "");
                } else {
                    holder.album1.setVisibility(View.GONE);
                }

                if (left.likeNum > 0) {
                    holder.like1.setVisibility(View.VISIBLE);
                    holder.like1.setText(left.likeNum + "");
                } else {
                    holder.like1.setVisibility(View.GONE);
                    holder.like1.setText("");
                }

                if (!TextUtils.isEmpty(left.authorName)) {
                    holder.authorName1.setText(left.authorName + "");
                } else {
                    holder.authorName1.setText("");
                }

                if (!TextUtils.isEmpty(left.travelTitle)) {
                    holder.travelTitle1.setVisibility(View.VISIBLE);
                    holder.travelTitle1.setText(left.travelTitle + "");
                } else {
                    holder.travelTitle1.setVisibility(View.GONE);
                    holder.travelTitle1.setText("");
                }

                // The author's id is the tag on the avatar, which is routed to clickView; no case
                // there handles its id, so the tap has no effect.
                if (!TextUtils.isEmpty(left.authorIcon)) {
                    holder.author1.setOnClickListener(AlbumDetailActivity2.this);
                    holder.author1.setTag(left.authorId);
                    // Volley's image loader can call onResponse at once with a cached or null
                    // bitmap and again when loading finishes, hence the null check before setting
                    // the avatar.
                    ImageLoaderManager.getInstance().getImageLoader().get(left.authorIcon, new ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                        }

                        @Override
                        public void onResponse(ImageContainer imageContainer, boolean isFirst) {
                            if (imageContainer.getBitmap() != null) {
                                holder.author1.setImageBitmap(imageContainer.getBitmap());
                            }
                        }
                    });
                }
                if (!TextUtils.isEmpty(left.imageUrl)) {
                    ImageLoaderManager.getInstance().getImageLoader().get(left.imageUrl, new ImageListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                        }

                        @Override
                        public void onResponse(ImageContainer imageContainer, boolean isFirst) {
                            // Only the container is checked here, so an immediate call with a null
                            // bitmap clears the image until the real one arrives.
                            if (imageContainer != null) {
                                holder.image1.setImageBitmap(imageContainer.getBitmap());
                            }
                        }
                    });
                }
            }

            // The right half mirrors the left; when there is no right item it becomes INVISIBLE,
            // which keeps its space so the left card stays at half width.
            if (null != right) {
                holder.item2.setVisibility(View.VISIBLE);
                holder.item2.setOnClickListener(AlbumDetailActivity2.this);
                holder.item2.setTag(right);
                if (!TextUtils.isEmpty(right.title)) {
                    holder.title2.setText(right.title + "");
                } else {
                    holder.title2.setText("");
                }
                if (right.mediaType == 1) {
                    holder.videoPlay2.setVisibility(View.VISIBLE);
                } else {
                    holder.videoPlay2.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(right.comment)) {
                    holder.desc2.setText(right.comment + "");
                } else {
                    holder.desc2.setText("");
                }

                if (!TextUtils.isEmpty(right.distance)) {
                    holder.distance2.setText(right.distance + "");
                } else {
                    holder.distance2.setText("");
                }

                if (right.albumNum > 0) {
                    holder.album2.setVisibility(View.VISIBLE);
                    holder.album2.setText(right.albumNum + "");
                } else {
                    holder.album2.setVisibility(View.GONE);
                    holder.album2.setText("");
                }

                if (right.likeNum > 0) {
                    holder.like2.setVisibility(View.VISIBLE);
                    holder.like2.setText(right.likeNum + "");
                } else {
                    holder.like2.setVisibility(View.GONE);
                    holder.like2.setText("");
                }

                if (!TextUtils.isEmpty(right.authorName)) {
                    holder.authorName2.setText(right.authorName + "");
                } else {
                    holder.authorName2.setText("");
                }

                if (!TextUtils.isEmpty(right.travelTitle)) {
                    holder.travelTitle2.setVisibility(View.VISIBLE);
                    holder.travelTitle2.setText(right.travelTitle + "");
                } else {
                    holder.travelTitle2.setVisibility(View.GONE);
                    holder.travelTitle2.setText("");
                }

                if (!TextUtils.isEmpty(right.authorIcon)) {
                    holder.author2.setOnClickListener(AlbumDetailActivity2.this);
                    holder.author2.setTag(right.authorId);
                    ImageLoaderManager.getInstance().getImageLoader().get(right.authorIcon, new ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                        }

                        @Override
                        public void onResponse(ImageContainer imageContainer, boolean isFirst) {
                            if (imageContainer.getBitmap() != null) {
                                holder.author2.setImageBitmap(imageContainer.getBitmap());
                            }
                        }
                    });
                }

                if (!TextUtils.isEmpty(right.imageUrl)) {
                    ImageLoaderManager.getInstance().getImageLoader().get(right.imageUrl, new ImageListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                        }

                        @Override
                        public void onResponse(ImageContainer imageContainer, boolean isFirst) {
                            if (imageContainer != null) {
                                holder.image2.setImageBitmap(imageContainer.getBitmap());
                            }
                        }
                    });
                }
            } else {
                holder.item2.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Holds the views of a place row, found once when the row is inflated, so recycled rows
         * are rebound without searching again. The ids of the item, name, like, album and head
         * views are the ones clickView switches on.
         */
        class AlbumPlaceViewHolder {

            LinearLayout itemLayout;

            LinearLayout nameLayout;

            TextView placeName;
            TextView placeCity;

            TextView likeView;
            TextView albumView;

            ImageView coverImage;
            CircleImageView headImage;
            TextView authorName;
            TextView commentView;

            RelativeLayout commentLayout;

            LinearLayout badgesLayout;

            public AlbumPlaceViewHolder(View view) {
                itemLayout = (LinearLayout) ViewUtils.findViewInView(view, R.id.album_detail_item);
                nameLayout = (LinearLayout) ViewUtils.findViewInView(view, R.id.album_detail_item_name_layout);
                placeName = (TextView) ViewUtils.findViewInView(view, R.id.album_detail_item_place_name);
                placeCity = (TextView) ViewUtils.findViewInView(view, R.id.album_detail_item_place_city);
                likeView = (TextView) ViewUtils.findViewInView(view, R.id.album_detail_item_like);
                albumView = (TextView) ViewUtils.findViewInView(view, R.id.album_detail_item_album);

                coverImage = (ImageView) ViewUtils.findViewInView(view, R.id.album_detail_item_cover);
                headImage = (CircleImageView) ViewUtils.findViewInView(view, R.id.album_detail_item_headimage);
                authorName = (TextView) ViewUtils.findViewInView(view, R.id.album_detail_item_authorname);
                commentView = (TextView) ViewUtils.findViewInView(view, R.id.album_detail_item_comment);

                commentLayout = (RelativeLayout) ViewUtils.findViewInView(view, R.id.album_detail_item_comment_layout);

                badgesLayout = (LinearLayout) ViewUtils.findViewInView(view, R.id.badges_layout);
            }
        }

        //商品
        class GoodsViewHolder {

            TextView title;
            /**
             * Horizontal product list inside the goods row; setGoodsItemView gives it a new
             * adapter and layout manager on each bind.
             */
            LeftRecyclerView goodsList;

            public GoodsViewHolder(View view) {
                title = (TextView) ViewUtils.findViewInView(view, R.id.travel_goods_title);
                goodsList = (LeftRecyclerView) ViewUtils.findViewInView(view, R.id.travel_goods_list);
            }
        }

        //推荐
        class RecommendViewHolder {
            /**
             * Views of a two-card recommendation row; item1 and item2 use the grid_item1 and
             * grid_item2 ids that clickView handles, and item2 is hidden when a row has only one
             * card.
             */
            public View itemView;
            public TextView title;
            public LinearLayout container;
            public LinearLayout albumLayout1;
            public LinearLayout albumLayout2;
            public ImageView image1;
            public ImageView image2;
            public LinearLayout item1;
            public LinearLayout item2;
            public TextView title1;
            public TextView title2;
            public View divider;
            public LinearLayout gridAdd;
            public ImageView label1;
            public ImageView label2;

            public ImageView videoPlay1;
            public ImageView videoPlay2;

            public ImageView videoShadow1;
            public ImageView videoShadow2;

            public TextView desc1;
            public TextView desc2;
            public TextView distance1;
            public TextView distance2;

            public TextView album1;
            public TextView album2;
            public TextView like1;
            public TextView like2;

            public CircleImageView author1;
            public CircleImageView author2;
            public TextView authorName1;
            public TextView authorName2;
            public TextView travelTitle1;
            public TextView travelTitle2;

            public RecommendViewHolder(View view) {
                this.itemView = view;

                title = (TextView) ViewUtils.findViewInView(view, R.id.travel_grid_title);
                container = (LinearLayout) ViewUtils.findViewInView(view, R.id.travel_grid_item);
                albumLayout1 = (LinearLayout) ViewUtils.findViewInView(view, R.id.travel_album_layout1);
                albumLayout2 = (LinearLayout) ViewUtils.findViewInView(view, R.id.travel_album_layout2);

                image1 = (ImageView) ViewUtils.findViewInView(view, R.id.image1);
                image2 = (ImageView) ViewUtils.findViewInView(view, R.id.image2);
                item1 = (LinearLayout) ViewUtils.findViewInView(view, R.id.grid_item1);
                item2 = (LinearLayout) ViewUtils.findViewInView(view, R.id.grid_item2);
                title1 = (TextView) ViewUtils.findViewInView(view, R.id.title1);
                title2 = (TextView) ViewUtils.findViewInView(view, R.id.title2);

                divider = ViewUtils.findViewInView(view, R.id.item_divider);
                gridAdd = (LinearLayout) ViewUtils.findViewInView(view, R.id.grid_add);
                label1 = (ImageView) ViewUtils.findViewInView(view, R.id.travel_label1);
                label2 = (ImageView) ViewUtils.findViewInView(view, R.id.travel_label2);

                videoPlay1 = (ImageView) ViewUtils.findViewInView(view, R.id.video_play1);
                videoPlay2 = (ImageView) ViewUtils.findViewInView(view, R.id.video_play2);

                videoShadow1 = (ImageView) ViewUtils.findViewInView(view, R.id.video_shadow1);
                videoShadow2 = (ImageView) ViewUtils.findViewInView(view, R.id.video_shadow2);

                desc1 = (TextView) ViewUtils.findViewInView(view, R.id.desc1);
                desc2 = (TextView) ViewUtils.findViewInView(view, R.id.desc2);
                distance1 = (TextView) ViewUtils.findViewInView(view, R.id.distance1);
                distance2 = (TextView) ViewUtils.findViewInView(view, R.id.distance2);

                album1 = (TextView) ViewUtils.findViewInView(view, R.id.album1);
                album2 = (TextView) ViewUtils.findViewInView(view, R.id.album2);
                like1 = (TextView) ViewUtils.findViewInView(view, R.id.like1);
                like2 = (TextView) ViewUtils.findViewInView(view, R.id.like2);

                author1 = (CircleImageView) ViewUtils.findViewInView(view, R.id.author1);
                author2 = (CircleImageView) ViewUtils.findViewInView(view, R.id.author2);
                authorName1 = (TextView) ViewUtils.findViewInView(view, R.id.authorName1);
                authorName2 = (TextView) ViewUtils.findViewInView(view, R.id.authorName2);
                travelTitle1 = (TextView) ViewUtils.findViewInView(view, R.id.travelTitle1);
                travelTitle2 = (TextView) ViewUtils.findViewInView(view, R.id.travelTitle2);
            }
        }
    }

    /**
     * RecyclerView adapter for the products in the goods row; the constructor replaces the default
     * list with the given one, so that list must not be null. onResponseString only builds the
     * goods row when its product list is non-empty.
     */
    private class SuggestAdapter extends RecyclerView.Adapter {
        private ArrayList<SuggestItemsEntity> items = new ArrayList<SuggestItemsEntity>();

        public SuggestAdapter(ArrayList<SuggestItemsEntity> suggestItems) {
            super();
            this.items = suggestItems;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * Every card is 136 dp wide. The first card has 10 dp on its left and 5 dp on its right,
         * the last card 5 dp and 10 dp, and middle cards 5 dp each side, so neighbouring cards are
         * 10 dp apart like the outer edges. With a single product the first-card case wins.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {

            if (this.items != null) {
                if (i == 0) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity, 136), LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(ViewUtils.dpToPx(activity, 10), 0, ViewUtils.dpToPx(activity, 5), 0);
                    viewHolder.itemView.setLayoutParams(lp);
                } else if (i == getItemCount() - 1) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity, 136), LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(ViewUtils.dpToPx(activity, 5), 0, ViewUtils.dpToPx(activity, 10), 0);
                    viewHolder.itemView.setLayoutParams(lp);
                } else {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity, 136), LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(ViewUtils.dpToPx(activity, 5), 0, ViewUtils.dpToPx(activity, 5), 0);
                    viewHolder.itemView.setLayoutParams(lp);
                }
                final SuggestViewHolder holder = (SuggestViewHolder) viewHolder;
                SuggestItemsEntity item = this.items.get(i);

                if (!TextUtils.isEmpty(item.title)) {
                    holder.title.setText(item.title);
                } else {
                    holder.title.setText("");
                }

                if (!TextUtils.isEmpty(item.price)) {
                    holder.price.setText("￥" + item.price);
                } else {
                    holder.price.setText("");
                }

                if (!TextUtils.isEmpty(item.imageUrl)) {
                    ImageLoader.getInstance().displayImage(item.imageUrl, holder.image);
                }
                // The bound position is captured for the click; the item's url opens with
                // ACTION_VIEW, and a null url or a url with no matching activity is only printed.
                final int pos = i;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Logger.info("==viewHolder.itemView===" + holder.itemView);
                            SuggestItemsEntity item = items.get(pos);
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(item.url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated against the RecyclerView with attach false, so the layout's parameters are
            // resolved and the RecyclerView adds the view itself.
            return new SuggestViewHolder(inflater.inflate(R.layout.goods_item_layout, viewGroup, false));
        }

        private class SuggestViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private ImageView image;
            private TextView title;
            private TextView price;

            public SuggestViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                image = (ImageView) ViewUtils.findViewInView(itemView, R.id.goods_image);
                title = (TextView) ViewUtils.findViewInView(itemView, R.id.goods_info);
                price = (TextView) ViewUtils.findViewInView(itemView, R.id.goods_price);
            }

        }
    }

    /**
     * Makes an ARGB_8888 bitmap of the same size and draws the source onto it, so the result has
     * its own pixels and stays valid after the source is recycled. A null source gives null.
     */
    public static Bitmap copyBitmap(Bitmap bmp) {
        Bitmap copiedBitmap = null;
        if (null != bmp) {
            int w = bmp.getWidth();
            int h = bmp.getHeight();

            copiedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (null != copiedBitmap) {
                Canvas canvas = new Canvas(copiedBitmap);
                Rect rect = new Rect(0, 0, w, h);
                canvas.drawBitmap(bmp, rect, rect, null);
            }
        }
        return copiedBitmap;
    }

    /**
     * RECEIVER_NOT_EXPORTED limits delivery of both share-success actions to broadcasts from this
     * app.
     */
    private void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixin.share.success.action");
        filter.addAction("telnetor.group.share.success.action");
        activity.registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Computes the place bounds now and moves the camera once the map reports it has loaded. The
     * loading popup is dismissed first, and the camera stays where it is when no place has a
     * location. The 60 is the padding around the bounds. Markers are requested right away, without
     * waiting for the map to load.
     */
    private void setupMap() {
        final LatLngBounds bounds = buildBounds(album.albumPlaces);
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                Logger.error("====onMapLoaded==");
                getLoadingPopup().dismiss();
                if (bounds == null) {
                    return;
                }

                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 60);
                aMap.moveCamera(cameraUpdate);
            }
        });
        addMapMarkers();
    }

    /**
     * Fills the header from the album. It sets up the map, adds an AlbumMapFragment into
     * mapContent under the tag "map", and builds the title as the title plus " × " plus the place
     * count. commitAllowingStateLoss lets the add go through even after the activity has saved its
     * state. Example: title "Food" with 7 places gives "Food × 7" with start 4, so the range 0 to
     * 4 covers the title part.
     */
    private void showAlbumInfo(AlbumBean bean) {
        setupMap();
        AlbumMapFragment fragment = AlbumMapFragment.newInstance(bean);
        fragment.setClickListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.mapContent, fragment, "map").commitAllowingStateLoss();

        int start = 0;
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(bean.title)) {
            sb.append(bean.title);
            start = bean.title.length();
        }
        sb.append(" × " + bean.placeCount);

        albumTitleView.setText(ViewUtils.setSize(sb.toString(), 18, 0, start, 12));

        // The comment view is only made visible here; a blank comment leaves it as the layout
        // defines it.
        if (!TextUtils.isEmpty(bean.comment)) {
            albumCommentView.setVisibility(View.VISIBLE);
            albumCommentView.setText(bean.comment);
        }
    }

    /**
     * Builds the bounds around every place whose latitude is non-zero; a latitude of 0 counts as
     * no location, and the longitude is not checked.
     */
    private LatLngBounds buildBounds(List<AlbumPlaceBean> placeBeans) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPoint = false;
        if (placeBeans != null) {
            for (AlbumPlaceBean placeBean : placeBeans) {
                if (placeBean.lat != 0) {
                    builder.include(new LatLng(placeBean.lat, placeBean.lng));
                    hasPoint = true;
                }
            }
        }
        // With no located place there are no bounds, and the camera is left where it is.
        return hasPoint ? builder.build() : null;
    }

    /**
     * Adds one marker per located place. A single marker view and icon are shared by all markers.
     * Each image callback puts its bitmap into the icon, snapshots the view and adds a marker, so
     * every marker gets its own copied picture. Places without an image use the fixed fallback
     * url, and all images are requested at the C50 size.
     */
    private void addMapMarkers() {
        final View markerView = inflater.inflate(R.layout.map_marker_view, null);
        final CircleImageView markerIcon = (CircleImageView) ViewUtils.findViewInView(markerView, R.id.map_marker_icon);

        int count = album.albumPlaces == null ? 0 : album.albumPlaces.size();
        for (int i = 0; i < count; i++) {
            final AlbumPlaceBean place = album.albumPlaces.get(i);

            if (place.lat != 0) {
                String urlString = "http://alpha-2115.images.example/i/50da496d99731e5f2c1beb6edd3cce64-YDY6rm";
                Logger.error("========place.image===" + place.image);
                if (!TextUtils.isEmpty(place.image)) {
                    urlString = place.image;
                }

                String url = BitmapUtils.buildImageUrl(urlString, BitmapUtils.ImageSize.C50);
                ImageLoaderManager.getInstance().loadImage(url, new ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }

                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean isFirst) {
                        // A null bitmap, as on an immediate callback before loading ends, adds no
                        // marker; the marker is added when a later call brings the bitmap.
                        if (imageContainer.getBitmap() != null) {
                            markerIcon.setImageBitmap(imageContainer.getBitmap());
                            LatLng latLng = new LatLng(place.lat, place.lng);
                            Bitmap bitmap = captureViewToBitmap(markerView);

                            Logger.error("======bitmapIcon===" + bitmap);
                            // The marker's icon is the copied snapshot, so later changes to the
                            // shared marker view do not alter markers already placed.
                            MarkerOptions markerOption = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                    .period(100);
                            Logger.error("====option==" + markerOption);
                            aMap.addMarker(markerOption);
                        }
                    }

                });
            }
        }
    }

    /**
     * Renders a detached view into a bitmap. It measures with UNSPECIFIED specs so the view takes
     * its natural size, lays it out at the origin and builds its drawing cache. The cache is
     * copied before it is recycled and caching is turned off, so the returned bitmap stays usable.
     */
    private Bitmap captureViewToBitmap(View addViewContent) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        addViewContent.measure(w, h);
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());

        addViewContent.setDrawingCacheEnabled(true);
        addViewContent.buildDrawingCache();

        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        Bitmap resultBitmap = copyBitmap(cacheBitmap);
        if (null != cacheBitmap && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }
        addViewContent.setDrawingCacheEnabled(false);
        return resultBitmap;
    }

}
