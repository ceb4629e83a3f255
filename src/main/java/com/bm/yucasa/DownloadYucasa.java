/*
 * Shows two underlined links and opens whichever one is tapped in an app that handles the URL. One
 * link is a features page chosen by the stored language; the other is a store listing.
 */
package com.bm.yucasa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DownloadYucasa extends AppCompatActivity {


    TextView link1;
    TextView link2;
    private String url;
    private int language;
    private SpannableString content1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_yucasa);
        link1 = findViewById(R.id.link1);
       link2 = findViewById(R.id.link2);


        SharedPreferences sharedPreferences = getSharedPreferences("language",MODE_PRIVATE);
        // A missing preference defaults to 2; only the value 1 selects the /hn/ page, so any other
        // value, the default included, shows the other page.
        language = sharedPreferences.getInt("lang", 2);

        if(language==1){
             content1 = new SpannableString("http://www.alertline-info.example/hn/features.php");

        }else {
             content1 = new SpannableString("http://www.alertline-info.example/features.php");

        }

        // Underlines the whole string, from 0 to its length, so the text reads as a link.
        content1.setSpan(new UnderlineSpan(),0,content1.length(),0);
        link1.setText(content1);


        SpannableString content2 = new SpannableString("https://play.google.com/store/apps/details?id=com.bm.revolution.yucasa");
        content2.setSpan(new UnderlineSpan(),0,content2.length(),0);
        link2.setText(content2);

        link1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The URL is read back from the view's own text, so the page opened is always the
                // one displayed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link1.getText().toString()));
                startActivity(intent);


            }
        });

        link2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link2.getText().toString()));
                startActivity(intent);

            }
        });
    }
}
