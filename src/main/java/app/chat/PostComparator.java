/*
 * Orders lists of posts, messages or contacts, picking the rule from the kind given at
 * construction. Kinds 0 to 3 compare PostSection order values, kinds 4 to 9 compare MessageView
 * seq values, and any other kind compares ContactRow time with the operands swapped. The kind must
 * match the element type of the list being sorted, or the casts throw ClassCastException.
 */
package app.chat;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

import ru.belvoro.app.data.MessageView;
import ru.belvoro.app.data.PostSection;

public final class PostComparator implements Comparator {

    public final int kind;

    public PostComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // A missing order counts as 0. A section with a null order therefore ties with one
                // whose order is 0, and against a section with order 2 it is passed on as 0 versus
                // 2.
                Integer order = ((PostSection) obj).getOrder();
                int value = order != null ? order.intValue() : 0;
                Integer order2 = ((PostSection) obj2).getOrder();
                return ComparisonsKt.compareValues(value, order2 != null ? order2.intValue() : 0);
            case 1:
                Integer order3 = ((PostSection) obj).getOrder();
                int value2 = order3 != null ? order3.intValue() : 0;
                Integer order4 = ((PostSection) obj2).getOrder();
                return ComparisonsKt.compareValues(value2, order4 != null ? order4.intValue() : 0);
            case 2:
                Integer order5 = ((PostSection) obj).getOrder();
                int value3 = order5 != null ? order5.intValue() : 0;
                Integer order6 = ((PostSection) obj2).getOrder();
                return ComparisonsKt.compareValues(value3, order6 != null ? order6.intValue() : 0);
            case 3:
                Integer order7 = ((PostSection) obj).getOrder();
                int value4 = order7 != null ? order7.intValue() : 0;
                Integer order8 = ((PostSection) obj2).getOrder();
                return ComparisonsKt.compareValues(value4, order8 != null ? order8.intValue() : 0);
            case 4:
                return ComparisonsKt.compareValues(((MessageView) obj).getSeq(), ((MessageView) obj2).getSeq());
            case 5:
                return ComparisonsKt.compareValues(((MessageView) obj).getSeq(), ((MessageView) obj2).getSeq());
            case 6:
                return ComparisonsKt.compareValues(((MessageView) obj).getSeq(), ((MessageView) obj2).getSeq());
            case 7:
                return ComparisonsKt.compareValues(((MessageView) obj).getSeq(), ((MessageView) obj2).getSeq());
            case 8:
                return ComparisonsKt.compareValues(((MessageView) obj).getSeq(), ((MessageView) obj2).getSeq());
            case 9:
                return ComparisonsKt.compareValues(((MessageView) obj).getSeq(), ((MessageView) obj2).getSeq());
            // Any kind outside 0 to 9 lands here and passes obj2's time first, the reverse of
            // every other branch.
            default:
                // Newest first
                return ComparisonsKt.compareValues(((ContactRow) obj2).getTime(), ((ContactRow) obj).getTime());
        }
    }
}
