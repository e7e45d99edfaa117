/*
 * Stores two levels in the app's database, takes the device offline so the list comes only from
 * storage, and opens the level list. It then checks that both ad kinds were loaded and how each
 * stored row appears.
 */
package com.dorsarex.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorsarex.iqtest.Classes.DataBaseHelper;
import com.dorsarex.iqtest.Classes.Interstitial_Ads;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class StartTest extends QuizTestBase {

    // The launcher loads both ads and Play lists the stored levels (offline: no fetch).
    @Test
    public void launcherLoadsAdsAndPlayListsStoredLevels() throws Exception {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // Both levels are stored as "False", yet the assertions below expect the first row to show
        // "True" and the second to stay "False" with the lock image.
        db.insertLevel("1", "Level 1", server.url() + "img/level1.png", "False");
        db.insertLevel("2", "Level 2", server.url() + "img/level2.png", "False");
        setOnline(false);

        LevelActivity levels = openLevels(2);

        // The interstitial sits in a private static field, so reflection reads it; the
        // InterstitialAd class used here reports loaded as soon as loadAd is called.
        Field inter = Interstitial_Ads.class.getDeclaredField("inter");
        inter.setAccessible(true);
        assertTrue(((InterstitialAd) inter.get(null)).isLoaded());
        assertTrue(Main2Activity.mRewardedVideoAd.isLoaded());
        assertEquals("True", ((TextView) levelRow(levels, 0).findViewById(R.id.txt_tfalse)).getText().toString());
        assertEquals("False", ((TextView) levelRow(levels, 1).findViewById(R.id.txt_tfalse)).getText().toString());
        ImageView locked = levelRow(levels, 1).findViewById(R.id.image_level);
        assertEquals(R.drawable.lock, shadowOf(locked.getDrawable()).getCreatedFromResId());
    }
}
