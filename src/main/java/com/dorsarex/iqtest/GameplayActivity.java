/*
 * Runs one quiz level: it loads the level's tests from a local database, fetching missing ones
 * from a web API, shows them one at a time as an image with four answer buttons, and keeps the
 * score. setTest polls every two seconds, calling getTestData and rereading the database until
 * more than one test is stored, then puts all but the last two tests in shuffled order into
 * shufflemodel and shows the first through setDetails. Each answer tap goes to btnclickcheck,
 * which adds points that fall with the number of helps used and advances position; after the fifth
 * correct answer it shows a completion dialog, while a wrong answer takes back the level's points
 * and shows a failure dialog. Both dialogs continue through setRetrynext, which saves the shared
 * static score and reloads the same or the next level. The fifty-fifty, random and shuffle helps
 * each raise count, the per-test help tally that lowers the points.
 */
package com.dorsarex.iqtest;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.dorsarex.iqtest.Classes.DataBaseHelper;
import com.dorsarex.iqtest.Classes.GlobleFun;
import com.dorsarex.iqtest.Classes.Interstitial_Ads;
import com.dorsarex.iqtest.Classes.LevelDataModel;
import com.dorsarex.iqtest.Classes.MyBounceInterpolator;
import com.dorsarex.iqtest.Classes.leveldata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameplayActivity extends AppCompatActivity {

    TextView txt_levelname, txt_score, txt_test, txt_answer, txt_reward, txt_fiftyhelp, txt_shufflehelp, txt_randomhelp, txt_testid,txt_adreward;
    ImageView btn_fifty, btn_random, btn_shuffle, star, img_share;
    Button btn_A, btn_B, btn_C, btn_D, randomBtn, ans;
    ImageView image_test;
    /**
     * count tallies the helps used on the shown test and decides its points. randomcount and
     * fiftycount block a second use of those helps until the next test. shufflecount spans the
     * whole level and is reset only when the level ends or fails. reward holds the points earned
     * in this level, and position is the index of the shown test.
     */
    int count = 0, randomcount = 0, fiftycount = 0, shufflecount = 0, reward = 0, position = 0, shuffletestcount = 0;
    List<leveldata> levelscore;
    String levelname, level_id;
    DataBaseHelper dataBaseHelper;
    /**
     * Every test of the level as read from the database. The shuffle help reads its entries at
     * indices 5 and 6, and setDetails takes each shown test's title from it.
     */
    List<LevelDataModel> testmodel;
    /**
     * The tests actually asked, in random order: setTest fills it with all of testmodel but the
     * last two entries.
     */
    List<LevelDataModel> shufflemodel;
    /**
     * handler drives the setTest poll and handlerAd drives the banner retry; onDestroy clears
     * both.
     */
    Handler handler, handlerad, handlerAd;
    AlertDialog.Builder dialogBuilder;
    /**
     * Loading dialog that the user cannot cancel; it stays up until Test 1 is on screen, or until
     * an empty response closes the screen.
     */
    AlertDialog progressDialog;
    RelativeLayout adMobViewPlay, relative_main;
    AdView adView;
    AlertDialog.Builder dialogbuildermain;
    AlertDialog bdialogmain;
    Interstitial_Ads interAds;
    RequestQueue requestQueue;

    /**
     * While true, the back key does nothing. It starts true, so the user cannot leave during the
     * first load.
     */
    boolean isback = true;

    @SuppressLint({"NewApi", "ResourceAsColor"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gameplay);

        txt_levelname = (TextView) findViewById(R.id.txt_levelname);
        btn_A = (Button) findViewById(R.id.btn_A);
        btn_B = (Button) findViewById(R.id.btn_B);
        btn_C = (Button) findViewById(R.id.btn_C);
        btn_D = (Button) findViewById(R.id.btn_D);
        btn_fifty = (ImageView) findViewById(R.id.btn_fifty);
        btn_random = (ImageView) findViewById(R.id.btn_random);
        btn_shuffle = (ImageView) findViewById(R.id.btn_shuffle);
        txt_score = (TextView) findViewById(R.id.txt_score);
        image_test = (ImageView) findViewById(R.id.image_test);
        txt_test = (TextView) findViewById(R.id.txt_test);
        txt_answer = (TextView) findViewById(R.id.txt_answer);
        txt_reward = (TextView) findViewById(R.id.txt_reward);
        txt_testid = (TextView) findViewById(R.id.txt_testid);
        star = (ImageView) findViewById(R.id.star);
        adMobViewPlay = (RelativeLayout) findViewById(R.id.adMobViewPlay);
        img_share = (ImageView) findViewById(R.id.img_share);
        relative_main = (RelativeLayout) findViewById(R.id.relative_main);
        txt_fiftyhelp = (TextView) findViewById(R.id.txt_fiftyhelp);
        txt_shufflehelp = (TextView) findViewById(R.id.txt_shufflehelp);
        txt_randomhelp = (TextView) findViewById(R.id.txt_randomhelp);
        txt_adreward=(TextView)findViewById(R.id.txt_adreward);

        testmodel = new ArrayList<>();
        levelscore = new ArrayList<>();
        shufflemodel = new ArrayList<>();
        handler = new Handler();
        handlerad = new Handler();
        requestQueue = Volley.newRequestQueue(this);
        ans = new Button(this);
        dataBaseHelper = new DataBaseHelper(this);
        // level_id is later parsed with Integer.valueOf and Integer.parseInt, so it must be a
        // numeric string such as "3".
        levelname = getIntent().getStringExtra("level_name");
        level_id =getIntent().getStringExtra("level_id");

        dialogBuilder = new AlertDialog.Builder(GameplayActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        // Shown at once, before any test exists; setTest dismisses it when the first test appears.
        progressDialog = dialogBuilder.create();
        progressDialog.show();

        // A level already stored locally loads without network. Otherwise loading needs a
        // connection, and without one showAlert offers only a button that closes the screen.
        if(dataBaseHelper.checkAlreadyExistData(levelname)){
            setTest();
        }else {
            if (GlobleFun.isNetworkConnectionAvailable(getApplicationContext())) {
                setTest();
            }else {
                showAlert();
            }
        }
        txt_levelname.setText(levelname);

        // When the shared static score is 0, InsertScore(0) is called first. The value shown
        // afterwards is always the one getintscore reads back, not the static field's old value.
        // The ad reward just below is handled the same way.
        if(LevelActivity.score==0){
            dataBaseHelper.InsertScore(0);
        }
        if(Main2Activity.adreward==0){
            dataBaseHelper.InsertReward(0);
        }
        LevelActivity.score=dataBaseHelper.getintscore();
        txt_score.setText("Score "+LevelActivity.score);
        // The level reward restarts at 0 each time this screen opens; only the overall score
        // carries over.
        txt_reward.setText("Reward 0");

        Main2Activity.adreward=dataBaseHelper.getintReward();
        txt_adreward.setText("Reward "+Main2Activity.adreward);

        Button[] opt = new Button[]{btn_A, btn_B, btn_C, btn_D};
        Random r = new Random();
        // The random help bounces this button, and the fifty-fifty help keeps it as the second
        // option. It is drawn from all four buttons without looking at the answer, so it can point
        // at a wrong option.
        randomBtn = opt[r.nextInt(opt.length)]; // get random button

        // Retries every 3 s until a network connection is available, then loads the banner
        handlerAd = new Handler();
        // interAds is assigned only here, after a connection has been seen, and the Next button of
        // the completion dialog calls its ShowIAd. Clearing the handler after a successful load
        // ends the retries.
        handlerAd.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(GlobleFun.isNetworkConnectionAvailable(getApplicationContext())){
                        adView = new AdView(getApplicationContext());
                        adView.setAdSize(AdSize.SMART_BANNER);
                        adView.setAdUnitId(Main2Activity.apban);
                        adMobViewPlay.addView(adView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                        interAds=new Interstitial_Ads();
                        handlerAd.removeCallbacksAndMessages(null);
                    }else {
                        handlerAd.postDelayed(this,3000);
                    }
                } catch (Exception e) {
                    // Only the else branch re-posts the retry, so an exception thrown while
                    // building the banner ends the retries for this screen.
                    Log.e("Exception : ", e.toString());
                }
            }
        }, 3000);

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setImageBitmap wraps the bitmap in a BitmapDrawable, so this cast holds once a
                // test image has been shown. The bitmap is written to the media store under the
                // title "Design", and its URI is then shared through a chooser.
                Bitmap image = ((BitmapDrawable) image_test.getDrawable()).getBitmap();
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), image, "Design", null));
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Find Out The Correct Answer");
                startActivity(Intent.createChooser(sendIntent, "Share IQTest Using"));
            }
        });
        // Each of the three help labels opens the same help_dialog, each with its own text.
        txt_fiftyhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helpdialogs("50/50 option is used to remove any 2 options from A,B,C and D.");
            }
        });
        txt_randomhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helpdialogs("You can get random answer and it is not sure correct or not.");
            }
        });
        txt_shufflehelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helpdialogs("Shuffle test from the list of tests once in current test and twice in each level.");
            }
        });

        btn_shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rewarded video is shown only when a unit id is set and an ad has loaded. The
                // shuffle goes ahead at once and does not wait for the video.
                if (!Main2Activity.apreward.equals("")) {
                    if (Main2Activity.mRewardedVideoAd.isLoaded()) {
                        Main2Activity.mRewardedVideoAd.show();
                    }
                }

                // count is raised before the limit check, so every press counts as a help for this
                // test, including a refused third one.
                count++;
                shufflecount++;
                if(shufflecount==1){
                    Main2Activity.adreward=dataBaseHelper.getintReward();
                    txt_adreward.setText("Reward "+Main2Activity.adreward);
                    // With a seven-test level, setTest puts indices 0 to 4 into shufflemodel, so
                    // indices 5 and 6 are the two spare tests swapped in here. The title still
                    // comes from position, so the test label does not change.
                    byte[] pic_data = testmodel.get(5).getTestimage();
                    Bitmap bmp = BitmapFactory.decodeByteArray(pic_data, 0, pic_data.length);
                    image_test.setImageBitmap(bmp);
                    txt_test.setText(testmodel.get(position).getTestname());
                    txt_answer.setText(testmodel.get(5).getAnswer());
                    shuffletestcount++;
                }
                if(shufflecount==2){
                    Main2Activity.adreward=dataBaseHelper.getintReward();
                    txt_adreward.setText("Reward "+Main2Activity.adreward);
                    byte[] pic_data = testmodel.get(6).getTestimage();
                    Bitmap bmp = BitmapFactory.decodeByteArray(pic_data, 0, pic_data.length);
                    image_test.setImageBitmap(bmp);
                    txt_test.setText(testmodel.get(position).getTestname());
                    txt_answer.setText(testmodel.get(6).getAnswer());
                    shuffletestcount=shufflecount+1;
                }
                if(shufflecount>2){
                    Helpdialogs("You can shuffle only twice in each level");
                }
                // Brings back any options hidden by the fifty-fifty help and restores their plain
                // backgrounds for the new image.
                setButton();
            }
        });

        btn_fifty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fiftycount is reset only when the next test comes up, so the help works once per
                // test.
                if (fiftycount == 0) {
                    if (!Main2Activity.apreward.equals("")) {
                        if (Main2Activity.mRewardedVideoAd.isLoaded()) {
                            Main2Activity.mRewardedVideoAd.show();
                        }
                    }
                    count++;
                    fiftycount++;
                    Main2Activity.adreward=dataBaseHelper.getintReward();
                    txt_adreward.setText("Reward "+Main2Activity.adreward);
                    // After a one-second delay, which gives a rewarded video time to open,
                    // Fiftyfiftycheck hides two options.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Fiftyfiftycheck();
                        }
                    }, 1000);
                } else {
                    Helpdialogs("Only single use in each test please try another option");
                }
            }
        });
        btn_random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the fifty-fifty help, this works once per test. It only animates randomBtn
                // and never checks it against the answer.
                if (randomcount == 0) {
                    count++;
                    randomcount++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                            MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 15);
                            myAnim.setInterpolator(interpolator);
                            randomBtn.startAnimation(myAnim);
                        }
                    }, 1000);
                } else {
                    Helpdialogs("Only single use in each test please try another option");
                }
            }
        });

        // All four answer buttons pass themselves to btnclickcheck, which reads their label text.
        btn_D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnclickcheck(btn_D);


            }
        });
        btn_A.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnclickcheck(btn_A);
            }
        });
        btn_B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnclickcheck(btn_B);
            }
        });
        btn_C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnclickcheck(btn_C);
            }
        });
    }

    public void btnclickcheck(final Button btn) {
        if (position <= testmodel.size()) {
            // A tap is judged by comparing label text with the hidden answer view, so answers must
            // be stored exactly as the button labels read.
            if (txt_answer.getText().toString().equals(btn.getText().toString())) {

                // Fewer helps used means a higher reward
                if (count == 1) {
                    reward = reward + 5;
                    // The shared score grows in memory only; it reaches the database through
                    // setRetrynext or the failure branch.
                    LevelActivity.score = LevelActivity.score + 5;
                    txt_score.setText("Score " + LevelActivity.score);
                    txt_reward.setText("Reward " + reward);

                } else if (count == 2) {
                    reward = reward + 2;
                    LevelActivity.score = LevelActivity.score + 2;
                    txt_score.setText("Score " + LevelActivity.score);
                    txt_reward.setText("Reward " + reward);

                } else if (count >= 3) {

                    reward = reward + 1;
                    LevelActivity.score = LevelActivity.score + 1;
                    txt_score.setText("Score " + LevelActivity.score);
                    txt_reward.setText("Reward " + reward);

                } else {
                    // count 0, meaning no help, lands here for the top 10 points. Five such
                    // answers give a reward of 50, which earns three stars below.
                    reward = reward + 10;
                    LevelActivity.score = LevelActivity.score + 10;
                    txt_score.setText("Score " + LevelActivity.score);
                    txt_reward.setText("Reward " + reward);

                }
                // position is zero-based, so 4 means the fifth test was just answered and the
                // level is complete. The per-level counters are reset here for whichever level
                // comes next.
                if (position == 4) {
                    position = 0;
                    count = 0;
                    randomcount = 0;
                    fiftycount = 0;
                    shufflecount = 0;
                    shuffletestcount = 0;

                    btn_shuffle.setClickable(true);
                    btn_random.setClickable(true);
                    btn_fifty.setClickable(true);

                    btn.setClickable(true);
                    final Dialog dialog = new Dialog(GameplayActivity.this);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.completelevel_dialog);

                    TextView txt_scr = (TextView) dialog.findViewById(R.id.txt_scoredialog);
                    ImageView btn_retry = (ImageView) dialog.findViewById(R.id.btn_retry);
                    ImageView btn_next = (ImageView) dialog.findViewById(R.id.btn_next);
                    ImageView btn_home = (ImageView) dialog.findViewById(R.id.btn_home);
                    ImageView img_star = (ImageView) dialog.findViewById(R.id.img_star);
                    // Unlocks the following level. With level_id "3" the key becomes "Level 4".
                    String key= "Level "+(Integer.valueOf(level_id)+1);
                    dataBaseHelper.UpdateLevel(key, "True");

                    TextView txt_name_dialog = (TextView) dialog.findViewById(R.id.txt_levelnamedialog);

                    if (reward < 0) {
                        txt_scr.setText("0");
                    } else {
                        txt_scr.setText(String.valueOf(reward));
                    }

                    txt_name_dialog.setText(levelname);
                    dialog.setCanceledOnTouchOutside(false);

                    // Stars by level reward: 0 gives none, 40 or more gives three, 20 to 39 gives
                    // two, and anything lower gives one. For example, five answers with one help
                    // each give 25 and two stars.
                    if (reward == 0) {
                        img_star.setImageResource(R.drawable.zerro);
                    }  else if(reward>=40) {
                        img_star.setImageResource(R.drawable.three);

                    } else if(reward>=20) {
                        img_star.setImageResource(R.drawable.two);

                    }else if(reward<20){
                        img_star.setImageResource(R.drawable.one);
                    }

                    btn_home.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // setRetrynext saves the score before leaving. onBackPressed then
                            // closes the screen only while isback is false.
                            setRetrynext(Integer.parseInt(level_id));
                            onBackPressed();
                        }
                    });
                    btn_retry.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            setRetrynext(Integer.parseInt(level_id));

                            // Right after setRetrynext, txt_test is empty unless the screen is
                            // finishing. Normally this means the answers are disabled and the
                            // progress dialog shows until setTest's poll brings up Test 1.
                            if(txt_test.getText().toString().equals("Test 1")){
                                btn_B.setClickable(true);
                                btn_A.setClickable(true);
                                btn_C.setClickable(true);
                                btn_D.setClickable(true);
                                progressDialog.dismiss();
                                img_share.setClickable(true);
                            }else {
                                btn_B.setClickable(false);
                                btn_A.setClickable(false);
                                btn_C.setClickable(false);
                                btn_D.setClickable(false);
                                img_share.setClickable(false);
                                progressDialog.show();
                            }
                        }
                    });
                    btn_next.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onClick(View view) {
                            // An empty interstitial unit id skips the full-screen ad.
                            if(!Main2Activity.apintr.equals("")){
                                interAds.ShowIAd();
                            }
                            dialog.dismiss();
                            int id=Integer.parseInt(level_id);
                            // Moves to the next level number. setRetrynext closes the screen when
                            // that number has no level.
                            setRetrynext(id+1);

                            if(txt_test.getText().toString().equals("Test 1")){
                                btn_B.setClickable(true);
                                btn_A.setClickable(true);
                                btn_C.setClickable(true);
                                btn_D.setClickable(true);
                                progressDialog.dismiss();
                                img_share.setClickable(true);
                            }else {
                                btn_B.setClickable(false);
                                btn_A.setClickable(false);
                                btn_C.setClickable(false);
                                btn_D.setClickable(false);
                                img_share.setClickable(false);
                                  progressDialog.show();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    // The pressed button gets its "true" background and the other three are
                    // hidden. All helps are disabled, so nothing else can be pressed during the
                    // one-second pause before the next test.
                    btn.setClickable(false);

                    if (btn.equals(btn_D)) {
                        btn_B.setVisibility(View.GONE);
                        btn_C.setVisibility(View.GONE);
                        btn_A.setVisibility(View.GONE);
                        btn_D.setClickable(false);
                        btn_D.setBackgroundResource(R.drawable.dtrue);
                    } else if (btn.equals(btn_A)) {
                        btn_B.setVisibility(View.GONE);
                        btn_C.setVisibility(View.GONE);
                        btn_D.setVisibility(View.GONE);
                        btn_A.setClickable(false);
                        btn_A.setBackgroundResource(R.drawable.atrue);
                    } else if (btn.equals(btn_C)) {
                        btn_B.setVisibility(View.GONE);
                        btn_D.setVisibility(View.GONE);
                        btn_A.setVisibility(View.GONE);
                        btn_C.setClickable(false);
                        btn_C.setBackgroundResource(R.drawable.ctrue);
                    } else if (btn.equals(btn_B)) {
                        btn_D.setVisibility(View.GONE);
                        btn_C.setVisibility(View.GONE);
                        btn_A.setVisibility(View.GONE);
                        btn_B.setClickable(false);
                        btn_B.setBackgroundResource(R.drawable.btrue);
                    }
                    btn_shuffle.setClickable(false);
                    btn_random.setClickable(false);
                    btn_fifty.setClickable(false);

                    new Handler().postDelayed(new Runnable() {
                        @SuppressLint("NewApi")
                        @Override
                        public void run() {
                            // position here is at most 3, so the next test index is at most 4.
                            // shufflecount is not reset, because the shuffle limit spans the whole
                            // level.
                            position++;
                            count = 0;
                            randomcount = 0;
                            fiftycount = 0;
                            shuffletestcount = 0;
                            Button[] opt = new Button[]{btn_A, btn_B, btn_C, btn_D};
                            Random r = new Random();
                            // A new random button is drawn for each test, so the random and
                            // fifty-fifty helps point somewhere new.
                            randomBtn = opt[r.nextInt(opt.length)]; // get random button

                            btn_shuffle.setClickable(true);
                            btn_random.setClickable(true);
                            btn_fifty.setClickable(true);

                            btn_A.setClickable(true);
                            btn_B.setClickable(true);
                            btn_C.setClickable(true);
                            btn_D.setClickable(true);
                            setDetails(position);
                        }
                    }, 1000);
                }
            } else {
                position = 0;
                count = 0;
                randomcount = 0;
                fiftycount = 0;
                shufflecount = 0;
                shuffletestcount = 0;
                // Clearing testmodel makes setTest's next poll reload the level from scratch.
                testmodel.clear();
                btn_shuffle.setClickable(true);
                btn_random.setClickable(true);
                btn_fifty.setClickable(true);
                txt_adreward.setText("Reward "+Main2Activity.adreward);
                txt_reward.setText("Reward " + reward);
                // Takes away everything earned in this level and saves the result. For example, a
                // score of 120 that includes 15 from this level is stored as 105. The reward label
                // was set before reward is zeroed, so it shows the 15 that was lost.
                LevelActivity.score = LevelActivity.score - reward;
                dataBaseHelper.Updatescore(LevelActivity.score);
                LevelActivity.score=dataBaseHelper.getintscore();
                txt_score.setText("Score "+LevelActivity.score);
                txt_reward.setText("Reward "+reward);
                reward=0;



                // Only the pressed button is marked wrong; the other options stay as they were.
                if (btn.equals(btn_D)) {
                    btn_D.setBackgroundResource(R.drawable.dfalse);
                } else if (btn.equals(btn_A)) {
                    btn_A.setBackgroundResource(R.drawable.afalse);
                } else if (btn.equals(btn_C)) {
                    btn_C.setBackgroundResource(R.drawable.cfalse);
                } else if (btn.equals(btn_B)) {
                    btn_B.setBackgroundResource(R.drawable.bfalse);
                }

                final Dialog dialog = new Dialog(GameplayActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.failedlevel_dialog);

                ImageView btn_retry = (ImageView) dialog.findViewById(R.id.btn_retry_fail);
                ImageView btn_home = (ImageView) dialog.findViewById(R.id.btn_home_fail);
                ImageView img_star = (ImageView) dialog.findViewById(R.id.img_star);
                TextView txt_name_dialog = (TextView) dialog.findViewById(R.id.txt_levelnamedialog);
                img_star.setBackgroundResource(R.drawable.zerro);

                txt_name_dialog.setText("You Lost " + levelname);
                dialog.setCanceledOnTouchOutside(false);
                // Back must not close it either: the tests are cleared, so only Retry or Home can go on.
                dialog.setCancelable(false);

                btn_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Closes the screen directly, without going through onBackPressed.
                        finish();
                    }
                });
                btn_retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Reloads the same level from its first test with a fresh reward of 0.
                        setRetrynext(Integer.parseInt(level_id));


                        // setRetrynext has just emptied txt_test unless the screen is finishing,
                        // so this usually disables the answers and shows the progress dialog until
                        // the poll reloads the level.
                        if(!txt_test.getText().toString().equals("")){
                            btn_B.setClickable(true);
                            btn_A.setClickable(true);
                            btn_C.setClickable(true);
                            btn_D.setClickable(true);
                            progressDialog.dismiss();
                            img_share.setClickable(true);
                        }else {
                            btn_B.setClickable(false);
                            btn_A.setClickable(false);
                            btn_C.setClickable(false);
                            btn_D.setClickable(false);
                            img_share.setClickable(false);
                            progressDialog.show();
                        }
                    }
                });
                dialog.show();

            }
        }
    }

    /**
     * Saves the shared score, then resets the screen to level pos; "Level " plus pos must match
     * the names the database helper stores. Online, any pos up to the size of
     * LevelActivity.leveldataModels is reloaded; a higher pos, for example 11 with ten levels,
     * closes the screen. Offline, only a level already stored is reloaded.
     */
    public void setRetrynext(int pos) {
        dataBaseHelper.Updatescore(LevelActivity.score);
        LevelActivity.score=dataBaseHelper.getintscore();
        txt_score.setText("Score "+LevelActivity.score);
        txt_reward.setText("Reward 0");
        reward=0;

        level_id = String.valueOf(pos);
        levelname = "Level " + pos;
        txt_levelname.setText(levelname);

        if(GlobleFun.isNetworkConnectionAvailable(getApplicationContext())){
            if (LevelActivity.leveldataModels.size() >= pos) {
                txt_test.setText("");
                // testmodel must be empty, or setTest's poll would see the old tests, stop at once
                // and never load the new level. shufflemodel is cleared because setTest appends to
                // it.
                testmodel.clear();
                shufflemodel.clear();
                setTest();
            } else {
                finish();
            }
        }else {
            if(dataBaseHelper.checkAlreadyExistData(levelname)){
                txt_test.setText("");
                testmodel.clear();
                shufflemodel.clear();
                setTest();
            }else {
                finish();
            }
        }
    }

    public void setDetails(int p) {

        // The image and answer come from the shuffled list, but the title comes from testmodel at
        // the same index. At position 0 the title is the first stored test's, which setTest
        // compares with "Test 1" to tell that loading has finished.
        byte[] pic_data = shufflemodel.get(p).getTestimage();
        Bitmap bmp = BitmapFactory.decodeByteArray(pic_data, 0, pic_data.length);
        image_test.setImageBitmap(bmp);

        txt_test.setText(testmodel.get(p).getTestname());
        txt_answer.setText(shufflemodel.get(p).getAnswer());
        setButton();
    }

    /**
     * Undoes what grading and the fifty-fifty help change: all four options are shown again with
     * their plain backgrounds. setDetails and the shuffle help call it.
     */
    @SuppressLint("NewApi")
    public void setButton() {
        btn_D.setVisibility(View.VISIBLE);
        btn_C.setVisibility(View.VISIBLE);
        btn_A.setVisibility(View.VISIBLE);
        btn_B.setVisibility(View.VISIBLE);

        btn_A.setBackground(getResources().getDrawable(R.drawable.a));
        btn_B.setBackground(getResources().getDrawable(R.drawable.b));
        btn_C.setBackground(getResources().getDrawable(R.drawable.c));
        btn_D.setBackground(getResources().getDrawable(R.drawable.d));
    }

    public void setTest() {
        // Polls every 2 s, fetching and reloading the level's tests until more than one is stored
        handler.postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            public void run() {
                // More than one stored test means loading has finished, so the poll ends here.
                if (testmodel.size() > 1) {
                    handler.removeCallbacksAndMessages(null);
                } else {
                    txt_levelname.setText(levelname);

                    // getTestData returns at once, while the request and image downloads finish
                    // later. The database read below sees only tests stored by earlier ticks; new
                    // ones appear on a later tick.
                    getTestData(level_id);

                    testmodel = dataBaseHelper.gettestlevel(levelname);
                    // Keeps all but the last two tests. With seven stored tests, indices 0 to 4
                    // are asked and 5 and 6 are left for the shuffle help. With one test or none,
                    // the bound is negative and nothing is added.
                    for(int i=0;i<testmodel.size()-2;i++){
                        shufflemodel.add(testmodel.get(i));
                    }
                    Collections.shuffle(shufflemodel);
                    // When shufflemodel is empty this loop does not run, so the progress dialog
                    // stays up and the poll tries again.
                    for (int i = 0; i < shufflemodel.size(); i++) {
                        setDetails(position);

                        // "Test 1" on screen is the sign that the level is ready: the answers and
                        // share button are enabled, the progress dialog goes away, and back is
                        // allowed.
                        if (txt_test.getText().toString().equals("Test 1")) {
                            btn_D.setVisibility(View.VISIBLE);
                            btn_C.setVisibility(View.VISIBLE);
                            btn_A.setVisibility(View.VISIBLE);
                            btn_B.setVisibility(View.VISIBLE);
                            btn_A.setBackground(getResources().getDrawable(R.drawable.a));
                            btn_B.setBackground(getResources().getDrawable(R.drawable.b));
                            btn_C.setBackground(getResources().getDrawable(R.drawable.c));
                            btn_D.setBackground(getResources().getDrawable(R.drawable.d));

                            btn_B.setClickable(true);
                            btn_A.setClickable(true);
                            btn_C.setClickable(true);
                            btn_D.setClickable(true);
                            img_share.setClickable(true);
                            progressDialog.dismiss();
                            isback=false;
                        } else {
                            btn_B.setClickable(false);
                            btn_A.setClickable(false);
                            btn_C.setClickable(false);
                            btn_D.setClickable(false);
                            img_share.setClickable(false);

                            progressDialog.show();
                            isback=true;

                        }
                    }
                    // Re-posts even after a load, so one more tick runs, sees the tests and stops
                    // the poll.
                    handler.postDelayed(this, 2000);
                }
            }
        }, 2000);
    }


    public static Bitmap getImageBitmapFromURL(final Context context, final String imageUrl) {

        // Stays null if the download fails or the wait is interrupted. Callers have to read null
        // as a failed download.
        Bitmap bm = null;
        try {
            AsyncTask<Void, Void, Bitmap> imageLoader = new AsyncTask<Void, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... params) {
                    Bitmap bitmap = null;
                    try {
                        // Picasso's get() loads the image synchronously. It runs on the task's
                        // background thread, while the calling thread waits below.
                        bitmap = Picasso.with(context).load(imageUrl).get();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return bitmap;
                }
            };

            // Blocks until the image has been downloaded
            bm = imageLoader.execute().get();

        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } catch (ExecutionException e1) {
            e1.printStackTrace();
        }

        return bm;
    }


    private void getTestData(final String id) {

        // Fetches the tests for one level. Each array element must have id, level, title, answer
        // and testimg fields. Volley delivers the response on the main thread.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Main2Activity.apiurl + "iqtest-api.php?cat_id=" + id, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {
                if (response.length() != 0) {
                    // The images are downloaded on a worker thread, which waits for each one; the
                    // tests are then stored on the main thread all at once.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Keyed by image URL, so tests that share a URL share one entry.
                            final Map<String, Bitmap> testimgs = new HashMap<>();
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    // A test without a testimg field throws here and gets no
                                    // image; the same getString throws again in the storing loop,
                                    // so that test is skipped there too.
                                    String url = response.getJSONObject(i).getString("testimg");
                                    testimgs.put(url, getImageBitmapFromURL(getApplicationContext(), url));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A failed download stores nothing, as a failed request does; the
                            // setTest poll requests again on its next tick.
                            if (testimgs.containsValue(null)) {
                                return;
                            }
                            // All database writes happen on the main thread in one pass, after
                            // every image is in hand.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < response.length(); i++) {
                                        try {
                                            JSONObject jsonObject = response.getJSONObject(i);
                                            String url = jsonObject.getString("testimg");
                                            // The image was downloaded before the database check,
                                            // so it is fetched even for tests that are already stored.
                                            Bitmap testimg = testimgs.get(url);
                                            // An unknown id is inserted. A stored id is rewritten
                                            // when checkAlreadyExistAllTest returns false for the
                                            // new values; otherwise a short toast is shown.
                                            if (!dataBaseHelper.checkAlreadyExistTest(jsonObject.getString("id"))) {

                                                dataBaseHelper.insertTest(jsonObject.getString("id"),
                                                        jsonObject.getString("level"),
                                                        jsonObject.getString("title"),
                                                        jsonObject.getString("answer"),
                                                        testimg);

                                            } else if (!dataBaseHelper.checkAlreadyExistAllTest(jsonObject.getString("id"),
                                                    jsonObject.getString("level"),
                                                    jsonObject.getString("title"),
                                                    jsonObject.getString("answer"),
                                                    testimg)) {

                                                dataBaseHelper.UpdateTest(jsonObject.getString("id"),
                                                        jsonObject.getString("level"),
                                                        jsonObject.getString("title"),
                                                        jsonObject.getString("answer"),
                                                        testimg);
                                            }else {
                                                Toast.makeText(GameplayActivity.this, "already ", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                     // An empty response closes the screen only if no tests are loaded; once tests
                     // are showing, it is ignored.
                     if (testmodel.size() == 0) {
                         progressDialog.dismiss();
                         Toast.makeText(GameplayActivity.this, "Data not Available ", Toast.LENGTH_SHORT).show();
                         handler.removeCallbacksAndMessages(null);
                         isback=false;
                         finish();
                     }
                }
            }

        }, new Response.ErrorListener() {
            // Errors are ignored here. While fewer than two tests are stored, setTest's next tick
            // sends a fresh request.
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });

        // The screen's one request queue, stopped when the screen is destroyed
        requestQueue.add(jsonArrayRequest);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The test poll and the banner retry end with the screen.
        handler.removeCallbacksAndMessages(null);
        handlerAd.removeCallbacksAndMessages(null);
        // Stopping the queue halts its dispatcher threads, so requests still queued are not sent
        // after the screen is gone.
        requestQueue.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads a rewarded video each time the screen comes back, for example after a video
        // closes. An empty unit id turns off the rewarded video in both this method and the help
        // buttons.
        if (!Main2Activity.apreward.equals("")) {
            Main2Activity.mRewardedVideoAd.loadAd(Main2Activity.apreward, new AdRequest.Builder().build());
        }
    }

    // Leaves the correct answer and one other option visible
    private void Fiftyfiftycheck() {

        // Finds the answer button by label text and keeps randomBtn as the other visible option.
        // When randomBtn is the answer itself, a fixed neighbour is used instead: B for A, C for
        // B, A for C, C for D. randomBtn is also reassigned, so the random help then bounces that
        // same other option. For example, with answer C and randomBtn C, options A and C stay.
        if (txt_answer.getText().toString().equals(btn_A.getText().toString())) {

            if (randomBtn.getText().toString().equals(btn_A.getText().toString())) {

                randomBtn = btn_B;
                btn_C.setVisibility(View.GONE);
                btn_B.setVisibility(View.VISIBLE);
                btn_D.setVisibility(View.GONE);
                btn_A.setVisibility(View.VISIBLE);

            } else if (randomBtn.getText().toString().equals(btn_B.getText().toString())) {

                btn_D.setVisibility(View.GONE);
                btn_C.setVisibility(View.GONE);
                btn_A.setVisibility(View.VISIBLE);
                btn_B.setVisibility(View.VISIBLE);

            } else if (randomBtn.getText().toString().equals(btn_C.getText().toString())) {

                btn_D.setVisibility(View.GONE);
                btn_B.setVisibility(View.GONE);
                btn_A.setVisibility(View.VISIBLE);
                btn_C.setVisibility(View.VISIBLE);

            } else if (randomBtn.getText().toString().equals(btn_D.getText().toString())) {

                btn_B.setVisibility(View.GONE);
                btn_C.setVisibility(View.GONE);
                btn_A.setVisibility(View.VISIBLE);
                btn_D.setVisibility(View.VISIBLE);
            }

        }

        // These checks are separate ifs, not else-ifs; with four distinct labels only one of them
        // matches.
        if (txt_answer.getText().toString().equals(btn_B.getText().toString())) {

            if (randomBtn.getText().toString().equals(btn_B.getText().toString())) {

                randomBtn = btn_C;
                btn_C.setVisibility(View.VISIBLE);
                btn_B.setVisibility(View.VISIBLE);
                btn_D.setVisibility(View.GONE);
                btn_A.setVisibility(View.GONE);

            } else if (randomBtn.getText().toString().equals(btn_A.getText().toString())) {

                btn_D.setVisibility(View.GONE);
                btn_C.setVisibility(View.GONE);
                btn_A.setVisibility(View.VISIBLE);
                btn_B.setVisibility(View.VISIBLE);

            } else if (randomBtn.getText().toString().equals(btn_C.getText().toString())) {

                btn_D.setVisibility(View.GONE);
                btn_B.setVisibility(View.VISIBLE);
                btn_A.setVisibility(View.GONE);
                btn_C.setVisibility(View.VISIBLE);

            } else if (randomBtn.getText().toString().equals(btn_D.getText().toString())) {
                btn_B.setVisibility(View.VISIBLE);
                btn_C.setVisibility(View.GONE);
                btn_A.setVisibility(View.GONE);
                btn_D.setVisibility(View.VISIBLE);
            }
        }
        if (txt_answer.getText().toString().equals(btn_C.getText().toString())) {


            if (randomBtn.getText().toString().equals(btn_C.getText().toString())) {

                randomBtn = btn_A;
                btn_C.setVisibility(View.VISIBLE);
                btn_B.setVisibility(View.GONE);
                btn_D.setVisibility(View.GONE);
                btn_A.setVisibility(View.VISIBLE);

            } else if (randomBtn.getText().toString().equals(btn_A.getText().toString())) {

                btn_D.setVisibility(View.GONE);
                btn_C.setVisibility(View.VISIBLE);
                btn_A.setVisibility(View.VISIBLE);
                btn_B.setVisibility(View.GONE);

            } else if (randomBtn.getText().toString().equals(btn_B.getText().toString())) {

                btn_D.setVisibility(View.GONE);
                btn_B.setVisibility(View.VISIBLE);
                btn_A.setVisibility(View.GONE);
                btn_C.setVisibility(View.VISIBLE);

            } else if (randomBtn.getText().toString().equals(btn_D.getText().toString())) {

                btn_B.setVisibility(View.GONE);
                btn_C.setVisibility(View.VISIBLE);
                btn_A.setVisibility(View.GONE);
                btn_D.setVisibility(View.VISIBLE);

            }

        }
        if (txt_answer.getText().toString().equals(btn_D.getText().toString())) {


            btn_D.setVisibility(View.VISIBLE);

            if (randomBtn.getText().toString().equals(btn_D.getText().toString())) {

                randomBtn = btn_C;
                btn_C.setVisibility(View.VISIBLE);
                btn_B.setVisibility(View.GONE);
                btn_D.setVisibility(View.VISIBLE);
                btn_A.setVisibility(View.GONE);

            } else if (randomBtn.getText().toString().equals(btn_A.getText().toString())) {

                btn_D.setVisibility(View.VISIBLE);
                btn_C.setVisibility(View.GONE);
                btn_A.setVisibility(View.VISIBLE);
                btn_B.setVisibility(View.GONE);

            } else if (randomBtn.getText().toString().equals(btn_C.getText().toString())) {

                btn_D.setVisibility(View.VISIBLE);
                btn_B.setVisibility(View.GONE);
                btn_A.setVisibility(View.GONE);
                btn_C.setVisibility(View.VISIBLE);

            } else if (randomBtn.getText().toString().equals(btn_B.getText().toString())) {

                btn_B.setVisibility(View.VISIBLE);
                btn_C.setVisibility(View.GONE);
                btn_A.setVisibility(View.GONE);
                btn_D.setVisibility(View.VISIBLE);
            }
        }

    }

    public void showAlert() {
        // Shown when the level is not stored and there is no connection. Its only button closes
        // the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(GameplayActivity.this);
        builder.setTitle("No Network Connection");
        builder.setMessage("Please Check Your Internet Connection ")
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    public void Helpdialogs(String txt){

        final Dialog dialog = new Dialog(GameplayActivity.this);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.help_dialog);

        Button ok_txt = (Button) dialog.findViewById(R.id.ok_txt);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_title);
        text.setText(txt);
        ok_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while isback is true, which covers the first load and any reload that
        // shows the progress dialog.
        if(isback){

        }else {
            super.onBackPressed();
        }
    }

}
