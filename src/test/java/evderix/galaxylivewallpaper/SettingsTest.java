package evderix.galaxylivewallpaper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void opensPrefsWithTheAboutRow() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

		assertEquals("About", settings.findPreference("about").getTitle().toString());
	}
}
