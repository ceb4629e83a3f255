/*
 * Checks that Comingsoon shows its coming-soon text, and that PreferenceManager returns fixed
 * defaults on an empty store and keeps what its setters write.
 */
package com.bm.yucasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bm.yucasa.common.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComingsoonAndPreferencesTest {

    @Test
    public void comingsoonOpens() {
        Comingsoon screen = Robolectric.buildActivity(Comingsoon.class).setup().get();
        assertTrue(TestViews.withText(screen.getWindow().getDecorView(), screen.getString(R.string.comingSoon)) != null);
    }

    @Test
    public void preferenceManagerKeepsWhatItIsGiven() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager prefs = new PreferenceManager(app);
        // Defaults on a store with nothing written: first time true, radius 100, status the string
        // 1, notification the string false, magic call true.
        assertTrue(prefs.getIsFirstTime());
        assertEquals(100, prefs.getSearchRadius());
        assertEquals("1", prefs.getStatus());
        assertEquals("false", prefs.getNotification());
        assertTrue(prefs.getMagicCall());

        prefs.setIsFirstTime(false);
        prefs.setSearchRadius(25);
        prefs.setName("Asha");
        assertFalse(prefs.getIsFirstTime());
        assertEquals(25, prefs.getSearchRadius());
        // A second PreferenceManager on the same context reads the name back, so setName persists
        // it and getUserName reads that same entry.
        assertEquals("Asha", new PreferenceManager(app).getUserName());

        // setBackgroundPermission and setPermission write one shared flag
        assertFalse(prefs.getPermission());
        prefs.setBackgroundPermission(true);
        assertTrue(prefs.getPermission());
        prefs.setPermission(false);
        assertFalse(prefs.getBackgroundPermission());
    }
}
