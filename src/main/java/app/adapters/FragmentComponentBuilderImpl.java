/*
 * Builder of the fragment component, whose parents are set by the activity component.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import app.di.ActivityComponentImpl;
import app.di.ActivityRetainedComponentImpl;
import app.di.SingletonComponentImpl;
import app.di.ViewWithFragmentComponentImpl;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.internal.Preconditions;

/**
 * The three parent fields are public and assigned directly; build passes them on as they stand,
 * without a null check.
 */
public final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
   public SingletonComponentImpl singletonComponent;
   public ActivityRetainedComponentImpl activityRetainedComponent;
   public ActivityComponentImpl activityComponent;
   public Fragment fragment;

   @Override
   public FragmentComponentBuilderImpl fragment(Fragment fragment) {
      // A null fragment throws here, so the check in build only catches a fragment() call that
      // never happened.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
   }

   @Override
   public FragmentComponent build() {
      // Fails when fragment() was never called; the component receives only the three parents, and
      // a ViewWithFragmentComponentImpl is returned as the FragmentComponent.
      Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
      return new ViewWithFragmentComponentImpl(this.singletonComponent, this.activityRetainedComponent, this.activityComponent);
   }
}
