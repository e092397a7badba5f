package com.telsara.drive.fragments;

import android.widget.Toast;

import com.github.paolorotolo.appintro.ISlidePolicy;

import whatsapp.messenger.drive.freehands.car.R;

/**
 * Use this class for slides the intro may not move past until their permission is granted
 * (isPolicyRespected).
 */
public abstract class FragmentMandatoryRequest extends FragmentRequestPermissionsBase implements ISlidePolicy {

    @Override
    public void onUserIllegallyRequestedNextPage() {
        Toast.makeText(getActivity(), R.string.slide_toast_grant_permission_first, Toast.LENGTH_SHORT).show();
    }
}
