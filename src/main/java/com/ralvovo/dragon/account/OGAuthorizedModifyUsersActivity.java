/*
 * Form screen for adding or editing an authorized user of a unit. onResume reads the launching
 * intent: FLAG "1" loads an existing AuthItem with a read-only phone and shows the remove button,
 * while other flags enable the address-book picker, whose result fills the name and number in
 * onActivityResult. saveUser validates the fields and, for an add, formats the number to E.164 for
 * the region chosen in the spinner. It then sends updateUser or addUser through DeviceEventHub and
 * finishes. The firstNameFirst layout choice decides whether names go into two fields or one
 * combined field.
 */
package com.ralvovo.dragon.account;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.CursorLoader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvovo.device.CountryCodes;
import com.ralvovo.device.InputValidator;
import com.ralvovo.devicemanager.DeviceEventHub;
import com.ralvovo.devicemodel.AuthItem;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.sharpdragon.R;

import java.util.List;
import java.util.regex.Pattern;
import org.apache.commons.lang3.StringUtils;

public class OGAuthorizedModifyUsersActivity extends BaseActivity {
	
	/**
	 * Matches any single character that is not an ASCII digit; used to strip phone numbers down to
	 * digits.
	 */
	private final static Pattern nonDigitPattern = Pattern.compile("[^0-9]");

    private Spinner unitStateSpinner;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText numberField;
    private Button addressBookButton;
    String opuUid;
    String userUid;
    String accountPhone;
    CheckBox nonSmartPhoneBox;
    private TextView nonSmartMessage;

    /**
     * Holds the intent's FLAG extra, set in onResume: "1" means edit and "0" means add. For any
     * other value saveUser validates the input but sends nothing.
     */
    private String flag;
    /**
     * Sent with add and update requests. It stays "0" for an add; for an edit, onResume replaces
     * it with the item's feature flag.
     */
    String featureFlag = "0";
    int featurePhone = -1;
    
