package com.obmetra.globle.international.radio.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Holds the continent radios, keeping one of them checked at a time.
 */
public class RadioGroupPlus extends RadioGroup {

    public RadioGroupPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
