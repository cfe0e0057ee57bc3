/*
 * Resume frame for AuthRepository.createGroup that holds the repository, session, JSON object and
 * last result between suspensions. invokeSuspend sets the sign bit of label and re-enters
 * createGroup with a null first argument and this frame, and it may propagate JSONException.
 */
package app.chat;

import org.json.JSONException;
import org.json.JSONObject;

import ru.belvoro.app.data.LocalContent;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CreateGroupContinuation extends ContinuationImpl {
	public final ChatViewModel owner;
	public ChatViewModel repository;
	public LocalContent.Session session;
	public JSONObject json;
	public Object result;
	public int label;
	public CreateGroupContinuation(ChatViewModel viewModel, ContinuationImpl continuation) {
		super(continuation);
		owner = viewModel;
	}
	
	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return owner.createGroup(null, this);
	}
}
