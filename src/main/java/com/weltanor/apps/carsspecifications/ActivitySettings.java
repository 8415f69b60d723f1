/*
 * Empty PreferenceActivity subclass that adds no preferences or behavior.
 */
package com.weltanor.apps.carsspecifications;

import android.preference.PreferenceActivity;

public class ActivitySettings extends PreferenceActivity {
}
