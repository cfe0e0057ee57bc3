/*
 * Composable body without state that skips its group or calls CallScreenKt.ChatRoot with a null
 * argument and flags 0.
 */
package app.di;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;

import app.chat.CallScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContentLambda implements Function2 {
   public static final ContentLambda INSTANCE = new ContentLambda();

   @Override
   public final Object invoke(Object a, Object b) {
      Composer composer = (Composer)a;
      ComposerImpl composerImpl;
      // Skip recomposition when the inputs are unchanged
      if ((((Number)b).intValue() & 3) == 2 && (composerImpl = (ComposerImpl)composer).getSkipping()) {
         composerImpl.skipToGroupEnd();
      } else {
         CallScreenKt.ChatRoot(null, composer, 0, 1);
      }

      return Unit.INSTANCE;
   }
}
