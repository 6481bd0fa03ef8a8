/*
 * Lets the user search recipes by ingredient or open the A-Z browser. The ingredient button passes
 * its own label and whatever text is in the input field to RecipeListActivity.searchByIngredient.
 */
package com.ixriren.eggtimer.recipes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mirerio.toolkit.NascentActivity;
import com.mirerio.toolkit.services.IFullscreenActivity;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.widget.TableButton;

/**
 * Activity that searches recipes by ingredient, or opens the A-Z recipe
 * browser.
 */
public class RecipesSearchActivity extends NascentActivity implements IFullscreenActivity, View.OnClickListener
{
  ////////////////////////////////////////////////////////////////////////
  // MARK: - Members

  private EditText _input;

  ////////////////////////////////////////////////////////////////////////
  // MARK: - Methods

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.receipes_search_view);

    // Kept as a field so that onClick can read the text at the moment of the tap.
    _input = (EditText)this.findViewById(R.id.input);
    this.findViewById(R.id.byingredient).setOnClickListener(this);
    this.findViewById(R.id.byname).setOnClickListener(this);
  }

  @Override
  public void onClick(View view)
  {
    // Only two views are registered, so every other click comes from the byname button and opens
    // the browser.
    if (view.getId() == R.id.byingredient)
    {
      // Passes the text exactly as it stands, so an empty field still starts a search.
      RecipeListActivity.searchByIngredient(this, ((TableButton)view).getText(), _input.getText());
    }
    else
    {
      this.startActivity(new Intent(this, RecipeBrowserActivity.class));
    }
  }
}
