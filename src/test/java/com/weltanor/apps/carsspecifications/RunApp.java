/*
 * Runs the app in Robolectric one user step at a time and keeps its own stack of open screens,
 * because Robolectric records the activities an app starts but never opens them. Each step notes
 * the toast count and the latest dialog, acts on the top screen or its dialog, then calls settle
 * and finally show, which prints the screen, any open dialog and any new toast. settle runs the
 * main looper, opens the activities the top screen started inside the app's own package, and
 * closes finishing screens, handing their results down. A step that throws a RuntimeException is
 * reported and the run goes on, and the CarSite server is stopped in every case.
 */
package com.weltanor.apps.carsspecifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import carsite.CarSite;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app in Robolectric as a phone would, against the site stand-in, carrying out
 * the user's steps from -Dsteps (separated by ';') and printing what each screen then shows. Not
 * part of the test command: mvn -q test -Dtest=RunApp -Dsteps="...".
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

  /** An open screen, with the intent and request code it was started with. */
  static class Screen {
    /**
     * Robolectric's driver for the activity; its get() gives the live Activity that top(), settle
     * and show work on.
     */
    ActivityController<? extends Activity> controller;
    Intent intent;
    /**
     * -1 for a screen started without asking for a result; settle hands a result back to the
     * screen below only when this is 0 or more.
     */
    int requestCode;
  }

  /**
   * Bottom screen first; the last element is the top screen, and every step acts on it.
   */
  final List<Screen> screens = new ArrayList<>();

  @Test
  public void run() throws Exception {
    // Started first, because startSite also points DataService's URLs at this server.
    CarSite site = SearchTest.startSite();
    try {
      // Always runs before the scripted steps, so the first step already has a screen to act on.
      step("launch");
      // An unset property gives a single empty step, which the isEmpty check skips; "type
      // etSearchBox golf; tap ivButtonSearch" gives two trimmed steps.
      for (String step : System.getProperty("steps", "").split(";")) {
        try {
          if (!step.trim().isEmpty()) {
            step(step.trim());
          }
        }
        catch (RuntimeException e) {
          // Only RuntimeException is caught, so a bad step such as "wait x" is printed and the
          // later steps still run.
          System.out.println("  (cannot " + step.trim() + ": " + e + ")");
        }
      }
    }
    finally {
      site.stop();
    }
  }

  Activity top() {
    // Null once every screen has closed; step and show treat that as the app being closed.
    return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
  }

  void step(String step) throws Exception {
    System.out.println("> " + step);
    // The limit of 3 keeps spaces in the last word: "type etSearchBox ford 2009" splits into
    // "type", "etSearchBox" and "ford 2009".
    String[] words = step.split(" ", 3);
    // Taken before the action, so show prints only a toast that this step produced.
    int toasts = ShadowToast.shownToastCount();
    Dialog dialog = ShadowDialog.getLatestDialog();
    String problem = null;
    if (words[0].equals("launch")) {
      while (!screens.isEmpty()) {
        // Every open screen is torn down, top first, before the fresh start.
        screens.remove(screens.size() - 1).controller.pause().stop().destroy();
      }
      open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.weltanor.apps.carsspecifications", ActivityMain.class.getName()), -1);
    }
    else if (words[0].equals("wait")) {
      // Moves the looper clock forward by the given seconds, so delayed posts such as the logo
      // screen's timer can run.
      ShadowLooper.idleMainLooper(Long.parseLong(words[1]), TimeUnit.SECONDS);
    }
    else if (top() == null) {
      problem = "the app is closed";
    }
    else if (words[0].equals("back")) {
      // A showing dialog gets the back press instead of the screen behind it, as on a phone.
      if (dialog != null && dialog.isShowing()) {
        dialog.onBackPressed();
      }
      else {
        // Both the down and the up event are sent, so a screen reacts whether it handles back on
        // key down or on key up.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
      }
    }
    else if (words[0].equals("button")) {
      // The label is the whole rest of the step, so "button Never show again" works even with
      // spaces.
      String label = step.substring("button ".length());
      Button button = null;
      if (dialog != null && dialog.isShowing()) {
        // Only the dialog's views are searched; the match ignores case, and if several buttons
        // match, the last one found wins.
        for (View v : views(dialog.getWindow().getDecorView())) {
          if (v instanceof Button && ((Button) v).getText().toString().equalsIgnoreCase(label)) {
            button = (Button) v;
          }
        }
      }
      if (button == null) {
        problem = "no open dialog has a button " + label;
      }
      else {
        button.performClick();
      }
    }
    else if (words[0].equals("menu")) {
      // The menu is rebuilt from onCreateOptionsMenu on each step, so it holds the items the top
      // screen offers now.
      RoboMenu menu = new RoboMenu(top());
      top().onCreateOptionsMenu(menu);
      MenuItem item = menu.findItem(id(words[1]));
      if (item == null) {
        problem = "the menu has no item " + words[1];
      }
      else {
        // Goes through onMenuItemSelected with the options-panel feature, the same route a real
        // menu tap takes.
        top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
      }
    }
    else {
      // An id of 0 means the name is in neither R.id class, so no lookup is tried.
      View view = words.length < 2 || id(words[1]) == 0 ? null : top().findViewById(id(words[1]));
      // isShown is false for a gone view or for one inside a hidden parent, so steps act only on
      // what a user could see.
      if (view == null || !view.isShown()) {
        problem = (words.length < 2 ? "no view given" : words[1] + " is not on the screen");
      }
      else if (words[0].equals("type") && view instanceof EditText) {
        // Focus is set on the view and also in Robolectric's record, so the activity's current
        // focus reports this box, as after a real touch.
        view.requestFocus();
        shadowOf(top()).setCurrentFocus(view);
        ((EditText) view).setText(words.length > 2 ? words[2] : "");
      }
      else if (words[0].equals("tap")) {
        // Aims at the view's centre in window coordinates: a view at (100, 200) that is 80 by 40
        // is tapped at (140, 220).
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The touch goes through the decor view, so it travels the normal dispatch path; the up
        // comes 50 ms later, well under the long-press delay.
        top().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        top().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
      }
      else if (words[0].equals("item") && view instanceof ListView && words.length > 2 && Integer.parseInt(words[2]) < ((ListView) view).getCount()) {
        ListView list = (ListView) view;
        int position = Integer.parseInt(words[2]);
        // A fresh row from the adapter stands in for the tapped row, with the adapter's id for
        // that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
      }
      else {
        // For example, "type" on a view that is not an EditText, or a verb that is not known.
        problem = "cannot " + step;
      }
    }
    // Runs even when the step failed, so work started by earlier steps still finishes before the
    // screen is printed.
    settle();
    if (problem != null) {
      System.out.println("  (" + problem + ")");
    }
    show(toasts);
  }

  /** The id of a name in R.id, or else in android.R.id; 0 when neither has it. */
  static int id(String name) {
    // R.id is tried first, so an app id takes precedence over an android id with the same name;
    // the fields are static, hence getInt(null).
    for (Class<?> ids : new Class<?>[] {R.id.class, android.R.id.class}) {
      try {
        return ids.getField(name).getInt(null);
      }
      catch (ReflectiveOperationException e) {
        // try the next
      }
    }
    return 0;
  }

  void open(Intent intent, int requestCode) {
    Screen screen = new Screen();
    screen.intent = intent;
    screen.requestCode = requestCode;
    try {
      // Only explicit intents can be opened, because the class name comes from the intent's
      // component.
      screen.controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
    screens.add(screen);
    // setup takes the activity through create, start and resume and makes it visible.
    screen.controller.setup();
  }

  /** Runs the main looper, for at most 15 s, until no background work shows and no screen opens or closes. */
  void settle() throws InterruptedException {
    // A wall-clock limit of 15 s; changed starts true so the looper always gets at least one pass.
    long end = System.currentTimeMillis() + 15000;
    boolean changed = true;
    while (System.currentTimeMillis() < end && (changed || busy())) {
      ShadowLooper.idleMainLooper();
      changed = false;
      ShadowActivity.IntentForResult started;
      // A plain startActivity is recorded here too, with request code -1; top() changes after each
      // open, so a screen opened now, such as the logo screen, has its own starts drained in the
      // same loop.
      while (top() != null && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
        // Activities of other apps, such as a browser, are only printed and never opened.
        if (started.intent.getComponent() != null && started.intent.getComponent().getPackageName().equals(top().getPackageName())) {
          open(started.intent, started.requestCode);
          changed = true;
        }
        else {
          System.out.println("  opens " + started.intent);
        }
      }
      // Only one finishing screen closes per pass; setting changed forces another pass for the
      // next one.
      if (top() != null && top().isFinishing()) {
        Screen closed = screens.remove(screens.size() - 1);
        // The shadow is kept to read the result code and result intent that the screen set before
        // finishing.
        ShadowActivity shadow = shadowOf(closed.controller.get());
        closed.controller.pause().stop().destroy();
        if (top() != null && closed.requestCode >= 0) {
          // Passing the original intent lets Robolectric match the result to the request code the
          // screen below used.
          shadowOf(top()).receiveResult(closed.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        changed = true;
      }
      // Sleeps only when nothing moved but work still shows, giving worker threads time to finish
      // without a busy spin.
      if (!changed && busy()) {
        Thread.sleep(10);
      }
    }
  }

  boolean busy() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // A showing ProgressDialog or a shown ProgressBar on the top screen counts as work still in
    // progress.
    if (dialog instanceof ProgressDialog && dialog.isShowing()) {
      return true;
    }
    for (View v : top() == null ? new ArrayList<View>() : views(top().findViewById(android.R.id.content))) {
      if (v instanceof ProgressBar && v.isShown()) {
        return true;
      }
    }
    return false;
  }

  /** root and the views inside it, in layout order; a list's rows are left to the list. */
  static List<View> views(View root) {
    List<View> all = new ArrayList<>();
    all.add(root);
    // A ListView's children are skipped here because shown() prints its rows from the adapter
    // instead.
    if (root instanceof ViewGroup && !(root instanceof ListView)) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        all.addAll(views(((ViewGroup) root).getChildAt(i)));
      }
    }
    return all;
  }

  /** What a view shows: its text, whether an image shows a picture, or its list's rows. */
  static String shown(View v) {
    if (v instanceof TextView) {
      return ((TextView) v).getText() + (v.isEnabled() ? "" : " [disabled]");
    }
    if (v instanceof ImageView) {
      return ((ImageView) v).getDrawable() == null ? "no picture" : "picture";
    }
    if (v instanceof ListView) {
      ListView list = (ListView) v;
      // Prints "2 rows" and then each row's texts on its own indented line; rows are built fresh
      // from the adapter, so rows scrolled out of view are printed too.
      StringBuilder rows = new StringBuilder(list.getCount() + " rows");
      for (int i = 0; i < list.getCount(); i++) {
        rows.append("\n      ").append(texts(list.getAdapter().getView(i, null, list)));
      }
      return rows.toString();
    }
    return v.getClass().getSimpleName();
  }

  static String texts(View root) {
    StringBuilder sb = new StringBuilder();
    for (View v : views(root)) {
      if (visibleUpTo(v, root)) {
        // Button is tested before TextView because a Button is a TextView; a row might print as
        // "Volkswagen | Golf GTI | (picture)".
        String s = v instanceof Button ? "[" + shown(v) + "]" : v instanceof TextView ? shown(v) : v instanceof ImageView ? "(" + shown(v) + ")" : "";
        if (!s.isEmpty()) {
          sb.append(sb.length() > 0 ? " | " : "").append(s);
        }
      }
    }
    return sb.toString();
  }

  /** Whether v and each view above it, up to root, are visible; list rows are in no window. */
  static boolean visibleUpTo(View v, View root) {
    // The climb stops after root, so only root and the views between it and v decide; a null
    // parent ends it as well.
    for (View p = v; p != null; p = p == root ? null : (View) p.getParent()) {
      if (p.getVisibility() != View.VISIBLE) {
        return false;
      }
    }
    return true;
  }

  void show(int toastsBefore) {
    Activity top = top();
    if (top == null) {
      System.out.println("  the app is closed");
    }
    else {
      System.out.println("  screen " + top.getClass().getSimpleName());
      for (View v : views(top.findViewById(android.R.id.content))) {
        // Prints every shown view that has an id and is not a plain container (a ListView counts),
        // plus every shown image even without an id.
        if (v.isShown() && (v.getId() != View.NO_ID && !(v instanceof ViewGroup && !(v instanceof ListView)) || v instanceof ImageView)) {
          String name = v.getId() == View.NO_ID ? "image" : top.getResources().getResourceEntryName(v.getId());
          System.out.println("    " + name + ": " + shown(v));
        }
      }
    }
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
    }
    // Comparing counts keeps a toast from an earlier step from being printed again; a toast with a
    // custom view has no text, so its view's texts are printed instead.
    if (ShadowToast.shownToastCount() > toastsBefore) {
      Toast toast = ShadowToast.getLatestToast();
      String text = ShadowToast.getTextOfLatestToast();
      System.out.println("  toast: " + (text != null ? text : texts(toast.getView())));
    }
  }
}
