package com.ixriren.eggtimer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixriren.eggtimer.R;

/**
 * The <code>RecipeDetailsToolbarView</code> class defines an egg timer tool bar containing the tabs
 * for viewing the details of a specific recipe.
 */
public class RecipeDetailsToolbarView extends FrameLayout implements View.OnClickListener {

    // Public Constants

    /**
     * The identifier for the ingredients tab button.
     */
    public static final int INGREDIENTS_TAB = 0;

    /**
     * The identifier for the method tab button.
     */
    public static final int METHOD_TAB = 1;

    /**
     * The identifier for the nutrients tab button.
     */
    public static final int NUTRIENTS_TAB = 2;


    // Private Member Variables

    private final Button _ingredientsButton;
    private final Button _methodButton;
    private final Button _nutrientsButton;
    /**
     * Always one of the three tab constants. It starts at 0 (INGREDIENTS_TAB) before the
     * constructor calls setSelectedTabId.
     */
    private int _selectedTabId;
    private OnTabSelectedListener _onTabSelectedListener;


    // Inner Classes

    /**
     * The <code>OnTabSelectedListener</code> interface defines a mechanism for responding to a tab
     * being selected by a user.
     */
    public interface OnTabSelectedListener {

        /**
         * Callback used to indicate that a tab has been selected.
         *
         * @param tabId The identifier for the selected tab.
         */
        void onTabSelected(int tabId);
    }


    // Constructors

    /**
     * Creates a <code>RecipeDetailsToolbarView</code> from a set of view attributes.
     *
     * @param context The context within which the tool bar is created.
     * @param attrs The attributes used to configure the tool bar.
     */
    public RecipeDetailsToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // inflate tab bar
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_recipe_details_toolbar, this);

        // process XML attributes
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TabsView);
        // Falls back to the ingredients tab when the attribute is absent. The value must be 0, 1
        // or 2, because setSelectedTabId throws for anything else.
        int selectedTabId = attributes.getInteger(R.styleable.TabsView_selectedIndex, INGREDIENTS_TAB);
        attributes.recycle();

        // initialize member variables
        _ingredientsButton = (Button) findViewById(R.id.ingredients_tab);
        _methodButton = (Button) findViewById(R.id.method_tab);
        _nutrientsButton = (Button) findViewById(R.id.nutrients_tab);

        // configure tab buttons
        _ingredientsButton.setOnClickListener(this);
        _methodButton.setOnClickListener(this);
        _nutrientsButton.setOnClickListener(this);

        // disable the selected tab
        setSelectedTabId(selectedTabId);
    }


    // Public Member Methods

    /**
     * Registers an <code>OnTabSelectedListener</code> to receive events when a tab is selected by a
     * user, replacing any previously registered listener.
     *
     * @param listener The <code>OnTabSelectedListener</code> that will receive events.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {

        // register listener
        _onTabSelectedListener = listener;
    }

    /**
     * Gets the <code>OnTabSelectedListener</code> registered to receive events when a tab is
     * selected by a user.
     *
     * @return The registered listener, or <code>null</code> if there is none.
     */
    public OnTabSelectedListener getOnTabSelectedListener() {
        return _onTabSelectedListener;
    }

    /**
     * Sets the identifier for the selected tab button.
     *
     * @param tabId The identifier for the selected tab button.
     */
    public void setSelectedTabId(int tabId) {

        // reactivate the previously selected button
        Button tabButton = this.getTabButton(_selectedTabId);
        // On the first call from the constructor this re-enables the ingredients tab, because that
        // is the field's initial value. If the ingredients tab is also the new tab, the next block
        // disables it again.
        tabButton.setEnabled(true);
        // Enabled tabs use light grey text with a black shadow. The selected tab below reverses
        // this with dark grey text and a white shadow.
        tabButton.setTextColor(Color.argb(255, 198, 198, 198));
        tabButton.setShadowLayer(1.0f, 0.0f, 1.0f, Color.argb(255, 0, 0, 0));

        // disable the newly selected button
        _selectedTabId = tabId;
        tabButton = this.getTabButton(_selectedTabId);
        // The selected tab is disabled, so it cannot fire onClick again until another tab is
        // chosen.
        tabButton.setEnabled(false);
        tabButton.setTextColor(Color.argb(255, 64, 64, 64));
        tabButton.setShadowLayer(1.0f, 0.0f, 1.0f, Color.argb(255, 255, 255, 255));
    }

    /**
     * Gets the identifier for the selected tab button.
     *
     * @return The identifier for the selected tab button.
     */
    public int getSelectedTabId() {
        return _selectedTabId;
    }


    // Private Member Methods

    private final Button getTabButton(int tabId) {
        Button button;
        switch (tabId) {
        case INGREDIENTS_TAB:
            button = _ingredientsButton;
            break;
        case METHOD_TAB:
            button = _methodButton;
            break;
        case NUTRIENTS_TAB:
            button = _nutrientsButton;
            break;
        default:
            // Reached for any id other than the three tab constants, so callers must pass only
            // those.
            throw new UnsupportedOperationException();
        }
        return button;
    }


    // OnClickListener Methods

    @Override
    public void onClick(View v) {

        // check button and update tab
        int tabId;
        // Buttons are matched by identity. Only the three tab buttons register this view as their
        // click listener.
        if (v == _ingredientsButton) {
            tabId = INGREDIENTS_TAB;
        } else if (v == _methodButton) {
            tabId = METHOD_TAB;
        } else if (v == _nutrientsButton) {
            tabId = NUTRIENTS_TAB;
        } else {
            throw new UnsupportedOperationException();
        }
        // Selection is updated before the listener runs, so the listener already sees
        // getSelectedTabId equal to tabId.
        this.setSelectedTabId(tabId);

        // notify listener
        if (_onTabSelectedListener != null) {
            _onTabSelectedListener.onTabSelected(tabId);
        }
    }
}
