/*
 * Steps through the camera guide with its next button: the first click only advances a page, and
 * the second starts OGActivateActivity. That start carries the activation type and the unit id,
 * which arrives as OPU_ID and leaves as OPUUid. Feeding back Result 200 turns the button's text
 * into OK, and one more click finishes the guide.
 */
package com.ralvovo.dragon.cda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.ralvovo.sharpdragon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void cameraGuideStartsActivationThenEndsWithFollowUp() {
        Intent start = new Intent().putExtra("GUIDE_TYPE", 5).putExtra("ACTIVATION_TYPE", 1).putExtra("OPU_ID", "1101");
        OGGuideActivity guide = Robolectric.buildActivity(OGGuideActivity.class, start).setup().get();
        Button next = guide.findViewById(R.id.relative_layout_cda_next);
        next.performClick();
        // The first click changes the page without starting any screen.
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
        next.performClick();
        Intent activate = shadowOf(guide).getNextStartedActivity();
        assertEquals(OGActivateActivity.class.getName(), activate.getComponent().getClassName());
        assertEquals(1, activate.getIntExtra("ACTIVATION_TYPE", -1));
        assertEquals("1101", activate.getStringExtra("OPUUid"));

        // Result 200 is the value a successful activation returns, as ActivationTest checks.
        shadowOf(guide).receiveResult(activate, Activity.RESULT_OK, new Intent().putExtra("Result", 200));
        assertEquals(guide.getString(R.string.ok), next.getText().toString());
        next.performClick();
        assertTrue(guide.isFinishing());
    }
}
