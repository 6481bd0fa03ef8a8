/*
 * Manages the recipe SQLite database stored under the app's database path, together with a cached
 * array of featured recipe summaries. loadFeaturedRecipes opens the database through
 * AssetOrmLiteSqliteOpenHelper, queries the featured recipes and closes the helper again;
 * initialize, the featured view setup and each successful update all call it. update fetches the
 * file from the recipesUrl supplied by ConfigurationManager. onWebClientTransform writes the body
 * to a side file and checks it, then onWebClientResponse renames it over the installed database,
 * reloads the cache and notifies listeners. As in the configuration manager, listeners are guarded
 * by the instance monitor and notified from a copy of the list.
 */
package com.ixriren.eggtimer.managers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.mirerio.toolkit.NascentApplication;
import com.mirerio.toolkit.services.ormlite.AssetOrmLiteSqliteOpenHelper;
import com.mirerio.toolkit.webclient.HttpGetWebClientRequest;
import com.mirerio.toolkit.webclient.IWebClientResponseCallback;
import com.mirerio.toolkit.webclient.WebClient;
import com.mirerio.toolkit.webclient.WebClientException;
import com.mirerio.toolkit.webclient.WebClientResponse;
import com.mirerio.toolkit.webclient.deserializer.InputStreamDeserializer;
import com.ixriren.eggtimer.entities.Recipe;
import com.ixriren.eggtimer.entities.RecipeSummary;
import com.ixriren.eggtimer.recipes.FeaturedRecipesView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Installs the bundled recipe database, loads the featured recipes, and
 * updates the database from the recipe server.
 */
