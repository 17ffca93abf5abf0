/*
 * Shows the network summary and details collected by PerfTracker in an editable text view. A
 * static LogListener outlives each instance and is registered with MediaRegistry under this class
 * name between onResume and onPause, and every resume reloads the text.
 */
package com.ralvovo.dragon;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.ralvovo.devicemanager.MediaRegistry;
import com.ralvovo.model.PerfTracker;
import com.ralvovo.sharpdragon.R;

public class OGNetworkLogActivity extends Activity
{
	private static LogListener logListener;
	
	private EditText logView;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.networklog);
        
        if (logListener == null) 
            logListener = new LogListener(this);
        else
        	logListener.attach(this);

		logView = (EditText)findViewById(R.id.editText);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (logListener != null) 
            logListener.attach(this);
		
		MediaRegistry.getInstance().register(getClass().getName(), logListener);
		
		refreshLog();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();

	    MediaRegistry mediaRegistry = MediaRegistry.getInstance();   
	    mediaRegistry.unregister(getClass().getName());		
	}
	
	/**
	 * Clears the view first, so each call replaces the text with the summary, a newline, then the
	 * details.
	 */
	public void refreshLog()
	{
		logView.setText("");
				
		String summary = PerfTracker.getInstance().getNetworkSummary();
		String details = PerfTracker.getInstance().getNetworkDetails();
		
		logView.append(summary);
		logView.append("\n");
		logView.append(details);
	}
}
