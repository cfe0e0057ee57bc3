/*
 * What Hilt's Gradle plugin generates as IncomingCallActivity's base class, written by hand: the
 * shared part is HiltActivityBase (the call screen it shows takes the chat view model from Hilt's
 * factory); its fields are injected through ActivityInjector.
 */
package ru.belvoro.app.push;

import app.call.ActivityInjector;
import ru.belvoro.app.HiltActivityBase;

public abstract class Hilt_IncomingCallActivity extends HiltActivityBase {
   Hilt_IncomingCallActivity() {
      super();
   }

   @Override
   protected void inject() {
      ((ActivityInjector) generatedComponent()).injectIncomingCallActivity((IncomingCallActivity) this);
   }
}
