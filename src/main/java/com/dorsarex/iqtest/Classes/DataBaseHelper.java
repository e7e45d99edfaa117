/*
 * Stores the quiz app's data in one SQLite database with five tables: a login profile, test
 * questions with their images as JPEG blobs, a score table, a reward table, and levels with an
 * unlock status string. Each method opens the writable database, runs one insert, update or query,
 * and turns the outcome into a boolean, a number, a list of LevelDataModel or a raw cursor. Score
 * and reward are read and updated through the row with id 1, which InsertScore and InsertReward
 * create on a fresh table. Level unlocking is kept as the text "True" or "False" in the status
 * column.
 */
package com.dorsarex.iqtest.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {
    Context context;
    public static final String  DATABASE_NAME = "iqtest.db";
    public static final String TABLE_NAMELOGIN="table_login";
    public static final String TABLE_TEST="table_test"; //Test DAta
    public static final String TABLE_SCORE="table_score";
    public static final String TABLE_REWARD="table_reward";
    public static final String TABLE_LEVEL="table_level";

    public static final String L_ID="_lid";
    public static final String L_TITLE="lTITLE";
    public static final String L_MONO="lmono";
    public static final String L_REWARD="lreward";
    public static final String L_SCORE="lscore";

    public static final String T_TITLE="ttitle";
    public static final String T_IMAGE="timage";
    public static final String T_ANSWER="tanswer";

    public static final String SCORE="score";

    /**
     * LVL_NAME is the column in table_test that names a test's level; several queries below spell
     * "lvlname" out literally, so changing this constant alone would split them.
     */
    public static final String LVL_ID="lvlid";
    public static final String LVL_NAME="lvlname";

    public static String S_ID="sid";
    public static String REWARD="reward";
    public static String R_ID="r_id";

    //Level Data
    public static String LEVELID="levelid";
    public static String LEVELNAME="levelname";
    public static String LEVELIMAGE="lvlimg";
    public	static String STATUS="stats";

    //TestData

    public static  String TEST_ID="testid";
    /**
     * Surrogate key at column position 0 of table_test, which gettestlevel skips; TEST_ID holds
     * the app's own test id as text and is what lookups and updates match on.
     */
    public static final String TEST_PID="test_pid";
    public DataBaseHelper(Context context) {
        // Schema version 1; raising it makes onUpgrade drop and rebuild every table.
        super(context, DATABASE_NAME, null, 1);
        this.context=context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Name, mono and reward are NOT NULL, so an insert missing any of them fails; score may be
        // null.
        String crate_login = "create table " + TABLE_NAMELOGIN + "(" + L_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                L_TITLE + " TEXT NOT NULL,"+L_MONO+" TEXT NOT NULL,"+L_REWARD+" TEXT NOT NULL,"+L_SCORE+" TEXT);";
        db.execSQL(crate_login);

        // Column order here (test_pid, testid, lvlname, ttitle, timage, tanswer) is relied on by
        // gettestlevel, which reads by position.
        String creat_test = "create table " + TABLE_TEST + "(" + TEST_PID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +TEST_ID+" TEXT"
                + "," + LVL_NAME + " TEXT,"+T_TITLE+" TEXT,"+T_IMAGE+" BLOB,"+T_ANSWER+" TEXT" + ");";
        db.execSQL(creat_test);


        String crate_score= "create table " + TABLE_SCORE + "(" + S_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                SCORE + " TEXT);";
        db.execSQL(crate_score);

        String crate_reward= "create table " + TABLE_REWARD + "(" + R_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                REWARD + " TEXT);";
        db.execSQL(crate_reward);
        // Column order (levelid, levelname, lvlimg, stats) is relied on by getAllDataLevel, which
        // reads by position.
        String crate_level= "create table " + TABLE_LEVEL + "(" + LEVELID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                LEVELNAME + " TEXT NOT NULL," +LEVELIMAGE+ " TEXT," +STATUS+ " TEXT" +");";
        db.execSQL(crate_level);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored row is lost on upgrade; onCreate then rebuilds empty tables.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAMELOGIN);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_TEST);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_SCORE);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_REWARD);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_LEVEL);

        onCreate(db);

    }

    //ProfileDetails
     public boolean addLogin( String name, String mono) {
         SQLiteDatabase db = this.getWritableDatabase();

         ContentValues contentValues = new ContentValues();
         contentValues.put(L_TITLE, name);
         contentValues.put(L_MONO, mono);
         // Score and reward start at 0; the TEXT columns keep the number as text.
         contentValues.put(L_SCORE, 0);
         contentValues.put(L_REWARD, 0);


         // insert returns -1 when a row cannot be written, for example when name is null and
         // breaks NOT NULL.
         long ins = db.insert(TABLE_NAMELOGIN, null, contentValues);
         if (ins == -1)
             return false;
         else {
             return true;
         }
     }
    /**
     * The bitmap is encoded as JPEG at quality 100 and the bytes go into the BLOB column; a null
     * bitmap throws before any database work.
     */
    public boolean insertTest( String test_id,String levelname,String title,String answer,Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte image[] = baos.toByteArray();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TEST_ID, test_id);
        contentValues.put(LVL_NAME, levelname);
        contentValues.put(T_TITLE, title);
        contentValues.put(T_ANSWER, answer);

        contentValues.put(T_IMAGE, image);


        long ins = db.insert(TABLE_TEST, null, contentValues);
        if (ins == -1)
            return false;
        else {
            return true;
        }

    }

    /**
     * The given id is written into the autoincrement key, so a repeated id, or text SQLite cannot
     * read as an integer, makes the insert fail and returns false.
     */
    public boolean insertLevel( String id,String levelname,String levelimg,String status) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(LEVELID, id);
        contentValues.put(LEVELNAME, levelname);
        contentValues.put(LEVELIMAGE, levelimg);
        contentValues.put(STATUS, status);

        long ins = db.insert(TABLE_LEVEL, null, contentValues);
        if (ins == -1)
            return false;
        else {
            return true;
        }

    }

    /**
     * Marks every level whose name equals levelname as unlocked by writing "True"; returns true
     * when at least one row changed.
     */
    public boolean UpdateLevel(String levelname,String status) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(STATUS, "True");
        long ins = db.update(TABLE_LEVEL, contentValues, LEVELNAME+"=?", new String[]{String.valueOf(levelname)});
        if (ins != 0)
            return true;
        else {
            return false;
        }

    }

    /**
     * Writes "False" to every level row, since there is no WHERE clause; returns false only when
     * the level table is empty.
     */
    public boolean UpdateresetLevel(String l_name) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(STATUS, "False");
        long ins = db.update(TABLE_LEVEL, contentValues,null,null);
        if (ins != 0)
            return true;
        else {
            return false;
        }

    }


    /**
     * On a fresh table this row gets sid 1, the row that getintscore and Updatescore use.
     */
    public boolean InsertScore(int score) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SCORE, score);

        long ins = db.insert(TABLE_SCORE, null, contentValues);
        if (ins == -1)
            return false;
        else {
            return true;
        }

    }

    /**
     * On a fresh table this row gets r_id 1, the row that UpdateReward and getintReward use.
     */
    public boolean InsertReward(int reward) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(REWARD, reward);

        long ins = db.insert(TABLE_REWARD, null, contentValues);
        if (ins == -1)
            return false;
        else {
            return true;
        }

    }

    /**
     * Overwrites the reward in row 1 with count rather than adding to it; returns false when that
     * row does not exist yet.
     */
    public boolean UpdateReward( int count) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(REWARD, count);
        long ins = db.update(TABLE_REWARD, contentValues, R_ID + "=1", null);
        if (ins == 0)
            return false;
        else {
            return true;
        }

    }

    /**
     * Sets the score in row 1 to count; returns false when InsertScore has not created that row.
     */
    public boolean Updatescore( int count) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SCORE, count);
        long ins = db.update(TABLE_SCORE, contentValues, S_ID + "=1", null);
        if (ins == 0)
            return false;
        else {
            return true;
        }

    }

    /**
     * Writes count into every score row, not only row 1; returns false only when the table is
     * empty.
     */
    public boolean UpdateResetscore( int count) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SCORE, count);
        long ins = db.update(TABLE_SCORE, contentValues, null, null);
        if (ins == 0)
            return false;
        else {
            return true;
        }

    }
    /**
     * Builds one LevelDataModel per level row in query order; an empty table gives an empty list.
     */
    public List<LevelDataModel> getAllDataLevel(){

        List<LevelDataModel> list=new ArrayList<LevelDataModel>();
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(" SELECT * FROM "+TABLE_LEVEL, null);
        if (cursor.moveToFirst()){
            do {
                LevelDataModel level=new LevelDataModel();
               level.setId(cursor.getString(0));
                level.setLevelname(cursor.getString(1));
                level.setImage(cursor.getString(2));
                level.setTrfals(cursor.getString(3));
                list.add(level);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    /**
     * True when at least one level row has exactly this name.
     */
    public boolean checkAlreadyExist(String lvlname) {

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM "+TABLE_LEVEL+" where "+LEVELNAME+"=?",
                new String[]{String.valueOf(lvlname)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * True when any test belongs to the named level.
     */
    public boolean checkAlreadyExistData(String levelname) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  *  FROM "+TABLE_TEST+" where lvlname=?",
                new String[]{String.valueOf(levelname)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    public boolean checkAlreadyExistTest(String testid) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM "+TABLE_TEST+" where "+TEST_ID+"=?",
                new String[]{String.valueOf(testid)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * Rewrites level name, title, answer and re-encoded image of every row with this test id,
     * leaving the id as is; true when at least one row matched.
     */
    public boolean UpdateTest( String test_id,String levelname,String title,String answer,Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte image[] = baos.toByteArray();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(LVL_NAME, levelname);
        contentValues.put(T_TITLE, title);
        contentValues.put(T_ANSWER, answer);

        contentValues.put(T_IMAGE, image);
        long ins = db.update(TABLE_TEST, contentValues, TEST_ID+"=?", new String[]{String.valueOf(test_id)});
        if (ins != 0)
            return true;
        else {
            return false;
        }

    }

    /**
     * True only when one row matches all five values, the image compared as the same JPEG encoding
     * that insertTest and UpdateTest store.
     */
    public boolean checkAlreadyExistAllTest(String test_id,String levelname,String title,String answer,Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte image[] = baos.toByteArray();
        // The image is matched by its bytes, written in hex as SQLite's hex() writes them.
        String digits = "0123456789ABCDEF";
        StringBuilder hex = new StringBuilder(image.length * 2);
        for (byte b : image) {
            // The masks keep each nibble in 0..15 even for negative bytes: byte 0xA3 (-93) gives
            // (b >> 4) & 0xF = 10, so 'A', and b & 0xF = 3, so "A3".
            hex.append(digits.charAt((b >> 4) & 0xF)).append(digits.charAt(b & 0xF));
        }
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM "+TABLE_TEST+" where "+TEST_ID+"=? AND lvlname=? AND ttitle=?" +
                " AND tanswer=? AND hex(timage)=?",
                new String[]{String.valueOf(test_id), String.valueOf(levelname), String.valueOf(title), String.valueOf(answer), hex.toString()});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * Returns 0 when row 1 is missing; getInt turns the number stored as text back into an int.
     */
    public int getintscore()
    {
        int score = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT " + SCORE + " FROM " + TABLE_SCORE + " WHERE "+S_ID+"=1";
        Cursor cursor = db.rawQuery(query,null);
        if (cursor.moveToFirst()){
            score = cursor.getInt(cursor.getColumnIndex(SCORE));
        }
        cursor.close();
        return score;

    }

    /**
     * Same as getintscore for the reward row 1, with 0 when it is missing.
     */
    public int getintReward()
    {
        int reward = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT " + REWARD + " FROM " + TABLE_REWARD + " WHERE "+R_ID+"=1";
        Cursor cursor = db.rawQuery(query,null);
        if (cursor.moveToFirst()){
            reward = cursor.getInt(cursor.getColumnIndex(REWARD));
        }
        cursor.close();
        return reward;

    }

    /**
     * Returns an open cursor over all login rows; the caller must close it.
     */
    public Cursor getLoginData()
    {

        SQLiteDatabase db=this.getWritableDatabase();
        return db.rawQuery("SELECT  * FROM "+TABLE_NAMELOGIN,null);
    }

    /**
     * True when a login row with this name exists.
     */
    public boolean isLogin(String n)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM "+TABLE_NAMELOGIN+" where "+L_TITLE+"=?",
                new String[]{String.valueOf(n)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * Reads positions 1 to 5, skipping test_pid; the image comes back as the raw JPEG bytes stored
     * by insertTest or UpdateTest.
     */
    public List<LevelDataModel> gettestlevel(String levelname){
        List<LevelDataModel> list=new ArrayList<LevelDataModel>();
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(" SELECT * FROM "+TABLE_TEST+" where lvlname=?", new String[]{String.valueOf(levelname)});
        if (cursor.moveToFirst()){
            do {
                LevelDataModel test=new LevelDataModel();
                test.setTestid(cursor.getString(1));
                test.setLevelnametest(cursor.getString(2));
                test.setTestname(cursor.getString(3));
                test.setTestimage(cursor.getBlob(4));
                test.setAnswer(cursor.getString(5));
                list.add(test);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }


}
