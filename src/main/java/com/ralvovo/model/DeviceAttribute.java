/*
 * Immutable holder for the eleven policy fields of one agent, each kept as the raw string it was
 * given. Only the authorization flag is interpreted here. toString writes out every field for
 * logging.
 */
package com.ralvovo.model;

/**
 * The SERVICE_POLICY of one agent.
 */
public class DeviceAttribute {

  private final String agentUid;
  private final String authorization;
  private final String contact;
  private final String liveVideoPlay;
  private final String liveVideoPause;
  private final String videogram;
  private final String srEnable;
  private final String p2pEnable;
  private final String bizService;
  private final String adsInterval;
  private final String featurePhone;

  public DeviceAttribute(String agentUid, String authorization, String contact, String liveVideoPlay,
      String liveVideoPause, String videogram, String srEnable, String p2pEnable, String bizService,
      String adsInterval, String featurePhone) {
    this.agentUid = agentUid;
    this.authorization = authorization;
    this.contact = contact;
    this.liveVideoPlay = liveVideoPlay;
    this.liveVideoPause = liveVideoPause;
    this.videogram = videogram;
    this.srEnable = srEnable;
    this.p2pEnable = p2pEnable;
    this.bizService = bizService;
    this.adsInterval = adsInterval;
    this.featurePhone = featurePhone;
  }

  /** The policy is in force: AUTHORIZATION "1". */
  public boolean isEnabled() {
    // The comparison puts the constant first, so a null authorization counts as disabled instead
    // of throwing. Any value other than exactly "1", such as "true" or " 1", also counts as
    // disabled.
    return "1".equals(authorization);
  }

  @Override
  public String toString() {
    // A null field prints as "null" through string concatenation, so every field name always
    // appears.
    return "SERVICE_POLICY agent=" + agentUid + " auth=" + authorization + " contact=" + contact
        + " play=" + liveVideoPlay + " pause=" + liveVideoPause + " videogram=" + videogram
        + " sr=" + srEnable + " p2p=" + p2pEnable + " biz=" + bizService + " ads=" + adsInterval
        + " featurePhone=" + featurePhone;
  }
}
