/*
 * Sends a SmartConfigRequest off the main thread and reports whether it succeeded. doInBackground
 * passes its arguments to runConfig, which keeps the first request and returns its send() result.
 * onPostExecute then hands that Boolean to the callback on the main thread.
 */
package com.ralvovo.dragon.cda;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvovo.smartconfig.SmartConfigRequest;

public class ConfigTask extends AsyncTask {
    private SmartConfigRequest config;
    private ResultCallback callback = null;
    private Context context;

    public ConfigTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {

    }

    protected Boolean runConfig(SmartConfigRequest... requests) {
        // Only the first request is sent; any others in the array are ignored.
        config = requests[0];
        return config.send();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast holds only when execute was given a SmartConfigRequest[], as
        // ActivateClickListener does; any other array type throws ClassCastException.
        return runConfig((SmartConfigRequest[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Boolean) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        handleProgress((Void[]) values);
    }

    protected void handleProgress(Void... values) {

    }

    protected void notifyResult(Boolean result) {
        if (callback != null) {
            callback.onResult(result.booleanValue());
        }
    }

    /**
     * Null until doInBackground has started.
     */
    public SmartConfigRequest getConfig() {
        return config;
    }
}
