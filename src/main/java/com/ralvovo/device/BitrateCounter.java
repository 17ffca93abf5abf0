package com.ralvovo.device;

import java.text.NumberFormat;

/** BitrateCounter - utility to count bitrates
 */

public class BitrateCounter {
  
  private String name;
  private long byteCount;
  private int requestCount;

  public BitrateCounter(String name){
    this.name = name;
    this.byteCount = 0;
    this.requestCount = 0;
  }

  public void addBytes(long bytes){
    byteCount += bytes;
  }

  public void incrementCount(){
    requestCount++;
  }

  /**
   * The byte total since the last reset goes to formatBitrate unscaled, then both counters are
   * zeroed.
   */
  public String describeAndReset(){
    double bytesPerReq = byteCount / (double)1;
    byteCount = 0;
    requestCount = 0;
    return "bitrate "+formatBitrate(bytesPerReq); 
  }

public static String formatNumber(double doubleValue) {
  // Uses the default locale's separators, with at most one fraction digit, e.g. 2.46 gives "2.5"
  // in English.
  NumberFormat formatter = NumberFormat.getInstance();
  formatter.setMaximumFractionDigits(1);
  return formatter.format(doubleValue);
}

/**
 * Binary thresholds: above 1048576 shows Mbps, above 1024 Kbps, e.g. 1536 gives "1.5 Kbps".
 * Exactly 1024 stays "1024.0 bps".
 */
public static String formatBitrate(double bitsPerSecond){
  String formattedText = null;
  if (bitsPerSecond > (1 << 20) ){ // for Mbps
    formattedText = formatNumber(bitsPerSecond/(double)(1<<20)) + " Mbps";
  } else if (bitsPerSecond > (1 << 10) ) { // for Kbps
    formattedText = formatNumber(bitsPerSecond/(double)(1<<10)) + " Kbps";
  } else {
    formattedText = String.valueOf(bitsPerSecond) + " bps";
  }
  return formattedText;
}

}
