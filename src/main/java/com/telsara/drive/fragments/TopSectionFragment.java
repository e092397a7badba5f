/*
 * Builds the main screen's top bar with delete, talk/mute, share and WhatsApp buttons, and shows a
 * hint sequence over the talk button. Clicks on talk, share and WhatsApp go through
 * AdManager.displayInterstitial with a value read from Firebase Remote Config, and the button's
 * real action runs in the callback handed to it. Mute state lives in SystemConfiguration, and the
 * talk icon is re-derived from it after each toggle and on every resume. The host must call
 * shouldShowDeleteButton and setOnDeleteClickListener before the view is created, since both are
 * read only in onCreateView.
 */
package com.telsara.drive.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sybefen.ads.AdManager;
import com.telsara.drive.model.WhatsAppDrive;
import com.telsara.drive.preferences.SystemConfiguration;
import com.telsara.drive.utils.AppUtils;
import com.telsara.drive.utils.HapticTouchListener;

import timber.log.Timber;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import whatsapp.messenger.drive.freehands.car.R;

public class TopSectionFragment extends Fragment{

    private SharedPreferences defaultPreferences;
    private FirebaseRemoteConfig remoteConfig;
    private SystemConfiguration systemConfiguration;
    private ImageButton talkButton;
    private View.OnClickListener deleteClickListener;

    /**
     * Defaults to showing the delete button; the host hides it through shouldShowDeleteButton.
     */
    private boolean deleteButtonVisible = true;
    private AdManager adManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_section, container, false);
        Timber.tag(TopSectionFragment.class.getSimpleName());
        remoteConfig = FirebaseRemoteConfig.getInstance();

        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        systemConfiguration = SystemConfiguration.getInstance(getActivity());
        addShareButton(view);
        // Delete button
        ImageButton button = (ImageButton) view.findViewById(R.id.btn_top_deleteConversations);
        // Read once here, so later calls to shouldShowDeleteButton or setOnDeleteClickListener do
        // not change a view that already exists.
        if(deleteButtonVisible){
            button.setVisibility(View.VISIBLE);
            // With no listener set, the button stays visible but does nothing on click.
            if(deleteClickListener != null) {
                button.setOnClickListener(deleteClickListener);
            }

        }else{
            button.setVisibility(View.GONE);
        }

        // Talk/Mute Button
        talkButton = (ImageButton) view.findViewById(R.id.btn_top_talk);

        talkButton.setHapticFeedbackEnabled(true);
        talkButton.setOnTouchListener(new HapticTouchListener(HapticFeedbackConstants.KEYBOARD_TAP));

        talkButton.setOnLongClickListener(AppUtils.getOnNonTextLongClickListener(getActivity()));

        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adManager is read at click time, not when this listener is built, because it is
                // only created in onActivityCreated, which runs after this method.
                adManager.displayInterstitial(remoteConfig.getDouble("ads_critical_action_points"),
                        new AdManager.InterstitialAction() {
                            @Override
                            public void doAfterInterstitialAction() {
                                // Flips the stored state and then draws the icon from it: muted
                                // false becomes true and the stop drawable appears, and the next
                                // press reverses both.
                                setMutedState(!systemConfiguration.isMuted());
                                talkButton.setImageResource(systemConfiguration.isMuted() ? R.drawable.wd_background_btn_service_stop : R.drawable.wd_background_btn_service_start);
                            }
                        });
            }
        });

        addWhatsAppButton(view);

        return view;
    }

    private void addWhatsAppButton(View view) {
        ImageButton button = (ImageButton) view.findViewById(R.id.btn_top_whatsapp);
        button.setHapticFeedbackEnabled(true);
        button.setOnTouchListener(new HapticTouchListener(HapticFeedbackConstants.KEYBOARD_TAP));

        button.setOnLongClickListener(AppUtils.getOnNonTextLongClickListener(getActivity()));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button passes its own remote-config key (critical for talk, secondary for
                // share, tertiary for WhatsApp), so each action's value can be set separately.
                adManager.displayInterstitial(remoteConfig.getDouble("ads_tertiary_action_points"),
                        new AdManager.InterstitialAction() {
                            @Override
                            public void doAfterInterstitialAction() {
                                WhatsAppDrive.getInstance(getActivity()).launchWhatsApp();
                            }
                        });

            }
        });
    }

    private void addShareButton(View view) {
        ImageButton button = (ImageButton) view.findViewById(R.id.btn_top_share);
        button.setHapticFeedbackEnabled(true);
        button.setOnTouchListener(new HapticTouchListener(HapticFeedbackConstants.KEYBOARD_TAP));

        button.setOnLongClickListener(AppUtils.getOnNonTextLongClickListener(getActivity()));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adManager.displayInterstitial(remoteConfig.getDouble("ads_secondary_action_points"),
                        new AdManager.InterstitialAction() {
                            @Override
                            public void doAfterInterstitialAction() {
                                // The shared text is only the store link from SystemConfiguration,
                                // offered through the system chooser with the share subject
                                // string.
                                String link = SystemConfiguration.getInstance(getActivity()).getMarketLink();
                                String shareTitle = getString(R.string.txt_share_subject);
                                ShareCompat.IntentBuilder.from(getActivity())
                                        .setType("text/plain")
                                        .setText(link)
                                        .setSubject(shareTitle)
                                        .startChooser();
                            }
                        });
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here, after the view exists, with interstitials enabled through the unit ID string
        // resource; all three button handlers use this one manager.
        adManager = new AdManager.AdManagerBuilder(getActivity())
                .enableInterstitialsWithUnitId(R.string.INTERSTITIAL_UNIT_ID)
                .build();

        adManager.initializeAds();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume");

        // Re-derived on each resume, so a mute change made while this screen was away shows up.
        talkButton.setImageResource(systemConfiguration.isMuted() ? R.drawable.wd_background_btn_service_stop : R.drawable.wd_background_btn_service_start);
        showHints();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void showHints() {
        int delay = 500;

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(delay);

        // The sequence is keyed by this ID, which the showcase library uses to remember a sequence
        // already shown, so calling showHints on every resume does not replay it each time.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity(), "98568");

        sequence.setConfig(config);

        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(getActivity())
                        .setTarget(talkButton)
                        .setDelay(400)
                        .setDismissOnTouch(true)
                        .setContentText(getString(R.string.hint_content_text))
                        .setDismissText(getString(R.string.hint_dismiss_text))
                        .setShapePadding(-21)
                        .setFadeDuration(200)
                        .setMaskColour(ContextCompat.getColor(getActivity(), R.color.hints_background))
                        .build()
        );

        sequence.start();
    }

    private void setMutedState(boolean muted) {
        systemConfiguration.setMuted(muted);
    }

    /**
     * Takes effect only when called before onCreateView.
     */
    public void shouldShowDeleteButton(boolean show){
        deleteButtonVisible = show;
    }

    /**
     * Same timing rule, and the listener is attached only while the button is visible.
     */
    public void setOnDeleteClickListener(View.OnClickListener listener){
        deleteClickListener = listener;
    }
}
