/*
 * Builds a slide page whose views are looked up once in onCreateView and then changed by
 * subclasses through the protected setters, with a button that is switched between an action state
 * and a granted state. Calls must follow the fragment lifecycle: mValidator exists from onAttach
 * on, and the view setters need onCreateView to have run first, otherwise their fields are still
 * null.
 */
package com.telsara.drive.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.morphingbutton.MorphingButton;
import com.telsara.drive.utils.PermissionsValidator;

import whatsapp.messenger.drive.freehands.car.R;

/**
 * Base of the intro slides: a coloured page with a title, an image, a text and a button that asks
 * for a permission or shows that it is granted.
 */
public class FragmentRequestPermissionsBase extends Fragment {

    /**
     * Made anew on each attach from the context being attached, for subclasses to check
     * permissions with.
     */
    protected PermissionsValidator mValidator;

    private View root;
    private TextView title;
    private TextView mainText;
    private ImageView mainImage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mValidator = new PermissionsValidator(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_permission_slide, container, false);
        title = (TextView) root.findViewById(R.id.slide_title);
        mainText = (TextView) root.findViewById(R.id.slide_main_text);
        mainImage = (ImageView) root.findViewById(R.id.slide_main_image);
        return root;
    }

    protected void setBackgroundColor(int colourRes) {
        // Turns a colour resource id into a colour value, which needs the fragment to be attached
        // to an activity.
        root.setBackgroundColor(ContextCompat.getColor(getActivity(), colourRes));
    }

    protected void setTitle(String text) {
        title.setText(text);
    }

    protected void setMainText(String text) {
        mainText.setText(text);
    }

    protected void setMainImage(int drawableRes) {
        mainImage.setImageResource(drawableRes);
    }

    /**
     * Granted state: success colour, and tapping does nothing.
     */
    protected void morphToSuccess(MorphingButton button, int textRes) {
        button.setText(textRes);
        button.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_state_success));
        // Clearing the listener alone would leave the button clickable, so clickability is
        // switched off as well.
        button.setOnClickListener(null);
        button.setClickable(false);
    }

    /**
     * Action state: action colour, and a tap runs the listener.
     */
    protected void morphToNotGranted(MorphingButton button, View.OnClickListener listener, int textRes) {
        button.setText(textRes);
        button.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_state_action));
        // Setting a listener on an Android view makes it clickable again, which undoes the
        // setClickable(false) of morphToSuccess.
        button.setOnClickListener(listener);
    }
}
