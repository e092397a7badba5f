// Stand-in for the maker's generics library (MoreAppsActivityBase): a screen that puts the
// subclass's more-apps fragment into the subclass's container.
package com.sybefen.generics.moreapps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class MoreAppsActivityBase extends AppCompatActivity {

    private MoreAppsFragmentBase currentFragment;

    protected abstract MoreAppsFragmentBase getMoreAppsFragment();

    protected abstract int getFragmentContainerId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentFragment = getMoreAppsFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContainerId(), currentFragment)
                .commitNow();
    }

    public MoreAppsFragmentBase getCurrentFragment() {
        return currentFragment;
    }

    public void setRefreshSchemeColors(int[] colourResources) {
        currentFragment.setRefreshSchemeColors(colourResources);
    }
}
