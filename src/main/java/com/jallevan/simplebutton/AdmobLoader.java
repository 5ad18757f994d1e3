/*
 * Sets up interstitial and banner ads for an activity, gated by a policy flag and by Play Services
 * being available. loadAd builds both ads and returns the same loader, so construction and loading
 * chain in one expression. onPause, onResume and onDestroy pass the activity lifecycle to the
 * banner. showInterstitial and showInterstitialDelayed display the interstitial only if one has
 * finished loading. When loadAd returns early, both ad fields stay null, so every later method
 * checks for null first.
 */
package com.jallevan.simplebutton;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AdmobLoader {

    /**
     * Policy field, which allows you to disable AdMob ads
     */
    public boolean isAdEnabled;

    /**
     * Created only after both checks in loadAd pass, and reloaded after each close so a fresh ad
     * is usually ready.
     */
    private InterstitialAd mInterstitial;
    /**
     * Banner view looked up in the activity layout; null until loadAd passes its checks.
     */
    private AdView mAdView;

    public AdmobLoader(boolean enable) {
        this.isAdEnabled = enable;
    }

    /**
     * Precondition: context must be an Activity whose layout holds an AdView with id ad_view_id,
     * because it is cast and searched below. Returns this so the call can chain onto the
     * constructor.
     */
    public AdmobLoader loadAd(Context context, int ad_view_id, boolean showAtStart) {
        // Look at policy
        if (!this.isAdEnabled) return this;
        // Is Play Services available
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS)
            return this;

        // Create the interstitial.
        mInterstitial = new InterstitialAd(context);
        mInterstitial.setAdUnitId(context.getString(R.string.ad_banner_id_interstitial));

        // Create ad request.
        final AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requests the next interstitial as soon as one is dismissed, reusing the same
                // request object, so later showInterstitial calls usually find one loaded.
                mInterstitial.loadAd(adRequest);
            }
        });
        mInterstitial.loadAd(adRequest);

        if (showAtStart) {
            // Showing interstitial after short delay(4 sec) if it is loaded, retrying every 2 sec
            final Handler adShow = new Handler();
            final Runnable runAd = new Runnable() {
                @Override
                public void run() {
                    // The first check runs 4000 ms after loadAd, and each failed check reschedules
                    // itself 2000 ms later; an ad that finishes loading at 5 s misses the 4 s
                    // check and is shown at the 6 s check.
                    if (mInterstitial.isLoaded()) {
                        mInterstitial.show();
                    } else {
                        adShow.postDelayed(this, 2000);
                    }
                }
            };
            adShow.postDelayed(runAd, 2000 * 2);
        }

        /*
         * Handling banner ads. The banner slides in from below once it is loaded.
         */
        mAdView = (AdView) ((Activity) context).findViewById(ad_view_id);
        // The listener reacts only to a finished load; until then the banner keeps whatever
        // position the layout gives it.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Forming animation
                TranslateAnimation anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,  // x start offset is 0
                        Animation.RELATIVE_TO_SELF, 0.0f,  // x end offset is 0
                        Animation.RELATIVE_TO_SELF, 1.0f,    // y start offset is 1.f
                        Animation.RELATIVE_TO_SELF, 0.0f    // y end offset is 0
                );
                // The animation moves the banner from one own height below its place up to its
                // place over 400 ms; fill-after keeps it at the end position.
                anim.setDuration(400);
                anim.setFillAfter(true);
                mAdView.startAnimation(anim);
            }

            // A failed load leaves the banner where it is, and no retry is made.
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });

        AdRequest.Builder adRequestBannerBuilder = new AdRequest.Builder();
        // Registers one device as a test device so it receives test banners; other devices get
        // normal requests.
        adRequestBannerBuilder.addTestDevice("BC889D75792834EEF525599C349FE717");
        mAdView.loadAd(adRequestBannerBuilder.build());

        return this;
    }



    /**
     * Releases the banner; it does nothing when loadAd never created one.
     */
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }


    /**
     * delay is in milliseconds; the no-argument Handler binds to the calling thread's looper, so
     * call this from a thread that has one, such as the UI thread.
     */
    public void showInterstitialDelayed(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        }, delay);
    }

    public void showInterstitial() {
        // Does nothing when ads were disabled, Play Services were missing, or the ad is still
        // loading.
        if (mInterstitial != null && mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
    }

}
