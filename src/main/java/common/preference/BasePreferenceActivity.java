package common.preference;

import android.preference.PreferenceActivity;

/**
 * The framework's preference screen, which the settings screens build on.
 */
public class BasePreferenceActivity extends PreferenceActivity {
}
