/*
 * Loads and shows a full-screen Google Mobile Ads interstitial held in a static field shared by
 * all instances. LoadIAd must run first: it builds the ad with the unit id from
 * Main2Activity.apintr, requests it, and reloads it after each close so a later ShowIAd has a
 * fresh ad.
 */
package com.dorsarex.iqtest.Classes;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dorsarex.iqtest.Main2Activity;

public class Interstitial_Ads  {

    Context ad_contxt;
    static InterstitialAd inter;
    public void LoadIAd(Context context){

        this.ad_contxt = context;
        inter = new InterstitialAd(context);

        inter.setAdUnitId(Main2Activity.apintr);

        AdRequest adRequest =  new AdRequest.Builder().build();

        inter.loadAd(adRequest);

        inter.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed() {
                AdRequest addRequest = new AdRequest.Builder().build();
                inter.loadAd(addRequest);
            }
        });
    }


    public static void ShowIAd() {

        // Shows nothing while the ad is still loading; inter is null until LoadIAd has run.
        if (inter.isLoaded()) {

            inter.show();
        }

    }


}
