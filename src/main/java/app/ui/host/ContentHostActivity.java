/*
 * Subclass of ClickableNode that keeps a viewModelOwner and, when applyAdditionalSemantics is
 * called, sets that owner as the receiver's ToggleableState. The constructor forwards all six
 * arguments to ClickableNode unchanged.
 */
package app.ui.host;

import androidx.compose.foundation.IndicationNodeFactory;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.ui.semantics.Role;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.state.ToggleableState;

import kotlin.jvm.functions.Function0;

import clickable.ClickableNode;

/**
 * Файл: app/ui/host/ContentHostActivity.java
 */
public final class ContentHostActivity extends ClickableNode {

    public ToggleableState viewModelOwner;

    public ContentHostActivity(MutableInteractionSource view, IndicationNodeFactory composer, boolean z, String str, Role dispose, Function0 block) {
        super(view, composer, z, str, dispose, block);
    }

    // Записывает состояние узла в его семантику.
    @Override
    public final void applyAdditionalSemantics(SemanticsPropertyReceiver prepare) {
        ToggleableState owner = this.viewModelOwner;

        SemanticsPropertyKey<ToggleableState> setter = SemanticsProperties.INSTANCE.getToggleableState();

        // The owner is read at call time, so assign viewModelOwner before semantics are applied; a null owner is
        // passed on as null.
        prepare.set(setter, owner);
    }
}
