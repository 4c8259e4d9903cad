/*
 * Shows the shops of a list of traveler places as markers on an AMap map, with the list taken from
 * the launching intent's "places" extra. initView reads that extra, wires the map's click and
 * info-window callbacks, hides the zoom controls and calls setupMap. setupMap computes the bounds
 * of all usable places, moves the camera once the map has loaded, and then starts adding markers.
 * Each marker icon is made by loading the shop image into one shared inflated view and copying
 * that view into a bitmap. Tapping a marker's info window opens the shop page for the shop
 * attached to that marker.
 */
package com.telnetor.android.ui.travels;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.travels.bean.ReferShop;
import com.telnetor.android.ui.travels.bean.TravelerPlaceBean;
import com.telnetor.android.widget.CircleImageView;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.util.GlideLoadListener;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

public class TravelMapsActivity extends BaseActivity implements AMap.InfoWindowAdapter,AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener{

    /**
     * The map view is assigned in initView and receives the activity's lifecycle calls further
     * down; aMap is the map it hosts.
     */
    public MapView mapView;
    public AMap aMap;
    /**
     * Starts as an empty list, but initView replaces it with the bundle value, which is null when
     * the key is absent, so every reader checks for null.
     */
    public ArrayList<TravelerPlaceBean> places=new ArrayList<>();
    /**
     * Overwritten on each loop pass in addPlaceMarkers; the image callbacks use the captured
     * referShop, not this field.
     */
    public String currentImageUrl;
    @Override
    public int getLayout() {
        return R.layout.activity_travel_map;
    }

