/*
 * Holder of notice type name constants.
 */
package com.ralvovo.net.proto.msg.core.notice.type;

/**
 * Notice message types.
 */
public final class NoticeType {

  /** A new history log entry. */
  public static final String NOTICE_LOG = "NOTICE_LOG";

  /**
   * Private, so the holder is never instantiated.
   */
  private NoticeType() {
  }
}
