/*
 * Counts app launches in the default shared preferences and, when the count runs out, shows a
 * dialog asking the user to rate the app. CheckAndDisplay is meant to run once per launch: it
 * seeds, decrements or resets the stored counter and calls ShowRateDialog when the counter has
 * reached zero. Both methods use the rated and launch-counter keys from TRIVALS. The "Rate" and
 * "Never show again" buttons set the rated flag to true, which stops all later counting and
 * prompting.
 */
package com.weltanor.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ApplicationRater {
	/**
	 * Launches to count down before a prompt, and also the value the counter is reset to after
	 * each prompt.
	 */
	private int _lauchesUntilPrompt;
	private String _applicationPackage;
	private String _applicationName;
	private Context _applicationContext;
	
	public ApplicationRater(Context context, String appName, String appPackage, int lauchesUntilPrompt){
		_applicationContext = context;
		_applicationName = appName;
		_applicationPackage = appPackage;
		_lauchesUntilPrompt = lauchesUntilPrompt;
	}
	
	public void CheckAndDisplay() {
	    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_applicationContext);
	    SharedPreferences.Editor editor = prefs.edit();
	 
	    // Count down launches until the rate prompt is shown
	    if (! prefs.contains(TRIVALS.PF_IS_RATED))
	    { 
	    	editor.putBoolean(TRIVALS.PF_IS_RATED, false);
	    	editor.putInt(TRIVALS.PF_LAUNCHES_TILL_RATE_PROMPT, _lauchesUntilPrompt);
	    }
	    else if(!prefs.getBoolean(TRIVALS.PF_IS_RATED, false))
	    {
		    int launch_count = prefs.getInt(TRIVALS.PF_LAUNCHES_TILL_RATE_PROMPT, 0);
		    if(launch_count==0) {
		    	// The counter is reset before the dialog shows, so "Remind me later" needs no
		    	// write of its own.
		    	editor.putInt(TRIVALS.PF_LAUNCHES_TILL_RATE_PROMPT, _lauchesUntilPrompt);	    	
		        ShowRateDialog();		        
		    }
		    else
		    	editor.putInt(TRIVALS.PF_LAUNCHES_TILL_RATE_PROMPT, launch_count-1);
	    }	 
	    // This also runs once the app is rated; the editor then holds no changes.
	    editor.commit();
	}
	
	private void ShowRateDialog()
	{
		// A separate editor, committed from the button handlers long after CheckAndDisplay has
		// committed its own.
		final SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(_applicationContext).edit();
		final Dialog dialog = new Dialog(_applicationContext);
		

		dialog.setTitle("Rate " + _applicationName);
		LinearLayout ll = new LinearLayout(_applicationContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv = new TextView(_applicationContext);
		tv.setText("If you enjoy using " + _applicationName + ", please take a moment to rate it. Thanks for your support!");
		tv.setPadding(20, 20, 20, 20);
		ll.addView(tv);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 0, 10, 20);
        
		Button b1 = new Button(_applicationContext);
		b1.setLayoutParams(lp);
		b1.setText("Rate " + _applicationName);
		b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Committed before startActivity, so the flag is stored even if opening the store
				// fails.
				prefEditor.putBoolean(TRIVALS.PF_IS_RATED, true);
			    prefEditor.commit();
				_applicationContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _applicationPackage)));
				dialog.dismiss();
			}
		});
		ll.addView(b1);

		Button b2 = new Button(_applicationContext);
		b2.setLayoutParams(lp);
		b2.setText("Remind me later");
		b2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ll.addView(b2);

		Button b3 = new Button(_applicationContext);
		b3.setLayoutParams(lp);
		b3.setText("Never show again");
		b3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prefEditor.putBoolean(TRIVALS.PF_IS_RATED, true);
			    prefEditor.commit();
				dialog.dismiss();
			}
		});
		ll.addView(b3);

		dialog.setContentView(ll);        
		dialog.show();

	}
}
