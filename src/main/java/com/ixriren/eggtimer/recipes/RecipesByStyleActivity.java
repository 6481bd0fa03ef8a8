/*
 * Shows four egg style buttons and turns a tap into a recipe list search. onCreate registers the
 * activity as each button's click listener. onClick maps the tapped view's id to a fixed array of
 * category ids and passes the button's text and those ids to RecipeListActivity.searchByStyle.
 */
package com.ixriren.eggtimer.recipes;

import android.os.Bundle;
import android.view.View;

import com.mirerio.toolkit.NascentActivity;
import com.mirerio.toolkit.services.IFullscreenActivity;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.widget.TableButton;

/**
 * Activity that lists the egg styles to browse recipes by.
 */
public class RecipesByStyleActivity extends NascentActivity implements IFullscreenActivity, View.OnClickListener
{
  ////////////////////////////////////////////////////////////////////////
  // MARK: - Constants

  // category ids of each egg style in the recipe database
  private static final int[] FRIED_CATEGORIES = { 6 };
  /**
   * One category id per style, held in arrays to match the array parameter of searchByStyle.
   */
  private static final int[] POACHED_CATEGORIES = { 7 };
  private static final int[] BOILED_CATEGORIES = { 8 };
  private static final int[] SCRAMBLED_CATEGORIES = { 9 };

  ////////////////////////////////////////////////////////////////////////
  // MARK: - Methods

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The layout must contain the four ids below, or findViewById returns null and setting the
    // listener throws.
    this.setContentView(R.layout.receipes_bystyle_view);

    this.findViewById(R.id.fried).setOnClickListener(this);
    this.findViewById(R.id.poached).setOnClickListener(this);
    this.findViewById(R.id.boiled).setOnClickListener(this);
    this.findViewById(R.id.scrambled).setOnClickListener(this);
  }

  @Override
  public void onClick(View view)
  {
    int[] categoryIds;
    // Only the four registered views call this method, so the default branch is reached only by
    // the scrambled button.
    switch (view.getId())
    {
      case R.id.fried:
        categoryIds = FRIED_CATEGORIES;
        break;
      case R.id.poached:
        categoryIds = POACHED_CATEGORIES;
        break;
      case R.id.boiled:
        categoryIds = BOILED_CATEGORIES;
        break;
      default:
        categoryIds = SCRAMBLED_CATEGORIES;
        break;
    }
    // The cast requires each registered view to be a TableButton.
    RecipeListActivity.searchByStyle(this, ((TableButton)view).getText(), categoryIds);
  }
}
