/*
 * Checks behaviour that needs no web data: the logo and start screens, the options menu on three
 * screens, the back confirmation, the rate prompt, and the Tools helpers for files, notifications
 * and e-mail addresses. Each activity is built directly with Robolectric, and a screen started by
 * another is created by hand from the recorded intent. Dialogs and toasts are read through
 * Robolectric's shadows, and text is compared after textOf flattens a view.
 */
package com.weltanor.apps.carsspecifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.weltanor.common.LogoActivity;
import com.weltanor.common.Tools;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

  /**
   * Each call is one full app launch through create, start and resume; the rate-prompt test counts
   * on this.
   */
  static ActivityMain launch() {
    return Robolectric.buildActivity(ActivityMain.class).setup().get();
  }

  /**
   * Walks the tree depth first and follows each child with a space, so a group holding "Help"
   * gives "Help "; callers use contains, startsWith or trim.
   */
  static String textOf(View v) {
    if (v instanceof TextView) {
      return ((TextView) v).getText().toString();
    }
    StringBuilder sb = new StringBuilder();
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        sb.append(textOf(((ViewGroup) v).getChildAt(i))).append(' ');
      }
    }
    return sb.toString();
  }

  @Test
  public void launchShowsLogoThenSearchScreen() {
    ActivityMain main = launch();
    // ActivityMain starts LogoActivity when it is created; Robolectric only records the intent, so
    // the test builds the logo screen from it.
    Intent logoIntent = shadowOf(main).getNextStartedActivity();
    assertEquals(LogoActivity.class.getName(), logoIntent.getComponent().getClassName());

    LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, logoIntent).setup().get();
    assertFalse(logo.isFinishing());
    // Moving the clock forward exactly LOGO_TIME ms runs the delayed finish.
    ShadowLooper.idleMainLooper(LogoActivity.LOGO_TIME, TimeUnit.MILLISECONDS);
    assertTrue(logo.isFinishing());

    // The start screen stays beneath the logo, with the info text showing and the results hidden.
    assertTrue(textOf(main.findViewById(R.id.tvCarfolio)).contains("Powered by"));
    assertEquals(View.VISIBLE, main.findViewById(R.id.tvMainInfo).getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.llMainSearch).getVisibility());
    assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
  }

  @Test
  public void aboutAndHelpOnEachScreen() {
    // ActivityDetails is given a "data" extra; an empty string is enough to build the screen.
    Intent details = new Intent().putExtra("data", "");
    Activity[] screens = {launch(), Robolectric.buildActivity(ActivityDetails.class, details).setup().get(), Robolectric.buildActivity(ActivityPhoto.class).setup().get()};
    for (Activity screen : screens) {
      RoboMenu menu = new RoboMenu(screen);
      screen.onCreateOptionsMenu(menu);
      screen.onOptionsItemSelected(menu.findItem(R.id.menu_about));
      // The about toast uses a custom view, so its text is read from that view rather than from
      // getTextOfLatestToast.
      assertEquals("Cars Specifications v1.0", textOf(ShadowToast.getLatestToast().getView()).trim());

      screen.onOptionsItemSelected(menu.findItem(R.id.menu_help));
      AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("Help", shadowOf(help).getTitle().toString());
      assertTrue(textOf(shadowOf(help).getView()).startsWith(screen.getString(R.string.menu_text_help)));
    }
  }

  @Test
  public void backAsksToConfirmBeforeLeaving() {
    ActivityMain main = launch();
    // A true return means back was taken over to ask first, instead of closing the screen at once.
    assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Confirmation", shadowOf(confirm).getTitle().toString());
    confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Idling the looper lets whatever the dialog button posted run before the screen is checked.
    ShadowLooper.idleMainLooper();
    assertFalse(main.isFinishing());

    main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(main.isFinishing());
  }

  @Test
  public void ratePromptComesOnFifthLaunchUntilNeverShowAgain() {
    for (int i = 1; i <= 4; i++) {
      launch();
      // No dialog shows on launches one to four; the fifth launch below shows the prompt.
      assertNull(ShadowDialog.getLatestDialog());
    }
    launch();
    Dialog rate = ShadowDialog.getLatestDialog();
    assertTrue(rate.isShowing());
    assertEquals("Rate Cars Specifications", shadowOf(rate).getTitle().toString());

    // The prompt's content holds one group whose fourth child, index 3, is the "Never show again"
    // button.
    ViewGroup buttons = (ViewGroup) ((ViewGroup) rate.findViewById(android.R.id.content)).getChildAt(0);
    Button never = (Button) buttons.getChildAt(3);
    assertEquals("Never show again", never.getText().toString());
    never.performClick();
    assertFalse(rate.isShowing());

    // After the reset, getLatestDialog stays null unless a new dialog appears, so eight more quiet
    // launches show that the choice was kept.
    ShadowDialog.reset();
    for (int i = 0; i < 8; i++) {
      launch();
    }
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void settingsScreenOpens() {
    ActivityController<ActivitySettings> settings = Robolectric.buildActivity(ActivitySettings.class).setup();
    assertFalse(settings.get().isFinishing());
  }

  @Test
  public void saveBitmapTellsWhetherItWroteTheFile() {
    Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    // A 4 by 4 bitmap is written as car.png at the root of external storage.
    assertTrue(Tools.SaveBitmap(bitmap, "car"));
    assertTrue(new File(Environment.getExternalStorageDirectory(), "car.png").exists());

    // Storage that is not there.
    ShadowEnvironment.setExternalStorageDirectory(new File(Environment.getExternalStorageDirectory(), "unmounted").toPath());
    // The directory does not exist, so SaveBitmap reports the failure by returning false.
    assertFalse(Tools.SaveBitmap(bitmap, "car"));
  }

  @Test
  public void notificationShowsTitleMessageAndPicture() {
    Context app = RuntimeEnvironment.getApplication();
    Tools.ShowNotification(app, "New cars", "Six cars found", R.drawable.icon, R.drawable.tri_logo_v3);
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification is looked up by id 1.
    Notification shown = shadowOf(nm).getNotification(1);
    assertEquals("New cars", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
    assertEquals("Six cars found", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
    assertNotNull(shown.getLargeIcon());
    // The notification must name a channel that the manager has registered.
    assertNotNull(nm.getNotificationChannel(shown.getChannelId()));
  }

  @Test
  public void checkEmailNeedsLocalPartAtAndDottedDomain() {
    // Dots and a plus in the local part are accepted; a domain without a dot, a space, an empty
    // local part or trailing text each fail, so the whole string has to match.
    assertTrue(Tools.checkEmail("john.doe+cars@mail.example.com"));
    assertFalse(Tools.checkEmail("john@localhost"));
    assertFalse(Tools.checkEmail("john doe@example.com"));
    assertFalse(Tools.checkEmail("@example.com"));
    assertFalse(Tools.checkEmail("john@example.com extra"));
  }
}
