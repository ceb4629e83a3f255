/*
 * Checks that Sendlocationbysms texts the phone's last known fix, reading the last multipart
 * message back from Robolectric's shadow SmsManager. setUp starts each test with both providers
 * off, fine location granted, any recorded message cleared, and three contact slots saved: Mobile1
 * and Mobile3 hold ten digits, Mobile4 holds five and Mobile2 is unset. Each test then enables one
 * provider with fix() before building the activity, so the screen finds that fix when it starts.
 */
package com.bm.yucasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Sendlocationbysms: texting the phone's fix to the trusted contacts. */
@RunWith(RobolectricTestRunner.class)
public class SmsLocationTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private LocationManager locations;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Clearing the record keeps an earlier send from being read as this test's message and
        // lets the no-fix test expect null.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // commit writes synchronously, so the numbers are stored before any activity reads them.
        app.getSharedPreferences("contact", Context.MODE_PRIVATE).edit()
                .putString("Mobile1", "9876543210").putString("Mobile3", "9123456780").putString("Mobile4", "12345").commit();
    }

    /**
     * Enables the provider and gives it a last known location; both are needed for the screen to
     * find a fix from it.
     */
    private void fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf(locations).setProviderEnabled(provider, true);
        shadowOf(locations).setLastKnownLocation(provider, location);
    }

    private static ShadowSmsManager.TextMultipartParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    private static String text(ShadowSmsManager.TextMultipartParams sms) {
        // A long message is split into several parts, so they are joined to check the whole text.
        return String.join("", sms.getParts());
    }

    @Test
    public void firstButtonTextsTheGpsFixToMobileOne() {
        // 12.5 and 77.25 are exact in binary, so they print unchanged in the ?q=lat,lng map link.
        fix(LocationManager.GPS_PROVIDER, 12.5, 77.25);
        Sendlocationbysms screen = Robolectric.buildActivity(Sendlocationbysms.class).setup().get();
        screen.findViewById(R.id.buttonslnews1).performClick();
        assertEquals("9876543210", lastSms().getDestinationAddress());
        // Passing the text as the assertion message shows the actual SMS when the check fails.
        assertTrue(text(lastSms()), text(lastSms()).contains("?q=12.5,77.25"));
    }

    @Test
    public void aFixTooLongForOneSmsGoesOutWholeInParts() {
        // full-precision coordinates make this text 162 characters
        fix(LocationManager.GPS_PROVIDER, -33.86881234567891, 151.20929876543212);
        Sendlocationbysms screen = Robolectric.buildActivity(Sendlocationbysms.class).setup().get();
        screen.findViewById(R.id.buttonslnews1).performClick();
        // More than one part shows the message was split rather than cut short; the endsWith check
        // confirms the tail arrived intact.
        assertTrue(lastSms().getParts().size() > 1);
        assertTrue(text(lastSms()), text(lastSms()).endsWith("\nLatitude: -33.86881234567891\nLongitude: 151.20929876543212"));
    }

    @Test
    public void withNoFixTheSettingsAlertShowsAndNothingIsSent() {
        Sendlocationbysms screen = Robolectric.buildActivity(Sendlocationbysms.class).setup().get();
        screen.findViewById(R.id.buttonslnews1).performClick();
        // With no provider enabled, the first button raises the GPS settings alert.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("GPS SETTINGS", shadowOf(alert).getTitle().toString());
        // No fix means nothing is sent, so the cleared record stays null.
        assertNull(lastSms());
    }

    @Test
    public void animatedButtonTextsTheNetworkFixToEveryTenCharacterSlot() {
        fix(LocationManager.NETWORK_PROVIDER, 28.5, 77.5);
        Sendlocationbysms screen = Robolectric.buildActivity(Sendlocationbysms.class).setup().get();
        screen.findViewById(R.id.buttonslnews5).performClick();
        // slots are texted in order; Mobile4 holds 5 characters, so Mobile3 is the last one
        assertEquals("9123456780", lastSms().getDestinationAddress());
        // With a network fix, the message opens with the distress line tagged Network.
        assertTrue(text(lastSms()).startsWith("I am In Trouble Mobile Location (Network)"));
        assertTrue(text(lastSms()).contains("?q=28.5,77.5"));
    }

    @Test
    public void animatedButtonTextsAGpsOnlyFixToEveryTenCharacterSlotToo() {
        fix(LocationManager.GPS_PROVIDER, 12.5, 77.25);
        Sendlocationbysms screen = Robolectric.buildActivity(Sendlocationbysms.class).setup().get();
        screen.findViewById(R.id.buttonslnews5).performClick();
        assertEquals("9123456780", lastSms().getDestinationAddress());
        assertTrue(text(lastSms()).startsWith("I am In Trouble Mobile Location (GPS)"));
        // With only GPS enabled, the animated button still texts the GPS fix and also raises the
        // network settings alert, which is the latest dialog.
        assertEquals("NETWORK SETTINGS", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
    }
}
