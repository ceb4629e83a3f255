package com.bm.yucasa;

import android.view.View;
import android.view.ViewGroup;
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
}