    /**
     * Returning false does not consume the click, so the map's default marker handling still runs.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        return false;
    }


    /**
     * A new view is inflated on every call and filled from the marker, so no state carries over
     * between windows. Because this returns non-null, getInfoContents below is not used for the
     * window body.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = inflater.inflate(R.layout.view_travel_map_info_window, null);
        renderInfoWindow(marker, view);
        return view;
    }


    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
    /**
     * Returns a same-size ARGB_8888 copy drawn through a Canvas, so the result stays usable after
     * the source bitmap is recycled; a null source gives null.
     */
    public static Bitmap copyBitmap(Bitmap srcBitmap) {
        if (srcBitmap == null) {
            return null;
        }
        int destWidth = srcBitmap.getWidth();
        int destHeight = srcBitmap.getHeight();
        Bitmap destClip = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        if (destClip != null) {
            Canvas canvasClip = new Canvas(destClip);
            Rect srcRect = new Rect(0, 0, destWidth, destHeight);
            Rect destRect = new Rect(0, 0, destWidth, destHeight);
            // 先切出图形范围
            canvasClip.drawBitmap(srcBitmap, srcRect, destRect, null);
            return destClip;
        }
        return null;
    }
    /**
     * The marker layout is inflated once and reused for every place, and each image callback
     * writes its bitmap into it before snapshotting. A marker is added only when its image loads
     * with a non-null bitmap, so markers appear in load-completion order, and a failed load leaves
     * that place without a marker.
     */
    public final void addPlaceMarkers() {
        if (places != null) {
            final View markerView = inflater.inflate(R.layout.layout_marker_icon, null);
            final CircleImageView v = ViewUtils.findViewById(markerView, R.id.iv_marker_avatar);
            int len=places.size();
            for (int i = 0; i < len; i++) {
                TravelerPlaceBean travelerPlaceBean=places.get(i);
                 // Null entries, entries with no referShop and entries whose latitude is exactly 0
                 // are skipped; these are the same filters getPlacesBounds uses.
                 if (travelerPlaceBean==null){
                     continue;
                 }
                if (travelerPlaceBean.referShop==null){
                    continue;
                }

                if (travelerPlaceBean.referShop.lat==0){
                    continue;
                }
                final ReferShop referShop=travelerPlaceBean.referShop;
                currentImageUrl=referShop.imageUrl;
                ImageUrlUtils.getSizedImageUrl(currentImageUrl, ImageUrlUtils.ImageSize.C50);
                ImageLoader.loadBitmap(mContext, currentImageUrl, new ImageLoadCallback() {
                    @Override
                    public void loadImage(Bitmap bitmap) {
                        // A null bitmap means no marker at all for this shop, not a marker with a
                        // default icon.
                        if (bitmap!=null){
                            v.setImageBitmap(bitmap);
                            LatLng latLng=new LatLng(referShop.lat,referShop.lng);
                            // The snapshot is taken right after the image is set, so the icon
                            // shows this shop's bitmap even though markerView is shared by all
                            // iterations.
                            Bitmap iconBitmap =captureViewBitmap(TravelMapsActivity.this,markerView);
                            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(iconBitmap)).period(100);
                            if (!TextUtils.isEmpty(referShop.title)) {
                                markerOptions.title(referShop.title);
                            }
                            // The snippet carries the image URL that renderInfoWindow later loads
                            // into the info window.
                            if (!TextUtils.isEmpty(referShop.imageUrl)) {
                                markerOptions.snippet(referShop.imageUrl);
                            }
                            // The shop is attached to the marker so onInfoWindowClick can read its
                            // id back.
                            aMap.addMarker(markerOptions).setObject(referShop);

                        }
                    }
                });





            }

        }
    }

    /**
     * 计算边界
     */
    public final LatLngBounds getPlacesBounds() {
        // A null or empty list gives null, and setupMap then skips the camera move. Example: shops
        // at (30.0, 120.0) and (31.0, 121.0) produce bounds with southwest (30.0, 120.0) and
        // northeast (31.0, 121.0).
        if (places == null || places.isEmpty()) {
            return null;
        }
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (TravelerPlaceBean t : places) {
            if (t == null || t.referShop == null) {
                continue;
            }
            if (t.referShop.lat == 0) {
                continue;
            }
            b.include(new LatLng(t.referShop.lat, t.referShop.lng));
        }
        return b.build();
    }
    /**
     * Fills the freshly inflated window: the title text is set or cleared, and when the snippet
     * holds an image URL a default image is shown first and then replaced by the loaded one. With
     * no snippet, the layout's own image is left as it is.
     */
    public void renderInfoWindow (Marker marker, View view) {
        TextView tv_info_title = ViewUtils.findViewById(view, R.id.tv_info_title);
        String title = marker.getTitle();
        if (!TextUtils.isEmpty(title)) {
            tv_info_title.setText("" + title);
        } else {
            tv_info_title.setText("");
        }
        String snippet = marker.getSnippet();
        ImageView mIvShopImage = ViewUtils.findViewById(view, R.id.iv_shop_img);
        if (!TextUtils.isEmpty(snippet)){
            mIvShopImage.setImageResource(R.mipmap.ic_common_img_default);
            if (!TextUtils.isEmpty(snippet)) {
                ImageLoader.displayImage(mContext, snippet, mIvShopImage);
            }
        }
    }
    /**
     * Measuring with UNSPECIFIED lets the view, which is never attached to a window, take its
     * natural size; laying it out at the origin gives it those bounds. The drawing cache is copied
     * before it is recycled, and caching is then turned off, so the returned bitmap does not
     * depend on the view. Example: a layout measuring 40×48 px gives a 40×48 bitmap.
     */
    public final Bitmap viewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap = copyBitmap(drawingCache);
        if (null != drawingCache && !drawingCache.isRecycled()) {
            drawingCache.recycle();
        }
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * The bounds are computed from places before any marker exists, so the camera fit does not
     * wait on image loading. The viewport size given to newLatLngBounds comes from
     * GlideLoadListener's width and height, not from mapView.
     */
    public final void setupMap() {
        final LatLngBounds bounds = getPlacesBounds();
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

            @Override
            public void onMapLoaded() {
                if (bounds != null) {
                    CameraUpdate cu;
                    int imageWidth = GlideLoadListener.getInstance().getWidth();
                    int imageHeight =  GlideLoadListener.getInstance().getHeight();
                    int padding = ViewUtils.dp2px(getBaseActivity(TravelMapsActivity.this), 20.0F);
                    cu = CameraUpdateFactory.newLatLngBounds(bounds, imageWidth, imageHeight, padding);
                    aMap.moveCamera(cu);
                }

            }
        });
        // Runs after the load listener is registered; markers are added as images arrive,
        // independent of the camera move.
        addPlaceMarkers();
    }

    /**
     * If unparcelling throws, places keeps its earlier value; if the key is missing, places
     * becomes null. setupMap must run after aMap is set, because it registers the load listener on
     * it.
     */
    @Override
    public void initView() {


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                places = bundle.getParcelableArrayList("places");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.mapView=(MapView)ViewUtils.findViewInActivity(this, R.id.layout_map_view);
        this.aMap=this.mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        setPageTitle("地图");
        setupMap();
    }
    /**
     * Static forwarders used from the anonymous callbacks; each only reads from or calls the given
     * instance.
     */
    public static BaseActivity getBaseActivity(TravelMapsActivity i){
        return i.mContext;
    }
    public static Bitmap captureViewBitmap(TravelMapsActivity i, View view) {
        return i.viewToBitmap(view);
    }
    /**
     * mapView is assigned only in initView, so this line needs initView to have run inside
     * super.onCreate; otherwise mapView is null here.
     */
    @Override
    public void onCreate(  Bundle bundle) {
        super.onCreate(bundle);
        mapView.onCreate(bundle);
    }

    /**
     * MapView has to be told about each host lifecycle step; this method and the ones that follow
     * forward destroy, resume and pause to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        ReferShop referShop =(ReferShop)marker.getObject();
        if (referShop!=null) {
            Intent intent = new Intent();
            intent.putExtra("shopid", referShop.id);
            goActionPage("telnetor://shopinfo?shopid=" + referShop.id);
        }

    }
}
