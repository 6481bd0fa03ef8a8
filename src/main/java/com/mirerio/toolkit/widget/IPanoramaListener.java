package com.mirerio.toolkit.widget;

/**
 * Used to capture changes to the panorama viewer.
 */
public interface IPanoramaListener {

    /**
     * Raised when the page is scrolling and changes to the specified page.
     *
     * @param panoramaView
     *      The panorama view.
     * @param newIndex
     *      The new index.
     */
    public void onPageChanging(
            final PanoramaView panoramaView,
            final int newIndex);

    /**
     * Raised when the page is changed to a new index.
     *
     * @param panoramaView
     *      The panorama view.
     * @param newIndex
     *      The new index.
     */
    public void onPageChanged(
            final PanoramaView panoramaView,
            final int newIndex);
}
