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

class SetArmTask implements Runnable {


    final WearConnector service;
    SetArmTask(WearConnector wearConnector) {
        this.service = wearConnector;
    }

    @Override
    public void run() {
        JSONObject jsonObject = null;
        // When no token exists, this thread joins service.tokenThread after requestToken(false),
        // so accessToken is read only once that thread ends.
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
        HttpPut request = new HttpPut(service.armUrl);
        request.setHeader("Content-Type", "application/json");
        request.setHeader("Authorization", "Bearer " + service.accessToken);
        try {
            if(service.debug){
                Log.d(service.TAG,"Get set_arm URL : "+request.getURI().toURL().toString());
            }
            // The body holds OPU_UID from service.opuId and MODE from service.armStatus, read at
            // send time, so both must be set on the connector before this task runs.
            data.put("OPU_UID", service.opuId);
            data.put("MODE", service.armStatus);
            if(service.debug){
                Log.d(service.TAG,"Set ARM json : "+data.toString());
            }
            request.setEntity(new StringEntity(data.toString(), "UTF8"));
            // The inner try covers sending and reading the reply, so an I/O failure there is
            // logged without reaching the outer handlers. The outer handlers cover building the
            // URL and the JSON body.
            try {
                HttpResponse response = client.execute(request);
                if (response != null) {
                    if(service.debug){
                        Log.d(service.TAG,"Get setarm get status code : "+String.valueOf(response.getStatusLine().getStatusCode()));
                    }
                    // On 200 the body is read to the end, one line plus a newline at a time, and
                    // parsed. A body that is not a JSON object leaves jsonObject null and skips
                    // the MESSAGE read.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                        StringBuilder builder = new StringBuilder();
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
                    }else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED){
                        service.authFailures++;
                        // The counter is shared with the other tasks: the 10th 401 overall still
                        // refreshes and retries, the 11th only logs. The forced refresh is joined
                        // before setArmStatus so the retry carries the new token.
                        if(service.authFailures <= 10){
                            try {
                                service.requestToken(true);
                                service.tokenThread.join();
                                service.setArmStatus();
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
            }

        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after success and after each caught failure, closing the one client this run
            // created.
            HttpClientUtils.closeQuietly(client);
        }
    }
}
