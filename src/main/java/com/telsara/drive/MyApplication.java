/*
 * Adds crash reporting to the base startup. Crashlytics is started, and a Timber tree forwarding
 * to it is planted, before SybefenApplication.onCreate runs. FCM setup is replaced by one whose
 * listener logs shown notifications and received messages as Answers custom events.
 */
package com.telsara.drive;

import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sybefen.fcm.SybefenFCMManager;
import com.sybefen.fcm.model.OnFcmMessage;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class MyApplication extends SybefenApplication {

  @Override
  public void onCreate() {

	  // Fabric starts before the tree is planted because CrashlyticsTree's constructor calls
	  // Crashlytics, and both come before super.onCreate so base initialisation logs reach
	  // Crashlytics.
	  Fabric.with(this, new Crashlytics());

	  Timber.plant(new CrashlyticsTree());

      super.onCreate();
  }

  @Override
  protected void initializeSybefenFCM() {

      Timber.i("Override initialization : FCM");

      SybefenFCMManager.getInstance(this).init(new FcmListenerAnalytics());

  }

  private static class FcmListenerAnalytics implements OnFcmMessage {

      private void logFcmEvent(String eventName, String collapseKey) {

          String locale;

          // getLocales exists from Nougat, and older releases read the single locale field; either
          // way only the language code is kept.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locale = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
          else
              locale = Resources.getSystem().getConfiguration().locale.getLanguage();

          Answers.getInstance().logCustom(new CustomEvent(eventName)
                  .putCustomAttribute("Collapse-Key", collapseKey)
                  .putCustomAttribute("Locale", locale)
                  .putCustomAttribute("SDK Version", String.valueOf(Build.VERSION.SDK_INT)));
      }

      @Override
      public void onNotificationShown(String collapseKey) {
          logFcmEvent("FCM Notification Shown", collapseKey);
      }

      @Override
      public void onMessageReceive(String collapseKey) {
          logFcmEvent("FCM Message Received", collapseKey);
      }
  }

  static class CrashlyticsTree extends Timber.Tree {

	  CrashlyticsTree() {
          // Crash reports are tied to the Firebase instance id.
          Crashlytics.setUserIdentifier(FirebaseInstanceId.getInstance().getId());
      }

      @Override
      protected void log(int priority, String tag, String message, Throwable t) {
          // Everything from DEBUG up is forwarded as "[tag] : message", so only VERBOSE is
          // dropped; a throwable is also sent as a non-fatal exception.
          if (priority >= Log.DEBUG) {
              Crashlytics.log("[" + tag + "] : " + message);
              if (t != null) {
                  Crashlytics.logException(t);
              }
          }
      }
  }

}
