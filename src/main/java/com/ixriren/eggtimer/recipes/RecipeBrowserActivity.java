/*
 * Lists every recipe from the local recipe database alphabetically under single-character section
 * headers, with a touch strip that jumps the list to a letter. onCreate shows a non-cancelable
 * progress dialog and starts SearchTask. Its background step queries id and name pairs, sorts them
 * by collation, inserts a section before each new first character and builds a 26-entry
 * letter-to-position table. onPostExecute runs on the UI thread; it stores that table in
 * _characterIndices, binds a RecipeBrowserAdapter and dismisses the dialog. Taps on a recipe row
 * open its details, and touches on the alphabet strip read the table to scroll.
 */
package com.ixriren.eggtimer.recipes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.mirerio.toolkit.NascentActivity;
import com.mirerio.toolkit.NascentApplication;
import com.mirerio.toolkit.services.IFullscreenActivity;
import com.mirerio.toolkit.services.ormlite.AssetOrmLiteSqliteOpenHelper;
import com.mirerio.toolkit.util.TextHelper;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.entities.Recipe;
import com.ixriren.eggtimer.entities.RecipeSummaryOrSection;
import com.ixriren.eggtimer.managers.RecipeManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import junit.framework.Assert;

public class RecipeBrowserActivity extends NascentActivity
    implements IFullscreenActivity, AdapterView.OnItemClickListener {

  //
  // Constants
  // 

  private static final int SEARCH_DIALOG_KEY = 0;



  //
  // Member Variables
  //
  private View _alphabetView;
  private ListView _listView;
  /**
   * For letters A to Z, holds the list position of the section to jump to. It stays null until the
   * search finishes, so the alphabet ignores touches before then.
   */
  private int[] _characterIndices;



  //
  // Protected Methods
  // 

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // invoke base implementation
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.receipe_browser_view);

    _listView = (ListView)findViewById(R.id.list);
    _alphabetView = findViewById(R.id.alphabet);
    _alphabetView.setOnTouchListener(onTouchAlphabet);
    // The dialog is shown before the task starts, so onPostExecute always has a dialog to dismiss,
    // on success or failure.
    showDialog(SEARCH_DIALOG_KEY);

    SearchTask searchTask = new SearchTask();
    //noinspection unchecked
    searchTask.execute((Object[])null);

    _listView.setOnItemClickListener(this);
  }



  //
  // Overriding Methods
  //

  @Override
  protected Dialog onCreateDialog(int id) {

    if (id == SEARCH_DIALOG_KEY) {
      ProgressDialog dialog = new ProgressDialog(this);
      dialog.setIndeterminate(true);
      dialog.setCancelable(false);
      return dialog;
    }
    // Only the search dialog is created here, and any other id gets no dialog.
    return null;
  }

  @Override
  public void onItemClick(
      AdapterView<?> parent,
      View view,
      int position,
      long id) {

    RecipeSummaryOrSection recipe =
        (RecipeSummaryOrSection)parent.getItemAtPosition(position);

    // The adapter's isEnabled disables section rows, so a click here is expected only from a
    // summary row.
    Assert.assertEquals(
        "Expected selected item to be recipe summary.",
        recipe.type, RecipeSummaryOrSection.SUMMARY_TYPE);

    RecipeDetailsActivity.showDetails(this, recipe.recipeId, recipe.recipeName); 
  }



  //
  // Private Methods
  //
  private final View.OnTouchListener onTouchAlphabet =
      new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

          if (_characterIndices != null) {

            float y = event.getY();
            float height = view.getHeight();
            // Splits the view height into 26 equal cells. For example, a touch at y 130 in a
            // 520-pixel view gives 130 / 520 * 26 = 6.5, which floors to 6, the cell for G.
            int cellIndex =
                (int)(Math.floor(y / height * 26));

            // keep touches dragged outside the view within the alphabet
            cellIndex = Math.max(0, Math.min(25, cellIndex));

            int listIndex = _characterIndices[cellIndex];
            _listView.setSelectionFromTop(listIndex, 0);
          }
          // Returning false leaves the event unconsumed, so it still reaches the view's own touch
          // handling.
          return false;
        }
      };



  //
  // Private Classes
  //

  private static class SearchResult {

    //
    // Member Variables
    // 

    private final List<RecipeSummaryOrSection> recipes;
    private final int[] characterIndices;



    //
    // Constructors
    // 

    public SearchResult(
        List<RecipeSummaryOrSection> recipes,
        int[] characterIndices) {

      this.recipes = recipes;
      this.characterIndices = characterIndices;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  private final class SearchTask extends AsyncTask<Object, Integer, SearchResult> {

    //
    // Overriding Methods
    //

    @Override
    protected SearchResult doInBackground(Object... params) {

      SearchResult searchResult = null;
      // Declared outside the try so the finally block can close the helper whichever step fails.
      AssetOrmLiteSqliteOpenHelper dbHelper = null;

      try {

        // fetch recipe references from local database
        Context context = NascentApplication.getContext();
        dbHelper = 
            new AssetOrmLiteSqliteOpenHelper(
                context,
                RecipeManager.getRecipeDatabase(),
                null,
                RecipeManager.RECIPE_DATABASE_VERSION);
        Dao<Recipe, Integer> recipeDao =
            BaseDaoImpl.createDao(dbHelper.getConnectionSource(), Recipe.class);
        // Only the id and name columns are read, typed as integer and string to match the casts in
        // the loop below.
        GenericRawResults<Object[]> result =
            recipeDao.queryRaw(
                "SELECT r.id, r.name from recipe r",
                new DataType[] {
                    DataType.INTEGER,
                    DataType.STRING
                });

        // process database results
        List<RecipeSummaryOrSection> recipes =
            new ArrayList<RecipeSummaryOrSection>(256);
        for (Object[] entries : result) {
          RecipeSummaryOrSection recipePreview =
              new RecipeSummaryOrSection(
                  (Integer)entries[0],
                  (String)entries[1]);
          recipes.add(recipePreview);
        }
        result.close();

        // copy recipes into an array
        final int recipeCount = recipes.size();
        RecipeSummaryOrSection[] recipeArray =
            new RecipeSummaryOrSection[recipeCount];
        for (int i = 0; i < recipeCount; i++) {
          recipeArray[i] = recipes.get(i);
        }

        // sort recipe array
        final Collator collator = Collator.getInstance();
        // Secondary strength makes the sort ignore case differences while still ordering accented
        // letters apart from unaccented ones.
        collator.setStrength(Collator.SECONDARY);
        Arrays.sort(
            recipeArray, 0, recipeCount,
            new Comparator<RecipeSummaryOrSection>() {

              @Override
              public int compare(
                  RecipeSummaryOrSection lhs,
                  RecipeSummaryOrSection rhs) {

                return collator.compare(lhs.recipeName, rhs.recipeName);
              }
            });

        // build section list
        List<RecipeSummaryOrSection> sectionedRecipes =
            new ArrayList<RecipeSummaryOrSection>(recipeCount + 26);
        int[] characterIndices = new int[26];

        int priorCharacterIndex = -1;
        // Starting from a space means the first recipe opens a section, unless its normalized
        // first character is itself a space.
        char priorCharacter = ' ';
        for (RecipeSummaryOrSection recipe : recipeArray) {

          char newCharacter =
              TextHelper.normalize(Character.toUpperCase(recipe.recipeName.charAt(0)));
          if (priorCharacter != newCharacter) {

            // add new character
            RecipeSummaryOrSection newSection =
                new RecipeSummaryOrSection(newCharacter);
            sectionedRecipes.add(newSection);
            priorCharacter = newCharacter;

            // update character indices; a digit, symbol or other letter
            // stays within the alphabet
            int characterIndex = Math.max(0, Math.min(25, priorCharacter - 'A'));
            int recipeIndex = sectionedRecipes.size() - 1;
            // Fills every slot from this letter back down to just above the last filled one, so
            // letters with no recipes point at the next section that exists. For sorted names
            // Apple, Bread and Eggs, the list is A, Apple, B, Bread, E, Eggs. Section A sets slot
            // 0 to 0, B sets slot 1 to 2, and E sets slots 4, 3 and 2 to 4. A section whose slot
            // is not above the last one filled writes nothing, so the earliest section keeps that
            // slot.
            for (int i = characterIndex; i > priorCharacterIndex; i--) {
              characterIndices[i] = recipeIndex;
            }

            // update progress tracking
            priorCharacterIndex = characterIndex;
          }
          sectionedRecipes.add(recipe);
        }
        
        // point remaining letters at the last section
        int lastIndex;
        // With no recipes, every slot points at position 0. Otherwise the letters after the last
        // section point at that section, so in the example above slots 5 to 25 get 4.
        if (priorCharacterIndex < 0) {
          lastIndex = 0;
        }
        else {
          lastIndex = characterIndices[priorCharacterIndex];
        }
        
        for (int i = 25; i > priorCharacterIndex; i--) {
          characterIndices[i] = lastIndex;
        }

        // build result
        searchResult = new SearchResult(sectionedRecipes, characterIndices);
      }
      catch (Exception ex) {
        // Any failure is logged and leaves searchResult null, which onPostExecute treats as
        // nothing to show.
        Log.e("RecipeBrowser", "Unexpected error querying data.", ex);
      }
      finally {
        if (dbHelper != null) {
          dbHelper.close();
        }
      }
      return searchResult;
    }

    @Override
    protected void onPostExecute(SearchResult searchResult) {

      // On a null result, the list gets no adapter and the alphabet stays inactive, but the dialog
      // is still dismissed.
      if (searchResult != null) {

        // update activity
        _characterIndices = searchResult.characterIndices;

        // bind adapter
        RecipeBrowserAdapter adapter =
            new RecipeBrowserAdapter(
                RecipeBrowserActivity.this,
                searchResult.recipes);
        _listView.setAdapter(adapter);
      }

      // dismiss progress dialog
      dismissDialog(SEARCH_DIALOG_KEY);
    }
  }

}
