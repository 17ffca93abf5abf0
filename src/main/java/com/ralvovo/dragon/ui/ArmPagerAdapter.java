package com.ralvovo.dragon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

/**
 * One page per unit with its three arm mode buttons (disarm, arm, stay); the unit's arm mode is
 * the selected one.
 */
public class ArmPagerAdapter extends ListPagerAdapter {

    public ArmPagerAdapter(Context context, ArrayList devices) {
        super(context, devices);
    }

    public void setDevices(ArrayList devices) {
        this.pages = devices;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DeviceInfo opu = (DeviceInfo) pages.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.arm_page, container, false);
        Button first = (Button) page.findViewById(R.id.armFirstMode);
        Button second = (Button) page.findViewById(R.id.armSecondMode);
        Button third = (Button) page.findViewById(R.id.armThirdMode);
        ArmModeSender sender = new ArmModeSender(opu.getUid());
        first.setOnClickListener(new FirstModeClickListener(this, first, second, third, sender));
        second.setOnClickListener(new SecondModeClickListener(this, first, second, third, sender));
        third.setOnClickListener(new ThirdModeClickListener(this, first, second, third, sender));
        String arm = opu.getArm();
        if ("1".equals(arm)) {
            selectSecondMode(first, second, third);
        } else if ("2".equals(arm)) {
            selectThirdMode(first, second, third);
        } else {
            selectFirstMode(first, second, third);
        }
        container.addView(page);
        return page;
    }

    void selectFirstMode(Button first, Button second, Button third) {
        select(first, second, third);
    }

    void selectSecondMode(Button first, Button second, Button third) {
        select(second, first, third);
    }

    void selectThirdMode(Button first, Button second, Button third) {
        select(third, first, second);
    }

    private static void select(Button chosen, Button other, Button other2) {
        chosen.setSelected(true);
        other.setSelected(false);
        other2.setSelected(false);
    }
}
