/*
 * Checks when the loader loads and shows its interstitial, using an ad that draws nothing: show()
 * unloads it and reports it closed at once. Tests reach the loader's private interstitial by
 * reflection, and some swap its listener to count closes, while the main looper is idled by hand
 * so delayed posts run at chosen times.
 */
package com.jallevan.simplebutton;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdmobLoaderTest {

    private final SceneControllerActivity activity = Robolectric.setupActivity(SceneControllerActivity.class);
    /**
     * A one-element array lets the anonymous listener add to it; JUnit makes a new instance per
     * test, so each test starts at zero.
     */
    private final int[] closed = {0};

    private static InterstitialAd interstitial(AdmobLoader loader) throws Exception {
        // Bound to the field's name, so renaming mInterstitial makes this throw
        // NoSuchFieldException.
        Field field = AdmobLoader.class.getDeclaredField("mInterstitial");
        field.setAccessible(true);
        return (InterstitialAd) field.get(loader);
    }

    /** Counts closes in place of the loader's listener, so a shown ad stays unloaded. */
    private InterstitialAd countingCloses(AdmobLoader loader) throws Exception {
        InterstitialAd ad = interstitial(loader);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0]++;
            }
        });
        return ad;
    }

    private static void idle(long millis) {
        // Moves the clock on by millis and runs what is due; calls add up, so 900 then 100 reaches
        // exactly 1000.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void interstitialIsLoadedAndReloadedAfterClose() throws Exception {
        InterstitialAd ad = interstitial(activity.mAdLoader);
        assertTrue(ad.isLoaded());
        ad.show();
        // show() had just unloaded the ad, so being loaded again means the loader's listener
        // reloaded it inside the close callback.
        assertTrue(ad.isLoaded());
    }

    @Test
    public void showInterstitialShowsOnlyALoadedAdAfterTheDelay() throws Exception {
        AdmobLoader loader = activity.mAdLoader;
        InterstitialAd ad = countingCloses(loader);
        loader.showInterstitialDelayed(1000);
        idle(900);
        assertEquals(0, closed[0]);
        idle(100);
        assertEquals(1, closed[0]);
        // The counting listener never reloads, so showInterstitial finds no loaded ad and the
        // count stays at 1.
        assertFalse(ad.isLoaded());
        loader.showInterstitial();
        assertEquals(1, closed[0]);
    }

    @Test
    public void showAtStartWaitsFourSecondsThenRetriesUntilLoaded() throws Exception {
        AdmobLoader loader = new AdmobLoader(true).loadAd(activity, R.id.down_ad_banner, true);
        InterstitialAd ad = countingCloses(loader);
        // This manual show gives the first close and leaves the ad unloaded, so at 4000 ms nothing
        // is shown; after the reload no show has come by 5000 ms, and one has by 6000.
        ad.show();
        idle(4000);
        assertEquals(1, closed[0]);
        ad.loadAd(new AdRequest.Builder().build());
        idle(1000);
        assertEquals(1, closed[0]);
        idle(1000);
        assertEquals(2, closed[0]);
    }

    @Test
    public void adsOffLoadsAndShowsNothing() throws Exception {
        View banner = activity.findViewById(R.id.down_ad_banner);
        // The activity's own loader animated the banner at launch; clearing that first lets the
        // null check see only what the ads-off loader did.
        banner.clearAnimation();
        AdmobLoader off = new AdmobLoader(false).loadAd(activity, R.id.down_ad_banner, true);
        assertNull(interstitial(off));
        assertNull(banner.getAnimation());
        off.showInterstitial();
        off.onPause();
        off.onResume();
        off.onDestroy();
    }
}
