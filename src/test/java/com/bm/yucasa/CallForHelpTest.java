/*
 * Opens Calltohelp after writing the second trusted number into the contact preferences, then
 * clicks that number's button. A ten-digit number with CALL_PHONE granted yields an ACTION_CALL
 * intent whose data is tel: followed by the number. Without the permission a toast appears and
 * nothing starts. A number of another length brings a dialog whose Update button opens
 * addcontacts.
 */
package com.bm.yucasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Calltohelp: calling a trusted contact. */
@RunWith(RobolectricTestRunner.class)
public class CallForHelpTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private Calltohelp open(String mobile2) {
        // commit writes before returning, so the value is in place when setup runs the activity's
        // creation.
        app.getSharedPreferences("contact", Context.MODE_PRIVATE).edit().putString("Mobile2", mobile2).commit();
        return Robolectric.buildActivity(Calltohelp.class).setup().get();
    }

    @Test
    public void tenDigitNumberWithPermissionIsCalled() {
        // Granted before the screen is built; the next test grants nothing, so it runs without the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Calltohelp screen = open("9876543210");
        Button second = screen.findViewById(R.id.buttoncth2);
        assertEquals("Call: 9876543210", second.getText().toString());
        second.performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getData().toString());
    }

    @Test
    public void withoutPermissionNoCallIsMade() {
        Calltohelp screen = open("9876543210");
        screen.findViewById(R.id.buttoncth2).performClick();
        assertEquals("You don't have permission to call!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void numberOfAnotherLengthOffersToUpdateContacts() {
        // Five digits, not ten, so the click shows a dialog rather than placing a call.
        Calltohelp screen = open("12345");
        screen.findViewById(R.id.buttoncth2).performClick();
        // Runs pending main-thread work so the dialog's views exist before Update is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        View update = TestViews.withText(screen.getWindow().getDecorView(), "Update");
        update.performClick();
        assertEquals(addcontacts.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
