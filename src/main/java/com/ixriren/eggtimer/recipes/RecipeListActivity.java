package com.ixriren.eggtimer.recipes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.mirerio.toolkit.NascentActivity;
import com.mirerio.toolkit.NascentApplication;
import com.mirerio.toolkit.services.IFullscreenActivity;
import com.mirerio.toolkit.services.ormlite.AssetOrmLiteSqliteOpenHelper;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.entities.CategoryRecipes;
import com.ixriren.eggtimer.entities.RecipeSummary;
import com.ixriren.eggtimer.managers.RecipeManager;
import com.ixriren.eggtimer.widget.ToolbarView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import junit.framework.Assert;

/**
 * Activity that allows browsing recipes.
 *
 */
public class RecipeListActivity extends NascentActivity implements IFullscreenActivity, AdapterView.OnItemClickListener
{
  ////////////////////////////////////////////////////////////////////////
  // MARK: - Constants
  private static final String KEY_TITLE = "title";
  private static final String KEY_CRITERIA = "criteria";
  private static final String KEY_SOURCE = "source";

  /**
   * 0 is the default when KEY_SOURCE is absent, so no source uses it and onCreate rejects it.
   */
  private static final int SOURCE_BYMEAL = 1;
  private static final int SOURCE_BYSTYLE = 2;
  private static final int SOURCE_BYINGREDIENT = 3;

  private static final int SEARCH_DIALOG_KEY = 0;


  ////////////////////////////////////////////////////////////////////////
  // MARK: - Members
  private ListView _listView;


  ////////////////////////////////////////////////////////////////////////
  // MARK: - Methods
  /**
   * Navigates to the specified list type and categories.
   *
   * @param context context used to navigate to the {@link RecipeListActivity}.
   * @param title title to display.
   * @param categoryIds ids of the categories to search for.
   */
  public static void searchByMeal(Context context, CharSequence title, int[] categoryIds)
  {
    // create navigation intent
    Intent intent = new Intent(context, RecipeListActivity.class);
    // Meal and style searches differ only in this value. Both run CategorySearchOperation with an
    // int[] of category ids.
    intent.putExtra(KEY_SOURCE, SOURCE_BYMEAL);
    intent.putExtra(KEY_TITLE, title);
    intent.putExtra(KEY_CRITERIA, categoryIds);

    // navigate to recipe list
    context.startActivity(intent);
  }


  /**
   * Navigates to the specified list type and categories.
   *
   * @param context context used to navigate to the {@link RecipeListActivity}.
   * @param title title to display.
   * @param categoryIds ids of the categories to search for.
   */
  public static void searchByStyle(Context context, CharSequence title, int[] categoryIds)
  {
    // create navigation intent
    Intent intent = new Intent(context, RecipeListActivity.class);
    intent.putExtra(KEY_SOURCE, SOURCE_BYSTYLE);
    intent.putExtra(KEY_TITLE, title);
    intent.putExtra(KEY_CRITERIA, categoryIds);

    // navigate to recipe list
    context.startActivity(intent);
  }


  /**
   * Navigates to the specified list type and categories.
   *
   * @param context context used to navigate to the {@link RecipeListActivity}.
   * @param title title to display.
   * @param ingredient ingredient text to search for.
   */
  public static void searchByIngredient(Context context, CharSequence title, CharSequence ingredient)
  {
    // create navigation intent
    Intent intent = new Intent(context, RecipeListActivity.class);
    intent.putExtra(KEY_SOURCE, SOURCE_BYINGREDIENT);
    intent.putExtra(KEY_TITLE, title);
    // Here KEY_CRITERIA holds text rather than an int[], and the source value decides which getter
    // reads it.
    intent.putExtra(KEY_CRITERIA, ingredient);

    // navigate to recipe list
    context.startActivity(intent);
  }


