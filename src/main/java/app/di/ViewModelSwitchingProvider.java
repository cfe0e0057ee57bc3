/*
 * Factory for the view-model component's bindings: index 1 builds the ChatViewModel from the
 * singleton component's providers, as the generated view-model switching provider would.
 */
package app.di;

import android.content.Context;
import app.call2.CallManager;
import app.chat.ChatViewModel;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Provider;
import ru.belvoro.app.data.AccountRepository;
import ru.belvoro.app.data.LocalContent;
import ru.belvoro.app.data.MessengerRepository;
import ru.belvoro.app.data.MessengerSocket;
import ru.belvoro.app.data.SocialRepository;
import ru.belvoro.app.data.TokenStore;

public final class ViewModelSwitchingProvider implements Provider<Object> {
   public final int switchIndex;
   public final SingletonComponentImpl singletonComponent;

   public ViewModelSwitchingProvider(int switchIndex, SingletonComponentImpl singletonComponent) {
      this.switchIndex = switchIndex;
      this.singletonComponent = singletonComponent;
   }

   @Override
   public Object get() {
      SingletonComponentImpl component = this.singletonComponent;
      if (this.switchIndex == 1) {
         Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule);
         return new ChatViewModel(
               (AccountRepository) component.accountRepositoryProvider.get(),
               (SocialRepository) component.socialRepositoryProvider.get(),
               (MessengerRepository) component.messengerRepositoryProvider.get(),
               (MessengerSocket) component.messengerSocketProvider.get(),
               (TokenStore) component.tokenStoreProvider.get(),
               (LocalContent) component.localContentProvider.get(),
               (CallManager) component.callManagerProvider.get(),
               context);
      }
      throw new AssertionError(this.switchIndex);
   }
}
