package com.bm.yucasa;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bm.revolution.yucasa.rev.ChooseLanguage;
import com.bm.yucasa.Utils.SPKEYS;
import com.bm.yucasa.Utils.SharedPref;

import java.util.Locale;

/**
 * The launcher. Applies the language ChooseLanguage stored ("language"/"lang": 0 "en", 1 "hi"),
 * or opens ChooseLanguage when none is chosen yet; then opens MainActivity for a verified user and
 * the registration screen for anyone else.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int lang = getSharedPreferences("language", MODE_PRIVATE).getInt("lang", 2);
        if (lang == 0 || lang == 1) {
            Locale locale = new Locale(lang == 0 ? "en" : "hi");
            Locale.setDefault(locale);
            Configuration config = getBaseContext().getResources().getConfiguration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
            if ("YES".equals(SharedPref.getValueFromSharedPreference(this, SPKEYS.MOBILE_VERIFIED))) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                startActivity(new Intent(this, Registration.class));
            }
        } else {
            startActivity(new Intent(this, ChooseLanguage.class));
        }
        finish();
    }
}
