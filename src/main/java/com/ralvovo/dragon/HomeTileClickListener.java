/*
 * Bridges the grid adapter's tile callback to OGFamilyAppActivity.openTile. Only the position is
 * passed on, so it must be a valid index into TILE_SCREENS.
 */
package com.ralvovo.dragon;

import com.ralvovo.devicemodel.GridTile;
import com.ralvovo.dragon.ui.TileClickCallback;

/**
 * A tapped home tile opens its screen.
 */
class HomeTileClickListener implements TileClickCallback {
	final OGFamilyAppActivity activity;

	HomeTileClickListener(OGFamilyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTileClick(int position, GridTile item) {
		activity.openTile(position);
	}
}
