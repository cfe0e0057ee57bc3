/*
 * Builder for view model components: callers set the saved state handle and lifecycle, then
 * build() checks both and returns a ViewModelComponentImpl whose factory provider is tied to the
 * singleton component.
 */
package app.di;

import app.media.ui.MediaUiHelpers;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

public final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
   public final SingletonComponentImpl singletonComponent;
   public SavedStateHandle savedStateHandle;
   public ViewModelLifecycle viewModelLifecycle;

   public ViewModelComponentBuilderImpl(SingletonComponentImpl singletonComponent, ActivityRetainedComponentImpl activityRetainedComponent) {
      // The activity-retained component argument is not kept.
      this.singletonComponent = singletonComponent;
   }

   @Override
   public final ViewModelComponent build() {
      MediaUiHelpers.requireProvided(SavedStateHandle.class, this.savedStateHandle);
      MediaUiHelpers.requireProvided(ViewModelLifecycle.class, this.viewModelLifecycle);
      // Neither stored input is passed to the component; they are only checked.
      ViewModelComponentImpl viewModelComponent = new ViewModelComponentImpl();
      // The provider field is assigned after construction, so getHiltViewModelMap must not run
      // before this line.
      viewModelComponent.viewModelFactoryProvider = new ViewModelSwitchingProvider(1, this.singletonComponent);
      return viewModelComponent;
   }

   @Override
   public final ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      // null check
      handle.getClass();
      // getClass() above throws NullPointerException on a null handle, so the fault surfaces at
      // the setter rather than in build().
      this.savedStateHandle = handle;
      return this;
   }

   @Override
   public final ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
      // null check
      lifecycle.getClass();
      this.viewModelLifecycle = lifecycle;
      return this;
   }
}
