/*
 * Covers the language chooser and SplashActivity's routing. choose() runs ChooseLanguage with a
 * given start intent and an optional radio tap, then returns the intent it started. splashOpens()
 * builds SplashActivity and returns the class it started. The saved language lives in the language
 * preferences under lang.
 */
package com.bm.yucasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import com.bm.revolution.yucasa.rev.ChooseLanguage;
import com.bm.yucasa.Utils.SPKEYS;
import com.bm.yucasa.Utils.SharedPref;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing the language, and where the launcher sends the user. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private int storedLanguage() {
        // 2 is returned when nothing is saved, which lets a test tell "no choice yet" apart from
        // the 0 and 1 the chooser writes.
        return app.getSharedPreferences("language", Context.MODE_PRIVATE).getInt("lang", 2);
    }

    private Intent choose(Intent start, int radioIndex) {
        ChooseLanguage chooser = Robolectric.buildActivity(ChooseLanguage.class, start).setup().get();
        android.widget.RadioGroup group = chooser.findViewById(R.id.language);
        // A negative index skips the tap and keeps whichever button the layout preselects.
        if (radioIndex >= 0) ((RadioButton) group.getChildAt(radioIndex)).performClick();
        chooser.findViewById(R.id.chooseBtn).performClick();
        // The chooser must finish itself, not just start the next screen.
        assertTrue(chooser.isFinishing());
        return shadowOf(chooser).getNextStartedActivity();
    }

    @Test
    public void englishStoresZeroAndGoesBackToSplash() {
        // English is the preselected choice, so the button works without a tap on it
        Intent next = choose(new Intent(app, ChooseLanguage.class), -1);
        assertEquals(0, storedLanguage());
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void hindiFromHomeStoresOneAndReturnsHome() {
        // The main extra marks a chooser opened from home, which returns to MainActivity instead
        // of SplashActivity.
        Intent next = choose(new Intent(app, ChooseLanguage.class).putExtra("main", "main"), 1);
        assertEquals(1, storedLanguage());
        assertEquals("hi", Locale.getDefault().getLanguage());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private String splashOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashRoutesByLanguageAndVerification() {
        // With no saved language, the splash sends the user to the chooser first.
        assertEquals(ChooseLanguage.class.getName(), splashOpens());

        app.getSharedPreferences("language", Context.MODE_PRIVATE).edit().putInt("lang", 0).commit();
        // Once a language is saved, an unverified user, with no flag or NO, goes to Registration;
        // only YES reaches MainActivity.
        assertEquals(Registration.class.getName(), splashOpens());

        SharedPref.SetValueInSharedPreference(app, SPKEYS.MOBILE_VERIFIED, "NO");
        assertEquals(Registration.class.getName(), splashOpens());

        SharedPref.SetValueInSharedPreference(app, SPKEYS.MOBILE_VERIFIED, "YES");
        assertEquals(MainActivity.class.getName(), splashOpens());
    }
}
