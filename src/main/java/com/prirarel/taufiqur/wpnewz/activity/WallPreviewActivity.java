/*
 * Full-screen zoomable preview of one image: the address comes from the "url" extra, Glide loads
 * it into a PhotoView, and an interstitial is preloaded. The exit button and the back key both
 * show the interstitial while leaving, and the set button opens WallCropNSetActivity for the same
 * address. readIntentExtras must run first in onCreate because it sets activity and context, which
 * every later step reads.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AdManager;
import app.ui.Navigator;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.gradlebuilders.mnews.R;

public class WallPreviewActivity extends AppCompatActivity {

    private Activity activity;
    private Context context;

    private PhotoView photoView;
    private ImageButton exitButton;
    private ImageButton setImageButton;

    private String imageUrl;

    private void loadPreview() {
        hideSystemUi();
        // A null or empty address skips the load and leaves the view blank. Glide gets the
        // application context here, so the request follows the application's lifecycle rather than
        // this screen's.
        if (imageUrl != null && !imageUrl.isEmpty())
            Glide.with(context).load(imageUrl).into(photoView);
        AdManager.getInstance(context).loadInterstitial(activity);
    }

    private void setupListeners() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the interstitial and then finishes, the reverse order of the back key,
                // which finishes first.
                AdManager.getInstance(context).showInterstitial();
                finish();
            }
        });

        setImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WallCropNSetActivity reads its image from the "url" extra; imageUrl is passed on
                // even when null.
                Navigator.getInstance().openUrl(activity, WallCropNSetActivity.class, imageUrl, true);
            }
        });
    }

    private void readIntentExtras() {
        activity = this;
        context = activity.getApplicationContext();

        Intent intent = getIntent();
        // imageUrl stays null without an intent or a "url" extra.
        if (intent != null) {
            imageUrl = intent.getStringExtra("url");
        }
    }

    private void bindViews() {
        setContentView(R.layout.activity_wall_preview);
        photoView = (PhotoView) findViewById(R.id.full_image);
        exitButton = (ImageButton) findViewById(R.id.btn_exit);
        setImageButton = (ImageButton) findViewById(R.id.btn_set_image);
    }

    void hideSystemUi() {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;

        // Status bar hiding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Immersive mode.
        // Note that this flag doesn't do anything by itself, it only augments the behavior
        // of the fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdManager.getInstance(context).showInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        bindViews();
        loadPreview();
        setupListeners();
    }
}
