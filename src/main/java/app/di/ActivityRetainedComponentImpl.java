/*
 * Activity-retained Hilt component that creates activity component builders and serves the
 * retained lifecycle, keeping a reference to the singleton component for its children.
 */
package app.di;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

import app.adapters.ActivityComponentBuilderImpl;

public final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
   public final SingletonComponentImpl singletonComponent;
   public final dagger.internal.Provider activityRetainedLifecycleProvider;
   public final ActivityRetainedComponentImpl componentImpl;

   public ActivityRetainedComponentImpl(SingletonComponentImpl singletonComponent) {
      this.componentImpl = this;
      this.singletonComponent = singletonComponent;
      ActivityRetainedLifecycleProvider lifecycleProvider = new ActivityRetainedLifecycleProvider();
      // The raw provider is wrapped once here, and getActivityRetainedLifecycle always reads
      // through this wrapped field.
      this.activityRetainedLifecycleProvider = dagger.internal.DoubleCheck.provider(lifecycleProvider);
   }

   @Override
   public final ActivityComponentBuilder activityComponentBuilder() {
      ActivityComponentBuilderImpl builder = new ActivityComponentBuilderImpl();
      // The builder receives this component itself as parent, alongside the shared singleton
      // component.
      builder.singletonComponent = this.singletonComponent;
      builder.activityRetainedComponent = this.componentImpl;
      return builder;
   }

   @Override
   public final ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle)this.activityRetainedLifecycleProvider.get();
   }
}
