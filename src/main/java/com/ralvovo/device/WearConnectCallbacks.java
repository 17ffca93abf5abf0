package com.ralvovo.device;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

class WearConnectCallbacks implements GoogleApiClient.ConnectionCallbacks{

    final WearConnector service;

    WearConnectCallbacks(WearConnector connector) {
        this.service = connector;

    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if(service.debug){
            Log.d(WearConnector.TAG, "onConnected: " + connectionHint);
        }
        // The cast to Uri picks the getDataItems overload that takes a Uri.
        Wearable.DataApi.getDataItems(service.apiClient, (Uri)null);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if(service.debug){
            Log.d(WearConnector.TAG, "onConnectionSuspended: " + cause);
        }
    }
}
