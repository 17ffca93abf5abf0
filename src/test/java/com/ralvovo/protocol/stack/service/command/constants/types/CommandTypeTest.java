package com.ralvovo.protocol.stack.service.command.constants.types;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommandTypeTest {

  @Test
  public void mapsWireNamesAndUnknownNames() {
    assertEquals(CommandType.IPDLIST, CommandType.fromName("IPDLIST"));
    assertEquals(CommandType.OPU_3G_STATUS, CommandType.fromCommand("3G_STATUS"));
    assertEquals(CommandType.UNKNOWN, CommandType.fromName("NO_SUCH_COMMAND"));
    assertEquals(CommandType.UNKNOWN, CommandType.fromName(null));
  }
}
