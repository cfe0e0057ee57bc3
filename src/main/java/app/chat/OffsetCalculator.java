/*
 * Returns half of available minus offset, floored at zero: with available 100 and offset 20 it
 * gives 30, and with offset 70 it gives 0.
 */
package app.chat;
import androidx.compose.ui.Alignment;


public final class OffsetCalculator implements Alignment.Vertical {

    public final int offset;

    public OffsetCalculator(int offset) {
        this.offset = offset;
    }

    @Override
    public final int align(int size, int available) {
        int result = available / 2 - this.offset;
        return result < 0 ? 0 : result;
    }
}
