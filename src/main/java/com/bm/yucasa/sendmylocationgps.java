/*
 * Shows the device's position on a Google Map with the street address of the latest fix, and has
 * two buttons that show a single GPS or network location from AppLocationService in a toast.
 * onCreate builds the fused-location client, the LocationRequest and the LocationCallback.
 * onResume then starts updates and onPause stops them with that same callback, so these depend on
 * onCreate having set those fields. Each update reverse-geocodes into tvCurrentLocation and, once
 * onMapReady has stored mMap, moves the camera and redraws the marker. If neither fine nor coarse
 * location permission is granted, no updates are requested and the my-location layer stays off.
 */
package com.bm.yucasa;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class sendmylocationgps extends AppCompatActivity implements OnMapReadyCallback {
    Button btnsl1, btnsl2, btnsl3, btnsl4, btnsl5;

    private AppCompatTextView tvCurrentLocation;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private Location lastLocation;
    private Marker marker;
    private LocationRequest locationRequest;
    private LocationCallback mLocationCallback;
    /**
     * Null until onMapReady runs, which is why each location callback checks it before moving the
     * camera.
     */
    private GoogleMap mMap;

    /**
     * Used only by the two location buttons, not by the map updates.
     */
    AppLocationService appLocationService;
    Button btnGPSShowLocation, btnNWShowLocation;
    private LocationManager locationManager;
    String provider;
    TextView txtLat;

    @Override
    protected void onResume() {
        super.onResume();
        startLocationUpdates();
    }

    @Override
    protected void onPause() {
        stopLocationUpdates();
        super.onPause();
    }

    private void stopLocationUpdates() {
        // Uses the same callback object passed to requestLocationUpdates, which is what lets the
        // client find and remove that request.
        fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
    }

    private void startLocationUpdates() {

        // Updates are skipped only when both permissions are missing; either one is enough to
        // request them.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // no location permission granted
            return;
        } else {
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setHomeButtonEnabled(true);

        setContentView(R.layout.activity_sendmylocationgps);

        tvCurrentLocation = findViewById(R.id.tvCurrentLocation);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        appLocationService = new AppLocationService(
                sendmylocationgps.this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // onMapReady runs later, so location results that arrive first find mMap still null.
        mapFragment.getMapAsync(this);

        btnGPSShowLocation = findViewById(R.id.buttonslnew1);

        try {

            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        // Handles the single cached fix, which can arrive before or after the map
                        // is ready.
                        @Override
                        public void onSuccess(Location location) {
                            // getLastLocation returns null when no fix is cached, and in that case
                            // the camera is left where it is, as it is while the map is not ready
                            // yet. Zoom 15 shows roughly street level.
                            if (location != null && mMap != null) {

                                Log.d("LATITUDE===>", location.getLatitude() + "");
                                Log.d("LONGITUDE===>", location.getLongitude() + "");

                                double currentLatitude = location.getLatitude();
                                double currentLongitude = location.getLongitude();

                                LatLng latLng = new LatLng(currentLatitude, currentLongitude);

                                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                                mMap.animateCamera(cu);
                            }
                        }
                    });

            // Asks for a fix about every 5000 ms (5 s), but accepts them as often as every 1000 ms
            // (1 s).
            locationRequest = LocationRequest.create()
                    .setInterval(5000L)
                    .setFastestInterval(1000L);

            // The priority is chosen once, from the label's text at creation. Later changes to the
            // label by getAddress don't alter it.
            if (tvCurrentLocation.getText().toString().equals("")) {
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            } else {
                locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            }

            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {

                    for (Location location : locationResult.getLocations()) {
                    }

                    // getLastLocation on the result is the newest fix in the batch, and it is the
                    // only one used.
                    Log.d("LATITUDE===>", locationResult.getLastLocation().getLatitude() + "");
                    Log.d("LONGITUDE===>", locationResult.getLastLocation().getLongitude() + "");

                    LatLng latLng = new LatLng(locationResult.getLastLocation().getLatitude(),
                            locationResult.getLastLocation().getLongitude());

                    // Called for its effect on tvCurrentLocation; the returned string isn't used
                    // here.
                    getAddress(locationResult.getLastLocation().getLatitude(),
                            locationResult.getLastLocation().getLongitude());
                    // Until onMapReady the fix only updates the address.
                    if (mMap == null) return;

                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                    mMap.animateCamera(cu);

                    // Clearing first removes the previous marker, so only one "Your location"
                    // marker is on the map.
                    mMap.clear();
                    mMap.addMarker(new MarkerOptions().position(latLng).title("Your location"));
                }
            };

        } catch (SecurityException es) {
            es.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnGPSShowLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // A null location from the GPS provider leads to the settings alert, and any
                // exception is shown as a toast.
                Location gpsLocation = null;
                try {
                    gpsLocation = appLocationService
                            .getLocation(LocationManager.GPS_PROVIDER);
                    if (gpsLocation != null) {
                        double latitude = gpsLocation.getLatitude();
                        double longitude = gpsLocation.getLongitude();
                        String result = "Mobile Location (GPS): \nLatitude: "
                                + latitude + "\nLongitude: " + longitude;
                        Toast.makeText(getApplicationContext(), result,
                                Toast.LENGTH_LONG).show();
                    } else {
                        showSettingsAlert("GPS");
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(),
                            ex.toString(),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        btnNWShowLocation = findViewById(R.id.buttonslnew2);
        btnNWShowLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A null result from the network provider opens the settings alert with "NETWORK"
                // in its text.
                Location nwLocation = appLocationService
                        .getLocation(LocationManager.NETWORK_PROVIDER);

                if (nwLocation != null) {
                    double latitude = nwLocation.getLatitude();
                    double longitude = nwLocation.getLongitude();
                    String result = "Mobile Location (NW): \nLatitude: " + latitude
                            + "\nLongitude: " + longitude;
                    Toast.makeText(getApplicationContext(), result,
                            Toast.LENGTH_LONG).show();
                } else {
                    showSettingsAlert("NETWORK");
                }

            }
        });
    }

    /**
     * Asks the Geocoder for at most one match and writes its first address line into
     * tvCurrentLocation. It returns locality and country on two lines; StringBuilder writes a null
     * locality as the text "null". With no match the label stays as it was and the result is "".
     * An IOException is logged and also gives "". The lookup runs on the thread that calls this
     * method.
     */
    private String getAddress(double lat, double lng) {
        StringBuilder builder = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> listAddresses = geocoder.getFromLocation(lat, lng, 1);
            if (listAddresses.size() > 0) {
                Address obj = listAddresses.get(0);
                String add = obj.getLocality();
                builder.append(add).append("\n").append(obj.getCountryName());

                tvCurrentLocation.setText(obj.getAddressLine(0));
            }
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }

        return builder.toString();
    }

    /**
     * The provider name goes into the title and message, for example "GPS SETTINGS". The positive
     * button opens the system location-source settings, and the negative one only closes the
     * alert.
     */
    public void showSettingsAlert(String provider) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(
                sendmylocationgps.this);

        alertDialog.setTitle(provider + " SETTINGS");

        alertDialog
                .setMessage(provider + " is not enabled! Want to go to settings menu?");

        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        sendmylocationgps.this.startActivity(intent);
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

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Stored before the permission check, so the location callbacks can move the camera and
        // draw markers whether or not the check below passes.
        mMap = googleMap;

        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        } else {

            // Reached only with at least one location permission, which the map's my-location
            // layer needs.
            mMap.setMyLocationEnabled(true);

            if (mMap != null) {
                mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {

                    }
                });
            }
        }

    }
}
