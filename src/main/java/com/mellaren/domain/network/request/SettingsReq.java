/*
 * Chained builder for the settings call: the language mode plus one Boolean flag per settings
 * group, each set by a with-method that returns this.
 */
package com.mellaren.domain.network.request;

/**
 * Body of GetSettingsData: which groups of settings to return.
 */
public class SettingsReq {

    private String ModeOfLanguage;
    /**
     * Boolean rather than boolean, so a group that is never set stays null rather than false.
     */
    private Boolean GetRentCarSettings;
    private Boolean GetBikeSettings;
    private Boolean GetGeneralSettings;
    private Boolean GetSaleCarSettings;

    public SettingsReq withModeOfLanguage(String modeOfLanguage) {
        ModeOfLanguage = modeOfLanguage;
        return this;
    }

    public SettingsReq withGetRentCarSettings(Boolean getRentCarSettings) {
        GetRentCarSettings = getRentCarSettings;
        return this;
    }

    public SettingsReq withGetBikeSettings(Boolean getBikeSettings) {
        GetBikeSettings = getBikeSettings;
        return this;
    }

    public SettingsReq withGetGeneralSettings(Boolean getGeneralSettings) {
        GetGeneralSettings = getGeneralSettings;
        return this;
    }

    public SettingsReq withGetSaleCarSettings(Boolean getSaleCarSettings) {
        GetSaleCarSettings = getSaleCarSettings;
        return this;
    }
}
