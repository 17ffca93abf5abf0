/*
 * Prefills the fields from the extras sent by the profile screen, lets the user pick the phone
 * type with two toggles, and validates input before saving. saveProfile builds a UserProfile and
 * starts an EmailLookupTask on a new thread. That task resolves the e-mail domain and then, back
 * on the UI thread, saves and reports the outcome. Action bar taps go to ActionBarListener, and
 * background touches go to ViewTouchListener.
 */
package com.ralvovo.dragon.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.ralvovo.device.InputValidator;
import com.ralvovo.devicemodel.UserProfile;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.sharpdragon.R;

/**
 * Edits the profile handed in by the profile screen and saves it (SAVE_PROFILE, SUBSCRIBE carrying
 * the phone type) once its e-mail domain resolves.
 */
public class OGMyProfileEditActivity extends BaseActivity {

    int mode;
    ActionBar actionBar;
    ToggleButton yesToggle;
    ToggleButton noToggle;
    /**
     * Always "1" or "0". The two toggles show it, and their listeners are built with 1 and 0.
     */
    String phoneType;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile_edit);
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 0);
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.edit_profile));
        actionBar.addAction(ActionBarAction.Check, R.id.action_bar_check);
        actionBar.setCallback(new ActionBarListener(this));
        firstNameField = (EditText) findViewById(R.id.profileFirstName);
        firstNameField.setText(intent.getStringExtra("FIRST_NAME"));
        lastNameField = (EditText) findViewById(R.id.profileLastName);
        lastNameField.setText(intent.getStringExtra("LAST_NAME"));
        emailField = (EditText) findViewById(R.id.profileEmail);
        emailField.setText(intent.getStringExtra("EMAIL"));
        // Anything but "1", including a missing extra, becomes "0", so exactly one toggle starts
        // checked.
        phoneType = "1".equals(intent.getStringExtra("SUBSCRIBE")) ? "1" : "0";
        yesToggle = (ToggleButton) findViewById(R.id.phoneYesToggle);
        yesToggle.setChecked(phoneType.equals("1"));
        yesToggle.setOnClickListener(new PhoneTypeClickListener(this, 1));
        noToggle = (ToggleButton) findViewById(R.id.phoneNoToggle);
        noToggle.setChecked(phoneType.equals("0"));
        noToggle.setOnClickListener(new PhoneTypeClickListener(this, 0));
        findViewById(R.id.profile_edit_parent_layout).setOnTouchListener(new ViewTouchListener(this));
    }

    void saveProfile() {
        String firstName = firstNameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        // The checks run in order and stop at the first failure: first an empty or all-blank first
        // name, then an e-mail that InputValidator rejects. The last name may be empty.
        if (firstName.length() == 0) {
            AppUtils.showAlert(this, getString(R.string.please_enter_name, getString(R.string.first_name)), true);
        } else if (!InputValidator.isEmailAddress(email)) {
            AppUtils.showAlert(this, getString(R.string.email_invalid), true);
        } else {
            // All field values are trimmed, and the phone type is whatever the toggles last set.
            UserProfile profile = new UserProfile(email, firstName, lastNameField.getText().toString().trim(), null, phoneType);
            // The domain lookup runs off the UI thread, and a new thread is started on each valid
            // save.
            new Thread(new EmailLookupTask(this, profile)).start();
        }
    }

    void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the given view's window token; flag 0 hides the keyboard however it was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
