/*
 * Shows one image full screen: the relative path from the "img" extra is appended to the server's
 * base address and loaded into the view with Glide. Without that extra the view stays empty, and
 * load errors are only printed.
 */
package com.bm.yucasa;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

public class FullScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        ImageView imageView = findViewById(R.id.imageFull);
        if (getIntent()!=null){
            String url = getIntent().getStringExtra("img");
            if (url!=null)
                try {
                Glide.with(this).load("https://api.friendfinder.example/"+url).into(imageView);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
        }

    }
}
