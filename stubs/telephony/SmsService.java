package telephony;

import android.telephony.SmsManager;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * STAND-IN for the phone's SMS service, which Robolectric lacks: SmsManager.divideMessage splits a
 * text into the parts one SMS holds (160 characters alone, 153 in a joined message). Sending is
 * Robolectric's own ShadowSmsManager, which records what was sent.
 */
@Implements(SmsManager.class)
public class SmsService extends ShadowSmsManager {
    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<>();
        if (text.length() <= 160) {
            parts.add(text);
            return parts;
        }
        for (int start = 0; start < text.length(); start += 153) {
            parts.add(text.substring(start, Math.min(text.length(), start + 153)));
        }
        return parts;
    }
}
