/*
 * Builder of the activity component: the parents are set by the activity-retained component, the
 * activity by Hilt's component manager.
 */
package app.adapters;

import android.app.Activity;
import app.di.ActivityComponentImpl;
import app.di.ActivityRetainedComponentImpl;
import app.di.SingletonComponentImpl;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Fields are public and are assigned directly by the component that creates this builder; build
 * passes singletonComponent and activityRetainedComponent on as they stand, without a null check.
 */
public final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
   public SingletonComponentImpl singletonComponent;
   public ActivityRetainedComponentImpl activityRetainedComponent;
   public Activity activity;

   @Override
   public ActivityComponentBuilderImpl activity(Activity activity) {
      // A null activity throws here, so the field is either unset or non-null.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
   }

   @Override
   public ActivityComponent build() {
      // Fails when activity() was never called; the activity is checked here but is not handed to
      // the component built below.
      Preconditions.checkBuilderRequirement(this.activity, Activity.class);
      return new ActivityComponentImpl(this.singletonComponent, this.activityRetainedComponent);
   }
}
