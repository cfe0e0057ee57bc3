/*
 * Empty Hilt entry point installed in the singleton component for the application class;
 * SingletonComponentBase implements it, so SingletonComponentImpl satisfies it.
 */
package app.di;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

import ru.belvoro.app.BelvoRoApp;

@InstallIn(
   SingletonComponent.class
)
@GeneratedEntryPoint
@OriginatingElement(
   topLevelClass = BelvoRoApp.class
)
public interface BelvoRoAppInjector {
}
