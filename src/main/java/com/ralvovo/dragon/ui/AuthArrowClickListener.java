package com.ralvovo.dragon.ui;

import android.content.Intent;
import android.view.View;

import com.ralvovo.devicemodel.AuthItem;
import com.ralvovo.dragon.account.OGAuthorizedModifyUsersActivity;

/**
 * The arrow of a row opens the modify-users screen for its user.
 */
class AuthArrowClickListener implements View.OnClickListener {
    final AuthListAdapter adapter;
    private final AuthItem item;

    AuthArrowClickListener(AuthListAdapter adapter, AuthItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, OGAuthorizedModifyUsersActivity.class);
        intent.putExtra("account", item);
        intent.putExtra("FLAG", "1");
        intent.putExtra("OPU_UID", adapter.opuUid);
        adapter.context.startActivity(intent);
    }
}
