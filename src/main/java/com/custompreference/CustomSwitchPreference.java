package com.custompreference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/**
 * The switch that the advanced settings enable only while a filter is chosen.
 */
public class CustomSwitchPreference extends SwitchPreference {
    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
