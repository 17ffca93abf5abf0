/*
 * Picks an error message for activity.lastCode by activity.activationType and writes it into
 * errorTextView. It then switches the layout to its error state: error text, error action and
 * cancel visible, progress and success hidden. It touches views, so it has to run on the main
 * thread.
 */
package com.ralvovo.dragon.cda;

import android.view.View;

import com.ralvovo.sharpdragon.R;

// show error text for the last error code
class ShowErrorTextRunnable implements Runnable {

    ShowErrorTextRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Each activation type knows its own codes: type 0 has 413, 410, 308 and 412; type 4
            // has 303 to 306; type 1 has 412, 306, 415 and 7426; type 2 has 415 and 7426.
            if (activity.activationType == 0) {
                if (activity.lastCode == 413) {
                    activity.errorTextView.setText(R.string.cda_code_413);
                } else if (activity.lastCode == 410) {
                    activity.errorTextView.setText(R.string.cda_code_410);
                } else if (activity.lastCode == 308) {
                    activity.errorTextView.setText(R.string.cda_code_308);
                } else if (activity.lastCode == 412) {
                    activity.errorTextView.setText(R.string.cda_code_412);
                }
            } else if (activity.activationType == 4) {
                if (activity.lastCode == 303) {
                    // Type 4 uses the replace strings, so code 306 shows cda_replace_code_306 here
                    // but cda_code_306 for type 1.
                    activity.errorTextView.setText(R.string.cda_replace_code_303);
                } else if (activity.lastCode == 304) {
                    activity.errorTextView.setText(R.string.cda_replace_code_304);
                } else if (activity.lastCode == 305) {
                    activity.errorTextView.setText(R.string.cda_replace_code_305);
                } else if (activity.lastCode == 306) {
                    activity.errorTextView.setText(R.string.cda_replace_code_306);
                }
            } else if (activity.activationType == 1) {
                if (activity.lastCode == 412) {
                    activity.errorTextView.setText(R.string.cda_code_412);
                } else if (activity.lastCode == 306) {
                    activity.errorTextView.setText(R.string.cda_code_306);
                } else if (activity.lastCode == 415) {
                    activity.errorTextView.setText(R.string.cda_code_415);
                } else if (activity.lastCode == 7426) {
                    activity.errorTextView.setText(R.string.cda_code_7426);
                }
            } else if (activity.activationType == 2) {
                if (activity.lastCode == 415) {
                    activity.errorTextView.setText(R.string.cda_code_415);
                } else if (activity.lastCode == 7426) {
                    activity.errorTextView.setText(R.string.cda_code_7426);
                }
            }
            // Reached for every code. With no matching branch, for example type 0 with 415, the
            // text view keeps its earlier text but is still shown.
            activity.errorTextView.setVisibility(View.VISIBLE);
            activity.errorActionView.setVisibility(View.VISIBLE);
            activity.cancelView.setVisibility(View.VISIBLE);
            activity.hideProgress();
            activity.successTextView.setVisibility(View.GONE);
        } catch (Throwable throwable) {
        }
    }

    final OGActivateActivity activity;
}
