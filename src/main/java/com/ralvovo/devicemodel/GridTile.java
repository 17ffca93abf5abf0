/*
 * Turns a grid position into a tile's title, icon and background resource ids, read from two
 * parallel tables with one shared index.
 */
package com.ralvovo.devicemodel;

import com.ralvovo.sharpdragon.R;

/**
 * A tile of the home grid: icon, title and background resources. The look by position follows
 * the home screen's tiles: 0 devices, 1 events, 2 automation, 3 arm mode (disarmed until the
 * mode is known), 4 history log, 5 authorized users, 6 my profile, 7 storage search, 8 network
 * test.
 */
public class GridTile {

  /**
   * TITLES and ICONS are read with the same index, so both must keep the same length and order; an
   * entry added to only one shifts the pairs or overruns the shorter table.
   */
  private static final int[] TITLES = {R.string.set_device, R.string.event, R.string.tile_automation,
      R.string.disarmed, R.string.history, R.string.authorized_users, R.string.tile_my_profile,
      R.string.tile_storage_search, R.string.network_speed_test};

  private static final int[] ICONS = {R.drawable.device_camera, R.drawable.device_pir_camera,
      R.drawable.device_general_sensor, R.drawable.icon_disarmed, R.drawable.view_arrow,
      R.drawable.device_location, R.drawable.ic_menu_edit, R.drawable.view_arrow2,
      R.drawable.stat_sys_wifi_signal_4_fully};

  public int iconRes;

  public int titleRes;

  public int backgroundRes;

  public GridTile(int position) {
    // Wraps the position into the table range; e.g. position 11 gives 11 % 9 = 2 (automation) and
    // -3 gives 3 (arm mode).
    int i = Math.abs(position) % TITLES.length;
    titleRes = TITLES[i];
    iconRes = ICONS[i];
    // Only slot 2 gets the automation background; every other tile, the arm-mode tile included,
    // uses the disarm background.
    backgroundRes = i == 2 ? R.drawable.automation_tile_bg : R.drawable.arm_tile_disarm_bg;
  }
}
