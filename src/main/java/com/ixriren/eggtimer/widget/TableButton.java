/*
 * A table row button built from the widget_table_button layout. Its text comes from an XML
 * attribute, and it has an indicator view that it shows or hides.
 */
package com.ixriren.eggtimer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.mirerio.toolkit.widget.CustomButton;
import com.ixriren.eggtimer.R;

/**
 * The <code>TableButton</code> class defines a custom button used as a row in various tables.
 */
public class TableButton extends CustomButton {

    // Private Member Variables

    private View _indicatorView;


    // Constructors

    public TableButton(Context context) {
        // With null attributes, the text reads as null and the indicator stays off.
        this(context, null);
    }

    public TableButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.widget_table_button);

        // get attribute values from attribute set
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomButton);
        CharSequence buttonText = attributes.getString(R.styleable.CustomButton_text);
        boolean indicatorEnabled = attributes.getBoolean(R.styleable.CustomButton_hasIndicator, false);
        attributes.recycle();

        // initialize button
        _indicatorView = this.findViewById(R.id.indicator);
        this.setText(buttonText);
        this.setIndicatorEnabled(indicatorEnabled);
    }

    public boolean isIndicatorEnabled() {
        // Visibility is the only state kept, so both GONE and INVISIBLE count as disabled.
        return (_indicatorView.getVisibility() == VISIBLE);
    }

    public void setIndicatorEnabled(boolean indicatorEnabled) {
        // GONE is used instead of INVISIBLE, so a hidden indicator takes up no space in the row.
        _indicatorView.setVisibility(indicatorEnabled ? VISIBLE : GONE);
    }
}
