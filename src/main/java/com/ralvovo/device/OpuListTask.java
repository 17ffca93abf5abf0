package com.ralvovo.device;

import android.util.Log;

import com.ralvovo.model.OpuListData;
import com.ralvovo.net.HttpClientFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.HttpClientUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OpuListTask implements Runnable {
    final WearConnector service;
    OpuListTask(WearConnector connector) {
        this.service = connector;
    }

    @Override
    public void run() {
        String jsonString = null;
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        // Joining service.tokenThread after requestToken(false) makes this thread wait for that
        // thread to end before accessToken is read again below.
        if(service.accessToken.equals("")){
            try {
                service.requestToken(false);
                service.tokenThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Unlike the set tasks, nothing is sent if the token is still empty after that wait, so
        // the run simply ends.
        if(!service.accessToken.equals("")){
            HttpClient client = HttpClientFactory.createClient(null);
            HttpGet getOpuRequest = new HttpGet(service.opuUrl);
            getOpuRequest.setHeader("Content-Type", "application/json");
            getOpuRequest.setHeader("Authorization", "Bearer " + service.accessToken);
            // Only the debug logging sits inside this try, so a failure while turning the URI into
            // a URL for the log does not stop the request itself.
            try {
                if(service.debug){
                    Log.d(service.TAG,"Get opulist URL : "+getOpuRequest.getURI().toURL().toString());
                    Log.d(service.TAG,"Get accessToken: <redacted>");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                HttpResponse response = client.execute(getOpuRequest);
                if (response != null) {
                    if(service.debug){
                        Log.d(service.TAG,"Get opulist get status code : "+String.valueOf(response.getStatusLine().getStatusCode()));
                    }
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                        StringBuilder builder = new StringBuilder();
                        // The body is read to the end, one line plus a newline at a time, before
                        // any parsing.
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
                                // getString returns the OPUS value as text, which is then parsed
                                // into a JSONArray. If that parse fails, jsonArray stays null and
                                // nothing is sent or requested.
                                jsonString = jsonObject.getString("OPUS");
                                try {
                                    jsonArray = new JSONArray(jsonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if(jsonArray != null){
                                    // The eight arrays are parallel: index i in each holds one
                                    // field of the i-th OPU, so they must keep the same length and
                                    // order. An empty OPUS array gives zero-length arrays that are
                                    // still sent.
                                    String[] opuids = new String[jsonArray.length()];
                                    String[] owneruids = new String[jsonArray.length()];
                                    String[] armstats = new String[jsonArray.length()];
                                    String[] displaynames = new String[jsonArray.length()];
                                    String []linestates = new String[jsonArray.length()];
                                    String []cdastats = new String[jsonArray.length()];
                                    String []planstats = new String[jsonArray.length()];
                                    String []timezones = new String[jsonArray.length()];
                                    for (int i = 0;i<jsonArray.length();i++){
                                        // A missing key in any entry throws JSONException, caught
                                        // below, which abandons the whole list. In that case
                                        // nothing is sent to the wearable and switches are not
                                        // requested.
                                        opuids[i] = jsonArray.getJSONObject(i).getString("OPU_UID");
                                        owneruids[i] = jsonArray.getJSONObject(i).getString("OWNER_UID");
                                        armstats[i] = jsonArray.getJSONObject(i).getString("ARM");
                                        displaynames[i] = jsonArray.getJSONObject(i).getString("DISPLAYNAME");
                                        linestates[i] = jsonArray.getJSONObject(i).getString("LINESTATE");
                                        cdastats[i] = jsonArray.getJSONObject(i).getString("CDA_STATUS");
                                        planstats[i] = jsonArray.getJSONObject(i).getString("PLAN_STATUS");
                                        timezones[i] = jsonArray.getJSONObject(i).getString("TIMEZONE");
                                        if(service.debug){
                                            Log.d(service.TAG,"OPU Info: "+ opuids[i]+","+owneruids[i]+","+displaynames[i]+","+armstats[i]+
                                                    ","+linestates[i]+","+cdastats[i]+","+planstats[i]+","+timezones[i]);
                                        }
                                    }

                                    OpuListData opuList = new OpuListData();
                                    opuList.setOpuIds(opuids);
                                    opuList.setOwnerUids(owneruids);
                                    opuList.setArmStates(armstats);
                                    opuList.setDisplayNames(displaynames);
                                    opuList.setLineStates(linestates);
                                    opuList.setCdaStatuses(cdastats);
                                    opuList.setPlanStatuses(planstats);
                                    opuList.setTimezones(timezones);
                                    // Type 100 is the case PutDataCallbacks writes under the /OPU
                                    // path, with this map nested under OPULISTDATAMAP.
                                    service.connectAndRequest(opuList.buildDataMap(), 100, null);
                                    // Assign this before requestSwitches, because SwitchListTask
                                    // reads the OPU ids from service.opuList.
                                    service.opuList = opuList;
                                    if(service.opuList != null){
                                        // Joining switchSetThread means this run ends only after
                                        // the switch listing thread has ended.
                                        service.requestSwitches();
                                        service.switchSetThread.join();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED){
                        service.authFailures++;
                        // The shared counter allows ten retries: the 10th 401 refreshes and calls
                        // requestOpuList again, the 11th only logs. The refresh passes true and is
                        // joined so the retry sees the new token.
                        if(service.authFailures <= 10){
                            try {
                                service.requestToken(true);
                                service.tokenThread.join();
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
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes this run's client after success and after each caught failure.
                HttpClientUtils.closeQuietly(client);
            }
        }
    }

}
