/*
 * Mutable holder filled by the sender. NotifierHandler reads source, title or value for some codes
 * and passes the whole object on for others.
 */
package com.ralvovo.dragon;

/**
 * The strings of one notice, handed from ObserverNotifier to its handler.
 */
class NoticeData {

  final ObserverNotifier owner;

  public String type;

  public String value;

  public String source;

  public String title;

  public String detail;

  public String reference;

  NoticeData(ObserverNotifier owner) {
    this.owner = owner;
  }
}
