package com.ralvovo.device;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Connection failures are only logged, and only when debug is on. Nothing here retries or
 * reconnects.
 */
class WearConnectionFailedLogger implements GoogleApiClient.OnConnectionFailedListener{

    final WearConnector service;

    WearConnectionFailedLogger(WearConnector connector) {
        this.service = connector;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if(service.debug){
            Log.d(WearConnector.TAG, "onConnectionFailed: " + connectionResult);
        }
    }
}
