/*
 * Plain holder of one promoted app's name, store package id and icon string; it has getters only,
 * so nothing in this class changes its fields.
 */
package com.bramerel.sharekit;

/** One promoted app of the cross-promotion list. */
public class AppsList {
    private String appName;
    private String appPackage;
    private String appIcon;

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
