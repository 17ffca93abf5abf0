/*
 * Binds GridTile items to tiles of equal height in a grid and reports taps through a
 * TileClickCallback. getView fills each tile from its GridTile's icon, title and background and
 * sizes it from the column width, then lets positions 2 and 3 override that: position 2 is greyed
 * and disabled while dimmed, and position 3 is rebuilt from the arm mode. setColumnWidth and
 * setArmState only store values, so tiles already shown change only when rebound, for example
 * after notifyDataSetChanged.
 */
package com.ralvovo.dragon.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightButton;
import com.ralvovo.devicemodel.GridTile;
import com.ralvovo.sharpdragon.R;

public class WaterfallGridAdapter extends ArrayAdapter{
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Must be set before tiles bind; while it is 0, any positive spacing makes the computed height
     * negative.
     */
    private int columnWidth;
    /**
     * Read by bindModeTile: 0 and -1 go to setOfflineState, 1 to setArmedState, 2 to
     * setDisarmedState and 3 to setStayState; any other value keeps the fields GridTile(3) starts
     * with.
     */
    private int mode;
    /**
     * When true, positions 2 and 3 are disabled and drawn with faded drawables.
     */
    private boolean dimmed;
    /**
     * Null until setTileClickListener runs; taps are ignored meanwhile.
     */
    TileClickCallback tileClickListener;

    public WaterfallGridAdapter(Context context, int itemResourceId){
        super(context, itemResourceId);
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.dimmed = false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridItemViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.home_waterfall_grid_item, parent, false);

            holder = new GridItemViewHolder();
            holder.tile = (DynamicHeightButton)convertView.findViewById(R.id.grid_item_layout);
            holder.icon = (ImageView)convertView.findViewById(R.id.grid_item_icon);
            holder.title = (TextView)convertView.findViewById(R.id.grid_item_title);

            convertView.setTag(holder);
        } else {
            holder = (GridItemViewHolder)convertView.getTag();
        }

        final GridTile item = (GridTile)getItem(position);

        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.titleRes);
        int positionHeight = computeTileHeight(position);
        holder.tile.setHeight(positionHeight);
        holder.tile.setBackgroundResource(item.backgroundRes);
        // Reset on every bind, since a recycled view may come from position 2 or 3 in its dimmed
        // state.
        holder.tile.setEnabled(true);
        holder.title.setTextColor(Color.WHITE);
        // A new listener on each bind captures this position and item, so a recycled tile never
        // reports the item it showed before.
        holder.tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tileClickListener != null){
                    tileClickListener.onTileClick(position, item);
                }
            }
        });

        // These must run after the generic binding above, because they overwrite its background,
        // title, icon, enabled state and text color.
        styleSecondTile(position, holder);
        bindModeTile(position, holder);

        return convertView;
    }

    private void styleSecondTile(int position, GridItemViewHolder holder) {
        if (position == 2){
            holder.tile.setEnabled(!dimmed);
            holder.tile.setBackgroundResource(dimmed ? R.drawable.automation_tile_fade_bg : R.drawable.automation_tile_bg);
            holder.title.setTextColor(dimmed ? Color.GRAY : Color.WHITE);
        }
    }

    // The tile at position 3 reflects the current arm mode
    private void bindModeTile(int position, GridItemViewHolder holder) {
        if (position == 3){
            // A fresh GridTile(3) is filled by one state setter, and its resources then replace
            // those bound from the item.
            GridTile modeTile = new GridTile(3);
            switch (this.mode){
                case 0:
                case -1:
                    setOfflineState(modeTile);
                    break;
                case 1:
                    setArmedState(modeTile);
                    break;
                case 2:
                    setDisarmedState(modeTile);
                    break;
                case 3:
                    setStayState(modeTile);
                    break;
                default:

                    break;
            }
            // Disabled while dimmed, whatever the mode.
            holder.tile.setEnabled(!this.dimmed);
            holder.tile.setBackgroundResource(modeTile.backgroundRes);
            holder.title.setText(modeTile.titleRes);
            holder.icon.setImageResource(modeTile.iconRes);
        }
    }

    private void setOfflineState(GridTile modeTile) {
        // Mode 0 shows the offline title and -1 the no_opu title; both use the same icon and
        // background.
        modeTile.titleRes = this.mode == 0 ? R.string.offline : R.string.no_opu;
        modeTile.iconRes = this.dimmed ? R.drawable.icon_armed_offline_disabled : R.drawable.icon_armed_offline;
        modeTile.backgroundRes = this.dimmed ? R.drawable.arm_tile_disarm_fade_bg : R.drawable.arm_tile_disarm_bg;
    }

    private void setArmedState(GridTile modeTile) {
        modeTile.titleRes = R.string.armed;
        modeTile.iconRes = this.dimmed ? R.drawable.icon_armed_disabled : R.drawable.icon_armed;
        modeTile.backgroundRes = this.dimmed ? R.drawable.arm_tile_fade_bg : R.drawable.arm_tile_bg;
    }

    private void setDisarmedState(GridTile modeTile) {
        modeTile.titleRes = R.string.disarmed;
        modeTile.iconRes = this.dimmed ? R.drawable.icon_disarmed_disabled : R.drawable.icon_disarmed;
        modeTile.backgroundRes = this.dimmed ? R.drawable.arm_tile_disarm_fade_bg : R.drawable.arm_tile_disarm_bg;
    }

    /**
     * Stay mode reuses the armed title and, when not dimmed, the armed icon; its background and
     * dimmed icon differ.
     */
    private void setStayState(GridTile modeTile) {
        modeTile.titleRes = R.string.armed;
        modeTile.iconRes = this.dimmed ? R.drawable.icon_staymode_disabled : R.drawable.icon_armed;
        modeTile.backgroundRes = this.dimmed ? R.drawable.arm_tile_stay_mode_fade_bg : R.drawable.arm_tile_stay_mode_bg;
    }

    private int computeTileHeight(int position){
        int gutter = (int)context.getResources().getDimension(R.dimen.waterfall_cell_spacing);
        // Every tile gets the same height whatever the position; for example, a 400-pixel column
        // with an 8-pixel spacing gives (400 - 24) / 2 = 188.
        return  (columnWidth - gutter * 3) / 2;
    }

    public void setColumnWidth(int width){
        this.columnWidth = width;
    }

    public void setArmState(boolean dimmed, int mode) {
        this.dimmed = dimmed;
        this.mode = mode;
    }

    public void setTileClickListener(TileClickCallback listener){
        this.tileClickListener = listener;
    }
}
