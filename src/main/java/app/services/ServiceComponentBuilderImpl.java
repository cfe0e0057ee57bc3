/*
 * Builder of a service's component, a child of the singleton component.
 */
package app.services;

import android.app.Service;
import app.di.ServiceComponentImpl;
import app.di.SingletonComponentImpl;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Holds the Service until build. build checks that it was set but passes only the singleton
 * component to ServiceComponentImpl, so the stored service serves just that requirement check.
 */
public final class ServiceComponentBuilderImpl implements ServiceComponentBuilder {
   public final SingletonComponentImpl singletonComponent;
   public Service service;

   public ServiceComponentBuilderImpl(SingletonComponentImpl singletonComponent) {
      this.singletonComponent = singletonComponent;
   }

   @Override
   public ServiceComponentBuilderImpl service(Service service) {
      // A null service throws here at once, so build never sees a null that came through this
      // setter.
      this.service = Preconditions.checkNotNull(service);
      return this;
   }

   @Override
   public ServiceComponent build() {
      // Throws IllegalStateException ("… must be set") when service() was never called, before any
      // component is created.
      Preconditions.checkBuilderRequirement(this.service, Service.class);
      return new ServiceComponentImpl(this.singletonComponent);
   }
}
