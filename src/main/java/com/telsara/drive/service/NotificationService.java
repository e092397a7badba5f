package com.telsara.drive.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.sybefen.whatsextractors.ReceivedWhatsAppMessage;
import com.sybefen.whatsextractors.WhatsExtractor;
import com.sybefen.whatsextractors.WhatsExtractorFactory;
import com.telsara.drive.MainScreenActivity;
import com.telsara.drive.model.WhatsAppDrive;
import com.telsara.drive.preferences.SystemConfiguration;
import com.telsara.drive.utils.PermissionsValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import timber.log.Timber;

/**
 * Reacts to notifications posted by the "com.whatsapp" package, and only while all mandatory
 * permissions are granted. A new message is stored, broadcast locally and spoken.
 */
public class NotificationService extends NotificationListenerService {

    private static final String TTS_SERVICE_TAG = "TTS Service";

    /**
     * Application configuration (mute state, language, foreground flag).
     */
    private SystemConfiguration configuration;

    private PermissionsValidator permissionsValidator;

    private WhatsExtractor whatsExtractor;

    /**
     * This param describes the time for last received notification post
     *
     */
    private long lastPostTime;
    /**
     *text to speech engine
     *
     */
    private TextToSpeech tts;
    /**
     * will be used to identify if last sender is the same one, so the sender name is not
     * spoken again
     *
     */
    private String lastSender;
    /**
     * A queue of pending speech to be spoken
     *
     */
    private ArrayList<String> pendingSpeech;
    /**
     * true if TTS engine is initialized and ready for speaking
     *
     */
    private boolean ttsReady;

    /**
     * To hold last text for each chat separately.
     *
     */
    private HashMap<String,String> lastTextByConversation;

    /**
     * Utterance callbacks come on another thread; the engine is recreated through this handler,
     * on the main thread, where notifications and onInit use the same fields.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This is fired once Service is create .
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Timber.tag(this.getClass().getSimpleName());
        Timber.d("onCreateService");
        configuration = SystemConfiguration.getInstance(this);
        // Starting from the creation time means notifications posted before the service started
        // fail the postTime check and are ignored.
        lastPostTime     = System.currentTimeMillis();
        lastSender = "";
        lastTextByConversation = new HashMap<>();
        whatsExtractor = new WhatsExtractorFactory().getWhatsExtractor(this, Build.VERSION.SDK_INT);
        pendingSpeech = new ArrayList<>();
        permissionsValidator = new PermissionsValidator(this);
        configuration.setOnForeground(false);
        initTts();
    }


    /**
     * This is fired when service started by {@link #startService(Intent) } .
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand");
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }


    /**
     * This will be fired for each notification will appear on the screen . <br/>
     * It will process the notification and check if Whats App or not if not return without
     * doing anything . <br/>
     * If The notification came from whats app and holds a new message, the message is stored,
     * broadcast and spoken.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        if(permissionsValidator.allMandatoryPermissionsGranted()) {
            if (statusBarNotification.getPackageName().equals("com.whatsapp")) {
                long postTime;
                // Above API 23 the system post time is used. Otherwise Notification.when is used,
                // which is the time set by the posting app.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    postTime = statusBarNotification.getPostTime();
                } else {
                    postTime = statusBarNotification.getNotification().when;
                }
                // Ignore notifications older than the last processed one
                if (postTime < lastPostTime) {
                    return;
                }

                Notification notification = statusBarNotification.getNotification();
                ReceivedWhatsAppMessage receivedWhatsAppMessage =
                        whatsExtractor.extractWhatsAppMessage(notification);
                if (null != receivedWhatsAppMessage) {
                    receivedWhatsAppMessage.setTime(postTime);
                    // A message is accepted only if it is relevant and its text differs from the
                    // last text stored for the same conversation. A re-posted or updated
                    // notification with the same text is not spoken twice.
                    if (receivedWhatsAppMessage.isRelevant() &&
                            (!lastTextByConversation.containsKey(receivedWhatsAppMessage.getConverName())
                                    || (lastTextByConversation.containsKey(receivedWhatsAppMessage.getConverName()) &&
                                            !lastTextByConversation.get(receivedWhatsAppMessage.getConverName()).equals(receivedWhatsAppMessage.getText())
                            ))) {

                        // lastPostTime advances only for accepted messages. A post with the same
                        // time as the last one still passes the age check.
                        lastPostTime = postTime;
                        lastTextByConversation.put(receivedWhatsAppMessage.getConverName(), receivedWhatsAppMessage.getText());
                        WhatsAppDrive.getInstance(this)
                                .processIncommingNotification(receivedWhatsAppMessage.getConverName(),
                                        receivedWhatsAppMessage.getText(), receivedWhatsAppMessage.getTime(), true);

                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("action_incoming_notification"));

                        // The sender is spoken only when the conversation changes. For example,
                        // two messages in a row from "Ann" give "Ann: hi" and then ": there".
                        String sender = (lastSender.equals(receivedWhatsAppMessage.getConverName()) ? "" : receivedWhatsAppMessage.getConverName());
                        lastSender = receivedWhatsAppMessage.getConverName();
                        speakNotification(sender, receivedWhatsAppMessage.getText());
                    }

                }
            }
        }
    }

    /**
     * Called when a notification is removed; nothing is done here.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
    }

    /**
     * This will be fired if service stopped by {@link #stopService(Intent) stopService}.
     *
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        shutdownTts();
        configuration = null;
    }

    /**
     * This is called to speak the received Whats App notification.
     */
    private void speakNotification(String sender, String msg) {
        boolean speechIsOn = !configuration.isMuted();
        if (speechIsOn) {
            String speech = sender + ": " + msg;
            // While the engine is busy, speech is appended to pendingSpeech. It is taken from
            // there only in onInit, after the engine has been recreated.
            boolean speaking = tts != null && tts.isSpeaking();
            if (!speaking) {
                speak(speech);
            } else {
                pendingSpeech.add(speech);
            }
        }

    }

