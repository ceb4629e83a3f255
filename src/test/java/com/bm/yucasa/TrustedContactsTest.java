/*
 * Tests addcontacts, the screen of four trusted numbers kept in the contact preferences under
 * Mobile1 to Mobile4. The first test saves two numbers, checks that they fill the boxes, edits one
 * and submits, then reads the last multipart SMS back from Robolectric's shadow SmsManager. The
 * other two cover the contact picker. With Contacts registered and read permission granted, a
 * picked contact's number lands in the third box without its country prefix and spaces. Without
 * the permission, tapping a picker button requests READ_CONTACTS instead.
 */
package com.bm.yucasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/** addcontacts: the four trusted numbers. */
@RunWith(RobolectricTestRunner.class)
public class TrustedContactsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Stands in for the phone's contacts: contact 7 has the number "+91 98765 43210". */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready, so queries are served.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Phone-number queries are told apart by URI prefix; any other URI gets the single
            // contact row.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{"data1"});
                // Only a selection ending in = 7 returns a number, so the phones must be queried
                // by the picked contact's id; any other id gets an empty cursor.
                if (selection.endsWith("= 7")) phones.addRow(new Object[]{"+91 98765 43210"});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
            // The one row gives contact 7 a phone flag of 1 and a display name.
            contact.addRow(new Object[]{"7", "1", "Ravi"});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; the other operations return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void store(String key, String number) {
        // commit is synchronous, so the number is stored before the activity is built and reads
        // it.
        app.getSharedPreferences("contact", Context.MODE_PRIVATE).edit().putString(key, number).commit();
    }

    @Test
    public void savedNumbersComeBackAndSubmitTextsThem() throws InterruptedException {
        store("Mobile1", "9876543210");
        store("Mobile2", "9123456780");
        // Clears any earlier recorded send so the assertion reads only this submit's message.
        shadowOf(android.telephony.SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        addcontacts screen = Robolectric.buildActivity(addcontacts.class).setup().get();
        assertEquals("9876543210", ((EditText) screen.findViewById(R.id.editTextac1)).getText().toString());
        assertEquals("9123456780", ((EditText) screen.findViewById(R.id.editTextac2)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.editTextac3)).getText().toString());

        // an edited number is saved before the texts go out, so it is the one texted
        ((EditText) screen.findViewById(R.id.editTextac2)).setText("9000012345");
        screen.findViewById(R.id.buttonac1).performClick();
        // Submit shows an upload dialog; the texts are checked only after it closes.
        android.app.Dialog uploading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Polls up to 100 times at 50 ms, about 5 s, running the main looper's posted tasks each
        // time, and stops as soon as the dialog closes.
        for (int i = 0; i < 100 && uploading.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        ShadowSmsManager.TextMultipartParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        // Mobile3 and Mobile4 are saved empty, so Mobile2 is the last one texted
        assertEquals("9000012345", sms.getDestinationAddress());
        // The message sent to each trusted number opens with this line.
        assertTrue(String.join("", sms.getParts()).startsWith("You are my trusted person"));
    }

    @Test
    public void pickingAContactFillsItsNumberWithoutPrefixAndSpaces() {
        // Registers Contacts under the contacts authority, so the screen's contact queries reach
        // it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        addcontacts screen = Robolectric.buildActivity(addcontacts.class).setup().get();

        screen.findViewById(R.id.contactButton_three).performClick();
        // The picker is started for a result, so it is read from the for-result record rather than
        // the plain next-started one.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Returning a contact URI that ends in 7 steers the provider to the row that has a number.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The stored +91 98765 43210 becomes 9876543210, with the +91 prefix and the spaces
        // removed.
        assertEquals("9876543210", ((EditText) screen.findViewById(R.id.editTextac3)).getText().toString());
    }

    @Test
    public void withoutContactsPermissionThePickerAsksForIt() {
        addcontacts screen = Robolectric.buildActivity(addcontacts.class).setup().get();
        screen.findViewById(R.id.contactButton_one).performClick();
        // No READ_CONTACTS grant here, so the tap requests it rather than opening the picker.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }
}
