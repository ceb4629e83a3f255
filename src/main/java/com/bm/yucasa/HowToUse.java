/*
 * Help screen with three text views, each holding a link. Tapping a view hands its own text,
 * parsed as a URI, to an ACTION_VIEW intent. The title comes from string resources, and the stored
 * language choice is read once in onCreate.
 */
package com.bm.yucasa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class HowToUse extends AppCompatActivity {

    private TextView helpTwo, helpOne, helpThree;
    private int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);
        helpOne = this.findViewById(R.id.helpOne);
        helpTwo = this.findViewById(R.id.helpTwo);
        helpThree = this.findViewById(R.id.helpThree);

        // getSupportActionBar returns null under a theme with no action bar, so this screen needs
        // one.
        getSupportActionBar().setTitle(getResources().getString(R.string.howToUse));

        // Reads the lang key from the language file, 2 when it was never set. A change made
        // elsewhere shows only after the screen is created again.
        SharedPreferences sharedPref = getSharedPreferences("language", MODE_PRIVATE);
        language = sharedPref.getInt("lang", 2);

        helpOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Language 0 and every other value build the same intent from the view's text.
                if (language == 0) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpOne.getText().toString()));
                    // startActivity throws ActivityNotFoundException when no installed app can
                    // view the URI, for example when the text is not a link.
                    startActivity(browserIntent);
                } else{
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpOne.getText().toString()));
                    startActivity(browserIntent);
                }
            }
        });

       helpTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (language == 0) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpTwo.getText().toString()));
                    startActivity(browserIntent);
                } else{
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpTwo.getText().toString()));
                    startActivity(browserIntent);
                }
            }
        });

       helpThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (language == 0) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpThree.getText().toString()));
                    startActivity(browserIntent);
                } else{
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpThree.getText().toString()));
                    startActivity(browserIntent);
                }
            }
        });


    }
}
