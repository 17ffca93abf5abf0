package com.ralvovo.device;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

class PutDataCallbacks implements GoogleApiClient.ConnectionCallbacks {

    /**
     * Used only by type 200, where it forms both the path suffix and the key the map is stored
     * under.
     */
    final String key;
    final DataMap dataMap;
    final int requestType;
    final WearConnector owner;

    PutDataCallbacks(WearConnector owner, int requestType, DataMap dataMap, String key) {
        this.owner = owner;
        this.requestType = requestType;
        this.dataMap = dataMap;
        this.key = key;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if(owner.debug){
            Log.d(WearConnector.TAG, "onConnected: " + connectionHint);
        }
        PutDataRequest request = null;
        switch (requestType) {
            case 100:
                PutDataMapRequest mapReq = PutDataMapRequest.create("/OPU");
                mapReq.getDataMap().putDataMap("OPULISTDATAMAP", this.dataMap);
                request = mapReq.asPutDataRequest();
                break;
            case 200:
                if(owner.debug){
                    Log.d(WearConnector.TAG, "putmap SWITCH key : " + key);
                }
                // SwitchListTask passes "SWITCH" plus the data's key, so a key of X1 arrives here
                // as "SWITCHX1". The path is then "/SWITCHSWITCHX1" and the map is stored under
                // "SWITCHX1".
                PutDataMapRequest switchReq = PutDataMapRequest.create("/SWITCH"+key);
                switchReq.getDataMap().putDataMap(key, this.dataMap);
                request = switchReq.asPutDataRequest();
                break;
        }
        Wearable.DataApi.putDataItem(this.owner.apiClient, request);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if(owner.debug){
            Log.d(WearConnector.TAG, "onConnectionSuspended: " + cause);
        }
    }
}
