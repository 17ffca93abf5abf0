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
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SetSwitchTask implements Runnable {
    final WearConnector service;

     SetSwitchTask(WearConnector wearConnector) {
        this.service = wearConnector;
    }

    @Override
    public void run() {
        JSONObject jsonObject = null;
        // When no token exists, joining service.tokenThread after requestToken(false) makes this
        // thread wait for that thread before accessToken goes into the header.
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
        HttpPut request = new HttpPut(service.controlUrl);
        request.setHeader("Content-Type", "application/json");
        request.setHeader("Authorization", "Bearer " + service.accessToken);
        try {
            if(service.debug){
                Log.d(service.TAG,"Get switch URL : "+request.getURI().toURL().toString());
            }
            // With switchId S and control value V the body is
            // {"SENSOR_UID":S,"CONTROL":[{"CTRLTYPE":"SWITCH","CTRLVALUE":V}]}, a CONTROL array
            // with one element.
            data.put("SENSOR_UID", service.switchId);
            JSONArray array = new JSONArray();
            JSONObject ctrl = new JSONObject();
            ctrl.put("CTRLTYPE", "SWITCH");
            ctrl.put("CTRLVALUE", service.switchCtrlValue);
            array.put(ctrl);
            data.put("CONTROL", array);
            if(service.debug){
                Log.d(service.TAG,"Set Switch json : "+data.toString());
            }
            request.setEntity(new StringEntity(data.toString(), "UTF8"));
            // This inner try catches I/O failures from sending and reading; the outer catches
            // cover URL and JSON building.
            try {
                HttpResponse response = client.execute(request);
                // A null response skips all status handling, so nothing is logged beyond the URL
                // and the body.
                if (response != null) {
                    if(service.debug){
                        Log.d(service.TAG,"Get set_switch get status code : "+String.valueOf(response.getStatusLine().getStatusCode()));
                    }
                    // A 200 body is read line by line, each followed by a newline, then parsed as
                    // one JSON object. A parse failure leaves jsonObject null and skips the
                    // MESSAGE read.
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
                        // authFailures is shared across tasks: the 10th 401 overall still
                        // refreshes and retries, the 11th only logs. The refresh passes true and
                        // is joined so setSwitchStatus runs with the new token.
                        if(service.authFailures <= 10){
                            try {
                                service.requestToken(true);
                                service.tokenThread.join();
                                service.setSwitchStatus();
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

        }catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }catch (IOException e) {
            // IOException here can come from turning the request URI into a URL for the debug log,
            // since that step runs inside this outer try.
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
