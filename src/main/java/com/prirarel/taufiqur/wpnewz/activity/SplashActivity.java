/*
 * Shows a full-screen splash, then opens the main screen when a network is available. Each time
 * the activity resumes it checks the network. When online, it waits 2.5 seconds, hides the
 * progress bar, spins the logo, and opens MainActivity when the animation ends. When offline, it
 * shows a no-network message and waits for the next resume to try again.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppUtils;
import app.ui.Navigator;

import com.gradlebuilders.mnews.R;

public class SplashActivity extends AppCompatActivity {
    private Activity activity;

    private Context context;

    private ImageView logo;

    private RelativeLayout splashLayout;

    private Animation rotateAnimation;

    private ProgressBar progressIndicator;

    /* #######################
     * Implementation methods
     ****************************/
    private void startSplashSequence() {
        // With no network nothing is scheduled, so the app stays on the splash until a later
        // onResume finds a connection.
        if (AppUtils.isNetworkAvailable(context)) {
            splashLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressIndicator.setVisibility(View.GONE);
                    // The listener is attached right after the animation starts. Its end callback
                    // is the only way this screen moves on to MainActivity.
                    logo.startAnimation(rotateAnimation);

                    rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(android.view.animation.Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(android.view.animation.Animation animation) {
                            Navigator.getInstance().openActivity(activity, MainActivity.class, true);
                        }

                        @Override
                        public void onAnimationRepeat(android.view.animation.Animation animation) {
                        }
                    });
                }
            }, 2500);
        } else {
            AppUtils.showNoNetworkMessage(splashLayout, context);
        }
    }

    private void initContext() {
        context = getApplicationContext();
        activity = this;
    }

    private void setupViews() {
        setContentView(R.layout.activity_splash);
        progressIndicator = findViewById(R.id.progressBar);
        splashLayout = findViewById(R.id.splashBody);
        logo = findViewById(R.id.splashIcon);

        // Loaded once here and reused on every resume.
        rotateAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.rotate);
    }
    /* #######################
     * Lifecycle methods
     ****************************/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setupViews inflates the layout, so the splash covers the status bar from its
        // first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initContext();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running from onResume rather than onCreate means the network check repeats each time the
        // user returns to this screen.
        startSplashSequence();
    }
}
