// Stand-in for the maker's generics library (AppInfoModel): one of the maker's apps in the
// more-apps list.
package com.sybefen.generics.model;

public class AppInfoModel {

    private final String packageName;
    private final String title;

    public AppInfoModel(String packageName, String title) {
        this.packageName = packageName;
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }
}
