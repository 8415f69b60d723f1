/*
 * Runs search-to-details flows against a CarSite server that serves pages from stubs/site, with a
 * fresh server and a fresh ActivityMain for each test. Requests run on background threads and
 * report back through the main looper, so the helpers poll with waitUntil instead of expecting a
 * result at once. search types into the box and taps search, and tap waits for
 * ActivityMain.currentAction to return to Idle. openDetails clicks the first result and builds
 * ActivityDetails from the recorded intent, then waits for the photo loading to end. Results, URLs
 * and the car image are read directly from DataService's static fields.
 */
package com.weltanor.apps.carsspecifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import carsite.CarSite;

import com.weltanor.apps.carsspecifications.model.DataService;
import com.weltanor.common.net.OnWebDataRequestListener;
import com.weltanor.common.net.WebDataAcquireAsyncTask;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
  CarSite site;
  ActivityMain main;

  /** Starts the site stand-in and points DataService at it. */
  static CarSite startSite() throws IOException {
    // Static so RunApp can use it too; the server serves the files under stubs/site.
    CarSite site = CarSite.start(Paths.get("stubs/site"));
    DataService.SERVER_URL = site.url();
    // The search words are appended directly: DATA_URL + "golf".
    DataService.DATA_URL = DataService.SERVER_URL + "/search/results/?terms=";
    return site;
  }

  @Before
  public void startSiteAndApp() throws IOException {
    site = startSite();
    // Built fresh for each test; the logo screen it starts is only recorded, never opened.
    main = Robolectric.buildActivity(ActivityMain.class).setup().get();
  }

  @After
  public void stopSite() {
    // Stopped after each test so the next test starts its own server.
    site.stop();
  }

  /** Runs the main looper until done holds, for at most ten seconds. */
  static void waitUntil(BooleanSupplier done) {
    // Ten seconds of wall time; the check comes before the deadline test, so a condition that
    // already holds costs no looper pass.
    long end = System.currentTimeMillis() + 10000;
    boolean isDone;
    while (!(isDone = done.getAsBoolean()) && System.currentTimeMillis() < end) {
      ShadowLooper.idleMainLooper();
      // Lets worker threads run between looper passes.
      Thread.yield();
    }
    // Fails the test if the last check of done was still false when time ran out.
    assertTrue(isDone);
  }

  void tap(int id) {
    main.findViewById(id).performClick();
    // A click that starts a request only counts as done once the activity is back to Idle.
    waitUntil(() -> main.currentAction == ActivityMain.ActionTypes.Idle);
  }

  void search(String words) {
    EditText box = main.findViewById(R.id.etSearchBox);
    box.requestFocus();
    // The same focus handling as RunApp's "type" step, so the activity reports the box as focused.
    shadowOf(main).setCurrentFocus(box);
    box.setText(words);
    tap(R.id.ivButtonSearch);
  }

  String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  View row(int position) {
    ListView list = main.findViewById(R.id.lvMainResults);
    // A null convertView makes a new row from the current results, even for a row that is off
    // screen.
    return list.getAdapter().getView(position, null, list);
  }

  ActivityDetails openDetails(String words) {
    search(words);
    ListView list = main.findViewById(R.id.lvMainResults);
    list.performItemClick(row(0), 0, 0);
    ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
    // The logo screen, started without a result, comes first in that list.
    waitUntil(() -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null && started[0].requestCode == 0);
    // Built from the recorded intent, so the screen gets whatever data the start screen sent.
    ActivityDetails details = Robolectric.buildActivity(ActivityDetails.class, started[0].intent).setup().get();
    // The spinner going away means the photo has loaded, or that the car has no photo.
    waitUntil(() -> details.findViewById(R.id.pbLoadingPhoto).getVisibility() == View.GONE);
    return details;
  }

  @Test
  public void searchListsMatchingCarsWithCountAndNextOnly() {
    search("volkswagen");
    assertEquals(View.VISIBLE, main.findViewById(R.id.llMainSearch).getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.tvMainInfo).getVisibility());
    // The site has six matches but the first page holds five, so RESULTS has only five.
    assertEquals("6 cars found for volkswagen", text(main, R.id.tvSearchResultsNumber));
    assertEquals(5, DataService.RESULTS.size());

    View first = row(0);
    assertEquals("2004", ((TextView) first.findViewById(R.id.tvRowYear)).getText().toString());
    assertEquals("Volkswagen", ((TextView) first.findViewById(R.id.tvManufacter)).getText().toString());
    assertEquals("Golf GTI", ((TextView) first.findViewById(R.id.tvModel)).getText().toString());
    assertEquals("2.0 turbo three-door hatchback", ((TextView) first.findViewById(R.id.tvDescription)).getText().toString());
    assertEquals(View.VISIBLE, first.findViewById(R.id.ivIcon).getVisibility());
    // The second car has no picture; INVISIBLE keeps the icon's space in the row, where GONE would
    // not.
    assertEquals(View.INVISIBLE, row(1).findViewById(R.id.ivIcon).getVisibility());

    assertTrue(main.findViewById(R.id.btMainSearchNext).isEnabled());
    assertFalse(main.findViewById(R.id.btMainSearchPrev).isEnabled());
  }

  @Test
  public void nextThenPrevTurnThePages() {
    search("volkswagen");
    // Page two holds only the sixth car, the Beetle, so Prev turns on and Next turns off.
    tap(R.id.btMainSearchNext);
    assertEquals(1, DataService.RESULTS.size());
    assertEquals("Beetle", DataService.RESULTS.get(0).Model);
    assertTrue(main.findViewById(R.id.btMainSearchPrev).isEnabled());
    assertFalse(main.findViewById(R.id.btMainSearchNext).isEnabled());

    tap(R.id.btMainSearchPrev);
    assertEquals(5, DataService.RESULTS.size());
    assertFalse(main.findViewById(R.id.btMainSearchPrev).isEnabled());
    assertTrue(main.findViewById(R.id.btMainSearchNext).isEnabled());

    // A new search starts again from its first page; its single result leaves Next off.
    search("ford 2009");
    assertEquals(1, DataService.RESULTS.size());
    assertEquals("Focus RS", DataService.RESULTS.get(0).Model);
    assertFalse(main.findViewById(R.id.btMainSearchNext).isEnabled());
  }

  @Test
  public void searchWithNoMatchShowsNoResultsText() {
    search("lamborghini");
    assertEquals(View.VISIBLE, main.findViewById(R.id.tvMainInfo).getVisibility());
    assertEquals(main.getString(R.string.info_text_no_results), text(main, R.id.tvMainInfo));
    assertEquals(View.GONE, main.findViewById(R.id.llMainSearch).getVisibility());
  }

  @Test
  public void failedRequestsShowErrorToast() {
    // A car that the site no longer has: its page answers 404.
    search("polo");
    // Points the first result at a path the server answers with 404, so opening it fails.
    DataService.RESULTS.get(0).link = "/car/gone";
    ((ListView) main.findViewById(R.id.lvMainResults)).performItemClick(row(0), 0, 0);
    // Waits for the start screen to go idle, because no details screen opens on failure.
    waitUntil(() -> main.currentAction == ActivityMain.ActionTypes.Idle);
    assertEquals(main.getString(R.string.toast_search_error), ShadowToast.getTextOfLatestToast());

    ShadowToast.reset();
    // With the server down the connection itself fails, giving the same toast and bringing back
    // the info text.
    site.stop();
    search("volkswagen");
    assertEquals(main.getString(R.string.toast_search_error), ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, main.findViewById(R.id.tvMainInfo).getVisibility());
  }

  @Test
  public void cancelledRequestClosesItsDialog() throws IOException {
    // A one-element array lets the anonymous listener store the reason where the test can read it.
    String[] cancelled = new String[1];
    WebDataAcquireAsyncTask task = new WebDataAcquireAsyncTask(main, new OnWebDataRequestListener() {
      public void OnWebDataReceivedSuccessfull(String data) {
      }

      public void OnWebDataRequestCancelled(String reason) {
        cancelled[0] = reason;
      }
    }, "Requesting data...");
    task.execute(new URL(DataService.DATA_URL + "golf"));
    // The progress dialog shows as soon as execute is called, before any answer arrives.
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // What DataService's timeout does.
    task.cancel(true);
    // The cancel callback arrives on the main looper, and by then the dialog has been dismissed.
    waitUntil(() -> cancelled[0] != null);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void refusedSearchesWarnAndSendNothing() {
    // Checked in order: two letters, then a punctuation mark, then no network; the network is
    // removed only for the last case, so the first two fail on their own checks.
    String[][] cases = {{"ab", main.getString(R.string.error_too_short)}, {"golf!", main.getString(R.string.error_characters)}, {"golf", main.getString(R.string.error_no_internet)}};
    for (String[] c : cases) {
      if (c[0].equals("golf")) {
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
      }
      search(c[0]);
      // The warning's text is the dialog's own view, a TextView.
      TextView message = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
      assertEquals(c[1], message.getText().toString());
      // The results area stays hidden because no request was made.
      assertEquals(View.GONE, main.findViewById(R.id.llMainSearch).getVisibility());
    }
  }

  @Test
  public void tappingAResultShowsItsSpecificationsAndPhoto() {
    ActivityDetails details = openDetails("911");
    assertEquals("2005 Porsche 911 Carrera", text(details, R.id.tvDetailModel));
    ListView rows = details.findViewById(R.id.lvDetailsInfo);
    // Row 0 is a section title with its columns hidden; row 1 fills two columns, row 2 fills four,
    // and there are five rows in all.
    View title = rows.getAdapter().getView(0, null, rows);
    assertEquals("Engine", ((TextView) title.findViewById(R.id.tvTitle)).getText().toString());
    assertEquals(View.GONE, title.findViewById(R.id.llColumnsTexts).getVisibility());
    View one = rows.getAdapter().getView(1, null, rows);
    assertEquals("Displacement", ((TextView) one.findViewById(R.id.tvCol1)).getText().toString());
    assertEquals("3596 cm3", ((TextView) one.findViewById(R.id.tvCol2)).getText().toString());
    assertEquals(View.GONE, one.findViewById(R.id.tvCol3).getVisibility());
    View three = rows.getAdapter().getView(2, null, rows);
    assertEquals("325 PS", ((TextView) three.findViewById(R.id.tvCol3)).getText().toString());
    assertEquals("321 bhp", ((TextView) three.findViewById(R.id.tvCol4)).getText().toString());
    assertEquals(5, rows.getAdapter().getCount());

    ImageView pic = details.findViewById(R.id.ivDetailsPic);
    assertEquals(View.VISIBLE, pic.getVisibility());
    // The 120-pixel width matches the site's picture, so the bitmap was downloaded from the
    // server.
    assertEquals(120, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
    assertEquals(View.GONE, details.findViewById(R.id.ivDetailsIcon).getVisibility());

    details.finish();
    // Hands the start screen the cancelled result it would get when the details close, before the
    // second search.
    shadowOf(main).receiveResult(details.getIntent(), Activity.RESULT_CANCELED, null);
    ActivityDetails noPhoto = openDetails("polo");
    assertEquals("2002 Volkswagen Polo", text(noPhoto, R.id.tvDetailModel));
    // Polo has no photo, so the icon shows instead of the picture and the spinner is gone.
    assertEquals(View.VISIBLE, noPhoto.findViewById(R.id.ivDetailsIcon).getVisibility());
    assertEquals(View.GONE, noPhoto.findViewById(R.id.ivDetailsPic).getVisibility());
    assertEquals(View.GONE, noPhoto.findViewById(R.id.pbLoadingPhoto).getVisibility());
  }

  @Test
  public void tappingThePhotoShowsItFullScreenUntilTapped() {
    ActivityDetails details = openDetails("bmw m3");
    details.findViewById(R.id.ivDetailsPic).performClick();
    // The photo tap starts ActivityPhoto; Robolectric only records it, so it is built here from
    // that intent.
    Intent photoIntent = shadowOf(details).getNextStartedActivity();
    ActivityPhoto photo = Robolectric.buildActivity(ActivityPhoto.class, photoIntent).setup().get();
    // assertSame shows the full-screen view uses the very bitmap held in DataService.CAR_IMAGE.
    assertSame(DataService.CAR_IMAGE, ((BitmapDrawable) photo._ivPhotoScreen.getDrawable()).getBitmap());
    photo._ivPhotoScreen.performClick();
    assertTrue(photo.isFinishing());
  }

  @Test
  public void closingTheDetailsLetsANewSearchRun() {
    ActivityDetails details = openDetails("alfa");
    details.findViewById(R.id.btClose).performClick();
    assertTrue(details.isFinishing());
    // Delivers the result the start screen gets when the details close, so the next search can
    // run.
    shadowOf(main).receiveResult(details.getIntent(), Activity.RESULT_CANCELED, null);

    search("toyota");
    assertEquals("Corolla", DataService.RESULTS.get(0).Model);
  }
}
