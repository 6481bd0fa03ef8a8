package com.ixriren.eggtimer.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The <code>Button</code> class defines a button that can use a custom font loaded from the
 * application assets.
 */
public class Button extends TextView {

    // Constructors

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so it takes touches and pressed states like a button.
        this.setClickable(true);
    }
}
