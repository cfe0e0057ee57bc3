/*
 * Holds a single static value, built once at class initialisation around ContentLambda.INSTANCE.
 */
package app.di;

public abstract class ComposableSingletons {
   public static final W.a_2 lambda1 = new W.a_2(1320663044, ContentLambda.INSTANCE, false);
}
