/*
 * Builder of the view components (with or without a fragment); they hold no bindings.
 */
package app.views;

import android.view.View;
import app.di.ViewComponentImpl;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.internal.Preconditions;

/**
 * A single builder serves both view component kinds. build only requires that the view was set,
 * and creates ViewComponentImpl with no arguments.
 */
public final class ViewComponentBuilderImpl implements ViewComponentBuilder, ViewWithFragmentComponentBuilder {
   public View view;

   @Override
   public ViewComponentBuilderImpl view(View view) {
      // A null view throws here immediately.
      this.view = Preconditions.checkNotNull(view);
      return this;
   }

   @Override
   public ViewComponentImpl build() {
      // Throws IllegalStateException when view() was never called, so no component is created
      // without a view.
      Preconditions.checkBuilderRequirement(this.view, View.class);
      return new ViewComponentImpl();
   }
}
