/*
 * Depending on kind, either replays a call-screen render or writes an error report into a state
 * holder. Kinds 0 and 2 call CallScreenKt.ChatRootScreen and kind 1 calls CallHost, each with the
 * stored ChatViewModel and updateChangedFlags of code with its low bit set. Any other kind, which the MutableState
 * constructor always sets to 3, reads its arguments as a ConversationView and an error text and
 * stores a JSON string in target. Every throwable is rethrown unchanged through sneakyThrow.
 */
package app.chat;

import org.json.JSONObject;

import ru.belvoro.app.data.ConversationView;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.Composer;

import kotlin.Unit;

public final class ActionInvoker implements Function2 {
    public final int kind;
    public final int code;
    public final Object target;

    /**
     * target holds the MutableState here and a ChatViewModel in the other constructor; invoke casts it
     * according to kind.
     */
    public ActionInvoker(int code, MutableState state) {
        this.kind = 3;
        this.code = code;
        this.target = state;
    }

    /**
     * A kind other than 0, 1 or 2 passed here would reach the JSON branch and fail there with
     * ClassCastException, because target is a view model and not an MutableState.
     */
    public ActionInvoker(ChatViewModel viewModel, int code, int kind) {
        this.kind = kind;
        this.target = viewModel;
        this.code = code;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        try {
            int i = this.kind;
            if (i == 0) {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                CallScreenKt.ChatRootScreen((ChatViewModel) this.target, composer, RecomposeScopeImplKt.updateChangedFlags(this.code | 1));
                return Unit.INSTANCE;
            } else if (i == 1) {
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                CallScreenKt.CallHost((ChatViewModel) this.target, composer2, RecomposeScopeImplKt.updateChangedFlags(this.code | 1));
                return Unit.INSTANCE;
            } else if (i == 2) {
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                CallScreenKt.ChatRootScreen((ChatViewModel) this.target, composer3, RecomposeScopeImplKt.updateChangedFlags(this.code | 1));
                return Unit.INSTANCE;
            } else {
                ConversationView conversationView = (ConversationView) obj;
                String error = (String) obj2;
                // Null inputs become empty strings, so all four keys are always present. For
                // example, code 5 with a null conversation and a null error stores request 5 with
                // empty id, name and error.
                JSONObject request = new JSONObject().put("request", this.code);
                String id = conversationView != null ? conversationView.getId() : null;
                String title = conversationView != null ? conversationView.getTitle() : null;
                String json = request.put("id", id == null ? "" : id)
                        .put("name", title == null ? "" : title)
                        .put("error", error == null ? "" : error)
                        .toString();
                ((MutableState) this.target).setValue(json);
                return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
