/*
 * Entry screen that checks a search term, asks DataService to search, page or fetch details, and
 * shows the results list. The activity passes itself as the OnJobFinishedListener, and
 * OnJobSuccessfull and OnJobFailed update the views from DataService's static RESULTS list, result
 * text and paging URLs. currentAction blocks new clicks while a job runs: Idle moves to Search or
 * GetDetails, and search results or any failure return it to Idle. A successful details job opens
 * ActivityDetails and stays in GetDetails until onActivityResult resets it. The options menu and
 * the back-key confirmation are local UI.
 */
package com.weltanor.apps.carsspecifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.weltanor.apps.carsspecifications.model.DataService;
import com.weltanor.apps.carsspecifications.model.OnJobFinishedListener;
import com.weltanor.apps.carsspecifications.model.RowResult;
import com.weltanor.common.ApplicationRater;
import com.weltanor.common.LogoActivity;
import com.weltanor.common.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityMain extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnJobFinishedListener {
  AdView _adView;

  /**
   * Only Idle accepts clicks; in Search or GetDetails, onClick and onItemClick show a toast
   * instead of starting another job.
   */
  enum ActionTypes {
    Idle, Search, GetDetails
  }

  TextView tvCarfolio;
  EditText etSearchBox;
  ImageView ivButtonSearch;
  ListView lvResults;
  TextView tvMainInfo, tvSearchResultsNumber;
  LinearLayout llMainSearch;
  Button btPrevResults, btNextResults;

  /**
   * The adapter shares DataService.RESULTS, so after that list is refilled only
   * notifyDataSetChanged is needed.
   */
  ListAdaptorResults _resultsAdaptor;

  ActionTypes currentAction = ActionTypes.Idle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The logo screen starts only on a fresh launch; a restore after rotation passes a non-null
    // bundle and skips it.
    if (savedInstanceState == null) {
      startActivity(new Intent(this, LogoActivity.class));
    }

    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_layout);

    tvCarfolio = (TextView) findViewById(R.id.tvCarfolio);
    // Linkify makes any URLs in the attribution string clickable spans, and LinkMovementMethod
    // lets the TextView react to taps on them.
    final SpannableString s = new SpannableString(getString(R.string.text_powered_carfolio));
    Linkify.addLinks(s, Linkify.ALL);

    tvCarfolio.setText(s);
    tvCarfolio.setMovementMethod(LinkMovementMethod.getInstance());
    etSearchBox = (EditText) findViewById(R.id.etSearchBox);
    lvResults = (ListView) findViewById(R.id.lvMainResults);
    ivButtonSearch = (ImageView) findViewById(R.id.ivButtonSearch);
    tvMainInfo = (TextView) findViewById(R.id.tvMainInfo);
    llMainSearch = (LinearLayout) findViewById(R.id.llMainSearch);
    // Starts with the info text shown and the results panel hidden until the first search.
    tvMainInfo.setVisibility(View.VISIBLE);
    llMainSearch.setVisibility(View.GONE);
    tvSearchResultsNumber = (TextView) findViewById(R.id.tvSearchResultsNumber);

    btPrevResults = (Button) findViewById(R.id.btMainSearchPrev);
    btNextResults = (Button) findViewById(R.id.btMainSearchNext);

    lvResults.setOnItemClickListener(this);
    ivButtonSearch.setOnClickListener(this);
    btPrevResults.setOnClickListener(this);
    btNextResults.setOnClickListener(this);

    _resultsAdaptor = new ListAdaptorResults(ActivityMain.this, DataService.RESULTS);
    lvResults.setAdapter(_resultsAdaptor);

    // DataService gets a static reference to this activity, set again on each onCreate.
    DataService.Context = this;

    // GoogleAds
    _adView = (AdView) findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    _adView.loadAd(adRequest);

    // Rater
    // Check & Display Rating
    if (Tools.CheckInternetAvailable(ActivityMain.this)) {
      ApplicationRater appRate = new ApplicationRater(ActivityMain.this, getString(R.string.app_name), "com.weltanor.apps.carsspecifications", 3);
      appRate.CheckAndDisplay();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {

    super.onDestroy();
  }

  @Override
  public void onClick(View v) {

    // The checks below run before the clicked view is examined, so search, next and previous all
    // need a connection and a valid search box text.
    if (currentAction == ActionTypes.Idle) {
      // check internet connection
      if (!Tools.CheckInternetAvailable(ActivityMain.this)) {
        Tools.DisplayInfoDialog(this, R.drawable.icon, "Warning", getString(R.string.error_no_internet), true, "Ok");
        // The search image is re-enabled on every early return, so an input error never leaves it
        // disabled.
        ivButtonSearch.setEnabled(true);
        return;
      }

      String search = etSearchBox.getText().toString().trim();

      // check length
      if (search.length() < 3) {
        Tools.DisplayInfoDialog(this, R.drawable.icon, "Warning", getString(R.string.error_too_short), true, "Ok");
        ivButtonSearch.setEnabled(true);
        return;
      }

      // check characters
      Pattern pInput = Pattern.compile("[a-zA-Z0-9\\ ]{1,256}");
      Matcher mInput = pInput.matcher(search);
      if (mInput.matches() == false) {
        Tools.DisplayInfoDialog(this, R.drawable.icon, "Warning", getString(R.string.error_characters), true, "Ok");
        ivButtonSearch.setEnabled(true);
        return;
      }

      // The state changes only after all checks pass, so rejected input leaves the screen Idle.
      currentAction = ActionTypes.Search;

      // Set Info
      tvMainInfo.setVisibility(View.GONE);
      llMainSearch.setVisibility(View.VISIBLE);
      tvSearchResultsNumber.setText(getString(R.string.info_text_please_wait));

      // Both paging buttons stay disabled until a search result enables them again from the new
      // paging URLs.
      btPrevResults.setEnabled(false);
      btNextResults.setEnabled(false);

      // Hide keyboard
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      // Hides the soft keyboard using the window token of the currently focused view.
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

      // Start search
      if (v == ivButtonSearch) {
        DataService.Search(search, this);
      }
      else if (v == btNextResults) {
        DataService.GetNextPage(this);
      }
      else if (v == btPrevResults) {
        DataService.GetPrevPage(this);
      }

    }
    else {
      Toast.makeText(this, "Working... please wait!", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // Only one job runs at a time; a tap while busy just shows the toast.
    if (currentAction == ActionTypes.Idle) {
      currentAction = ActionTypes.GetDetails;

      // position indexes the same RESULTS list the adapter displays, so it maps straight to the
      // tapped row.
      RowResult currentSelection = DataService.RESULTS.get(position);
      DataService.GetDetails(currentSelection.link, this);
    }
    else {
      Toast.makeText(this, "Working... please wait!", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Runs when ActivityDetails, started with request code 0, finishes; the codes and data are
   * ignored and the screen simply returns to Idle.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    currentAction = ActionTypes.Idle;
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
          pinfo = ActivityMain.this.getPackageManager().getPackageInfo(ActivityMain.this.getPackageName(), 0);

          Tools.DisplayAboutCustomToast(R.drawable.tri_logo_v3, R.drawable.grey_box, ActivityMain.this, getString(R.string.app_name) + " v" + pinfo.versionName, Toast.LENGTH_LONG);
        }
        catch (PackageManager.NameNotFoundException e1) {
          e1.printStackTrace();
        }

        break;
      case R.id.menu_help:
        final TextView tvHelp = new TextView(ActivityMain.this);
        tvHelp.setPadding(10, 10, 10, 10);

        final SpannableString s = new SpannableString(getString(R.string.menu_text_help));
        Linkify.addLinks(s, Linkify.ALL);

        tvHelp.setText(s);
        tvHelp.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder adb = new AlertDialog.Builder(ActivityMain.this).setTitle("Help").setIcon(R.drawable.icon).setView(tvHelp).setNeutralButton("Back", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        });
        adb.show();
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  public boolean onKeyDown(int iKeyCode, KeyEvent event) {
    // Back opens a Yes/No dialog instead of leaving at once: Yes finishes, and No with a null
    // listener only dismisses. Returning true stops the default back handling.
    if (iKeyCode == KeyEvent.KEYCODE_BACK) {
      new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("Confirmation").setMessage(R.string.confirm_exit)

      .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          ActivityMain.this.finish();
        }
      }).setNegativeButton("No", null).show();

      return true;
    }

    return super.onKeyDown(iKeyCode, event);
  }

  @Override
  public void OnJobSuccessfull(String job, Object data) {
    // The search image is re-enabled for every job result, whatever the job name.
    ivButtonSearch.setEnabled(true);
    // Job names compare without regard to case; any name other than search or details changes
    // nothing else.
    if (job.equalsIgnoreCase("search")) {
      // An empty result list replaces the results panel with the no-results text.
      if (DataService.RESULTS.size() == 0) {
        tvMainInfo.setText(R.string.info_text_no_results);
        tvMainInfo.setVisibility(View.VISIBLE);
        llMainSearch.setVisibility(View.GONE);
      }
      else {
        tvMainInfo.setVisibility(View.GONE);

        String s = getString(R.string.search_results_info_number).replace("xxx", String.valueOf(DataService.ResultsNumber));
        // The count label shows DataService.ResultsOriginalText as DataService stored it.
        tvSearchResultsNumber.setText(DataService.ResultsOriginalText);
        btPrevResults.setVisibility(View.VISIBLE);
        btNextResults.setVisibility(View.VISIBLE);

        // Each paging button is enabled only when DataService holds a non-empty URL for that
        // direction.
        btPrevResults.setEnabled(DataService.ResultsPrevUrl.length() > 0);
        btNextResults.setEnabled(DataService.ResultsNextUrl.length() > 0);
        llMainSearch.setVisibility(View.VISIBLE);
        _resultsAdaptor.notifyDataSetChanged();
      }
      // Back to Idle once the search result has been applied.
      currentAction = ActionTypes.Idle;
    }
    else if (job.equalsIgnoreCase("details")) {
      // Stays busy while the details screen is open; onActivityResult returns the state to Idle.
      currentAction = ActionTypes.GetDetails;
      // The details payload must be a String; it is forwarded unchanged as the "data" extra that
      // ActivityDetails parses.
      String xml = (String) data;
      Intent myIntent = new Intent(getApplicationContext(), ActivityDetails.class);
      myIntent.putExtra("data", xml);
      startActivityForResult(myIntent, 0);
    }
  }

  @Override
  public void OnJobFailed(String job, Object data) {
    // Any failed job resets to Idle and hides the results panel, showing the info text and an
    // error toast.
    currentAction = ActionTypes.Idle;
    ivButtonSearch.setEnabled(true);
    tvMainInfo.setVisibility(View.VISIBLE);
    llMainSearch.setVisibility(View.GONE);
    Toast.makeText(this, getString(R.string.toast_search_error), Toast.LENGTH_LONG).show();
  }

}
