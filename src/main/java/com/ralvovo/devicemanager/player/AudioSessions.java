/*
 * Keeps the last message passed to onAudioConfig for each AGENT_UID value; a newer message for the
 * same camera replaces the older one.
 */
package com.ralvovo.devicemanager.player;

import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * The latest audio configuration (AUDIO_CONFIG_INFO) of each camera.
 */
public class AudioSessions {

  private final Map<String, ServiceMessage> configs = new HashMap<String, ServiceMessage>();

  public synchronized void onAudioConfig(ServiceMessage msg) {
    configs.put(msg.getValue("AGENT_UID"), msg);
  }
}
