/*
 * Runs first-launch onboarding as an AppIntro pager of WelcomeSlide, NotificationPermissionSlide
 * and ContactPermissionSlide, and on Done opens MainScreenActivity and closes itself.
 */
package com.telsara.drive;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.telsara.drive.fragments.ContactPermissionSlide;
import com.telsara.drive.fragments.NotificationPermissionSlide;
import com.telsara.drive.fragments.WelcomeSlide;

public class IntroActivity extends AppIntro {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides are shown in the order they are added.
        addSlide(new WelcomeSlide());
        addSlide(new NotificationPermissionSlide());
        addSlide(new ContactPermissionSlide());

        setImmersiveMode(true);
        setGoBackLock(false);
        showStatusBar(false);
        showSkipButton(false);
        setProgressButtonEnabled(true);

        setFlowAnimation();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        Intent intent = new Intent(this, MainScreenActivity.class);
        // CLEAR_TOP drops any activities above an existing MainScreenActivity, and NEW_TASK lets
        // it start in a new task if needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing removes the intro so Back from the main screen does not return to it.
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

}
