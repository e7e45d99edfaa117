/*
 * Runs DataBaseHelper against a Robolectric application database. It covers the login profile,
 * levels with their lock flag, tests with their images, and the score and reward counters. Each
 * test method expects the database to start empty; for example, both counters read 0 before
 * anything is inserted.
 */
package com.dorsarex.iqtest.Classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
    /**
     * JUnit creates a new instance for each test method, so every method gets its own helper.
     */
    private final DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void profile() {
        assertTrue(db.addLogin("Ann", "555"));
        assertTrue(db.isLogin("Ann"));
        assertFalse(db.isLogin("Bob"));
        Cursor login = db.getLoginData();
        // Column 0 is not checked. Columns 1 and 2 hold the two values passed to addLogin, and
        // columns 3 and 4 start as "0".
        assertTrue(login.moveToFirst());
        assertEquals(1, login.getCount());
        assertEquals("Ann", login.getString(1));
        assertEquals("555", login.getString(2));
        assertEquals("0", login.getString(3));
        assertEquals("0", login.getString(4));
        login.close();
    }

    @Test
    public void levels() {
        // With no level rows stored, the reset reports false. After levels exist, the same call
        // reports true.
        assertFalse(db.UpdateresetLevel(null));
        assertTrue(db.insertLevel("1", "Level 1", "img1", "True"));
        assertTrue(db.insertLevel("2", "Level 2", "img2", "False"));
        // A second insert with id "2" fails even though its name differs, so the id is unique.
        assertFalse(db.insertLevel("2", "Level 2b", "img2", "False"));
        // An id that is not a number is rejected as well.
        assertFalse(db.insertLevel("x", "Level x", "imgx", "False"));
        assertTrue(db.checkAlreadyExist("Level 2"));
        assertFalse(db.checkAlreadyExist("Level 3"));

        // Only the two accepted inserts come back. Index 1 is the second one, "Level 2".
        List<LevelDataModel> levels = db.getAllDataLevel();
        assertEquals(2, levels.size());
        assertEquals("2", levels.get(1).getId());
        assertEquals("Level 2", levels.get(1).getLevelname());
        assertEquals("img2", levels.get(1).getImage());
        assertEquals("False", levels.get(1).getTrfals());

        // Levels are updated by name. An unknown name changes nothing and returns false.
        assertTrue(db.UpdateLevel("Level 2", "True"));
        assertFalse(db.UpdateLevel("Level 3", "True"));
        assertEquals("True", db.getAllDataLevel().get(1).getTrfals());
        // With a null argument the reset sets every level back to "False", including the one
        // unlocked at insert time.
        assertTrue(db.UpdateresetLevel(null));
        for (LevelDataModel level : db.getAllDataLevel()) {
            assertEquals("False", level.getTrfals());
        }
    }

    @Test
    public void tests() {
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The expected bytes are made the same way. So the assertArrayEquals check below only
        // holds if the image is stored as JPEG at quality 100.
        image.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);

        assertTrue(db.insertTest("11", "Level 1", "Test 1", "A", image));
        assertTrue(db.checkAlreadyExistTest("11"));
        assertFalse(db.checkAlreadyExistTest("12"));
        assertTrue(db.checkAlreadyExistData("Level 1"));
        assertFalse(db.checkAlreadyExistData("Level 2"));
        // Every field is compared, including the answer. The stored answer is "A", so asking with
        // "B" is false; after the update to "C", asking with "C" is true.
        assertFalse(db.checkAlreadyExistAllTest("11", "Level 1", "Test 1", "B", image));

        assertTrue(db.UpdateTest("11", "Level 1", "Test 1", "C", image));
        // Updates are matched by test id, and id "12" was never inserted.
        assertFalse(db.UpdateTest("12", "Level 1", "Test 2", "C", image));
        assertTrue(db.checkAlreadyExistAllTest("11", "Level 1", "Test 1", "C", image));
        List<LevelDataModel> tests = db.gettestlevel("Level 1");
        assertEquals(1, tests.size());
        assertEquals("Test 1", tests.get(0).getTestname());
        assertEquals("C", tests.get(0).getAnswer());
        assertArrayEquals(jpeg.toByteArray(), tests.get(0).getTestimage());
        assertTrue(db.gettestlevel("Level 2").isEmpty());
    }

    @Test
    public void scoreAndReward() {
        assertEquals(0, db.getintscore());
        assertEquals(0, db.getintReward());
        assertTrue(db.InsertScore(0));
        assertTrue(db.InsertReward(0));
        assertTrue(db.Updatescore(12));
        assertTrue(db.UpdateReward(3));
        assertEquals(12, db.getintscore());
        assertEquals(3, db.getintReward());

        // This adds a second score row. UpdateResetscore then sets the score in every row, so both
        // rows read 7.
        assertTrue(db.InsertScore(0));
        assertTrue(db.UpdateResetscore(7));
        Cursor scores = db.getReadableDatabase().rawQuery("SELECT score FROM table_score", null);
        assertEquals(2, scores.getCount());
        while (scores.moveToNext()) {
            assertEquals(7, scores.getInt(0));
        }
        scores.close();
    }
}
