/*
 * Builds an ACTION_SEND text intent with the inviteText string, shows it in a chooser titled
 * inviteFriends, and finishes itself right away.
 */
package com.bm.yucasa;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Shares an invitation with the app's download link through the share chooser. */
public class InviteFriends extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.inviteText));
        startActivity(Intent.createChooser(share, getString(R.string.inviteFriends)));
        finish();
    }
}
