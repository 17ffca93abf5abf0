package com.ralvovo.dragon.automation;

/**
 * Screen of a switch (smart plug): its state and toggle.
 */
public class SmartPlugActivity extends SensorDetailActivity {
}
