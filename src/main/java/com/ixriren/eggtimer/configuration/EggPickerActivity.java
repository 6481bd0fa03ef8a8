/*
 * Shows the configured egg styles as pages of a scrolling panorama, with one indicator dot per
 * style, and opens either the timer or a details screen for the chosen style. onCreate reads the
 * styles from ConfigurationManager, builds one dot and one page offset per style, and wires the
 * arrow and select buttons to the panorama. The panorama reports each move through onPageChanging,
 * which locks the buttons and clears the old dot, and then onPageChanged, which records the new
 * index and calls updateControls to unlock them. A selection is stored in the static
 * selectedEggStyle, which EggPickerDetailsActivity reads when it is created.
 */
package com.ixriren.eggtimer.configuration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirerio.toolkit.NascentActivity;
import com.mirerio.toolkit.services.IFullscreenActivity;
import com.mirerio.toolkit.widget.IPanoramaListener;
import com.mirerio.toolkit.widget.PanoramaView;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.entities.EggStyle;
import com.ixriren.eggtimer.managers.ConfigurationManager;
import com.ixriren.eggtimer.timer.TimerActivity;
import com.ixriren.eggtimer.widget.Button;

import java.util.Arrays;

public class EggPickerActivity
    extends NascentActivity
    implements IFullscreenActivity,
               IPanoramaListener
{
    // region Fields

    // panoramic view
    private PanoramaView _eggPanorama;

    // common views
    private View _banner;
    private ImageButton _leftButton;
    private ImageButton _rightButton;
    private Button _selectButton;
    private ImageView[] _eggStylePagers;

    // egg styles
    private EggStyle[] _eggStyles;
    private int _eggStyleCount;
    /**
     * Index of the page being shown. It indexes both _eggStyles and _eggStylePagers, and
     * onPageChanged keeps it in step with the panorama.
     */
    private int _eggStyleIndex;

    // selected egg
    protected static EggStyle selectedEggStyle;

    // endregion


    // region Lifecycle Handlers

    @Override
    public void onCreate(
        final Bundle savedInstanceState)
    {
        // initialize view
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.eggpicker_view);

        // get common controls
        this._eggPanorama =
            (PanoramaView)this.findViewById(R.id.egg_panorama);
        this._banner = this.findViewById(R.id.banner);
        this._leftButton = (ImageButton)this.findViewById(R.id.button_left);
        this._rightButton = (ImageButton)this.findViewById(R.id.button_right);
        this._selectButton = (Button)this.findViewById(R.id.button_select);

        // configure panorama
        this._eggPanorama.setImage("images/egg_panorama.jpg");
        this._eggPanorama.setPagingThreshold(0.5f);
        // Registers the button listeners and sets this activity as the panorama listener before
        // any page is set.
        this.wireEvents();

        // get egg styles
        ConfigurationManager configManager =
            ConfigurationManager.getInstance();
        this._eggStyles = configManager.getEggStyles();
        this._eggStyleCount = this._eggStyles.length;
        // The screen always opens on the first style.
        this._eggStyleIndex = 0;

        // create egg style page options
        ViewGroup pagerPane =
            (ViewGroup)this.findViewById(R.id.pane_pager);
        this._eggStylePagers = new ImageView[this._eggStyleCount];
        int[] pageOffsets = new int[this._eggStyleCount];

        for (int i = 0; i < this._eggStyleCount; i++)
        {
            ImageView pager = new ImageView(this);
            pager.setImageResource(R.drawable.dot);
            // Level 0 marks a dot as not current; updateControls raises the current dot to level
            // 1.
            pager.setImageLevel(0);
            this._eggStylePagers[i] = pager;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels and put 10 pixels between neighbouring dots.
            layoutParams.setMargins(5, 0, 5, 0);

            pagerPane.addView(pager, layoutParams);
            // Offsets are collected in style order, so panorama page i stands for _eggStyles[i]
            // and dot i.
            pageOffsets[i] = this._eggStyles[i].offset;
        }

        this._eggPanorama.setPageOffsets(pageOffsets);

        // show buttons
        ViewGroup buttonPane = (ViewGroup)this.findViewById(R.id.pane_buttons);
        buttonPane.startAnimation(
            AnimationUtils.loadAnimation(this, R.anim.fade_in_slow));

        // update screen
        EggStyle eggStyle = this._eggStyles[this._eggStyleIndex];
        // Marks dot 0 as current and enables the buttons before the panorama is positioned and
        // initialized.
        this.updateControls(eggStyle);
        this.moveToEggStyle(eggStyle);
        this._eggPanorama.initialize();
    }


    @Override
    public void onDestroy()
    {
        // release panorama and call default implementation
        this._eggPanorama.destroy();
        super.onDestroy();
    }

    // endregion


    // region Event Handlers

    @Override
    public void onPageChanging(
        final PanoramaView panorama,
        final int pageIndex)
    {
        // unselect current page option
        if (this._eggStyleIndex >= 0)
        {
            // Clears the dot of the page being left. The new dot is set in updateControls once
            // onPageChanged reports the new index.
            this._eggStylePagers[this._eggStyleIndex].setImageLevel(0);
        }

        // hide banner
        if (this._eggStyleIndex == 0)
        {
            // The banner belongs only to the first page, so it fades out when a move starts from
            // page 0.
            this._banner.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.fade_out));
            this._banner.setVisibility(View.INVISIBLE);
        }

        // disable controls
        this._leftButton.setClickable(false);
        this._rightButton.setClickable(false);
        this._selectButton.setClickable(false);
    }


    @Override
    public void onPageChanged(
        final PanoramaView panorama,
        final int pageIndex)
    {
        // update current page index
        this._eggStyleIndex = pageIndex;

        // update controls for current egg style
        EggStyle eggStyle = this._eggStyles[this._eggStyleIndex];

        // show banner
        if (this._eggStyleIndex == 0)
        {
            // The banner fades back in only when a move lands on page 0.
            this._banner.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.fade_in));
            this._banner.setVisibility(View.VISIBLE);
        }

        this.updateControls(eggStyle);
    }

    // endregion


    // region Helpers

    /**
     * Wires-up the events for this activity.
     */
    private void wireEvents()
    {
        this._leftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(
                View view)
            {
                // scroll to the left
                _eggPanorama.pageLeft();
            }
        });

        this._rightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(
                View view)
            {
                // scroll to the right
                _eggPanorama.pageRight();
            }
        });

        this._selectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(
                View view)
            {
                // select egg style
                selectEggStyle();
            }
        });

        // Page change events from the panorama arrive in onPageChanging and onPageChanged.
        this._eggPanorama.setPanoramaListener(this);
    }


    /**
     * Updates the controls to match the look and feel of the specified
     * egg style.
     *
     * @param eggStyle
     */
    private final void updateControls(
        final EggStyle eggStyle)
    {
        // update select button
        this._selectButton.setText(eggStyle.name);
        // A style marked as not enabled still shows its name, but its select button is disabled.
        this._selectButton.setEnabled(eggStyle.enabled);

        // select current page option
        this._eggStylePagers[this._eggStyleIndex].setImageLevel(1);

        // re-enable controls
        this._leftButton.setClickable(true);
        this._rightButton.setClickable(true);
        this._selectButton.setClickable(true);
    }


    /**
     * Moves to the specified egg style.
     *
     * @param eggStyle
     */
    private final void moveToEggStyle(
        final EggStyle eggStyle)
    {
        // Looks the style up by equality in the style array to find its page index.
        this._eggPanorama.setPageIndex(Arrays.asList(this._eggStyles).indexOf(eggStyle));
    }


    /**
     * Navigates to the egg style.
     */
    private final void selectEggStyle()
    {
        // get selected egg style
        selectedEggStyle = this._eggStyles[this._eggStyleIndex];

        // determine which activity to display
        if (selectedEggStyle.durationHigh.length == 1 &&
            selectedEggStyle.durationLow.length == 1 &&
            selectedEggStyle.durationHigh[0] == selectedEggStyle.durationLow[0])
        {
            // get duration
            int duration = selectedEggStyle.durationHigh[0];

            // get finished image
            float scale =
                (selectedEggStyle.finishedImages.length - 1) * duration
                    / (float)EggPickerDetailsActivity.DURATION_SELECTOR_MAX;
            // The duration is scaled against the 0 to DURATION_SELECTOR_MAX range to choose a
            // finished image. For example, with five images and a duration of 500, (4 * 500) /
            // 1000.0 = 2.0, which rounds to index 2. The product is computed in integer arithmetic
            // before the float division.
            int finishedImageIndex = Math.round(scale);
            String finishedImage =
                selectedEggStyle.finishedImages[finishedImageIndex];

            // show egg timer
            TimerActivity.setConfiguration(
                TimerActivity.TimerConfiguration.create(selectedEggStyle,
                                          duration,
                                          finishedImage,
                                          false));
            // Reached only when the style has exactly one low and one high duration and the two
            // are equal, so there is nothing to configure. The timer starts at once, with flip set
            // to false.
            Intent intent = new Intent(this, TimerActivity.class);
            this.startActivity(intent);
        }
        else
        {
            // show configuration details
            Intent intent = new Intent(this, EggPickerDetailsActivity.class);
            // Any other style goes to the details screen, which reads the selectedEggStyle set
            // above.
            this.startActivity(intent);
        }
    }

    // endregion
}
