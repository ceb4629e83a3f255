package com.bm.yucasa.Utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class KeyboardUtil {
    /**
     * Chains the boxes: when one reaches length characters focus moves to the next, and when one is
     * emptied focus moves back to the previous.
     */
    public static void moveFrontAndBack(final int length, final EditText... boxes) {
        for (int i = 0; i < boxes.length; i++) {
            final int index = i;
            boxes[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() >= length && index < boxes.length - 1) {
                        boxes[index + 1].requestFocus();
                    } else if (s.length() == 0 && index > 0) {
                        boxes[index - 1].requestFocus();
                    }
                }
            });
        }
    }
}
