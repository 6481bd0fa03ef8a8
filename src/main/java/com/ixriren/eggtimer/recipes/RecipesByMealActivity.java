/*
 * Shows five meal buttons and turns a tap on one into a recipe list search. onCreate registers the
 * activity as the click listener of each button. onClick maps the tapped view's id to a fixed
 * array of category ids and passes the button's text and those ids to
 * RecipeListActivity.searchByMeal.
 */
package com.ixriren.eggtimer.recipes;

import android.os.Bundle;
import android.view.View;

import com.mirerio.toolkit.NascentActivity;
import com.mirerio.toolkit.services.IFullscreenActivity;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.widget.TableButton;

/**
 * Activity that lists the meals to browse recipes by, and the featured
 * recipes.
 */
public class RecipesByMealActivity extends NascentActivity implements IFullscreenActivity, View.OnClickListener
{
  ////////////////////////////////////////////////////////////////////////
  // MARK: - Constants

  // category ids of each meal in the recipe database
  private static final int[] BREAKFAST_CATEGORIES = { 1 };
  /**
   * Each meal maps to an array of category ids, here holding one id each, and the shape matches
   * the array parameter of searchByMeal.
   */
  private static final int[] LUNCH_CATEGORIES = { 2 };
  private static final int[] DINNER_CATEGORIES = { 3 };
  private static final int[] KIDS_CATEGORIES = { 4 };
  private static final int[] QUICK_CATEGORIES = { 5 };

  ////////////////////////////////////////////////////////////////////////
  // MARK: - Methods

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The layout must contain all five ids below, because a missing one makes findViewById return
    // null and the next line throw.
    this.setContentView(R.layout.receipes_bymeal_view);

    this.findViewById(R.id.breakfast).setOnClickListener(this);
    this.findViewById(R.id.lunch).setOnClickListener(this);
    this.findViewById(R.id.dinner).setOnClickListener(this);
    this.findViewById(R.id.kids).setOnClickListener(this);
    this.findViewById(R.id.quick).setOnClickListener(this);
  }

  @Override
  public void onClick(View view)
  {
    int[] categoryIds;
    // Only the five views registered in onCreate call this method, so the default branch is
    // reached only by the quick button.
    switch (view.getId())
    {
      case R.id.breakfast:
        categoryIds = BREAKFAST_CATEGORIES;
        break;
      case R.id.lunch:
        categoryIds = LUNCH_CATEGORIES;
        break;
      case R.id.dinner:
        categoryIds = DINNER_CATEGORIES;
        break;
      case R.id.kids:
        categoryIds = KIDS_CATEGORIES;
        break;
      default:
        categoryIds = QUICK_CATEGORIES;
        break;
    }
    // The cast requires each registered view to be a TableButton, and its label travels with the
    // ids.
    RecipeListActivity.searchByMeal(this, ((TableButton)view).getText(), categoryIds);
  }
}
