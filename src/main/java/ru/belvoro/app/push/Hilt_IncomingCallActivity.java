/*
 * What Hilt's Gradle plugin generates as IncomingCallActivity's base class, written by hand: the
 * activity's component manager, and the injection of its fields through ActivityInjector once
 * the activity has a context.
 */
package ru.belvoro.app.push;

import androidx.activity.ComponentActivity;
import app.call.ActivityInjector;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_IncomingCallActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
   private volatile ActivityComponentManager componentManager;
   private final Object componentManagerLock = new Object();
   private boolean injected = false;

   Hilt_IncomingCallActivity() {
      super();
      addOnContextAvailableListener(context -> inject());
   }

   @Override
   public final ActivityComponentManager componentManager() {
      if (componentManager == null) {
         synchronized (componentManagerLock) {
            if (componentManager == null) {
               componentManager = new ActivityComponentManager(this);
            }
         }
      }
      return componentManager;
   }

   @Override
   public final Object generatedComponent() {
      return componentManager().generatedComponent();
   }

   protected void inject() {
      if (!injected) {
         injected = true;
         ((ActivityInjector) generatedComponent()).injectIncomingCallActivity((IncomingCallActivity) this);
      }
   }
}
