package com.ixriren.eggtimer.managers;

/**
 * Receives the results of the configuration manager's loading and updating.
 */
public interface IConfigurationManagerListener
{
    void configurationInitializeComplete();

    void configurationUpdateComplete();

    /**
     * Called instead of configurationUpdateComplete. The previous configuration stays in use.
     */
    void configurationUpdateFailed(Exception exception);
}
