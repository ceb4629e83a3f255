package com.bm.yucasa.Utils;

import android.content.Context;
import android.telephony.SmsManager;

public class Sms {
    /** Sends one text, in parts when it is longer than one SMS; true when it went out, false when sending threw. */
    public static boolean sendSMSMessage(Context context, String number, String text) {
        try {
            SmsManager sms = SmsManager.getDefault();
            sms.sendMultipartTextMessage(number, null, sms.divideMessage(text), null, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
