// Stand-in for the maker's ads library (SybefenAdsManager): keeps the app id and the ads
// configuration; no ad network is reached and no ads show.
package com.sybefen.ads;

import android.content.Context;

public class SybefenAdsManager {

    private static SybefenAdsManager instance;

    private final String appId;
    private AdsConfiguration configuration;

    private SybefenAdsManager(String appId) {
        this.appId = appId;
    }

    public static void init(Context context, String appId) {
        instance = new SybefenAdsManager(appId);
    }

    public static SybefenAdsManager getInstance() {
        return instance;
    }

    public void setConfiguration(AdsConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class AdsConfiguration {

        boolean adsEnabled;
        boolean nativeAdsEnabled;
        boolean interstitialAdsEnabled;
        int interstitialsEvery;
        boolean randomMode;
        int randomMin;
        int randomMax;
        boolean timeProtection;
        int timeProtectionSeconds;
        String[] testDevices = new String[0];

        public static class AdsConfigurationBuilder {

            private final AdsConfiguration configuration = new AdsConfiguration();

            public AdsConfigurationBuilder(Context context) {
            }

            public AdsConfigurationBuilder enableAds(boolean enabled) {
                configuration.adsEnabled = enabled;
                return this;
            }

            public AdsConfigurationBuilder enableNativeAds(boolean enabled) {
                configuration.nativeAdsEnabled = enabled;
                return this;
            }

            public AdsConfigurationBuilder enableInterstitialAds(boolean enabled) {
                configuration.interstitialAdsEnabled = enabled;
                return this;
            }

            public AdsConfigurationBuilder showInterstitialsEvery(int every) {
                configuration.interstitialsEvery = every;
                return this;
            }

            public AdsConfigurationBuilder enableRandomModeBetween(boolean enabled, int min, int max) {
                configuration.randomMode = enabled;
                configuration.randomMin = min;
                configuration.randomMax = max;
                return this;
            }

            public AdsConfigurationBuilder enableTimeProtection(boolean enabled, int seconds) {
                configuration.timeProtection = enabled;
                configuration.timeProtectionSeconds = seconds;
                return this;
            }

            public AdsConfigurationBuilder addTestDevices(String[] devices) {
                configuration.testDevices = devices;
                return this;
            }

            public AdsConfiguration build() {
                return configuration;
            }
        }
    }
}
