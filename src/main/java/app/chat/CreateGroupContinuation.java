/*
 * Resume frame for AuthRepository.createGroup that holds the repository, session, JSON object and
 * last result between suspensions. invokeSuspend sets the sign bit of label and re-enters
 * createGroup with a null first argument and this frame, and it may propagate JSONException.
 */
package app.chat;

import org.json.JSONException;
import org.json.JSONObject;

import ru.belvoro.app.data.LocalContent;

/**
 * Файл: app/chat/CreateGroupContinuation.java
 */
public final class CreateGroupContinuation extends F3.c_2 {
	public final AuthRepository owner;
	public AuthRepository repository;
	public LocalContent.Session session;
	public JSONObject json;
	public Object result;
	public int label;
	public CreateGroupContinuation(AuthRepository authRepository, F3.c_2 continuation) {
		owner = authRepository;
		super(continuation);
	}
	
	@Override
	public final Object invokeSuspend(Object object) throws JSONException {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return owner.createGroup(null, this);
	}
}
