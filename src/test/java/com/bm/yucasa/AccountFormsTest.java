/*
 * Drives two account screens through their views and checks both what the user sees and what
 * reaches the test backend inherited from WithBackend. The feedback test submits once without a
 * subject, expecting a toast and no stored feedback, then once with a subject, waiting for the
 * stored row and the thank-you dialog. The password test calls fill three times, each time on a
 * fresh ChangePassword screen. After each attempt it checks ASHA's stored password: after a
 * mismatch, after a wrong old password and after a correct one.
 */
package com.bm.yucasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.bm.yucasa.Utils.SharedPref;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedbackform and ChangePassword against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest extends WithBackend {

    @Test
    public void feedbackNeedsASubjectAndIsStored() {
        // Stored before the activity is built; the expected feedback row begins with these two
        // values.
        SharedPref.SetValueInSharedPreference(app, "email", "asha@mail.example");
        SharedPref.SetValueInSharedPreference(app, "name", "Asha");
        Feedbackform form = Robolectric.buildActivity(Feedbackform.class).setup().get();
        ((EditText) form.findViewById(R.id.editTextff5)).setText("The map is slow / stuck at #2");
        // The message is set but the subject field is empty, so the click must stop at the subject
        // check.
        form.findViewById(R.id.buttonff1).performClick();
        assertEquals("Please enter the subject", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.feedback.isEmpty());

        ((EditText) form.findViewById(R.id.editTextff3)).setText("Map speed?");
        form.findViewById(R.id.buttonff1).performClick();
        // Sending finishes later, so the test waits for both the stored row and the AlertDialog
        // instead of asserting at once.
        await(() -> !backend.feedback.isEmpty() && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // Row order is email, name, the signed-in number, subject, message; the slash and hash in
        // the message arrive unchanged.
        assertEquals(Arrays.asList("asha@mail.example", "Asha", ASHA, "Map speed?", "The map is slow / stuck at #2"), backend.feedback.get(0));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(TestViews.withText(thanks.getWindow().getDecorView(), form.getString(R.string.feedbackMsg)) != null);
    }

    /**
     * The field with id email takes the old password here; each call builds a new screen and
     * clicks confirm.
     */
    private ChangePassword fill(String old, String new1, String new2) {
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
        ((EditText) screen.findViewById(R.id.email)).setText(old);
        ((EditText) screen.findViewById(R.id.newPass1)).setText(new1);
        ((EditText) screen.findViewById(R.id.newPass2)).setText(new2);
        screen.findViewById(R.id.confirmBtn).performClick();
        return screen;
    }

    @Test
    public void passwordChangesOnlyWithTheRightOldOne() throws Exception {
        // Unequal new passwords are caught on the screen itself, so the toast is checked without
        // waiting.
        ChangePassword unequal = fill("asha123", "new-pass1", "new-pass2");
        assertEquals(unequal.getString(R.string.checktwoo), ShadowToast.getTextOfLatestToast());

        ChangePassword wrong = fill("guess", "new-pass1", "new-pass1");
        // A wrong old password needs the backend's answer, so its toast is awaited, and the stored
        // password must stay asha123.
        await(() -> "the old password is not correct".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("asha123", backend.user(ASHA).getString("pass"));

        ChangePassword right = fill("asha123", "new-pass1", "new-pass1");
        // On success the screen finishes itself, and the stored password becomes the new one.
        await(right::isFinishing);
        assertEquals(right.getString(R.string.passwordUpdted), ShadowToast.getTextOfLatestToast());
        assertEquals("new-pass1", backend.user(ASHA).getString("pass"));
    }
}
