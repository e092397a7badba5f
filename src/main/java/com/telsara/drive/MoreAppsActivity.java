/*
 * Shows the shared more-apps list from MoreAppsActivityBase in a layout with a small native ad,
 * and logs the screen view and each tapped app's package name to Answers. The ad manager is
 * created in onCreate and is resumed, paused and destroyed with the activity.
 */
package com.telsara.drive;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.sybefen.ads.AdManager;
import com.sybefen.ads.R;
import com.sybefen.generics.model.AppInfoModel;
import com.sybefen.generics.moreapps.MoreAppsActivityBase;
import com.sybefen.generics.moreapps.MoreAppsFragmentBase;
import com.sybefen.generics.moreapps.MoreAppsListener;

public class MoreAppsActivity extends MoreAppsActivityBase implements MoreAppsListener {

    private AdManager adManager;

    @Override
    protected MoreAppsFragmentBase getMoreAppsFragment() {
        return new MoreAppsFragmentBase();
    }

    @Override
    protected int getFragmentContainerId() {
        // R here is the ads library's R, so this layout and these ids come from it, while app
        // resources below use the fully qualified app R.
        return R.id.layout_more_apps;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Layout and action bar are set before super.onCreate, so the base setup runs with this
        // content view in place.
        setContentView(R.layout.activity_more_apps_with_native);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        super.onCreate(savedInstanceState);

        // The listener is attached after super.onCreate, once the base class has run its setup.
        getCurrentFragment().setMoreAppsListener(this);

        setRefreshSchemeColors(new int[]{whatsapp.messenger.drive.freehands.car.R.color.green_main,
                whatsapp.messenger.drive.freehands.car.R.color.mb_purple_dark,
                whatsapp.messenger.drive.freehands.car.R.color.mb_blue_dark});

        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("MoreApps"));

        adManager = new AdManager.AdManagerBuilder(this)
                .enableNativeOnView(R.id.ads, whatsapp.messenger.drive.freehands.car.R.string.NATIVE_SMALL_UNIT_ID)
                .build();

        adManager.initializeAds();
    }

    @Override
    protected void onResume() {
        super.onResume();

        adManager.resumeAds();
    }

    @Override
    protected void onPause() {
        adManager.pauseAds();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adManager.destroyAds();

        super.onDestroy();
    }

    @Override
    public void onAppClicked(AppInfoModel appInfoModel) {
        // Each tapped app is logged as an Answers search event whose query is the package name.
        Answers.getInstance().logSearch(new SearchEvent().putQuery(appInfoModel.getPackageName()));
    }
}
