package com.ralvovo.device;

import android.util.Log;

import com.ralvovo.net.HttpClientFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

class IgnoreEventTask implements Runnable {

    final WearConnector service;
    IgnoreEventTask(WearConnector connector) {
        this.service = connector;
    }

    @Override
    public void run() {
        JSONObject jsonObject = null;
        // An empty token means none has been fetched yet; joining service.tokenThread after
        // requestToken(false) makes this thread wait for that thread to end before accessToken is
        // read into the header.
        if(service.accessToken.equals("")){
            try {
                service.requestToken(false);
                service.tokenThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        JSONObject data = new JSONObject();
        HttpClient client = HttpClientFactory.createClient(null);
        HttpPut request = new HttpPut(service.dismissUrl);
        request.setHeader("Content-Type", "application/json");
        request.setHeader("Authorization", "Bearer " + service.accessToken);
        try {
            if(service.debug){
                Log.d(service.TAG,"URL : "+request.getURI().toURL().toString());
            }
            // The body is built at send time from the connector, for example ignoreKey "A" and
            // ignoreValue "7" give {"OPU_UID":"A","EVENT_ID":"7"}.
            data.put("OPU_UID", service.ignoreKey);
            data.put("EVENT_ID", service.ignoreValue);
            if(service.debug){
                Log.d(service.TAG,"Set Ignore json : "+data.toString());
            }
            request.setEntity(new StringEntity(data.toString(), "UTF8"));
            HttpResponse response = client.execute(request);
            if (response != null) {
                if(service.debug){
                    Log.d(service.TAG,"Get ignore event get status code : "+String.valueOf(response.getStatusLine().getStatusCode()));
                }
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                    StringBuilder builder = new StringBuilder();
                    // Each line is appended with a newline, so the whole body is rebuilt before
                    // parsing, and a reply split over several lines still parses as one JSON
                    // object.
                    for (String line = null; (line = reader.readLine()) != null;) {
                        builder.append(line).append("\n");
                    }
                    if(service.debug){
                        Log.d(service.TAG,"Get builder: "+builder.toString());
                    }
                    try {
                        jsonObject = new JSONObject(builder.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(jsonObject != null){
                        try {
                            String message = jsonObject.getString("MESSAGE");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED){
                    service.authFailures++;
                    // Retries are capped by the shared counter: the 10th 401 still refreshes and
                    // retries, the 11th only logs. The refresh passes true and is joined before
                    // the retry so the retry carries the new token.
                    if(service.authFailures <= 10){
                        try {
                            service.requestToken(true);
                            service.tokenThread.join();
                            // The retry re-sends both values, so it is made only when both are
                            // non-null.
                            if(service.ignoreKey != null && service.ignoreValue != null){
                                service.setIgnoreNotification(service.ignoreKey, service.ignoreValue);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        if(service.debug){
                            Log.d(service.TAG,"Request number:[" + String.valueOf(service.authFailures) +"] exceeds maximum");
                        }
                    }
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after a caught exception, so the one client created by
            // this run is closed once.
            HttpClientUtils.closeQuietly(client);
        }
    }
}
