/*
 * Lets the user text their current position to up to four saved contact numbers. onCreate reads
 * the numbers stored under Mobile1 to Mobile4 through get_data, labels four buttons with them, and
 * attaches click handlers. Each of those four handlers asks AppLocationService for a GPS fix and
 * falls back to the network provider. It builds a coordinates message in the shared smstxt field
 * and passes it, with that slot's number, to sendSMSMessage, which reports the outcome in a
 * Snackbar. The animation view sends a GPS message and then a separate network message to every
 * valid slot, and a missing fix opens showSettingsAlert instead of sending.
 */
package com.bm.yucasa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bm.yucasa.Utils.Sms;
import com.google.android.material.snackbar.Snackbar;

/**
 * Screen state is only its views, the location service and the last built message; every number is
 * reread from preferences at click time rather than cached.
 */
public class Sendlocationbysms extends AppCompatActivity {

    private LocationManager locationManager;

    /**
     * Buttons 1 to 4 each serve one slot, Mobile1 to Mobile4 in that order.
     */
    Button btnsl1;
    Button btnsl2;
    Button btnsl3;
    Button btnsl4;
    /**
     * Tapping this animation view messages all four slots at once.
     */
    LottieAnimationView btnsl5;
    RelativeLayout relativeNumber;

    String provider;

    /**
     * In onCreate, mobno holds each number while its button label is set. The click handlers
     * declare their own local mobno, so this field keeps whatever Mobile4 held at startup. smstxt
     * is rebuilt on every click just before it is sent.
     */
    String mobno,smstxt;

    /**
     * Created in onCreate before any listener is attached, so every handler can use it without a
     * null check.
     */
    AppLocationService appLocationService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The theme must supply an action bar, because the returned value is used without a null
        // check.
        getSupportActionBar().setHomeButtonEnabled(true);

        // Must come before the findViewById calls below; without the layout they would return null
        // and the setText calls would throw.
        setContentView(R.layout.activity_smstohelp);

        appLocationService = new AppLocationService(
                Sendlocationbysms.this);

        btnsl1 = findViewById(R.id.buttonslnews1);
        btnsl2 = findViewById(R.id.buttonslnews2);
        btnsl3 = findViewById(R.id.buttonslnews3);
        btnsl4 = findViewById(R.id.buttonslnews4);
        btnsl5 = findViewById(R.id.buttonslnews5);
        relativeNumber = findViewById(R.id.relativeNumber);

        String name=get_data("transstate");

        mobno=get_data("Mobile1");
        // An unsaved or empty slot shows "N/A".
        if (!TextUtils.isEmpty(mobno)) {
            // The label test only asks for a non-empty value, while sending requires exactly 10
            // characters, so a stored "98765" shows "Message: 98765" yet tapping the button brings
            // up the update Snackbar.
            btnsl1.setText("Message: "+mobno);
        }else{
            btnsl1.setText("N/A");
        }

        mobno=get_data("Mobile2");
        if (!TextUtils.isEmpty(mobno)) {
            btnsl2.setText("Message: "+mobno);
        }else{
            btnsl2.setText("N/A");
        }
        mobno=get_data("Mobile3");
        if (!TextUtils.isEmpty(mobno)) {
            btnsl3.setText("Message: "+mobno);
        }else{
            btnsl3.setText("N/A");
        }

        mobno=get_data("Mobile4");
        if (!TextUtils.isEmpty(mobno)) {
            btnsl4.setText("Message: "+mobno);
        }else{
            btnsl4.setText("N/A");
        }

