/*
 * Fetches the live stream's status and URL once at launch and stores them in the static fields for
 * the match screen to read. It then always moves on to Match_Details_Activity, whether the request
 * succeeds, fails or returns unreadable JSON. The request carries the API header and the device
 * token saved under ApiConstants.tokenPrefKey in the "GCM" preferences, which is empty when none
 * was saved.
 */
package com.GalriTra.CricketLiveLine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConstants;
import unnamed.ApiUtils;
import unnamed.JsonResponseListener;
import unnamed.Networking;
import unnamed.Priority;
import unnamed.RequestError;

/**
 * The launcher: asks the live-URL API for the stream, then opens the match screen.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * The live stream's URL, and its status ("1" when it is on).
     */
    public static String liveUrl = "";
    public static String liveStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = getSharedPreferences("GCM", MODE_PRIVATE).getString(ApiConstants.tokenPrefKey, "");
        Networking.post(ApiUtils.buildUrl("/getliveurl"))
                .addHeader(ApiConstants.headerName, ApiConstants.headerValue)
                .addParameter(ApiConstants.tokenParam, token)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJsonObject(new JsonResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only an answer whose error field is the string "false" changes the
                            // fields. Any other value, a missing key or an empty Url array (a
                            // JSONException) leaves the values from before, which are "" in a
                            // fresh process.
                            if (response.getJSONObject("ResponseState").getString("error").equals("false")) {
                                JSONObject url = response.getJSONArray("Url").getJSONObject(0);
                                liveStatus = url.getString("key");
                                liveUrl = url.getString("value2").replace("\\", "/");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        openMatch();
                    }

                    @Override
                    public void onError(RequestError error) {
                        Log.e("Error", "" + error);
                        openMatch();
                    }
                });
    }

    /**
     * Finishing right after starting the match screen takes the launcher off the back stack;
     * HomeActivityTest waits on isFinishing to know that the answer was handled.
     */
    private void openMatch() {
        startActivity(new Intent(this, Match_Details_Activity.class));
        finish();
    }
}
