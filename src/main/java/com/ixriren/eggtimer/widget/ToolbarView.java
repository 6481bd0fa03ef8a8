package com.ixriren.eggtimer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.timer.TimerActivity;

/**
 * The ToolbarView defines an egg timer tool bar containing a title, a back button and a button
 * that opens the timer activity.
 */
public class ToolbarView extends FrameLayout implements View.OnClickListener {

    // Private Member Variables

    private final Button _backButton;
    private final TextView _titleView;
    private final ImageButton _hourglassButton;


    // Constructors

    /**
     * Creates a new tool bar view.
     */
    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // inflate title bar
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_toolbar, this);

        // process XML attributes
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ToolbarView);
        CharSequence title = attributes.getString(R.styleable.ToolbarView_title);
        // The back button shows by default unless the layout sets backEnabled to false.
        boolean backEnabled = attributes.getBoolean(R.styleable.ToolbarView_backEnabled, true);
        attributes.recycle();

        // initialize member variables
        _backButton = (Button) findViewById(R.id.back);
        _hourglassButton = (ImageButton) findViewById(R.id.hourglass);
        // TextView here is this package's font-aware class, not android.widget.TextView.
        _titleView = (TextView) findViewById(R.id.title);

        // configure views
        this.setTitle(title);
        this.setBackEnabled(backEnabled);

        // connect handlers
        _hourglassButton.setOnClickListener(this);
    }


    // Public Member Methods

    /**
     * Determines whether the back button is enabled. If the back button is not enabled it will be
     * hidden.
     * 
     * @return Whether the back button is enabled.
     */
    public boolean isBackEnabled() {
        // Only INVISIBLE counts as disabled, matching what setBackEnabled sets.
        return (_backButton.getVisibility() != INVISIBLE);
    }

    /**
     * Sets whether the back button is enabled. If the back button is not enabled it will be hidden.
     * 
     * @param backEnabled Whether the back button should be enabled.
     */
    public void setBackEnabled(boolean backEnabled) {
        // Disabling removes the listener as well as hiding the button. INVISIBLE, unlike GONE,
        // keeps the button's space in the layout.
        if (backEnabled) {
            _backButton.setOnClickListener(this);
            _backButton.setVisibility(VISIBLE);
        } else {
            _backButton.setOnClickListener(null);
            _backButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Gets the title shown by the tool bar.
     * 
     * @return The title.
     */
    public CharSequence getTitle() {
        return _titleView.getText();
    }

    /**
     * Sets the title shown by the tool bar.
     * 
     * @param title The title.
     */
    public void setTitle(CharSequence title) {
        _titleView.setText(title);
    }


    // OnClickListener Methods

    @Override
    public void onClick(View v) {
        // The view's context must be the hosting Activity, or this cast throws.
        Activity activity = (Activity) getContext();
        if (v == _backButton) {
            // Back only finishes the activity, returning to whatever lies beneath it in the task.
            activity.finish();
        } else if (v == _hourglassButton) {
            // The timer opens on top without finishing this activity, so back from the timer
            // returns here. The flag skips the opening animation.
            Intent intent = new Intent(activity, TimerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
        }
    }
}
