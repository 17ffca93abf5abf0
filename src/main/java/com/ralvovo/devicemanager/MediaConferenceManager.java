package com.ralvovo.devicemanager;

import android.util.Log;

import com.ralvovo.protocol.stack.service.command.constants.types.CommandType;
import com.ralvovo.protocol.stack.service.command.data.body.KeyValuePair;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.device.PlaybackHelper;
import com.ralvovo.devicemanager.listener.CommandListener;
import com.ralvovo.devicemanager.player.RemotePlayer;
import com.ralvovo.devicemodel.Conference;
import com.ralvovo.devicemodel.Participant;

import java.util.ArrayList;
import java.util.Observable;

/**
 * The Class MediaConferenceManager.
 */
public class MediaConferenceManager extends Observable implements CommandListener {

  /** The Constant TAG. */
  private static final String TAG = MediaConferenceManager.class.getSimpleName();

  /** The instance. */
  private static MediaConferenceManager instance;

  /** The conference list. */
  private ArrayList<Conference> conferenceList = new ArrayList<Conference>();

  /** The in progress conference. */
  private Conference inProgressConference;

  /** The in conference. */
  private boolean inConference = false;

  /**
   * Gets the single instance of MediaConferenceManager.
   *
   * @return single instance of MediaConferenceManager
   */
  public static MediaConferenceManager getInstance() {
    // Created on first call; every caller shares this one conference list and in-conference flag.
    if (instance == null) {
      instance = new MediaConferenceManager();
    }
    return instance;
  }

  /**
   * Instantiates a new media conference manager.
   */
  private MediaConferenceManager() {

  }

  /**
   * Gets the in progress conference.
   *
   * @return the in progress conference
   */
  public Conference getInProgressConference() {
    return inProgressConference;
  }

  /**
   * Sets the in progress conference.
   *
   * @param inProgressConference the new in progress conference
   */
  public void setInProgressConference(Conference inProgressConference) {
    this.inProgressConference = inProgressConference;
  }

  /**
   * Gets the conference list.
   *
   * @return the conference list
   */
  public ArrayList getConferenceList() {
    return conferenceList;
  }

