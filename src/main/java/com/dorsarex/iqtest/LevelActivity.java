/*
 * Shows the stored levels in a vertical list. When a network is available, it first downloads the
 * server's level list as a JSON array and keeps it in the static leveldataModels. It then stores
 * each level whose name is not stored yet, locked as "False". The list on screen is always rebuilt
 * from the database, not from the response: at once in onResume, and again once the download has
 * been handled. The new rows therefore show up as soon as they are stored.
 */
package com.dorsarex.iqtest;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.dorsarex.iqtest.Classes.DataBaseHelper;
import com.dorsarex.iqtest.Classes.GlobleFun;
import com.dorsarex.iqtest.Classes.LevelAdapter;
import com.dorsarex.iqtest.Classes.leveldata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored levels. Online it first fetches the server's level list and stores the levels
 * it does not have yet, locked.
 */
public class LevelActivity extends AppCompatActivity {

    public static int score = 0;
    // The server's level list; its size is the known level count.
    public static List<leveldata> leveldataModels = new ArrayList<>();
    RecyclerView recycler_level;
    DataBaseHelper dataBaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        dataBaseHelper = new DataBaseHelper(this);
        recycler_level = (RecyclerView) findViewById(R.id.recycler_level);
        recycler_level.setLayoutManager(new LinearLayoutManager(this));
        // Offline, no request is made, and only the list that onResume builds from storage is
        // shown.
        if (GlobleFun.isNetworkConnectionAvailable(getApplicationContext())) {
            getLevelData();
        }
    }

    // Shows the stored levels again, so a level won in play shows unlocked.
    @Override
    protected void onResume() {
        super.onResume();
        recycler_level.setAdapter(new LevelAdapter(this, dataBaseHelper.getAllDataLevel()));
    }

    private void getLevelData() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Main2Activity.apiurl + "iqtest-levels.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Cleared on each response, so opening the screen again does not add the same
                // levels twice. Opening it twice still leaves three entries for a three-level
                // list.
                leveldataModels.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        // If any of the three fields is absent, getString throws. That entry is
                        // then neither added nor stored, and the loop goes on with the next one.
                        leveldata level = new leveldata(jsonObject.getString("id"),
                                jsonObject.getString("level"),
                                jsonObject.getString("levelimg"));
                        leveldataModels.add(level);
                        // Duplicates are detected by level name, not by id. A level already stored
                        // keeps its stored lock state and is not reset to "False".
                        if (!dataBaseHelper.checkAlreadyExist(level.getLevelname())) {
                            dataBaseHelper.insertLevel(level.getId(), level.getLevelname(), level.getImage(), "False");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Rebuilt here because onResume has usually drawn the list before this response
                // arrives, and that list would lack the new rows.
                recycler_level.setAdapter(new LevelAdapter(LevelActivity.this, dataBaseHelper.getAllDataLevel()));
            }
        }, new Response.ErrorListener() {
            // Offline or unreachable: the stored levels stay on screen.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // A new request queue is created on each call; the response is delivered back on the main
        // thread.
        Volley.newRequestQueue(this).add(jsonArrayRequest);
    }
}
