/*
 * Starts ACTION_PICK on the phone-number content URI with the activity's requestPickContact code.
 * The activity's onActivityResult can then tell this pick apart by that code; the picked row's URI
 * arrives in the result intent.
 */
package com.ralvovo.dragon.account;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the contacts' phone picker; the pick comes back in onActivityResult.
 */
class AddressBookListener implements View.OnClickListener {
    final OGAuthorizedModifyUsersActivity activity;

    AddressBookListener(OGAuthorizedModifyUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        activity.startActivityForResult(intent, activity.requestPickContact);
    }
}
