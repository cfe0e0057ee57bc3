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
    public final Object invoke(Object accumulator, Object next) {
        switch (this.kind) {
            case 0: {
                ((Integer) accumulator).getClass();
                ((Integer) next).getClass();
                return Unit.INSTANCE;
            }
            case 1: {
                Boolean flag = (Boolean) accumulator;
                flag.booleanValue();
                CoroutineContext.Element element = (CoroutineContext.Element) next;
                return flag;
            }
            case 2:
                return ((CoroutineContext) accumulator).plus((CoroutineContext.Element) next);
            case 3:
                return ((CoroutineContext) accumulator).plus((CoroutineContext.Element) next);
            case 4: {
                // Ignores the element and adds one; an accumulator of 2 yields 3.
                int count = (Integer) accumulator;
                CoroutineContext.Element element = (CoroutineContext.Element) next;
                return count + 1;
            }
            case 5: {
                CoroutineContext.Element element = (CoroutineContext.Element) next;
                // Only ThreadContextElements change the result. A non-Integer accumulator counts as 1, so
                // null with one yields 2; 0 with one yields the element itself; any other
                // element returns the accumulator as it was.
                if (element instanceof ThreadContextElement) {
                    Integer integer = accumulator instanceof Integer ? (Integer) accumulator : null;
                    int count = integer != null ? integer : 1;
                    if (count == 0) {
                        accumulator = element;
                    } else {
                        accumulator = count + 1;
                    }
                }
                return accumulator;
            }
            case 6: {
                ThreadContextElement found = (ThreadContextElement) accumulator;
                CoroutineContext.Element element = (CoroutineContext.Element) next;
                // Once a ThreadContextElement has been found, later elements are ignored, so the first match wins.
                if (found == null) {
                    found = element instanceof ThreadContextElement ? (ThreadContextElement) element : null;
                }
                return found;
            }
            default: {
                ThreadState state = (ThreadState) accumulator;
                CoroutineContext.Element element = (CoroutineContext.Element) next;
                return state;
            }
        }
    }
}
