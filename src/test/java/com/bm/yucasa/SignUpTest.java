/*
 * Drives sign-up end to end: it fills and submits Registration, then works the otpform screen that
 * follows, reading the e-mailed code back from the backend by mobile number. The first test enters
 * a wrong code and then the right one, and checks what verification left in shared preferences
 * once MainActivity opened. The second covers resend, and changing the e-mail with the network
 * down and then up. Both tests share the register and enter helpers, and every check on an
 * asynchronous result goes through the inherited await helper rather than asserting at once.
 */
package com.bm.yucasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.bm.yucasa.Utils.SPKEYS;
import com.bm.yucasa.Utils.SharedPref;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration -> otpform -> MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends WithBackend {
    /**
     * The mobile number is the key the backend files the code and the user record under, so every
     * lookup below passes it.
     */
    private static final String PRIYA = "9876501234";

    private otpform register() {
        Registration form = Robolectric.buildActivity(Registration.class).setup().get();
        ((EditText) form.findViewById(R.id.regName)).setText("Priya");
        ((EditText) form.findViewById(R.id.regEmail)).setText("priya@mail.example");
        ((EditText) form.findViewById(R.id.regMobile)).setText(PRIYA);
        ((EditText) form.findViewById(R.id.regPassword)).setText("priya123");
        form.findViewById(R.id.registerBtn).performClick();
        return next(form, otpform.class);
    }

    private static void enter(otpform screen, String code) {
        TestViews.typeCode(screen, code);
        // The verify button is found by its visible text, read from the string resource so the
        // lookup follows the current language.
        TestViews.withText(screen.getWindow().getDecorView(), screen.getString(R.string.verify)).performClick();
    }

    @Test
    public void rightCodeVerifiesLogsInLoadsProfileAndOpensHome() {
        otpform screen = register();
        // The otpform screen shows the e-mail address the code went to, in the view with this id.
        assertEquals("priya@mail.example", ((TextView) screen.findViewById(R.id.tvEnterMobileNo)).getText().toString());
        String code = backend.codeFor(PRIYA);

        // Picks a code guaranteed to be wrong: if the real code is 000000 it types 111111,
        // otherwise it types 000000.
        enter(screen, code.equals("000000") ? "111111" : "000000");
        await(() -> "the code is not correct".equals(ShadowToast.getTextOfLatestToast()));

        enter(screen, code);
        next(screen, MainActivity.class);
        assertEquals("YES", SharedPref.getValueFromSharedPreference(app, SPKEYS.MOBILE_VERIFIED));
        // The purchase date stored on verification must be today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), SharedPref.getValueFromSharedPreference(app, SPKEYS.PURCHASE_ON));
        assertEquals("0", SharedPref.getValueFromSharedPreference(app, SPKEYS.DURATION));
        // The auth key must be exactly 32 lowercase hex characters.
        assertTrue(SharedPref.getValueFromSharedPreference(app, SPKEYS.AUTH_KEY).matches("[0-9a-f]{32}"));
        assertEquals("Priya", SharedPref.getValueFromSharedPreference(app, "name"));
        // No photo was given on the form, so the stored photo value is N/A.
        assertEquals("N/A", SharedPref.getValueFromSharedPreference(app, "photo"));
    }

    @Test
    public void resendMakesANewCodeAndChangingTheEmailShowsIt() throws Exception {
        otpform screen = register();
        String first = backend.codeFor(PRIYA);
        screen.findViewById(R.id.resendOTP).performClick();
        await(() -> screen.getString(R.string.otpTOEmail).equals(ShadowToast.getTextOfLatestToast()));
        String second = backend.codeFor(PRIYA);
        // Resend may produce the same code again; only when it differs is the old code checked as
        // rejected.
        if (!second.equals(first)) {
            enter(screen, first);
            await(() -> "the code is not correct".equals(ShadowToast.getTextOfLatestToast()));
        }

        // with the network down, the "Sending..." dialog closes and the address stays
        network(false);
        screen.findViewById(R.id.changeEmailID).performClick();
        // The latest dialog is read right after each click, so failing is the change-e-mail dialog
        // and sending is the progress dialog its submit opened.
        android.app.Dialog failing = ShadowDialog.getLatestDialog();
        ((EditText) failing.findViewById(R.id.emailID)).setText("priya.k@mail.example");
        failing.findViewById(R.id.submitOtp).performClick();
        android.app.Dialog sending = ShadowDialog.getLatestDialog();
        await(() -> !sending.isShowing());
        // The failed submit must leave the stored address unchanged.
        assertEquals("priya@mail.example", SharedPref.getValueFromSharedPreference(app, "email"));
        network(true);

        screen.findViewById(R.id.changeEmailID).performClick();
        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.emailID)).setText("priya.k@mail.example");
        edit.findViewById(R.id.submitOtp).performClick();
        TextView shown = screen.findViewById(R.id.tvEnterMobileNo);
        // The screen's label updates only after the backend answers, so the test polls for it.
        await(() -> shown.getText().toString().equals("priya.k@mail.example"));
        assertEquals("priya.k@mail.example", SharedPref.getValueFromSharedPreference(app, "email"));
        // The new address must reach both the local preference and the backend's user record.
        assertEquals("priya.k@mail.example", backend.user(PRIYA).optString("email"));
    }
}
