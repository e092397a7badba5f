/*
 * Builds the title bar, whose settings button gives a haptic tap on touch, uses the shared
 * long-click handler from AppUtils, and opens the preferences screen on click.
 */
package com.telsara.drive.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.telsara.drive.preferences.MainPreferencesActivity;
import com.telsara.drive.utils.AppUtils;
import com.telsara.drive.utils.HapticTouchListener;

import whatsapp.messenger.drive.freehands.car.R;

public class TitleFragment extends Fragment {

    private ImageButton settingsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title, container, false);
        settingsButton = (ImageButton) view.findViewById(R.id.btn_title_settings);

        // Haptic feedback must be enabled on the view for the keyboard-tap pulse requested by the
        // touch listener to play.
        settingsButton.setHapticFeedbackEnabled(true);
        settingsButton.setOnTouchListener(new HapticTouchListener(HapticFeedbackConstants.KEYBOARD_TAP));

        settingsButton.setOnLongClickListener(AppUtils.getOnNonTextLongClickListener(getActivity()));

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the preferences activity on top of the current one, with no result
                // expected back.
                Intent settingsIntent = new Intent(getActivity(), MainPreferencesActivity.class);
                startActivity(settingsIntent);
            }
        });

        return view;
    }
}
