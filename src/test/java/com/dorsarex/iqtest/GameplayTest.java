/*
 * Robolectric tests of GameplayActivity. Each test opens a three-level list through QuizTestBase,
 * opens or starts a level, and clicks the activity's package-visible views. It then reads texts,
 * visibility, drawable resource ids and the latest dialog. idleFor advances the clock so that
 * delayed steps can run: the one-second move to the next test, the delayed 50/50 and random helps,
 * and the banner retry. Stored results are read back through a new DataBaseHelper.
 */
package com.dorsarex.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorsarex.iqtest.Classes.DataBaseHelper;
import com.dorsarex.iqtest.Classes.LevelDataModel;
import com.dorsarex.iqtest.Classes.MyBounceInterpolator;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class GameplayTest extends QuizTestBase {

    /**
     * The four option buttons in A to D order.
     */
    private static Button[] options(GameplayActivity game) {
        return new Button[]{game.btn_A, game.btn_B, game.btn_C, game.btn_D};
    }

    /**
     * The right option is the first whose text equals txt_answer's text; a wrong one is the first
     * whose text differs. If none matches, the result is null.
     */
    private static Button option(GameplayActivity game, boolean right) {
        for (Button option : options(game)) {
            if (option.getText().toString().equals(game.txt_answer.getText().toString()) == right) {
                return option;
            }
        }
        return null;
    }

    /**
     * INVISIBLE and GONE options both count as hidden.
     */
    private static int visibleOptions(GameplayActivity game) {
        int visible = 0;
        for (Button option : options(game)) {
            visible += option.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return visible;
    }

    /**
     * This is the resource id the drawable was built from. It is -1 for a drawable not made from a
     * resource, such as a downloaded image.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Answers the five tests right with no help: the completion dialog. */
    private static Dialog win(GameplayActivity game) {
        // Five right answers finish a level. The 1000 ms idle after each lets the next test, or
        // after the fifth the completion dialog, appear.
        for (int i = 0; i < 5; i++) {
            option(game, true).performClick();
            idleFor(1000);
        }
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // A right answer scores none 10, one help 5, two 2, three or more 1; the option is marked
    // right, the others hidden.
    @Test
    public void rightAnswerScoresByHelpsUsed() throws Exception {
        GameplayActivity game = openLevel(openLevels(3), 0);
        Button right = option(game, true);
        right.performClick();
        assertEquals("Score 10", game.txt_score.getText().toString());
        assertEquals(1, visibleOptions(game));
        assertEquals(right.getVisibility(), View.VISIBLE);
        // Which mark is shown depends on the letter of the right option, so any of the four "true"
        // drawables is accepted.
        assertTrue(resId(right.getBackground()) == R.drawable.atrue || resId(right.getBackground()) == R.drawable.btrue
                || resId(right.getBackground()) == R.drawable.ctrue || resId(right.getBackground()) == R.drawable.dtrue);
        idleFor(1000);
        assertEquals("Test 2", game.txt_test.getText().toString());
        assertEquals(4, visibleOptions(game));

        // The help uses grow 1, 2, 3, 4 from row to row, and the fourth row clicks shuffle twice.
        // The score steps are 10+5 = 15, +2 = 17, +1 = 18, +1 = 19.
        View[][] helps = {{game.btn_random}, {game.btn_random, game.btn_fifty}, {game.btn_random, game.btn_fifty, game.btn_shuffle},
                {game.btn_random, game.btn_fifty, game.btn_shuffle, game.btn_shuffle}};
        String[] scores = {"Score 15", "Score 17", "Score 18", "Score 19"};
        for (int i = 0; i < 4; i++) {
            for (View help : helps[i]) {
                help.performClick();
            }
            // The idle lets the delayed 50/50 and random helps finish before the answer is
            // clicked.
            idleFor(1000);
            option(game, true).performClick();
            assertEquals(scores[i], game.txt_score.getText().toString());
            idleFor(1000);
        }
        // After five answers the reward label shows the level's total of 19.
        assertEquals("Reward 19", game.txt_reward.getText().toString());
    }

    // A win gives reward, stars and the next level unlocked; Retry replays, Home saves and leaves, and
    // the level list shows the next level unlocked.
    @Test
    public void winUnlocksNextLevelThenRetryAndHome() throws Exception {
        LevelActivity levels = openLevels(3);
        GameplayActivity game = openLevel(levels, 0);
        Dialog dialog = win(game);
        // Five answers with no help give 5 × 10 = 50, shown with three stars.
        assertEquals("50", dialogText(dialog, R.id.txt_scoredialog));
        assertEquals(R.drawable.three, resId(((ImageView) dialog.findViewById(R.id.img_star)).getDrawable()));
        // Index 1 is Level 2, which the win stored as "True".
        assertEquals("True", new DataBaseHelper(game).getAllDataLevel().get(1).getTrfals());

        dialog.findViewById(R.id.btn_retry).performClick();
        // Retry has already stored the 50 won. The replay then starts with "Reward 0".
        assertEquals(50, new DataBaseHelper(game).getintscore());
        waitForTest1(game);
        assertEquals("Reward 0", game.txt_reward.getText().toString());

        win(game).findViewById(R.id.btn_home).performClick();
        // The second win adds another 50, which makes 100, and Home closes the screen.
        assertEquals(100, new DataBaseHelper(game).getintscore());
        assertTrue(game.isFinishing());

        // Pausing and resuming the level list runs its onResume, which rebuilds the rows from
        // storage.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(levels);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(levels);
        idleFor(100);
        assertEquals("True", ((TextView) levelRow(levels, 1).findViewById(R.id.txt_tfalse)).getText().toString());
    }

    // Next opens the next level, and after the last level the screen closes.
    @Test
    public void nextPlaysEachLevelAndClosesAfterTheLast() throws Exception {
        GameplayActivity game = openLevel(openLevels(3), 0);
        // Next loads levels 2 and 3, and each stores 7 tests. After the third level there is no
        // next one, so the screen finishes.
        for (int level = 2; level <= 3; level++) {
            win(game).findViewById(R.id.btn_next).performClick();
            waitForTest1(game);
            assertEquals("Level " + level, game.txt_levelname.getText().toString());
            assertEquals(7, new DataBaseHelper(game).gettestlevel("Level " + level).size());
        }
        win(game).findViewById(R.id.btn_next).performClick();
        assertTrue(game.isFinishing());
    }

    // The level fails, its reward comes off the score; Retry replays, Home closes.
    @Test
    public void wrongAnswerFailsLevelThenRetryAndHome() throws Exception {
        GameplayActivity game = openLevel(openLevels(3), 0);
        option(game, true).performClick();
        idleFor(1000);
        assertEquals("Score 10", game.txt_score.getText().toString());
        Button wrong = option(game, false);
        wrong.performClick();
        // The 10 earned in this level is gone both on screen and in storage.
        assertEquals("Score 0", game.txt_score.getText().toString());
        assertEquals(0, new DataBaseHelper(game).getintscore());
        int[] marks = {R.drawable.afalse, R.drawable.bfalse, R.drawable.cfalse, R.drawable.dfalse};
        // The cross drawable is chosen by the option's letter: "C" - 'A' = 2 gives cfalse.
        assertEquals(marks[wrong.getText().toString().charAt(0) - 'A'], resId(wrong.getBackground()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You Lost Level 1", dialogText(dialog, R.id.txt_levelnamedialog));
        // Back does not close the failure dialog; only its buttons do.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_retry_fail).performClick();
        waitForTest1(game);
        // A wrong answer right after Retry also fails the level at once.
        option(game, false).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_home_fail).performClick();
        assertTrue(game.isFinishing());
    }

    // 50/50 shows the rewarded ad, whose reward is stored and shown, and after
    // 1 s leaves the answer and one other; random bounces an option after 1 s; each once a test.
    @Test
    public void fiftyAndRandomOncePerTest() throws Exception {
        GameplayActivity game = openLevel(openLevels(3), 0);
        game.btn_fifty.performClick();
        // The reward is added as soon as 50/50 is clicked. The two options are hidden only after
        // the one-second idle, and the right one always stays.
        assertEquals(1, new DataBaseHelper(game).getintReward());
        assertEquals("Reward 1", game.txt_adreward.getText().toString());
        assertEquals(4, visibleOptions(game));
        idleFor(1000);
        assertEquals(2, visibleOptions(game));
        assertEquals(View.VISIBLE, option(game, true).getVisibility());
        game.btn_fifty.performClick();
        assertEquals("Only single use in each test please try another option",
                dialogText(ShadowDialog.getLatestDialog(), R.id.dialog_title));

        game.btn_random.performClick();
        // The bounce animation is not started at the click, only after one second, and it uses
        // MyBounceInterpolator.
        assertEquals(0, shadowOf(game.randomBtn).getAnimations().size());
        idleFor(1000);
        assertTrue(shadowOf(game.randomBtn).getAnimations().get(0).getInterpolator() instanceof MyBounceInterpolator);
        ShadowDialog.getLatestDialog().dismiss();
        game.btn_random.performClick();
        assertEquals("Only single use in each test please try another option",
                dialogText(ShadowDialog.getLatestDialog(), R.id.dialog_title));

        // The rewarded ad is loaded again when the screen resumes.
        assertFalse(Main2Activity.mRewardedVideoAd.isLoaded());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        assertTrue(Main2Activity.mRewardedVideoAd.isLoaded());
    }

    // Shuffle works twice a level, each time with the image and answer of a spare test.
    @Test
    public void shuffleTwicePerLevel() throws Exception {
        GameplayActivity game = openLevel(openLevels(3), 0);
        List<LevelDataModel> stored = new DataBaseHelper(game).gettestlevel("Level 1");
        // Tests 0 to 4 are the ones played, so the shuffles take the spares at index 5 and then 6.
        // A third shuffle is refused with a dialog.
        for (int spare = 5; spare <= 6; spare++) {
            Drawable before = game.image_test.getDrawable();
            game.btn_shuffle.performClick();
            assertNotSame(before, game.image_test.getDrawable());
            assertEquals(stored.get(spare).getAnswer(), game.txt_answer.getText().toString());
        }
        game.btn_shuffle.performClick();
        assertEquals("You can shuffle only twice in each level", dialogText(ShadowDialog.getLatestDialog(), R.id.dialog_title));
    }

    // Each help label explains its help; OK closes the dialog.
    @Test
    public void helpLabelsExplain() throws Exception {
        GameplayActivity game = openLevel(openLevels(3), 0);
        // Each label is paired by index with its expected text.
        TextView[] labels = {game.txt_fiftyhelp, game.txt_randomhelp, game.txt_shufflehelp};
        String[] texts = {"50/50 option is used to remove any 2 options from A,B,C and D.",
                "You can get random answer and it is not sure correct or not.",
                "Shuffle test from the list of tests once in current test and twice in each level."};
        for (int i = 0; i < 3; i++) {
            labels[i].performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(texts[i], dialogText(dialog, R.id.dialog_title));
            dialog.findViewById(R.id.ok_txt).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    // The test image goes to the chooser.
    @Test
    public void shareSendsTheTestImage() throws Exception {
        GameplayActivity game = openLevel(openLevels(3), 0);
        game.img_share.performClick();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    // The banner waits for a network, retrying every 3 s, and loads once.
    @Test
    public void bannerLoadsOnceOnline() throws Exception {
        LevelActivity levels = openLevels(3);
        // This first open stores the level's tests, so the offline start below can still play
        // while the banner waits.
        openLevel(levels, 0);
        setOnline(false);
        GameplayActivity game = startLevel(levels, 0);
        idleFor(6000);
        // After six seconds offline there is still no banner view.
        assertEquals(0, game.adMobViewPlay.getChildCount());
        setOnline(true);
        idleFor(3000);
        // Within 3 s of going online one banner is added. Six more seconds add no second one.
        assertEquals(1, game.adMobViewPlay.getChildCount());
        idleFor(6000);
        assertEquals(1, game.adMobViewPlay.getChildCount());
    }

    // Back is ignored while the first test loads.
    @Test
    public void backIgnoredWhileLoading() throws Exception {
        GameplayActivity game = startLevel(openLevels(3), 0);
        // Two seconds in, the first test is still loading, so back must not close the screen.
        idleFor(2000);
        game.onBackPressed();
        assertFalse(game.isFinishing());
        waitForTest1(game);
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }
}
