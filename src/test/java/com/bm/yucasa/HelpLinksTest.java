/*
 * Sets the language preference, builds a help screen and clicks a link, checking the URL of the
 * ACTION_VIEW intent it starts. Faq, HowToUse and Information open https pages, and DownloadYucasa
 * opens http www pages and a Play Store page. Language 1 moves a page under /hn/.
 */
package com.bm.yucasa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Faq, HowToUse, Information and DownloadYucasa open their pages. */
@RunWith(RobolectricTestRunner.class)
public class HelpLinksTest {

    /**
     * Writes the int the screens read for their language; commit makes it visible before the next
     * screen is built.
     */
    private static void language(int lang) {
        RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE)
                .edit().putInt("lang", lang).commit();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so several links can be checked on one
     * screen in turn.
     */
    private static String opens(Activity screen, int link) {
        screen.findViewById(link).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getData().toString();
    }

    @Test
    public void faqOpensThePageOfTheChosenLanguage() {
        // Language 0 opens the page at the site root, and language 1 opens the same page under
        // /hn/.
        language(0);
        assertEquals("https://alertline-info.example/faq.php",
                opens(Robolectric.buildActivity(Faq.class).setup().get(), R.id.faqOne));
        language(1);
        assertEquals("https://alertline-info.example/hn/faq.php",
                opens(Robolectric.buildActivity(Faq.class).setup().get(), R.id.faqOne));
    }

    @Test
    public void helpScreensOpenTheirLinks() {
        language(0);
        // The three HowToUse links are checked in order on this one screen instance.
        HowToUse howTo = Robolectric.buildActivity(HowToUse.class).setup().get();
        assertEquals("https://alertline-info.example/how-to-call.php", opens(howTo, R.id.helpOne));
        assertEquals("https://alertline-info.example/how-to-send-location.php", opens(howTo, R.id.helpTwo));
        assertEquals("https://alertline-info.example/how-to-track.php", opens(howTo, R.id.helpThree));
        assertEquals("https://alertline-info.example/information.php",
                opens(Robolectric.buildActivity(Information.class).setup().get(), R.id.helpOne));

        DownloadYucasa download = Robolectric.buildActivity(DownloadYucasa.class).setup().get();
        assertEquals("http://www.alertline-info.example/features.php", opens(download, R.id.link1));
        // The Play Store link is checked only with language 0.
        assertEquals("https://play.google.com/store/apps/details?id=com.bm.revolution.yucasa", opens(download, R.id.link2));
        language(1);
        assertEquals("http://www.alertline-info.example/hn/features.php",
                opens(Robolectric.buildActivity(DownloadYucasa.class).setup().get(), R.id.link1));
        // 2 is "not chosen yet"; the English page opens
        language(2);
        assertEquals("http://www.alertline-info.example/features.php",
                opens(Robolectric.buildActivity(DownloadYucasa.class).setup().get(), R.id.link1));
    }
}
