/*
 * Opens the screen for changing one authorized account when a row in an account list is tapped.
 * The tapped row's item, a fixed flag of "1" and the owning account's OPU uid go into the intent
 * as extras. The adapter's context starts the activity.
 */
package com.ralvovo.dragon.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.devicemodel.AuthAccount;
import com.ralvovo.devicemodel.AuthItem;
import com.ralvovo.dragon.account.OGAuthorizedModifyUsersActivity;

class AuthAccountClickListener implements AdapterView.OnItemClickListener {
    final AuthPagerAdapter adapter;
    private AuthAccount user;

    public AuthAccountClickListener(AuthPagerAdapter adapter, AuthAccount user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Assumes the list's adapter is an AuthListAdapter; any other adapter type throws
        // ClassCastException here.
        AuthItem item = (AuthItem) ((AuthListAdapter) parent.getAdapter()).getItem(position);
        Intent intent = new Intent();
        intent.putExtra("account", item);
        intent.putExtra("FLAG", "1");
        intent.putExtra("OPU_UID", this.user.getOpuUid());
        intent.setClass(this.adapter.context, OGAuthorizedModifyUsersActivity.class);
        this.adapter.context.startActivity(intent);
    }
}
