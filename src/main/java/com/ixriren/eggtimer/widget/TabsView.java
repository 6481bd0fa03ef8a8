package com.ixriren.eggtimer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixriren.eggtimer.R;

/**
 * The <code>TabsView</code> class defines an egg timer tool bar containing the tabs for the three
 * root activities, which allow the user to navigate between each of those three activities.
 */
public class TabsView extends FrameLayout implements View.OnClickListener {

    // Constructors

    public TabsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // inflate tab bar
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_tabs, this);

        // process XML attributes
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TabsView);
        // Index of the child in tabs_container to disable. Out-of-range values leave all tabs
        // enabled.
        int selectedTabIndex = attributes.getInteger(R.styleable.TabsView_selectedIndex, 0);
        attributes.recycle();

        // disable the selected tab
        ViewGroup tabsContainer = (ViewGroup) this.findViewById(R.id.tabs_container);
        int tabCount = tabsContainer.getChildCount();
        for (int i = 0; i < tabCount; ++i) {
            // Every child of tabs_container must be a TabButton, or this cast throws.
            TabButton button = (TabButton) tabsContainer.getChildAt(i);
            if (i == selectedTabIndex) {
                // A disabled tab gets no clicks, so the current activity cannot relaunch itself
                // even though the listener is still attached.
                button.setEnabled(false);
            }
            button.setOnClickListener(this);
        }
    }


    // OnClickListener Methods

    @Override
    public void onClick(View v) {

        // get button
        TabButton button = (TabButton) v;
        // A tab with no activity class does nothing when clicked.
        if (button._activityClass != null) {
            
            // get activity
            Activity activity = (Activity) getContext();
            
            // start activity
            Intent intent = new Intent(activity, button._activityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
            activity.finish();
            // Zero resources suppress the exit animation of the finishing activity.
            activity.overridePendingTransition(0, 0);
        }
    }
}
