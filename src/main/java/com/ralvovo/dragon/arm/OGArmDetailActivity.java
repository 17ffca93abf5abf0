/*
 * Shows the detail screen for one device, whose name, uid and in-plan flag come from the extras of
 * the launching intent. All views, listeners and texts are set in onResume, so the screen is
 * rebuilt each time it returns to the foreground. The schedule line is taken from the OpuSetting
 * that EventPager holds for the uid, and the subscribe row is shown only for devices that are not
 * in a plan.
 */
package com.ralvovo.dragon.arm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvovo.model.OpuSetting;
import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.HomeClickListener;
import com.ralvovo.sharpdragon.R;
import org.apache.commons.lang3.StringUtils;

public class OGArmDetailActivity extends BaseActivity {

    /**
     * Stays false when the intent has no "InPlan" extra, which keeps the subscribe row visible.
     */
    private boolean inPlan;
    private TextView scheduleText;

    /**
     * Taken from the intent in onResume; the name also becomes the action bar title.
     */
    String armName;
    String armUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.armdetail);

    }

    @Override
    protected void onResume() {
        super.onResume();

        ViewGroup stayModeView = (ViewGroup) findViewById(R.id.staymodeView);
        ViewGroup scheduleView = (ViewGroup) findViewById(R.id.scheduleView);
        ViewGroup subscribeView = (ViewGroup) findViewById(R.id.subscribeView);

        scheduleText = (TextView) findViewById(R.id.scheduleText);

        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        Intent intent = getIntent();
        if (intent != null) {
            armName = intent.getStringExtra("OPU_NAME");
            armUid = intent.getStringExtra("OPU_UID");
            inPlan = intent.getBooleanExtra("InPlan", false);

            actionBar.setTitle(armName);
        }

        actionBar.setHomeListener(new HomeClickListener(this));

        stayModeView.setOnClickListener(new StayModeClickListener(this));
        scheduleView.setOnClickListener(new ScheduleClickListener(this));
        subscribeView.setOnClickListener(new SubscribeClickListener(this));

        // For example, InPlan=true hides the subscribe row entirely, and false shows it.
        subscribeView.setVisibility(inPlan ? View.GONE : View.VISIBLE);

        try {
            // With no intent, armUid is still null here and the lookup result decides what the
            // schedule line shows.
            OpuSetting setting = EventPager.getInstance().getOpuSetting(armUid);
            if (setting != null) {
                String flag = setting.getScheduleEnabled();
                if (StringUtils.isNotEmpty(flag)) {
                    // "1" shows the enabled text and any other non-empty value, such as "0", shows
                    // the disabled text.
                    scheduleText.setText(flag.equals("1") ? getString(R.string.enabled) :
                            getString(R.string.disabled));
                }
                else {
                    // An empty flag blanks the text, so a value left over from an earlier resume
                    // is not kept.
                    scheduleText.setText("");
                }
            }
            else {
                // A missing setting also blanks the schedule text.
                scheduleText.setText("");
            }
        }
        catch (Exception e) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
