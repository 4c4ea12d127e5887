/*
 * Builds a settings screen from the xml resource and appends a Buy entry, built in code, that
 * carries an intent to a Play Store details link. It then removes the xml entries keyed twitter
 * and facebook if they are disabled. Those entries are PreferenceFacebook rows, which disable
 * themselves once the like or follow has been recorded, so completed actions are hidden.
 */
package evderix.facebooklikeus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class FacebooklikeusActivity extends PreferenceActivity {
	@Override
    public void onCreate(Bundle savedInstance) {
    	super.onCreate(savedInstance);
		addPreferencesFromResource(FacebookPreferencesXmlIds.preferencesXml);
		
		// The default icon is passed to this constructor, so its initialize skips the type, dialog
		// layout and like-state setup.
		PreferenceFacebook buyPreference = new PreferenceFacebook(getApplicationContext(), FacebookDrawableIds.defaultIcon);
		buyPreference.setSummary("");
		buyPreference.setTitle("Buy");
		Intent intent = new Intent()
		.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		.setAction(Intent.ACTION_VIEW)
		.setData(Uri.parse("market://details?id=com.example.app.unlocker"));		
		buyPreference.setIntent(intent);
		getPreferenceScreen().addPreference(buyPreference);
		
		// Both casts require the xml to declare these keys as PreferenceFacebook rows.
		PreferenceFacebook preferenceTwitter = (PreferenceFacebook) getPreferenceManager().findPreference("twitter");
		PreferenceFacebook preferenceFacebook = (PreferenceFacebook) getPreferenceManager().findPreference("facebook");
		PreferenceScreen prefScreen = getPreferenceScreen();
		
		// already liked / followed preferences are disabled, hide them
		if (!preferenceTwitter.isEnabled()) {
			prefScreen.removePreference(preferenceTwitter);
		}
		
		if (!preferenceFacebook.isEnabled()) {
			prefScreen.removePreference(preferenceFacebook);
		}
    }
}
