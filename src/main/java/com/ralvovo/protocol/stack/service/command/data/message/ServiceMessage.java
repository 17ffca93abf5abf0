/*
 * Carries a command name, a routing header and a MessageBody that the message creates and owns.
 * Several accessors are aliases: getType, getAction, getName and getCommandName all return the
 * command, getParam and getField behave like getValue, and addParam behaves like putValue.
 */
package com.ralvovo.protocol.stack.service.command.data.message;

import com.ralvovo.protocol.stack.service.command.constants.types.DeliveryMode;
import com.ralvovo.protocol.stack.service.command.constants.types.ServiceType;
import com.ralvovo.protocol.stack.service.command.data.body.MessageBody;

/**
 * A service message: a command name with an ordered body of key/value pairs and the routing
 * header (id, service type, delivery mode). A plain object; it has no wire form.
 * getType/getAction/getName/getCommandName read the command; getParam/getField read a value.
 */
public class ServiceMessage {

  private long id;

  private ServiceType serviceType;

  private DeliveryMode deliveryMode;

  private String command;

  /**
   * Created with the message and never replaced, so getBody always returns the same instance, and
   * pairs added through it are seen by getValue.
   */
  private final MessageBody body = new MessageBody();

  /**
   * Leaves id at 0 and both routing fields null.
   */
  public ServiceMessage() {
  }

  public ServiceMessage(long id, ServiceType serviceType, DeliveryMode deliveryMode) {
    this.id = id;
    this.serviceType = serviceType;
    this.deliveryMode = deliveryMode;
  }

  public String getCommand() {
    return command;
  }

  public void setCommand(String command) {
    this.command = command;
  }

  public String getType() {
    return command;
  }

  public String getAction() {
    return command;
  }

  public String getName() {
    return command;
  }

  public String getCommandName() {
    return command;
  }

  public MessageBody getBody() {
    return body;
  }

  /** Value of the first pair with this key, null when absent. */
  public String getValue(String key) {
    return body.getValue(key);
  }

  public String getParam(String key) {
    return body.getValue(key);
  }

  public String getField(String key) {
    return body.getValue(key);
  }

  /** Appends a pair to the body (duplicates are kept). */
  public void putValue(String key, String value) {
    body.add(key, value);
  }

  public void addParam(String key, String value) {
    body.add(key, value);
  }

  @Override
  public String toString() {
    // With no command set, this prints "null" followed by the pair list.
    return command + " " + body;
  }
}
