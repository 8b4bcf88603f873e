// Stand-in for com.lb.material_preferences_library's CheckBoxPreference, written for this project.
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CheckBoxPreference de l'écran de préférences (nommée par balise dans res/xml/preference.xml).
 */
public class CheckBoxPreference extends android.preference.CheckBoxPreference
{
	public CheckBoxPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
