/*
 * Shows one conversation's messages in a list and lets the user reply by typing or by speech
 * recognition. onCreate reads the conversation index from the launching intent and takes that
 * conversation's message list from the shared whatsAppDrive instance. It then builds the ads and
 * the top-section fragment, wires the send and voice buttons, and finally binds the list through
 * updateMessages. While the screen is resumed, a local broadcast receiver refreshes the list when
 * a new message from the same user arrives. onPause unregisters that receiver and updates the
 * foreground and services flags in systemConfiguration.
 */
package com.telsara.drive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sybefen.ads.AdManager;
import com.telsara.drive.adapters.MessageAdapter;
import com.telsara.drive.fragments.TopSectionFragment;
import com.telsara.drive.model.WhatsAppConversation;
import com.telsara.drive.model.WhatsAppDrive;
import com.telsara.drive.model.dao.WhatsAppMessage;
import com.telsara.drive.preferences.SystemConfiguration;
import com.telsara.drive.utils.AppUtils;
import com.telsara.drive.utils.HapticTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

import whatsapp.messenger.drive.freehands.car.R;

import static android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH;
import static android.speech.RecognizerIntent.EXTRA_LANGUAGE_MODEL;
import static android.speech.RecognizerIntent.EXTRA_PROMPT;
import static android.speech.RecognizerIntent.EXTRA_RESULTS;
import static android.speech.RecognizerIntent.LANGUAGE_MODEL_FREE_FORM;

public class UserConversationActivity extends AppCompatActivity
{
	/**
	 * Intent extra holding the index into whatsAppDrive.getConversations() of the conversation to
	 * show; onCreate reads it from getExtras() with no fallback, so the launching intent must
	 * carry it.
	 */
	public static final String PARAM_CONVERSATION_POS = "pconversation_pos";

	private WhatsAppDrive whatsAppDrive;
	private SystemConfiguration systemConfiguration;
	private EditText messageInput;
	private List<WhatsAppMessage> messages;
	private ListView messagesList;
	/**
	 * Maps MessageAdapter keys to view IDs inside list_item_message; the adapter uses it to look
	 * up each row's views once per inflated row.
	 */
	private HashMap<String, Integer> viewIdMap;
	private MessageAdapter messageAdapter;
	private TopSectionFragment topSectionFragment;
	private AdManager adManager;
	private FirebaseRemoteConfig remoteConfig;
	private boolean speechAvailable;
	/**
	 * Registered only between onResume and onPause. On each broadcast it takes the message held by
	 * whatsAppDrive and passes it to readMessage. It refreshes the list only when that message's
	 * sender name equals the name of the user of the first message shown here, so messages from
	 * other users go through readMessage but are not displayed.
	 */
	private BroadcastReceiver incomingMessageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			WhatsAppMessage temporalMessage = whatsAppDrive.getTemporalMessage();
			whatsAppDrive.readMessage(temporalMessage);

