package com.mirerio.toolkit.services;

/**
 * This interface should be implemented by activities that want to trigger the 
 * {@link NoTitleService}.  No methods need to be implemented.
 * 
 * 
 */
public interface INoTitleActivity {

}
