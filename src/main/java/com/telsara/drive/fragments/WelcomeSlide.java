/*
 * Shows the first intro slide, which only introduces the app and asks for nothing. It builds on
 * the optional-request base, hides the inherited morphing button, and fills in its background,
 * title, message and logo.
 */
package com.telsara.drive.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dd.morphingbutton.MorphingButton;

import whatsapp.messenger.drive.freehands.car.R;

public class WelcomeSlide extends FragmentOptionalRequest{

    private MorphingButton morphButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        morphButton = (MorphingButton) view.findViewById(R.id.btnMorph);
        // Hidden because this slide has no permission to grant, so its button state is never
        // morphed.
        morphButton.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setBackgroundColor(R.color.intro_tutorial_slide_welcome);
        setTitle(getString(R.string.intro_tutorial_slide_welcome_title));
        setMainText(getString(R.string.intro_tutorial_slide_welcome_message));
        setMainImage(R.drawable.img_logo_splash);
    }
}
