/*
 * What Hilt's Gradle plugin generates as NearbyMessagingService's base class, written by hand: the
 * service's component manager, and the injection of its fields through ServiceInjector in onCreate.
 */
package ru.belvoro.app.push;

import app.call.ServiceInjector;
import com.google.firebase.messaging.FirebaseMessagingService;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_NearbyMessagingService extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
   /**
    * The field is volatile so that the unlocked null check sees a manager only after it is fully
    * built.
    */
   private volatile ServiceComponentManager componentManager;
   private final Object componentManagerLock = new Object();
   private boolean injected = false;

   @Override
   public void onCreate() {
      // Fields are injected before the superclass's onCreate runs.
      inject();
      super.onCreate();
   }

   @Override
   public final ServiceComponentManager componentManager() {
      // Double-checked locking: only the first caller takes the lock, and the inner check stops
      // two threads from both building a manager.
      if (componentManager == null) {
         synchronized (componentManagerLock) {
            if (componentManager == null) {
               componentManager = new ServiceComponentManager(this);
            }
         }
      }
      return componentManager;
   }

   @Override
   public final Object generatedComponent() {
      // The manager builds the service component on the first call.
      return componentManager().generatedComponent();
   }

   protected void inject() {
      if (!injected) {
         // The flag is set before injecting, so a repeated call never injects twice.
         injected = true;
         ((ServiceInjector) generatedComponent()).injectNearbyMessagingService((NearbyMessagingService) this);
      }
   }
}
