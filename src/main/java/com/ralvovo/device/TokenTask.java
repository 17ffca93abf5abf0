/*
 * Runs on its own thread, which WearConnector.requestToken starts. It posts the stored account
 * name and password as JSON to the connector's tokenUrl. On HTTP 200 it stores the reply's
 * ACCESS_TOKEN in the connector's accessToken, which is volatile, so other threads see the new
 * value. Any failure is only logged, so the previous token stays.
 */
package com.ralvovo.device;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralvovo.net.HttpClientFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Fetches a new access token for WearConnector with the signed-in account ("uname"/"pwd").
 */
class TokenTask implements Runnable {

    final WearConnector service;

    TokenTask(WearConnector connector) {
        this.service = connector;
    }

    @Override
    public void run() {
        // The service is itself a Context, so these are the app's default shared preferences.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
        HttpPost request = new HttpPost(service.tokenUrl);
        request.setHeader("Content-Type", "application/json");
        try {
            JSONObject data = new JSONObject();
            data.put("USERNAME", prefs.getString("uname", ""));
            data.put("PASSWORD", prefs.getString("pwd", ""));
            request.setEntity(new StringEntity(data.toString(), "UTF-8"));
            HttpResponse response = HttpClientFactory.createClient(null).execute(request);
            // Any other status leaves accessToken unchanged, and the thread ends quietly.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                service.accessToken = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8")).getString("ACCESS_TOKEN");
            }
        } catch (Exception e) {
            // Covers network errors, a body that is not JSON, and a reply without ACCESS_TOKEN;
            // once this thread has ended, requestToken may start a new one.
            Log.w(WearConnector.TAG, "token request failed: " + e);
        }
    }
}
