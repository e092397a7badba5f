/*
 * Lists stored conversations newest first, and hands over to IntroActivity when a mandatory
 * permission is missing. Tapping a row, or the top section's delete control, first goes through
 * adManager.displayInterstitial with a points value from Remote Config, then opens
 * UserConversationActivity or wipes all conversations. While the screen is in front, a local
 * broadcast receiver reloads the list on each incoming notification, and onResume and onPause flip
 * SystemConfiguration's foreground and services flags. loadConversations relies on the views and
 * conversationViewIds that onCreateSafeguarded sets up.
 */
package com.telsara.drive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdSize;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sybefen.ads.AdManager;
import com.sybefen.generics.apprater.AppRater;
import com.sybefen.safeguard.SafeguardedActivity;
import com.telsara.drive.adapters.ConversationAdapter;
import com.telsara.drive.fragments.TitleFragment;
import com.telsara.drive.fragments.TopSectionFragment;
import com.telsara.drive.model.WhatsAppConversation;
import com.telsara.drive.model.WhatsAppDrive;
import com.telsara.drive.preferences.SystemConfiguration;
import com.telsara.drive.utils.PermissionsValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import timber.log.Timber;

import whatsapp.messenger.drive.freehands.car.R;

public class MainScreenActivity extends SafeguardedActivity {

    public static final int MANDATORY_PERMISSIONS_REQUEST = 99;
    public static final int REQUEST_NOTI_LISTENER_PERMISSION = 15;
	public static int utteranceId = 1;

	private WhatsAppDrive whatsAppDrive;
	private PermissionsValidator permissionsValidator;
	private SystemConfiguration systemConfiguration;
    private AdManager adManager;

	private ListView conversationList;
	/**
	 * The sorted list the adapter is built on; it is replaced on each loadConversations and
	 * cleared in place by delete.
	 */
	private ArrayList<WhatsAppConversation> conversations;
	private ConversationAdapter conversationAdapter;
	/**
	 * Maps the key strings handed to ConversationAdapter to view ids in list_item_conversation; it
	 * is filled once in onCreateSafeguarded.
	 */
	private HashMap<String, Integer> conversationViewIds;
	private TopSectionFragment topSectionFragment;
	private View infoLayout;

    private FirebaseRemoteConfig remoteConfig;

