/*
 * Application-wide component that owns one provider per singleton binding, each a
 * SwitchingProvider with a fixed index wrapped by DoubleCheck.provider. It also hands out the builders for
 * activity-retained and service components, passing itself as their parent.
 */
package app.di;

import app.adapters.MultiAdapter;
import app.call.PushManager;
import app.call2.CallManager;
import app.services.ServiceComponentBuilderImpl;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import java.util.Collections;
import java.util.Set;

import ru.belvoro.app.data.AccountRepository;
import ru.belvoro.app.data.LocalContent;
import ru.belvoro.app.data.MessengerFileCache;
import ru.belvoro.app.data.MessengerRepository;
import ru.belvoro.app.data.MessengerSocket;
import ru.belvoro.app.data.Network;
import ru.belvoro.app.data.SocialRepository;
import ru.belvoro.app.data.TokenStore;

public final class SingletonComponentImpl extends SingletonComponentBase {
   public final ApplicationContextModule contextModule;
   public final Provider<TokenStore> tokenStoreProvider;
   public final Provider<Network> networkProvider;
   public final Provider<MessengerRepository> messengerRepositoryProvider;
   public final Provider<CallManager> callManagerProvider;
   public final Provider<PushManager> pushManagerProvider;
   public final Provider<LocalContent> localContentProvider;
   public final Provider<AccountRepository> accountRepositoryProvider;
   public final Provider<MessengerFileCache> messengerFileCacheProvider;
   public final Provider<SocialRepository> socialRepositoryProvider;
   public final Provider<MessengerSocket> messengerSocketProvider;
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
      this.tokenStoreProvider = DoubleCheck.provider(new SwitchingProvider(this, 1));
      this.networkProvider = DoubleCheck.provider(new SwitchingProvider(this, 0));
      this.messengerRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(this, 3));
      this.callManagerProvider = DoubleCheck.provider(new SwitchingProvider(this, 2));
      this.pushManagerProvider = DoubleCheck.provider(new SwitchingProvider(this, 4));
      this.localContentProvider = DoubleCheck.provider(new SwitchingProvider(this, 6));
      this.accountRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(this, 5));
      this.messengerFileCacheProvider = DoubleCheck.provider(new SwitchingProvider(this, 8));
      this.socialRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(this, 7));
      this.messengerSocketProvider = DoubleCheck.provider(new SwitchingProvider(this, 9));
   }

   @Override
   public final Set getDisableFragmentGetContextFix() {
      // Always returns the empty immutable set.
      return Collections.emptySet();
   }

   @Override
   public final ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new MultiAdapter(this.componentImpl);
   }

   @Override
   public final ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceComponentBuilderImpl(this.componentImpl);
   }
}
