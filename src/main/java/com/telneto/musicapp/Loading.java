/*
 * Shows a splash screen for three seconds while an interstitial ad loads, then either shows the ad
 * or goes to Home. The timer fires on a background thread and hands the decision to the UI thread.
 * If the ad is ready, it is shown and Home opens from onAdClosed; otherwise Home opens at once.
 * Either way the splash finishes itself.
 */
package com.telneto.musicapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class Loading extends Activity {
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    Timer timer;

    // Shows the interstitial if it is ready, otherwise opens Home directly
    private void showAdOrHome(){

        // An ad that is still loading, or that failed, after 3000 ms counts as not loaded, so Home
        // opens without it.
        if(interstitialAd.isLoaded())
            interstitialAd.show();
        else{
            Intent i=new Intent(getApplicationContext(),Home.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        interstitialAd=new InterstitialAd(this);
        adRequest=new AdRequest.Builder().build();
        interstitialAd.setAdUnitId(getString(R.string.inter));
        // Only onAdClosed adds behaviour; the other overrides just call through to the superclass.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent i=new Intent(getApplicationContext(),Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        interstitialAd.loadAd(adRequest);
        timer=new Timer();
        // Waits 3000 ms. run() executes on the timer thread, so the UI work is posted with
        // runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        showAdOrHome();
                    }
                });
            }
        },3000);

    }

    // The splash ends by opening Home or by back; the timer and its thread end with it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
