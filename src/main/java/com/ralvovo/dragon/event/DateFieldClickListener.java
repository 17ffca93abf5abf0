/*
 * Opens the date picker for the tapped start or end field, loads that field's date into the shared
 * calendar and wheels, and outlines the field being edited.
 */
package com.ralvovo.dragon.event;

import android.view.View;

import com.ralvovo.device.DateUtil;
import com.ralvovo.sharpdragon.R;

import java.util.Date;

class DateFieldClickListener implements View.OnClickListener {
    final OGStorageSearchActivity activity;
    DateFieldClickListener(OGStorageSearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // Runs first because setPickerVisible resets both field borders and collapses the OPU
        // list, so the highlight below has to come after it.
        activity.setPickerVisible(true);
        switch (v.getId()) {
            case R.id.start_view:
                // Set before parsing so the wheel listeners write back to this field even if its
                // text cannot be parsed.
                activity.editingStart = true;
                try {
                    // If parsing throws, the calendar and wheels keep their previous date and
                    // neither field is outlined.
                    Date start = DateUtil.parseDate(activity.startText.getText().toString());
                    activity.calendar.setTime(start);
                    activity.syncWheelsToCalendar();
                    activity.startView.setBackgroundResource(R.drawable.rectcorner_redborder);
                    activity.endView.setBackgroundResource(R.drawable.rectcorner);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
                
            case R.id.end_view:
                activity.editingStart = false;
                try {
                    Date end = DateUtil.parseDate(activity.endText.getText().toString());
                    activity.calendar.setTime(end);
                    activity.syncWheelsToCalendar();
                    activity.startView.setBackgroundResource(R.drawable.rectcorner);
                    activity.endView.setBackgroundResource(R.drawable.rectcorner_redborder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        
    }
}
