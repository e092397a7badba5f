/*
 * Shows an intro slide that asks for read-contacts access and keeps its morphing button in step
 * with whether that access is held. A click listener built in onCreate counts presses, and each
 * press either raises the system prompt or opens this app's settings page. onCreateView must find
 * the button before onResume or onActivityResult morph it, and both of those re-read the
 * permission instead of trusting a result code.
 */
package com.telsara.drive.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dd.morphingbutton.MorphingButton;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.telsara.drive.MainScreenActivity;

import whatsapp.messenger.drive.freehands.car.R;

public class ContactPermissionSlide extends FragmentMandatoryRequest implements ISlidePolicy{

    private MorphingButton morphButton;
    private View.OnClickListener actionClickListener;

    // The first two attempts ask for the permission, later ones open the app settings
    private void requestPermissionStep(int step){
        // step comes from the listener's own counter, so the first click passes 1, the second 2,
        // and the third and every later click fall to the default branch.
        switch (step){
            case 1:
            case 2:
                // This request code is delivered to the activity's permission callback, not to this
                // fragment. The button state is refreshed in onResume once the screen returns.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_CONTACTS},
                        MainScreenActivity.MANDATORY_PERMISSIONS_REQUEST);
                break;
            default:
                openAppDetailsSettings();
                break;
        }
    }
    /**
     * The "package:" URI plus the package name selects this app's details page. NO_HISTORY drops
     * that page from the back stack once it is left, and EXCLUDE_FROM_RECENTS keeps it out of the
     * recent list.
     */
    private void openAppDetailsSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Kept in a field because onResume and onActivityResult morph this same button later, so
        // both rely on this lookup having run first.
        morphButton = (MorphingButton) view.findViewById(R.id.btnMorph);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mValidator.isNotificationPermissionGranted()){
            morphToSuccess(morphButton, R.string.bt_success_permission_granted);
        }else
            morphToNotGranted(morphButton, actionClickListener, R.string.bt_grant_permission);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so the click count belongs to this listener and
        // starts over at 1 whenever the fragment is created again.
        actionClickListener = new View.OnClickListener() {
            int step = 1;
            @Override
            public void onClick(View v) {
                requestPermissionStep(step);
                step++;
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setBackgroundColor(R.color.intro_tutorial_slide_contact);
        setTitle(getString(R.string.intro_tutorial_slide_contact_title));
        setMainText(getString(R.string.intro_tutorial_slide_contact_message));
        setMainImage(R.drawable.contact_image);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each return to the slide, including after the prompt or settings page closes, so
        // a grant made there turns the button to success here.
        if(isPolicyRespected()){
            morphToSuccess(morphButton, R.string.bt_success_permission_granted);
        }else
            morphToNotGranted(morphButton, actionClickListener, R.string.bt_grant_permission);
    }

    @Override
    public boolean isPolicyRespected() {
        // This result also decides whether the intro may move past the slide, since the class
        // implements ISlidePolicy.
        return mValidator.isPermissionsGranted(Manifest.permission.READ_CONTACTS);
    }
}