    /**
     * Speaks the given text, or queues it if the engine is not ready.
     */
    private void speak(String msg) {
        if (ttsReady && tts != null) {
            // The shared static counter is incremented before each call, so every utterance gets a
            // new id, and its end reaches the utterance progress listener.
            MainScreenActivity.utteranceId++;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(msg, TextToSpeech.QUEUE_ADD, null, String.valueOf(MainScreenActivity.utteranceId));
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(MainScreenActivity.utteranceId));
                tts.speak(msg, TextToSpeech.QUEUE_ADD, params);
            }
        } else {
            Log.e(TTS_SERVICE_TAG, "Text To Speech engine is not initialized");
            // Speech that arrives while the engine is not ready goes to the end of the queue, so
            // onInit speaks the items in the order they came.
            pendingSpeech.add(msg);
        }
    }

    /**
     * This is called to shutdown the created TTS.
     */
    private void shutdownTts() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            // With tts null, speak() queues text instead of using a shut-down engine, and onInit
            // skips its setup.
            tts = null;
            ttsReady = false;
        }
    }

    /**
     * Shuts the engine down and builds a new one, which runs onInit again.
     */
    private final Runnable recreateTts = new Runnable() {
        @Override
        public void run() {
            shutdownTts();
            initTts();
        }
    };

    /**
     * Initialize the tts engine.
     */
    private void initTts() {
        try {
            // The engine binds asynchronously. ttsReady stays false until onInit reports success
            // and a language that can be used.
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        Locale locale;
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            locale = getResources().getConfiguration().locale;
                        } else {
                            locale = getResources().getConfiguration().getLocales().get(0);
                        }
                        if (tts != null) {
                            int result;
                            // Languages are tried in order: the device locale, then the configured
                            // language, then US English. Negative results from isLanguageAvailable
                            // mean the language is missing or unsupported.
                            if(tts.isLanguageAvailable(locale) >= 0) {
                                result = tts.setLanguage(locale);
                            } else {
                                locale = new Locale(configuration.getLanguage());
                                if(tts.isLanguageAvailable(locale) >= 0) {
                                    result = tts.setLanguage(locale);
                                } else {
                                    result = tts.setLanguage(Locale.US);
                                }
                            }
                            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                                ttsReady = true;
                            } else {
                                Log.v(TTS_SERVICE_TAG, "Language is not available");
                                ttsReady = false;
                            }

                            if(ttsReady) {
                                // Only one pending item is spoken per initialisation. The next one
                                // waits until that utterance finishes and the engine is rebuilt.
                                String pending = pendingSpeech.size() > 0 ? pendingSpeech.get(0) : null;
                                if(pending != null) {
                                    pendingSpeech.remove(0);
                                    speak(pending);
                                }
                            }

                            // The engine is recreated after every utterance
                            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                @Override
                                public void onStart(String utteranceId) {

                                }

                                @Override
                                public void onDone(String utteranceId) {
                                    // Recreating the engine runs onInit again, which takes the
                                    // next pending item.
                                    mainHandler.post(recreateTts);
                                }

                                @Override
                                public void onError(String utteranceId) {
                                    Log.e(TTS_SERVICE_TAG, "Utterance error, id: " + utteranceId);
                                    mainHandler.post(recreateTts);
                                }
                            });
                        }
                    } else {
                        Log.v(TTS_SERVICE_TAG, "Could not initialize TextToSpeech.");
                    }
                }
            });
        } catch (Exception ie) {
            // If the constructor throws, tts keeps its previous value, which is null here after
            // shutdownTts or at creation.
            Log.e(TTS_SERVICE_TAG, "Error initializing text to speech engine: " + ie.toString());
        }
    }
}
