package com.ralvovo.device;

/**
 * Handles one command at a time until runner.finished is true.
 */
class CommandWorker extends Thread {
  
  CommandRunner runner;
  
  @Override
  public void run(){
    while( runner.finished == false ){
    
      String command = runner.nextCommand();
      runner.log("cmd ["+command+"] start");
      
      // FSM commands
      if ( command.equals("NONE") ){
        // do nothing
      } else if ( command.equals("START") ){
        runner.start();
      } else if ( command.equals("STOP") ){
        try {
          // A STOP waits 7 s and is skipped if START is next, so a quick stop and start keeps the
          // process. That START then only logs that it is running.
          Thread.sleep(7000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        String nextCommand = runner.peekCommand();
        if ( nextCommand != null && nextCommand.equals("START")  ){
          runner.log("cmd ["+command+"] skipped");
        } else {
          runner.stopProcess();
        }
      } else if ( command.equals("CLEAN") ){
        runner.cleanup();
      }
      runner.log("cmd ["+command+"] done");
    }
  }
}
