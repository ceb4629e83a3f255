/*
 * Shows a static placeholder screen with the action bar's home button enabled.
 */
package com.bm.yucasa;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Comingsoon extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeButtonEnabled(true);
        setContentView(R.layout.activity_comingsoon);
    }

    private String get_data_new(String key)
    {
        SharedPreferences prfs = getSharedPreferences("contact", MODE_PRIVATE);
        // Unlike the other contact readers, a missing entry returns the key itself, so an unset
        // "Mobile1" comes back as "Mobile1".
        return prfs.getString(key, key);
    }
}
