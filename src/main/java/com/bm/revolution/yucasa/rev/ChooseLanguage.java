/*
 * Lets the user pick between English and Hindi with a radio group, then applies the choice and
 * moves on. The checked button's label is copied into language_choosed. The choose button reads
 * it, sets the default locale and the base context's resources, and stores a code under "lang" in
 * the "language" preferences. Whether a "main" intent extra was passed decides the next screen:
 * none goes to SplashActivity, any value goes to MainActivity, and this activity finishes either
 * way.
 */
package com.bm.revolution.yucasa.rev;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.bm.yucasa.MainActivity;
import com.bm.yucasa.SplashActivity;

import java.util.Locale;

public class ChooseLanguage extends AppCompatActivity {

    RadioGroup language;
    AppCompatImageView chooseBtn;
    /**
     * Defaults to "English", so pressing the choose button without touching the radio group
     * applies English.
     */
    String language_choosed = "English";
    /**
     * Only checked for null: any value, even an empty string, sends the user to MainActivity
     * instead of SplashActivity.
     */
    String main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);

        language = findViewById(R.id.language);
        chooseBtn = findViewById(R.id.chooseBtn);


        if (getIntent() != null)
        {
           main =  getIntent().getStringExtra("main");
        }

        language.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // The label text, not the view id, carries the choice, so the click handler's
                // comparison depends on the button reading exactly "English".
                RadioButton button = findViewById(language.getCheckedRadioButtonId());
                language_choosed = button.getText().toString();

            }
        });

        chooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // Any label other than "English" falls into the Hindi branch; for example, a
                // button labelled "Hindi" yields locale "hi" and stored code 1.
                if(language_choosed.equals("English"))
                {
                    Configuration config = getBaseContext().getResources().getConfiguration();
                    String lang = "en";
                    Locale locale = new Locale(lang);
                    Locale.setDefault(locale);
                    config.locale = locale;
                    // Updates the base context's resources in place, so strings loaded after this
                    // point use the chosen locale.
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());

                    SharedPreferences preferences = getSharedPreferences("language",MODE_PRIVATE);
                    SharedPreferences.Editor  edit = preferences.edit();
                    // 0 marks English here and 1 marks Hindi in the other branch; readers of the
                    // "language" preferences depend on this mapping.
                    edit.putInt("lang",0);
                    edit.apply();
                    if (main  == null)
                    {
                        startActivity(new Intent(ChooseLanguage.this ,SplashActivity.class));
                        // Finishing removes the picker from the back stack, so Back from the next
                        // screen does not return here.
                        finish();

                    }else {
                        startActivity(new Intent(ChooseLanguage.this, MainActivity.class));
                        finish();
                    }
                }else
                {
                    Configuration config = getBaseContext().getResources().getConfiguration();
                    String lang = "hi";
                    Locale locale = new Locale(lang);
                    Locale.setDefault(locale);
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());

                    SharedPreferences preferences = getSharedPreferences("language",MODE_PRIVATE);
                    SharedPreferences.Editor  edit = preferences.edit();
                    edit.putInt("lang",1);
                    edit.apply();
                    if (main  == null)
                    {
                        startActivity(new Intent(ChooseLanguage.this ,SplashActivity.class));
                        finish();

                    }else {
                        startActivity(new Intent(ChooseLanguage.this, MainActivity.class));
                        finish();
                    }
                }


            }
        });

    }
}
