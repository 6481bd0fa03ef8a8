/*
 * Lets the user choose an egg size, and either a cooking time or a flip option, for the style in
 * EggPickerActivity.selectedEggStyle, then starts TimerActivity with the result. onCreate tags the
 * three size buttons with indexes 0 to 2, which later index the style's durationLow and
 * durationHigh arrays. It shows either the flip buttons or the duration seek bar, depending on
 * flipEnabled. onClick keeps a single size button selected, switches between the two flip buttons,
 * and on save works out the duration and finished image. For the style whose id is "boiled",
 * onProgressChanged shows a low or high overlay image while the seek bar is near either end.
 */
package com.ixriren.eggtimer.configuration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.mirerio.toolkit.NascentActivity;
import com.mirerio.toolkit.services.IFullscreenActivity;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.entities.EggStyle;
import com.ixriren.eggtimer.timer.TimerActivity;
import com.ixriren.eggtimer.widget.Button;
import com.ixriren.eggtimer.widget.ToolbarView;

public class EggPickerDetailsActivity
    extends NascentActivity
    implements IFullscreenActivity,
               View.OnClickListener,
               SeekBar.OnSeekBarChangeListener
{
    // region Constants

    protected final static int DURATION_SELECTOR_MAX = 1000;

    /**
     * Values held in _seekOverlayState. NONE means that neither overlay image is visible.
     */
    private final static int SEEK_OVERLAY_LOW = 1;

    private final static int SEEK_OVERLAY_HIGH = 2;

    private final static int SEEK_OVERLAY_NONE = 0;

    /**
     * Progress below 250 shows the low overlay and progress above 750 shows the high one. Values
     * from 250 to 750 inclusive show neither.
     */
    private final static int SEEK_OVERLAY_THRESHOLD_LOW = 250;

    private final static int SEEK_OVERLAY_THRESHOLD_HIGH = 750;

    /**
     * Text colours for the flip and no-flip pair, updated whenever their selection changes.
     */
    private final static int FLIP_COLOR_SELECTED = Color.argb(255, 162, 162, 162);

    private final static int FLIP_COLOR_UNSELECTED = Color.argb(255, 93, 93, 93);

    // endregion


    // region Fields

    // egg size buttons
    private ImageButton _mediumEggButton;
    private ImageButton _largeEggButton;
    private ImageButton _xlargeEggButton;
    private Button _flipButton;
    private Button _noFlipButton;

    // time selector
    private SeekBar _durationSelector;
    private ImageView _seekOverlayLow;
    private ImageView _seekOverlayHigh;
    /**
     * Records which overlay is showing, so that visibility is changed only when progress crosses
     * into a different band.
     */
    private int _seekOverlayState;

    // buttons
    private Button _saveButton;

    // state
    private ImageButton _selectedEggButton;

    // endregion


    // region Methods

    @Override
    public void onCreate(
        final Bundle savedInstanceState)
    {
        // initialize view
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.eggpickerdetails_view);

        // get all controls
        this._mediumEggButton = (ImageButton)findViewById(R.id.button_medium);
        this._largeEggButton = (ImageButton)findViewById(R.id.button_large);
        this._xlargeEggButton = (ImageButton)findViewById(R.id.button_xlarge);
        this._durationSelector =
            (SeekBar)findViewById(R.id.selector_duration);
        this._saveButton = (Button)findViewById(R.id.button_save);
        this._flipButton = (Button)findViewById(R.id.button_flip);
        this._noFlipButton = (Button)findViewById(R.id.button_noflip);

        // tag egg buttons with their size index
        this._mediumEggButton.setTag(
            Integer.valueOf(0));
        // The tag values 0, 1 and 2 are used as indexes into the style's duration arrays on save.
        // Those arrays must therefore be long enough for each size button the user can press.
        this._largeEggButton.setTag(
            Integer.valueOf(1));
        this._xlargeEggButton.setTag(
            Integer.valueOf(2));

        // disable save until a size is picked
        this._saveButton.setEnabled(false);

        // customize screen
        EggStyle eggStyle = EggPickerActivity.selectedEggStyle;

        // set title
        ToolbarView toolbar = (ToolbarView)this.findViewById(R.id.toolbar);
        toolbar.setTitle(eggStyle.name);

        // wire button events
        this._mediumEggButton.setOnClickListener(this);
        this._largeEggButton.setOnClickListener(this);
        this._xlargeEggButton.setOnClickListener(this);
        this._saveButton.setOnClickListener(this);
        this._flipButton.setOnClickListener(this);
        this._noFlipButton.setOnClickListener(this);

        // tweak based on flip support
        if (eggStyle.flipEnabled)
        {
            // hide time selector
            this._durationSelector.setVisibility(View.GONE);
            // Flip styles have no time choice. Their duration is the midpoint of the size's range,
            // so the seek bar and its labels are removed.
            this.findViewById(R.id.duration_high).setVisibility(View.GONE);
            this.findViewById(R.id.duration_low).setVisibility(View.GONE);

            // deselect no flip and highlight flip
            this._noFlipButton.setSelected(false);
            this._noFlipButton.setTextColor(FLIP_COLOR_UNSELECTED);
            // Flip starts out selected, so saving without touching the pair passes isFlip as true.
            this._flipButton.setSelected(true);
            this._flipButton.setTextColor(FLIP_COLOR_SELECTED);
        }
        else
        {
            // update bounds for selector
            this._durationSelector.setMax(DURATION_SELECTOR_MAX);
            // The seek bar starts at 500, halfway through the range.
            this._durationSelector.setProgress(DURATION_SELECTOR_MAX / 2);

            // tweak based on egg style
            if (eggStyle.id.equals("boiled"))
            {
                // Only the "boiled" style listens to the seek bar and looks up the overlay views.
                // For other styles the overlays are never touched.
                this._durationSelector.setOnSeekBarChangeListener(this);
                this._seekOverlayLow =
                    (ImageView)this.findViewById(R.id.seek_overlay_low);
                this._seekOverlayHigh =
                    (ImageView)this.findViewById(R.id.seek_overlay_high);
                this._seekOverlayState = SEEK_OVERLAY_NONE;
            }

            // hide flip container
            this.findViewById(R.id.flips_container).setVisibility(View.GONE);
            // Non-flip styles hide both flip buttons, and isFlip then stays false on save.
            this._flipButton.setVisibility(View.GONE);
            this._noFlipButton.setVisibility(View.GONE);
        }
    }


    // endregion


    // region OnClickListener Methods

    @Override
    public final void onClick(
        final View view)
    {
        // process event
        if ((view == this._mediumEggButton) ||
            (view == this._largeEggButton) ||
            (view == this._xlargeEggButton))
        {
            // make sure changes were made
            ImageButton eggButton = (ImageButton)view;
            // Clicking the size that is already selected does nothing, so a selection can be moved
            // to another size but never cleared.
            if (!eggButton.isSelected())
            {
                // unselect previous button
                if (this._selectedEggButton != null)
                {
                    this._selectedEggButton.setSelected(false);
                }

                // update selected button and enable save button
                eggButton.setSelected(true);
                this._selectedEggButton = eggButton;
                // Save is enabled only here, after a size has been picked, so _selectedEggButton
                // is set whenever the save branch runs.
                this._saveButton.setEnabled(true);
            }
        }
        else if (view == this._saveButton)
        {
            // compute duration and get selected image
            int eggSize = ((Integer)this._selectedEggButton.getTag()).intValue();
            EggStyle eggStyle = EggPickerActivity.selectedEggStyle;
            int durationLow = eggStyle.durationLow[eggSize];
            int durationHigh = eggStyle.durationHigh[eggSize];
            int duration = 0;
            int finishedImageIndex = 0;
            boolean isFlip = false;

            if (eggStyle.flipEnabled)
            {
                // Midpoint in integer arithmetic. For example, low 300 and high 500 give 300 + 200
                // / 2 = 400, while low 300 and high 501 also give 400, because the division
                // truncates.
                duration = durationLow +
                    (durationHigh - durationLow) / 2;
                // Flip styles always use the first finished image.
                finishedImageIndex = 0;
                isFlip = this._flipButton.isSelected();
            }
            else
            {
                int selectedDuration = this._durationSelector.getProgress();
                // Linear position in the size's range. For example, low 300, high 500 and progress
                // 250 give 300 + 200 * 250 / 1000 = 350. The multiplication happens before the
                // integer division.
                duration = durationLow +
                    (durationHigh - durationLow) * selectedDuration /
                        DURATION_SELECTOR_MAX;
                float scale =
                    (eggStyle.finishedImages.length - 1) * selectedDuration
                        / (float)DURATION_SELECTOR_MAX;
                // The same progress chooses the image. With three images and progress 250, 2 * 250
                // / 1000.0 = 0.5, which Math.round turns into index 1.
                finishedImageIndex = Math.round(scale);
            }
            String finishedImage = eggStyle.finishedImages[finishedImageIndex];

            // show egg timer
            TimerActivity.setConfiguration(
                TimerActivity.TimerConfiguration.create(eggStyle,
                                          duration,
                                          finishedImage,
                                          isFlip));
            Intent intent = new Intent(this, TimerActivity.class);
            this.startActivity(intent);
            // Finishing here means going back from the timer returns to the picker, not to this
            // screen.
            this.finish();
        }
        else if (view == this._flipButton)
        {
            // Selecting one button of the flip pair always deselects the other and swaps their
            // text colours.
            this._noFlipButton.setSelected(false);
            this._noFlipButton.setTextColor(FLIP_COLOR_UNSELECTED);
            this._flipButton.setSelected(true);
            this._flipButton.setTextColor(FLIP_COLOR_SELECTED);
        }
        else if (view == this._noFlipButton)
        {
            this._flipButton.setSelected(false);
            this._flipButton.setTextColor(FLIP_COLOR_UNSELECTED);
            this._noFlipButton.setSelected(true);
            this._noFlipButton.setTextColor(FLIP_COLOR_SELECTED);
        }
    }


    // endregion


    // region OnSeekBarChangeListener Methods

    @Override
    public void onProgressChanged(
        final SeekBar seekBar,
        final int progress,
        final boolean fromUser)
    {
        // check for low overlay
        if (progress < SEEK_OVERLAY_THRESHOLD_LOW)
        {
            // Coming from the middle band, only the low overlay needs showing.
            if (this._seekOverlayState == SEEK_OVERLAY_NONE)
            {
                this._seekOverlayState = SEEK_OVERLAY_LOW;
                this._seekOverlayLow.setVisibility(View.VISIBLE);
            }
            else
            {
                if (this._seekOverlayState == SEEK_OVERLAY_HIGH)
                {
                    // Jumping straight from the high band to the low band hides the high overlay
                    // before showing the low one.
                    this._seekOverlayState = SEEK_OVERLAY_LOW;
                    this._seekOverlayHigh.setVisibility(View.GONE);
                    this._seekOverlayLow.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            // check for high overlay
            if (progress > SEEK_OVERLAY_THRESHOLD_HIGH)
            {
                if (this._seekOverlayState == SEEK_OVERLAY_NONE)
                {
                    this._seekOverlayState = SEEK_OVERLAY_HIGH;
                    this._seekOverlayHigh.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Jumping straight from the low band to the high band swaps the two overlays.
                    if (this._seekOverlayState == SEEK_OVERLAY_LOW)
                    {
                        this._seekOverlayState = SEEK_OVERLAY_HIGH;
                        this._seekOverlayLow.setVisibility(View.GONE);
                        this._seekOverlayHigh.setVisibility(View.VISIBLE);
                    }
                }
            }
            // clear any visible overlay
            else
            {
                // In the middle band, whichever overlay is showing is hidden and the state goes
                // back to NONE.
                if (this._seekOverlayState == SEEK_OVERLAY_LOW)
                {
                    this._seekOverlayState = SEEK_OVERLAY_NONE;
                    this._seekOverlayLow.setVisibility(View.GONE);
                }
                else
                {
                    if (this._seekOverlayState == SEEK_OVERLAY_HIGH)
                    {
                        this._seekOverlayState = SEEK_OVERLAY_NONE;
                        this._seekOverlayHigh.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Required by the seek bar listener interface. Overlays react only to progress changes.
     */
    @Override
    public void onStartTrackingTouch(
        final SeekBar seekBar)
    {
        // do nothing
    }


    @Override
    public void onStopTrackingTouch(
        final SeekBar seekBar)
    {
        // do nothing
    }

    // endregion
}
