/*
 * Zero-argument function with three behaviours chosen by kind. Kinds 0 and 1 launch a CountdownJob
 * or a RetryTick through Y3.z_2.B on the stored d4.c_2. Any other kind calls EnumDescriptor.e with
 * the index, the name and the descriptor.
 */
package app.chat;

import kotlinx.serialization.internal.EnumDescriptor;

public final class EnumEntryLookup implements M3.a_2 {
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
    public EnumEntryLookup(d4.c_2 target, z.d_2 handle, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = handle;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                CountdownJob newBlock = new CountdownJob((z.d_2) this.extra, this.index, null);
                Y3.z_2.B((d4.c_2) this.target, null, null, newBlock, 3);
                return unsigned.I_2.a;
            }
            case 1: {
                RetryTick newBlock = new RetryTick((z.d_2) this.extra, this.index, null);
                Y3.z_2.B((d4.c_2) this.target, null, null, newBlock, 3);
                return unsigned.I_2.a;
            }
            default: {
                EnumDescriptor enumClassDescriptor = (EnumDescriptor) this.extra;

                return EnumDescriptor.e(this.index, (String) this.target, enumClassDescriptor);
            }
        }
    }
}
