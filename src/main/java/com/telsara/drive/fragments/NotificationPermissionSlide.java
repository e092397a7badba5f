/*
 * Shows an intro slide that leads the user to the system notification-listener settings and
 * reflects the outcome on its morphing button. A click opens an explanation dialog, and confirming
 * it closes the dialog and starts that settings screen for a result half a second later. When the
 * screen returns, onActivityResult re-checks access, morphs the button and, on success, stores in
 * SystemConfiguration that notifications are allowed. onResume repeats the check without storing
 * anything.
 */
package com.telsara.drive.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.morphingbutton.MorphingButton;
import com.telsara.drive.MainScreenActivity;
import com.telsara.drive.preferences.SystemConfiguration;

import whatsapp.messenger.drive.freehands.car.R;

public class NotificationPermissionSlide extends FragmentMandatoryRequest {

    private MorphingButton morphButton;
    private View.OnClickListener actionClickListener;

    /**
     * Cancel only closes the dialog, so the button stays in its not-granted state and the user can
     * press it again.
     */
    public void showDialogInfo(){
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getString(R.string.dialog_extra_help_permission_title))
                .setContentText(getString(R.string.dialog_extra_help_main_text))
                .setConfirmText(getString(R.string.come_on))
                .setCancelText(getString(R.string.cancel))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The Handler binds to the thread running the confirm callback, and the
                        // settings screen opens 500 ms later, after the dismissal below has
                        // started.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    // This request code brings control back to this fragment's
                                    // onActivityResult when the user leaves settings.
                                    startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), MainScreenActivity.REQUEST_NOTI_LISTENER_PERMISSION);
                                } else {
                                    startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), MainScreenActivity.REQUEST_NOTI_LISTENER_PERMISSION);
                                }
                            }
                        }, 500);
                        // Runs right after the launch is scheduled, not after the delayed launch
                        // itself.
                        sDialog.dismissWithAnimation();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are ignored, so the grant is read directly from the validator
        // instead of from the returned result.
        if(mValidator.isNotificationPermissionGranted()){
            morphToSuccess(morphButton, R.string.bt_success_permission_granted);
            // Only this path saves the flag. A grant noticed in onResume updates the button but
            // not the stored setting.
            SystemConfiguration.getInstance(getActivity()).setAllowNotifications(true);
        }else
            morphToNotGranted(morphButton, actionClickListener, R.string.bt_grant_permission);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every click opens a fresh dialog, however many times the user has cancelled before.
        actionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogInfo();
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setBackgroundColor(R.color.intro_tutorial_slide_notifications);
        setTitle(getString(R.string.intro_tutorial_slide_notification_title));
        setMainText(getString(R.string.intro_tutorial_slide_notification_message));
        setMainImage(R.drawable.notification_image);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isPolicyRespected()){
            morphToSuccess(morphButton, R.string.bt_success_permission_granted);
        }else
            morphToNotGranted(morphButton, actionClickListener, R.string.bt_grant_permission);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Looked up here so onResume and onActivityResult can morph the same button later.
        morphButton = (MorphingButton) view.findViewById(R.id.btnMorph);
        return view;
    }
    @Override
    public boolean isPolicyRespected() {
        return mValidator.isNotificationPermissionGranted();
    }
}
