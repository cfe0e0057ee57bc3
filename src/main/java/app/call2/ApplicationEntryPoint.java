/*
 * Entry point into the singleton component that AppEntryPoints hands to the workers, receivers and
 * call screens; they read the component's providers.
 */
package app.call2;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
public interface ApplicationEntryPoint {
}
