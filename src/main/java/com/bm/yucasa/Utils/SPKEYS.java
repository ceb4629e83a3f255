package com.bm.yucasa.Utils;

/** Keys under which SharedPref keeps the login's results. */
public class SPKEYS {
    public static final String PURCHASE_ON = "purchase_on";
    public static final String DURATION = "duration";
    public static final String AUTH_KEY = "auth_key";
    public static final String MOBILE_VERIFIED = "mobile_verified";
}