  /* (non-Javadoc)
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // initialize instance
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.receipe_list_view);
    _listView = (ListView)this.findViewById(R.id.list);

    // load recipe list based on source
    Intent navigationIntent = this.getIntent();

    // get and bind toolbar title
    ToolbarView toolbar = (ToolbarView)this.findViewById(R.id.toolbar);
    toolbar.setTitle(navigationIntent.getCharSequenceExtra(KEY_TITLE));

    // handle based on query source
    int source = navigationIntent.getIntExtra(KEY_SOURCE, 0);
    switch (source)
    {
      case SOURCE_BYMEAL:
        this.initializeByMeal(navigationIntent);
        break;

      case SOURCE_BYSTYLE:
        this.initializeByStyle(navigationIntent);
        break;

      case SOURCE_BYINGREDIENT:
        this.initializeByIngredient(navigationIntent);
        break;

      default:
        // A missing or unknown source throws from onCreate, so every launch has to go through one
        // of the search methods above.
        throw new UnsupportedOperationException("Source not defined.");
    }

    // listen for item click events
    _listView.setOnItemClickListener(this);
  }


  /* (non-Javadoc)
   * @see android.app.Activity#onCreateDialog(int) */
  @Override
  protected Dialog onCreateDialog(int id)
  {
    // not required if not identified
    if (id != SEARCH_DIALOG_KEY)
    {
      // Only SEARCH_DIALOG_KEY is created here, and any other id gets null.
      return null;
    }

    // create progress dialog
    ProgressDialog dialog = new ProgressDialog(this);
    dialog.setIndeterminate(true);
    // It is not cancelable, so the dialog stays until onPostExecute dismisses it.
    dialog.setCancelable(false);

    return dialog;
  }


  /**
   * Initializes panel with recipes by meal type.
   * @param navigationIntent navigation intent used to create the activity.
   */
  private final void initializeByMeal(Intent navigationIntent)
  {
    // show progress dialog
    this.showDialog(SEARCH_DIALOG_KEY);

    // create search operation
    ISearchOperation searchOperation = new CategorySearchOperation(navigationIntent);

    // execute search operation
    SearchTask searchTask = new SearchTask();
    // showDialog has already run, so the dismissDialog in onPostExecute finds a dialog with this
    // id. dismissDialog throws if none was shown.
    searchTask.execute(searchOperation);
  }


  /**
   * Initializes panel with recipes by style type.
   * @param navigationIntent navigation intent used to create the activity.
   */
  private final void initializeByStyle(Intent navigationIntent)
  {
    // show progress dialog
    this.showDialog(SEARCH_DIALOG_KEY);

    // create search operation
    ISearchOperation searchOperation = new CategorySearchOperation(navigationIntent);

    // execute search operation
    SearchTask searchTask = new SearchTask();
    searchTask.execute(searchOperation);
  }


  /**
   * Initializes panel with recipes by ingredient.
   * @param navigationIntent navigation intent used to create the activity.
   */
  private final void initializeByIngredient(Intent navigationIntent)
  {
    // show progress dialog
    this.showDialog(SEARCH_DIALOG_KEY);

    // create search operation
    ISearchOperation searchOperation = new IngredientSearchOperation(navigationIntent);

    // execute search operation
    SearchTask searchTask = new SearchTask();
    searchTask.execute(searchOperation);
  }


  /**
   * Converts the specified raw results into a set of recipe summary instances
   * sorted by name.
   *
   * @param rawRecipes raw recipe results from query.
   * @return an array of recipe summaries sorted by name.
   */
  private static final RecipeSummary[] convertToRecipeSummary(GenericRawResults<Object[]> rawRecipes)
  {
    // prepare
    List<RecipeSummary> recipeSummaryList = new ArrayList<RecipeSummary>(256);

    // create a summary object to populate list
    for (Object[] rawRecipe : rawRecipes)
    {
      // create details elements
      RecipeSummary recipeSummary =
        new RecipeSummary((Integer)rawRecipe[0], (String)rawRecipe[1]);

      // add to list of recipes to display
      recipeSummaryList.add(recipeSummary);
    }

    // copy list to array
    final int recipeSummaryCount = recipeSummaryList.size();
    RecipeSummary[] recipeSummaries = new RecipeSummary[recipeSummaryCount];
    for (int i = 0; i < recipeSummaryCount; i++)
    {
      recipeSummaries[i] = recipeSummaryList.get(i);
    }

    // sort items by name
    final Collator collator = Collator.getInstance();
    // SECONDARY strength ignores case but not accents. For example, "apple" and "Apple" compare
    // equal, but "resume" and "résumé" do not.
    collator.setStrength(Collator.SECONDARY);
    // Arrays.sort on objects is stable, so names that compare equal keep the order the query
    // returned them in.
    Arrays.sort(recipeSummaries, 0, recipeSummaryCount, new Comparator<RecipeSummary>()
    {
        @Override
        public int compare(RecipeSummary lhs, RecipeSummary rhs)
        {
          return collator.compare(lhs.recipeName, rhs.recipeName);
        }
    });

    return recipeSummaries;
  }


