/*
 * Dialog listener that dismisses the dialog and then finishes the activity hosting the history
 * video fragment, leaving that screen.
 */
package com.ralvovo.dragon.event;

import android.content.DialogInterface;

class HistoryVideoDeleteDialogListener implements DialogInterface.OnClickListener {
    final OGHistoryVideoFragment fragment;

    HistoryVideoDeleteDialogListener(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.getActivity().finish();
    }
}
