/*
 * Single factory for every singleton binding: an integer index picks which object get()
 * constructs, and dependencies come from the singleton component's provider fields at call time.
 * SingletonComponentImpl creates one instance per index, so each case here must stay in step with
 * the field that index is stored under.
 */
package app.di;

import app.call.PushManager;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import app.call2.CallManager;

import ru.belvoro.app.data.AccountRepository;
import ru.belvoro.app.data.LocalContent;
import ru.belvoro.app.data.MessengerFileCache;
import ru.belvoro.app.data.MessengerRepository;
import ru.belvoro.app.data.MessengerSocket;
import ru.belvoro.app.data.Network;
import ru.belvoro.app.data.SocialRepository;
import ru.belvoro.app.data.TokenStore;

public final class SwitchingProvider implements dagger.internal.Provider {
   public final SingletonComponentImpl singletonComponent;
   /**
    * Valid values are 0 to 9; any other index is accepted here but fails later in get().
    */
   public final int switchIndex;

   public SwitchingProvider(SingletonComponentImpl singletonComponent, int switchIndex) {
      this.singletonComponent = singletonComponent;
      this.switchIndex = switchIndex;
   }

   // Creates the binding selected by the provider index
   @Override
   public final Object get() {
      // Fields are read only now, so the component's constructor must finish assigning them before
      // any get() call.
      SingletonComponentImpl component = this.singletonComponent;
      int index = this.switchIndex;
      switch (index) {
         case 1:
            return new TokenStore(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
         case 2:
            // Index 2 is stored in callManagerProvider and builds a CallManager that pulls
            // in the MessengerRepository from index 3.
            return new CallManager(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule), component.messengerRepositoryProvider.get());
         case 3:
            return new MessengerRepository(component.networkProvider.get());
         case 6:
            return new LocalContent(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule), component.tokenStoreProvider.get());
         case 4:
            // PushManager is index 4, held in the pushManagerProvider field, which AccountRepository
            // later reads.
            return new PushManager(component.networkProvider.get(), component.tokenStoreProvider.get());
         case 9:
            return new MessengerSocket(component.networkProvider.get());
         case 0:
            return new Network(component.tokenStoreProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
         case 8:
            return new MessengerFileCache(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
         case 7:
            return new SocialRepository(component.networkProvider.get(), component.messengerFileCacheProvider.get());
         case 5:
            // Example: index 5 resolves five dependencies, reaching indexes 0, 1, 4 and 6 plus the
            // application context; Network itself again requests TokenStore from index 1.
            return new AccountRepository(component.networkProvider.get(), component.tokenStoreProvider.get(), component.pushManagerProvider.get(), component.localContentProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
         default:
            // Example: an index of 10 reaches here and throws AssertionError carrying that value.
            throw new AssertionError(index);
      }
   }
}