    /**
     * Registered in onResume and unregistered in onPause, so incoming-notification broadcasts
     * reload the list only while this screen is in front.
     */
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadConversations();
			infoLayout.setVisibility(conversations.size() == 0 ? View.VISIBLE : View.GONE);
		}
	};


    /**
     * Rebuilds the list from WhatsAppDrive on each call: it fetches the conversations, sorts them,
     * sets the empty-state info layout and attaches a new adapter rather than updating the old
     * one.
     */
    private void loadConversations() {
        conversations = whatsAppDrive.getConversations();
        // Newest conversations first
        Collections.sort(conversations, new Comparator<WhatsAppConversation>() {
            @Override
            public int compare(WhatsAppConversation left, WhatsAppConversation right) {
                return compareConversations(left, right);
            }

            public int compareConversations(WhatsAppConversation left,
                                            WhatsAppConversation right) {
                // Returns -1 when left is newer, so later dates sort first; for example, left 2000
                // and right 1000 give a positive difference and -1, which places left ahead, while
                // equal dates give 0.
                return left.getLastMessageDate() == right.getLastMessageDate() ? 0
                        : (left.getLastMessageDate() - right.getLastMessageDate() > 0) ? -1
                        : 1;
            }

        });
        infoLayout.setVisibility(conversations.size() == 0 ? View.VISIBLE : View.GONE);
        conversationAdapter = new ConversationAdapter(this,
                R.layout.list_item_conversation, conversations, conversationViewIds);
        conversationList.setAdapter(conversationAdapter);
        conversationAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreateSafeguarded(@Nullable Bundle savedInstanceState) {
        Timber.tag(this.getClass().getSimpleName());

        setContentView(R.layout.activity_main_screen);
        getSupportActionBar().hide();

        systemConfiguration = SystemConfiguration.getInstance(this);
        whatsAppDrive = WhatsAppDrive.getInstance(this);
        permissionsValidator = new PermissionsValidator(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();

        AdManager.AdManagerBuilder adManagerBuilder = new AdManager.AdManagerBuilder(this);

        adManagerBuilder.enableInterstitialsWithUnitId(R.string.INTERSTITIAL_UNIT_ID);

        // Interstitials are enabled in every orientation, but the native ad differs: portrait uses
        // the small unit, and landscape uses the medium unit at 280 by 150.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            adManagerBuilder.enableNativeOnView(R.id.native_container, R.string.NATIVE_SMALL_UNIT_ID);
        } else {
            adManagerBuilder.enableNativeOnView(R.id.native_container, R.string.NATIVE_MEDIUM_UNIT_ID, new AdSize(280, 150));
        }

        adManager = adManagerBuilder.build();

        // Ads are initialised before the permission check, so they are also set up when the
        // activity redirects and finishes.
        adManager.initializeAds();

		// Without every mandatory permission, the screen hands over to IntroActivity and finishes,
		// skipping the list, fragments and rater setup.
		if (!permissionsValidator.allMandatoryPermissionsGranted()) {
            Intent intent = new Intent(this, IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
		} else {

            showTitleFragment();
            showTopSectionFragment();

			infoLayout = findViewById(R.id.layout_main_info);
			conversationList = (ListView) findViewById(R.id.lv_trends);

			conversationList.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                            // The conversation screen opens only from the interstitial callback,
                            // carrying the tapped row's position in the newest-first list as
                            // pconversation_pos.
                            adManager.displayInterstitial(remoteConfig.getDouble("ads_primary_action_points"), new AdManager.InterstitialAction() {
                                @Override
                                public void doAfterInterstitialAction() {
                                    Intent intent = new Intent(MainScreenActivity.this, UserConversationActivity.class);
                                    intent.putExtra("pconversation_pos", position);
                                    startActivity(intent);
                                }
                            });

                        }
                    });

			conversationViewIds = new HashMap<>();
			conversationViewIds.put("key_user_name",
					R.id.txt_list_item_user_name);
			conversationViewIds.put("key_last_message",
					R.id.txt_list_item_user_message);
			conversationViewIds.put("key_date", R.id.txt_list_item_user_date);
			conversationViewIds.put("key_icon", R.id.img_list_item_user_icon);
            conversationViewIds.put("key_layout_new_message", R.id.layout_list_item_new_messages);
            conversationViewIds.put("key_new_message", R.id.txt_list_item_user_new_messages);

			// AppRater is told of this launch only on the permitted path.
			AppRater.app_launched(this);
		}
	}

    @Override
    protected void onDestroySafeguarded() {
        adManager.destroyAds();
    }

    @Override
    protected void onPause() {
        Timber.d("-->onPause()");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
        // Services stay on after leaving the foreground only when isAlwaysPlayMessages is true.
        systemConfiguration.setOnForeground(false);
        if (!systemConfiguration.isAlwaysPlayMessages()) {
            Timber.d("-->isAlwaysPlayMessages() -> false");
            systemConfiguration.setServicesOn(false);
        }

        adManager.pauseAds();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        adManager.resumeAds();

        // Reloading on every resume picks up conversations stored while the screen was away, since
        // the receiver only listens while in front.
        loadConversations();

        // Services turn back on only when not muted, and the receiver is registered last, after
        // the list exists for it to refresh.
        if (!systemConfiguration.isMuted()) {
			systemConfiguration.setServicesOn(true);
		}
		systemConfiguration.setOnForeground(true);
		LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver,
					new IntentFilter("action_incoming_notification"));

    }

	/**
	 * Adds a TitleFragment to layout_fr_title with an open transition; each call adds another
	 * instance.
	 */
	public void showTitleFragment() {

		TitleFragment titleFragment = new TitleFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.add(R.id.layout_fr_title, titleFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Adds the TopSectionFragment to layout_fr_top_section and keeps it in the field so its delete
	 * listener can be set.
	 */
	public void showTopSectionFragment() {

		topSectionFragment = new TopSectionFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.add(R.id.layout_fr_top_section, topSectionFragment);
		fragmentTransaction.commit();

		topSectionFragment.setOnDeleteClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // Deleting also goes through an interstitial, using the secondary points value;
                // afterwards all stored conversations are deleted, the in-memory list is cleared
                // and the empty-state info is shown without reloading.
                adManager.displayInterstitial(remoteConfig.getDouble("ads_secondary_action_points"), new AdManager.InterstitialAction() {
                    @Override
                    public void doAfterInterstitialAction() {
                        WhatsAppDrive.getInstance(MainScreenActivity.this).deleteAll();
                        conversations.clear();
                        conversationAdapter.notifyDataSetChanged();
                        infoLayout.setVisibility(View.VISIBLE);

                    }
                });

			}
		});

	}


}
