/*
 * Runs the two map screens under the shadows from PlayServices, reading markers, camera and map
 * type from the extracted ShadowGoogleMap. For sendmylocationgps, GPS fixes come from the shadowed
 * LocationManager and the address from KnownAddress. That screen must centre on the last fix and
 * move one marker with each update, including when the map arrives late or the screen pauses. For
 * GetFriendsLocation, the tests check the tracking notices sent to the backend and the 10 s
 * refresh of friends' markers. They also check that the refresh stops and restarts with the
 * screen, how failures are handled, and the paths with no friends or with GPS off.
 */
package com.bm.yucasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import playservices.PlayServices;

/** sendmylocationgps and GetFriendsLocation under the Play services stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest extends WithBackend {
    private static final String RAVI = "9000000002", KABIR = "9000000004", DEV = "9000000005";
    /**
     * Shadowed in each setup, so tests can switch providers and push fixes.
     */
    private LocationManager locations;

    /**
     * PlayServices keeps lastMap and mapDelayMillis in static fields that outlive a test, so both
     * are reset; location permission is granted and GPS enabled before any screen is built.
     */
    @Before
    public void setUpLocation() {
        PlayServices.lastMap = null;
        PlayServices.mapDelayMillis = 0;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // LocationManager spaces updates by the request's interval, measured on this clock
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Waits until a map has been created, then reads it through its shadow.
     */
    private static PlayServices.ShadowGoogleMap map() {
        await(() -> PlayServices.lastMap != null);
        return Shadow.extract(PlayServices.lastMap);
    }

    /** Every Geocoder the screen makes answers with this address line. */
    @Implements(Geocoder.class)
    public static class KnownAddress {
        /**
         * Static, so every Geocoder shares it; each test sets it before the screen looks up an
         * address.
         */
        static String line;

        /**
         * Ignores the coordinates and max, and returns one address with that line.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, line);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = KnownAddress.class)
    public void myLocationCentresOnTheFixAndFollowsUpdates() {
        // The last known fix at 12.9716, 77.5946 must become the camera target at zoom 15 before
        // any update arrives.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(12.9716, 77.5946));
        KnownAddress.line = "1 Residency Road, Bengaluru";

        sendmylocationgps screen = Robolectric.buildActivity(sendmylocationgps.class).setup().get();
        PlayServices.ShadowGoogleMap map = map();
        await(() -> map.cameraTarget != null);
        assertEquals(new LatLng(12.9716, 77.5946), map.cameraTarget);
        assertEquals(15f, map.cameraZoom, 0f);
        assertTrue(map.myLocationEnabled);

        shadowOf(locations).simulateLocation(fix(13.0, 77.6));
        // An update keeps a single marker and moves it, here to latitude 13.0.
        await(() -> map.markers.size() == 1 && map.markers.get(0).getPosition().latitude == 13.0);
        // Advancing the clock 6 s puts the next fix far enough after the first for the request's
        // interval to let it through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(locations).simulateLocation(fix(13.01, 77.61));
        await(() -> map.markers.size() == 1 && map.markers.get(0).getPosition().latitude == 13.01);
        assertEquals("Your location", map.markers.get(0).getTitle());
        assertEquals(new LatLng(13.01, 77.61), map.cameraTarget);
        // The marker, the camera and the address line all follow the latest fix.
        assertEquals("1 Residency Road, Bengaluru", ((TextView) screen.findViewById(R.id.tvCurrentLocation)).getText().toString());
    }

    @Test
    @Config(shadows = KnownAddress.class)
    public void myLocationWaitsForASlowMapAndFollowsAgainAfterAPause() {
        PlayServices.mapDelayMillis = 3000;
        KnownAddress.line = "1 Residency Road, Bengaluru";
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(12.9716, 77.5946));
        ActivityController<sendmylocationgps> controller = Robolectric.buildActivity(sendmylocationgps.class).setup();
        // the last fix and a first update both come before the map
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locations).simulateLocation(fix(13.0, 77.6));
        shadowOf(Looper.getMainLooper()).idle();
        // The address is shown from the fixes even though lastMap is still null.
        assertEquals("1 Residency Road, Bengaluru", ((TextView) controller.get().findViewById(R.id.tvCurrentLocation)).getText().toString());
        assertEquals(null, PlayServices.lastMap);

        // Reaching the 3000 ms delay lets the map be created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PlayServices.ShadowGoogleMap map = map();
        // a dialog covers the screen for a moment: paused, not stopped
        controller.pause().resume();
        // After the pause and resume, updates must still reach the map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(locations).simulateLocation(fix(13.01, 77.61));
        await(() -> map.markers.size() == 1 && map.markers.get(0).getPosition().latitude == 13.01);
    }

    /** Makes a friendship the way two users' phones would. */
    private void befriend(String sender, String receiver) throws Exception {
        // Calls the backend's endpoints directly: the sender sends, then the receiver accepts with
        // 1.
        new java.net.URL(backend.url() + "/api/send-friend-request/" + sender + "/" + receiver).openStream().close();
        new java.net.URL(backend.url() + "/api/accepts-friend-request/" + receiver + "/" + sender + "/1").openStream().close();
    }

    @Test
    public void trackingDrawsFriendsRefreshesAndStops() throws Exception {
        ActivityController<GetFriendsLocation> controller = Robolectric.buildActivity(GetFriendsLocation.class).setup();
        PlayServices.ShadowGoogleMap map = map();
        // The tracking map is hybrid; opening it sends ASHA's notice to RAVI and draws one marker
        // named Ravi at his stored position 19.0760, 72.8777.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType);
        await(() -> backend.notices.size() == 1 && map.markers.size() == 1);
        assertEquals(Arrays.asList(ASHA, RAVI, ASHA + " is tacking your location"), backend.notices.get(0));
        assertEquals("Ravi", map.markers.get(0).getTitle());
        assertEquals(new LatLng(19.0760, 72.8777), map.markers.get(0).getPosition());
        // the notice's reply redraws at once and schedules the 10 s refresh
        Marker first = map.markers.get(0);
        // The redraw replaces the marker with a new object rather than moving the old one.
        await(() -> map.markers.size() == 1 && map.markers.get(0) != first);

        backend.moveUser(RAVI, 19.2, 72.95);
        // After RAVI moves, 10 s of clock brings the refresh that moves his marker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> map.markers.size() == 1 && map.markers.get(0).getPosition().equals(new LatLng(19.2, 72.95)));

        // Pausing and stopping sends a second notice, has stopped, to the same friend.
        controller.pause().stop();
        await(() -> backend.notices.size() == 2);
        assertEquals(Arrays.asList(ASHA, RAVI, ASHA + " has stopped"), backend.notices.get(1));
        settle();
        // no refresh follows while the screen is away
        backend.moveUser(RAVI, 20.0, 73.0);
        // Even with 30 s of clock, the marker keeps its old place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        assertEquals(new LatLng(19.2, 72.95), map.markers.get(0).getPosition());
        // back on screen, the refresh starts again
        controller.restart().resume();
        await(() -> map.markers.size() == 1 && map.markers.get(0).getPosition().equals(new LatLng(20.0, 73.0)));
    }

    @Test
    public void oneRefreshCycleRedrawsEveryFriendOnceANewFriendToo() throws Exception {
        // With DEV befriended, ASHA has two friends, so two notices go out.
        befriend(DEV, ASHA);
        Robolectric.buildActivity(GetFriendsLocation.class).setup();
        PlayServices.ShadowGoogleMap map = map();
        await(() -> backend.notices.size() == 2 && backend.callCount("get-friend-locations") == 2);
        settle();
        // the first load, then one refresh however many notices were answered
        assertEquals(2, backend.callCount("get-friend-locations"));
        assertEquals(2, map.markers.size());

        befriend(KABIR, ASHA);
        // An identity set asks whether each marker is a new object, not whether it sits at an
        // equal place.
        java.util.Set<Marker> before = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        before.addAll(map.markers);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After one refresh all three markers are new, including KABIR's, who became a friend
        // after the screen opened.
        await(() -> map.markers.size() == 3 && map.markers.stream().noneMatch(before::contains));
        assertTrue(map.markers.stream().anyMatch(marker -> "Kabir".equals(marker.getTitle())));
    }

    @Test
    public void failedCallsCloseTheDialogAndTheRefreshGoesOn() throws Exception {
        network(false);
        Robolectric.buildActivity(GetFriendsLocation.class).setup();
        // With the network off, no location call reaches the backend, and the progress dialog must
        // still close.
        await(() -> backend.callCount("get-friend-locations") == 0 && !com.bm.yucasa.Utils.ProgressDialog.isShowing());

        network(true);
        Robolectric.buildActivity(GetFriendsLocation.class).setup();
        PlayServices.ShadowGoogleMap map = map();
        await(() -> backend.callCount("get-friend-locations") == 2 && map.markers.size() == 1);
        // The network is cut after the first load and its refresh; reset clears old toasts, so
        // only the failed refresh's toast can satisfy the wait.
        network(false);
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // the failed refresh shows its error
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        network(true);
        backend.moveUser(RAVI, 19.2, 72.95);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Once the network is back, the following 10 s refresh still runs and shows RAVI's new
        // place.
        await(() -> map.markers.size() == 1 && map.markers.get(0).getPosition().equals(new LatLng(19.2, 72.95)));
    }

    @Test
    public void withoutFriendsTheTrackingScreenCloses() {
        // This number has no friends in the backend, so the screen closes with the noFriendAdded
        // toast.
        signIn("9000000004");
        GetFriendsLocation screen = Robolectric.buildActivity(GetFriendsLocation.class).setup().get();
        await(screen::isFinishing);
        assertEquals(screen.getString(R.string.noFriendAdded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withGpsOffTheSettingsCheckRunsInsteadOfTheMap() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // -1 marks a status not yet set, so the wait ends once the settings check reports its
        // status.
        PlayServices.lastSettingsStatus = -1;
        ActivityController<GetFriendsLocation> controller = Robolectric.buildActivity(GetFriendsLocation.class).setup();
        await(() -> PlayServices.lastSettingsStatus != -1);
        assertEquals(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, PlayServices.lastSettingsStatus);
        assertEquals(null, PlayServices.lastMap);
        // the user turns GPS on in the dialog
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Returns RESULT_OK for request code 1232, as the settings dialog would; only then is the
        // map built and Ravi drawn.
        shadowOf(controller.get()).callOnActivityResult(1232, android.app.Activity.RESULT_OK, null);
        PlayServices.ShadowGoogleMap map = map();
        await(() -> map.markers.size() == 1);
        assertEquals("Ravi", map.markers.get(0).getTitle());
    }
}
