/*
 * What Hilt's Gradle plugin generates as MainActivity's base class, written by hand: it owns the
 * activity's component manager (the activity component of the retained component of the
 * application's singleton component), keeps the saved-state holder for Hilt's view models, and
 * makes Hilt's factory the activity's default view-model factory.
 */
package ru.belvoro.app;

import android.os.Bundle;
import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;
import app.di.MainActivityInjector;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_MainActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
   private SavedStateHandleHolder savedStateHandleHolder;
   private volatile ActivityComponentManager componentManager;
   private final Object componentManagerLock = new Object();
   private boolean injected = false;

   Hilt_MainActivity() {
      super();
      addOnContextAvailableListener(context -> inject());
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getApplication() instanceof GeneratedComponentManager) {
         savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
         if (savedStateHandleHolder.isInvalid()) {
            savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
         }
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (savedStateHandleHolder != null) {
         savedStateHandleHolder.clear();
      }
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
         // MainActivity has no injected fields; its view model comes from the factory below.
         MainActivityInjector injector = (MainActivityInjector) generatedComponent();
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
   }
}
