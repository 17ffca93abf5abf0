package com.ralvovo.dragon.locator;

import com.ralvovo.dragon.automation.SensorDetailActivity;

/**
 * Screen of a locator: its reported position, as text (no map service here).
 */
public class OGGoogleMapActivity extends SensorDetailActivity {
}
