/*
 * Entry point into the singleton component for code that Hilt does not build (workers, receivers).
 */
package app.call;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
public interface SingletonEntryPoint {
}
