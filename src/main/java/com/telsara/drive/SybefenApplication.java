/*
 * Starts shared services for the app process. Remote Config is given its XML defaults and any
 * values fetched earlier are activated, then Safeguard, more-apps preloading, FCM and ads are
 * initialised in that order. Ads are configured from Remote Config once at startup and again after
 * a fetch succeeds. Protected steps let a subclass replace the FCM or ads setup.
 */
package com.telsara.drive;

import android.app.Application;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sybefen.ads.SybefenAdsManager;
import com.sybefen.fcm.SybefenFCMManager;
import com.sybefen.generics.moreapps.MoreAppsManager;
import com.sybefen.safeguard.SafeguardManager;

import timber.log.Timber;

import whatsapp.messenger.drive.freehands.car.R;

public class SybefenApplication extends Application {

    /**
     * Set in onCreate before any init step; the fetch callback and setUpAds read it.
     */
    protected static FirebaseRemoteConfig sFirebaseRemoteConfig;

    protected void initializeRemoteConfigDefaults() {
        // Defaults from remote_defaults give each key a value before any fetch completes.
        sFirebaseRemoteConfig.setDefaults(R.xml.remote_defaults);
    }

    protected void firebaseAdsInitialization() {

        sFirebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values are activated before setUpAds so the rebuilt ads
                    // configuration uses them; a failed fetch leaves the current configuration.
                    sFirebaseRemoteConfig.activateFetched();
                    setUpAds();
                }
            }
        });
    }

    protected void setUpAds() {
        SybefenAdsManager.AdsConfiguration adsConfiguration = new SybefenAdsManager.
                AdsConfiguration.AdsConfigurationBuilder(this)
                .enableAds(sFirebaseRemoteConfig.getBoolean("ads_enabled"))
                .enableNativeAds(sFirebaseRemoteConfig.getBoolean("ads_natives_enabled"))
                .enableInterstitialAds(sFirebaseRemoteConfig.getBoolean("ads_interstitials_enabled"))
                .showInterstitialsEvery((int)sFirebaseRemoteConfig.getLong("ads_show_interstitial_every"))
                .enableRandomModeBetween(sFirebaseRemoteConfig.getBoolean("ads_interstitial_random_mode"),
                        (int)sFirebaseRemoteConfig.getLong("ads_interstitial_random_min"),
                        (int)sFirebaseRemoteConfig.getLong("ads_interstitial_random_max"))
                .enableTimeProtection(sFirebaseRemoteConfig.getBoolean("ads_time_protection_enabled"),
                        (int)sFirebaseRemoteConfig.getLong("ads_time_protection_seconds"))
                .addTestDevices(getResources().getStringArray(R.array.test_devices))
                .build();

        SybefenAdsManager.getInstance().setConfiguration(adsConfiguration);
    }

    protected void initializeSybefenAds() {
        Timber.d("Default initialization : Ads");
        // The manager is initialised before setUpAds hands it a configuration, which at this point
        // uses defaults or values activated at startup.
        SybefenAdsManager.init(this, getString(R.string.APP_ID));

        setUpAds();

        firebaseAdsInitialization();
    }

    protected void initializeSybefenFCM() {
        Timber.d("Default initialization : FCM");
        SybefenFCMManager.getInstance(this).init();
    }

    void preloadMoreApps() {
        Timber.d("Default initialization : Generics");
        MoreAppsManager.getInstance(this).preloadJsonAndImages();
    }

    private void initializeSafeguard() {
        Timber.d("Default initialization : Safeguard");
        SafeguardManager.getInstance().init(this);
    }

    @Override
    public void onCreate() {

        super.onCreate();

        sFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        initializeRemoteConfigDefaults();

        // Activates values fetched in an earlier run, so this launch starts with them.
        sFirebaseRemoteConfig.activateFetched();

        initializeSafeguard();
        preloadMoreApps();
        initializeSybefenFCM();
        initializeSybefenAds();

        // This fetch has no listener; what it brings becomes active at a later activateFetched
        // call.
        sFirebaseRemoteConfig.fetch();
    }
}
