/*
 * Handles a tap in the OPU list: it makes the tapped entry the only selected one, shows its name
 * and collapses the list.
 */
package com.ralvovo.dragon.event;

import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.devicemodel.OpuItem;

class OpuItemClickListener implements AdapterView.OnItemClickListener {
    final OGStorageSearchActivity activity;
    public OpuItemClickListener(OGStorageSearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> lv, View view, int pos, long id) {
        // Every item is cleared first so exactly one OpuItem ends up flagged; notifyDataSetChanged
        // then redraws the rows.
        for (int i=0; i<activity.opuList.size(); i++) {
            ((OpuItem) activity.opuList.get(i)).setSelected(false);
        }

        activity.selectedOpu = (OpuItem) activity.opuList.get(pos);
        activity.selectedOpu.setSelected(true);
        activity.opuAdapter.notifyDataSetChanged();
        activity.opuText.setText(activity.selectedOpu.getName());
        activity.setOpuListExpanded(false);
    }
}
