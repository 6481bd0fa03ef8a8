/*
 * Tests the recipe manager singleton and its asset-backed database helper. initialize installs the
 * shipped recipe database, which the featured recipes view then reads. update downloads
 * recipes.sqlite from a local ContentServer and installs it only when it is a usable database. A
 * helper whose template asset is missing refuses to open. queryRecipe opens its own helper on the
 * installed database and closes it again, so each read sees what is on disk.
 */
package com.ixriren.eggtimer.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.ixriren.eggtimer.Async;
import com.ixriren.eggtimer.ContentServer;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.entities.Recipe;
import com.ixriren.eggtimer.recipes.FeaturedRecipesView;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.mirerio.toolkit.services.ormlite.AssetOrmLiteSqliteOpenHelper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecipeManagerTest {

    /** Records what the manager tells its listeners. */
    private static final class Listener implements IRecipeManagerListener {
        boolean initialized;
        boolean updated;
        Exception failure;

        @Override
        public void recipeInitializeComplete() {
            initialized = true;
        }

        @Override
        public void recipeUpdateComplete() {
            updated = true;
        }

        @Override
        public void recipeUpdateFailed(Exception exception) {
            failure = exception;
        }
    }

    private final Context _context = RuntimeEnvironment.getApplication();
    private final RecipeManager _manager = RecipeManager.getInstance();
    private final Listener _listener = new Listener();

    @Before
    public void initialize() {
        _manager.addListener(_listener);
        _manager.initialize();
    }

    @After
    public void removeListener() {
        _manager.removeListener(_listener);
    }

    @Test
    public void initializeInstallsTheDatabaseAndLoadsTheFeaturedRecipes() {
        assertTrue(_listener.initialized);
        // The installed file sits at the app's database path under the name getRecipeDatabase
        // returns.
        assertTrue(_context.getDatabasePath(RecipeManager.getRecipeDatabase()).exists());

        FeaturedRecipesView view = new FeaturedRecipesView(_context, null);
        assertEquals("Classic Soft-Boiled Eggs", label(view, R.id.feature1_label));
        assertEquals("Shakshuka", label(view, R.id.feature2_label));
        assertEquals("http://127.0.0.1:8765/images/recipes/shakshuka.png",
            RecipeManager.getAbsoluteImageUrl("recipes/shakshuka.png"));
    }

    @Test
    public void updateInstallsTheServedDatabase() throws Exception {
        // a database that differs from the shipped one
        File changed = new File(_context.getCacheDir(), "changed.sqlite");
        // Copies the shipped template from db/ and renames recipe 7, so the served file differs
        // from the installed one in a single row.
        try (InputStream input = _context.getAssets().open("db/" + RecipeManager.getRecipeDatabase())) {
            Files.copy(input, changed.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Flags 0 opens the file read-write without creating it; closing before the bytes are read
        // makes sure the change is on disk.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(changed.getPath(), null, 0);
        database.execSQL("UPDATE recipe SET name = 'Shakshuka Royale' WHERE id = 7");
        database.close();

        update(Files.readAllBytes(changed.toPath()));
        assertTrue(_listener.updated);
        assertEquals("Shakshuka Royale", queryRecipe(7).getName());
        FeaturedRecipesView view = new FeaturedRecipesView(_context, null);
        // After the update, the second featured slot shows the renamed recipe.
        assertEquals("Shakshuka Royale", label(view, R.id.feature2_label));
    }

    @Test
    public void failedUpdateKeepsTheInstalledDatabase() throws Exception {
        // Bytes that are not an SQLite file: the update has to fail and leave recipe 7 as shipped.
        update("not a database".getBytes(StandardCharsets.UTF_8));

        assertFalse(_listener.updated);
        assertEquals("Shakshuka", queryRecipe(7).getName());
    }

    @Test
    public void aDatabaseWhoseTemplateCannotBeReadIsNotOpenedAsInstalled() {
        // A helper whose template asset does not exist; this constructor takes the asset path and
        // the database name separately, unlike the four-argument one in queryRecipe.
        AssetOrmLiteSqliteOpenHelper helper = new AssetOrmLiteSqliteOpenHelper(
            _context, "db/missing.sqlite", "missing.sqlite", null, 1);
        // the template asset is missing, on the next read too
        for (int i = 0; i < 2; i++) {
            try {
                // Each attempt has to throw IllegalStateException; the second pass checks that a
                // failed install leaves nothing that opens as installed.
                helper.getReadableDatabase();
                fail("Expected the install to fail.");
            } catch (IllegalStateException expected) {
                // Closing before the retry makes the second read start from a closed helper.
                helper.close();
            }
        }
    }

    private void update(byte[] served) throws Exception {
        // The server is not held, so it answers at once; it is closed only after the manager has
        // reported back.
        try (ContentServer server = new ContentServer(false)) {
            server.serve("/recipes.sqlite", served);
            _manager.update();
            // Waits for success or failure, whichever the served bytes lead to.
            Async.waitFor(() -> _listener.updated || _listener.failure != null);
        }
    }

    private Recipe queryRecipe(int id) throws Exception {
        AssetOrmLiteSqliteOpenHelper helper = new AssetOrmLiteSqliteOpenHelper(
            _context, RecipeManager.getRecipeDatabase(), null, 1);
        try {
            // The DAO is built over the helper's connection source; the finally block closes the
            // helper even when the query throws.
            Dao<Recipe, Integer> dao = BaseDaoImpl.createDao(helper.getConnectionSource(), Recipe.class);
            return dao.queryForId(id);
        } finally {
            helper.close();
        }
    }

    private static String label(FeaturedRecipesView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
