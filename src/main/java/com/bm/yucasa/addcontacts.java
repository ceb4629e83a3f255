/*
 * Keeps up to four emergency phone numbers and texts each of them an explanatory message. On
 * start, the four fields are filled from the private "contact" preferences under the keys Mobile1
 * to Mobile4. Each field can also be filled by picking a device contact, which needs the contacts
 * read permission. Submit first writes all four fields back to those keys. It then reads them
 * again and sends the same SMS to every key that has been stored, while a short progress dialog is
 * shown. Picking a contact only changes its field, so a picked number is stored and texted only
 * after Submit.
 */
package com.bm.yucasa;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bm.yucasa.Utils.Sms;

public class addcontacts extends AppCompatActivity {

    EditText mobileOne,mobileTwo,mobileThree,mobileFour;
    private Button btnSubmit,btnget;
    TextView txtCTime,txtCtime2;
    private TextView contactButton_one,contactButton_two,contactButton_three,contactButton_four;
    private String imei,txt1,aa;
    /**
     * Request codes for the four contact pickers. onActivityResult compares the returned code with
     * these to decide which field gets the number; for example, 1002 fills mobileThree.
     */
    private static int SEARCH_CONTACT_ONE = 1000;
    private static int SEARCH_CONTACT_TWO = 1001;
    private static int SEARCH_CONTACT_THREE = 1002;
    private static int SEARCH_CONTACT_FOUR = 1003;
    /**
     * Single-permission array passed to requestPermissions. Index 0 is the permission each picker
     * button checks before opening the picker.
     */
    private String[] readContact = new String[] { Manifest.permission.READ_CONTACTS };
    private static int CONTACT_PERMISSION_REQUEST = 1001;
    Handler updateBarHandler;
    ProgressDialog barProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setTitle(getResources().getString(R.string.updateContacts));
        setContentView(R.layout.activity_addcontacts);

        mobileOne = findViewById(R.id.editTextac1);
        mobileTwo = findViewById(R.id.editTextac2);
        mobileThree = findViewById(R.id.editTextac3);
        mobileFour = findViewById(R.id.editTextac5);
        btnSubmit = findViewById(R.id.buttonac1);
        contactButton_one = findViewById(R.id.contactButton_one);
        contactButton_two = findViewById(R.id.contactButton_two);
        contactButton_three = findViewById(R.id.contactButton_three);
        contactButton_four = findViewById(R.id.contactButton_four);
        // get_data fills all four fields from the preferences by fixed keys and never reads its
        // argument. The fields therefore show the last submitted numbers, or blank text if nothing
        // was saved.
        txt1 = mobileTwo.getText().toString();
        get_data(txt1);

