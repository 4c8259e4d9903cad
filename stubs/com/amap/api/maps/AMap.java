// Stand-in for the AMap SDK (maps, location, search; the served jars need the native map engine and
// AMap's servers): a blank map that keeps its camera and markers, a location client that reports no
// fix, and searches that report the service as unreachable.
// The map has no tiles: it reports itself loaded as soon as a listener is set, keeps the markers it is
// given and moves its camera as asked, telling the camera listener. It draws each marker's icon where the
// marker stands; a tap on one tells the marker listener and, unless that takes it, shows the marker's info
// window from the adapter above it, whose tap tells the info window listener.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final FrameLayout view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Map<Marker, ImageView> icons = new HashMap<>();
    private final Map<Marker, Point> pixels = new HashMap<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoMarker;
    private View infoWindow;

    AMap(FrameLayout view) {
        this.view = view;
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> place());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options, this);
        markers.add(marker);
        if (options.getIcon() != null && options.getIcon().getBitmap() != null) {
            ImageView icon = new ImageView(view.getContext());
            icon.setImageBitmap(options.getIcon().getBitmap());
            icon.setOnClickListener(v -> {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            });
            icons.put(marker, icon);
            view.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return marker;
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            removeMarker(marker);
        }
    }

    /** Marker.destroy: the marker, its icon and its info window leave the map. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        pixels.remove(marker);
        view.removeView(icons.remove(marker));
        if (marker == infoMarker) {
            view.removeView(infoWindow);
            infoMarker = null;
            infoWindow = null;
        }
    }

    /** Marker.setPositionByPixels: the marker stays at that point of the view whatever the camera does. */
    public void setMarkerPixels(Marker marker, int x, int y) {
        pixels.put(marker, new Point(x, y));
        place();
    }

    /** Marker.showInfoWindow: the adapter's window for the marker, in place of the one shown before. */
    public void showInfoWindow(final Marker marker) {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        infoMarker = window == null ? null : marker;
        infoWindow = window;
        if (window != null) {
            window.setOnClickListener(v -> {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            });
            view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Puts each icon with its bottom centre on its marker's point, and the info window above its marker. */
    private void place() {
        for (Map.Entry<Marker, ImageView> icon : icons.entrySet()) {
            Point at = at(icon.getKey());
            if (at == null) {
                continue;
            }
            icon.getValue().setTranslationX(at.x - icon.getValue().getWidth() / 2f);
            icon.getValue().setTranslationY(at.y - icon.getValue().getHeight());
        }
        Point at = infoWindow == null ? null : at(infoMarker);
        if (at != null) {
            ImageView icon = icons.get(infoMarker);
            infoWindow.setTranslationX(at.x - infoWindow.getWidth() / 2f);
            infoWindow.setTranslationY(at.y - (icon == null ? 0 : icon.getHeight()) - infoWindow.getHeight());
        }
    }

    /** Where the marker stands in the view: its pixels, else its position; null while it has neither. */
    private Point at(Marker marker) {
        Point at = pixels.get(marker);
        return at != null || marker.getPosition() == null ? at : getProjection().toScreenLocation(marker.getPosition());
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.move.apply(camera);
        place();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(view, camera);
    }

    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onMapLoaded);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }
}
