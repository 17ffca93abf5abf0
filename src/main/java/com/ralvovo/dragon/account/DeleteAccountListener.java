/*
 * Builds one MANAGEMENT service message with PUSH_TO_ONE_IMMED delivery and the DELETE_ACCOUNT
 * command. It adds the user uid and phone number given at construction and hands the message to
 * MediaRegistry to send.
 */
package com.ralvovo.dragon.account;

import android.content.DialogInterface;

import com.ralvovo.devicemanager.AppConfig;
import com.ralvovo.devicemanager.MediaRegistry;
import com.ralvovo.protocol.stack.service.command.constants.types.DeliveryMode;
import com.ralvovo.protocol.stack.service.command.constants.types.ServiceType;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

/**
 * OK of the delete-account question: asks the service to delete the account.
 */
class DeleteAccountListener implements DialogInterface.OnClickListener {
    final OGMyProfileActivity activity;
    /**
     * Captured when the dialog is built, so the values sent are the ones known then, even if the
     * profile changes before OK.
     */
    private final String userId;
    private final String phoneNumber;

    DeleteAccountListener(OGMyProfileActivity activity, String userId, String phoneNumber) {
        this.activity = activity;
        this.userId = userId;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ServiceMessage message = AppConfig.createMessage(1L, ServiceType.MANAGEMENT, DeliveryMode.PUSH_TO_ONE_IMMED);
        message.setCommand("DELETE_ACCOUNT");
        // The parameters go under the USER_UID and PHONE_NUM keys; this class does no null check
        // on either value.
        message.addParam("USER_UID", userId);
        message.addParam("PHONE_NUM", phoneNumber);
        MediaRegistry.getInstance().send(message);
    }
}
