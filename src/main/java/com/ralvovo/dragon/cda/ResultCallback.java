/*
 * Receives a true or false outcome; ConfigTask calls it from onPostExecute.
 */
package com.ralvovo.dragon.cda;

public interface ResultCallback {
    public void onResult(boolean result);
}
