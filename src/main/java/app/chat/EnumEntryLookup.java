/*
 * Zero-argument function with three behaviours chosen by kind. Kinds 0 and 1 launch a CountdownJob
 * or a RetryTick through launch on the stored scope. Any other kind returns the descriptor's first
 * index element descriptors.
 */
package app.chat;

import kotlinx.serialization.internal.EnumDescriptor;
import androidx.compose.foundation.pager.PagerState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import app.delay.DelayUtils;

public final class EnumEntryLookup implements Function0 {
    public final int kind;
    public final int index;
    public final Object target;
    public final Object extra;

    /**
     * Always sets kind 2, which selects the EnumDescriptor branch; target holds a String here.
     */
    public EnumEntryLookup(int index, String target, EnumDescriptor extra) {
        this.kind = 2;
        this.index = index;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Kinds 0 and 1 use these stored types. Any other value reaches the EnumDescriptor branch,
     * which casts target to String.
     */
    public EnumEntryLookup(CoroutineScope target, PagerState handle, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = handle;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                CountdownJob job = new CountdownJob((PagerState) this.extra, this.index);
                Function2<CoroutineScope, Continuation<? super Unit>, Object> newBlock = (scope, continuation) -> job.run(continuation);
                BuildersKt.launch((CoroutineScope) this.target, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, newBlock);
                return Unit.INSTANCE;
            }
            case 1: {
                PagerState pager = (PagerState) this.extra;
                Function2<CoroutineScope, Continuation<? super Unit>, Object> newBlock = (scope, continuation) -> DelayUtils.INSTANCE.scrollToPage(pager, this.index + 1, continuation);
                BuildersKt.launch((CoroutineScope) this.target, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, newBlock);
                return Unit.INSTANCE;
            }
            default: {
                EnumDescriptor enumClassDescriptor = (EnumDescriptor) this.extra;

                SerialDescriptor[] elements = new SerialDescriptor[this.index];
                for (int i = 0; i < this.index; i++) {
                    elements[i] = enumClassDescriptor.getElementDescriptor(i);
                }
                return elements;
            }
        }
    }
}
