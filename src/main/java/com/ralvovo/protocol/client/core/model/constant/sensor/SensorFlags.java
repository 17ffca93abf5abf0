/*
 * Bit masks to test with & against an enable code. For example, code 5 has the PIR and second trio
 * bits set but not the first trio bit.
 */
package com.ralvovo.protocol.client.core.model.constant.sensor;

/**
 * Bits of a sensor enable code.
 */
public final class SensorFlags {

  /** PIR (motion) sensor enabled. */
  public static final int PIR_BIT = 0x1;

  /** First trio sensor enabled. */
  public static final int FIRST_TRIO_SENSOR_BIT = 0x2;

  /** Second trio sensor enabled. */
  public static final int SECOND_TRIO_SENSOR_BIT = 0x4;

  /**
   * Private, so the holder is never instantiated.
   */
  private SensorFlags() {
  }
}
