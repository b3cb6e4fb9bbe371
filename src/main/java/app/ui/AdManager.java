package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.gradlebuilders.mnews.R;

/**
 * This class handles all ad functionality.
 * It should be used in every activity where an ad is desired.
 */

public class AdManager {
    /**
     * Static and shared by every caller; it keeps counting across activities for as long as the
     * process lives.
     */
    private static int interstitialCount = 0;
    private InterstitialAd interstitial;
    private boolean adsRemoved = false;
    private boolean interstitialsStopped = false;
    private static AdManager instance;

    /**
     * Private constructor to facilitate singleton.
     *
     * @param context Context
     */
    private AdManager(Context context){
        // Runs once, when the singleton is first created, using the context passed to that first
        // call.
        MobileAds.initialize(context, context.getResources().getString(R.string.app_ad_id));
    }

    /**
     * This method returns this class's singleton instance.
     *
     * @param context Context
     * @return AdManager
     */
    public static AdManager getInstance(Context context){
        // Only the first call's context is used; contexts passed in later calls are ignored.
        if (instance == null){
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * This method sets the adsRemoved variable to true.
     * This variable will stop banner ads from loading.
     */
    public void removeAds(){
        adsRemoved = true;
    }

    /**
     * This method counts its calls and, from the sixth call on, creates and loads an interstitial ad.
     *
     * @param activity Activity through which the interstitial will be displayed.
     */
    public void loadInterstitial(Activity activity){
        // Counting starts at 0 and is reset only when an ad is shown. The first five calls only
        // count; the sixth and every later call creates a new interstitial, replacing any earlier
        // one.
        if(!interstitialsStopped) {
            interstitialCount++;
            if (interstitialCount >= 6) {
                interstitial = new InterstitialAd(activity);
                interstitial.setAdUnitId(activity.getResources().getString(R.string.interstitial_ad_unit_id));

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }
        }
    }

    /**
     * This method will load the actual ad for a provided banner ad view.
     *
     * @param adView Desired AdView to be loaded into.
     */
    public void loadBanner(final AdView adView){
        // Once removeAds is called, banners are hidden instead of requested; this class has no
        // call that turns them back on.
        if(adsRemoved){
            adView.setVisibility(View.GONE);
        }else {
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load hides the banner, so no empty space is left in the layout.
                    adView.setVisibility(View.GONE);
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * This method stops interstitial ads from loading and showing.
     */
    public void pauseInterstitials(){
        // This also stops counting in loadInterstitial; this class has no method that resumes
        // interstitials.
        interstitialsStopped = true;
    }

    /**
     * This method displays a loaded interstitial ad and resets the interstitial counter.
     *
     * @return True if an interstitial was shown.
     */
    public boolean showInterstitial(){
        boolean shown = false;
        if(!interstitialsStopped) {
            // interstitial stays null until loadInterstitial has run at least six times.
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
                interstitialCount = 0;
                shown = true;
            }
        }
        return shown;
    }

}
