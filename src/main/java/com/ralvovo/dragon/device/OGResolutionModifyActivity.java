/*
 * Lets the user pick one of the video resolutions an IP camera supports. On every resume it
 * rebuilds two parallel arrays from the camera's hasResolution flags: resolutionKeys holds the key
 * sent to the device, and resolutionLabels holds the text looked up through
 * EventStrings.resolutionLabelIds. The camera's current resolution is checked in the list. Tapping
 * another row sends the new key and stores it on the cached camera.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvovo.device.EventStrings;
import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.Device;
import com.ralvovo.dragon.ui.ListSelectActivity;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

public class OGResolutionModifyActivity extends ListSelectActivity {

    private static final String TAG = OGResolutionModifyActivity.class.getSimpleName();

    /**
     * resolutionLabels[i] is shown for resolutionKeys[i]; both are null when the camera is unknown
     * or reports no resolutions.
     */
    private String[] resolutionLabels;
    private String[] resolutionKeys;
    private int selectedIndex;

    private String ipcamUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on each resume, so the list reflects the camera's resolution at that moment.
        loadResolutions();
        getToolbar().setTitle(getString(R.string.resolution));

        // With no resolutions the adapter is not set and the list stays empty, but the prompt text
        // is still shown.
        if (resolutionLabels != null && resolutionLabels.length > 0) {
            getListView().setAdapter(new ArrayAdapter<>(this, R.layout.simple_list_item_single_choice, resolutionLabels));
            getListView().setItemChecked(selectedIndex, true);
        }

        getMessageView().setText(R.string.higher_resolution_prompt);
    }

    /**
     * Load available/modifiable video resolutions of the current IP camera.
     */
    private void loadResolutions() {
        Intent intent = getIntent();
        if (intent != null) {
            ipcamUid = intent.getStringExtra("IPCAM_UID");
            final Device ipcam = DeviceManager.getInstance().findIpcam(ipcamUid);
            if (ipcam != null) {
                final ArrayList<String> resolutions = new ArrayList<>();
                // Keys are added in the order 4, 1, 5, 2, 6, 3, and that order becomes the row
                // order.
                if (ipcam.hasResolution4()) {
                    resolutions.add("4");
                }

                if (ipcam.hasResolution1()) {
                    resolutions.add("1");
                }

                if (ipcam.hasResolution5()) {
                    resolutions.add("5");
                }

                if (ipcam.hasResolution2()) {
                    resolutions.add("2");
                }

                if (ipcam.hasResolution6()) {
                    resolutions.add("6");
                }

                if (ipcam.hasResolution3()) {
                    resolutions.add("3");
                }

                final int resolutionCount = resolutions.size();
                if (resolutionCount > 0) {
                    resolutionLabels = new String[resolutionCount];
                    resolutionKeys = new String[resolutionCount];
                    int i = 0;
                    for (String res : resolutions) {
                        // When a label lookup throws, i is not advanced, so the next key
                        // overwrites that slot and the trailing entries of both arrays stay null.
                        try {
                            resolutionLabels[i] = getString(EventStrings.resolutionLabelIds.get(res));
                            resolutionKeys[i] = res;
                            i++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs only after the keys are filled, since it matches against them.
                    selectedIndex = findSelectedIndex(ipcam);
                } else {
                    resolutionLabels = null;
                    resolutionKeys = null;
                    selectedIndex = 0;
                }
            } else {
                resolutionLabels = null;
                resolutionKeys = null;
                selectedIndex = 0;
            }
        }
    }

    private int findSelectedIndex(Device device) {
        final String selectedResolution = device.getResolution();

        try {
            // Case-insensitive match of the camera's current key; a null key entry throws and is
            // caught, and any miss falls back to row 0.
            for (int i = 0; i< resolutionKeys.length; i++) {
                if (resolutionKeys[i].equalsIgnoreCase(selectedResolution)) {
                    return i;
                }
            }
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Handle user resolution selection.
     *
     * @see ListSelectActivity#onItemClick(AdapterView, View, int, long)
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The bounds check uses resolutionKeys, and a tap on the row that is already selected
        // sends nothing.
        if (position >= 0 && position < resolutionKeys.length) {
            if (position != selectedIndex) {
                selectedIndex = position;
                saveResolution();
            }
        }
    }

    private void saveResolution() {
        try {
            final String selectedResolution = resolutionKeys[selectedIndex];
            // A null slot, left by a failed label lookup, is skipped without sending anything.
            if (selectedResolution != null) {
                // The command is sent before the cached camera is updated.
                DeviceCommandSender.getInstance().sendResolution(ipcamUid, selectedResolution);

                final Device ipcam = DeviceManager.getInstance().findIpcam(ipcamUid);
                if (ipcam != null) {
                    ipcam.setResolution(selectedResolution);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
