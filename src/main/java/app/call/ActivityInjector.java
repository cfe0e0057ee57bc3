/*
 * Injector of IncomingCallActivity's fields, installed in the activity component.
 */
package app.call;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import ru.belvoro.app.push.IncomingCallActivity;

/**
 * Ties this interface to IncomingCallActivity, and InstallIn makes the activity component
 * implement it.
 */
@OriginatingElement(topLevelClass = IncomingCallActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ActivityInjector {
   /**
    * Fills the activity's injected fields from the activity component; it must run before those
    * fields are read.
    */
   void injectIncomingCallActivity(IncomingCallActivity activity);
}
