/*
 * Shows an album's places as photo markers on an AMap map and opens a place's shop page when its
 * info window is tapped. The album comes from the fragment arguments; initView wires the map, then
 * initMapCamera queues a camera fit for when the map loads and adds the markers at once. Each
 * marker icon is made by loading the place's image, putting it into one shared inflated view and
 * rendering that view to a bitmap. Info windows are inflated fresh for each marker from its title
 * and snippet, and MapView lifecycle calls are forwarded from the fragment.
 */
package com.telnetor.android.biz.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.biz.album.bean.AlbumBean;
import com.telnetor.android.biz.album.bean.AlbumPlaceBean;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;

import java.util.List;

/**
 * Serves as its own info-window adapter and click listener; initView registers it with the map.
 */
public class AlbumMapFragment extends BaseFragment implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener {
    /**
     * Read from the "album" argument in initView before initMapCamera runs, because both
     * initMapCamera and addMarkers read albumPlaces from it.
     */
    private AlbumBean albumBean;
    MapView mapView;
    AMap aMap;
    View.OnClickListener clickListener;
    View bottomView;
    TextView titleView2;
    /**
     * Held from onCreate so initView can pass it on, since the MapView only exists once the layout
     * is inflated.
     */
    Bundle savedState;

    /**
     * Draws the source into a new ARGB_8888 bitmap of the same size, so the result stays usable
     * after the source is recycled; null in gives null out.
     */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        Bitmap bitmap2 = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (bitmap2 != null) {
                Canvas canvas = new Canvas(bitmap2);
                Rect rect = new Rect(0, 0, width, height);
                canvas.drawBitmap(bitmap, rect, rect, null);
            }
        }
        return bitmap2;
    }

    /**
     * Places with lat == 0 are treated as having no location and are left out of the bounds, the
     * same rule addMarkers uses. Returns null when no place has a location.
     */
    private LatLngBounds computeBounds(List<AlbumPlaceBean> places) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPoint = false;
        if (places != null) {
            for (AlbumPlaceBean pb : places) {
                if (pb.lat != 0) {
                    builder.include(new LatLng(pb.lat, pb.lng));
                    hasPoint = true;
                }
            }
        }
        if (!hasPoint) {
            return null;
        }
        return builder.build();
    }

    /**
     * The album travels as a Parcelable under "album", the key initView reads back.
     */
    public static AlbumMapFragment newInstance(AlbumBean params) {
        AlbumMapFragment f = new AlbumMapFragment();
        Bundle args = new Bundle();
        args.putParcelable("album", params);
        f.setArguments(args);
        return f;
    }

    // Renders the view off-screen into a standalone bitmap usable as a marker icon
    private Bitmap createViewBitmap(View view) {
        // The view has no parent, so UNSPECIFIED specs let it take its natural size, and layout
        // gives it bounds; without both, the drawing cache would have nothing to draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        // The drawing cache bitmap is recycled just below, so the marker must get this copy rather
        // than the cache itself.
        Bitmap cb = copyBitmap(bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Turning the cache off lets the next call on the same reused view render it again with
        // the newly set image.
        view.setDrawingCacheEnabled(false);
        return cb;
    }

    private void initMapCamera() {
        // Computed now but captured by the listener, so the camera moves only after the map has
        // loaded; with no located place the camera is left as it is.
        final LatLngBounds bounds = computeBounds(albumBean.albumPlaces);
        Logger.error("=====placesBounds===" + bounds);
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                Logger.error("====onMapLoaded==");
                if (bounds == null) {
                    return;
                }
                // The screen size stands in for the map size, with a 20dp margin; at density 3
                // that margin is 60px.
                int pad = ScreenUtil.getInstance().getWidth();
                int padh = ScreenUtil.getInstance().getHeight();
                int p = ViewUtils.dpToPx(activity2, 20.0F);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, pad, padh, p);
                aMap.moveCamera(cameraUpdate);
            }
        });

        // Markers are added right away and do not wait for the map-loaded callback.
        addMarkers();
    }

    private void addMarkers() {
        // One marker view serves every place: each response sets its image and renders the view at
        // once, so the icon matches the image set just before.
        final View markerView = inflater.inflate(R.layout.map_marker_view, null);
        final CircleImageView markerImage = (CircleImageView) ViewUtils.findViewInView(markerView, R.id.map_marker_icon);
        int count = albumBean.albumPlaces == null ? 0 : albumBean.albumPlaces.size();
        Logger.error("=======count===" + count);
        for (int i = 0; i < count; i++) {
            final AlbumPlaceBean place = albumBean.albumPlaces.get(i);
            // Same lat == 0 rule as computeBounds, so every marker falls inside the camera bounds.
            if (place.lat != 0) {
                // Fixed fallback image for places that have none.
                String pic = "http://img.example/i/50da496d99731e5f2c1beb6edd3cce64-YDY6rm";
                if (!TextUtils.isEmpty(place.image)) {
                    pic = place.image;
                }
                // Icons use the small C50 size; the info window loads C300.
                String imgUrl = BitmapUtils.buildImageUrl(pic, BitmapUtils.ImageSize.C50);
                ImageLoaderManager.getInstance().loadImage(imgUrl, new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
                        // Volley's ImageLoader can call onResponse first with no bitmap while the
                        // image is still loading, so the marker is added only once a real bitmap
                        // arrives; a failed load adds no marker.
                        if (container.getBitmap() != null) {
                            markerImage.setImageBitmap(container.getBitmap());
                            LatLng latLng = new LatLng(place.lat, place.lng);
                            Bitmap createViewBitmap = createViewBitmap(markerView);
                            // The title becomes the address line and the snippet carries the image
                            // URL; bindMarkerView reads both back.
                            MarkerOptions markerOption = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(createViewBitmap)).period(100);
                            if (!TextUtils.isEmpty(place.shopName)) {
                                markerOption.title(place.shopName);
                            }
                            if (!TextUtils.isEmpty(place.image)) {
                                markerOption.snippet(place.image);
                            }
                            Marker marker = aMap.addMarker(markerOption);
                            // Stores the place so onInfoWindowClick can get its shopId.
                            marker.setObject(place);
                        }

                    }
                });

            }
        }
    }

    private View infoWindowView;
    private ImageView markerImageView;
    private TextView markerAddressView;

    @Override
    public int getLayoutId() {
        return R.layout.album_map_layout;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Fills an info-window view from the marker: the title becomes the address text (empty if
     * none) and the snippet URL is loaded at C300 into the image.
     */
    public void bindMarkerView(Marker marker, View view) {
        TextView markerPlaceAddress = (TextView) ViewUtils.findViewInView(view, R.id.marker_place_address);
        String markTitle = marker.getTitle();
        if (!TextUtils.isEmpty(markTitle)) {
            markerPlaceAddress.setText("" + markTitle);
        } else {
            markerPlaceAddress.setText("");
        }
        String markerUrl = marker.getSnippet();
        final ImageView markerPlaceImage = (ImageView) ViewUtils.findViewInView(view, R.id.marker_place_image);
        if (!TextUtils.isEmpty(markerUrl)) {
            // Clears the image before the asynchronous load, so nothing else shows while it loads.
            markerPlaceImage.setImageResource(R.color.clear);
            String imgUrl = markerUrl;
            if (!TextUtils.isEmpty(markerUrl)) {
                imgUrl = BitmapUtils.buildImageUrl(markerUrl, BitmapUtils.ImageSize.C300);
                ImageLoaderManager.getInstance().loadImage(imgUrl, new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                        if (response.getBitmap() != null) {
                            markerPlaceImage.setImageBitmap(response.getBitmap());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onViewsReady() {

    }

    /**
     * Handles taps on a marker_window view whose tag holds an AlbumPlaceBean, opening the same
     * shop page as onInfoWindowClick.
     */
    @Override
    public void clickView(View view) {
        Logger.info("=====view===" + view);
        switch (view.getId()) {
            case R.id.marker_window: {
                AlbumPlaceBean place = (AlbumPlaceBean) view.getTag();
                if (place != null) {
                    Intent intent = new Intent();
                    // The shop page is reached by a URI-matched intent, with the shop id passed as
                    // the "shopid" extra.
                    intent.setData(Uri.parse("telnetor://shopinfo"));
                    intent.putExtra("shopid", place.shopId);
                    startActivity(intent);
                }

            }
            break;
            default:
                break;
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflated fresh on each call, so each shown window gets its own view and image load.
        View marView = inflater.inflate(R.layout.map_marker_click_view, null);
        bindMarkerView(marker, marView);
        return marView;
    }

    @Override
    public void initView(View view) {
        mapView = (MapView) ViewUtils.findViewInView(view, R.id.mapview);
        // The MapView needs onCreate with the saved state before getMap and the listener setup
        // below.
        mapView.onCreate(savedState);
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        infoWindowView = inflater.inflate(R.layout.map_marker_click_view, null);
        markerImageView = (ImageView) ViewUtils.findViewInView(infoWindowView, R.id.marker_place_image);
        markerAddressView = (TextView) ViewUtils.findViewInView(infoWindowView, R.id.marker_place_address);
        // Must come before initMapCamera, which reads albumPlaces from this bean.
        albumBean = getArguments().getParcelable("album");
        initMapCamera();
        titleView2 = (TextView) ViewUtils.findViewInView(view, R.id.album_title);
        infoWindowView.setOnClickListener(this);

        bottomView = ViewUtils.findViewInView(view, R.id.bottom_map_view);
        // Uses whatever listener setClickListener stored before initView ran; a later call does
        // not reach bottomView.
        bottomView.setOnClickListener(clickListener);
        if (albumBean != null) {
            StringBuilder sb = new StringBuilder();
            int size1 = 0;
            if (!TextUtils.isEmpty(albumBean.title)) {
                sb.append(albumBean.title);
                size1 = albumBean.title.length();
            }
            // size1 is the title's length, so the span passed to setSize covers only the title:
            // "Trip" with 3 places gives "Trip × 3" and a span of 0 to 4.
            sb.append(" × " + albumBean.placeCount);
            titleView2.setText(ViewUtils.setSize(sb.toString(), 18, 0, size1, 12));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity2.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.savedState = savedInstanceState;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The guard matters because state can be saved before initView has created mapView.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView is told of destroy, pause and resume as its host goes through them.
        mapView.onDestroy();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Logger.info("==onInfoWindowClick====" + marker.getObject());
        // The object set in addMarkers; markers without one open nothing.
        AlbumPlaceBean place = (AlbumPlaceBean) marker.getObject();
        if (place != null) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("telnetor://shopinfo"));
            intent.putExtra("shopid", place.shopId);
            startActivity(intent);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Logger.info("==onMarkerClick====" + marker.getObject());
        // Returning false leaves the map's default marker handling in place, which shows the
        // window from getInfoWindow.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }
}
