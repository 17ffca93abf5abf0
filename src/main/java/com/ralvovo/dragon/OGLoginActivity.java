/*
 * Runs the login screen: it restores saved credentials, decides on each resume whether to hand off
 * straight to OGFamilyAppActivity, and otherwise validates the typed username and password before
 * passing them to the app state's signIn. onCreate first consumes the launch extras through
 * handleIntentExtras, which can turn off auto sign-in, show a popup and store a "signout" flag
 * that onResume later reads to hold back auto sign-in. A static SessionListener is registered with
 * MediaRegistry under this class name from onResume until onPause. The signingIn field ties the
 * two toggle buttons together, so a press either starts a sign-in or cancels the one in progress.
 */
package com.ralvovo.dragon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.device.BoolParser;
import com.ralvovo.device.FpsMetric;
import com.ralvovo.device.InputValidator;
import com.ralvovo.device.NetworkUtils;
import com.ralvovo.devicemanager.AppConfig;
import com.ralvovo.devicemanager.GcmPrefs;
import com.ralvovo.devicemanager.MediaRegistry;
import com.ralvovo.nettouch.NettouchManager;
import com.ralvovo.push.C2dmRegistrar;
import com.ralvovo.sharpdragon.R;

import org.apache.commons.lang3.StringUtils;

