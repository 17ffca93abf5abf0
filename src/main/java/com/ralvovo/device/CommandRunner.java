package com.ralvovo.device;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Commands pass through queue as strings; CommandWorker takes them with nextCommand and acts on
 * START, STOP and CLEAN. NONE means no command.
 */
public class CommandRunner {

  /** command to execute */
  private String command;
  /** arguments of that command */
  private ArrayList args; 
  
  private CommandWorker worker;
  
  /** tracking multithread access */
  private Object lock = new Object();
  /** Command Buffer */
  private LinkedList queue = new LinkedList();
  /** tracking live process */
  private Process process;
  
  /** directory whose old files get cleaned up */
  private File logDir;

  boolean finished;
  
  // ---------------------------------

  public void enqueueStop(){
    // queue is touched only under lock; notifyAll wakes a worker blocked in nextCommand.
    synchronized(this.lock){
      this.queue.add("STOP");
      this.lock.notifyAll();
    }
  }
  
  /** @return true of OK */
  final boolean start(){
    // A running process is only logged, so no second one is launched. Returns true even if exec
    // failed.
    if (process != null){
      log(process + " is running already");
    }
    try {
      // args is what gets executed; command only has to be non-null.
      if (command != null && process == null){
          process = Runtime.getRuntime().exec(
              (String[]) args.toArray(new String[args.size()]));
        log(process + " started");
      }
    } catch (IOException e)  {
      e.printStackTrace();
    }
    logArgs();
    return true;
  }
  
  /** @return true of OK */
  final boolean stopProcess(){
    String p = null;
    if (process != null){
      p = process.toString();
      destroyIfExited(process);
      // Cleared in every case, so a later START can exec again.
      process = null;
    }
    // Logs "null shutdown" when no process was running.
    log(p + " shutdown");
    return true;
  }
  
  /**
   * exitValue throws IllegalThreadStateException while the process still runs; only then is
   * destroy called.
   */
  private static void destroyIfExited(Process process){
    if (process != null){
      try {
        process.exitValue();
      } catch(IllegalThreadStateException itse) {
        process.destroy();
      }
    }
  }
  
  final boolean cleanup(){
    deleteOldFiles();
    return true;
  }
  
  /** terminate the entire CommandRunner */
  public void terminate(){
    try{
      // Set before the STOP is queued, so the worker leaves its loop once it has handled it.
      this.finished = true;
      this.enqueueStop();
      this.worker.interrupt();
      this.worker.join();
      this.worker = null;
    } catch ( Exception e) {
      e.printStackTrace();
    }
  }
  
  // --------------------------------- root level utils

  void log( String s ){
    Log.d("OplkLog",s);
  }
  
  // ----------------------------------------
  
 private void logArgs(){
    if ( this.args != null ){
      Iterator i = this.args.iterator();
      while(i.hasNext()){
        String s = (String) i.next();
        this.log(s);
      }
    }
  }
  
  /**
   * Files are sorted by path, and deletion stops at the first one newer than the cutoff, so older
   * files later in name order are kept.
   */
  private void deleteOldFiles(){
    try {
      if ( logDir != null ){
        File[] files = logDir.listFiles();
        if ( files != null ){
          ArrayList sortedFiles = new ArrayList(Arrays.asList(files));
          Collections.sort(sortedFiles);
          long now = System.currentTimeMillis();
          while( sortedFiles.size() > 0 ){
            File f = (File) sortedFiles.get(0);
            // 7 * 24 * 3600 * 1000 = 604800000 ms, seven days.
            if ( f.lastModified() < (now - 7L*24*3600*1000)){
              // 7 days
              log("del " + f.getName());
              f.delete();
              sortedFiles.remove(f);
            } else {
              break;
            }
          }
        }
      }
    } catch ( Exception e ){
      // nothing to do, it is for cleanup
    }
  }
  
  // ---------------------------- queue methods
  
  public String nextCommand(){
    // Blocks until a command is queued. An interrupt while waiting returns NONE, which the worker
    // ignores.
    String result = "NONE"; // no command
    synchronized(lock){
      while(queue.size() == 0){
        try {
          lock.wait();
        } catch (InterruptedException e) {
          e.printStackTrace();
          return result;
        }
      }
      result = (String) queue.removeFirst();
    }
    return result;
  }
  
  /**
   * Returns null when the queue is empty; nothing is removed.
   */
  public String peekCommand(){
    synchronized(lock){
      return (String) queue.peekFirst();
    }
    
  }
}
