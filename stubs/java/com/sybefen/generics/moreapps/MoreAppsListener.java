// Stand-in for the maker's generics library (MoreAppsListener): told when an app in the more-apps
// list is tapped.
package com.sybefen.generics.moreapps;

import com.sybefen.generics.model.AppInfoModel;

public interface MoreAppsListener {
    void onAppClicked(AppInfoModel appInfoModel);
}
