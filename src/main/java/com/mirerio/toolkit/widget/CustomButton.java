package com.mirerio.toolkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This view defines a control that behaves like a button, that is used to
 * simplify the process of performing rich visual design of the button without
 * having to workaround Android styling bugs.
 */
public class CustomButton extends FrameLayout {

    //region Constants

    /** The tag to look for the text view in the loaded layout. */
    public static final String TAG_TEXT = "text";

    /** The tag to look for the subtext view in the loaded layout. */
    public static final String TAG_SUBTEXT = "subtext";

    /** The tag to look for the background view in the loaded layout. */
    public static final String TAG_BACKGROUND = "background";

    //endregion


    //region Fields

    /** The text view. */
    protected final TextView _textView;

    /** The subtext view. */
    protected final TextView _subtextView;

    /** The background view. */
    protected final ImageView _backgroundView;

    /** The default click listener. */
    private OnClickListener _clickListener;

    //endregion


    //region Constructors

    /**
     * Initializes the "custom button" control and loads the default template.
     *
     * @param context
     *      The context in which the views are being created.
     * @param layoutId
     *      The resource id of the default layout id.
     */
    public CustomButton(
            final Context context,
            final int layoutId) {
        // Without XML attributes; the layout is still inflated from layoutId.
        this(context, null, layoutId);
    }

    /**
     * Initializes the "custom button" control and loads the default template.
     *
     * @param context
     *      The context in which the views are being created.
     * @param attributes
     *      The set of attributes passed from XML.
     * @param layoutId
     *      The resource id of the default layout id.
     */
    public CustomButton(
            final Context context,
            final AttributeSet attributes,
            final int layoutId) {

        // call base constructor
        super(context, attributes);

        // inflate the layout
        final LayoutInflater inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this FrameLayout makes the inflated views its children, so findViewWithTag
        // can find them below.
        inflater.inflate(layoutId, this);

        // resolve view references
        _backgroundView = (ImageView)findViewWithTag(TAG_BACKGROUND);
        // The layout must contain an ImageView tagged "background". If none is found the next call
        // throws NullPointerException, and a view of another type throws ClassCastException.
        _backgroundView.setFocusable(true);
        // A TextView tagged "text" is required, because getText and setText use it without null
        // checks.
        _textView = (TextView)findViewWithTag(TAG_TEXT);
        // The subtext view is optional. When it is null, getSubtext returns null and setSubtext
        // does nothing.
        _subtextView = (TextView)findViewWithTag(TAG_SUBTEXT);

        // Must run after _backgroundView is resolved, since it registers the click handler on it.
        wireEvents();
    }

    //endregion


    //region Properties

    /**
     * Gets the current text for the custom button.
     *
     * @return
     *      The current text for the custom button.
     */
    public CharSequence getText() {
        return _textView.getText();
    }

    /**
     * Sets the current text for the custom button.
     *
     * @param value
     *      The text for the custom button.
     */
    public void setText(final CharSequence value) {
        _textView.setText(value);
        // Null or empty text hides the view, so it takes no layout space.
        _textView.setVisibility(
                value == null || value.length() == 0
                        ? GONE
                        : VISIBLE);
    }

    /**
     * Gets the current subtext for the custom button.
     *
     * @return
     *      The current subtext for the custom button, or <c>null</c> if
     *      unsupported by this button variant.
     */
    public CharSequence getSubtext() {
        return _subtextView == null
                ? null
                : _subtextView.getText();
    }

    /**
     * Sets the current subtext for the custom button.
     *
     * @param value
     *      The subtext for the custom button.
     */
    public void setSubtext(final CharSequence value) {

        // only apply subtext, when supported
        if (_subtextView != null) {
            _subtextView.setText(value);
            _subtextView.setVisibility(
                    value == null || value.length() == 0
                            ? GONE
                            : VISIBLE);
        }
    }

    /**
     * Gets the default click listener.
     *
     * @return
     *      The default click listener.
     */
    public OnClickListener getOnClickListener() {
        return _clickListener;
    }

    /**
     * Sets the default click listener.
     *
     * @param value
     *      The default click listener.
     */
    @Override
    public void setOnClickListener(final OnClickListener value) {
        // Only stores the listener and does not call super. Clicks reach it through the background
        // view's handler, never through this frame's own listener.
        _clickListener = value;
    }

    //endregion


    //region Methods

    /** Wires up the appropriate events for the view. */
    private void wireEvents() {

        // wire clicks on the background to a listener that routes clicks back
        // out to the default click listener
        _backgroundView.setClickable(true);
        // The listener field is read at click time, so a later setOnClickListener, including null,
        // takes effect without rewiring.
        _backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_clickListener != null) {
                    // Passes this button, not the background view, as the clicked view.
                    _clickListener.onClick(CustomButton.this);
                }
            }
        });

        // keep the button focusable, but not in touch mode
        setFocusable(true);
        // Stays reachable by keyboard and d-pad. Because a touch does not move focus here first, a
        // single tap clicks.
        setFocusableInTouchMode(false);
    }

    //endregion
}
