/*
 * Keeps the user on a splash screen until its button is tapped. It then goes through an
 * interstitial with the ads_critical_action_points value from Remote Config, opens IntroActivity
 * when a mandatory permission is missing or MainScreenActivity otherwise, and closes.
 */
package com.telsara.drive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sybefen.ads.AdManager;
import com.telsara.drive.utils.PermissionsValidator;

import whatsapp.messenger.drive.freehands.car.R;

public class SplashActivity extends Activity {

    private PermissionsValidator permissionsValidator;
    private AdManager adManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Only interstitials are enabled here; no native ad view is configured.
        adManager = new AdManager.AdManagerBuilder(this)
                .enableInterstitialsWithUnitId(R.string.INTERSTITIAL_UNIT_ID).build();

        adManager.initializeAds();

        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        permissionsValidator = new PermissionsValidator(this);

        Button button = (Button) findViewById(R.id.angry_btn);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adManager.displayInterstitial(remoteConfig.getDouble("ads_critical_action_points"), new AdManager.InterstitialAction() {
                    @Override
                    public void doAfterInterstitialAction() {

                        Intent intent;
                        // Permissions are checked at tap time, so grants made after the splash
                        // opened are taken into account.
                        if (!permissionsValidator.allMandatoryPermissionsGranted()) {
                            intent = new Intent(SplashActivity.this,
                                    IntroActivity.class);
                        } else {
                            intent = new Intent(SplashActivity.this,
                                    MainScreenActivity.class);
                        }
                        // SINGLE_TOP with CLEAR_TOP reuses an existing target instance and drops
                        // anything above it instead of stacking a copy.
                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        // Finishing keeps Back from returning to the splash.
                        finish();


                    }
                });

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