public class OGLoginActivity extends Activity 
		implements View.OnClickListener 
{
	private static final String TAG = "LoginAct";

	/**
	 * Static, so one listener outlives each instance of this activity; onCreate builds it only
	 * once, and after that onCreate and onResume hand the current instance to it through attach.
	 */
	private static SessionListener sessionListener;

    private ToggleButton publicAccessButton;
    private ToggleButton loginButton;
    ProgressBar connectingBar;
    
    /**
     * True from a sign-in request that passed validation until cancelSignIn; toggleSignIn reads it
     * to choose between starting and cancelling, and onResume will not auto sign in while it is
     * set.
     */
    public boolean signingIn = false;
    /**
     * Starts true and can be changed by the AutoSignIn extra; onResume clears it at its end, so
     * only the first resume after creation or after onNewIntent can trigger an automatic sign-in.
     */
    private boolean autoSignIn = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);       
        
        if (sessionListener == null) 
            sessionListener = new SessionListener(this);
        else
        	sessionListener.attach(this);  
        
    	// Runs before onResume, so a GotKickOut extra has already stored "signout" and an
    	// AutoSignIn of false has already cleared autoSignIn by the time onResume decides what to
    	// do.
    	handleIntentExtras();
        
        boolean broughtToFront = isBroughtToFront();
        
        // The app state is activated only when the launching intent is not a bring-to-front
        // without CLEAR_TOP; see isBroughtToFront.
        if (broughtToFront == false)
        {
    		OGApplication.getInstance().getAppState().setActive(true);
    		OGApplication.getInstance().getAppState().register(this);
        }
        
        PreferenceManager.getDefaultSharedPreferences(this);
        
        publicAccessButton = (ToggleButton)findViewById(R.id.public_access_btn);
        loginButton = (ToggleButton)findViewById(R.id.loginBtn);

        loginButton.setOnClickListener(this);
        publicAccessButton.setOnClickListener(this);
 
        connectingBar = (ProgressBar) findViewById(R.id.loginConnectingPBar);
        // Stays hidden until signIn accepts the input and shows it.
        connectingBar.setVisibility(View.INVISIBLE);
        
        // set keyboard hide listener
        View view = findViewById(R.id.login_parent_layout);
        view.setOnTouchListener(new KeyboardTouchListener(this));
        
        // logo
       	TextView logoText = (TextView) findViewById(R.id.oplinkText);
        logoText.setOnClickListener(new LogoClickListener(this));  
        logoText.setText("");
        logoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sharp_text, 0, 0, 0);
        
        // check if there is saved c2d ID
        String c2dmId = GcmPrefs.getInstance().getC2dmId(getApplicationContext());
        
        // With a saved ID nothing more is done; only an empty saved ID starts a registration
        // through the C2dmRegistrar singleton.
        if(!c2dmId.isEmpty()) 
        {
        	Log.i(TAG, "Got saved cd2mid=" + c2dmId);
        } 
        else 
        {
            C2dmRegistrar c2dmRegistrar = C2dmRegistrar.getInstance();
            
            c2dmRegistrar.register(this);  // register with Google
            Log.i(TAG, "requesting c2dmid from Google");
        }
        
        // The on-screen configuration entry appears only while AppConfig reports the configuration
        // as unlocked; onCreateOptionsMenu applies the same check to the options menu.
        if (!com.ralvovo.devicemanager.AppConfig.getInstance().isConfigLocked())
        	findViewById(R.id.configuration_menu_item).setVisibility(View.VISIBLE);
        
 		TextView versionView = (TextView)findViewById(R.id.version_view);
		versionView.setText(com.ralvovo.devicemanager.AppConfig.getInstance().getVersionName());
    }
    
    @Override
    public void onResume() 
    {
        super.onResume();
        if (sessionListener != null) 
        	sessionListener.attach(this);
        Log.e(TAG, "onResume() m_isAutoSignIn = " + autoSignIn + " isAppActive " + OGApplication.getInstance().getAppState().isActive() + " this = " + this);
        // These flags are reset on every resume; launchFamilyAndSignIn(true) sets signInAllowed
        // back to false.
        AppConfig.forceRefresh = false;
        AppConfig.suppressPrompt = false;
        AppConfig.signInAllowed = true;
        
        ObserverNotifier.setActivity(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String uName = preferences.getString("uname", null);
        String pwd = preferences.getString("pwd", null);
        boolean loggedOut = preferences.getBoolean("signout", false);

        // wire up login view
        EditText username = (EditText) findViewById(R.id.unameEdit);
        EditText password = (EditText) findViewById(R.id.pwdEdit);
        username.setOnFocusChangeListener(new UserNameFocusListener(this));
        username.setOnEditorActionListener(new UserNameEditorListener(this));
        password.setOnEditorActionListener(new PasswordEditorListener(this));
        password.setOnFocusChangeListener(new PasswordFocusListener(this));
      
        TextView forgotPwd = (TextView) findViewById(R.id.forgotPwdText);
        forgotPwd.setOnClickListener(new ForgotPasswordListener(this));  
 
        // A missing preference gives null here, which leaves the field empty.
        username.setText(uName);
        password.setText(pwd);
        setButtonsEnabled(true);
         
        ObserverNotifier.release();
        
		MediaRegistry mrs = MediaRegistry.getInstance();
		boolean isLoggedIn = OGApplication.getInstance().getAppState().loggedIn;
		// A nonzero gcmId on the app state marks a session to keep: it skips both the logout of a
		// logged-in session and the app state reset below.
		boolean byGcm = OGApplication.getInstance().getAppState().gcmId != 0;
		
        Log.i(TAG, "onResume() isLoggedIn=" + isLoggedIn + " byGcm=" + byGcm);        
        
        // Example: loggedIn true with gcmId 0 logs out through MediaRegistry, clears it and then
        // resets the app state; with gcmId 5 neither step runs.
        if (isLoggedIn && !byGcm)
		{
        		Log.i(TAG, "onResume() - logout previous session");
            mrs.logout();
    		MediaRegistry.clearAll();
		}
        
        if (!byGcm)
        	OGApplication.getInstance().getAppState().reset();

		// Registered under the class name so that onPause removes exactly this entry.
		MediaRegistry.getInstance().register(this.getClass().getName(), sessionListener);

		// With skipAutoSignIn set, saved credentials are ignored and control passes to
		// OGFamilyAppActivity without a sign-in, unless connectionState is 2, in which case the
		// login screen stays.
		if (AppConfig.skipAutoSignIn)
		{
	        if (OGApplication.getInstance().getAppState().connectionState != 2)
	        	launchFamilyAndSignIn(false);
		}
		else if (autoSignIn && !StringUtils.isBlank(uName) && !StringUtils.isBlank(pwd))
        {
            // This branch needs autoSignIn still true and both saved values non-blank; the
            // hand-off is further held back while connectionState is 2, while a sign-in is
            // running, or while the stored "signout" flag is true.
            Log.e(TAG, "------- DO Auto Sign In Now ....");
            
            if (OGApplication.getInstance().getAppState().connectionState != 2 && !signingIn)
            {
            	AppConfig.publicAccessMode = false;
            	
                // The hand-off uses launchFamilyAndSignIn(true), which sets
                // AppConfig.signInAllowed to false instead of calling signIn here, so the saved
                // values are not put through signIn's checks on this path.
                if (!loggedOut)
                	launchFamilyAndSignIn(true);
            }
        }
        else
        {
    		// Reached when skipAutoSignIn is off and there is no auto sign-in to try, because
    		// autoSignIn is false or a saved value is blank.
    		NettouchManager.cleanInstance();
        }
        
        autoSignIn = false;
    }
    
	/**
	 * Starts OGFamilyAppActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen so it does
	 * not remain behind it; doSignIn only decides whether AppConfig.signInAllowed is set to false
	 * before the start.
	 */
	void launchFamilyAndSignIn(boolean doSignIn)
	{	
		Log.i(TAG, "LoginActivity::launchFamilyAndSignIn() doSignIn:" + doSignIn);
		
        Intent intent = new Intent(this, OGFamilyAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        if (doSignIn)
        	AppConfig.signInAllowed = false;
        
        startActivity(intent);
        
        finish();		
	}
	
    @Override
    public void onPause() 
    {
        super.onPause();
        Log.i(TAG, "onPause()");
		// Pairs with the register call in onResume, using the same class-name key.
		MediaRegistry.getInstance().unregister(this.getClass().getName());
		
    	// Empties the private preferences file named "date" on every pause; commit writes
    	// synchronously on the UI thread.
    	getSharedPreferences("date", MODE_PRIVATE).edit().clear().commit();
    }
    
    @Override
	public void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    }
	
    @Override
    protected void onDestroy() 
    {
    	Log.i(TAG, "onDestroy");
        super.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
		super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // When the configuration is locked nothing is inflated, yet true is still returned, so the
        // menu exists but has no items.
        if (!com.ralvovo.devicemanager.AppConfig.getInstance().isConfigLocked())
        {
        	MenuInflater inflater = getMenuInflater();
        	inflater.inflate(R.menu.main_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        boolean handled = false;
        
        // Only main_menu_config is consumed; any other id returns false and is not handled here.
        switch (item.getItemId())
        {
	        case R.id.main_menu_config:
	        	openConfiguration();        	
	            handled = true;
	            break;
        }
        
        return handled;
    }    


    /**
     * Acts only for configuration_menu_item, which onCreate makes visible only when the
     * configuration is unlocked; clicks from any other view are ignored.
     */
    public void onConfigurationMenuItemClick(View view) 
    {
        switch (view.getId())
        {
	        case R.id.configuration_menu_item:	        	
	    		openConfiguration();
	            break;
        }
    }

	/**
	 * AutoSignIn defaults to true, the popup flags to false and PopupErrorMsg to null. The popup
	 * keys and GotKickOut are removed after reading, so handling the same intent again shows no
	 * popup, while AutoSignIn stays on the intent and is read again. Any exception stops the
	 * processing without a message.
	 */
	private void handleIntentExtras()
	{
		try
		{
        	Intent callingIntent = getIntent();
        	if (callingIntent != null)
        	{
            	Bundle bundle = callingIntent.getExtras();
                if (bundle != null)
                {                                
                    boolean isAutoSignIn = bundle.getBoolean("AutoSignIn", true);
                    boolean popupCannotSignIn 	= bundle.getBoolean("PopupCannotSignIn", false);
                    boolean popupVerNotSupport	= bundle.getBoolean("PopupVerNotSupport", false);
                    boolean gotKickOut			= bundle.getBoolean("GotKickOut", false);
                		
                	String popupErrMsg = bundle.getString("PopupErrorMsg");
                    
                    Log.e(TAG, "------ getIntentBundle()  AutoSignIn=" + isAutoSignIn + " cannotSignIn=" + popupCannotSignIn + " popupVerNotSupport=" + popupVerNotSupport + " gotKickout=" + gotKickOut);
                    autoSignIn = isAutoSignIn;
                        
                    // Remove the extra items now that we have processed them.
                    callingIntent.removeExtra("PopupCannotSignIn");
                    callingIntent.removeExtra("PopupVerNotSupport");
                    callingIntent.removeExtra("PopupErrorMsg");
                    callingIntent.removeExtra("GotKickOut");
                    
                	// A kick-out is stored as "signout" true whatever AutoSignIn says, which keeps
                	// onResume from launching auto sign-in while that preference stays true.
                	if (gotKickOut)
                	{
                		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                        SharedPreferences.Editor editor = settings.edit();
                        
                        editor.putBoolean("signout", true);
                        editor.commit();
                	}
                	
        			// Popups appear only when auto sign-in is off, and at most one is shown, in
        			// the order below. Example: AutoSignIn false, PopupErrorMsg "x" and GotKickOut
        			// true show "x" rather than the kick-out text, while "signout" is still
        			// stored.
        			if (!isAutoSignIn)
        			{
        				if (popupCannotSignIn)
        				{
        					AppUtils.showCannotSignIn(this);
        				}
        				else if (popupVerNotSupport)
        				{
        					AppUtils.showVersionNotSupported(this);
        				}
        				else if (popupErrMsg != null)
        				{
        					AppUtils.showErrorMessage(this, popupErrMsg);
        				}
        				else if (gotKickOut)
        				{
        					AppUtils.showErrorMessage(this, this.getString(R.string.loginerr_kickout));       					
        				}
        			}
                }
        	}
		}
		catch(Exception e)
		{
		}    
	}
	
    /**
     * autoSignIn goes back to true before the extras are read, so unless the new intent carries
     * AutoSignIn false, the following onResume gets one automatic attempt; setIntent makes
     * getIntent return the new intent for handleIntentExtras and isBroughtToFront.
     */
    @Override
    protected void onNewIntent(Intent intent) 
    {
        super.onNewIntent(intent);
        Log.e(TAG, "------ onNewIntent() this=" + this);
        autoSignIn = true;
        setIntent(intent);
        handleIntentExtras();
    }

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		// Public access relaxes signIn's checks: neither a password nor a digits-only username is
		// required.
		case R.id.public_access_btn:
			hideKeyboard(view);
			AppConfig.publicAccessMode = true;
			toggleSignIn();
			break;
		case R.id.loginBtn:
			hideKeyboard(view);
			AppConfig.publicAccessMode = false;
			toggleSignIn();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The same two buttons both start and cancel, depending on signingIn.
	 */
	public void toggleSignIn() 
	{
		if (!signingIn)
			signIn();
		else
			cancelSignIn();
	}
	
	
	/**
	 * Checks run in order and stop at the first failure, which shows a dialog and unchecks both
	 * buttons: password missing, username or password missing, username not digits only, no
	 * network. Example outside public access: "12a" with password "x" passes the first two and
	 * fails the digit check. In public access mode empty fields pass all three input checks and
	 * only the network check remains.
	 */
	public void signIn() 
	{
		try
		{
			EditText unameEdit = (EditText) findViewById(R.id.unameEdit);
			EditText pwdEdit = (EditText) findViewById(R.id.pwdEdit);
	
			String uname = unameEdit.getText().toString().trim();
			String pwd = pwdEdit.getText().toString().trim();
	
			// make pwd mandatory if its not public access
			if (isPasswordMissing(pwd)) 
			{
				showErrorDialog(R.string.please_enter_unamepwd);
				setButtonsChecked(false);
			}
			else if (isCredentialsMissing(uname, pwd) )
			{
				showErrorDialog(R.string.please_enter_unamepwd);
				setButtonsChecked(false);
			}
			else if (!isUsernameValid(uname)) 
			{
				showErrorDialog(R.string.phonenumber_invalid_symbol);
				setButtonsChecked(false);
			} 
			else if (!NetworkUtils.isNetworkAvailable(this)) 
			{
				showErrorDialog(R.string.network_not_available);
				setButtonsChecked(false);
			} 
			else 
			{
	            setConnectingState(false);
				connectingBar.setVisibility(View.VISIBLE);
				
				// signingIn and the checked state change only after this call returns.
				OGApplication.getInstance().getAppState().signIn(this, false, uname, pwd);
				
				signingIn = true;
				setButtonsChecked(true);
			}
		}
		catch(Exception e)
		{
		}
	}
	
    /**
     * Logs out through MediaRegistry and clears signingIn so the next button press starts a new
     * sign-in instead of cancelling.
     */
    private void cancelSignIn()
    {
		try
		{	    
    		setConnectingState(false);
			MediaRegistry.getInstance().logout();
			signingIn = false;
		}
		catch(Exception e)
		{
		}
    }
    
	/**
	 * Goes through runOnUiThread, so callers on other threads may use it; on the UI thread the
	 * runnable runs at once.
	 */
	private void setConnectingState(boolean connecting)
	{
        this.runOnUiThread(new ConnectingStateRunnable(this, connecting));
    }

	/**
	 * Outside public access an empty password counts as missing; the caller trims first, so a
	 * password of only spaces is empty too.
	 */
	private boolean isPasswordMissing(String pwd) 
	{
		return (StringUtils.isEmpty(pwd) && !AppConfig.publicAccessMode);
	}
	
	/**
	 * Ignores the username entirely in public access mode.
	 */
	private boolean isUsernameValid(String uname) 
	{			
		return (AppConfig.publicAccessMode == true ? true : InputValidator.isDigitsOnly(uname));
	}
	
	/**
	 * Unlike isPasswordMissing, this also catches an empty username; both return false in public
	 * access mode.
	 */
	private boolean isCredentialsMissing(String uname, String pwd) 
	{
		return ((!AppConfig.publicAccessMode) && (StringUtils.isEmpty(uname) || StringUtils.isEmpty(pwd)));
	}
		
	final void setButtonsEnabled(boolean enabled) 
	{
        publicAccessButton.setEnabled(enabled);        	
        loginButton.setEnabled(enabled);
	}
	
	/**
	 * Checked mirrors a sign-in in progress: set after a request is sent, cleared on any
	 * validation failure.
	 */
	final void setButtonsChecked(boolean checked) 
	{        	
        publicAccessButton.setChecked(checked);        	
        loginButton.setChecked(checked);
	}
	
	/**
	 * Opens the forgot-password URL in WebViewActivity through openWebPage, which finishes this
	 * screen; if getting the URL throws, the trace is printed and the screen stays.
	 */
	final void showForgotPassword()
	{
		try
		{
			String surl = BoolParser.getForgotPasswordUrl(this);
			openWebPage(surl, getString(R.string.forgot_pwd_title));  
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses app_title as the title and close as the button text; LoginDismissListener is notified
	 * when the dialog is dismissed.
	 */
	private void showErrorDialog(int resId)
	{
		AlertDialog alertDialog = AppUtils.createAlertDialog(this, R.string.app_title, resId, R.string.close, null);
		alertDialog.setOnDismissListener(new LoginDismissListener(this));
		alertDialog.show();    			
	}
	
	private void openWebPage(String url, String title)
	{
		try
		{
			Intent webIntent = new Intent(this, WebViewActivity.class);		
			webIntent.putExtra("url", url);
			webIntent.putExtra("title", title);
			webIntent.putExtra("FromLogin", true);
			startActivity(webIntent);
			finish();
		}
		catch(Exception e)
		{
		}	
	}
	
	/**
	 * Acts only when both fields are non-empty after trimming: it switches off public access and
	 * runs signIn, which still applies the digit and network checks; otherwise nothing happens.
	 */
	final void trySilentSignIn()
	{
		try
		{
			EditText unameEdit = (EditText) findViewById(R.id.unameEdit);
			EditText pwdEdit = (EditText) findViewById(R.id.pwdEdit);
	
			String uname = unameEdit.getText().toString().trim();
			String pwd = pwdEdit.getText().toString().trim();
			
	        if (!StringUtils.isEmpty(uname) && !StringUtils.isEmpty(pwd))
	        {
		        AppConfig.publicAccessMode = false;

	        	signIn();
	        }
		}
		catch(Exception e)
		{
		}
	}
		
	/**
	 * Example: BROUGHT_TO_FRONT alone gives true; BROUGHT_TO_FRONT together with CLEAR_TOP, or no
	 * intent at all, gives false, and onCreate then activates the app state.
	 */
	private boolean isBroughtToFront()
	{
		Intent intent = getIntent();
		
		if (intent != null && 
			 (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 &&
			 (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0)
			return true;
		
			return false;
	}

	/**
	 * Uses the window token of the given view; flags of 0 hide the keyboard without extra
	 * conditions.
	 */
	public void hideKeyboard(View view) 
	{
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Passes FromLogin true to OGConfigurationActivity and finishes this screen.
	 */
	private void openConfiguration()
	{
        Intent intent = new Intent(this, OGConfigurationActivity.class);
        intent.putExtra("FromLogin", true);
        startActivity(intent);
        finish();        	
	}
 
    /**
     * Queues RefreshStateRunnable on the UI thread, so it may be called from other threads.
     */
    public void refreshState()
    {
    	this.runOnUiThread(new RefreshStateRunnable(this));
    }
    
	/**
	 * Acts only with the configuration unlocked and FpsMetric enabled; then OGNetworkLogActivity
	 * replaces the finished login screen, otherwise the call does nothing.
	 */
	final void openNetworkLogIfAllowed() 
    {
		if (!com.ralvovo.devicemanager.AppConfig.getInstance().isConfigLocked() && FpsMetric.isEnabled())			 
		{
        	Intent intent = new Intent(this, OGNetworkLogActivity.class);
        	startActivity(intent);
        	finish();
		}
	}	
}
