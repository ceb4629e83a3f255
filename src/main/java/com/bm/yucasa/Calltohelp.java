/*
 * Shows up to four stored emergency contacts as call buttons and dials the chosen one, with a
 * location SMS helper alongside. Numbers come from the "contact" preferences under "Mobile1" to
 * "Mobile4" through get_data. Each label is set once in onCreate, but each click re-reads its key,
 * so the number dialed is the one stored at click time. make_call places the call only for a
 * 10-character number with CALL_PHONE granted, and otherwise shows a toast or a snackbar leading
 * to addcontacts. sendSMSMessage looks up GPS and network fixes through AppLocationService and
 * texts a map link to the number stored under a given key.
 */
package com.bm.yucasa;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;

public class Calltohelp extends AppCompatActivity {
    /**
     * mobno is overwritten by every label setup and every click, so it holds whichever number was
     * read last.
     */
    String smstxt,mobno,provider;
    AppLocationService appLocationService;
    private LocationManager locationManager;
    RelativeLayout callLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeButtonEnabled(true);
        setContentView(R.layout.activity_calltohelp);
        Button b1 = findViewById(R.id.buttoncth1);
        Button b2 = findViewById(R.id.buttoncth2);
        Button b3 = findViewById(R.id.buttoncth3);
        Button b4 = findViewById(R.id.buttoncth4);
        callLayout = findViewById(R.id.callLayout);

        // The animated view dials the same "Mobile1" contact as the first button.
        LottieAnimationView button = findViewById(R.id.imageButtoncth1);

        // get_data falls back to "". With no stored number the button reads "N/A".
        mobno = get_data("Mobile1");
        if(!TextUtils.isEmpty(mobno))
            b1.setText("Call: "+mobno);
        else
            b1.setText("N/A");

        mobno = get_data("Mobile2");
        if(!TextUtils.isEmpty(mobno))
            b2.setText("Call: "+mobno);
        else
            b2.setText("N/A");

        mobno = get_data("Mobile3");
        if(!TextUtils.isEmpty(mobno))
            b3.setText("Call: "+mobno);
        else
            b3.setText("N/A");

        mobno = get_data("Mobile4");
        if(!TextUtils.isEmpty(mobno))
            b4.setText("Call: "+mobno);
        else
            b4.setText("N/A");

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.popup,
                        null);

                // Re-read at click time rather than reusing the label's value, so a number changed
                // in another screen while this one is open is still the one dialed.
                mobno = get_data("Mobile1");
                make_call(mobno);
            }
        });


        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.popup,
                        null);
                mobno = get_data("Mobile2");
                make_call(mobno);
            }
        });



        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.popup,
                        null);
                mobno = get_data("Mobile3");
                make_call(mobno);
            }
        });

        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.popup,
                        null);
                mobno = get_data("Mobile4");
                make_call(mobno);
            }
        });

        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.popup,
                        null);
                mobno = get_data("Mobile1");
                make_call(mobno);
            }
        });
    }

    /**
     * key is a preference key such as "Mobile2", not the number itself. GPS and
     * network are tried in turn, and each fix found sends its own SMS, so up to two messages go
     * out.
     */
    protected void sendSMSMessage(String key) {
        Log.i("Send SMS", "");

        //Code to fetch Geo Coordinates
        appLocationService = new AppLocationService(this);
        try{
            // A missing GPS fix shows the settings dialog but does not stop the network lookup
            // below.
            Location location = appLocationService.getLocation(LocationManager.GPS_PROVIDER);

            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                // The coordinates appear twice: inside a map query link and again as separate
                // latitude and longitude lines.
                smstxt = "I am In Trouble Mobile Location -- http://maps.google.com/?q=" + latitude + "," +longitude + " \nLatitude: " + latitude + "\nLongitude: " + longitude;
                String mob = get_data(key);
                // Only a number of exactly 10 characters is texted; anything else is skipped
                // without notice. An unset key resolves to "", so is never sent.
                if (mob.length() == 10) {
                    SmsManager smsManager = SmsManager.getDefault();
                    // divideMessage splits text longer than one SMS into parts, so the whole
                    // message with its link goes out; no sent or delivery intents are passed, so
                    // no result comes back.
                    smsManager.sendMultipartTextMessage(mob, null, smsManager.divideMessage(smstxt), null, null);
                    Toast.makeText(getApplicationContext(), "SMS sent.",
                            Toast.LENGTH_LONG).show();
                }
            }
            else {
                showSettingsAlert("GPS");
            }

            location = appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                smstxt = "I am In Trouble Mobile Location (Network):--http://maps.google.com/?q=" + latitude + "," +longitude + " \nLatitude: " + latitude + "\nLongitude: " + longitude;
                String mob = get_data(key);
                if (mob.length() == 10) {
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendMultipartTextMessage(mob, null, smsManager.divideMessage(smstxt), null, null);
                    Toast.makeText(getApplicationContext(), "SMS sent.",
                            Toast.LENGTH_LONG).show();
                }

            }
            else{
                // If both providers give no fix, two settings dialogs are shown in turn.
                showSettingsAlert("NETWORK");
            }
        }
        catch (Exception ex)
        {
            // Any exception, such as a SecurityException when SMS permission is missing, ends up
            // as a toast with its text instead of crashing the activity.
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the "contact" preferences. A missing entry returns "", never null.
     */
    private String get_data(String key) {
        SharedPreferences prfs = getSharedPreferences("contact", MODE_PRIVATE);
        return prfs.getString(key, "");
    }

    /**
     * provider is only the label in the title and message, so "GPS" gives the title "GPS
     * SETTINGS"; the Settings button opens the system location sources screen whatever the label.
     */
    public void showSettingsAlert(String provider) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Calltohelp.this);

        alertDialog.setTitle(provider + " SETTINGS");

        alertDialog.setMessage(provider + " is not enabled! Want to go to settings menu?");

        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        Calltohelp.this.startActivity(intent);
                    }
                });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }


    /**
     * Returns "Done" only when the call intent is started, and "" when the number is not 10
     * characters or permission is missing; for example, "" from an unset key fails the length
     * check and shows the update snackbar.
     */
    private String make_call(String mob) {
        String res="";
        if(mob.length()==10) {
            res="Done";
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mob));
            // Checked after the length test, so a valid number without permission gives a toast,
            // not the update prompt.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "You don't have permission to call!",
                        Toast.LENGTH_SHORT).show();
                return "";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Added only on API 23 and later, where TelecomManager defines this extra.
                intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                        getPackageName());
            }
            startActivity(intent);
        }else{
            // The snackbar anchors to callLayout, which onCreate finds before any click can reach
            // here.
            Snackbar snackbar = Snackbar
                    .make(callLayout, "Please Update your Number First", Snackbar.LENGTH_LONG)
                    .setAction("Update", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent mainIntent = new Intent(Calltohelp.this, addcontacts.class);
                            startActivity(mainIntent);
                        }
                    });
            snackbar.show();
        }
        return (res);
    }

}
