/*
 * Callback receiving a tapped grid tile and its adapter position.
 */
package com.ralvovo.dragon.ui;

import com.ralvovo.devicemodel.GridTile;

public interface TileClickCallback {
    void onTileClick(int position, GridTile item);
}
