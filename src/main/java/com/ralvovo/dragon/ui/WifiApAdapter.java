/*
 * Shows a device's Wi-Fi networks as one flat list mixing section headers and networks: an
 * optional preferred section, the scan results, and a trailing "other network" entry. rebuildList
 * builds entries from the two source lists and works out selectedIndex again. The setters only
 * replace those lists, so rebuildList and notifyDataSetChanged must follow them. Selectable rows
 * show a radio button, a lock and a tappable arrow that opens a network screen; the others show
 * signal strength. connectSelected sends a connect control for the chosen entry, or falls back to
 * the connected preferred network.
 */
package com.ralvovo.dragon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvovo.device.BoolParser;
import com.ralvovo.device.SignalUtils;
import com.ralvovo.devicemanager.ControlSender;
import com.ralvovo.devicemodel.SectionHeader;
import com.ralvovo.devicemodel.WifiAp;
import com.ralvovo.dragon.device.OGWifiApListActivity;
import com.ralvovo.dragon.ui.holder.WifiApViewHolder;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

public class WifiApAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList preferredNetworks;
    private LayoutInflater inflater;
    private ArrayList scanResults;
    private ArrayList entries;
    private Context context;
    private String opuUid;
    private int selectedIndex = -1;
    /**
     * Indexed by the level SignalUtils.toSignalLevel returns for signalCount levels, so that level
     * must lie between 0 and 4.
     */
    static final int[] signalIcons = new int[] {
            R.drawable.stat_sys_wifi_signal_0,
            R.drawable.stat_sys_wifi_signal_1_fully,
            R.drawable.stat_sys_wifi_signal_2_fully,
            R.drawable.stat_sys_wifi_signal_3_fully,
            R.drawable.stat_sys_wifi_signal_4_fully
    };
    static final int signalCount = signalIcons.length; 
    
    public WifiApAdapter(Context context, ArrayList scanResults, ArrayList preferredNetworks, String opuUid) {
        super();
        this.context = context;
        // entries belongs to this adapter and is refilled by rebuildList; the two source lists are
        // kept by reference.
        this.entries = new ArrayList();
        this.scanResults = scanResults;
        this.preferredNetworks = preferredNetworks;
        this.opuUid = opuUid;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Building here means the list is ready before the first getCount. Both source lists must
        // be non-null at this point, because rebuildList calls size and addAll on them.
        rebuildList();
    }

    /**
     * Nothing is rebuilt here; the new results appear only after rebuildList.
     */
    public void setScanResults(ArrayList scanResults) {
        this.scanResults = scanResults;
    }
    
    public void setPreferredNetworks(ArrayList preferredNetworks) {
        this.preferredNetworks = preferredNetworks;
    }
    
    public void rebuildList() {
        entries.clear();
        // Preferred networks come first, then the scan results, then an entry for another network
        if(preferredNetworks.size() > 0) {
            entries.add(new SectionHeader(true));
            entries.addAll(preferredNetworks);
        }
        entries.add(new SectionHeader(false));
        entries.addAll(scanResults);
        // The trailing entry is bound like any network, and when its SSID is null bindNetwork
        // labels it with wifi_network_other.
        entries.add(new WifiAp(false));
        selectCurrentNetwork();
    }
    
    @Override
    public int getCount() {
        return entries != null ? entries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        WifiAp wifiAp = (WifiAp) entries.get(position);
        // Header entries cannot be tapped or selected.
        return !wifiAp.isHeader();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private void bindNetwork(WifiApViewHolder holder, WifiAp wifiAp, int position) {
        final String ssid = wifiAp.getSsid();
        
        holder.header.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        holder.row.setVisibility(View.VISIBLE);
        
        holder.nameView.setText(ssid == null ? context.getString(R.string.wifi_network_other) : ssid);
        
        if(wifiAp.isSelectable()) {
            holder.radioButton.setVisibility(View.VISIBLE);
            // The radio is checked only for the row whose entries position equals selectedIndex.
            holder.radioButton.setChecked(selectedIndex == position);
            // The lock shows when the security flag parses as false and hides when it parses as
            // true.
            holder.lockIcon.setVisibility(BoolParser.parseBool(wifiAp.getSecurityFlag()) ? View.GONE : View.VISIBLE);
            holder.signalView.setVisibility(View.GONE);
            // The position is stored in the tag so the shared onClick can find the entry.
            holder.arrowView.setTag(position);
            holder.arrowView.setImageResource(R.drawable.view_arrow2);
            holder.arrowView.setClickable(true);
            holder.arrowView.setOnClickListener(this);
        } else {
            holder.radioButton.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.GONE);
            if(wifiAp.getSsid() != null) {
                // getSignal must be an integer string, because Integer.valueOf throws on anything
                // else.
                int iconIndex = SignalUtils.toSignalLevel(Integer.valueOf(wifiAp.getSignal()), signalCount);
                holder.signalView.setVisibility(View.VISIBLE);
                holder.signalView.setImageResource(signalIcons[iconIndex]);
            } else {
                holder.signalView.setVisibility(View.GONE);
            }
            // An arrow made unclickable here no longer triggers a listener left over from an
            // earlier bind of this recycled row.
            holder.arrowView.setImageResource(R.drawable.view_arrow);
            holder.arrowView.setClickable(false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WifiApViewHolder holder = null;
        if(convertView == null) {
            holder = new WifiApViewHolder();
            convertView = inflater.inflate(R.layout.wifi_ap_item, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WifiApViewHolder) convertView.getTag();
        }
        WifiAp wifiAp = (WifiAp) entries.get(position);
        if(!wifiAp.isHeader()) {
            bindNetwork(holder, wifiAp, position);
        } else {
            holder.header.setVisibility(View.VISIBLE);
            // The flag is static, so it applies to every header row at once. INVISIBLE keeps the
            // divider's space while GONE would not.
            if (WifiAp.dividerHidden) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // A selectable header shows select_previous_network; any other header shows
            // choose_network.
            holder.header.setText(wifiAp.isSelectable() ? R.string.select_previous_network : R.string.choose_network);
            holder.row.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.wifi_network_arrow:
            // The tag holds the Integer position set in bindNetwork.
            WifiAp item = (WifiAp) getItem((Integer) view.getTag());
            if (item != null) {
                OGWifiApListActivity.launchWithNetwork(context, item, opuUid);
            }
            break;
        }
    }

    private void selectCurrentNetwork() {
        // Resetting first means no match leaves nothing selected.
        selectedIndex = -1;
        for (int i = 0; i < preferredNetworks.size(); i++) {
            WifiAp wifiAp = (WifiAp) preferredNetworks.get(i);
            if (wifiAp.isSelectable()) {
                if (BoolParser.parseBool(wifiAp.getConnectedFlag())) {
                    // Adding 1 skips the preferred header at entries index 0. For example, the
                    // second preferred network (i = 1) is selected at index 2. This holds because
                    // the header is always added when preferredNetworks is non-empty.
                    selectedIndex = i + 1;
                    break;
                }
            }
        }
    }
    
    public void connectSelected() {
        // selectedIndex is a position in entries, whether it was set by selectCurrentNetwork or by
        // setSelectedIndex.
        if (selectedIndex != -1) {
            final WifiAp item = (WifiAp) getItem(selectedIndex);
            if (item != null) {
                // The chosen network is sent with a true flag, while connectPreferred sends false.
                ControlSender.getInstance().sendConnect(opuUid, item.getBssid(),
                        BoolParser.formatBool(true));
            }
        } else {
            // With no selection, the connect goes to the preferred network marked as connected, if
            // there is one.
            connectPreferred();
        }
    }
    
    private void connectPreferred() {
        try {
            // Only the first selectable preferred network marked connected is sent. Any exception
            // stops the loop, and nothing further is sent.
            for (Object entry : preferredNetworks) {
                WifiAp wifiAp = (WifiAp) entry;
                if (wifiAp.isSelectable()) {
                    if (BoolParser.parseBool(wifiAp.getConnectedFlag())) {
                        ControlSender.getInstance().sendConnect(opuUid,
                                wifiAp.getBssid(), BoolParser.formatBool(false));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Nothing to do...
        }
    }
}
