package MaterialListPreference;

/**
 * Base des écrans de préférences de l'application.
 */
public abstract class PreferenceFragment extends android.preference.PreferenceFragment {
}
