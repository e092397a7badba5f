// Stand-in for the maker's ads library (AdManager): a screen's ads. No ads show: the ad calls do
// nothing and an interstitial step runs its action at once.
package com.sybefen.ads;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

import timber.log.Timber;

public class AdManager {

    public interface InterstitialAction {
        void doAfterInterstitialAction();
    }

    private AdManager() {
    }

    public void initializeAds() {
        Timber.d("Ads stand-in: no ads to load");
    }

    public void pauseAds() {
    }

    public void resumeAds() {
    }

    public void destroyAds() {
    }

    public void displayInterstitial(double points, InterstitialAction action) {
        action.doAfterInterstitialAction();
    }

    public static class AdManagerBuilder {

        public AdManagerBuilder(Context context) {
        }

        public AdManagerBuilder enableInterstitialsWithUnitId(int unitIdRes) {
            return this;
        }

        public AdManagerBuilder enableNativeOnView(int viewId, int unitIdRes) {
            return this;
        }

        public AdManagerBuilder enableNativeOnView(int viewId, int unitIdRes, AdSize adSize) {
            return this;
        }

        public AdManager build() {
            return new AdManager();
        }
    }
}
