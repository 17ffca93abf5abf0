package com.ralvovo.device;

import android.util.Log;

import com.ralvovo.model.SwitchListData;
import com.ralvovo.net.HttpClientFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SwitchListTask implements Runnable {

    final WearConnector service;
    SwitchListTask(WearConnector connector) {
        this.service = connector;
    }

    @Override
    public void run() {
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        String jsonString = null;
        // When no token exists, joining service.tokenThread after requestToken(false) holds this
        // thread until that thread ends.
        if(service.accessToken.equals("")){
            try {
                service.requestToken(false);
                service.tokenThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // This requires service.opuList to be set, because a null value throws
        // NullPointerException. Zero OPU ids means no requests are sent.
        for(int i = 0; i < service.opuList.getOpuIds().length; i++){
            JSONObject dataObject = new JSONObject();
            // Each OPU gets a fresh client and request. The body carries only its id, for example
            // {"OPU_UID":"A"} for id A.
            HttpClient client = HttpClientFactory.createClient(null);
            HttpPost request = new HttpPost(service.switchesUrl);
            request.setHeader("Content-Type", "application/json");
            request.setHeader("Authorization", "Bearer " + service.accessToken);
            try {
                if(service.debug){
                    Log.d(service.TAG,"Get switch URL : "+request.getURI().toURL().toString());
                }
                dataObject.put("OPU_UID", service.opuList.getOpuIds()[i]);
                request.setEntity(new StringEntity(dataObject.toString(), "UTF8"));

                try {
                    HttpResponse response = client.execute(request);
                    // A null response, a 202 reply and any status other than 200 or 401 leave this
                    // OPU with nothing sent.
                    if (response != null) {
                        if(service.debug){
                            Log.d(service.TAG,"Get switchlist get status code : "+String.valueOf(response.getStatusLine().getStatusCode()));
                        }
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
                                // jsonObject is declared outside the loop, so resetting it to null
                                // keeps a previous OPU's reply from being reused when this one
                                // fails to parse.
                                jsonObject = null;
                            }
                            if(jsonObject != null){
                                try {
                                    // getString returns the SWITCHES value as text, which is
                                    // parsed again into a JSONArray.
                                    jsonString = jsonObject.getString("SWITCHES");
                                    try {
                                        jsonArray = new JSONArray(jsonString);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Reset for the same reason as jsonObject, so a failed
                                        // parse sends nothing for this OPU instead of the last
                                        // OPU's switches.
                                        jsonArray = null;
                                    }
                                    if(jsonArray != null){
                                        String[] switchids = new String[jsonArray.length()];
                                        String[] displaynames = new String[jsonArray.length()];
                                        String []linestates = new String[jsonArray.length()];
                                        String []ctrlvalues = new String[jsonArray.length()];
                                        // Index j in the four arrays describes the same switch, so
                                        // their order must match. A missing key in any entry
                                        // throws JSONException, caught below, which drops only
                                        // this OPU's list.
                                        for (int j = 0;j<jsonArray.length();j++){
                                            switchids[j] = jsonArray.getJSONObject(j).getString("SENSOR_UID");
                                            ctrlvalues[j] = jsonArray.getJSONObject(j).getString("CTRLVALUE");
                                            linestates[j] = jsonArray.getJSONObject(j).getString("LINESTATE");
                                            displaynames[j] = jsonArray.getJSONObject(j).getString("DISPLAYNAME");
                                            if(service.debug){
                                                Log.d(service.TAG,"Switch Info: "+ switchids[j]+","+displaynames[j]+","+linestates[j]+","+ctrlvalues[j]);
                                            }
                                        }
                                        // The SwitchListData is tied to the OPU id at index i, the
                                        // same id that was posted.
                                        SwitchListData wearSwitch = new SwitchListData(service.opuList.getOpuIds()[i]);
                                        wearSwitch.setSwitchIds(switchids);
                                        wearSwitch.setCtrlValues(ctrlvalues);
                                        wearSwitch.setLineStates(linestates);
                                        wearSwitch.setDisplayNames(displaynames);

                                        // With type 200, PutDataCallbacks writes under "/SWITCH"
                                        // plus this key. Because the key itself starts with
                                        // SWITCH, the word repeats in the path: a getKey of X1
                                        // gives "/SWITCHSWITCHX1".
                                        service.connectAndRequest(wearSwitch.buildDataMap(), 200, "SWITCH"+wearSwitch.getKey());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED){
                            // accepted: nothing to do
                        }
                        else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED){
                            service.authFailures++;
                            // The counter is shared with the other tasks: the 10th 401 overall
                            // still refreshes and calls requestOpuList, the 11th only logs.
                            if(service.authFailures <= 10){
                                try {
                                    service.requestToken(true);
                                    service.tokenThread.join();
                                    // The retry goes through requestOpuList instead of repeating
                                    // this single POST.
                                    service.requestOpuList();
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
            }
        }
    }

}
