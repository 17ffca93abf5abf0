package com.ralvovo.dragon.temperature;

import com.ralvovo.dragon.automation.SensorDetailActivity;

/**
 * Screen of a thermostat: its reading.
 */
public class OGNetXThermostatSettingsActivity extends SensorDetailActivity {
}
