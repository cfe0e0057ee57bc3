/*
 * Selects one of several two-argument combine functions by kind. Each takes an accumulated value
 * and a g_2 element and returns the next accumulated value. Kinds 2 and 3 add the element with
 * plus, 4 counts, 5 counts w0 elements with a special zero case, 6 keeps the first w0, and 1 and
 * the default return the accumulator unchanged.
 */
package app.chat;

import D3.g_2;
import D3.i_2;

import M3.e_2;

import Y3.w0;

import d4.v_2;

import unsigned.I_2;

public final class OperatorLambda implements e_2 {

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
                return I_2.a;
            }
            case 1: {
                Boolean flag = (Boolean) obj;
                flag.booleanValue();
                g_2 element = (g_2) obj2;
                return flag;
            }
            case 2:
                return ((i_2) obj).plus((g_2) obj2);
            case 3:
                return ((i_2) obj).plus((g_2) obj2);
            case 4: {
                // Ignores the element and adds one; an accumulator of 2 yields 3.
                int count = (Integer) obj;
                g_2 element = (g_2) obj2;
                return count + 1;
            }
            case 5: {
                g_2 element = (g_2) obj2;
                // Only w0 elements change the result. A non-Integer accumulator counts as 1, so
                // null with a w0 yields 2; 0 with a w0 yields the element itself; any other
                // element returns the accumulator as it was.
                if (element instanceof w0) {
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
                w0 found = (w0) obj;
                g_2 element = (g_2) obj2;
                // Once a w0 has been found, later elements are ignored, so the first match wins.
                if (found == null) {
                    found = element instanceof w0 ? (w0) element : null;
                }
                return found;
            }
            default: {
                v_2 state = (v_2) obj;
                g_2 element = (g_2) obj2;
                return state;
            }
        }
    }
}
