/*
 * What Hilt's Gradle plugin generates as MainActivity's base class, written by hand: the shared
 * part is HiltActivityBase; MainActivity has no injected fields, its view model comes from Hilt's
 * factory.
 */
package ru.belvoro.app;

import app.di.MainActivityInjector;

public abstract class Hilt_MainActivity extends HiltActivityBase {
   Hilt_MainActivity() {
      super();
   }

   @Override
   protected void inject() {
      MainActivityInjector injector = (MainActivityInjector) generatedComponent();
   }
}
