/*
 * Empty Hilt entry point installed in the activity component for MainActivity;
 * ActivityComponentBase implements it, so every activity component satisfies it.
 */
package app.di;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import ru.belvoro.app.MainActivity;

@InstallIn(
   ActivityComponent.class
)
@GeneratedEntryPoint
@OriginatingElement(
   topLevelClass = MainActivity.class
)
public interface MainActivityInjector {
}
