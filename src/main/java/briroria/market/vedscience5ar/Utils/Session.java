/*
 * Saves and reads the user's language code in the app's default SharedPreferences under
 * LANGUAGE_KEY; getLanguage returns "ar" when nothing was saved.
 */
package briroria.market.vedscience5ar.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Session {

	private SharedPreferences prefs;
	public final static String LANGUAGE_KEY = "language_key";

	public Session(Context cntx) {
		prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
	}

	public void setLanguage(String langCode) {
		// commit writes synchronously before returning.
		prefs.edit().putString(LANGUAGE_KEY, langCode).commit();
	}

	public String getLanguage() {
		return prefs.getString(LANGUAGE_KEY, "ar");
	}

}
