/*
 * Holds a single static value, built once at class initialisation around ContentLambda.INSTANCE.
 */
package app.di;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {
   public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(1320663044, false, ContentLambda.INSTANCE);
}
