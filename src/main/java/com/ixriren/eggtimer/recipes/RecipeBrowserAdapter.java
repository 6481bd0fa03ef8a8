/*
 * Supplies the recipe browser list with a mixed sequence of recipe rows and section header rows,
 * each drawn from a RecipeSummaryOrSection. Both kinds show only a title. getItemViewType
 * separates them so each recycled view matches its layout, and a ViewContext kept in each view's
 * tag avoids repeated findViewById lookups.
 */
package com.ixriren.eggtimer.recipes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.entities.RecipeSummaryOrSection;

import java.util.List;

public final class RecipeBrowserAdapter extends BaseAdapter {

  //
  // ViewContext
  //

  public static final class ViewContext {

    //
    // Member Variables
    //
    
    public final TextView titleView;

    //
    // Constructors
    //
    
    public ViewContext(View view) {

      titleView = (TextView)view.findViewById(R.id.title);
    }
  }



  //
  // Member Variables
  //
  private final LayoutInflater _layoutInflater;
  private final List<RecipeSummaryOrSection> _recipes;
  /**
   * The count is taken once at construction, so later changes to the list's size are not
   * reflected.
   */
  private final int _recipeCount;



  //
  // Constructors
  //
  
  public RecipeBrowserAdapter(Context context, List<RecipeSummaryOrSection> recipes) {
    
    _recipes = recipes;
    _recipeCount = recipes.size();
    _layoutInflater =
        (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }



  //
  // Public Methods
  //
  
  @Override
  public int getCount() {
    return _recipeCount;
  }

  @Override
  public long getItemId(int position) {
    return _recipes.get(position).recipeId;
  }

  @Override
  public Object getItem(int position) {
    return _recipes.get(position);
  }

  @Override
  public boolean areAllItemsEnabled() {
    // Returning false makes the list consult isEnabled for each row, which is what disables the
    // section headers.
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    return _recipes.get(position).type == RecipeSummaryOrSection.SUMMARY_TYPE;
  }

  @Override
  public int getViewTypeCount() {
    // With this count, getItemViewType must return 0 or 1, so the entry type constants have to
    // fall in that range.
    return 2;
  }

  @Override
  public int getItemViewType(int position) {

    // fetch recipe at position
    RecipeSummaryOrSection recipe = _recipes.get(position);
    return recipe.type;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // construct view
    ViewContext viewContext;
    RecipeSummaryOrSection recipe = _recipes.get(position);
    // A recycled convertView comes from the same view type as this position, so its tag holds a
    // ViewContext for the right layout.
    if (convertView == null) {

      // inflate correct type of view
      if (recipe.type == RecipeSummaryOrSection.SUMMARY_TYPE) {
        convertView = _layoutInflater.inflate(R.layout.recipe_browser_cell, null);
      }
      else {
        convertView = _layoutInflater.inflate(R.layout.recipe_browser_section, null);
      }

      viewContext = new ViewContext(convertView);
      convertView.setTag(viewContext);
    }

    // bind view
    else {
      viewContext = (ViewContext)convertView.getTag();
    }

    viewContext.titleView.setText(recipe.recipeName);
    return convertView;
  }

}
