package com.ixriren.eggtimer;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirerio.toolkit.NascentActivity;
import com.mirerio.toolkit.services.IFullscreenActivity;
import com.ixriren.eggtimer.configuration.EggPickerActivity;
import com.ixriren.eggtimer.managers.ConfigurationManager;
import com.ixriren.eggtimer.managers.IConfigurationManagerListener;
import com.ixriren.eggtimer.managers.IRecipeManagerListener;
import com.ixriren.eggtimer.managers.RecipeManager;

/**
 * The splash screen.  Shows a branding image and progress messaging for both
 * configuration and recipe content loading.  The splash screen will load
 * configuration and recipe data, display status updates to the screen, and
 * then launch the picker activity once loading complete and a minimum
 * splash delay has elapsed.
 */
public class SplashActivity
    extends NascentActivity
    implements IFullscreenActivity,
               IConfigurationManagerListener,
               IRecipeManagerListener
{
    /**
     * Indicates whether the app is currently in the process of updating
     * configuration.
     */
    private static boolean _updateInProgress;


    /**
     * The progress message text view.
     */
    private TextView _progressMessage;

    /**
     * The progress container.
     */
    private LinearLayout _progressContainer;


    /**
     * Indicates whether loading is complete.
     */
    private boolean _ready;

    /**
     * Indicates whether the minimum splash screen display time has expired.
     */
    private boolean _timeoutExpired;

    /**
     * The splash delay timer, when this instance started loading.
     */
    private CountDownTimer _splashTimer;


    /**
     * Only the first instance to find the static update flag clear starts loading and the splash
     * timer. Its non-null _splashTimer marks it as the owner of that work.
     */
    @Override
    public void onCreate(
        final Bundle savedInstanceState)
    {
        // initialize view
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.splash_view);

        // get common control references
        this._progressContainer =
            (LinearLayout)this.findViewById(R.id.progress_container);
        this._progressMessage =
            (TextView)this.findViewById(R.id.progress_message);

        // if first launch and not already updating, carry on..
        if (!_updateInProgress)
        {
            // flag that update is in progress
            _updateInProgress = true;

            // kick start content update; listen for timeout, configuration
            // update and recipe update events
            long splashDelay =
                this.getResources().getInteger(R.integer.app_splashDelay);

            // start splash delay timer
            this._splashTimer = new CountDownTimer(splashDelay, splashDelay)
            {
                // The interval equals the whole delay, so only onFinish carries meaning here.
                @Override
                public void onTick(
                    final long millisUntilFinished)
                {
                    // do nothing
                }


                @Override
                public void onFinish()
                {
                    // flag that splash delay has expired and launch
                    // main activity if loading is complete
                    _timeoutExpired = true;
                    // Loading and the delay can finish in either order. Whichever finishes second
                    // passes the check in onLoadingComplete and launches the picker.
                    onLoadingComplete();
                }
            }.start();

            // update progress message and make progress container visible
            this._progressMessage.setText(R.string.splash_configuration);
            this._progressContainer.setVisibility(View.VISIBLE);

            // initialize configuration
            Log.d("SplashActivity", "Initializing configuration...");
            ConfigurationManager configurationManager =
                ConfigurationManager.getInstance();
            // Registered before initialize() so an event raised from within that call still
            // reaches this screen.
            configurationManager.addListener(this);
            configurationManager.initialize();
        }
    }


    @Override
    protected void onDestroy()
    {
        // if this instance started loading, release the managers and the
        // timer so that a recreated splash screen starts loading again
        if (this._splashTimer != null)
        {
            // Cancelling keeps onFinish from launching the picker from a destroyed activity.
            // Removing both listeners stops the managers calling back into it.
            this._splashTimer.cancel();
            ConfigurationManager.getInstance().removeListener(this);
            RecipeManager.getInstance().removeListener(this);
            _updateInProgress = false;
        }
        super.onDestroy();
    }


    /**
     * Launches the picker activity if loading is complete and the minimum
     * splash screen display time has elapsed.
     */
    private void onLoadingComplete()
    {
        // check if we are ready
        if (this._ready && this._timeoutExpired)
        {
            // show egg picker activity
            Intent intent = new Intent(this, EggPickerActivity.class);
            // No animation, so the picker replaces the splash without a transition.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.startActivity(intent);

            // reset update lock and finish activity
            _updateInProgress = false;
            // The lock is cleared before finishing so a later splash screen can start loading
            // again.
            this.finish();
        }
    }


    // region Event Handling

    @Override
    public void configurationInitializeComplete()
    {
        // update progress message
        this._progressMessage.setText(R.string.splash_update_configuration);

        // update configuration
        Log.d("SplashActivity", "Updating configuration...");
        ConfigurationManager configurationManager =
            ConfigurationManager.getInstance();
        // The result arrives in configurationUpdateComplete or configurationUpdateFailed.
        configurationManager.update();
    }


    /**
     * A failed configuration update does not stop startup. Recipes load exactly as after a
     * successful update.
     */
    @Override
    public void configurationUpdateFailed(
        final Exception exception)
    {
        // get configuration manager
        ConfigurationManager configurationManager =
            ConfigurationManager.getInstance();
        // Configuration events are not needed once the recipe stage starts, so this screen stops
        // listening first.
        configurationManager.removeListener(this);

        // update progress message
        this._progressMessage.setText(R.string.splash_recipes);

        // initialize recipes
        Log.d("SplashActivity", "Initialize recipes...");
        RecipeManager recipeManager = RecipeManager.getInstance();
        recipeManager.addListener(this);
        recipeManager.initialize();
    }


    @Override
    public void configurationUpdateComplete()
    {
        // get configuration manager
        ConfigurationManager configurationManager =
            ConfigurationManager.getInstance();
        configurationManager.removeListener(this);

        // update progress message
        this._progressMessage.setText(R.string.splash_recipes);

        // initialize recipes
        Log.d("SplashActivity", "Initialize recipes...");
        RecipeManager recipeManager = RecipeManager.getInstance();
        recipeManager.addListener(this);
        recipeManager.initialize();
    }


    @Override
    public void recipeInitializeComplete()
    {
        // update progress message
        this._progressMessage.setText(R.string.splash_update_recipes);

        // update recipes
        Log.d("SplashActivity", "Updating recipes...");
        RecipeManager recipeManager = RecipeManager.getInstance();
        // The result arrives in recipeUpdateComplete or recipeUpdateFailed.
        recipeManager.update();
    }


    /**
     * A failed recipe update still counts as ready, so the picker opens once the delay has also
     * passed.
     */
    @Override
    public void recipeUpdateFailed(
        final Exception exception)
    {
        // remove recipe listener
        RecipeManager recipeManager = RecipeManager.getInstance();
        recipeManager.removeListener(this);

        // hide progress container
        this._progressContainer.setVisibility(View.INVISIBLE);

        // flag as ready and check for completion
        this._ready = true;
        this.onLoadingComplete();
    }


    @Override
    public void recipeUpdateComplete()
    {
        // remove recipe listener
        RecipeManager recipeManager = RecipeManager.getInstance();
        recipeManager.removeListener(this);

        // hide progress container
        this._progressContainer.setVisibility(View.INVISIBLE);

        // flag as ready and check for completion
        this._ready = true;
        this.onLoadingComplete();
    }

    // endregion
}
