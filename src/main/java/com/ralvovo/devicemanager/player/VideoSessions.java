/*
 * Keeps the most recent VIDEO_CONFIG_INFO message for each camera, keyed by its AGENT_UID, so a
 * newer message replaces the older one.
 */
package com.ralvovo.devicemanager.player;

import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * The latest video configuration (VIDEO_CONFIG_INFO) of each camera.
 */
public class VideoSessions {

  private final Map<String, ServiceMessage> configs = new HashMap<String, ServiceMessage>();

  public synchronized void onVideoConfig(ServiceMessage msg) {
    configs.put(msg.getValue("AGENT_UID"), msg);
  }
}