			if(temporalMessage.getWhatsAppUser() != null &&
					temporalMessage.getWhatsAppUser().getUserName().
							equals(getConversationUserName()))
				updateMessages();
		}
	};

	private void scrollToBottom()
	{
		// Posted rather than run directly so the selection happens after the list has handled the
		// pending data change; selecting the last index brings the newest message into view.
		messagesList.post(new Runnable()
		{
			@Override
			public void run()
			{
				messagesList.setSelection(messageAdapter.getCount() - 1);
			}
		});
	}

	private void setupTopSection()
	{
		// Adds a new TopSectionFragment into layout_fr_top_section, then asks that instance not to
		// show its delete button; the flag is set just after the transaction is committed.
		topSectionFragment = new TopSectionFragment();

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.add(R.id.layout_fr_top_section, topSectionFragment);
		ft.commit();

		topSectionFragment.shouldShowDeleteButton(false);
	}

	private void startVoiceRecognition()
	{
		Intent voiceRecognitionIntent = new Intent(ACTION_RECOGNIZE_SPEECH);

		voiceRecognitionIntent.putExtra(EXTRA_LANGUAGE_MODEL,
				LANGUAGE_MODEL_FREE_FORM);

		voiceRecognitionIntent.putExtra(EXTRA_PROMPT,
				"Voice recognition Demo...");

		// 1234 is the request code that onActivityResult checks to recognise this result.
		startActivityForResult(voiceRecognitionIntent, 1234);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1234 && resultCode == RESULT_OK)
		{
			ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(EXTRA_RESULTS);

			// Only the first recognised candidate is used, and it replaces whatever was typed; an
			// empty result list clears the field.
			messageInput.setText((thingsYouSaid.size() > 0) ? thingsYouSaid.get(0) : "");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateMessages()
	{
		// The first call binds a new adapter over the messages list and passes that whole list to
		// readMessages. Later calls only tell the existing adapter that the list changed, so the
		// list must be changed in place rather than replaced. Either way the view then scrolls to
		// the newest message.
		if(messageAdapter == null)
		{
			messageAdapter = new MessageAdapter(this,
					R.layout.list_item_message, messages, viewIdMap);

			messagesList.setAdapter(messageAdapter);

			//Mark messages as read
			whatsAppDrive.readMessages(messages);
		}
		else messageAdapter.notifyDataSetChanged();

		scrollToBottom();
	}


	private String getConversationUserName()
	{
		// The conversation's user is taken from the first message; an empty conversation yields an
		// empty string.
		return messages.size() > 0 ? messages.get(0).getWhatsAppUser().getUserName() : "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_conversation);
		Timber.tag(getClass().getSimpleName());
		getSupportActionBar().hide();

		remoteConfig = FirebaseRemoteConfig.getInstance();
		AdManager.AdManagerBuilder builder = new AdManager.AdManagerBuilder(this);
		builder.enableInterstitialsWithUnitId(R.string.INTERSTITIAL_UNIT_ID);

		// Portrait gets the small native unit at default size; any other orientation gets the
		// medium unit at a fixed 280 by 160 size.
		int orientation = this.getResources().getConfiguration().orientation;

		if(orientation == Configuration.ORIENTATION_PORTRAIT)
			builder.enableNativeOnView(R.id.native_container,
					R.string.NATIVE_SMALL_UNIT_ID);
		else builder.enableNativeOnView(R.id.native_container,
					R.string.NATIVE_MEDIUM_UNIT_ID, new AdSize(280, 160));

		adManager = builder.build();
		adManager.initializeAds();
		whatsAppDrive = WhatsAppDrive.getInstance(this);
		systemConfiguration = SystemConfiguration.getInstance(this);

		// The index must be valid for getConversations(). messages holds the same list that the
		// receiver and the send button later read.
		int conversationIndex = getIntent().getExtras().getInt(PARAM_CONVERSATION_POS);
		WhatsAppConversation conversation = whatsAppDrive.getConversations().get(conversationIndex);
		messages = conversation.getMessages();

		setupTopSection();

		Timber.tag(UserConversationActivity.class.getSimpleName());

		// True when at least one installed activity can handle the speech recognition intent. The
		// voice button checks it so that startActivityForResult is only attempted when a handler
		// exists.
		speechAvailable = getPackageManager().queryIntentActivities(new
				Intent(ACTION_RECOGNIZE_SPEECH), 0).size() > 0;

		// All five MessageAdapter keys are mapped, because MessageAdapter reads each of them from
		// the row holder.
		viewIdMap = new HashMap<>();
		viewIdMap.put(MessageAdapter.KEY_USER_NAME, R.id.txt_list_item_message_user);
		viewIdMap.put(MessageAdapter.KEY_DATE, R.id.txt_list_item_message_date);
		viewIdMap.put(MessageAdapter.KEY_ICON, R.id.img_list_item_message_icon);
		viewIdMap.put(MessageAdapter.KEY_TEXT, R.id.txt_list_item_message_text);
		viewIdMap.put(MessageAdapter.KEY_BACKGROUND, R.id.layout_list_item_message_background);
		messageInput = (EditText) findViewById(R.id.edt_conversation_input);
		messagesList = (ListView) findViewById(R.id.lv_messages);

		ImageButton send = (ImageButton) findViewById(R.id.btn_conversation_send_message);
		send.setHapticFeedbackEnabled(true);
		send.setOnTouchListener(new HapticTouchListener(HapticFeedbackConstants.KEYBOARD_TAP));
		send.setOnLongClickListener(AppUtils.getOnNonTextLongClickListener(this));
		send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Whitespace-only input counts as empty and shows the empty-message toast instead
				// of sending.
				String text = messageInput.getText().toString().trim();

				if (text.length() > 0)
				{
					try
					{
						// The recipient is the user of the first message, so this needs a
						// non-empty conversation. messageAdapter already exists here because
						// updateMessages runs at the end of onCreate, before any click can be
						// handled. The input is cleared only after sendMessage returns without
						// throwing.
						whatsAppDrive.sendMessage(UserConversationActivity.this, text,
								messages.get(0).getWhatsAppUser());

						messageAdapter.notifyDataSetChanged();
						messageInput.setText(null);
					}
					catch (PackageManager.NameNotFoundException e)
					{
						// A NameNotFoundException from sendMessage is shown as the not-installed
						// error, and the typed text is kept.
						Timber.e(e);
						Toast.makeText(UserConversationActivity.this, R.string.error_whatsapp_not_installed, Toast.LENGTH_SHORT).show();
					}
				}
				else
					Toast.makeText(UserConversationActivity.this, R.string.error_message_empty, Toast.LENGTH_SHORT).show();
			}
		});


		final ImageButton voiceInput = (ImageButton) findViewById(R.id.btn_conversation_voice);
		voiceInput.setHapticFeedbackEnabled(true);
		voiceInput.setOnTouchListener(new HapticTouchListener(HapticFeedbackConstants.KEYBOARD_TAP));
		voiceInput.setOnLongClickListener(AppUtils.getOnNonTextLongClickListener(this));
		voiceInput.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (speechAvailable)
					startVoiceRecognition();
				else
					Toast.makeText(UserConversationActivity.this, R.string.error_recognition_not_present, Toast.LENGTH_SHORT).show();
			}
		});

		// Runs last, after messagesList and viewIdMap are set, since updateMessages builds the
		// adapter from both.
		updateMessages();
	}

	@Override
	protected void onPause()
	{
		// Pairs with the registration in onResume, so no list refresh reaches a paused screen.
		LocalBroadcastManager.getInstance(this).
				unregisterReceiver(incomingMessageReceiver);

		systemConfiguration.setOnForeground(false);

		Timber.d("-->onPause()");
		// Unless the always-play setting is on, leaving this screen also turns the services flag
		// off.
		if(!systemConfiguration.isAlwaysPlayMessages())
		{
			Timber.d("-->isAlwaysPlayMessages() -> false");
			systemConfiguration.setServicesOn(false);
		}

		adManager.pauseAds();

		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		adManager.destroyAds();
	}

	@Override
	protected void onResume()
	{
		adManager.resumeAds();
		
		// Listens for the local action_incoming_notification broadcast until onPause.
		LocalBroadcastManager.getInstance(this).
				registerReceiver(incomingMessageReceiver,
						new IntentFilter("action_incoming_notification"));

		systemConfiguration.setOnForeground(true);

		super.onResume();
	}
}
