package com.bm.yucasa;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/** Finds views the way a user sees them: by their text. */
final class TestViews {
    private TestViews() {
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types a six-digit code into otpform's six boxes, one digit each. */
    static void typeCode(Activity otpScreen, String code) {
        int[] boxes = {R.id.etOtpOne, R.id.etOtpTwo, R.id.etOtpThree, R.id.etOtpFour, R.id.etOtpFive, R.id.etOtpSix};
        for (int i = 0; i < 6; i++) ((EditText) otpScreen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
    }
}
