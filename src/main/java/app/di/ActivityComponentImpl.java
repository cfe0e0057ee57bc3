/*
 * Activity-level Hilt component that hands out builders for fragment, view and view model
 * components, passing down the singleton and activity-retained components it was created with.
 * View model factories are assembled from a fixed key map plus a fresh
 * ViewModelComponentBuilderImpl.
 */
package app.di;

import ru.belvoro.app.push.IncomingCallActivity;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

import java.util.Collections;
import java.util.Map;

import app.adapters.FragmentComponentBuilderImpl;
import app.views.ViewComponentBuilderImpl;

public final class ActivityComponentImpl extends ActivityComponentBase {
   public final SingletonComponentImpl singletonComponent;
   public final ActivityRetainedComponentImpl activityRetainedComponent;
   public final ActivityComponentImpl componentImpl;

   public ActivityComponentImpl(SingletonComponentImpl singletonComponent, ActivityRetainedComponentImpl activityRetainedComponent) {
      // Self-reference given to fragment builders as their parent activity component.
      this.componentImpl = this;
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
   }

   @Override
   public final FragmentComponentBuilder fragmentComponentBuilder() {
      // Fields are set directly after construction; the builder carries all three ancestor
      // components.
      FragmentComponentBuilderImpl builder = new FragmentComponentBuilderImpl();
      builder.singletonComponent = this.singletonComponent;
      builder.activityRetainedComponent = this.activityRetainedComponent;
      builder.activityComponent = this.componentImpl;
      return builder;
   }

   @Override
   public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call builds a new key map and a new view model builder, and that builder keeps only
      // the singleton component.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(this.getViewModelKeys(), new ViewModelComponentBuilderImpl(this.singletonComponent, this.activityRetainedComponent));
   }

   @Override
   public final ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelComponentBuilderImpl(this.singletonComponent, this.activityRetainedComponent);
   }

   @Override
   public final Map getViewModelKeys() {
      // One key, mapped to TRUE, matching the single key used by
      // ViewModelComponentImpl.getHiltViewModelMap.
      Map keys = Collections.singletonMap("app.chat.ChatViewModel", Boolean.TRUE);
      return dagger.internal.LazyClassKeyMap.of(keys);
   }

   @Override
   public final ViewComponentBuilder viewComponentBuilder() {
      // Unlike the fragment builder, no components are passed to this builder.
      return new ViewComponentBuilderImpl();
   }

   @Override
   public final void injectIncomingCallActivity(IncomingCallActivity activity) {
      activity.calls = this.singletonComponent.callManagerProvider.get();
      activity.tokens = this.singletonComponent.tokenStoreProvider.get();
   }
}
