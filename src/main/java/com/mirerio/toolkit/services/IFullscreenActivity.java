package com.mirerio.toolkit.services;

/**
 * This interface should be implemented by activities that want to trigger the 
 * {@link FullscreenService}.  No methods need to be implemented.
 *
 */
public interface IFullscreenActivity {

}
