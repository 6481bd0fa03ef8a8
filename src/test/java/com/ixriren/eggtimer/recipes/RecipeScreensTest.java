/*
 * Drives the recipe screens under Robolectric, following the intent each screen starts into the
 * next screen the way a user moves through them. Tests open activities through start, which
 * records each controller so destroyActivities can end its lifecycle after the test. next pops the
 * intent an activity just started and checks its target before that intent is handed back to
 * start. Lists load asynchronously, so tests wait through awaitList or Async.waitFor before
 * reading them. The helpers names, rows, text and title turn views into plain strings for
 * comparison.
 */
package com.ixriren.eggtimer.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.eggtimer.Async;
import com.ixriren.eggtimer.ContentServer;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.configuration.TimePickerActivity;
import com.ixriren.eggtimer.entities.RecipeSummary;
import com.ixriren.eggtimer.entities.RecipeSummaryOrSection;
import com.ixriren.eggtimer.managers.RecipeManager;
import com.ixriren.eggtimer.timer.TimerActivity;
import com.ixriren.eggtimer.widget.ToolbarView;
import com.mirerio.toolkit.services.ormlite.AssetOrmLiteSqliteOpenHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

/** The recipe book: browsing by meal, style, ingredient and A–Z, recipe details, and navigation. */
@RunWith(RobolectricTestRunner.class)
public class RecipeScreensTest {

    /**
     * Every controller started during a test, in start order, kept so the teardown can end each
     * activity.
     */
    private final List<ActivityController<?>> _controllers = new ArrayList<>();

