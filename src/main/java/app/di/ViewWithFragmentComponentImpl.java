/*
 * Fragment-level component that keeps only its activity component, dropping the singleton and
 * retained arguments, and delegates view model factory lookup to it.
 */
package app.di;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.views.ViewComponentBuilderImpl;

public final class ViewWithFragmentComponentImpl extends FragmentComponentBase {
   public final ActivityComponentImpl activityComponent;

   public ViewWithFragmentComponentImpl(SingletonComponentImpl singletonComponent, ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent) {
      this.activityComponent = activityComponent;
   }

   @Override
   public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments therefore get the same key map and builder setup as their activity.
      return this.activityComponent.getHiltInternalFactoryFactory();
   }

   @Override
   public final ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // A fresh builder is returned per call, with no parent components given to it.
      return new ViewComponentBuilderImpl();
   }
}