        // The four picker buttons follow the same pattern and differ only in request code. Without
        // the permission, a click only asks for it and returns. The picker then opens on a later
        // click, once the permission has been granted.
        contactButton_one.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(ContextCompat.checkSelfPermission(addcontacts.this,readContact[0])== PackageManager.PERMISSION_GRANTED)
                {
                    // ACTION_PICK on the Contacts URI returns the chosen contact's URI as the
                    // result intent's data, which onActivityResult then queries.
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, SEARCH_CONTACT_ONE);
                } else { ActivityCompat.requestPermissions(addcontacts.this,readContact,CONTACT_PERMISSION_REQUEST); }
            }
        });

        contactButton_two.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(ContextCompat.checkSelfPermission(addcontacts.this,readContact[0])== PackageManager.PERMISSION_GRANTED)
                {
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, SEARCH_CONTACT_TWO);
                } else { ActivityCompat.requestPermissions(addcontacts.this,readContact,CONTACT_PERMISSION_REQUEST); }
            }
        });

        contactButton_three.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(ContextCompat.checkSelfPermission(addcontacts.this,readContact[0])== PackageManager.PERMISSION_GRANTED)
                {
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, SEARCH_CONTACT_THREE);
                } else { ActivityCompat.requestPermissions(addcontacts.this,readContact,CONTACT_PERMISSION_REQUEST); }
            }
        });

        contactButton_four.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(ContextCompat.checkSelfPermission(addcontacts.this,readContact[0])== PackageManager.PERMISSION_GRANTED)
                {
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, SEARCH_CONTACT_FOUR);
                } else { ActivityCompat.requestPermissions(addcontacts.this,readContact,CONTACT_PERMISSION_REQUEST); }
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The dialog is cancelable, so the user can dismiss it early; the numbers are
                // already saved by then.
                final ProgressDialog ringProgressDialog = ProgressDialog.show(addcontacts.this, getResources().getString(R.string.pleaseWait), "Uploading Data ...", true);
                ringProgressDialog.setCancelable(true);

                // Saved before the messages below go out, since those read the numbers back from
                // the preferences.
                // Each field has its own key, as in get_data and onActivityResult.
                Save_data(mobileOne.getText().toString(), "Mobile1");
                Save_data(mobileTwo.getText().toString(), "Mobile2");
                Save_data(mobileThree.getText().toString(), "Mobile3");
                Save_data(mobileFour.getText().toString(), "Mobile4");
                // Waits about two seconds off the main thread before closing the dialog. The
                // texting below starts at once and does not wait for this timer.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e) {
                        }
                        // Sits outside the try so the dialog is closed even if the wait is cut short.
                        ringProgressDialog.dismiss();
                    }
                }).start();

                // The same text goes to every recipient. It tells them to reply to this phone's
                // number with either of the two keywords.
                String MessageBody = "You are my trusted person  You can take my call back and location during road accident or without letting the criminal know." +
                        "\n\n1-For Call back-Go to your text message box type \"Icu\" without giving any space send it on my mobile number." +
                        "\n\n2-For location-Go to your text message box type \"Wru\" without giving any space send it on my mobile number. " +
                        "\n\nYou can also download YUCASA The Revolution app through this link- http://app-download.example/download.html";
                // Reads back the numbers just saved, so what gets texted is exactly what the four
                // fields held at the moment of the click.
                sendMessageToRelative(MessageBody);
                // Shown right after the send attempts, whatever their outcome; per-number results
                // only reach the log.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.recordeUpdate), Toast.LENGTH_LONG).show();

            }
        });



    }

    /**
     * Overwrites one key in the private contact preferences file. Calling it again with the same
     * key replaces the earlier value.
     */
    private String Save_data( String a,String key)
    {
        // commit() writes synchronously, so the numbers are stored before the submit handler
        // texts them. The returned string is fixed and does not reflect the commit result.
        SharedPreferences pref = getSharedPreferences("contact", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, a);
        editor.commit();
        return  "Datasaved";

    }

    /**
     * Unlike get_MobileNumber, the fallback here is the key itself. A key never saved, say
     * Mobile3, comes back as the text Mobile3.
     */
    private String get_data_new(String key1)
    {
        SharedPreferences pref2 = getSharedPreferences("contact", MODE_PRIVATE);
        return pref2.getString(key1, key1);
    }

    /**
     * The empty default means a first launch, with nothing saved yet, shows four blank fields. The
     * returned string is fixed.
     */
    private String get_data(String key1)
    {
        SharedPreferences pref2 = getSharedPreferences("contact", MODE_PRIVATE);
        mobileOne.setText(pref2.getString("Mobile1", ""));
        mobileTwo.setText(pref2.getString("Mobile2", ""));
        mobileThree.setText(pref2.getString("Mobile3", ""));
        mobileFour.setText(pref2.getString("Mobile4", ""));
        return "Retrieved";

    }

    /**
     * Reads the same contact file that Save_data writes. ND comes back only when the key has never
     * been stored. Once Submit has run, all four keys exist, even for fields left empty.
     */
    private String get_MobileNumber(String key1) {
        SharedPreferences pref2 = getSharedPreferences("contact", MODE_MULTI_PROCESS);
        return pref2.getString(key1, "ND");
    }

    /**
     * Tries the keys in order, Mobile1 to Mobile4, and sends msg to each one whose value is not
     * ND. A failed send for one number does not stop the others. The boolean from
     * Sms.sendSMSMessage only chooses the log line, and on success the number is appended to it.
     * Each key is looked up again for the check, the send and the log.
     */
    private void sendMessageToRelative(String msg)
    {
        if(!get_MobileNumber("Mobile1").equals("ND"))
        {
            if (Sms.sendSMSMessage(addcontacts.this, get_MobileNumber("Mobile1"), msg)) {
                Log.i("Key", "keycode sent" +get_MobileNumber("Mobile1"));
            }
            else {
                Log.i("Key", "keycode not sent");
            }
        }

        if(!get_MobileNumber("Mobile2").equals("ND"))
        {
            if (Sms.sendSMSMessage(addcontacts.this,get_MobileNumber("Mobile2"), msg)) {
                Log.i("Key", "keycode sent" +get_MobileNumber("Mobile2"));
            }
            else {
                Log.i("Key", "keycode not sent");
            }
        }

        if(!get_MobileNumber("Mobile3").equals("ND"))
        {
            if (Sms.sendSMSMessage(addcontacts.this, get_MobileNumber("Mobile3"), msg)) {
                Log.i("Key", "keycode sent" +get_MobileNumber("Mobile3"));
            }
            else {
                Log.i("Key", "keycode not sent");
            }
        }

        if(!get_MobileNumber("Mobile4").equals("ND"))
        {
            if (Sms.sendSMSMessage(addcontacts.this, get_MobileNumber("Mobile4"), msg)) {
                Log.i("Key", "keycode sent" +get_MobileNumber("Mobile4"));
            }
            else {
                Log.i("Key", "keycode not sent");
            }
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // The picker returns no data when it is cancelled
        if (data == null) {
            return;
        }
        // Shared by the four branches. Only one branch can run per result, because the four
        // request codes differ.
        String contactNumber="";
        // All four branches run the same lookup and differ only in the field they fill.
        if(reqCode == SEARCH_CONTACT_ONE)
        {
            Uri contactData = data.getData();
            // The picked contact's own row supplies its _ID and the HAS_PHONE_NUMBER flag. The
            // flag reads as the string 1 when the contact has at least one number.
            Cursor c = managedQuery(contactData, null, null, null, null);
            if(c.moveToFirst())
            {
                String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                if(hasPhone.equalsIgnoreCase("1"))
                {
                    // Selects the phone rows whose CONTACT_ID equals the picked id. Only the first
                    // row is read, so for a contact with several numbers, the one the provider
                    // returns first wins.
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                            + id, null, null);
                    phones.moveToFirst();

                    // data1 is the column behind Phone.NUMBER. The +91 prefix and every space are
                    // stripped, so +91 12345 67890 becomes 1234567890. Dashes or brackets in a
                    // stored number are kept.
                    contactNumber = phones.getString(phones.getColumnIndex("data1")).replace("+91","").replace(" ","");
                    // Only the field changes here; the number reaches the preferences when Submit
                    // is pressed.
                    mobileOne.setText(contactNumber);
                    // The phones cursor is closed by hand. c came from managedQuery, which ties
                    // its lifetime to the activity.
                    phones.close();
                }

                String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            }
        }
        // Same lookup as the first branch, writing into mobileTwo.
        if(reqCode==SEARCH_CONTACT_TWO)
        {
            final Uri contactData1 = data.getData();
            final Cursor c1 = managedQuery(contactData1, null, null, null, null);
            if(c1.moveToFirst())
            {
                String id = c1.getString(c1.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasPhone = c1.getString(c1.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                // A contact without a phone number leaves mobileTwo as it was.
                if(hasPhone.equalsIgnoreCase("1"))
                {
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                            + id, null, null);
                    phones.moveToFirst();
                    contactNumber = phones.getString(phones.getColumnIndex("data1")).replace("+91","").replace(" ","");
                    mobileTwo.setText(contactNumber);
                    phones.close();
                }

                String name = c1.getString(c1.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            }
        }
        // Same lookup as the first branch, writing into mobileThree.
        if(reqCode==SEARCH_CONTACT_THREE)
        {
            Uri contactData2 = data.getData();
            Cursor c2 = managedQuery(contactData2, null, null, null, null);
            if(c2.moveToFirst())
            {
                String id = c2.getString(c2.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasPhone = c2.getString(c2.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                if(hasPhone.equalsIgnoreCase("1"))
                {
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                            + id, null, null);
                    phones.moveToFirst();
                    contactNumber = phones.getString(phones.getColumnIndex("data1")).replace("+91","").replace(" ","");
                    mobileThree.setText(contactNumber);
                    phones.close();
                }
                String name = c2.getString(c2.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            }
        }
        // Same lookup again for the fourth field, mobileFour.
        if(reqCode==SEARCH_CONTACT_FOUR)
        {
            Uri contactData3 = data.getData();
            Cursor c3 = managedQuery(contactData3, null, null, null, null);
            if(c3.moveToFirst())
            {
                String id = c3.getString(c3.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasPhone = c3.getString(c3.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                if(hasPhone.equalsIgnoreCase("1"))
                {
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                            + id, null, null);
                    phones.moveToFirst();
                    contactNumber = phones.getString(phones.getColumnIndex("data1")).replace("+91","").replace(" ","");
                    // If the picked contact has no phone number, this line is never reached and
                    // mobileFour keeps its earlier text.
                    mobileFour.setText(contactNumber);
                    phones.close();
                }
                String name = c3.getString(c3.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            }
        }
    }

}
