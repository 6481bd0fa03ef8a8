/*
 * Keeps one process-wide configuration: the whole top-level plist map plus the egg styles parsed
 * from it. initialize parses the bundled raw resource and notifies listeners. update sends a GET
 * to the URL stored under configurationUrl; the web client then calls onWebClientTransform to
 * parse the body and onWebClientResponse to install the result or report the failure. Every getter
 * goes through getConfiguration, which loads the bundled copy on first use, so reads work even
 * before initialize. The listener list is guarded by the instance monitor, and each notification
 * iterates over a copy of it.
 */
package com.ixriren.eggtimer.managers;

import android.net.Uri;

import com.mirerio.toolkit.NascentApplication;
import com.mirerio.toolkit.util.PlistReader;
import com.mirerio.toolkit.webclient.HttpGetWebClientRequest;
import com.mirerio.toolkit.webclient.IWebClientResponseCallback;
import com.mirerio.toolkit.webclient.WebClient;
import com.mirerio.toolkit.webclient.WebClientException;
import com.mirerio.toolkit.webclient.WebClientResponse;
import com.mirerio.toolkit.webclient.deserializer.InputStreamDeserializer;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.entities.EggStyle;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the app configuration (content server urls and egg styles) from the
 * bundled plist, and updates it from the configuration server.
 */
