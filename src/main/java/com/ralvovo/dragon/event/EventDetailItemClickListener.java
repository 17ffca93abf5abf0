/*
 * Opens history video when a row of the event detail list is tapped. It passes three things to the
 * fragment's openHistoryVideo: the row's IpcamInfo, the DeviceInfo found by the current event's
 * device id, and that row's recording flag.
 */
package com.ralvovo.dragon.event;

import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.devicemodel.IpcamInfo;
import com.ralvovo.dragon.ui.EventDetails;

class EventDetailItemClickListener implements AdapterView.OnItemClickListener {
    final OGEventDetailFragment fragment;

    EventDetailItemClickListener(OGEventDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any failure, such as a failed cast of the adapter or item or a null event, is printed
        // and the tap is dropped.
        try {
            EventDetails eventDetails = (EventDetails) parent.getAdapter();
            IpcamInfo ipcamInfo = (IpcamInfo) eventDetails.getItem(position);
            DeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(fragment.event.getDeviceId());
            boolean recording = ipcamInfo.isRecording();
            fragment.openHistoryVideo(ipcamInfo, deviceInfo, recording);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
