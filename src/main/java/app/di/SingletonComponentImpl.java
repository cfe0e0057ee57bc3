/*
 * Application-wide component that owns one provider per singleton binding, each a
 * SwitchingProvider with a fixed index wrapped by x3.b_2.b. It also hands out the builders for
 * activity-retained and service components, passing itself as their parent.
 */
package app.di;

import app.adapters.ActivityRetainedComponentBuilderImpl;
import app.services.ServiceComponentBuilderImpl;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import java.util.Collections;
import java.util.Set;

public final class SingletonComponentImpl extends SingletonComponentBase {
   public final ApplicationContextModule contextModule;
   public final x3.f_2 tokenStoreProvider;
   public final x3.f_2 networkProvider;
   public final x3.f_2 messengerRepositoryProvider;
   public final x3.f_2 messengerServiceProvider;
   public final x3.f_2 authProvider;
   public final x3.f_2 localContentProvider;
   public final x3.f_2 accountRepositoryProvider;
   public final x3.f_2 messengerFileCacheProvider;
   public final x3.f_2 socialRepositoryProvider;
   public final x3.f_2 messengerSocketProvider;
   /**
    * Always this instance; passed to child builders so they can reach the provider fields.
    */
   public final SingletonComponentImpl componentImpl;

   public SingletonComponentImpl(ApplicationContextModule contextModule) {
      this.componentImpl = this;
      this.contextModule = contextModule;
      // Assignment order carries no constraint because SwitchingProvider reads these fields only
      // inside get(), which the constructor never calls; Network at index 0 can depend on
      // tokenStoreProvider whichever is assigned first.
      this.tokenStoreProvider = x3.b_2.b(new SwitchingProvider(this, 1));
      this.networkProvider = x3.b_2.b(new SwitchingProvider(this, 0));
      this.messengerRepositoryProvider = x3.b_2.b(new SwitchingProvider(this, 3));
      // Index 2 builds a CallManager, despite the field name.
      this.messengerServiceProvider = x3.b_2.b(new SwitchingProvider(this, 2));
      this.authProvider = x3.b_2.b(new SwitchingProvider(this, 4));
      this.localContentProvider = x3.b_2.b(new SwitchingProvider(this, 6));
      this.accountRepositoryProvider = x3.b_2.b(new SwitchingProvider(this, 5));
      this.messengerFileCacheProvider = x3.b_2.b(new SwitchingProvider(this, 8));
      this.socialRepositoryProvider = x3.b_2.b(new SwitchingProvider(this, 7));
      this.messengerSocketProvider = x3.b_2.b(new SwitchingProvider(this, 9));
   }

   @Override
   public final Set getDisableFragmentGetContextFix() {
      // Always returns the empty immutable set.
      return Collections.emptySet();
   }

   @Override
   public final ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedComponentBuilderImpl(this.componentImpl);
   }

   @Override
   public final ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceComponentBuilderImpl(this.componentImpl);
   }
}
