package com.bm.yucasa.Utils;

import android.content.Context;
import android.telephony.SmsManager;

public class Sms {
    /** Sends one text; true when it went out, false when sending threw. */
    public static boolean sendSMSMessage(Context context, String number, String text) {
        try {
            SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
