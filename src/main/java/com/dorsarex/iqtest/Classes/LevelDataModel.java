/*
 * Plain holder for one row read from the level table or the test table. Level rows use id,
 * levelname, image and trfals; test rows use the test fields. Each value is set and read through
 * its own setter and getter, and nothing is checked or converted on the way.
 */
package com.dorsarex.iqtest.Classes;

/**
 * One row of table_level (id, levelname, image, trfals) or of table_test (testid, levelnametest,
 * testname, testimage, answer).
 */
public class LevelDataModel {
    /**
     * trfals holds the level's lock state as the text "True" (unlocked) or "False" (locked), not
     * as a boolean.
     */
    String id, levelname, image, trfals;
    String testid, levelnametest, testname, answer;
    /**
     * The test image's raw bytes. In the tests these equal a JPEG encoding of the inserted bitmap
     * at quality 100.
     */
    byte[] testimage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTrfals() {
        return trfals;
    }

    public void setTrfals(String trfals) {
        this.trfals = trfals;
    }

    public void setTestid(String testid) {
        this.testid = testid;
    }

    public void setLevelnametest(String levelnametest) {
        this.levelnametest = levelnametest;
    }

    public String getTestname() {
        return testname;
    }

    public void setTestname(String testname) {
        this.testname = testname;
    }

    public byte[] getTestimage() {
        return testimage;
    }

    public void setTestimage(byte[] testimage) {
        this.testimage = testimage;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
