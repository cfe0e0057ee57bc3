/*
 * Service-level component that only stores the singleton component it was built from; it declares
 * no bindings or methods of its own.
 */
package app.di;

import ru.belvoro.app.push.NearbyMessagingService;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

import app.call.ServiceInjector;

public final class ServiceComponentImpl implements ServiceComponent, GeneratedComponent, ServiceInjector {
   public final SingletonComponentImpl singletonComponent;

   public ServiceComponentImpl(SingletonComponentImpl singletonComponent) {
      this.singletonComponent = singletonComponent;
   }

   @Override
   public final void injectNearbyMessagingService(NearbyMessagingService service) {
      service.tokens = this.singletonComponent.tokenStoreProvider.get();
      service.calls = this.singletonComponent.callManagerProvider.get();
   }
}
