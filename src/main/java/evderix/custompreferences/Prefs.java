/*
 * Settings screen that, when created, fills itself with the preference hierarchy declared in the
 * preferences xml resource.
 */
package evderix.custompreferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Prefs extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(PreferencesXmlIds.preferencesXml);
    }
}