public final class RecipeManager
    implements IWebClientResponseCallback<InputStream, File>
{
    // region Constants

    private static final String RECIPE_DATABASE = "recipes.sqlite";
    /**
     * Passed to the open helper and written into each downloaded file's version, so the two values
     * must stay equal.
     */
    public static final int RECIPE_DATABASE_VERSION = 1;

    // endregion


    // region Fields

    private static final RecipeManager _instance = new RecipeManager();

    private final List<IRecipeManagerListener> _listeners =
        new ArrayList<IRecipeManagerListener>();

    /**
     * Null until initialize or the first view setup, then replaced after each successful update.
     */
    private RecipeSummary[] _featuredRecipes;

    // endregion


    // region Methods

    public static RecipeManager getInstance()
    {
        return _instance;
    }


    public static String getRecipeDatabase()
    {
        return RECIPE_DATABASE;
    }


    public static String getAbsoluteImageUrl(
        final String imageUrl)
    {
        // Appends imageUrl as a path segment of the configured images base URL, so imageUrl must
        // be relative; for example, a base ending in img plus a.jpg gives a URL ending in
        // img/a.jpg.
        Uri baseUrl =
            Uri.parse(ConfigurationManager.getInstance().getRecipeImagesUrl());
        return Uri.withAppendedPath(baseUrl, imageUrl).toString();
    }


    public synchronized void addListener(
        final IRecipeManagerListener listener)
    {
        this._listeners.add(listener);
    }


    public synchronized void removeListener(
        final IRecipeManagerListener listener)
    {
        this._listeners.remove(listener);
    }


    /**
     * Installs the bundled database when needed and loads the featured
     * recipes.
     */
    public void initialize()
    {
        // Runs the database query on the calling thread, and listeners are notified only after it
        // has finished.
        this._featuredRecipes = loadFeaturedRecipes();

        for (IRecipeManagerListener listener : this.getListeners())
        {
            listener.recipeInitializeComplete();
        }
    }


    /**
     * Downloads the recipe database from the configured url and puts it in
     * place of the installed one.
     */
    public void update()
    {
        // The URL comes from the current configuration, so a configuration update changes where
        // later recipe downloads come from.
        String recipesUrl = ConfigurationManager.getInstance().getRecipesUrl();
        HttpGetWebClientRequest<InputStream, File> request =
            new HttpGetWebClientRequest<InputStream, File>(
                Uri.parse(recipesUrl), this);
        new WebClient().processRequest(request, InputStreamDeserializer.class);
    }


    public void initializeFeaturedRecipesView(
        final FeaturedRecipesView view)
    {
        // Lets a view be filled before initialize has run, at the cost of running the query here.
        if (this._featuredRecipes == null)
        {
            this._featuredRecipes = loadFeaturedRecipes();
        }
        view.setFeaturedRecipes(this._featuredRecipes);
    }

    // endregion


    // region IWebClientResponseCallback Methods

    @Override
    public File onWebClientTransform(
        final InputStream rawData)
        throws WebClientException
    {
        // download into a temporary file next to the installed database
        Context context = NascentApplication.getContext();
        File databaseFile = context.getDatabasePath(RECIPE_DATABASE);
        // Kept in the same directory as the database, so the later renameTo is a rename within one
        // directory; FileOutputStream truncates any leftover file from an earlier attempt.
        File downloadFile = new File(databaseFile.getParentFile(), RECIPE_DATABASE + ".download");
        try
        {
            // The result of mkdirs is ignored; if the directory still does not exist,
            // FileOutputStream throws and the catch below removes the side file.
            databaseFile.getParentFile().mkdirs();
            OutputStream output = new FileOutputStream(downloadFile);
            try
            {
                byte[] buffer = new byte[8192];
                int length;
                // read returns -1 only at end of stream, and a read of zero bytes simply loops
                // again.
                while ((length = rawData.read(buffer)) >= 0)
                {
                    output.write(buffer, 0, length);
                }
            }
            finally
            {
                // Both streams are closed before the file is opened as a database below, even when
                // copying fails.
                output.close();
                rawData.close();
            }

            // check that the download is a recipe database, and mark it as
            // being of the helper's version so that it is not replaced
            SQLiteDatabase database = SQLiteDatabase.openDatabase(
                downloadFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            try
            {
                // Throws when the file is not a database or has no recipe table, which sends
                // control to the catch; the cursor is closed at once because only the check
                // matters.
                database.rawQuery("SELECT COUNT(*) FROM recipe", null).close();
                database.setVersion(RECIPE_DATABASE_VERSION);
            }
            finally
            {
                database.close();
            }
        }
        catch (Exception e)
        {
            // Deletes the partial or invalid file, so only a file that passed the check ever
            // reaches the install step.
            downloadFile.delete();
            throw new WebClientException("Unable to download recipe database.", e);
        }
        // Reached only when both the copy and the table check succeeded.
        return downloadFile;
    }


    @Override
    public void onWebClientResponse(
        final WebClientResponse<File> response)
    {
        Exception exception = response.getException();
        if (exception == null)
        {
            // put the download in place of the installed database
            File databaseFile =
                NascentApplication.getContext().getDatabasePath(RECIPE_DATABASE);
            // renameTo signals failure by returning false rather than throwing, so the failure is
            // turned into an exception that follows the same path as a download error.
            if (!response.getData().renameTo(databaseFile))
            {
                exception = new IllegalStateException("Unable to install recipe database.");
            }
        }

        // Reached with either the download exception or the rename failure, and the cached
        // summaries stay as they were.
        if (exception != null)
        {
            for (IRecipeManagerListener listener : this.getListeners())
            {
                listener.recipeUpdateFailed(exception);
            }
        }
        else
        {
            // Reloaded before listeners run so they see the new featured recipes; a load failure
            // here throws IllegalStateException instead of reaching recipeUpdateFailed.
            this._featuredRecipes = loadFeaturedRecipes();
            for (IRecipeManagerListener listener : this.getListeners())
            {
                listener.recipeUpdateComplete();
            }
        }
    }

    // endregion


    // region Helpers

    private synchronized List<IRecipeManagerListener> getListeners()
    {
        return new ArrayList<IRecipeManagerListener>(this._listeners);
    }


    private static RecipeSummary[] loadFeaturedRecipes()
    {
        // A new helper is created on every call and closed in finally, so no connection stays open
        // between loads.
        AssetOrmLiteSqliteOpenHelper helper =
            new AssetOrmLiteSqliteOpenHelper(
                NascentApplication.getContext(),
                RECIPE_DATABASE,
                null,
                RECIPE_DATABASE_VERSION);
        try
        {
            Dao<Recipe, Integer> recipeDao =
                BaseDaoImpl.createDao(helper.getConnectionSource(), Recipe.class);
            // Selects every recipe whose featured column is true, in the order the query returns
            // them.
            List<Recipe> recipes =
                recipeDao.queryForEq(Recipe.FEATURED_COLUMN, true);
            // Gives an empty array, never null, when no recipe is featured.
            RecipeSummary[] featuredRecipes = new RecipeSummary[recipes.size()];
            for (int i = 0; i < featuredRecipes.length; i++)
            {
                Recipe recipe = recipes.get(i);
                featuredRecipes[i] = new RecipeSummary(
                    recipe.getId(), recipe.getName(), recipe.getImageUrl());
            }
            return featuredRecipes;
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Unable to load featured recipes.", e);
        }
        finally
        {
            helper.close();
        }
    }

    // endregion
}