    @After
    public void destroyActivities() {
        // Activities built with setup are left resumed; pausing, stopping and destroying each one
        // ends its lifecycle before the next test.
        for (ActivityController<?> controller : _controllers) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void breakfastListOpensRecipeDetails() throws Exception {
        RecipesByMealActivity meal = start(RecipesByMealActivity.class, null);
        click(meal, R.id.breakfast);
        RecipeListActivity breakfast = start(RecipeListActivity.class, next(meal, RecipeListActivity.class));
        ListView list = awaitList(breakfast);
        assertEquals("Breakfast", title(breakfast));
        assertEquals(Arrays.asList("Buttery Scrambled Eggs", "Classic Soft-Boiled Eggs",
            "Omelette Florentine", "Poached Eggs Benedict"), names(list));

        // The row view comes straight from the adapter and is not attached to the list; it only
        // has to be passed along so the list's item-click listener fires for position 0, Buttery
        // Scrambled Eggs.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
        // the header gets the recipe's image, labelled as the content stand-in labels it
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7×5 image makes the decoded bitmap's size a fingerprint: only the bytes served here
        // can yield width 7 and height 5.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        RecipeDetailsActivity details;
        ImageView image;
        // The details screen is started inside the block so the server is still answering while
        // the header image loads; the wait ends only once a drawable is set, so the image is in
        // hand before the server closes.
        try (ContentServer server = new ContentServer(false)) {
            // The path is the one the details screen is expected to request for this recipe: its
            // name lowercased, with hyphens.
            server.serve("/images/recipes/buttery-scrambled-eggs.png", png.toByteArray(), "image/png");
            details = start(RecipeDetailsActivity.class, next(breakfast, RecipeDetailsActivity.class));
            image = details.findViewById(R.id.image);
            Async.waitFor(() -> image.getDrawable() != null);
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(7, bitmap.getWidth());
        assertEquals(5, bitmap.getHeight());
        assertEquals("Buttery Scrambled Eggs", title(details));
        // The expected strings come from the app's own format resources filled with 2, 2 and 4, so
        // the test does not depend on the resource wording.
        assertEquals(details.getString(R.string.recipe_details_summary_servings, 2), text(details, R.id.servings));
        assertEquals(details.getString(R.string.recipe_details_summary_preptime, 2), text(details, R.id.prepTime));
        assertEquals(details.getString(R.string.recipe_details_summary_cooktime, 4), text(details, R.id.cookTime));
        // each row: imperial amount, ingredient, metric amount
        assertEquals(Arrays.asList(Arrays.asList("4", "eggs", "4"), Arrays.asList("1/4 cup", "milk", "60 ml"),
            Arrays.asList("1 1/2 tbsp", "butter", "20 g"), Arrays.asList("1 pinch", "salt", "1 pinch")),
            rows(details.findViewById(R.id.ingredients)));
        assertTrue(text(details, R.id.method_text).startsWith("Beat the eggs with the milk"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tips).getVisibility());
        assertEquals("Low heat and patience give the creamiest curds.", text(details, R.id.tips_text));
    }

    @Test
    public void detailTabsSwitchPanels() throws Exception {
        // Recipe id 3 is Buttery Scrambled Eggs, the recipe the breakfast test reaches from its
        // list.
        RecipeDetailsActivity details = details(3, "Buttery Scrambled Eggs");
        // Ingredients is the panel shown first; each tab click shows its own panel and hides the
        // other two, and the ingredients tab restores the starting state.
        assertPanels(details, View.VISIBLE, View.GONE, View.GONE);
        details.findViewById(R.id.method_tab).performClick();
        assertPanels(details, View.GONE, View.VISIBLE, View.GONE);
        details.findViewById(R.id.nutrients_tab).performClick();
        assertPanels(details, View.GONE, View.GONE, View.VISIBLE);
        // Each nutrient row holds a label and its amount, read left to right by rows.
        assertEquals(Arrays.asList(Arrays.asList("Calories", "210 kcal"), Arrays.asList("Protein", "13 g"),
            Arrays.asList("Fat", "16 g"), Arrays.asList("Carbohydrates", "2 g")),
            rows(details.findViewById(R.id.nutrients)));
        details.findViewById(R.id.ingredients_tab).performClick();
        assertPanels(details, View.VISIBLE, View.GONE, View.GONE);

        // a recipe without tips keeps the tips panel hidden
        assertEquals(View.GONE, details(5, "Fried Egg Sandwich").findViewById(R.id.tips).getVisibility());
    }

    @Test
    public void featuredRecipesOpenTheirDetails() throws Exception {
        // The meal screen itself shows two featured recipes; clicking the first one's image opens
        // its details directly, with no list in between.
        RecipesByMealActivity meal = start(RecipesByMealActivity.class, null);
        assertEquals(View.VISIBLE, meal.findViewById(R.id.feature_title).getVisibility());
        assertEquals(View.VISIBLE, meal.findViewById(R.id.feature1).getVisibility());
        assertEquals(View.VISIBLE, meal.findViewById(R.id.feature2).getVisibility());
        assertEquals("Classic Soft-Boiled Eggs", text(meal, R.id.feature1_label));
        assertEquals("Shakshuka", text(meal, R.id.feature2_label));

        meal.findViewById(R.id.feature1_image).performClick();
        RecipeDetailsActivity details = start(RecipeDetailsActivity.class, next(meal, RecipeDetailsActivity.class));
        assertEquals("Classic Soft-Boiled Eggs", title(details));
        // A cook time of 6, against 4 for the scrambled eggs, confirms the details belong to the
        // clicked recipe.
        assertEquals(details.getString(R.string.recipe_details_summary_cooktime, 6), text(details, R.id.cookTime));
    }

    @Test
    public void friedStyleListsFriedRecipes() throws Exception {
        RecipesByStyleActivity style = start(RecipesByStyleActivity.class, null);
        click(style, R.id.fried);
        ListView list = awaitList(start(RecipeListActivity.class, next(style, RecipeListActivity.class)));
        // Items are ordered by name while their ids are 5, 9 and 2, so the ids come from the
        // recipes, not from list positions; id 5 matches the Fried Egg Sandwich opened by id in
        // detailTabsSwitchPanels.
        assertEquals(Arrays.asList("Fried Egg Sandwich", "Huevos Rancheros", "Omelette Florentine"), names(list));
        assertEquals(Arrays.asList(5L, 9L, 2L),
            Arrays.asList(list.getItemIdAtPosition(0), list.getItemIdAtPosition(1), list.getItemIdAtPosition(2)));
    }

    @Test
    public void ingredientSearchListsMatchesOrSaysNoResults() throws Exception {
        // The same search screen serves all three queries: the input is rewritten, and each click
        // starts a fresh list screen that is taken through next before the next query.
        RecipesSearchActivity search = start(RecipesSearchActivity.class, null);
        EditText input = search.findViewById(R.id.input);
        input.setText("spinach");
        click(search, R.id.byingredient);
        RecipeListActivity found = start(RecipeListActivity.class, next(search, RecipeListActivity.class));
        // Épinards sorts before Omelette, so the accented É is ordered as E.
        assertEquals(Arrays.asList("Épinards aux œufs", "Omelette Florentine"), names(awaitList(found)));
        assertEquals(View.GONE, found.findViewById(R.id.no_results).getVisibility());

        // Huevos Rancheros' tortillas and tomatoes both match, and it is listed once
        input.setText("to");
        click(search, R.id.byingredient);
        RecipeListActivity both = start(RecipeListActivity.class, next(search, RecipeListActivity.class));
        // The query matches part of an ingredient name, as "to" shows inside tortillas and
        // tomatoes.
        assertEquals(Arrays.asList("Huevos Rancheros", "Shakshuka"), names(awaitList(both)));

        input.setText("chocolate");
        click(search, R.id.byingredient);
        RecipeListActivity none = start(RecipeListActivity.class, next(search, RecipeListActivity.class));
        View noResults = none.findViewById(R.id.no_results);
        // With no match the list screen shows its no-results view and hides the list rather than
        // showing it empty; waiting on visibility covers the asynchronous load.
        Async.waitFor(() -> noResults.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void browserListsRecipesUnderLettersAndJumpsToALetter() throws Exception {
        RecipesSearchActivity search = start(RecipesSearchActivity.class, null);
        click(search, R.id.byname);
        // the alphabet is touched, so its window is in touch mode as on a device
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        RecipeBrowserActivity browser = start(RecipeBrowserActivity.class, next(search, RecipeBrowserActivity.class));
        ListView list = browser.findViewById(R.id.list);
        // Only the adapter is awaited here; its items mix recipes with section entries, so names
        // cannot read them.
        Async.waitFor(() -> list.getAdapter() != null);

        // sections are shown as [letter]
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            RecipeSummaryOrSection item = (RecipeSummaryOrSection) list.getItemAtPosition(i);
            // A section entry carries its letter in recipeName, so both kinds are read from the
            // same field and told apart by type.
            items.add(item.type == RecipeSummaryOrSection.SECTION_TYPE ? "[" + item.recipeName + "]" : item.recipeName);
        }
        assertEquals(Arrays.asList("[B]", "Buttery Scrambled Eggs", "[C]", "Classic Soft-Boiled Eggs",
            "[D]", "Devilled Eggs", "[E]", "Épinards aux œufs", "[F]", "Fried Egg Sandwich",
            "[H]", "Huevos Rancheros", "[O]", "Omelette Florentine", "[P]", "Poached Eggs Benedict",
            "[S]", "Shakshuka"), items);

        // a touch in the 4th of 26 letter cells (D) brings section D (position 4) to the top
        View alphabet = browser.findViewById(R.id.alphabet);
        // Laid out 24 wide and 260 tall, the alphabet has 26 cells of 10 px; y = 35 falls in the
        // fourth cell, 30 to 40, and x = 12 is mid-width.
        alphabet.layout(0, 0, 24, 260);
        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 35, 0);
        alphabet.dispatchTouchEvent(touch);
        touch.recycle();
        // Idling the main looper runs whatever work the touch queued, so the first visible
        // position can be read afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getFirstVisiblePosition());

        // a recipe opens its details
        list.performItemClick(list.getAdapter().getView(7, null, list), 7, list.getItemIdAtPosition(7));
        RecipeDetailsActivity details =
            start(RecipeDetailsActivity.class, next(browser, RecipeDetailsActivity.class));
        assertEquals("Épinards aux œufs", title(details));
        assertEquals(details.getString(R.string.recipe_details_summary_cooktime, 15), text(details, R.id.cookTime));
    }

    @Test
    public void browserListsANameStartingWithADigitBeforeTheLetters() throws Exception {
        // The recipe database is opened directly at version 1 before any screen runs, and a row is
        // added with only an id and a name.
        AssetOrmLiteSqliteOpenHelper helper = new AssetOrmLiteSqliteOpenHelper(
            RuntimeEnvironment.getApplication(), RecipeManager.getRecipeDatabase(), null, 1);
        helper.getWritableDatabase().execSQL("INSERT INTO recipe (id, name) VALUES (10, '3-Minute Eggs')");
        // Closing the helper releases its connection before the browser opens the database with
        // the new row in place.
        helper.close();

        RecipesSearchActivity search = start(RecipesSearchActivity.class, null);
        click(search, R.id.byname);
        RecipeBrowserActivity browser = start(RecipeBrowserActivity.class, next(search, RecipeBrowserActivity.class));
        ListView list = browser.findViewById(R.id.list);
        Async.waitFor(() -> list.getAdapter() != null);
        // The recipe sits at position 1, right after one leading entry, and section B follows at
        // 2, so the digit-led name comes before every letter section.
        assertEquals("3-Minute Eggs", ((RecipeSummaryOrSection) list.getItemAtPosition(1)).recipeName);
        assertEquals("B", ((RecipeSummaryOrSection) list.getItemAtPosition(2)).recipeName);
    }

    @Test
    public void toolbarAndTabBarNavigate() throws Exception {
        RecipeDetailsActivity details = details(3, "Buttery Scrambled Eggs");
        // The hourglass is found inside the toolbar; it opens the timer while the details screen
        // stays open, whereas back finishes the screen.
        details.findViewById(R.id.toolbar).findViewById(R.id.hourglass).performClick();
        next(details, TimerActivity.class);
        assertFalse(details.isFinishing());
        details.findViewById(R.id.back).performClick();
        assertTrue(details.isFinishing());

        RecipesByMealActivity meal = start(RecipesByMealActivity.class, null);
        ViewGroup tabs = meal.findViewById(R.id.tabs_container);
        // The second tab's click goes through its background child like the custom buttons; it
        // opens the time picker and finishes the meal screen, as the style switch below does too.
        tabs.getChildAt(1).findViewWithTag("background").performClick();
        next(meal, TimePickerActivity.class);
        assertTrue(meal.isFinishing());

        RecipesByMealActivity other = start(RecipesByMealActivity.class, null);
        // The style switch is clicked directly rather than through click, so its handler sits on
        // the view itself.
        other.findViewById(R.id.bystyle).performClick();
        next(other, RecipesByStyleActivity.class);
        assertTrue(other.isFinishing());
    }

    /**
     * Builds the activity with the given intent, a null intent giving the default one, runs it
     * through create, start and resume, and records the controller for teardown.
     */
    private <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        _controllers.add(controller);
        return controller.get();
    }

    /** Opens a recipe's details the way the app does, from a plain activity. */
    private RecipeDetailsActivity details(int recipeId, String recipeName) {
        // showDetails needs an activity to start from; a bare Activity serves as the caller, and
        // the intent it started is then taken off it and launched.
        Activity host = start(Activity.class, null);
        RecipeDetailsActivity.showDetails(host, recipeId, recipeName);
        return start(RecipeDetailsActivity.class, next(host, RecipeDetailsActivity.class));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next start; when
     * nothing was started it returns null and the getComponent call fails the test with a
     * NullPointerException.
     */
    private static Intent next(Activity activity, Class<? extends Activity> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A custom button's click arrives through its background child. */
    private static void click(Activity activity, int buttonId) {
        // findViewWithTag searches the button and its descendants; a button without such a child
        // ends in a NullPointerException.
        activity.findViewById(buttonId).findViewWithTag("background").performClick();
    }

    private static ListView awaitList(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.list);
        // Items are read only once the list is both shown and given an adapter.
        Async.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        return list;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Every item is cast to RecipeSummary, so this suits the plain lists only; the
            // browser's mixed items are read separately.
            names.add(((RecipeSummary) list.getItemAtPosition(i)).recipeName);
        }
        return names;
    }

    /**
     * Each child of the panel is a row whose children are all TextViews, giving for instance [1/4
     * cup, milk, 60 ml] for one ingredient row.
     */
    private static List<List<String>> rows(ViewGroup panel) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) panel.getChildAt(i);
            List<String> cells = new ArrayList<>();
            for (int j = 0; j < row.getChildCount(); j++) {
                cells.add(((TextView) row.getChildAt(j)).getText().toString());
            }
            rows.add(cells);
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        // The screen title is held by the custom toolbar, not by the activity's own title.
        return ((ToolbarView) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * Takes the expected visibility of the ingredients, method and nutrients panels, in that
     * order.
     */
    private static void assertPanels(Activity details, int ingredients, int method, int nutrients) {
        assertEquals(ingredients, details.findViewById(R.id.ingredients).getVisibility());
        assertEquals(method, details.findViewById(R.id.method).getVisibility());
        assertEquals(nutrients, details.findViewById(R.id.nutrients).getVisibility());
    }
}