        // The message is always labelled GPS, even when the fix came from the network fallback.
        btnsl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup,
                        null);

                try
                {
                    // A null result means the provider gave no fix; only then is the network
                    // provider tried.
                    Location gpsLocation = appLocationService
                            .getLocation(LocationManager.GPS_PROVIDER);

                    if (gpsLocation == null) {
                        gpsLocation=appLocationService
                                .getLocation(LocationManager.NETWORK_PROVIDER);
                    }

                    // Reached with null only when both providers returned nothing, which leads to
                    // the GPS settings dialog.
                    if (gpsLocation != null) {
                        double latitude = gpsLocation.getLatitude();
                        double longitude = gpsLocation.getLongitude();
                        // The doubles are joined with Java's default formatting, so a fix at 12.5,
                        // 77.25 yields a query of "12.5,77.25" followed by the lines "Latitude:
                        // 12.5" and "Longitude: 77.25".
                        smstxt="I am In Trouble Mobile Location (GPS): http://maps.google.com/?q="+latitude+","+longitude+" \nLatitude: "+latitude+"\nLongitude: "+longitude;
                        // get_data returns "" when nothing is stored, which fails the 10-character
                        // check below, so only a stored 10-character number is texted.
                        String mobno=get_data("Mobile1");
                        // The test counts characters, not digits: "0123456789" passes, while
                        // "+910123456789" (13 characters) or a number with spaces fails and gets
                        // the Snackbar.
                        if(mobno.length()==10)
                        {
                            sendSMSMessage(mobno,smstxt);
                        }else{
                            Snackbar.make(findViewById(android.R.id.content), "Please Update your Number First", Snackbar.LENGTH_LONG)
                                    .setAction("Update", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The Update action opens addcontacts; labels here are
                                            // not refreshed on return, since onResume does nothing
                                            // extra.
                                            startActivity(new Intent(Sendlocationbysms.this,addcontacts.class));
                                        }
                                    }).show();
                        }
                    } else
                    {
                        showSettingsAlert("GPS");
                    }


                } catch (Exception e) {
                    // Any exception from the location lookup or sending is shown as raw text,
                    // not rethrown.
                    Toast.makeText(getApplicationContext(), e.toString(),
                            Toast.LENGTH_LONG).show();
                }
            }

        });




        // Same flow as the first button, but for the Mobile2 slot.
        btnsl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup,
                        null);
                try
                {
                    Location gpsLocation = appLocationService
                            .getLocation(LocationManager.GPS_PROVIDER);

                    if (gpsLocation == null) {
                        gpsLocation=appLocationService
                                .getLocation(LocationManager.NETWORK_PROVIDER);
                    }
                    if (gpsLocation != null) {
                        double latitude = gpsLocation.getLatitude();
                        double longitude = gpsLocation.getLongitude();
                        smstxt="I am In Trouble Mobile Location (GPS): http://maps.google.com/?q="+latitude+","+longitude+" \nLatitude: "+latitude+"\nLongitude: "+longitude;
                        String mobno=get_data("Mobile2");
                        if(mobno.length()==10)
                        {
                            sendSMSMessage(mobno,smstxt);
                        }else{
                            Snackbar.make(findViewById(android.R.id.content), "Please Update your Number First", Snackbar.LENGTH_LONG)
                                    .setAction("Update", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            startActivity(new Intent(Sendlocationbysms.this,addcontacts.class));
                                        }
                                    }).show();
                        }
                    } else
                    {
                        showSettingsAlert("GPS");
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.toString(),
                            Toast.LENGTH_LONG).show();
                }
            }

        });



        // Same flow, for the Mobile3 slot.
        btnsl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup,
                        null);
                try
                {
                    Location gpsLocation = appLocationService
                            .getLocation(LocationManager.GPS_PROVIDER);

                    if (gpsLocation == null) {
                        gpsLocation=appLocationService
                                .getLocation(LocationManager.NETWORK_PROVIDER);
                    }
                    if (gpsLocation != null) {
                        double latitude = gpsLocation.getLatitude();
                        double longitude = gpsLocation.getLongitude();
                        smstxt="I am In Trouble Mobile Location (GPS): http://maps.google.com/?q="+latitude+","+longitude+" \nLatitude: "+latitude+"\nLongitude: "+longitude;
                        String mobno=get_data("Mobile3");
                        if(mobno.length()==10)
                        {
                            sendSMSMessage(mobno,smstxt);
                        }else{
                            Snackbar.make(findViewById(android.R.id.content), "Please Update your Number First", Snackbar.LENGTH_LONG)
                                    .setAction("Update", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            startActivity(new Intent(Sendlocationbysms.this,addcontacts.class));
                                        }
                                    }).show();
                        }
                    } else
                    {
                        showSettingsAlert("GPS");
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.toString(),
                            Toast.LENGTH_LONG).show();
                }
            }

        });



        // Same flow, for the Mobile4 slot.
        btnsl4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup,
                        null);
                try
                {
                    Location gpsLocation = appLocationService
                            .getLocation(LocationManager.GPS_PROVIDER);

                    if (gpsLocation == null) {
                        gpsLocation=appLocationService
                                .getLocation(LocationManager.NETWORK_PROVIDER);
                    }
                    if (gpsLocation != null) {
                        double latitude = gpsLocation.getLatitude();
                        double longitude = gpsLocation.getLongitude();
                        smstxt="I am In Trouble Mobile Location (GPS): http://maps.google.com/?q="+latitude+","+longitude+" \nLatitude: "+latitude+"\nLongitude: "+longitude;
                        String mobno=get_data("Mobile4");
                        if(mobno.length()==10)
                        {
                            sendSMSMessage(mobno,smstxt);
                        }else{
                            Snackbar.make(findViewById(android.R.id.content), "Please Update your Number First", Snackbar.LENGTH_LONG)
                                    .setAction("Update", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            startActivity(new Intent(Sendlocationbysms.this,addcontacts.class));
                                        }
                                    }).show();
                        }
                    } else
                    {
                        showSettingsAlert("GPS");
                    }
                }
                catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.toString(),
                            Toast.LENGTH_LONG).show();
                }
            }

        });



        // Unlike the single-slot buttons there is no fallback: GPS and network are queried
        // independently inside one try block, and no Snackbar asks for a missing number.
        btnsl5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup,
                        null);
                try
                {
                    Location gpsLocation = appLocationService
                            .getLocation(LocationManager.GPS_PROVIDER);
                    // When GPS returns null, the GPS dialog is shown and the code still goes on to
                    // the network query, so with neither fix both dialogs are opened.
                    if (gpsLocation != null) {
                        double latitude = gpsLocation.getLatitude();
                        double longitude = gpsLocation.getLongitude();
                        smstxt="I am In Trouble Mobile Location (GPS): http://maps.google.com/?q="+latitude+","+longitude+" \nLatitude: "+latitude+"\nLongitude: "+longitude;
                        // The GPS fix goes to every slot, and an invalid number is skipped
                        // silently with no Snackbar.
                        for (String slot : new String[]{"Mobile1", "Mobile2", "Mobile3", "Mobile4"})
                        {
                            // This local mobno hides the field of the same name.
                            String mobno=get_data(slot);
                            if(mobno.length()==10)
                            {
                                sendSMSMessage(mobno,smstxt);
                            }
                        }
                    } else
                    {
                        showSettingsAlert("GPS");
                    }

                    // When both fixes exist, each slot receives two texts, one labelled GPS and one
                    // labelled Network.
                    Location nwLocation = appLocationService
                            .getLocation(LocationManager.NETWORK_PROVIDER);
                    // Handled independently of the GPS result, so with only a network fix each
                    // valid slot gets one Network text after the GPS dialog.
                    if (nwLocation != null) {
                        double latitude2 = nwLocation.getLatitude();
                        double longitude2 = nwLocation.getLongitude();
                        // The network fix goes to every slot whose stored value is exactly 10
                        // characters. Unsaved slots read as "" and fail that check.
                        smstxt="I am In Trouble Mobile Location (Network): http://maps.google.com/?q="+latitude2+","+longitude2+" \nLatitude: "+latitude2+"\nLongitude: "+longitude2;
                        String mobno=get_data("Mobile1");
                        if(mobno.length()==10)
                        {
                            sendSMSMessage(mobno,smstxt);
                        }
                        mobno=get_data("Mobile2");
                        if(mobno.length()==10)
                        {
                            sendSMSMessage(mobno,smstxt);
                        }
                        mobno=get_data("Mobile3");
                        if(mobno.length()==10)
                        {
                            sendSMSMessage(mobno,smstxt);
                        }
                        mobno=get_data("Mobile4");
                        if(mobno.length()==10)
                        {
                            sendSMSMessage(mobno,smstxt);
                        }

                    } else
                    {
                        // Shown even when the GPS texts above already went out.
                        showSettingsAlert("NETWORK");
                    }
                }
                catch (Exception e) {
                    // One exception ends the whole click, so a failure during the GPS loop also
                    // skips every network text.
                    Toast.makeText(getApplicationContext(), e.toString(),
                            Toast.LENGTH_LONG).show();
                }
            }

        });


    }


    /**
     * Only "GPS" and "NETWORK" are passed in, and the same word fills both the title and the
     * message. The dialog does not return a choice to the caller, so the click that opened it
     * sends nothing more.
     */
    public void showSettingsAlert(String provider) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Sendlocationbysms.this);

        alertDialog.setTitle(provider + " SETTINGS");

        alertDialog
                .setMessage(provider + " is not enabled! Want to go to settings menu?");

        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location source settings screen; nothing here resends
                        // once the user comes back, so the button must be tapped again.
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; no text is sent for this tap.
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }





    /**
     * Sends one text, in parts when it is longer than one SMS, with no sent or delivery
     * PendingIntents. "SMS SENT!" therefore means only that sending did not throw, not that the
     * message was delivered.
     */
    protected void sendSMSMessage(String number, String message) {
        // Logs an empty message under this tag, marking only that a send was attempted.
        Log.i("Send SMS", "");

        // Only the boolean from Sms decides which Snackbar appears. The all-contacts button can
        // call this up to eight times in one tap, each call showing its own Snackbar.
        if (Sms.sendSMSMessage(this, number, message))
        {
            Snackbar.make(findViewById(android.R.id.content), "SMS SENT!", Snackbar.LENGTH_LONG)
                    .setAction("Update", null).show();

        }
        else
        {
            // Callers get no signal; the user sees that this text did not go out.
            Snackbar.make(findViewById(android.R.id.content), "SMS NOT SENT!", Snackbar.LENGTH_LONG).show();
        }
    }






    // Falls back to "" when no value is stored
    private String get_data(String key) {
        // All four slots live in the private "contact" preferences file, read fresh on every call.
        SharedPreferences prefs = getSharedPreferences("contact",
                MODE_PRIVATE);
        // If a key holds a non-String value, getString throws ClassCastException. Inside a click
        // handler that reaches the catch and its toast, but in onCreate nothing catches it.
        return prefs.getString(key, "");
    }

    @Override
    protected void onResume() {
        // Does nothing beyond the superclass, so the button labels keep the values read in
        // onCreate.
        super.onResume();
    }



}
