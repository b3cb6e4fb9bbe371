/*
 * Full-screen crop screen: it takes an image address from the "url" extra, loads it with Glide
 * into a CropImageView and, when the floating button is tapped, passes the cropped bitmap to
 * WallpaperSelectDialog. onCreate fixes the order: readIntentExtras sets activity, context and
 * imageUrl, bindViews sets the layout and views, init hides the system bars, starts the load and
 * preloads an interstitial, and only then is the button wired. Leaving by the back key shows the
 * interstitial.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AdManager;
import app.base.core.main.util.WallpaperSelectDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gradlebuilders.mnews.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public class WallCropNSetActivity extends AppCompatActivity {

    private Activity activity;
    private Context context;

    private CropImageView cropImageView;
    private FloatingActionButton setWallFab;

    private String imageUrl;

    /**
     * Needs readIntentExtras and bindViews to have run, since it uses activity, context and
     * cropImageView.
     */
    private void init() {
        hideSystemUi();
        loadImage();
        AdManager.getInstance(context).loadInterstitial(activity);
    }

    private void setupSetWallButton() {
        setWallFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Crops the region currently framed in the view; any exception from cropping
                    // or from opening the dialog is logged and turned into a failure toast, and
                    // the screen stays open.
                    Bitmap bitmap = cropImageView.getCroppedImage();
                    WallpaperSelectDialog wallpaperSelectDialog = new WallpaperSelectDialog(activity, bitmap, activity);
                    // Uses the platform fragment manager, not the support one.
                    wallpaperSelectDialog.show(getFragmentManager(), "wallselectdialog");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, getString(R.string.wallpaper_set_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Also sets activity and context, so it must run before anything else in onCreate; imageUrl
     * stays null when there is no intent or no "url" extra.
     */
    private void readIntentExtras() {
        activity = this;
        context = activity.getApplicationContext();

        Intent intent = getIntent();
        if (intent != null) {
            imageUrl = intent.getStringExtra("url");
        }
    }

    private void bindViews() {
        setContentView(R.layout.activity_wall_crop);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        setWallFab = (FloatingActionButton) findViewById(R.id.fab_set_wall);
    }

    void hideSystemUi() {
        // Starts from the decor view's current flags so that flags other than the two below are
        // kept as they are.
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
        // super.onBackPressed finishes the screen first; the interstitial is then shown through
        // AdManager with the application context cached in onCreate.
        super.onBackPressed();
        AdManager.getInstance(context).showInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        bindViews();
        init();
        setupSetWallButton();
    }


    /**
     * The request is tied to this activity's lifecycle, so it is cancelled when the screen goes.
     * Only onResourceReady is overridden, so a failed load leaves the crop view empty.
     */
    public void loadImage() {

        // Glide.with(activity) ties the request to this screen, as the comment above describes.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();

        requestBuilder.load(imageUrl);

        requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Called on the main thread once the bitmap is decoded; the image replaces
                // whatever the crop view showed.
                cropImageView.setImageBitmap(resource);

            }
        });
    }
}
