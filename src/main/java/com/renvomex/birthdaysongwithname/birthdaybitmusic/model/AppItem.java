package com.renvomex.birthdaysongwithname.birthdaybitmusic.model;

/**
 * One app of the "more apps" list: its name, package, icon URL and whether it is installed here.
 */
public class AppItem {

    private final String appName;
    private final String packageName;
    private final String icon;
    private final boolean installed;

    public AppItem(String appName, String packageName, String icon, boolean installed) {
        this.appName = appName;
        this.packageName = packageName;
        this.icon = icon;
        this.installed = installed;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isInstalled() {
        return installed;
    }
}
