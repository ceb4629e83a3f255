/*
 * Builds MainActivity and works with its two RecyclerViews: the menu, whose rows start other
 * screens, and the permission list, whose switches show and request permissions. rowWithText finds
 * a row by its label in either list, and openedBy clicks that row and returns the started class.
 * One test swaps in its own AdapterPermission to check that binding a switch does not trigger the
 * listener. The last test checks that granted permissions show as on and that the photo opens
 * FullScreen with its stored path.
 */
package com.bm.yucasa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.revolution.yucasa.rev.ChooseLanguage;
import com.bm.yucasa.Utils.SharedPref;
import com.bm.yucasa.adapter.AdapterPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity: its menu rows, permission switches and photo. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Only laid-out children are searched; menu rows are labelled by tv_menu and permission rows
     * by textView. The first exact match wins, and a missing label fails the test with that label
     * in the message.
     */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            TextView label = row.findViewById(R.id.tv_menu) != null ? row.findViewById(R.id.tv_menu) : row.findViewById(R.id.textView);
            if (label.getText().toString().equals(text)) return row;
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * The click goes to the row's layout child; getNextStartedActivity removes the intent, so
     * calls can follow each other on one screen.
     */
    private static String openedBy(MainActivity home, int label) {
        RecyclerView menu = home.findViewById(R.id.rvMenu);
        rowWithText(menu, home.getString(label)).findViewById(R.id.layout).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Calltohelp.class.getName(), openedBy(home, R.string.callToHelp));
        assertEquals(PaymentHistoryActivity.class.getName(), openedBy(home, R.string.paymentHistory));
        assertEquals(Comingsoon.class.getName(), openedBy(home, R.string.comingSoon));

        RecyclerView menu = home.findViewById(R.id.rvMenu);
        rowWithText(menu, home.getString(R.string.changeLang)).findViewById(R.id.layout).performClick();
        Intent language = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseLanguage.class.getName(), language.getComponent().getClassName());
        // The language screen is told where it came from by the extra main, carrying the value
        // main.
        assertEquals("main", language.getStringExtra("main"));
        // only the language row carries the "Communicate" header
        assertEquals(View.VISIBLE, rowWithText(menu, home.getString(R.string.changeLang)).findViewById(R.id.tv_communicate).getVisibility());
        assertEquals(View.GONE, rowWithText(menu, home.getString(R.string.faq)).findViewById(R.id.tv_communicate).getVisibility());
    }

    @Test
    public void switchingOnAPermissionAsksForIt() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView switches = home.findViewById(R.id.rvPermission);
        SwitchCompat sms = rowWithText(switches, home.getString(R.string.permSms)).findViewById(R.id.switch_status);
        // Turning the SMS switch on requests only SEND_SMS.
        sms.performClick();
        assertArrayEquals(new String[]{Manifest.permission.SEND_SMS},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void settingASwitchWhileShowingItReportsNoTap() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView switches = home.findViewById(R.id.rvPermission);
        java.util.List<Integer> taps = new java.util.ArrayList<>();
        // Two rows whose statuses 1 and 0 mean on and off; the listener records each tapped
        // position.
        switches.setAdapter(new AdapterPermission(new java.util.ArrayList<>(java.util.Arrays.asList("Phone calls", "SMS")),
                new java.util.ArrayList<>(java.util.Arrays.asList("1", "0")), (position, on) -> taps.add(position)));
        // Lets the RecyclerView lay out the new adapter's rows before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(true, ((SwitchCompat) switches.getChildAt(0).findViewById(R.id.switch_status)).isChecked());
        // Row 0 was bound as checked, yet no tap was recorded: only a user's click reaches the
        // listener, as row 1 then shows.
        assertEquals(java.util.Collections.emptyList(), taps);
        switches.getChildAt(1).findViewById(R.id.switch_status).performClick();
        assertEquals(java.util.Collections.singletonList(1), taps);
    }

    @Test
    public void grantedPermissionShowsOnAndPhotoOpensFullScreen() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        SharedPref.SetValueInSharedPreference(org.robolectric.RuntimeEnvironment.getApplication(), "photo", "uploads/asha.png");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView switches = home.findViewById(R.id.rvPermission);
        SwitchCompat call = rowWithText(switches, home.getString(R.string.permCall)).findViewById(R.id.switch_status);
        SwitchCompat contacts = rowWithText(switches, home.getString(R.string.permContacts)).findViewById(R.id.switch_status);
        // Only CALL_PHONE was granted, so its switch is on and the contacts switch is off.
        assertEquals(true, call.isChecked());
        assertEquals(false, contacts.isChecked());

        home.findViewById(R.id.userPhoto).performClick();
        Intent full = shadowOf(home).getNextStartedActivity();
        assertEquals(FullScreen.class.getName(), full.getComponent().getClassName());
        // The photo value from the preferences is passed on unchanged as the img extra.
        assertEquals("uploads/asha.png", full.getStringExtra("img"));
    }
}
