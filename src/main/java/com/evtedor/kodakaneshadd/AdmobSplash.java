/*
 * Keeps one shared AdMob interstitial ad and decides when to show it. getInstance creates the
 * single instance on first use, and its constructor builds the ad and starts loading it at once.
 * Screens report each track change through increaseSplashShowCount, and checkSplashAdCount shows
 * the ad when that count reaches a multiple of three. Closing the ad resets the count and loads
 * the next ad with the same content-rating extras.
 */
package com.evtedor.kodakaneshadd;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobSplash {
    /**
     * Created on the first getInstance call. It keeps the Context passed in that first call for as
     * long as the process lives.
     */
    private static AdmobSplash ourInstance;
    private InterstitialAd mInterstitialAd;
    private AdListener adListener;
    /**
     * Network extras sent with every request. getSplash fills in "max_ad_content_rating" once, and
     * onAdClosed reuses the same bundle.
     */
    private Bundle extras = new Bundle();
    private boolean adLoaded = false;
    /**
     * Counts track changes since the last ad closed. Only onAdClosed sets it back to 0.
     */
    private int splashAdShowCounter = 0;
    private final int splashAdShowMaxCount = 3;
    private Context context;

    private AdmobSplash(Context context) {
        this.context = context;
        if (mInterstitialAd == null){
            getSplash(context);
        }
    }

    public static AdmobSplash getInstance(Context context) {
        if (ourInstance == null){
            ourInstance = new AdmobSplash(context);
        }
        return ourInstance;
    }

    //sets and returns splash ads listener. used in getSplash function
    private AdListener getAdListener(){
        if (adListener != null)
            return adListener;
        // The listener is created once and cached, so every ad built by getSplash shares it.
        // Closing an ad clears adLoaded and the counter and then requests a fresh ad, so the next
        // show has one ready.
        adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    adLoaded = false;
                    splashAdShowCounter = 0;
                    mInterstitialAd.loadAd(new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build());
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adLoaded = true;
                    Log.e("fsd", "loaded");
                }
        };
        return adListener;
    }

    //creates the splash ad and starts loading it
    private void getSplash(Context c){
        if (extras == null) {
            extras = new Bundle();
        }
        if (!extras.containsKey("max_ad_content_rating"))
            extras.putString("max_ad_content_rating", context.getResources().getString(R.string.content_rating));
        if (context == null){
            context = c;
        }
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_fullscreen_banner));
        // At construction adLoaded is false, so the first ad always starts loading here.
        if (!adLoaded)
            mInterstitialAd.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build());
        mInterstitialAd.setAdListener(getAdListener());
    }

    //shows a splash ad
    public void showSplash(Context c){
        if (mInterstitialAd == null){
            getSplash(c);
        }
        mInterstitialAd.show();
    }

    //checks counter and shows ad on certain times
    public void checkSplashAdCount(){
        // Example: at counts 3 and 6 the ad shows, while at 1, 2, 4 or 5 it does not. The count of
        // 0 is excluded, so the ad does not show before any track change.
        if (splashAdShowCounter % splashAdShowMaxCount == 0 && splashAdShowCounter != 0){
            showSplash(context);
        }
    }

    //increments counter
    public void increaseSplashShowCount(){
        splashAdShowCounter++;
    }
}
