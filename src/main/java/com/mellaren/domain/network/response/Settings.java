/*
 * Nests GeneralSettings one level down; callers unwrap it with getGeneralSettings.
 */
package com.mellaren.domain.network.response;

/**
 * Reply of GetSettingsData.
 */
public class Settings {

    private GeneralSettings GeneralSettings;

    public GeneralSettings getGeneralSettings() {
        return GeneralSettings;
    }
}
