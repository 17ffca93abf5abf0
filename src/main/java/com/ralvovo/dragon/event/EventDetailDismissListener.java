package com.ralvovo.dragon.event;

import android.content.DialogInterface;

class EventDetailDismissListener implements DialogInterface.OnClickListener {
    final OGEventDetailFragment fragment;

    EventDetailDismissListener(OGEventDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Dismisses the dialog first, then calls finish on the object from getActivity().
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        fragment.getActivity().finish();
    }
}