    /**
     * Request code for the contact picker; onActivityResult ignores results with other codes.
     */
    final int requestPickContact = 1001;
    int userCount = 0;
    private boolean firstNameFirst = true;
    
    ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_users_modify);
        
        firstNameField = (EditText) findViewById(R.id.authorUserFirstName);

        lastNameField = (EditText) findViewById(R.id.authorUserLastName);
        // A layout that hides the last-name field is taken to mean a single combined name field in
        // last-name-first order.
        if (lastNameField.getVisibility() == View.GONE) {
        	firstNameFirst = false;
        }
        else {
        	firstNameFirst = true;
        }
        
        unitStateSpinner = (Spinner) findViewById(R.id.authorUnitState);
        numberField = (EditText) findViewById(R.id.authorNumber);
        addressBookButton = (Button) findViewById(R.id.addrBookBtn);
        nonSmartPhoneBox = (CheckBox)findViewById(R.id.nonSmartPhone);
        nonSmartPhoneBox.setOnClickListener(new NonSmartCheckListener(this));
        nonSmartMessage = (TextView)findViewById(R.id.nonSmartMsg);
        nonSmartMessage.setOnClickListener(new NonSmartMessageListener(this));
        
        actionBar = (ActionBar)findViewById(R.id.action_bar);
		actionBar.addAction(ActionBarAction.Check, R.id.action_bar_check);
        actionBar.setCallback(new ActionBarHandler(this));
        actionBar.setTitle(this.getString(R.string.add_authorized_user));
        
        addressBookButton.setOnClickListener(new AddressBookListener(this));
        
        try {            
            // The spinner lists country names, and its positions must line up with getIsoCodes,
            // which saveUser indexes by the selected position.
            List<String> regionNames = CountryCodes.getInstance().getCountryNames(this);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, regionNames);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            unitStateSpinner.setAdapter(dataAdapter);
            
            List<String> regionIsos = CountryCodes.getInstance().getIsoCodes(this);
            // Preselects the device's default country; if its ISO code is not in the list, the
            // spinner keeps its default selection.
            int pos = regionIsos.indexOf(this.getDefaultCountryIso());
            if (pos != -1) {
            	unitStateSpinner.setSelection(pos);
            }

            findViewById(R.id.auth_users_modify_parent_layout).setOnTouchListener(new FocusTouchListener(this));
        } catch (Exception e) { }
    }

    @Override
    protected void onPause() {
	    super.onPause();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        try {
            // Only a successful pick from the contact picker is handled; cancelled picks and other
            // requests leave the fields unchanged.
            if (resultCode == Activity.RESULT_OK && requestCode == requestPickContact) {

                Uri uri = data.getData();

                CursorLoader cl = new CursorLoader(this, uri, null, null, null, null);
                // Loads the picked contact row synchronously on the calling thread.
                Cursor c = cl.loadInBackground();

                if (c.moveToFirst()) {
                    String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    // The picked number is reduced to digits, so "+1 (555) 010-0199" becomes
                    // "15550100199" and the leading plus is dropped.
                    number = stripNonDigits(number);
                    numberField.setText(number);

                    String id = null;
                    // Scans every column for the contact id column. If several match, the last one
                    // wins. If none match, id stays null and the display name is used instead.
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        String colName = c.getColumnName(i);
                        String val = c.getString(i);
                        if (colName.equalsIgnoreCase(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))
                            id = val;
                    }

                    String firstName = "";
                    String lastName = "";
                    if (id != null) {
                        // look up the structured name of the picked contact
                        String[] selectionArgs = { id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };

                        // Queries the Data rows of this contact that have the structured-name MIME
                        // type; only the first row is read.
                        Cursor names = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                                selectionArgs, null);
                        if (names.moveToNext()) {
                            firstName = names.getString(names.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                            String middleName = names.getString(names.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
                            lastName = names.getString(names.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

                            // Null name parts become empty strings, so the concatenations below
                            // never produce "null".
                            if (firstName == null)
                                firstName = "";
                            if (middleName == null)
                                middleName = "";
                            if (lastName == null)
                                lastName = "";

                            firstName = middleName + firstName;
                            if (firstNameFirst) {
                                firstNameField.setText(firstName);
                                lastNameField.setText(lastName);
                            }
                            else {
                                // Single-field layouts get "last first": family name "B" and given
                                // name "A" give "B A".
                                String all = lastName + " " + firstName;
                                firstNameField.setText(all);
                            }
                        }

                        names.close();
                    }
                    else {
                        // Without a contact id, the whole display name goes into the first field,
                        // and the last-name field is left as it was.
                        firstNameField.setText(name);
                    }

                }
                c.close();
            }
        } catch (Throwable e) { }
    }

    /**
     * Returns "" for null or empty input; otherwise returns the input with every non-digit
     * removed.
     */
    private String stripNonDigits(final String input) {
    	if(StringUtils.isEmpty(input)) 
    		return "";
        return nonDigitPattern.matcher(input).replaceAll("");
    }
    

    
    /**
     * Validates the form and submits it. Every failed check shows an alert and returns without
     * finishing, so the user can correct the input.
     */
    public void saveUser() {
    	Intent intent = getIntent();
        String firstName = firstNameField.getEditableText().toString().trim();
        String lastName = lastNameField.getEditableText().toString().trim();
        int unitPosition = unitStateSpinner.getSelectedItemPosition();
        String number = numberField.getEditableText().toString().trim();
        
        // In edit mode the phone-format checks are skipped, because the number field is read-only
        // and the update is keyed by the stored phone.
        boolean updateAccount = "1".equals(flag);
        boolean success = true;
        
        {
        	if (!updateAccount) {
        		if (number == null || number.length() == 0) {
                    String emptyStr = String.format(getString(R.string.please_enter_name), getString(R.string.phone_number));
                    AppUtils.showAlert(this, emptyStr, true);
                    return;
            	}
        		else if (number.length() > 25) {
            		AppUtils.showAlert(this, this.getString(R.string.exceed_max_phonelen), true);
        			return;
        		}

        		else if (!InputValidator.isPhoneNumber(number)) {
            		AppUtils.showAlert(this, this.getString(R.string.phonenumber_invalid_symbol), true);
        			return;
        		}

        		else {
                    // Converts the number to E.164 for the selected region and then validates it;
                    // any exception leaves success false.
                    List<String> regionIsos = CountryCodes.getInstance().getIsoCodes(this);
                    success = false;
                    try {
                        String regionCode = regionIsos.get(unitPosition);
                        number = CountryCodes.getInstance().formatE164(number, regionCode);
                        success = CountryCodes.getInstance().isValidNumber(number, regionCode);
                    }
                    catch (Exception e) { }
                    
                    // A number that fails validation only triggers a short toast, and saving
                    // continues with the formatted number.
                    if (!success) {
                        String message = String.format(getString(R.string.phonenum_may_be_incorrect));
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    }
            	}
        	}
        }
    	
        // The first name is required and limited to 40 characters; the last name is optional but
        // must pass isValidName when given.
        if (firstName == null || firstName.length() == 0) {
            String emptyStr = String.format(getString(R.string.please_enter_name), getString(R.string.first_name));
            AppUtils.showAlert(this, emptyStr, true);
            return;
    	}

        if (firstName.length() > 40) {
        	String errStr = String.format(getString(R.string.exceed_max_characters), getString(R.string.first_name));
            AppUtils.showAlert(this, errStr, true);
            return;
    	}
        
        // In edit mode the number field holds the stored phone, so this check applies in both
        // modes.
        if (number == null || "".equals(number.trim())) {
            String emptyStr = String.format(getString(R.string.please_enter_name), getString(R.string.phone_number));
            AppUtils.showAlert(this, emptyStr, true);
        }
        else if (!InputValidator.isValidName(firstName)) {
        	String errorText = String.format(getString(R.string.display_valid));
        	AppUtils.showAlert(this, errorText, true);
        }
        else if (lastName != null && lastName.length() > 0 && !InputValidator.isValidName(lastName)) {
        	String errorText = String.format(getString(R.string.displaylastname_valid));
        	AppUtils.showAlert(this, errorText, true);
        }
        else if (updateAccount) {
        	
            // Updates are keyed by the phone of the AuthItem passed in the intent, not by the text
            // in the number field.
            AuthItem authItem = (AuthItem) intent.getSerializableExtra("account");
            String phoneNum = authItem.getPhone();
            DeviceEventHub.getInstance().updateUser(phoneNum, firstName, lastName, opuUid, featureFlag);

            finish();
        }
        else if ("0".equals(flag)) {
        	// When addUser fails the screen stays open with the duplicate-phone alert.
        	success = DeviceEventHub.getInstance().addUser(number, firstName, lastName, opuUid, featureFlag);
            if (!success) {
                AppUtils.showAlert(this, getString(R.string.cannot_add_same_phone), true);
                return;
            }
            
			finish();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        Intent intent = getIntent();
        // Intent extras are read on every resume. In edit mode this also rewrites the name fields
        // from the AuthItem each time the screen returns to the foreground.
        flag = intent.getStringExtra("FLAG");
        opuUid = intent.getStringExtra("OPU_UID");
        
        if ("1".equals(flag)) {
            AuthItem authItem = (AuthItem) intent.getSerializableExtra("account");
            
            Button removeButton = (Button) findViewById(R.id.removeUserBtn);
            removeButton.setVisibility(View.VISIBLE);
            
            if (firstNameFirst) {
	            firstNameField.setText(authItem.getFirstName());
	            lastNameField.setText(authItem.getLastName());
            }
            else {
            	String name = authItem.getLastName() + " " + authItem.getFirstName();
            	firstNameField.setText(name);
            }
            
            // In edit mode the region and phone cannot change: the spinner is hidden and the
            // number field is disabled.
            unitStateSpinner.setEnabled(false);
            unitStateSpinner.setVisibility(View.GONE);

	        actionBar.setTitle(this.getString(R.string.edit_authorized_user));
            
            numberField.setText(authItem.getPhone());
            numberField.setEnabled(false);
            
            userUid = authItem.getUserUid();
            accountPhone = authItem.getPhone();
            removeButton.setOnClickListener(new RemoveUserListener(this));
            
            featureFlag = authItem.getFeatureFlag();
            // The non-smartphone box reflects the item only when it has a non-blank feature flag.
            // The box is always disabled in edit mode, and its message turns grey when the flag is
            // "1".
            if (StringUtils.isNotBlank(featureFlag)) {
            	nonSmartPhoneBox.setChecked(!authItem.isSmartPhone());
            }
            nonSmartPhoneBox.setEnabled(false);            
            nonSmartMessage.setEnabled(false);
            if (StringUtils.isNotBlank(featureFlag) && featureFlag.equals("1")) {
            	nonSmartMessage.setTextColor(Color.GRAY);
            }    
            
            addressBookButton.setVisibility(View.INVISIBLE);
        }
        else {
            try {
                // Add mode reads the unit's feature-phone setting and the count of users already
                // flagged non-smart, both passed by the list screen; the defaults are -1 and 0.
                featurePhone = intent.getIntExtra("FEATURE_PHONE", -1);
                userCount = intent.getIntExtra("count", 0);
            } catch (Exception e) {
                featurePhone = -1;
            }
            addressBookButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Hides the soft keyboard for both name fields; failures are ignored.
     */
    final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(firstNameField.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(lastNameField.getWindowToken(), 0);
        } catch (Exception e) { }
    }
        
}
