/*
 * Each map fragment hands out the same map on every getMapAsync call, posted to the main looper
 * after mapDelayMillis, so the callback and lastMap appear only once a test idles that looper. The
 * fused client keeps one LocationManager listener per callback, registered for both GPS and
 * network.
 */
package playservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.location.zzbp;
import com.google.android.gms.internal.location.zzcc;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * STAND-IN for the Google Play services app, which these machines lack: Robolectric shadows of
 * only the members the app calls (listed in src/test/resources/robolectric.properties). Map
 * fragments hand out a GoogleMap that records markers, camera, map type and my-location settings;
 * the fused location client and the location-settings check answer from Android's LocationManager,
 * which Robolectric lets a test or a try set.
 */
public class PlayServices {
    /** The map most recently handed to an OnMapReadyCallback, and the last settings check's status. */
    public static GoogleMap lastMap;
    public static int lastSettingsStatus = -1;
    /** How long a map takes to load before it is handed over, as a slow phone's would. */
    public static long mapDelayMillis;

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static GoogleMap deliverMap(GoogleMap map, OnMapReadyCallback callback) {
        GoogleMap ready = map != null ? map : Shadow.newInstanceOf(GoogleMap.class);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            lastMap = ready;
            callback.onMapReady(ready);
        }, mapDelayMillis);
        return ready;
    }

    @Implements(SupportMapFragment.class)
    public static class ShadowSupportMapFragment {
        private GoogleMap map;

        @Implementation
        public void getMapAsync(OnMapReadyCallback callback) {
            map = deliverMap(map, callback);
        }
    }

    @Implements(MapFragment.class)
    public static class ShadowMapFragment {
        private GoogleMap map;

        @Implementation
        public void getMapAsync(OnMapReadyCallback callback) {
            map = deliverMap(map, callback);
        }
    }

    @Implements(GoogleMap.class)
    public static class ShadowGoogleMap {
        public final List<Marker> markers = new ArrayList<>();
        public LatLng cameraTarget;
        public float cameraZoom;
        public int mapType = GoogleMap.MAP_TYPE_NORMAL;
        public boolean myLocationEnabled;

        @Implementation
        public Marker addMarker(MarkerOptions options) {
            Marker marker = Shadow.newInstanceOf(Marker.class);
            ShadowMarker shadow = Shadow.extract(marker);
            shadow.position = options.getPosition();
            shadow.title = options.getTitle();
            markers.add(marker);
            return marker;
        }

        /**
         * This stub moves the camera at once, while the real map animates, so there the camera
         * settles only later.
         */
        @Implementation
        public void animateCamera(CameraUpdate update) {
            CameraPosition position = (CameraPosition) ObjectWrapper.unwrap(update.zza());
            cameraTarget = position.target;
            cameraZoom = position.zoom;
        }

        @Implementation
        public void clear() {
            markers.clear();
        }

        @Implementation
        public void setMapType(int type) {
            mapType = type;
        }

        @Implementation
        public void setMyLocationEnabled(boolean enabled) {
            myLocationEnabled = enabled;
        }

        /**
         * This and the next two listener setters drop the listener, which is never called here,
         * unlike Google Maps, which calls it.
         */
        @Implementation
        public void setOnMyLocationChangeListener(GoogleMap.OnMyLocationChangeListener listener) {
        }

        @Implementation
        public void setOnMyLocationButtonClickListener(GoogleMap.OnMyLocationButtonClickListener listener) {
        }

        @Implementation
        public void setOnMyLocationClickListener(GoogleMap.OnMyLocationClickListener listener) {
        }

        /**
         * Zoom preferences are ignored here, so recorded zooms are never clamped the way the real
         * map clamps them.
         */
        @Implementation
        public void setMaxZoomPreference(float zoom) {
        }

        @Implementation
        public void setMinZoomPreference(float zoom) {
        }
    }

    @Implements(Marker.class)
    public static class ShadowMarker {
        LatLng position;
        String title;

        @Implementation
        public LatLng getPosition() {
            return position;
        }

        @Implementation
        public String getTitle() {
            return title;
        }

        @Implementation
        public void setTitle(String title) {
            this.title = title;
        }
    }

    @Implements(CameraUpdateFactory.class)
    public static class ShadowCameraUpdateFactory {
        @Implementation
        public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
            return ReflectionHelpers.callConstructor(CameraUpdate.class, ReflectionHelpers.ClassParameter.from(
                    IObjectWrapper.class, ObjectWrapper.wrap(CameraPosition.fromLatLngZoom(latLng, zoom))));
        }
    }

    @Implements(BitmapDescriptorFactory.class)
    public static class ShadowBitmapDescriptorFactory {
        @Implementation
        public static BitmapDescriptor fromBitmap(Bitmap image) {
            return new BitmapDescriptor(ObjectWrapper.wrap(image));
        }
    }

    /** The fused client: its fixes and updates are LocationManager's GPS and network ones. */
    @Implements(zzbp.class)
    public static class ShadowFusedLocationProviderClient {
        private static final Map<LocationCallback, LocationListener> LISTENERS = new IdentityHashMap<>();

        @Implementation
        public Task<Location> getLastLocation() {
            try {
                Location gps = locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
                return Tasks.forResult(gps != null ? gps : locationManager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            } catch (SecurityException e) {
                return Tasks.forException(e);
            }
        }

        @Implementation
        public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            Looper on = looper != null ? looper : Looper.getMainLooper();
            removeLocationUpdates(callback);
            LISTENERS.put(callback, listener);
            // Only the request's interval is used; its priority and minimum displacement are
            // ignored, unlike the fused provider.
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, listener, on);
            locationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.getInterval(), 0, listener, on);
            return Tasks.forResult(null);
        }

        @Implementation
        public Task<Void> removeLocationUpdates(LocationCallback callback) {
            LocationListener listener = LISTENERS.remove(callback);
            if (listener != null) locationManager().removeUpdates(listener);
            return Tasks.forResult(null);
        }
    }

    /** The location-settings check: satisfied when GPS is on, else a resolution is required. */
    @Implements(zzcc.class)
    public static class ShadowSettingsApi {
        @Implementation
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            // Only GPS is checked, whatever the request asks for, and no LocationSettingsStates
            // are returned, unlike Play services.
            lastSettingsStatus = locationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            return PendingResults.immediatePendingResult(new LocationSettingsResult(new Status(lastSettingsStatus), null));
        }
    }
}
