package valritro.main;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: the SMS server number, kept as "server" in the default SharedPreferences.
 */
public class PrefsActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
