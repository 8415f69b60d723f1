package com.weltanor.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.weltanor.apps.carsspecifications.R;

/**
 * The maker's logo screen. It shows the logo over the starting screen and closes itself after
 * LOGO_TIME ms, uncovering that screen.
 */
public class LogoActivity extends Activity {
	public static final int LOGO_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageView ivLogo = new ImageView(this);
		ivLogo.setImageResource(R.drawable.tri_logo_v3);
		setContentView(ivLogo);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, LOGO_TIME);
	}
}
