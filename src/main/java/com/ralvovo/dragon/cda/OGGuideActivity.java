/*
 * Walks the user through the pages of one guide type and decides where the last page leads: to
 * OGActivateActivity for a result, to OGArmActivity, to CaptureActivity, or back to the caller.
 * After a successful activation result it either finishes with a CDAResult or switches guideType
 * to a follow-up guide and rebuilds the pages. For the follow-up guide types 1, 4, 6 and 8 it
 * releases the DeviceCommandSender session whenever the user leaves. guideType, pageCount and
 * currentPage are shared by onResume, the page callbacks, goNext and onActivityResult.
 */
package com.ralvovo.dragon.cda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.ralvovo.device.CdaConstants;
import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.arm.OGArmActivity;
import com.ralvovo.dragon.ui.GuidePagerAdapter;
import com.ralvovo.sharpdragon.R;

public class OGGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private GuidePagerAdapter pagerAdapter;
    /**
     * Looked up from GUIDE_PAGE_COUNTS for guideType and handed to the adapter; goNext reads the
     * count from the adapter instead.
     */
    private int pageCount;
    /**
     * Read from GUIDE_TYPE, or -1 when absent, and replaced in onActivityResult. No branch of
     * goNext matches -1, so the last page of such a guide leads nowhere.
     */
    private int guideType;
    /**
     * The page restored by onResume; finishGuide sets it back to 0.
     */
    private int currentPage = 0;
    private int activationType;
    /**
     * Comes from the OPU_ID extra. It is forwarded to the adapter, to OGActivateActivity as
     * OPUUid, and back to the caller in finishWithCdaResult.
     */
    private String opuId;
    Button nextButton;
    /**
     * Null until a RESULT_OK activation result supplies OpuUid; startArmActivity passes it on as
     * OPU_UID.
     */
    private String opuUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide_pages);

        pager = (ViewPager) findViewById(R.id.pager);
        // Without this registration onPageSelected never runs and the warning would not follow the
        // page.
        pager.setOnPageChangeListener(this);

        findViewById(R.id.relative_layout_cda_previous).setVisibility(View.GONE);
        nextButton = (Button) findViewById(R.id.relative_layout_cda_next);

        Intent intent = getIntent();
        guideType = intent.getIntExtra("GUIDE_TYPE", -1);
        pageCount = CdaConstants.GUIDE_PAGE_COUNTS.get(guideType);
        activationType = intent.getIntExtra("ACTIVATION_TYPE", -1);
        opuId = intent.getStringExtra("OPU_ID");

        // Sets the warning for page 0 at start, so it is right before any page change is reported.
        updateCancelText(0);

        logDebug("GuideType=" + guideType + " PageCount=" + pageCount + " activationType=" + activationType + " opuId=" + opuId);
    }

    @Override
    protected void onResume() {
        logDebug("onResume()");
        super.onResume();

        // A new adapter is built on every resume. Android delivers onActivityResult before
        // onResume, so the rebuilt pages use any guideType and pageCount changed there.
        pagerAdapter = new GuidePagerAdapter(this, guideType, pageCount, activationType, opuId);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPage);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Leaving with back releases the session for the follow-up guide types.
        releaseSession();
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                  int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // onResume reopens the page kept here; the warning is re-evaluated for every position b_
        // reports.
        currentPage = position;
        updateCancelText(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The warning shows only on page 0, when activationType is 0 or 4 and guideType is 0 or 3. For
     * example, type 4 with guide 3 shows it on page 0 and hides it on page 1.
     */
    private void updateCancelText(int position) {
        boolean showWarning = false;

        // OPU or replace OPU activation
        if (activationType == 0 ||
                activationType == 4) {
            showWarning = true;
        }

        boolean isClosableGuideType = false;
        if (guideType == 0 ||
                guideType == 3) {
            isClosableGuideType = true;
        }

        TextView warningTextView = (TextView) findViewById(R.id.cda_cancel_text);
        if (position == 0 &&
                showWarning && isClosableGuideType) {
            String msg = "* " + getString(R.string.close_window_now);
            warningTextView.setText(msg);

            warningTextView.setVisibility(View.VISIBLE);
        } else {
            warningTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logDebug("onActivityResult() requestCode=" + requestCode);

        try {
            // Request 1 is the OGActivateActivity started by startActivateActivity.
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    int resultValue = data.getIntExtra("Result", 0);
                    opuUid = data.getStringExtra("OpuUid");

                    logDebug("OGGuideAct::onActiResult() resultValue=" + resultValue);

                    // Result 2, 3 and 5 end the guide with that value as CDAResult; any other
                    // value picks a follow-up guide.
                    switch (resultValue) {
                        case 2:
                        case 3:
                            finishWithCdaResult(resultValue);
                            break;
                        case 5:
                            finishWithCdaResult(resultValue);
                            break;
                        default:
                            // OPU
                            if (activationType == 0) {
                                guideType = 1;

                                // Replace OPU
                            } else if (activationType == 4) {
                                guideType = 4;

                                // IPCam
                            } else if (activationType == 1) {
                                guideType = 6;

                                // Sensor
                            } else if (activationType == 2) {
                                guideType = 8;

                            } else if (activationType == 3) {
                                // Type 3 has no follow-up guide and finishes with CDAResult 4; the
                                // break leaves the switch before the page count is touched.
                                finishWithCdaResult(4);
                                break;
                            }

                            pageCount = CdaConstants.GUIDE_PAGE_COUNTS.get(guideType);

                            if (guideType == 1 ||
                                    guideType == 4 ||
                                    guideType == 6 ||
                                    guideType == 8) {
                                // GuideRefreshRunnable is posted only for the four follow-up guide
                                // types, the same set releaseSession checks.
                                runOnUiThread(new GuideRefreshRunnable(this));
                            }

                            pagerAdapter.notifyDataSetChanged();
                    }

                } else {
                    // A non-OK activation result ends the guide without setting a result here.
                    finishGuide();
                }
            }
        } catch (Exception e) {
        }
    }

    public void onCancelClick(View view) {
        switch (view.getId()) {
            case R.id.relative_layout_cda_cancel:
                releaseSession();

                cancelAndFinish();
                break;
            default:
                break;

        }
    }

    public void onActionItemClick(View view) {
        switch (view.getId()) {
            case R.id.relative_layout_cda_next:
                goNext();
                break;
            case R.id.relative_layout_cda_previous:
                goPrevious();
                break;
            default:
                break;
        }
    }

    // ----------------------------------------------------------------
    // private methods
    // ----------------------------------------------------------------
    private void goPrevious() {
        finishGuide();
    }

    /**
     * Moves one page forward, or acts on guideType on the last page. For example, with 3 pages,
     * page 1 goes to page 2, while page 2 runs the end action because 3 < 3 fails.
     */
    private void goNext() {
        int pageCount = pagerAdapter.getCount();
        int currentPage = pager.getCurrentItem();

        if (currentPage + 1 < pageCount) {
            pager.setCurrentItem(currentPage + 1);
        } else {
            if (guideType == 0 ||
                    guideType == 3 ||
                    guideType == 5 ||
                    guideType == 7 ||
                    guideType == 9) {
                // Guide types 0, 3, 5, 7 and 9 stay open while OGActivateActivity runs, so its
                // result comes back to onActivityResult.
                startActivateActivity();

            } else if (guideType == 1 ||
                    guideType == 4) {
                // The session is released before OGArmActivity starts, and the guide then
                // finishes.
                DeviceCommandSender.getInstance().releaseSession();

                startArmActivity();

            } else if (guideType == 2) {
                startCaptureActivity();

            } else if (guideType == 6 ||
                    guideType == 8) {
                DeviceCommandSender.getInstance().releaseSession();

                finishGuide();

            }
        }
    }

    private void releaseSession() {
        if (guideType == 1 ||
                guideType == 4 ||
                guideType == 6 ||
                guideType == 8) {
            DeviceCommandSender.getInstance().releaseSession();
        }
    }

    private void startArmActivity() {
        Intent intent = new Intent(this, OGArmActivity.class);
        // The arm screen is told the activation succeeded and gets the OpuUid taken from the
        // activation result.
        intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.CDASuccess", true);
        intent.putExtra("OPU_UID", opuUid);
        intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.LeftButtonType", 1);
        startActivity(intent);

        finishGuide();
    }

    private void startActivateActivity() {
        Intent intent = new Intent();
        intent.setClass(this, OGActivateActivity.class);
        intent.putExtra("ACTIVATION_TYPE", activationType);
        intent.putExtra("OPUUid", opuId);
        startActivityForResult(intent, 1);
    }

    private void startCaptureActivity() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // With FLAG_ACTIVITY_FORWARD_RESULT, the capture result goes to whoever started this guide
        // for a result, and this guide finishes right after starting it.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("ACTIVATION_TYPE", activationType);
        intent.putExtra("timeout", "30000");

        startActivity(intent);

        finishGuide();
    }

    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finishGuide();
    }

    /**
     * The caller receives RESULT_OK with CDAResult and with OPUUid carrying opuId.
     */
    private void finishWithCdaResult(int cdaResultValue) {
        logDebug("OGGuide::finishWithCDAResult() =" + cdaResultValue);
        Intent intent = new Intent();
        intent.putExtra("CDAResult", cdaResultValue);
        intent.putExtra("OPUUid", opuId);
        setResult(RESULT_OK, intent);

        finishGuide();
    }

    private void finishGuide() {
        currentPage = 0;
        finish();
    }

    private void logDebug(String msg) {
        Log.i("OGGuideActivity", msg);
    }
}
