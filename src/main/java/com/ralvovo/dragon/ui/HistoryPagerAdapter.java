/*
 * Shows one ViewPager page of event history for each OpuHistory, each page a titled ListView
 * backed by a HistoryListAdapter, and fetches older events as the user scrolls. When a list with
 * at least 20 entries comes to rest at its last row, its scroll listener sets EventPager.loading,
 * shows a wait dialog and asks RequestManager for 20 more events with the history's next key.
 * refresh then dismisses the dialog and calls notifyDataSetChanged; since getItemPosition returns
 * POSITION_NONE, every page is rebuilt, and each long list returns to the position saved in
 * scrollPositions under its history uid.
 */
package com.ralvovo.dragon.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemanager.RequestManager;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.devicemodel.OpuHistory;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class HistoryPagerAdapter extends PagerAdapter {
    /**
     * Refers only to the list of the page instantiated last; the scroll listeners work on the
     * AbsListView they are given.
     */
    private ListView historyListView;
    // Static, so the positions outlive the adapter, which the screen builds anew on each refresh.
    private static HashMap scrollPositions;
    private LayoutInflater inflater;
    private ArrayList items;
    /**
     * Shared by every page's listener: lastVisibleIndex is one past the last visible row of the
     * list scrolled last, and scrollState is the last state any list reported.
     */
    int lastVisibleIndex, scrollState;
    Context context;
    /**
     * Static, so that refresh on whichever adapter instance is current can dismiss the dialog a
     * page request showed.
     */
    static ProgressDialog waitDialog;



    public HistoryPagerAdapter(Context context, ArrayList items){
        // Only the first constructor creates the map; later ones keep its entries.
        if (scrollPositions == null) scrollPositions = new HashMap();
        lastVisibleIndex = 0;

        this.context = context;
        this.items = items;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** Closes the wait dialog of the page request answered and rebuilds the pages. */
    public void refresh() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null? items.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        ((ViewPager)container).removeView((View)view);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final TextView titleText;
        View layout;
        ArrayList entries;

        layout = inflater.inflate(R.layout.history_pages, null);

        titleText = (TextView)layout.findViewById(R.id.historyText);
        historyListView = (ListView)layout.findViewById(R.id.historyListView);
        TextView historyEmptyText = (TextView)layout.findViewById(R.id.historyEmptyText);

        // On any exception the stack trace is printed and the partly built layout is still added,
        // so the pager gets a view for this position.
        try{
            final OpuHistory history = (OpuHistory)items.get(position);
            HistoryListAdapter historyListAdapter;
            layout.setTag(Integer.valueOf(position));

          // A null history or blank uid leaves the inflated layout as is; a uid with no known
          // device shows only the empty text.
          if(history != null && StringUtils.isNotBlank(history.getUid())){
            DeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(history.getUid());
              if(deviceInfo != null){
                titleText.setText(deviceInfo.getName());

                if(!deviceInfo.isOnline()){
                    AppUtils.applyOfflineStyle(this.context, titleText);
                }

                entries = history.getEvents();
                historyListAdapter = new HistoryListAdapter(this.context, entries, deviceInfo.getName());

                if(entries.size() == 0){
                    historyEmptyText.setVisibility(View.VISIBLE);
                }

                historyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    // Per page, this is set when the last row becomes visible and cleared after a
                    // rest with 20 or more entries.
                    private boolean pendingLoad = false;

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // For example, first visible row 30 with 10 rows visible gives 40; if the
                        // list holds 40 rows, its end is in view.
                        lastVisibleIndex = firstVisibleItem + visibleItemCount;
                        if((lastVisibleIndex == totalItemCount) && (totalItemCount > 0)){
                            pendingLoad = true;
                        }

                        // Nothing is saved while idle; since scrollState starts at 0,
                        // SCROLL_STATE_IDLE, onScroll calls before any gesture, such as those
                        // after setSelection, save nothing.
                        if(scrollState != SCROLL_STATE_IDLE){
                            saveScrollPosition(absListView, history);
                        }
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int newState) {
                        // Stored before the checks so later onScroll calls on any page see this
                        // state.
                        scrollState = newState;
                        // Request the next page of history once the end of the list is reached
                        if(pendingLoad && newState == SCROLL_STATE_IDLE){
                            if(entries != null){
                                int localHistoryCount = entries.size();
                                String totalCount = history.getTotalCount();

                                if(localHistoryCount >= 20){
                                    // The list must sit exactly at its end, for example 40 entries
                                    // with lastVisibleIndex 40.
                                    if(localHistoryCount == lastVisibleIndex && EventPager.loading == 0){
                                        if(lastVisibleIndex != 0 ){
                                            // The flag is set before the totalCount check and put
                                            // back to 0 when no request follows. While it is not 0,
                                            // no request goes out from any page.
                                            EventPager.loading =1;
                                            // With 40 local entries and a totalCount of 55, a
                                            // request goes out; with a totalCount of 40,
                                            // everything is already local and nothing is sent.
                                            if(localHistoryCount < Integer.parseInt(totalCount)){
                                                // Saved before the request so the rebuilt page can
                                                // reopen at this row.
                                                saveScrollPosition(absListView, history);
                                                waitDialog = AppUtils.showWaitDialog(context, context.getString(R.string.please_wait), false);
                                                // Asks for 20 events of this uid, passing the
                                                // history's next key; the wait dialog stays until
                                                // refresh closes it.
                                                RequestManager.getInstance().requestHistory(history.getUid(), 20, history.getNextKey());
                                            } else {
                                                EventPager.loading = 0;
                                            }
                                        }
                                    }
                                    // Cleared whether or not a request went out, so another scroll
                                    // to the end is needed to try again.
                                    pendingLoad = false;
                                }
                            }
                        }
                    }
                });

                historyListView.setAdapter(historyListAdapter);
                int entryCount = entries.size();

                // Up to one page opens at the top. A longer list returns to its saved scroll
                // position; without one it selects index size, one past its last row, for
                // example, 40 entries give setSelection(40).
                ArrayList scrollPosition = (ArrayList)scrollPositions.get(history.getUid());
                if(entryCount <= 20){
                    historyListView.setSelection(0);
                } else if(scrollPosition != null){
                    historyListView.setSelectionFromTop((Integer)scrollPosition.get(0), (Integer)scrollPosition.get(1));
                } else {
                    historyListView.setSelection(entryCount);
                }


              }  else {
                 historyEmptyText.setVisibility(View.VISIBLE);
              }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        ((ViewPager)container).addView(layout, 0);

        return layout;
    }

    /**
     * Records the first visible position and its top pixel offset, which is negative when that row
     * is partly scrolled off, so setSelectionFromTop can restore the exact spot.
     */
    private void saveScrollPosition(AbsListView listView, OpuHistory history){
        View v = listView.getChildAt(0);
        // A list with no child views yields offset 0.
        int top = v == null ? 0 : v.getTop();
        int firstVisiblePosition = listView.getFirstVisiblePosition();

        scrollPositions.put(history.getUid(), createScrollPosition(firstVisiblePosition, top));
    }

    // Holds the first visible position and its top offset
    private ArrayList createScrollPosition(int pos, int offset){
        // Index 0 is the position and index 1 the offset; instantiateItem reads them back by these
        // indexes.
        ArrayList scrollPosition = new ArrayList();
        scrollPosition.add(Integer.valueOf(pos));
        scrollPosition.add(Integer.valueOf(offset));
        return scrollPosition;
    }
}
