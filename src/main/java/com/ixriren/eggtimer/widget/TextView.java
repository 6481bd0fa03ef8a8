package com.ixriren.eggtimer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.ixriren.eggtimer.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>TextView</code> class defines a text view that can use a custom font loaded from the
 * application assets.
 */
public class TextView extends android.widget.TextView {

    // Private Static Variables

    private static final Map<String, Typeface> _typefaces = new HashMap<String, Typeface>();


    // Private Member Variables

    private String _font;


    // Constructors

    public TextView(Context context) {
        // With no attributes, the font stays null and the platform default typeface is kept.
        this(context, null);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // process attributes
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FontStyled);
            CharSequence font = attributes.getString(R.styleable.FontStyled_font);
            attributes.recycle();
            this.setFont(font != null ? font.toString() : null);
        }
    }


    // Public Member Methods

    public String getFont() {
        return _font;
    }

    public void setFont(String font) {

        // save font
        _font = font;

        // initialize font
        if ((font != null) && (font.length() > 0)) {
            // Typefaces are cached in a static map keyed by asset path and shared by every
            // instance, so each font file is loaded from assets once per process.
            Typeface typeface = _typefaces.get(font);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(getContext().getAssets(), font);
                _typefaces.put(font, typeface);
            }
            this.setTypeface(typeface);
        } else {
            // A null or empty font falls back to the default typeface.
            this.setTypeface(Typeface.DEFAULT);
        }
    }
}