  /**
   * Checks if is in conference.
   *
   * @return true, if is in conference
   */
  public boolean isInConference() {
    return inConference;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralvovo.devicemanager.listener.CommandListener#onCmdReceived(com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage)
   */
  @Override
  public void onCmdReceived(ServiceMessage msg) {
    try {
      String command = msg.getCommand();
      if (command == null || command.length() == 0) {
        return;
      }
      Log.i(TAG, "onGroupCmdReceived() " + command);

      // A command that is unknown or fails to parse falls back to UNKNOWN, which matches no case
      // and is ignored.
      CommandType type = CommandType.UNKNOWN;
      try {
        type = CommandType.fromCommand(command);
      } catch (Exception e) {
        type = CommandType.UNKNOWN;
      }
      switch (type) {
        case START_MEDIA_CONF_ACK:
          buildStartMediaConfAck(msg);
          // The flag is set when the ack is recorded, before observers run, so observers see the
          // new state.
          notifyCmdObservers(msg);
          break;

        case MEDIA_CONF_LIST:
          buildMediaConfList(msg);
          notifyCmdObservers(msg);
          break;

        case MEDIA_CONF_INFO:
          buildMediaConfInfo(msg);
          // Order matters: buildMediaConfInfo fills the participants of the in-progress conference
          // first, and only then is playback started for the joined ones.
          sendStartMediaToJoinedParticipants();
          inConference = true;
          notifyCmdObservers(msg);
          break;

        case CONF_NOTICE:
          buildConfNotice(msg);
          // A notice replaces the in-progress conference with a new one holding only its id and
          // subject, and clears the in-conference flag.
          inConference = false;
          notifyCmdObservers(msg);
          break;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the start media conf ack.
   *
   * @param msg the msg
   */
  private void buildStartMediaConfAck(ServiceMessage msg) {
    try {
      String conferenceId = msg.getParam("CONF_ID");
      String status = msg.getParam("STATUS");
      // Only status "0" records the conference and sets the in-conference flag. The in-progress
      // conference takes the server's id and is appended to the list. A missing STATUS or no
      // in-progress conference throws, the exception is swallowed, and both stay unchanged.
      if (status.equals("0")) {
        inProgressConference.setId(conferenceId);
        conferenceList.add(inProgressConference);
        inConference = true;
      }
      Log.i(TAG, "buildStartMediaConfAck, conferenceId:" + conferenceId + ", status:" + status);

    } catch (Exception e) {
    }
  }

  /**
   * Builds the media conf list.
   *
   * @param msg the msg
   */
  private void buildMediaConfList(ServiceMessage msg) {
    Log.i(TAG, "buildMediaConfList");
    updateMediaConfList(msg, true);
  }

  /**
   * Builds the media conf info.
   *
   * @param msg the msg
   */
  private void buildMediaConfInfo(ServiceMessage msg) {
    Log.i(TAG, "buildMediaConfInfo");
    updateMediaConfList(msg, false);

    Log.i(TAG, "mInProgressConference:" + inProgressConference);

    RemotePlayer remotePlayer = MediaRegistry.getInstance().getRemotePlayer();
    // Only host participants are passed on, and only when a remote player is registered.
    for (Participant p : inProgressConference.getParticipants()) {
      if (remotePlayer != null && p.isHost()) {
        remotePlayer.updateParticipant(p.getUid());
      }
    }

  }

  /**
   * Builds the conf notice.
   *
   * @param msg the msg
   */
  private void buildConfNotice(ServiceMessage msg) {
    try {
      String conferenceId = msg.getParam("CONF_ID");
      String subject = msg.getParam("SUBJECT");
      String host = msg.getParam("HOST");
      inProgressConference = new Conference(conferenceId);

      inProgressConference.setSubject(subject);

      Log.i(TAG, "buildConfNotice " + " confId=" + conferenceId + " subject=" + subject + " host=" + host);

    } catch (Exception e) {
    }
  }

  /**
   * Update media conf list.
   *
   * @param msg the msg
   * @param isFullList the is full list
   */
  private void updateMediaConfList(ServiceMessage msg, boolean isFullList) {
    // A full list replaces every known conference. MEDIA_CONF_INFO merges into the existing list
    // instead.
    if (isFullList) {
      conferenceList.clear();
    }

    try {
      Conference conf = null;
      Participant p = null;

      String key;
      String value;
      // The body is a flat, ordered sequence. CONF_ID starts a conference, and SUBJECT, TYPE and
      // HOST apply to the latest one. UID and IS_JOINED apply to the participant last started by
      // TYPE or HOST. A key that arrives before its owner throws, and the rest of the body is
      // dropped.
      for (KeyValuePair pair : msg.getBody().getPairs()) {
        key = pair.getKey();
        value = pair.getValue();
        Log.i("updateMediaConfList:", "key=" + key + " / " + value);
        if (key.equals("CONF_ID")) {
          conf = new Conference(value);
          // The in-progress conference gets its participants anew from each list or info.
          if (conf.equals(inProgressConference)) {
            inProgressConference.getParticipants().clear();
          }
          // Matching uses Conference.equals. An existing entry is replaced by the new, empty
          // conference, not merged into it.
          if (conferenceList.contains(conf)) {
            int pos = conferenceList.indexOf(conf);
            conferenceList.set(pos, conf);
          } else {
            conferenceList.add(conf);
          }
        } else if (key.equals("SUBJECT")) {
          conf.setSubject(value);
        } else if (key.equals("TYPE")) {
          p = new Participant();
          p.setType(value);
          conf.addParticipant(p);

          // Participants are also added to the in-progress conference when it equals the
          // conference being parsed.
          if (inProgressConference != null && inProgressConference.equals(conf)) {
            inProgressConference.addParticipant(p);
          }
        } else if (key.equals("UID")) {
          p.setUid(value);
        } else if (key.equals("IS_JOINED")) {
          p.setJoined(value);
        } else if (key.equals("HOST")) {
          // A HOST entry forms a complete participant by itself, with type "1" and joined "1".
          p = new Participant();
          p.setType("1");
          p.setUid(value);
          p.setJoined("1");
          conf.addParticipant(p);

          if (inProgressConference != null && inProgressConference.equals(conf)) {
            inProgressConference.addParticipant(p);
          }
        }
      }

    } catch (Exception e) {
    }
  }

  /**
   * Send start media to joined participants.
   */
  private void sendStartMediaToJoinedParticipants() {
    // Null participants are skipped. Only participants that are both active and joined get
    // playback.
    for (Participant p : inProgressConference.getParticipants()) {
      if (p != null && p.isActive() && p.isJoined()) {
        Log.i(TAG, "sendStartMediaToJoinedParticipant:" + p.getUid());
        PlaybackHelper.playNow(p.getUid(), false);
      }
    }
  }

  /**
   * Notify conference observers.
   *
   * @param msg the msg
   */
  public void notifyCmdObservers(ServiceMessage msg) {
    // Without setChanged, Observable.notifyObservers does nothing.
    setChanged();
    notifyObservers(msg);
  }

}
