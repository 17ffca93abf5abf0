package com.ralvovo.dragon.temperature;

import com.ralvovo.dragon.automation.SensorDetailActivity;

/**
 * Screen of a sensor: its reading.
 */
public class OGTrioSensorSettingsActivity extends SensorDetailActivity {
}
