package com.ixriren.eggtimer.managers;

/**
 * Receives the results of the recipe manager's loading and updating.
 */
public interface IRecipeManagerListener
{
    void recipeInitializeComplete();

    void recipeUpdateComplete();

    /**
     * Called instead of recipeUpdateComplete. The featured recipes are not reloaded.
     */
    void recipeUpdateFailed(Exception exception);
}
