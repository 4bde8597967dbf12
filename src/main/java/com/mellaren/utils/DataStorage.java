package com.mellaren.utils;

import com.mellaren.domain.network.response.SaleCarsSettings;
import com.mellaren.domain.network.response.Settings;

/**
 * Data shared by the screens while the app runs.
 */
public class DataStorage {

    /** The general settings (GetSettingsData). */
    public static Settings settings;

    /** The lookup data of the cars for sale (SaleCarsLookupData). */
    public static SaleCarsSettings saleCarsSettings;

    /** The my-ads list shown: 1 pending, 2 online, 3 expired. */
    public static int listType = 1;

    /** Submit type of an ad that was rejected. */
    public static final int REJECTED = 2;

    /** Set when a new ad starts, so its grid opens the camera at once. */
    public static boolean isFirstEnter = false;

    /** The camera side to take next, -1 for none. */
    public static int currentCameraFrame = -1;
}
