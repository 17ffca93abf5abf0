/*
 * Builds one ViewPager page per authorized account, each showing the account name and a list of
 * its authorized items. The constructor and setPages keep a shallow clone of the given list.
 * instantiateItem inflates a page, fills it from the account at that position and wires
 * AuthListAdapter and AuthAccountClickListener to its ListView. Because getItemPosition always
 * reports POSITION_NONE, each notifyDataSetChanged discards and rebuilds every page from the
 * current list.
 */
package com.ralvovo.dragon.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.AuthAccount;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

public class AuthPagerAdapter extends PagerAdapter {
    /**
     * Package-private so AuthAccountClickListener can start activities with it.
     */
    Context context;
    private LayoutInflater inflater;
    private ArrayList pages;

    public AuthPagerAdapter(Context context, ArrayList pages) {
        this.context = context;
        if (pages != null) {
            // ArrayList.clone is shallow: adding or removing entries in the caller's list later
            // leaves the pages unchanged, but the account objects themselves are shared.
            this.pages = (ArrayList) pages.clone();
        }
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null argument is ignored, so the previous pages stay in place.
     */
    public void setPages(ArrayList pages) {
        if (pages != null) {
            this.pages = (ArrayList) pages.clone();
        }
    }

    @Override
    public int getCount() {
        if (this.pages != null) {
            return this.pages.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its root view, which instantiateItem returns, so a view matches only
        // the object that is itself.
        return view == ((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE, so every page is rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.inflater.inflate(R.layout.auth_pages, null);
        AuthAccount account = null;
        TextView authName = (TextView) view.findViewById(R.id.opuText);
        ListView accountList = (ListView) view.findViewById(R.id.accountListView);
        TextView emptyText = (TextView) view.findViewById(R.id.accountEmptyText);
        if (this.pages != null) {
            // With pages null, account stays null and a blank inflated page is still added to the
            // pager.
            account = (AuthAccount) this.pages.get(position);
        }
        if (account != null) {
            String title = account.getName();
            authName.setText(title);
            accountList.setOnItemClickListener(new AuthAccountClickListener(this, account));
            DeviceInfo device = DeviceManager.getInstance().findDevice(account.getOpuUid());
            // Offline styling applies only when the device is known and reports offline; an
            // unknown uid keeps the normal style.
            if (!(device == null || device.isOnline())) {
                AppUtils.applyOfflineStyle(this.context, authName);
            }
            accountList.setAdapter(new AuthListAdapter(this.context, account.getItems(), account.getOpuUid()));
            try {
                ArrayList authList = account.getItems();
                // A null or empty item list shows the empty text in place of the list.
                if (authList == null || authList.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    accountList.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    accountList.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
        ((ViewPager) container).addView(view, 0);
        return view;
    }
}
