/*
 * Supplies a fixed array of recipe summaries to a list view: each row shows one recipe's name, and
 * each row id is that recipe's id.
 */
package com.ixriren.eggtimer.recipes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.entities.RecipeSummary;

public final class RecipeListAdapter extends BaseAdapter {

  //
  // Member Variables
  //

  private final LayoutInflater _layoutInflater;
  private final RecipeSummary[] _recipes;

  //
  // Constructors
  //

  public RecipeListAdapter(Context context, RecipeSummary[] recipes) {
    // Keeps the array passed in without copying it, so callers must not change it while the list
    // is shown.
    _recipes = recipes;
    _layoutInflater =
        (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  //
  // Public Methods
  //

  @Override
  public int getCount() {
    return _recipes.length;
  }

  @Override
  public long getItemId(int position) {
    // Because the recipe id serves as the row id, click handlers get the recipe id directly
    // without looking up the item.
    return _recipes[position].recipeId;
  }

  @Override
  public Object getItem(int position) {
    return _recipes[position];
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Reuses the recycled row when the list passes one, and inflates recipe_list_cell only for new
    // rows.
    if (convertView == null) {
      convertView = _layoutInflater.inflate(R.layout.recipe_list_cell, null);
    }
    TextView titleView = (TextView)convertView.findViewById(R.id.title);
    titleView.setText(_recipes[position].recipeName);
    return convertView;
  }
}
