/*
 * Shows up to two featured recipes as image-and-label tiles, and opens a recipe's details when its
 * image is tapped. The constructor inflates the layout into this frame, wires both images to this
 * view's own click handler, and then passes itself to RecipeManager's
 * initializeFeaturedRecipesView. setFeaturedRecipes fills the tiles in order and stores each
 * RecipeSummary as its image's tag. onClick reads that tag back to get the recipe id and name.
 */
package com.ixriren.eggtimer.recipes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerio.toolkit.util.ImageHelper;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.entities.RecipeSummary;
import com.ixriren.eggtimer.managers.RecipeManager;

public class FeaturedRecipesView extends FrameLayout
    implements View.OnClickListener {

  //
  // Member Variables
  //
  private final ImageView _feature1ImageView;
  private final ImageView _feature2ImageView;



  //
  // Constructors
  //  

  public FeaturedRecipesView(Context context, AttributeSet attrs) {

    // invoke base constructor
    super(context, attrs);

    // inflate our content view
    LayoutInflater inflater =
        (LayoutInflater)context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.featured_recipes, this);

    // locate our views
    _feature1ImageView = (ImageView)findViewById(R.id.feature1_image);
    _feature2ImageView = (ImageView)findViewById(R.id.feature2_image);

    // Both images share this view as their listener, and onClick tells them apart only by identity
    // against the two fields.
    _feature1ImageView.setOnClickListener(this);
    _feature1ImageView.setClickable(true);
    _feature2ImageView.setOnClickListener(this);
    _feature2ImageView.setClickable(true);

    // initialize with featured recipe data
    RecipeManager.getInstance().initializeFeaturedRecipesView(this);
  }



  //
  // Public Methods
  //

  public void setFeaturedRecipes(RecipeSummary... featuredRecipes) {

    // initialize first recipe view
    if (featuredRecipes.length > 0) {

      // With zero recipes, the title and both tiles keep whatever visibility the layout declares.
      // Nothing here ever hides a tile, so a later call with fewer recipes leaves earlier tiles
      // showing.
      View title = findViewById(R.id.feature_title);
      title.setVisibility(View.VISIBLE);
      
      RecipeSummary featuredRecipe = featuredRecipes[0];
      // The tag carries the whole summary, so onClick can recover the id and name without a
      // lookup.
      _feature1ImageView.setTag(featuredRecipe);
      String imageUrl =
          RecipeManager.getAbsoluteImageUrl(featuredRecipe.recipeImage);
      // The image fills in later from the absolute URL, while the label below is set right away.
      ImageHelper.loadRemoteDrawableAsync(_feature1ImageView, imageUrl);

      TextView feature1Label = (TextView)findViewById(R.id.feature1_label);
      feature1Label.setText(featuredRecipe.recipeName);

      View featureView = findViewById(R.id.feature1);
      featureView.setVisibility(View.VISIBLE);

      // initialize second recipe view
      if (featuredRecipes.length > 1) {

        // Recipes after the second are ignored.
        featuredRecipe = featuredRecipes[1];
        _feature2ImageView.setTag(featuredRecipe);
        imageUrl = RecipeManager.getAbsoluteImageUrl(featuredRecipe.recipeImage);
        ImageHelper.loadRemoteDrawableAsync(_feature2ImageView, imageUrl);

        TextView feature2Label = (TextView)findViewById(R.id.feature2_label);
        feature2Label.setText(featuredRecipe.recipeName);

        featureView = findViewById(R.id.feature2);
        featureView.setVisibility(View.VISIBLE);
      }
    }
  }



  //
  // Overriding Methods
  //

  @Override
  public void onClick(View view) {

    // launch recipe details for the target image
    if ((view == _feature1ImageView) || (view == _feature2ImageView)) {
      // The tag set in setFeaturedRecipes supplies the id and name passed to the details screen.
      RecipeSummary recipe = (RecipeSummary)view.getTag();
      RecipeDetailsActivity.showDetails(getContext(), recipe.recipeId, recipe.recipeName);
    }
  }

}
