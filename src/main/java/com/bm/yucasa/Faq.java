/*
 * Shows the FAQ screen and, when its link is tapped, opens an FAQ page chosen by the stored
 * language in an app that handles the URL.
 */
package com.bm.yucasa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Faq extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        getSupportActionBar().setTitle(getResources().getString(R.string.faq));

        TextView faqOne = findViewById(R.id.faqOne);
        faqOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //The current app language decides which FAQ page opens
                SharedPreferences shp = getSharedPreferences("language",MODE_PRIVATE);
                int lang = shp.getInt("lang",2);
                // Only language 0 opens the URL written in the text view itself; any other value,
                // including the default 2 when nothing is stored, opens the /hn/ page.
                if (lang==0){
                    Uri uri = Uri.parse(faqOne.getText().toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }else {
                    Uri uri = Uri.parse("https://alertline-info.example/hn/faq.php");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }


            }
        });


    }

}
