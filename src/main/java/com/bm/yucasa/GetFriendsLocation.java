/*
 * Shows the user's friends as photo markers on a hybrid map and keeps their positions current.
 * Startup runs checkGpsOn, which either asks for GPS to be turned on or requests the map.
 * onMapReady then loads every friend once through processResponse with tag get_friends_loc, which
 * draws one marker per friend and sends each friend a tracking notice. The first notice reply
 * starts the refresh cycle: update_FriendsLocation fetches on a new thread, processResponse
 * redraws all markers on the UI thread, and the last updateMap call schedules the next fetch 10000
 * ms later. onStop ends the cycle and sends stop notices, and onRestart starts the cycle again.
 */
package com.bm.yucasa;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bm.yucasa.Utils.IWebService;
import com.bm.yucasa.Utils.ProgressDialog;
import com.bm.yucasa.Utils.SharedPref;
import com.bm.yucasa.Utils.WebService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsLocation extends AppCompatActivity implements IWebService, OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMyLocationClickListener {

    /**
     * The user's own photo for the my-location marker. It keeps its last value, initially empty,
     * when the stored photo is a placeholder.
     */
    String img = "";
    private GoogleMap mGoogleMap;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LatLng myCurrentLocation;
    private JSONObject object;
    private LocationCallback mLocationCallback;
    private LocationRequest locationRequest;
    private LocationManager locationManagers;
    private LocationListener locationListener;
    private AppCompatTextView tvCurrentLocation;
    int num = 0;
    private BitmapDescriptor myMarker;
    private Handler handler;
    private LocationManager locationManager;
    /**
     * Holds only the most recently added friend marker; mGoogleMap.clear() removes it along with
     * all the others.
     */
    private Marker markerFriend;
    AppLocationService appLocationService;
    Location gpsLocation;
    private Thread refreshThread;
    /**
     * The locations array from the first load, which refresh replies never replace. Non-null means
     * friends are loaded: processErrorResponse and onRestart then restart the cycle, and onStop
     * walks its entries to send stop notices.
     */
    private JSONArray jsonArrayglobal;

    private Location lastLocation;


    /**
     * Counts send_notification replies. While it is 0 the first load sends tracking notices. The
     * reply that makes it 1 starts the refresh cycle, and later replies only raise it.
     */
    private int screen = 0;
    Fragment mapViewPostGoogle;


    /***** Variables for Getting Friends Location *******/
    private HashMap<String, ArrayList<String>> hashMaps = new HashMap<>();
    /**
     * latitudes, longitudes, names and photos are parallel string lists rebuilt for each refresh
     * reply. Index i in all four describes the same friend, in server order.
     */
    private ArrayList<String> latitudes = new ArrayList<>();
    private ArrayList<String> longitudes = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> photos = new ArrayList<>();
    private ArrayList<ArrayList<String>> all = new ArrayList<>();
    /**
     * Friend icons in creation order: one per friend from the first load, then one more whenever a
     * refresh has more friends than icons. A cached icon is never redrawn, so a changed photo or
     * name does not show after the first load.
     */
    private ArrayList<Bitmap> bitmapOfFriend = new ArrayList<>();

    /**
     * Photo and name of the last friend in the first load, read by the location callback in
     * checkOwnLocation for its marker.
     */
    private String lastFriendPhoto, lastFriendName;
    /**
     * Set in onStop and checked before each scheduled refresh, so the cycle ends; onRestart
     * clears it.
     */
    private boolean stopCalled = false;

    private TextView minimizeBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_friends_location);
        minimizeBtn = findViewById(R.id.minimizeBtn);
        handler = new Handler();
        // Dismissed in initMap once the first friend is drawn, in checkGpsOn when GPS is off, or
        // when the call fails.
        ProgressDialog.showProgressDialog(GetFriendsLocation.this);
        appLocationService = new AppLocationService(GetFriendsLocation.this);
        // The map, and with it the first friend load, is requested here when GPS is on, or from
        // onActivityResult after the user turns GPS on.
        checkGpsOn();
    }

    /**
     * Puts the user's last known position on the map at zoom 4 with their own photo and name. It
     * also builds a request for updates every 5000 ms (fastest 1000 ms) and a callback that
     * follows each new fix at zoom 15, and keeps both in fields.
     */
    private void checkOwnLocation() {
        try {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(GetFriendsLocation.this);
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(GetFriendsLocation.this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // getLastLocation yields null when the device has no cached fix, and then
                    // nothing is drawn.
                    if (location != null) {
                        myCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        Log.d("LATITUDE===>", "" + location.getLatitude());
                        Log.d("LONGITUDE===>", "" + location.getLongitude());
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 4.0f);
                        mGoogleMap.animateCamera(cameraUpdate);
                        // The own marker passes an empty type, so its icon is not added to
                        // bitmapOfFriend.
                        mGoogleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(GetFriendsLocation.this, get_data("photo"), get_data("name"), ""))))
                                .setTitle(get_data("name"));
                    }
                }
            });
            locationRequest = LocationRequest.create();
            locationRequest.setInterval(5000);
            locationRequest.setFastestInterval(1000);

            // An empty current-location text asks for high accuracy; once the text holds anything,
            // balanced power accuracy is used.
            if (tvCurrentLocation.getText().toString().equals(""))
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            else locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    for (Location location : locationResult.getLocations()) {
                    }
                    // Only the newest fix in the batch is used.
                    Log.d("LATITUDE===>", "" + locationResult.getLastLocation().getLatitude());
                    Log.d("LONGITUDE===>", "" + locationResult.getLastLocation().getLongitude());
                    LatLng latLng = new LatLng(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                    mGoogleMap.animateCamera(cameraUpdate);

                    // Clearing first leaves exactly one marker: the new fix, drawn with the photo
                    // and name of the last friend from the first load.
                    mGoogleMap.clear();
                    MarkerOptions markerOptionsOther = new MarkerOptions().position(latLng);
                    mGoogleMap.addMarker(markerOptionsOther.icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(GetFriendsLocation.this, lastFriendPhoto, lastFriendName, "")))).setTitle(lastFriendName);
                }
            };
        } catch (SecurityException e) {
            // getLastLocation throws SecurityException without a location permission. This and any
            // other failure are only logged, and the fields assigned after the failing call stay
            // unset.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs WebService.makeWebServiceCall on a new thread, so processResponse for the
     * update_friends_loc tag may run off the main thread. That is why its drawing is posted with
     * runOnUiThread. The endpoint ends with the user's own number, read from the mymob key.
     */
    private void update_FriendsLocation() {
        // Call server to get friends location
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        Thread th = new Thread(() -> WebService.makeWebServiceCall(GetFriendsLocation.this, "https://api.locator.example/api/get-friend-locations/" + get_data("mymob"), headers, params, "update_friends_loc"));
        th.start();
    }

    /**
     * Only the GPS provider is checked, so network location alone counts as off. With GPS off the
     * dialog is dismissed here, because no friend load runs until the settings dialog succeeds.
     */
    private void checkGpsOn() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            displayLocationSettingsRequest(GetFriendsLocation.this);
            ProgressDialog.dismissProgressDialog();
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            try {
                checkCurrentLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The map comes back asynchronously: onMapReady runs once the layout's map fragment is ready.
     */
    private void checkCurrentLocation() {
        ((MapFragment) getFragmentManager().findFragmentById(R.id.mapViewPostGoogle)).getMapAsync(this);
    }

    /**
     * Asks Play services whether a high-accuracy request (10000 ms, fastest 5000 ms) can be met.
     * When settings must change, the system dialog starts with request code 1232, which
     * onActivityResult matches before requesting the map. SUCCESS and SETTINGS_CHANGE_UNAVAILABLE
     * only log, so in those cases no map is requested.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // The client serves only this one check, so it disconnects as soon as the result
                // arrives.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("TAG1", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("TAG2", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(GetFriendsLocation.this, 1232);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("TAG3", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("Tag4", "Location settings are inadequate, and cannot be " + "fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    // Only for the first time: get all friends' locations and mark them on the map
    private void getFriendsLocation() {
        // Shown again because checkGpsOn may already have dismissed the first dialog. initMap, or
        // an error reply, dismisses this one.
        ProgressDialog.showProgressDialog(GetFriendsLocation.this);
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        // Runs on the calling thread, the main thread when reached from onMapReady, unlike
        // update_FriendsLocation. The reply is tagged get_friends_loc.
        WebService.makeWebServiceCall(GetFriendsLocation.this, "https://api.locator.example/api/get-friend-locations/" + get_data("mymob"), headers, params, "get_friends_loc");
    }


    /**
     * Adds one friend marker during the first load. The icon is built with type friend, so its
     * bitmap is appended to bitmapOfFriend in response order, and the refresh path relies on that
     * order.
     */
    private void initMap(double latitude, double longitude, String photoUrl, String name) {
        Log.d("MAO CALLLED", "AMPPPP");
        LatLng latLngOther = new LatLng(latitude, longitude);
        MarkerOptions markerOptionsOther = new MarkerOptions().position(latLngOther).title(name).icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(GetFriendsLocation.this, photoUrl, name, "friend")));
        ProgressDialog.dismissProgressDialog();
        markerFriend = mGoogleMap.addMarker(markerOptionsOther);
    }


    /**
     * Adds one refreshed friend marker from a prebuilt icon; photoUrl is not read. Called from the
     * refresh handler, it is already on the UI thread, so runOnUiThread runs the block at once.
     * Example: 3 friends give size 3, and only index 2 reaches scheduleRefresh, so each reply
     * schedules one refresh.
     */
    private void updateMap(double latitude, double longitude, String photoUrl, String name, Bitmap bitmapOfFrnd, int size, int index) {
        final LatLng latLngOther = new LatLng(latitude, longitude);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myMarker = BitmapDescriptorFactory.fromBitmap(bitmapOfFrnd);
                final MarkerOptions markerOptionsOther = new MarkerOptions().position(latLngOther).icon(myMarker).title(name);
                markerFriend = mGoogleMap.addMarker(markerOptionsOther);
                // Shown once per friend on every refresh.
                Toast.makeText(GetFriendsLocation.this, "Refrshed", Toast.LENGTH_SHORT).show();
            }
        });
        // After the last friend, schedule the next refresh
        if ((size - 1) == index) scheduleRefresh();
    }

    /**
     * Asks for the friends' locations again 10000 ms from now, unless onStop has been called.
     */
    private void scheduleRefresh() {
        // handler is bound to the main thread. A refresh still pending is replaced, so only
        // one cycle runs, and onStop can cancel it.
        handler.removeMessages(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the delay ends, not when posting, so a stop that comes between the
                // two also ends the cycle.
                if (!stopCalled)
                    update_FriendsLocation();
                else {
                    try {
                        Thread.sleep(0);
                    } catch (Exception e) {

                    }
                }
            }
        }, 10000);
    }

    /**
     * Reads a value the app stored in shared preferences; used here for the mymob, name and photo
     * keys.
     */
    private String get_data(String key) {
        return SharedPref.getValueFromSharedPreference(GetFriendsLocation.this, key);
    }

    // Handling Web Service Responses for friends' locations and notifications
    @Override
    public void processResponse(String message, int requestCode, String tag) {
        // First load. The expected shape is {"locations": [[{photo, name, lat, lng, mob}], ...]},
        // and only the first object of each inner array is read.
        if (tag.equals("get_friends_loc")) {
            ProgressDialog.dismissProgressDialog();
            try {
                // A malformed reply or a missing key throws JSONException, which ends the loop and
                // is only logged; markers already added stay on the map.
                object = new JSONObject(message);
                JSONArray jsonArray = object.getJSONArray("locations");
                // Set before the loop, so a failure part way through still counts as loaded.
                jsonArrayglobal = jsonArray;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray jsonArray1 = jsonArray.getJSONArray(i);
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

                    lastFriendPhoto = jsonObject1.getString("photo");
                    lastFriendName = jsonObject1.getString("name");
                    try {
                        // lat and lng arrive as strings. A non-number, or any failure while
                        // drawing, closes this screen and starts it again with the same intent,
                        // which repeats the GPS check and the load.
                        initMap(Double.valueOf(jsonObject1.getString("lat")),
                                Double.valueOf(jsonObject1.getString("lng")), lastFriendPhoto,
                                lastFriendName);
                    } catch (Exception e) {
                        Toast.makeText(GetFriendsLocation.this, "Refreshing...", Toast.LENGTH_SHORT).show();
                        finish();
                        startActivity(getIntent());
                    }


                    // Tracking notices go out only while no send_notification reply has arrived
                    // yet; each one is addressed to the friend's mob.
                    if (screen == 0) {
                        Log.d("ENTERR", jsonObject1.getString("mob"));
                        // Notify friend here
                        String message1 = SharedPref.getValueFromSharedPreference(GetFriendsLocation.this, "mymob") + " is tacking your location";
                        notifyFriends(jsonObject1.getString("mob"), message1);
                    } else Log.d("NOTENTER", "NOT");

                }

                // With an empty list no notice is sent, so the refresh cycle never starts, and the
                // screen closes after the toast.
                if (jsonArray.length() == 0) {
                    Toast.makeText(GetFriendsLocation.this, getResources().getString(R.string.noFriendAdded), Toast.LENGTH_LONG).show();
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tag.equals("update_friends_loc")) {
            // Update locations of all friends
            // New lists on every refresh, so entries from the previous cycle never mix with this
            // one.
            latitudes = new ArrayList<>();
            longitudes = new ArrayList<>();
            photos = new ArrayList<>();
            names = new ArrayList<>();

            try {
                Thread.sleep(0);
            } catch (Exception e) {

            }
            // Parsing and drawing happen on the UI thread, because the map may only be touched
            // there and this reply can arrive on the update thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        JSONArray jsonArray = jsonObject.getJSONArray("locations");

                        Log.d("JSON_LENGTH ", jsonArray.length() + "");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray jsonArray1 = jsonArray.getJSONArray(i);
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

                            String photo = jsonObject1.getString("photo");
                            latitudes.add(jsonObject1.getString("lat"));
                            longitudes.add(jsonObject1.getString("lng"));
                            photos.add(photo);
                            names.add(jsonObject1.getString("name"));
                        }


                        // Removes every old marker before the new ones are added.
                        mGoogleMap.clear();
                        // Friends are matched to icons by position, not by name or mob. A friend
                        // past the icons built so far gets a new one.
                        for (int i = 0; i < latitudes.size(); i++) {
                            // Example: after a first load of 2 friends, a reply with 3 reuses
                            // icons 0 and 1 and builds icon 2, which createCustomMarker appends,
                            // so the next refresh reuses all three.
                            updateMap(Double.valueOf(latitudes.get(i)),
                                    Double.valueOf(longitudes.get(i)), photos.get(i), names.get(i),
                                    i < bitmapOfFriend.size() ? bitmapOfFriend.get(i) : createCustomMarker(GetFriendsLocation.this, photos.get(i), names.get(i), "friend"),
                                    latitudes.size(), i);
                        }

                        // An empty refresh reply makes no updateMap call, so no refresh is
                        // scheduled, and the screen closes.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(GetFriendsLocation.this, "No Friends Added Yet.", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (tag.equals("send_notification")) {
            // The first reply starts the refresh cycle; later ones, including replies to the
            // notices sent from onStop, do not start another.
            screen = screen + 1;
            if (screen == 1) update_FriendsLocation();
        }
    }

    /**
     * Sends one notice to friend mob, with the sender's number, the target and the message text as
     * path segments. The reply comes back tagged send_notification and drives the screen counter.
     */
    private void notifyFriends(String mob, String message) {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        WebService.makeWebServiceCall(GetFriendsLocation.this, "https://api.locator.example/api/send_notification_tracking/"
                + SharedPref.getValueFromSharedPreference(GetFriendsLocation.this, "mymob") + "/"
                + mob + "/" + message, headers, params, "send_notification");
    }


    /**
     * Shows the error. Once the friends are loaded, the next refresh is scheduled 10000 ms later,
     * as after a drawn update.
     */
    @Override
    public void processErrorResponse(final String message, int requestCode) {
        ProgressDialog.dismissProgressDialog();
        Toast.makeText(GetFriendsLocation.this, message, Toast.LENGTH_SHORT).show();
        // A failed first load schedules nothing, so only the toast remains.
        if (jsonArrayglobal != null) scheduleRefresh();
    }

    /**
     * Renders the marker layout into a bitmap. photoUrl goes to downloadfile and label becomes the
     * marker's text. A "friend" type also appends the bitmap to bitmapOfFriend.
     */
    public Bitmap createCustomMarker(Context context, String photoUrl, String label, String type) {

        // Inflated without a parent, so layout params are set by hand before measuring.
        @SuppressLint("InflateParams") View marker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout, null);

        CircleImageView markerImage = marker.findViewById(R.id.user_dp);
        // Blocks until the photo is fetched or the fetch fails.
        downloadfile(photoUrl, markerImage);
        ((TextView) marker.findViewById(R.id.name)).setText(label);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();
        // The bitmap takes the measured size, so it can only be created after measure and layout;
        // ARGB_8888 keeps the alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);
        // Only the friend type is cached, in call order; own-location markers pass an empty type.
        if (type.equals("friend"))
            bitmapOfFriend.add(bitmap);
        return bitmap;
    }

    /**
     * Fetches photoUrl synchronously and sets the decoded image on markerImage. It always returns
     * null, and on any failure the view keeps the image the layout gave it.
     */
    public Void downloadfile(String photoUrl, ImageView markerImage) {
        // Above API 21 this lets every operation through StrictMode for the current thread, so
        // network access on the main thread does not throw NetworkOnMainThreadException. The
        // policy stays in place for that thread afterwards.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        URL url = null;
        // An empty or malformed photoUrl, such as the N/A placeholder, leaves url null, so nothing
        // is fetched.
        try {
            url = new URL(photoUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            if (url != null && !url.equals("")) {
                HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
                ucon.setDoInput(true);
                ucon.connect();
                int lengthOfFile = ucon.getContentLength();
                // Decoding happens only when the server reports a positive length; -1 for an
                // unknown length leaves the image unset.
                if (lengthOfFile > 0) {
                    InputStream inputStream = ucon.getInputStream();
                    Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                    markerImage.setImageBitmap(bmp);
                    inputStream.close();
                }
                ucon.disconnect();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Opens the system screen for letting this app draw over other apps, with request code 1,
     * which onActivityResult does not act on.
     */
    private void askPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1);
    }


    @Override
    protected void onStop() {
        super.onStop();
        stopCalled = true;
        // refreshThread may be null here. Any exception is ignored.
        try {
            handler.removeMessages(0);
        } catch (Exception e) {

        }
        try {
            refreshThread.interrupt();
        } catch (Exception e) {

        }
        int i = 0;
        try {
            // Tell every tracked friend that tracking has stopped
            while (jsonArrayglobal != null && i < jsonArrayglobal.length()) {
                JSONArray jsonArray1 = jsonArrayglobal.getJSONArray(i);
                JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

                String message1 = SharedPref.getValueFromSharedPreference(GetFriendsLocation.this, "mymob") + " has stopped";
                notifyFriends(jsonObject1.getString("mob"), message1);
                i++;
            }
            Thread.sleep(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onStop();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Back on screen: the refresh cycle that onStop ended starts again.
        stopCalled = false;
        // Fetches at once rather than waiting 10000 ms; before friends are loaded, nothing runs
        // here.
        if (jsonArrayglobal != null) update_FriendsLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GPS was turned on in the settings dialog, so the map can be requested now.
        if (requestCode == 1232 && resultCode == RESULT_OK) checkCurrentLocation();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Every later map call depends on mGoogleMap being set here, and the friend load starts
        // only at the end of this method.
        mGoogleMap = googleMap;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        }

        // setMyLocationEnabled throws SecurityException when neither location permission is
        // granted.
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.setOnMyLocationButtonClickListener(this);
        mGoogleMap.setOnMyLocationClickListener(this);

        // A fixed starting view at zoom 4; adding friend markers does not move the camera.
        LatLng latLng = new LatLng(28.6448, 77.216721);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 4.0f);
        mGoogleMap.animateCamera(cameraUpdate);

        mGoogleMap.setMaxZoomPreference(100);
        mGoogleMap.setMinZoomPreference(0);

        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        getFriendsLocation();

    }


    /**
     * Tapping the blue location dot adds another own marker there with the user's name. Markers
     * from earlier taps stay until the next refresh clears the map.
     */
    @Override
    public void onMyLocationClick(@NonNull Location location) {
        Log.d("LOCA", "CAME");
        // Placeholder values (empty, null, N/A, ND) leave img unchanged, so the marker gets the
        // previous photo or the initial empty value.
        if (get_data("photo").equals("")
                || get_data("photo").equals("null")
                || get_data("photo") == null || get_data("photo").equals("N/A") || get_data("photo").equals("ND")) {


        } else {
            img = get_data("photo");
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        mGoogleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(GetFriendsLocation.this, img, get_data("name"), ""))))
                .setTitle(get_data("name"));
    }

    /**
     * Returning false lets the map's default behaviour, centring on the user, go ahead.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }
}
