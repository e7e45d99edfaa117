/*
 * Gives each test a fresh quiz server, reset app statics and helpers that drive the app's screens
 * under Robolectric. startServer points Main2Activity.apiurl at the new server, zeroes the static
 * reward and score, empties the shared level list and saves the active network so setOnline can
 * restore it later. The screen helpers chain: startApp builds Main2Activity from the launch
 * intent, play clicks Play and builds the LevelActivity it started, and openLevel taps a row and
 * builds GameplayActivity. Every wait goes through waitFor, which steps the main looper.
 * stopServer waits out image-loading threads, stops the server and resets the Glide and Picasso
 * singletons so none of them carries into the next test.
 */
package com.dorsarex.iqtest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import quizserver.QuizServer;

/**
 * Runs the app under Robolectric against the quiz-server stand-in (stubs/quiz), the way a player
 * goes: Main2Activity, Play, the level list, a level.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTestBase {
    /**
     * Created anew in startServer for each test, so its port and URL change from test to test.
     */
    protected QuizServer server;
    /**
     * Static so that the static setOnline can reach it; it holds the network Robolectric reports
     * as active when the test begins.
     */
    private static NetworkInfo network;

    @Before
    public void startServer() throws Exception {
        server = new QuizServer(new File("stubs/quiz"));
        // Set before any activity is built, so the app's requests reach this test's server and not
        // one from an earlier test.
        Main2Activity.apiurl = server.url();
        // These statics outlive a single test in the same JVM, so without these resets a score,
        // reward or level rows from an earlier test would carry over.
        Main2Activity.adreward = 0;
        LevelActivity.score = 0;
        LevelActivity.leveldataModels.clear();
        // Read before any test can call setOnline(false), which would clear the active network.
        network = connectivity().getActiveNetworkInfo();
    }

    @After
    public void stopServer() throws Exception {
        // Lets the test image downloads still running end here, not in the next test.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> Arrays.toString(thread.getStackTrace()).contains(GameplayActivity.class.getName())));
        // A zero duration runs the main-looper tasks already due, such as results those threads
        // posted, without moving the clock.
        idleFor(0);
        server.stop();
        Glide.tearDown();
        // Picasso keeps its default instance in a private static field, so reflection reads it and
        // clears it; the next test then gets a new instance, and the old one is shut down only if
        // it was ever created.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        singleton.set(null, null);
        if (picasso != null) {
            picasso.shutdown();
        }
    }

    /** Runs the main looper, the clock moving on, until the condition holds (at most 60 s of app time). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 600 rounds of 100 ms give the 60 s of app time. Each round also sleeps 10 ms of real
        // time so background threads, such as HTTP requests, can finish and post their results.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The condition is checked once more because it may have become true in the last round; if
        // it still fails, the test fails here.
        assertTrue(condition.getAsBoolean());
    }

    protected static void idleFor(int millis) {
        // Moves the main looper's clock forward by millis and runs each task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void setOnline(boolean online) {
        // Offline shows the app no active network at all; online restores the network saved in
        // startServer.
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Starts the app and presses Play: the level list, once it shows rows. */
    protected static LevelActivity openLevels(int rows) throws InterruptedException {
        return play(startApp(), rows);
    }

    protected static LevelActivity play(Main2Activity main, int rows) throws InterruptedException {
        main.findViewById(R.id.btn_play).performClick();
        // Robolectric records the intent that Play fired but does not launch it, so the activity
        // is built here from that intent and taken through setup.
        final LevelActivity levels = Robolectric.buildActivity(LevelActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // rows - 1 is the index of the last expected row; with rows 3, it waits until position 2
        // has a view holder.
        waitFor(() -> levelRow(levels, rows - 1) != null);
        return levels;
    }

    /** Starts the app through its manifest's launcher. */
    protected static Main2Activity startApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Main2Activity.class, launch).setup().get();
    }

    protected static View levelRow(LevelActivity levels, int index) {
        RecyclerView list = levels.findViewById(R.id.recycler_level);
        // Null until the row has been laid out, which is what waitFor polls.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index);
        return holder == null ? null : holder.itemView;
    }

    /** Taps the level's row, starts the level it opens and waits for Test 1. */
    protected static GameplayActivity openLevel(LevelActivity levels, int index) throws InterruptedException {
        GameplayActivity game = startLevel(levels, index);
        waitForTest1(game);
        return game;
    }

    protected static GameplayActivity startLevel(LevelActivity levels, int index) {
        // The row must already be laid out; if levelRow returns null here, the click throws.
        levelRow(levels, index).findViewById(R.id.image_level).performClick();
        return Robolectric.buildActivity(GameplayActivity.class, shadowOf(levels).getNextStartedActivity()).setup().get();
    }

    protected static void waitForTest1(GameplayActivity game) throws InterruptedException {
        // Both parts are read on every poll: the counter must read Test 1 and the progress dialog
        // must be closed.
        waitFor(() -> game.txt_test.getText().toString().equals("Test 1") && !game.progressDialog.isShowing());
    }

    /** The first view under root, itself included, that shows this text; null if none. */
    protected static TextView findText(View root, String text) {
        // Depth-first search that checks root before its children, so the outermost, earliest
        // match wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
