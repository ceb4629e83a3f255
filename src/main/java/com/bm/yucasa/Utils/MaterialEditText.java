/*
 * Adds no behaviour to AppCompatEditText; its three constructors pass straight through, so layouts
 * can inflate it with or without a default style attribute.
 */
package com.bm.yucasa.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The text box the forms use in their layouts. */
public class MaterialEditText extends AppCompatEditText {
    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
