/*
 * A tab button built from the widget_tab_button layout, with its icon and text set from XML
 * attributes. It can also turn an activity class name given in XML into a Class. TabsView reads
 * that class when the tab is clicked and starts the activity, so a tab without a class does
 * nothing.
 */
package com.ixriren.eggtimer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.mirerio.toolkit.widget.CustomButton;
import com.ixriren.eggtimer.R;

import junit.framework.Assert;

/**
 * The <code>TabButton</code> class defines the individual button in a tab view.
 */
public class TabButton extends CustomButton {

    // Protected Member Variables

    protected final Class<? extends Activity> _activityClass;


    // Constructors

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.widget_tab_button);

        // get attribute values from attribute set
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomButton);
        Drawable backgroundDrawable = attributes.getDrawable(R.styleable.CustomButton_icon);
        CharSequence text = attributes.getString(R.styleable.CustomButton_text);
        // This must be a fully qualified class name, because Class.forName below uses it as given.
        CharSequence activityClassName = attributes.getString(R.styleable.CustomButton_activity);
        attributes.recycle();

        // initialize button
        _backgroundView.setImageDrawable(backgroundDrawable);
        this.setText(text);

        // resolve activity class
        if ((activityClassName != null) && (activityClassName.length() > 0)) {
            Class<?> returnedClass = null;
            try {
                returnedClass = Class.forName(activityClassName.toString());
                if (!Activity.class.isAssignableFrom(returnedClass)) {
                    // Assert.fail throws AssertionFailedError, so construction stops before
                    // _activityClass is assigned.
                    Assert.fail("Tab button class is not an activity: " + activityClassName);
                }
            } catch (ClassNotFoundException e) {
                Assert.fail("Unable to resolve activity class: " + activityClassName);
            }
             // The isAssignableFrom check above is what makes this unchecked cast hold.
             _activityClass = (Class<? extends Activity>) returnedClass;
        } else {
            _activityClass = null;
        }
    }


    // View Methods

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The background view's enabled state is kept the same as the button's, so its drawable
        // also reflects the state when TabsView disables the selected tab.
        _backgroundView.setEnabled(enabled);
    }
}