public final class ConfigurationManager
    implements IWebClientResponseCallback<InputStream, ConfigurationManager.Configuration>
{
    // region Constants

    private static final String KEY_CONFIGURATION_URL = "configurationUrl";
    /**
     * Top-level plist keys. The URL keys hold strings, and eggStyles holds an array of
     * dictionaries that readConfiguration turns into EggStyle objects.
     */
    private static final String KEY_RECIPES_URL = "recipesUrl";
    private static final String KEY_RECIPE_IMAGES_URL = "recipeImagesUrl";
    private static final String KEY_EGG_STYLES = "eggStyles";

    // endregion


    // region Fields

    private static final ConfigurationManager _instance =
        new ConfigurationManager();

    /**
     * Notifications loop over the snapshot from getListeners, so a listener may add or remove
     * listeners while it is being called without breaking the loop.
     */
    private final List<IConfigurationManagerListener> _listeners =
        new ArrayList<IConfigurationManagerListener>();

    /**
     * Stays null until initialize runs or a getter loads the bundled copy, and a successful update
     * replaces it as a whole.
     */
    private Configuration _configuration;

    // endregion


    // region Methods

    public static ConfigurationManager getInstance()
    {
        return _instance;
    }


    /**
     * ArrayList accepts duplicates, so a listener added twice is notified twice, and each
     * removeListener call removes only one occurrence.
     */
    public synchronized void addListener(
        final IConfigurationManagerListener listener)
    {
        this._listeners.add(listener);
    }


    public synchronized void removeListener(
        final IConfigurationManagerListener listener)
    {
        this._listeners.remove(listener);
    }


    /**
     * Loads the bundled configuration.
     */
    public void initialize()
    {
        // Always parses the bundled resource again, so calling this after a successful update
        // replaces the downloaded configuration with the bundled one.
        this._configuration = loadBundledConfiguration();

        for (IConfigurationManagerListener listener : this.getListeners())
        {
            listener.configurationInitializeComplete();
        }
    }


    /**
     * Downloads the configuration from the url that the current
     * configuration names.
     */
    public void update()
    {
        // Reads the URL from whichever configuration is current, so a downloaded configuration
        // decides where later updates are fetched from.
        String configurationUrl =
            (String)this.getConfiguration().values.get(KEY_CONFIGURATION_URL);
        HttpGetWebClientRequest<InputStream, Configuration> request =
            new HttpGetWebClientRequest<InputStream, Configuration>(
                Uri.parse(configurationUrl), this);
        // The result comes back only through the two callback methods below, and update itself
        // returns nothing.
        new WebClient().processRequest(request, InputStreamDeserializer.class);
    }


    public EggStyle[] getEggStyles()
    {
        // Returns the configuration's own array, so changing an entry changes it for every caller
        // until the next load.
        return this.getConfiguration().eggStyles;
    }


    public String getRecipesUrl()
    {
        // Returns null when the key is absent, and a value that is not a string fails the cast
        // with ClassCastException.
        return (String)this.getConfiguration().values.get(KEY_RECIPES_URL);
    }


    public String getRecipeImagesUrl()
    {
        return (String)this.getConfiguration().values.get(KEY_RECIPE_IMAGES_URL);
    }

    // endregion


    // region IWebClientResponseCallback Methods

    @Override
    public Configuration onWebClientTransform(
        final InputStream rawData)
        throws WebClientException
    {
        // Any parse failure, such as a missing key or a value of the wrong type, is wrapped in
        // WebClientException, the only checked exception this method declares.
        try
        {
            return readConfiguration(rawData);
        }
        catch (Exception e)
        {
            throw new WebClientException("Unable to read configuration.", e);
        }
    }


    @Override
    public void onWebClientResponse(
        final WebClientResponse<Configuration> response)
    {
        // On failure the current configuration stays in place and listeners are only told about
        // the error.
        Exception exception = response.getException();
        if (exception != null)
        {
            for (IConfigurationManagerListener listener : this.getListeners())
            {
                listener.configurationUpdateFailed(exception);
            }
        }
        else
        {
            // Replaced before the listeners run, so any getter they call already returns the new
            // values.
            this._configuration = response.getData();
            for (IConfigurationManagerListener listener : this.getListeners())
            {
                listener.configurationUpdateComplete();
            }
        }
    }

    // endregion


    // region Helpers

    private synchronized List<IConfigurationManagerListener> getListeners()
    {
        // Copies the list under the lock so that the notification loops can run without holding
        // it.
        return new ArrayList<IConfigurationManagerListener>(this._listeners);
    }


    private Configuration getConfiguration()
    {
        // Loads the bundled copy without notifying any listener.
        if (this._configuration == null)
        {
            this._configuration = loadBundledConfiguration();
        }
        return this._configuration;
    }


    private static Configuration loadBundledConfiguration()
    {
        InputStream input = NascentApplication.getContext()
            .getResources().openRawResource(R.raw.app_config);
        try
        {
            return readConfiguration(input);
        }
        catch (Exception e)
        {
            // Thrown unchecked, so it reaches whoever called initialize or the first getter.
            throw new IllegalStateException("Unable to read bundled configuration.", e);
        }
    }


    @SuppressWarnings("unchecked")
    private static Configuration readConfiguration(
        final InputStream input)
        throws Exception
    {
        // A parse error in the plist and each cast below surface as exceptions, which both callers
        // wrap.
        PlistReader reader = new PlistReader(input);
        try
        {
            Map<String, Object> values = reader.getPlist();
            // A missing eggStyles key gives null, and size() then throws NullPointerException.
            List<Object> styles = (List<Object>)values.get(KEY_EGG_STYLES);
            EggStyle[] eggStyles = new EggStyle[styles.size()];
            for (int i = 0; i < eggStyles.length; i++)
            {
                Map<String, Object> style = (Map<String, Object>)styles.get(i);
                // Each style dictionary must hold numbers as Long. A missing offset, durationLow,
                // durationHigh or finishedImages key throws NullPointerException, while
                // instructions is passed on unchecked.
                eggStyles[i] = new EggStyle(
                    (String)style.get("id"),
                    (String)style.get("name"),
                    ((Long)style.get("offset")).intValue(),
                    (Boolean)style.get("enabled"),
                    toIntArray((List<Object>)style.get("durationLow")),
                    toIntArray((List<Object>)style.get("durationHigh")),
                    (ArrayList<ArrayList<Map<String, Object>>>)style.get("instructions"),
                    ((List<Object>)style.get("finishedImages")).toArray(new String[0]),
                    (Boolean)style.get("flipEnabled"));
            }
            return new Configuration(values, eggStyles);
        }
        finally
        {
            // Runs even when parsing throws, so the reader is always closed.
            reader.close();
        }
    }


    private static int[] toIntArray(
        final List<Object> values)
    {
        // Example: a list of 300L and 420L becomes the array {300, 420}.
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++)
        {
            // An element that is not a Long throws ClassCastException; intValue keeps only the low
            // 32 bits, so 4294967297 becomes 1.
            result[i] = ((Long)values.get(i)).intValue();
        }
        return result;
    }

    // endregion


    // region Types

    /**
     * A loaded configuration: its plist values and the egg styles read
     * from them.
     */
    static final class Configuration
    {
        /**
         * The full top-level map, which lets the URL getters read any key by name.
         */
        final Map<String, Object> values;
        final EggStyle[] eggStyles;

        Configuration(
            final Map<String, Object> values,
            final EggStyle[] eggStyles)
        {
            this.values = values;
            this.eggStyles = eggStyles;
        }
    }

    // endregion
}
