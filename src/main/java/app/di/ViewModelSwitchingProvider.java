/*
 * Factory for the view-model component's bindings: index 1 builds the ChatViewModel from the
 * singleton component's providers, as the generated view-model switching provider would.
 */
package app.di;

import android.content.Context;
import app.chat.ChatViewModel;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Provider;

/**
 * Builds the view-model component's objects by index: get reads the singleton component's
 * providers and its application context, and for index 1 constructs a new ChatViewModel from them
 * on every call. Any other index throws AssertionError.
 */
public final class ViewModelSwitchingProvider implements Provider<Object> {
   /**
    * Fixed at construction; it decides which branch get takes, and only 1 has one.
    */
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
         // The argument order must match ChatViewModel's constructor.
         return new ChatViewModel(
               component.accountRepositoryProvider.get(),
               component.socialRepositoryProvider.get(),
               component.messengerRepositoryProvider.get(),
               component.messengerSocketProvider.get(),
               component.tokenStoreProvider.get(),
               component.localContentProvider.get(),
               component.callManagerProvider.get(),
               context);
      }
      // An index without a branch ends here, with the index as the error's message.
      throw new AssertionError(this.switchIndex);
   }
}
