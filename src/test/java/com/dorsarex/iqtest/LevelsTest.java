/*
 * Robolectric tests of the level list and of loading a level's tests. They cover the following.
 * The server list is stored once. Only unlocked levels open, and they pass their id and name as
 * extras. The tests and their downloaded images are stored and then play offline. Image downloads
 * run off the main thread, and a failed one is fetched again. An offline level with nothing stored
 * shows an alert, and a level the server has no tests for closes with a toast.
 */
package com.dorsarex.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.dorsarex.iqtest.Classes.DataBaseHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LevelsTest extends QuizTestBase {

    // The server's list is stored once, however often the screen opens.
    @Test
    public void levelListIsFetchedAndStoredOnce() throws Exception {
        openLevels(3);
        // The screen is opened a second time, and neither the list nor the table may then hold
        // more than the three levels.
        final LevelActivity levels = openLevels(3);
        assertEquals(3, LevelActivity.leveldataModels.size());
        assertEquals(3, new DataBaseHelper(levels).getAllDataLevel().size());

        final ImageView first = levelRow(levels, 0).findViewById(R.id.image_level);
        // The first level is unlocked, so its image comes from the network: its progress view is
        // hidden and its drawable has no resource id. The locked rows show the lock drawable.
        waitFor(() -> first.getDrawable() != null
                && levelRow(levels, 0).findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(-1, shadowOf(first.getDrawable()).getCreatedFromResId());
        for (int i = 1; i < 3; i++) {
            ImageView locked = levelRow(levels, i).findViewById(R.id.image_level);
            assertEquals(R.drawable.lock, shadowOf(locked.getDrawable()).getCreatedFromResId());
        }
    }

    // An unlocked level opens with its id and name; a locked one says why not.
    @Test
    public void tappingALevelOpensItOnlyWhenUnlocked() throws Exception {
        LevelActivity levels = openLevels(3);
        // Tapping the unlocked first row starts GameplayActivity with level_id "1" and level_name
        // "Level 1".
        levelRow(levels, 0).findViewById(R.id.image_level).performClick();
        Intent started = shadowOf(levels).getNextStartedActivity();
        assertEquals(GameplayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("level_id"));
        assertEquals("Level 1", started.getStringExtra("level_name"));

        // Tapping a locked row starts nothing and only shows a toast.
        levelRow(levels, 1).findViewById(R.id.image_level).performClick();
        assertEquals(null, shadowOf(levels).getNextStartedActivity());
        assertEquals("first you won previous level", ShadowToast.getTextOfLatestToast());
    }

    // A level's tests are fetched, their images downloaded and stored, Test 1 shown; then they
    // play offline.
    @Test
    public void levelTestsLoadAndThenPlayOffline() throws Exception {
        LevelActivity levels = openLevels(3);
        GameplayActivity game = openLevel(levels, 0);
        // Seven tests are stored per level: five to play and two spares for shuffle.
        assertEquals(7, new DataBaseHelper(game).gettestlevel("Level 1").size());
        assertNotNull(game.image_test.getDrawable());
        assertTrue(game.btn_A.isClickable());

        setOnline(false);
        // Offline, the level opens from storage and shows Test 1.
        game = openLevel(levels, 0);
        assertEquals("Test 1", game.txt_test.getText().toString());
    }

    // The screen keeps running while the images download, the tests are stored once all are
    // in, and a failed download is fetched again.
    @Test
    public void imagesDownloadInTheBackgroundAndAFailedOneAgain() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicInteger downloads = new AtomicInteger();
        // Every image request goes through this handler. The first download throws, and each later
        // one blocks on the latch for at most 2 s before returning a 4×4 bitmap.
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request data) {
                return true;
            }

            @Override
            public Result load(Request request, int networkPolicy) throws IOException {
                if (downloads.incrementAndGet() == 1) {
                    throw new IOException("failed");
                }
                try {
                    release.await(2, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return new Result(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
            }
        }).build());
        GameplayActivity game = startLevel(openLevels(3), 0);
        // A second download shows the failed one was retried. The tests are still not stored,
        // because downloads remain blocked while the screen keeps running.
        waitFor(() -> downloads.get() > 1);
        assertTrue(new DataBaseHelper(game).gettestlevel("Level 1").isEmpty());
        // Releasing the latch lets the downloads finish, and Test 1 then appears.
        release.countDown();
        waitForTest1(game);
    }

    @Test
    public void offlineWithNothingStoredAlertsAndOkCloses() throws Exception {
        startApp();
        setOnline(false);
        // Offline and with no tests stored for level 1, the screen shows a "No Network Connection"
        // alert whose negative button closes it.
        GameplayActivity game = Robolectric.buildActivity(GameplayActivity.class, level("1")).setup().get();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(alert.getWindow().getDecorView(), "No Network Connection"));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(game::isFinishing);
    }

    @Test
    public void levelWithoutTestsOnTheServerCloses() throws Exception {
        startApp();
        // The server has no tests for level 9, so the screen finishes after a toast whose text
        // ends with a space.
        final GameplayActivity game = Robolectric.buildActivity(GameplayActivity.class, level("9")).setup().get();
        waitFor(game::isFinishing);
        assertEquals("Data not Available ", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the launch intent that the level list would send: level_id, and level_name as "Level
     * " plus the id.
     */
    private static Intent level(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), GameplayActivity.class)
                .putExtra("level_id", id).putExtra("level_name", "Level " + id);
    }
}
