/*
 * Shows one car's specifications from the text passed in the "data" extra. onCreate parses that
 * text into a CarInformation, feeds its ListRowsInfo rows to a ListAdaptorDetails, and then calls
 * DisplayCarData for the title and picture. When the car has a picture, a background thread
 * downloads it into the static DataService.CAR_IMAGE and posts the view update back to the UI
 * thread. Tapping the shown picture opens ActivityPhoto, which reads that same static bitmap. The
 * close button finishes the activity, and the options menu offers the about toast and a help
 * dialog.
 */
package com.weltanor.apps.carsspecifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.weltanor.apps.carsspecifications.model.CarInformation;
import com.weltanor.apps.carsspecifications.model.DataService;
import com.weltanor.common.Tools;

public class ActivityDetails extends Activity implements View.OnClickListener
{
    AdView _adView;
    
    TextView _tvModel, _tvLoadingPhoto;
    ImageView _ivDetailsIcon,_ivDetailsPic;
    ProgressBar _pbLoadingPhoto;
    ListView _lvDetailsInfo;
    Button _btClose;
    
    ListAdaptorDetails _adaptorListDetails;
    
    /**
     * Parsed form of _webData; Model, HasPic, PicUrl and ListRowsInfo are read from it in onCreate
     * and DisplayCarData.
     */
    CarInformation _currentCarInfo;
    String _webData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_layout);
        
        _tvModel = (TextView) findViewById(R.id.tvDetailModel);
        _ivDetailsIcon = (ImageView) findViewById(R.id.ivDetailsIcon);
        _ivDetailsPic = (ImageView) findViewById(R.id.ivDetailsPic);
        // The picture is a click target so it can open the full-screen photo; onClick tells it
        // apart from the close button by identity.
        _ivDetailsPic.setOnClickListener(this);
        _tvLoadingPhoto = (TextView) findViewById(R.id.tvLoadingPhoto);
        _pbLoadingPhoto = (ProgressBar) findViewById(R.id.pbLoadingPhoto);
        _lvDetailsInfo = (ListView) findViewById(R.id.lvDetailsInfo);
        _btClose = (Button) findViewById(R.id.btClose);
        
        _adView = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads a banner ad into the adView2 view; the request is built with no extra options.
        _adView.loadAd(adRequest);
        
        // Raw text from ActivityMain's "details" job result; CarInformation does all parsing of
        // it, with this activity passed as its context.
        _webData = getIntent().getStringExtra("data");
        
        _currentCarInfo = new CarInformation(ActivityDetails.this, _webData);
        
        // The adapter wraps the car's own row list, so the table shows exactly the rows
        // CarInformation built; changing that list later would need notifyDataSetChanged.
        _adaptorListDetails = new ListAdaptorDetails(ActivityDetails.this, _currentCarInfo.ListRowsInfo);
        _lvDetailsInfo.setAdapter(_adaptorListDetails);
        
        DisplayCarData();
        
        _btClose.setOnClickListener(this);
    }
    
    /**
     * Sets the model title and chooses between the static icon and the downloaded photo; without a
     * picture the icon stays and the photo view is hidden at once.
     */
    private void DisplayCarData()
    {
        _tvModel.setText(_currentCarInfo.Model);
        if (_currentCarInfo.HasPic)
        {
            // During the download the icon is hidden and the loading text and spinner are shown;
            // the UI callback below always hides both again, on success or failure.
            _ivDetailsIcon.setVisibility(View.GONE);
            _tvLoadingPhoto.setVisibility(View.VISIBLE);
            _pbLoadingPhoto.setVisibility(View.VISIBLE);
            
            // The download runs off the UI thread, because Android does not allow blocking network
            // calls on the main thread.
            Thread thDownload = new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // The bitmap goes into a static field so ActivityPhoto can show it without
                        // downloading again; each details screen with a picture overwrites it.
                        DataService.CAR_IMAGE = Tools.DownloadImage(_currentCarInfo.PicUrl);
                    }
                    catch (Exception ex)
                    {
                        // Any exception ends as null, which the UI step below treats as no photo.
                        DataService.CAR_IMAGE = null;
                    }
                    
                    // Views may only be changed on the UI thread, so the visibility changes are
                    // posted back through runOnUiThread.
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            _tvLoadingPhoto.setVisibility(View.GONE);
                            _pbLoadingPhoto.setVisibility(View.GONE);
                            
                            // A bitmap shows the photo; null falls back to the icon and a long
                            // error toast.
                            if (DataService.CAR_IMAGE != null)
                            {
                                _ivDetailsPic.setImageBitmap(DataService.CAR_IMAGE);
                                _ivDetailsPic.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Error loading photo!", Toast.LENGTH_LONG).show();
                                _ivDetailsIcon.setVisibility(View.VISIBLE);
                                _ivDetailsPic.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
            
            thDownload.start();
        }
        else
        {
            _ivDetailsIcon.setVisibility(View.VISIBLE);
            _ivDetailsPic.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        
        // Compares by identity against the two registered views; a click on any other view does
        // nothing.
        if (v == _btClose)
            finish();
        else if(v == _ivDetailsPic)
        {
            // ActivityPhoto gets no extras: it displays whatever DataService.CAR_IMAGE holds at
            // that moment.
            startActivity(new Intent(this, ActivityPhoto.class));
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Both cases and the default fall through to return true, so every menu item is reported
        // as handled.
        switch (item.getItemId())
        {
            case R.id.menu_about:
                PackageInfo pinfo;
                try
                {
                    pinfo = ActivityDetails.this.getPackageManager().getPackageInfo(ActivityDetails.this.getPackageName(), 0);
                    
                    // Shows the app name, " v" and the installed versionName beside the logo and
                    // grey box drawables, for a long duration.
                    Tools.DisplayAboutCustomToast(R.drawable.tri_logo_v3, R.drawable.grey_box, ActivityDetails.this, getString(R.string.app_name) + " v" + pinfo.versionName, Toast.LENGTH_LONG);
                }
                catch (PackageManager.NameNotFoundException e1)
                {
                    // If the package lookup fails, no toast appears and only the stack trace is
                    // printed.
                    e1.printStackTrace();
                }
                
                break;
            case R.id.menu_help:
                final TextView tvHelp = new TextView(ActivityDetails.this);
                tvHelp.setPadding(10, 10, 10, 10);
                
                // Linkify turns URLs, email addresses and phone numbers in the help text into
                // spans; LinkMovementMethod below is what makes those spans respond to taps.
                final SpannableString s = new SpannableString(getString(R.string.menu_text_help));
                Linkify.addLinks(s, Linkify.ALL);
                
                tvHelp.setText(s);
                tvHelp.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog.Builder adb = new AlertDialog.Builder(ActivityDetails.this).setTitle("Help").setIcon(R.drawable.icon).setView(tvHelp).setNeutralButton("Back", new DialogInterface.OnClickListener()
                {
                    
                    // Empty handler: an AlertDialog button already dismisses the dialog by
                    // default, so "Back" only closes it.
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }
                });
                adb.show();
                break;
            
            default:
                break;
        }
        
        return true;
    }
}
