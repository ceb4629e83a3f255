/*
 * Reads "name" and "photo" from SharedPref for the header. It fills one RecyclerView from the
 * parallel arrays MENU_LABELS and MENU_ICONS, where a click at position i opens SCREENS[i]. It
 * rebuilds a second list from PERMISSIONS and PERMISSION_LABELS in onResume and after each
 * permission result. Switching a row on requests that single permission, and the redraw after the
 * result shows the real grant state.
 */
package com.bm.yucasa;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.revolution.yucasa.rev.ChooseLanguage;
import com.bm.yucasa.Utils.SharedPref;
import com.bm.yucasa.adapter.AdapterPermission;
import com.bm.yucasa.adapter.AdapterSideMenu;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The home screen: the user's photo and name, a switch for each permission the app needs, and a
 * menu row for every screen.
 */
public class MainActivity extends AppCompatActivity implements AdapterSideMenu.OnMenuItemClick,
        AdapterPermission.OnClickListener {

    /**
     * Parallel to PERMISSION_LABELS: index i is both the row label and the permission onClick
     * requests, so both arrays must keep the same length and order.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS};
    private static final int[] PERMISSION_LABELS = {R.string.permCall, R.string.permSms,
            R.string.permLocation, R.string.permContacts};

    /**
     * SCREENS, MENU_LABELS and MENU_ICONS are parallel, 19 entries each; a new screen needs an
     * entry at the same index in all three.
     */
    private static final Class<?>[] SCREENS = {Calltohelp.class, Sendlocationbysms.class,
            sendmylocationgps.class, addcontacts.class, FetchFriendLocation.class, FriendRequest.class,
            Connections.class, GetFriendsLocation.class, CrimeHistory.class, ChangePassword.class,
            PaymentHistoryActivity.class, ChooseLanguage.class, Feedbackform.class, Faq.class,
            HowToUse.class, Information.class, DownloadYucasa.class, InviteFriends.class, Comingsoon.class};
    private static final int[] MENU_LABELS = {R.string.callToHelp, R.string.smsLocation,
            R.string.myLocation, R.string.updateContacts, R.string.findFriends, R.string.friendRequests,
            R.string.connections, R.string.trackFriends, R.string.history, R.string.changePassword,
            R.string.paymentHistory, R.string.changeLang, R.string.feedbackForm, R.string.faq,
            R.string.howToUse, R.string.information, R.string.downloadApp, R.string.inviteFriends,
            R.string.comingSoon};
    private static final int[] MENU_ICONS = {R.drawable.ic_menu_call, R.drawable.ic_menu_sms,
            R.drawable.ic_menu_location, R.drawable.ic_menu_contacts, R.drawable.ic_menu_findfriends,
            R.drawable.ic_menu_requests, R.drawable.ic_menu_connections, R.drawable.ic_menu_track,
            R.drawable.ic_menu_history, R.drawable.ic_menu_password, R.drawable.ic_menu_payments,
            R.drawable.ic_menu_language, R.drawable.ic_menu_feedback, R.drawable.ic_menu_faq,
            R.drawable.ic_menu_howtouse, R.drawable.ic_menu_information, R.drawable.ic_menu_download,
            R.drawable.ic_menu_invite, R.drawable.ic_menu_comingsoon};
    /**
     * Not checked in onRequestPermissionsResult, where any result triggers a redraw.
     */
    private static final int PERMISSION_REQUEST = 200;

    private RecyclerView rvPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ((TextView) findViewById(R.id.userName)).setText(SharedPref.getValueFromSharedPreference(this, "name"));
        ImageView photo = findViewById(R.id.userPhoto);
        String photoPath = SharedPref.getValueFromSharedPreference(this, "photo");
        // SharedPref returns "" when no photo is stored; the view then keeps its layout image and
        // Glide is not called.
        if (!photoPath.isEmpty()) {
            Glide.with(this).load("https://api.friendfinder.example/" + photoPath).placeholder(R.drawable.noimage).into(photo);
        }
        // The click opens FullScreen with whatever was stored, including "".
        photo.setOnClickListener(v -> startActivity(new Intent(this, FullScreen.class).putExtra("img", photoPath)));

        ArrayList<String> menu = new ArrayList<>();
        ArrayList<Integer> icons = new ArrayList<>();
        // Indexes MENU_ICONS with the labels' index, which relies on the two arrays having the
        // same length.
        for (int i = 0; i < MENU_LABELS.length; i++) {
            menu.add(getString(MENU_LABELS[i]));
            icons.add(MENU_ICONS[i]);
        }
        RecyclerView rvMenu = findViewById(R.id.rvMenu);
        rvMenu.setLayoutManager(new LinearLayoutManager(this));
        rvMenu.setNestedScrollingEnabled(false);
        rvMenu.setAdapter(new AdapterSideMenu(menu, icons, this));

        // No adapter is set here; onResume, which runs after onCreate, calls showPermissions to
        // set it.
        rvPermission = findViewById(R.id.rvPermission);
        rvPermission.setLayoutManager(new LinearLayoutManager(this));
        rvPermission.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so a grant changed in system settings shows on return.
        showPermissions();
    }

    /** Status "1" for a granted permission, "0" for one that is not. */
    private void showPermissions() {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> status = new ArrayList<>();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            labels.add(getString(PERMISSION_LABELS[i]));
            status.add(isGranted(PERMISSIONS[i]) ? "1" : "0");
        }
        // A fresh adapter replaces the old one rather than updating it.
        rvPermission.setAdapter(new AdapterPermission(labels, status, this));
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onClick(int position, boolean isChecked) {
        // Switching a row off, a permission that is already granted, and a negative position all
        // do nothing.
        if (isChecked && position >= 0 && !isGranted(PERMISSIONS[position])) {
            ActivityCompat.requestPermissions(this, new String[]{PERMISSIONS[position]}, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Redraws whatever the outcome, so a denied request turns its switch back off.
        showPermissions();
    }

    @Override
    public void onMenuClick(int position, String menu) {
        Intent intent = new Intent(this, SCREENS[position]);
        // Only ChooseLanguage gets the "main" extra.
        if (SCREENS[position] == ChooseLanguage.class) {
            intent.putExtra("main", "main");
        }
        startActivity(intent);
    }
}
