/*
 * Selects one of several two-argument combine functions by kind. Each takes an accumulated value
 * and a context element and returns the next accumulated value. Kinds 2 and 3 add the element
 * with plus, 4 counts, 5 counts ThreadContextElements with a special zero case, 6 keeps the first
 * ThreadContextElement, and 1 and the default return the accumulator unchanged.
 */
package app.chat;

import coroutines.ThreadState;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.ThreadContextElement;

public final class OperatorLambda implements Function2 {

    public final int kind;

    public OperatorLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                ((Integer) obj).getClass();
                ((Integer) obj2).getClass();
                return Unit.INSTANCE;
            }
            case 1: {
                Boolean flag = (Boolean) obj;
                flag.booleanValue();
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                return flag;
            }
            case 2:
                return ((CoroutineContext) obj).plus((CoroutineContext.Element) obj2);
            case 3:
                return ((CoroutineContext) obj).plus((CoroutineContext.Element) obj2);
            case 4: {
                // Ignores the element and adds one; an accumulator of 2 yields 3.
                int count = (Integer) obj;
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                return count + 1;
            }
            case 5: {
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                // Only ThreadContextElements change the result. A non-Integer accumulator counts as 1, so
                // null with one yields 2; 0 with one yields the element itself; any other
                // element returns the accumulator as it was.
                if (element instanceof ThreadContextElement) {
                    Integer integer = obj instanceof Integer ? (Integer) obj : null;
                    int count = integer != null ? integer : 1;
                    if (count == 0) {
                        obj = element;
                    } else {
                        obj = count + 1;
                    }
                }
                return obj;
            }
            case 6: {
                ThreadContextElement found = (ThreadContextElement) obj;
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                // Once a ThreadContextElement has been found, later elements are ignored, so the first match wins.
                if (found == null) {
                    found = element instanceof ThreadContextElement ? (ThreadContextElement) element : null;
                }
                return found;
            }
            default: {
                ThreadState state = (ThreadState) obj;
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                return state;
            }
        }
    }
}
