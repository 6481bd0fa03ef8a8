/*
 * Shows a bar with three recipe browsing tabs (by meal, by style, search) and an hourglass button.
 * The constructor inflates the bar's layout into this view, reads which tab is selected, and
 * registers this view as the click listener of all four buttons. The selected tab is disabled and
 * drawn in the selected style. On a click, the hourglass opens the timer on top of the current
 * screen, and a tab replaces the current screen with its recipe activity. The view's context must
 * be an Activity, because clicks cast it to one.
 */
package com.ixriren.eggtimer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.recipes.RecipesByMealActivity;
import com.ixriren.eggtimer.recipes.RecipesByStyleActivity;
import com.ixriren.eggtimer.recipes.RecipesSearchActivity;
import com.ixriren.eggtimer.timer.TimerActivity;

/**
 * The RecipeSearchToolbarView defines an egg timer tool bar containing the recipe browsing tabs
 * and a button that opens the timer activity.
 */
public class RecipeSearchToolbarView extends FrameLayout implements View.OnClickListener {

    // Private Member Variables

    private final Button _byMealButton;
    private final Button _byStyleButton;
    private final Button _searchButton;
    private final ImageButton _hourglassButton;


    // Constructors

    /**
     * Creates a new recipe search tool bar view.
     */
    public RecipeSearchToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // inflate tab bar
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_recipe_search_toolbar, this);

        // process XML attributes
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TabsView);
        // The default of 0 selects the by-meal tab when the layout gives no index.
        int selectedTabIndex = attributes.getInteger(R.styleable.TabsView_selectedIndex, 0);
        attributes.recycle();

        // initialize member variables
        _byMealButton = (Button) findViewById(R.id.bymeal);
        _byStyleButton = (Button) findViewById(R.id.bystyle);
        _searchButton = (Button) findViewById(R.id.search);
        _hourglassButton = (ImageButton) findViewById(R.id.hourglass);

        // configure tab buttons
        _byMealButton.setOnClickListener(this);
        _byStyleButton.setOnClickListener(this);
        _searchButton.setOnClickListener(this);
        _hourglassButton.setOnClickListener(this);

        // disable the selected tab
        switch (selectedTabIndex) {
        // Dark grey text with a white shadow marks the selected tab.
        case 0:
            _byMealButton.setEnabled(false);
            _byMealButton.setTextColor(Color.argb(255, 64, 64, 64));
            _byMealButton.setShadowLayer(1.0f, 0.0f, 1.0f, Color.argb(255, 255, 255, 255));
            break;
        case 1:
            _byStyleButton.setEnabled(false);
            _byStyleButton.setTextColor(Color.argb(255, 64, 64, 64));
            _byStyleButton.setShadowLayer(1.0f, 0.0f, 1.0f, Color.argb(255, 255, 255, 255));
            break;
        case 2:
            _searchButton.setEnabled(false);
            _searchButton.setTextColor(Color.argb(255, 64, 64, 64));
            _searchButton.setShadowLayer(1.0f, 0.0f, 1.0f, Color.argb(255, 255, 255, 255));
            break;
        default:
            break;
        }
    }


    // OnClickListener Methods

    @Override
    public void onClick(View v) {

        // check button and update tab
        Activity activity = (Activity) getContext();
        // The current activity is not finished here, so pressing back from the timer returns to
        // this screen.
        if (v == _hourglassButton) {
            Intent intent = new Intent(activity, TimerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
        } else {
            Class<? extends Activity> activityClass;
            if (v == _byMealButton) {
                activityClass = RecipesByMealActivity.class;
            } else if (v == _byStyleButton) {
                activityClass = RecipesByStyleActivity.class;
            } else if (v == _searchButton) {
                activityClass = RecipesSearchActivity.class;
            } else {
                throw new UnsupportedOperationException();
            }
            Intent intent = new Intent(activity, activityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
            // Finishing means the recipe tabs replace each other instead of piling up on the back
            // stack.
            activity.finish();
            // Passing zero for both animations removes the closing transition. The intent flag
            // above removes the opening one.
            activity.overridePendingTransition(0, 0);
        }
    }
}
