package com.dorsarex.iqtest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dorsarex.iqtest.Classes.DataBaseHelper;
import com.dorsarex.iqtest.Classes.Interstitial_Ads;

/**
 * The launcher. It loads the interstitial and the rewarded video ad, whose reward is added to the
 * stored ad reward, and Play opens the level list.
 */
public class Main2Activity extends AppCompatActivity {

    // Ad unit ids (Google's test units). An empty id switches that ad off.
    public static String apban = "ca-app-pub-3940256099942544/6300978111";
    public static String apintr = "ca-app-pub-3940256099942544/1033173712";
    public static String apreward = "ca-app-pub-3940256099942544/5224354917";
    // Base address of the quiz server's API.
    public static String apiurl = "http://quiz-host.example/IQTest/";
    public static int adreward = 0;
    public static RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        new Interstitial_Ads().LoadIAd(this);

        final DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                adreward = dataBaseHelper.getintReward() + rewardItem.getAmount();
                dataBaseHelper.UpdateReward(adreward);
            }
        });
        mRewardedVideoAd.loadAd(apreward, new AdRequest.Builder().build());

        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Main2Activity.this, LevelActivity.class));
            }
        });
    }
}