  /* (non-Javadoc)
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long) */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // get summary and navigate to details
    RecipeSummary recipeSummary = (RecipeSummary)parent.getItemAtPosition(position);
    // The name becomes the toolbar title of the details screen.
    RecipeDetailsActivity.showDetails(this, recipeSummary.recipeId, recipeSummary.recipeName);
  }


  ////////////////////////////////////////////////////////////////////////
  // MARK - /CategorySearchOperation Nested Class
  /**
   * Operation that performs a category search.
   */
  private static final class CategorySearchOperation implements ISearchOperation
  {
    ////////////////////////////////////////////////////////////////////////
    // MARK: - Members
    private final int[] _categoryIds;


    ////////////////////////////////////////////////////////////////////////
    // MARK: - Constructors
    /**
     * Initializes a new search operation with the specified navigation
     * information.
     *
     * @param navigationIntent navigation intent used to create the activity.
     */
    public CategorySearchOperation(Intent navigationIntent)
    {
      synchronized (this)
      {
        // getIntArrayExtra gives null when the extra is absent, and executeSearch then fails
        // inside its try and returns null.
        _categoryIds = navigationIntent.getIntArrayExtra(KEY_CRITERIA);
      }
    }


    ////////////////////////////////////////////////////////////////////////
    // MARK: - Methods
    /* (non-Javadoc)
     * @see com.ixriren.eggtimer.recipes.RecipeListActivity.ISearchOperation#executeSearch(com.mirerio.toolkit.services.ormlite.AssetOrmLiteSqliteOpenHelper) */
    @Override
    public synchronized RecipeSummary[] executeSearch(AssetOrmLiteSqliteOpenHelper ormLiteHelper)
    {
      // The CategoryRecipes DAO only serves as a handle for queryRaw, since the raw query names
      // its own tables and columns.
      try
      {
        // get data access object
        final Dao<CategoryRecipes,Integer> categoryRecipesDao =
          BaseDaoImpl.createDao(ormLiteHelper.getConnectionSource(), CategoryRecipes.class);

        // build query
        StringBuffer query = new StringBuffer(128);
        // For example, ids {2, 5} give "... where cr.categoryid=2 OR cr.categoryid=5". Without
        // DISTINCT, a recipe linked to several of the ids appears once per match.
        query.append("SELECT r.id, r.name from recipe r ");
        query.append("inner join categoryrecipes cr on cr.recipeid = r.id ");
        query.append("where ");

        // handle each category identifier
        int categoryCount = _categoryIds.length;
        for (int i = 0; i < categoryCount; i++)
        {
          if (i > 0)
          {
            query.append(" OR ");
          }

          query.append("cr.categoryid=");
          // Appending an int puts only digits and an optional minus sign into the SQL text.
          query.append(_categoryIds[i]);
        }

        // execute query and map to recipe summaries
        GenericRawResults<Object[]> rawRecipes =
          categoryRecipesDao.queryRaw(
            query.toString(),
            new DataType[] { DataType.INTEGER, DataType.STRING });

        // The conversion iterates the results fully before they are closed below.
        RecipeSummary[] recipeSummaries =
          RecipeListActivity.convertToRecipeSummary(rawRecipes);

        // close and return summaries
        rawRecipes.close();
        return recipeSummaries;
      }
      catch (Exception e)
      {
        Log.e("RecipeList", "Unexpected error performing query.", e);
        // null marks a failed search, and onPostExecute shows the same no-results view for it as
        // for an empty result.
        return null;
      }
    }
  }


  ////////////////////////////////////////////////////////////////////////
  // MARK: - /ISearchOperation Interface
  /**
   * Operation that performs a search and returns a set of recipe summaries.
   */
  private static interface ISearchOperation
  {
    ////////////////////////////////////////////////////////////////////////
    // MARK: - Methods
    /**
     * Executes the search in the specified OrmLiteHelper.
     *
     * @param ormLiteHelper the helper used to acquire the database connection for the search.
     * @return an array of recipe summary instances sorted by name.
     */
    RecipeSummary[] executeSearch(AssetOrmLiteSqliteOpenHelper ormLiteHelper);
  }


  ////////////////////////////////////////////////////////////////////////
  // MARK - /IngredientSearchOperation Nested Class
  private static final class IngredientSearchOperation implements ISearchOperation
  {
    ////////////////////////////////////////////////////////////////////////
    // MARK: - Members
    private final CharSequence _criteria;


    ////////////////////////////////////////////////////////////////////////
    // MARK: - Constructors
    /**
     * Initializes a new search operation with the specified navigation
     * information.
     *
     * @param navigationIntent navigation intent used to create the activity.
     */
    public IngredientSearchOperation(Intent navigationIntent)
    {
      synchronized (this)
      {
        _criteria = navigationIntent.getCharSequenceExtra(KEY_CRITERIA);
      }
    }


    ////////////////////////////////////////////////////////////////////////
    // MARK: - Methods
    /* (non-Javadoc)
     * @see com.ixriren.eggtimer.recipes.RecipeListActivity.ISearchOperation#executeSearch(com.mirerio.toolkit.services.ormlite.AssetOrmLiteSqliteOpenHelper) */
    @Override
    public synchronized RecipeSummary[] executeSearch(AssetOrmLiteSqliteOpenHelper ormLiteHelper)
    {
      try
      {
        // get data access object
        final Dao<CategoryRecipes,Integer> categoryRecipesDao =
          BaseDaoImpl.createDao(ormLiteHelper.getConnectionSource(), CategoryRecipes.class);

        // build query (criteria is bound as an argument)
        StringBuffer query = new StringBuffer(128);
        // DISTINCT keeps a recipe to one row when several of its ingredients match.
        query.append("SELECT DISTINCT r.id, r.name from recipe r ");
        query.append("inner join ingredientrecipes ir on ir.recipeid = r.id ");
        query.append("inner join ingredient i on i.id = ir.ingredientid ");
        // The criteria is wrapped in % for a substring match, so "egg" becomes "%egg%" and matches
        // "boiled egg" or "eggplant". A % or _ in the criteria also acts as a wildcard.
        query.append("where i.name like ?");

        // execute query and map to recipe summaries
        GenericRawResults<Object[]> rawRecipes =
          categoryRecipesDao.queryRaw(
            query.toString(),
            new DataType[] { DataType.INTEGER, DataType.STRING },
            "%" + _criteria + "%");

        RecipeSummary[] recipeSummaries =
          RecipeListActivity.convertToRecipeSummary(rawRecipes);

        // close and return summaries
        rawRecipes.close();
        return recipeSummaries;
      }
      catch (Exception e)
      {
        Log.e("RecipeList", "Unexpected error performing query.", e);
        return null;
      }
    }
  }


  ////////////////////////////////////////////////////////////////////////
  // MARK - /SearchTask Nested Class
  /**
   * Task that executes a search and displays results in the list.
   *
   * Exactly one {@link ISearchOperation} is expected as parameter.
   */
  private final class SearchTask extends AsyncTask<ISearchOperation, Integer, RecipeSummary[]>
  {
    ////////////////////////////////////////////////////////////////////////
    // MARK: - Methods
    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[]) */
    @Override
    protected RecipeSummary[] doInBackground(ISearchOperation... searchOperations)
    {
      // check preconditions
      Assert.assertEquals(
        "Expected task to execute just 1 search operation.", 1, searchOperations.length);

      // prepare
      AssetOrmLiteSqliteOpenHelper ormLiteHelper = null;
      RecipeSummary[] recipeSummaries = null;

      // The assertion above runs outside the try, so a wrong operation count throws from the
      // background thread instead of being logged.
      try
      {
        // initialize new helper instance
        Context context = NascentApplication.getContext();
        // A new helper is created per task, used on the background thread, and closed in finally
        // whether or not the search succeeds.
        ormLiteHelper =
          new AssetOrmLiteSqliteOpenHelper(
            context, RecipeManager.getRecipeDatabase(),
            null, RecipeManager.RECIPE_DATABASE_VERSION);

        // execute search operation
        ISearchOperation searchOperation = searchOperations[0];
        recipeSummaries = searchOperation.executeSearch(ormLiteHelper);
      }
      catch (Exception e)
      {
        Log.e("RecipeList", "Unexpected error querying data.", e);
        // Returning here still runs the finally block, so the helper is closed on this path too.
        return recipeSummaries;
      }
      finally
      {
        if (ormLiteHelper != null)
        {
          ormLiteHelper.close();
        }
      }

      return recipeSummaries;
    }


    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object) */
    @Override
    protected void onPostExecute(RecipeSummary[] recipeSummaries)
    {
      // handle empty set
      if (recipeSummaries == null || recipeSummaries.length == 0)
      {
        // show no results message
        View noResults = RecipeListActivity.this.findViewById(R.id.no_results);
        // Both a failed search (null) and one with no rows end here.
        noResults.setVisibility(View.VISIBLE);
      }

      // show results
      else
      {
        // bind adapter
        final ListAdapter adapter =
          new RecipeListAdapter(RecipeListActivity.this, recipeSummaries);
        // onItemClick casts the items of this adapter back to RecipeSummary.
        _listView.setAdapter(adapter);
        _listView.setVisibility(View.VISIBLE);
      }

      // dismiss dialog
      RecipeListActivity.this.dismissDialog(SEARCH_DIALOG_KEY);
    }
  }
}
