/*
 * Builds management commands and hands them to the shared MediaRegistry sender. Each public method
 * gets a message from AppConfig.createMessage with id 1L, sets a command name and parameters,
 * sends it, then logs. A failure anywhere in that sequence is printed and swallowed, so callers
 * receive no failure signal.
 */
package com.ralvovo.devicemanager;

import android.util.Log;

import com.ralvovo.protocol.stack.service.command.constants.types.DeliveryMode;
import com.ralvovo.protocol.stack.service.command.constants.types.ServiceType;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.devicemodel.UserProfile;
import com.ralvovo.dragon.OGApplication;

/**
 * The Class ServerCommands.
 */
public class ServerCommands {

  /** The instance. */
  private static ServerCommands instance;

  /** The tag. */
  private String TAG = getClass().getName();

  /**
   * Gets the single instance of ServerCommands.
   *
   * @return single instance of ServerCommands
   */
  public static ServerCommands getInstance() {
    // Created on the first call, with no locking; later calls return the same object.
    if (instance == null) {
      instance = new ServerCommands();
    }
    return instance;
  }

  /**
   * Send user list.
   */
  public void sendUserList() {
    try {
      // USER_LIST and ADD_USER_DENY are sent with PUSH_TO_ONE, while both profile commands use
      // PUSH_TO_ONE_IMMED.
      ServiceMessage message = AppConfig.createMessage(1L, ServiceType.MANAGEMENT, DeliveryMode.PUSH_TO_ONE);
      message.setCommand("USER_LIST");
      // The client uid is read from application state each time the command is sent, not cached
      // here.
      message.addParam("CLIENT_UID", OGApplication.getInstance().getAppState().clientUid);

      MediaRegistry.getInstance().send(message);

      Log.i(TAG, "send userlist --->");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Send add user deny.
   *
   * @param firstName the first name
   * @param lastName the last name
   * @param opuUid the opu uid
   */
  public void sendAddUserDeny(String firstName, String lastName, String opuUid) {
    try {
      ServiceMessage message = AppConfig.createMessage(1L, ServiceType.MANAGEMENT, DeliveryMode.PUSH_TO_ONE);
      message.setCommand("ADD_USER_DENY");
      message.addParam("FIRST_NAME", firstName);
      message.addParam("LAST_NAME", lastName);
      // The three values are added as given; this method does not check them for null or empty.
      message.addParam("OPU_UID", opuUid);
      MediaRegistry.getInstance().send(message);

      Log.i(TAG, "send add user deny --->" + firstName);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Send get profile.
   */
  public void sendGetProfile() {
    try {
      // GET_PROFILE adds no parameters of its own.
      ServiceMessage message = AppConfig.createMessage(1L, ServiceType.MANAGEMENT, DeliveryMode.PUSH_TO_ONE_IMMED);
      message.setCommand("GET_PROFILE");
      MediaRegistry.getInstance().send(message);
      Log.i(TAG, "send get profile ----->");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Send save profile.
   *
   * @param userProfile the user profile
   */
  public void sendSaveProfile(UserProfile userProfile) {
    try {
      ServiceMessage message = AppConfig.createMessage(1L, ServiceType.MANAGEMENT, DeliveryMode.PUSH_TO_ONE_IMMED);
      message.setCommand("SAVE_PROFILE");
      // Every value is read from the profile before sending, so a null userProfile throws here and
      // nothing is sent.
      message.addParam("EMAIL", userProfile.getEmail());
      message.addParam("FIRST_NAME", userProfile.getFirstName());
      message.addParam("LAST_NAME", userProfile.getLastName());
      message.addParam("PASSWORD", userProfile.getPassword());
      message.addParam("SUBSCRIBE", userProfile.getSubscribe());
      MediaRegistry.getInstance().send(message);

      // The log line repeats the profile fields except PASSWORD.
      Log.i(TAG, "send save profile ----->" + " email=" + userProfile.getEmail() + " fname="
          + userProfile.getFirstName() + " lname=" + userProfile.getLastName()
          + " subscribe=" + userProfile.getSubscribe());

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
