/*
 * Checks that each id in the generated R class matches the packaged resources, and that every
 * phrase in the three sound categories has two strings and a sound asset.
 */
package main;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import com.jalrefen.arabicplusfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void everyIdInRMatchesThePackagedResources() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each nested class of R is a resource type such as string or array, and its simple name
		// is the type passed to getIdentifier.
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// A failure message names the entry as type/name; getIdentifier returns 0 for a
				// name that is not packaged.
				assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null),
						app.getResources().getIdentifier(field.getName(), type.getSimpleName(), app.getPackageName()));
			}
		}
	}

	@Test
	public void everyPhraseHasBothLanguagesAndASound() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Resources r = app.getResources();
		for (String category : new String[] { "ingeneral", "shopping", "living" }) {
			// openFd throws if the asset is missing, so opening and closing it checks that it
			// exists.
			app.getAssets().openFd(category + "/cat_" + category + ".wav").close();
			for (String key : r.getStringArray(r.getIdentifier(category + "__order", "array", app.getPackageName()))) {
				// Each phrase key must name a two-element array, one entry per language.
				assertEquals(key, 2, r.getStringArray(r.getIdentifier(key, "array", app.getPackageName())).length);
				app.getAssets().openFd(category + "/" + key + ".wav").close();
			}
		}
	}

}
