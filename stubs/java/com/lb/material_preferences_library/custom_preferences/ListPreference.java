// Stand-in for com.lb.material_preferences_library's ListPreference, written for this project.
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListPreference de l'écran de préférences (nommée par balise dans res/xml/preference.xml).
 */
public class ListPreference extends android.preference.ListPreference
{
	public ListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
