/*
 * Subclass of ClickableNode that keeps a state and, when applyAdditionalSemantics is
 * called, sets that state as the receiver's ToggleableState. The constructor forwards all six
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
 * Файл: app/ui/host/TriStateToggleableNode.java
 */
public final class TriStateToggleableNode extends ClickableNode {

    public ToggleableState state;

    public TriStateToggleableNode(MutableInteractionSource interactionSource, IndicationNodeFactory indicationNodeFactory, boolean enabled, String onClickLabel, Role role, Function0 onClick) {
        super(interactionSource, indicationNodeFactory, enabled, onClickLabel, role, onClick);
    }

    // Записывает состояние узла в его семантику.
    @Override
    public final void applyAdditionalSemantics(SemanticsPropertyReceiver receiver) {
        ToggleableState state = this.state;

        SemanticsPropertyKey<ToggleableState> key = SemanticsProperties.INSTANCE.getToggleableState();

        // The state is read at call time, so assign state before semantics are applied; a null state is
        // passed on as null.
        receiver.set(key, state);
    }
}
