/*
 * What Hilt's Gradle plugin generates as BelvoRoApp's base class, written by hand: it owns the
 * application's component manager, which builds the singleton component (SingletonComponentImpl)
 * from the application context, and runs the application's injector.
 */
package ru.belvoro.app;

import android.app.Application;
import app.di.BelvoRoAppInjector;
import app.di.SingletonComponentImpl;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_BelvoRoApp extends Application implements GeneratedComponentManagerHolder {
   private boolean injected = false;

   private final ApplicationComponentManager componentManager =
         new ApplicationComponentManager(() -> new SingletonComponentImpl(new ApplicationContextModule(Hilt_BelvoRoApp.this)));

   @Override
   public final ApplicationComponentManager componentManager() {
      return componentManager;
   }

   @Override
   public final Object generatedComponent() {
      return componentManager().generatedComponent();
   }

   @Override
   public void onCreate() {
      hiltInternalInject();
      super.onCreate();
   }

   protected void hiltInternalInject() {
      if (!injected) {
         injected = true;
         // BelvoRoApp has no injected fields: the injector only proves the component exists.
         BelvoRoAppInjector injector = (BelvoRoAppInjector) generatedComponent();
      }
   }
}
