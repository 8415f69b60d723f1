/*
 * Full-screen viewer for the car photo. onCreate builds an ImageView in code, loads it with the
 * static DataService.CAR_IMAGE that ActivityDetails downloaded, and makes that view the whole
 * content. A tap anywhere on the image finishes the activity and returns to the details screen.
 * The options menu repeats the about toast and help dialog of the other screens.
 */
package com.weltanor.apps.carsspecifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltanor.apps.carsspecifications.model.DataService;
import com.weltanor.common.Tools;

public class ActivityPhoto extends Activity implements View.OnClickListener {

    ImageView _ivPhotoScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _ivPhotoScreen = new ImageView(this);

        // The bitmap is read only once, here; a null value leaves the view empty.
        _ivPhotoScreen.setImageBitmap(DataService.CAR_IMAGE);

        // The image view is the only view, so its click listener covers the whole screen.
        setContentView(_ivPhotoScreen);

        _ivPhotoScreen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Any click closes the screen, since the image view is the only registered view.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_about:
            PackageInfo pinfo;
            try {
                // The about toast shows the app name, " v" and the installed versionName; a failed
                // lookup only prints the stack trace.
                pinfo = ActivityPhoto.this.getPackageManager().getPackageInfo(
                        ActivityPhoto.this.getPackageName(), 0);

                Tools.DisplayAboutCustomToast(R.drawable.tri_logo_v3, R.drawable.grey_box,
                        ActivityPhoto.this, getString(R.string.app_name) + " v"
                                + pinfo.versionName, Toast.LENGTH_LONG);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }

            break;
        case R.id.menu_help:
            final TextView tvHelp = new TextView(ActivityPhoto.this);
            tvHelp.setPadding(10, 10, 10, 10);

            final SpannableString s = new SpannableString(getString(R.string.menu_text_help));
            Linkify.addLinks(s, Linkify.ALL);

            tvHelp.setText(s);
            tvHelp.setMovementMethod(LinkMovementMethod.getInstance());
            AlertDialog.Builder adb = new AlertDialog.Builder(ActivityPhoto.this)
                    .setTitle("Help").setIcon(R.drawable.icon).setView(tvHelp)
                    .setNeutralButton("Back", new DialogInterface.OnClickListener() {

                        // Empty handler: the neutral button already dismisses the dialog by
                        // default.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
            adb.show();
            break;

        default:
            break;
        }

        // Every item, handled or not, is reported as consumed.
        return true;
    }

}
