/*
 * Injector of NearbyMessagingService's fields, installed in the service component.
 */
package app.call;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import ru.belvoro.app.push.NearbyMessagingService;

/**
 * Ties this interface to NearbyMessagingService, and InstallIn makes the service component
 * implement it.
 */
@OriginatingElement(topLevelClass = NearbyMessagingService.class)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface ServiceInjector {
   /**
    * Fills the service's injected fields from the service component; it must run before those
    * fields are read.
    */
   void injectNearbyMessagingService(NearbyMessagingService service);
}
