package com.ixriren.eggtimer.recipes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.mirerio.toolkit.NascentActivity;
import com.mirerio.toolkit.services.IFullscreenActivity;
import com.mirerio.toolkit.services.ormlite.AssetOrmLiteSqliteOpenHelper;
import com.mirerio.toolkit.services.ormlite.IOrmLiteActivity;
import com.mirerio.toolkit.util.ImageHelper;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.entities.Nutrient;
import com.ixriren.eggtimer.entities.Recipe;
import com.ixriren.eggtimer.entities.RecipeIngredient;
import com.ixriren.eggtimer.entities.RecipeNutrient;
import com.ixriren.eggtimer.managers.RecipeManager;
import com.ixriren.eggtimer.widget.RecipeDetailsToolbarView;
import com.ixriren.eggtimer.widget.TextView;
import com.ixriren.eggtimer.widget.ToolbarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/**
 * Activity that displays details of a recipe.
 *
 */
public class RecipeDetailsActivity
  extends NascentActivity
  implements IFullscreenActivity, IOrmLiteActivity<AssetOrmLiteSqliteOpenHelper>,
    RecipeDetailsToolbarView.OnTabSelectedListener
{
  ////////////////////////////////////////////////////////////////////////
  // MARK: - Constants
  private static final String INTENT_KEY_RECIPE_ID = "recipeId";
  private static final String INTENT_KEY_RECIPE_NAME = "recipeName";

  /**
   * This is applied with COMPLEX_UNIT_PX, so it is raw pixels and is not scaled by screen density.
   */
  private static final int TEXT_SIZE = 20;  //px

  /**
   * This is the opaque fill for odd-indexed rows (second, fourth, ...) in the ingredient and
   * nutrient tables.
   */
  private static final int ALT_BG_COLOR = Color.argb(0xff, 0xef, 0xf3, 0xf6);
  private static final int TEXT_COLOR = Color.argb(0xff, 0x40, 0x40, 0x40);


  ////////////////////////////////////////////////////////////////////////
  // MARK: - Members
  private Map<Integer,String> _nutrients;
  /**
   * This is read by onCreate, so it has to be assigned through setOrmLiteHelper before onCreate
   * runs its queries.
   */
  private AssetOrmLiteSqliteOpenHelper _ormLiteHelper;

  /**
   * These are cached for onTabSelected. After any known tab id, exactly one of the three is
   * visible.
   */
  private LinearLayout _ingredientsPanel;
  private LinearLayout _methodPanel;
  private LinearLayout _nutrientsPanel;


  ////////////////////////////////////////////////////////////////////////
  // MARK: - Properties
  /* (non-Javadoc)
   * @see com.mirerio.toolkit.services.ormlite.IOrmLiteActivity#getOrmLiteHelper() */
  public AssetOrmLiteSqliteOpenHelper getOrmLiteHelper()
  {
    return _ormLiteHelper;
  }


  /* (non-Javadoc)
   * @see com.mirerio.toolkit.services.ormlite.IOrmLiteActivity#setOrmLiteHelper(com.mirerio.toolkit.services.ormlite.AssetOrmLiteSqliteOpenHelper) */
  public void setOrmLiteHelper(AssetOrmLiteSqliteOpenHelper value)
  {
    _ormLiteHelper = value;
  }


  ////////////////////////////////////////////////////////////////////////
  // MARK: - Methods
  /**
   * Navigates to show the specified recipe.
   *
   * @param context context used to navigate to the {@link RecipeDetailsActivity}.
   * @param recipeId id of the recipe to view.
   * @param recipeName name used to identify the recipe.
   */
  public static final void showDetails(
    Context context, int recipeId, String recipeName)
  {
    // create navigation intent
    Intent intent = new Intent(context, RecipeDetailsActivity.class);
    // Both keys are read back in onCreate, where an id of 0 is treated as missing.
    intent.putExtra(INTENT_KEY_RECIPE_ID, recipeId);
    intent.putExtra(RecipeDetailsActivity.INTENT_KEY_RECIPE_NAME, recipeName);

    // navigate to recipe details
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
    this.setContentView(R.layout.receipe_details_view);
    _ingredientsPanel = (LinearLayout)this.findViewById(R.id.ingredients);
    _methodPanel = (LinearLayout)this.findViewById(R.id.method);
    _nutrientsPanel = (LinearLayout)this.findViewById(R.id.nutrients);

    // get intent holding data to display
    Intent navigationIntent = this.getIntent();

    // get and bind toolbar title
    ToolbarView toolbar = (ToolbarView)this.findViewById(R.id.toolbar);
    toolbar.setTitle(navigationIntent.getCharSequenceExtra(RecipeDetailsActivity.INTENT_KEY_RECIPE_NAME));

    // An exception from loading or binding is only logged. Panels bound before it keep their
    // content, later ones stay as the layout defines them, and the tab listener below is still
    // attached.
    try
    {
      // get or initialize mapping of nutrient id to name
      if (_nutrients == null)
      {
        // read nutrients from database
        Map<Integer,String> nutrients = new HashMap<Integer,String>();
        final Dao<Nutrient,Integer> nutrientDao =
          BaseDaoImpl.createDao(_ormLiteHelper.getConnectionSource(), Nutrient.class);
        List<Nutrient> nutrientProfiles = nutrientDao.queryForAll();
        for (Nutrient nutrientProfile : nutrientProfiles)
        {
          // If two rows share an id, the name read last is kept.
          nutrients.put(nutrientProfile.getId(), nutrientProfile.getName());
        }

        // store mapping
        _nutrients = nutrients;
      }

      // get recipe data
      final Dao<Recipe,Integer> recipeDao =
        BaseDaoImpl.createDao(_ormLiteHelper.getConnectionSource(), Recipe.class);
      // 0 is the default when the extra is absent, so recipe ids are expected to be non-zero.
      int recipeId = navigationIntent.getIntExtra(INTENT_KEY_RECIPE_ID, 0);
      // Assert throws AssertionFailedError, which is an Error rather than an Exception, so the
      // catch below does not take it and a missing recipe id escapes onCreate instead of being
      // logged.
      Assert.assertFalse("Expected recipe id to be specified.", recipeId == 0);
      Recipe recipe = recipeDao.queryForId(recipeId);

      // initialize data panels
      this.initializeHeader(recipe);
      this.initializeIngredients(recipe);
      this.initializeMethod(recipe);
      // initializeNutrients reads _nutrients, so it must stay after the map is built above.
      this.initializeNutrients(recipe);
      this.initializeTips(recipe);
    }
    catch (Exception e)
    {
      // log error
      Log.e("RecipeBrowser", "Unexpected error querying data.", e);
    }

    // listen for tab selection changes
    RecipeDetailsToolbarView tabs =
      (RecipeDetailsToolbarView)this.findViewById(R.id.tabs);
    tabs.setOnTabSelectedListener(this);
    // Applies the toolbar's current selection once, so the visible panel matches the selected tab
    // before any tab change.
    this.onTabSelected(tabs.getSelectedTabId());
  }


  /**
   * Initializes the header section.
   * @param recipe recipe details.
   */
  private final void initializeHeader(Recipe recipe)
  {
    // load image
    String imageUrl = RecipeManager.getAbsoluteImageUrl(recipe.getImageUrl());
    ImageView imageView = (ImageView)this.findViewById(R.id.image);
    // The image loads asynchronously, and the summary texts below are set without waiting for it.
    ImageHelper.loadRemoteDrawableAsync(imageView, imageUrl);

    // get number of servings
    int servings = recipe.getServingCount();
    // Each integer is passed as the format argument of its string resource, and prepTime and
    // cookTime below are passed the same way.
    String servingsText =
      this.getString(R.string.recipe_details_summary_servings, servings);
    TextView summary = (TextView)this.findViewById(R.id.servings);
    summary.setText(servingsText);

    // get preptime
    int prepTime = recipe.getPrepTime();
    String prepText =
      this.getString(R.string.recipe_details_summary_preptime, prepTime);
    summary = (TextView)this.findViewById(R.id.prepTime);
    summary.setText(prepText);

    // get cooktime
    int cookTime = recipe.getCookTime();
    String cookText =
      this.getString(R.string.recipe_details_summary_cooktime, cookTime);
    summary = (TextView)this.findViewById(R.id.cookTime);
    summary.setText(cookText);
  }


  /**
   * Initializes the ingredients section.
   * @param recipe recipe details.
   */
  private final void initializeIngredients(Recipe recipe)
  {
    // prepare
    LinearLayout panel = (LinearLayout)this.findViewById(R.id.ingredients);
    // This is the row counter. Odd values get ALT_BG_COLOR, so the first row is unshaded and the
    // rows alternate after it.
    int i = 0;

    // append each ingredient to the panel in a row
    for (RecipeIngredient ingredientDetails : recipe.getIngredients())
    {
      String ingredient = ingredientDetails.getIngredient();
      String imperialAmount = ingredientDetails.getImperialAmount();
      String metricAmount = ingredientDetails.getMetricAmount();

      // create row
      LinearLayout row = new LinearLayout(this);
      row.setOrientation(LinearLayout.HORIZONTAL);

      // specify layout parameters to ensure stretch to fill width
      row.setLayoutParams(
        new LinearLayout.LayoutParams(
          LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

      // specify padding
      // FIXME: extract to configuration
      int padding = 8;
      // setPadding takes raw pixels, so the 8 is not density-scaled.
      row.setPadding(padding, 0, padding, 0);

      // create an imperial cell (views cannot be re-used)
      TextView imperialMeasureView = new TextView(this);
      imperialMeasureView.setTextColor(RecipeDetailsActivity.TEXT_COLOR);
      imperialMeasureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RecipeDetailsActivity.TEXT_SIZE);
      imperialMeasureView.setFont("fonts/Arial.ttf");
      imperialMeasureView.setText(imperialAmount);
      imperialMeasureView.setSingleLine();
      imperialMeasureView.setEllipsize(TextUtils.TruncateAt.END);

      // FIXME: extract proportions to configuration file
      imperialMeasureView.setLayoutParams(new LinearLayout.LayoutParams(
        0,              //width
        LayoutParams.WRAP_CONTENT,    //height
        1.0f));         //weight

      // remove top padding
      imperialMeasureView.setGravity(Gravity.TOP);
      // With zero widths and weights 1, 3 and 1, the row splits 1:3:1. The ingredient gets 3/5
      // (60%) of the width and each amount 1/5 (20%).
      row.addView(imperialMeasureView);

      // create ingredient cell (views cannot be re-used)
      TextView ingredientView = new TextView(this);
      ingredientView.setTextColor(RecipeDetailsActivity.TEXT_COLOR);
      ingredientView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RecipeDetailsActivity.TEXT_SIZE);
      ingredientView.setFont("fonts/Arial.ttf");
      ingredientView.setText(ingredient);
      // Ingredient names wrap to at most three lines and are ellipsized after that, while the
      // amount cells stay on one line.
      ingredientView.setMaxLines(3);
      ingredientView.setSingleLine(false);
      ingredientView.setEllipsize(TextUtils.TruncateAt.END);

      // FIXME: extract proportions to configuration file
      ingredientView.setLayoutParams(new LinearLayout.LayoutParams(
        0,              //width
        LayoutParams.WRAP_CONTENT,    //height
        3.0f));         //weight

      // remove top padding and add separator
      ingredientView.setGravity(Gravity.TOP);
      // It gets the same horizontal padding as the row, keeping the ingredient text apart from
      // both amount columns.
      ingredientView.setPadding(padding, 0, padding, 0);
      row.addView(ingredientView);

      // create a metric cell (views cannot be re-used)
      TextView metricMeasureView = new TextView(this);
      metricMeasureView.setTextColor(RecipeDetailsActivity.TEXT_COLOR);
      metricMeasureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RecipeDetailsActivity.TEXT_SIZE);
      metricMeasureView.setFont("fonts/Arial.ttf");
      metricMeasureView.setText(metricAmount);
      metricMeasureView.setSingleLine();
      metricMeasureView.setEllipsize(TextUtils.TruncateAt.END);

      // FIXME: extract proportions to configuration file
      metricMeasureView.setLayoutParams(new LinearLayout.LayoutParams(
        0,              //width
        LayoutParams.WRAP_CONTENT,    //height
        1.0f));         //weight

      // remove top padding
      metricMeasureView.setGravity(Gravity.TOP);
      row.addView(metricMeasureView);

      // apply alternating background color
      if (i % 2 == 1)
      {
        row.setBackgroundColor(RecipeDetailsActivity.ALT_BG_COLOR);
      }

      // increment index and add row to panel to display
      i++;
      panel.addView(row);
    }
  }


  /**
   * Initializes the method section.
   * @param recipe recipe details.
   */
  private final void initializeMethod(Recipe recipe)
  {
    // get and display text
    String text = recipe.getInstructions();
    TextView view = (TextView)this.findViewById(R.id.method_text);
    view.setText(text);
  }


  /**
   * Initializes the nutrients section.
   * @param recipe recipe details.
   */
  private final void initializeNutrients(Recipe recipe)
  {
    // prepare
    LinearLayout panel = (LinearLayout)this.findViewById(R.id.nutrients);
    int i = 0;

    // append each nutrient to the panel in a row
    for (RecipeNutrient nutrientDetails : recipe.getNutrients())
    {
      // get returns null for an id that was not in the nutrient table read in onCreate.
      String nutrient = _nutrients.get(nutrientDetails.getNutrientId());
      String amount = nutrientDetails.getAmount();

      // create row
      LinearLayout row = new LinearLayout(this);
      row.setOrientation(LinearLayout.HORIZONTAL);

      // specify layout parameters to ensure stretch to fill width
      row.setLayoutParams(
        new LinearLayout.LayoutParams(
          LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

      // specify padding
      // FIXME: extract to configuration
      int padding = 8;
      row.setPadding(padding, 0, padding, 0);

      // create a nutrient name cell (views cannot be re-used)
      TextView nutrientView = new TextView(this);
      nutrientView.setTextColor(RecipeDetailsActivity.TEXT_COLOR);
      nutrientView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RecipeDetailsActivity.TEXT_SIZE);
      nutrientView.setFont("fonts/Arial.ttf");
      nutrientView.setText(nutrient);
      nutrientView.setSingleLine();
      nutrientView.setEllipsize(TextUtils.TruncateAt.END);

      // FIXME: extract proportions to configuration file
      nutrientView.setLayoutParams(new LinearLayout.LayoutParams(
        0,              //width
        LayoutParams.WRAP_CONTENT,    //height
        3.0f));         //weight

      // Weights 3 and 1 with zero widths give the name 3/4 (75%) of the row and the amount 1/4
      // (25%).
      row.addView(nutrientView);

      // create an amount cell (views cannot be re-used)
      TextView amountView = new TextView(this);
      amountView.setTextColor(RecipeDetailsActivity.TEXT_COLOR);
      amountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RecipeDetailsActivity.TEXT_SIZE);
      // Only the amount cell uses the bold font.
      amountView.setFont("fonts/ArialBold.ttf");
      amountView.setText(amount);
      amountView.setSingleLine();
      amountView.setEllipsize(TextUtils.TruncateAt.END);

      // FIXME: extract proportions to configuration file
      amountView.setLayoutParams(new LinearLayout.LayoutParams(
        0,              //width
        LayoutParams.WRAP_CONTENT,    //height
        1.0f));         //weight

      row.addView(amountView);

      // apply alternating background color
      if (i % 2 == 1)
      {
        row.setBackgroundColor(RecipeDetailsActivity.ALT_BG_COLOR);
      }

      // increment index and add row to panel to display
      i++;
      panel.addView(row);
    }
  }


  /**
   * Initializes the tips section, if required.
   * @param recipe recipe details.
   */
  private final void initializeTips(Recipe recipe)
  {
    // not needed
    String tipsText = recipe.getTips();
    // A null or empty tip leaves the tips panel and text as the layout defines them.
    if (tipsText == null || tipsText.length() <= 0)
    {
      return;
    }

    // get and display text
    TextView view = (TextView)this.findViewById(R.id.tips_text);
    view.setText(tipsText);

    // ensure panel is visible
    View panel = this.findViewById(R.id.tips);
    panel.setVisibility(View.VISIBLE);
  }


  /* (non-Javadoc)
   * @see com.ixriren.eggtimer.widget.RecipeDetailsToolbarView.OnTabSelectedListener#onTabSelected(int) */
  @Override
  public final void onTabSelected(int tabId)
  {
    // change view as required
    switch (tabId)
    {
      // ingredients tab
      case RecipeDetailsToolbarView.INGREDIENTS_TAB:
        // Each known tab shows its panel and hides the other two. Any other id leaves visibility
        // unchanged.
        _ingredientsPanel.setVisibility(View.VISIBLE);
        _methodPanel.setVisibility(View.GONE);
        _nutrientsPanel.setVisibility(View.GONE);
        break;

      // method tab
      case RecipeDetailsToolbarView.METHOD_TAB:
        _ingredientsPanel.setVisibility(View.GONE);
        _methodPanel.setVisibility(View.VISIBLE);
        _nutrientsPanel.setVisibility(View.GONE);
        break;

      // nutrients tab
      case RecipeDetailsToolbarView.NUTRIENTS_TAB:
        _ingredientsPanel.setVisibility(View.GONE);
        _methodPanel.setVisibility(View.GONE);
        _nutrientsPanel.setVisibility(View.VISIBLE);
        break;
    }
  }
}
