/*
 * Screen whose one text view, when tapped, opens its own text as a URI in a viewing app.
 */
package com.bm.yucasa;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Information extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        final TextView helpOne = this.findViewById(R.id.helpOne);
        helpOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text must parse to a URI some app can view, or startActivity throws
                // ActivityNotFoundException.
                Uri uri=Uri.parse(helpOne.getText().toString());
                Intent i=new Intent(Intent.ACTION_VIEW,uri);
                startActivity(i);
            }
        });
    }
}
