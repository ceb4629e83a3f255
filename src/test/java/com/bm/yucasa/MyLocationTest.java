/*
 * Checks the two location buttons of sendmylocationgps with GPS switched off and a network fix in
 * place: the network button toasts that fix, and the GPS button falls back to the settings alert.
 */
package com.bm.yucasa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** sendmylocationgps: the GPS and network buttons. */
@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

    @Test
    public void buttonsToastTheFixOrOfferTheSettings() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Providers are set before the activity is built, so the screen sees GPS off and the
        // network provider on with a ready last known location.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(19.25);
        fix.setLongitude(72.5);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        sendmylocationgps screen = Robolectric.buildActivity(sendmylocationgps.class).setup().get();
        screen.findViewById(R.id.buttonslnew2).performClick();
        // The expected toast fixes the format: a header line, then latitude and longitude each on
        // its own line, printed as 19.25 and 72.5 with no padding.
        assertEquals("Mobile Location (NW): \nLatitude: 19.25\nLongitude: 72.5", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.buttonslnew1).performClick();
        // With GPS disabled, the GPS button shows the settings alert instead of a fix, and its
        // title identifies it.
        assertEquals("GPS SETTINGS", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
    }
}
