/*
 * Two-argument handler that receives latitude and longitude as Doubles. When a pending id is
 * stored, it builds a ProfileLocationUpdate from that id, the coordinates, the repository and
 * $resultState, and launches it in $scope_0.
 */
package app.chat;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class ProfileLocationAction implements Function2 {
    public final CoroutineScope $scope_0;
    public final MutableState $pendingSeek_0;
    public final ChatViewModel $viewModel;
    public final MutableState $resultState;

    public ProfileLocationAction(CoroutineScope $scope_0, MutableState $pendingSeek, ChatViewModel $viewModel, MutableState $resultState) {
        this.$scope_0 = $scope_0;
        this.$pendingSeek_0 = $pendingSeek;
        this.$viewModel = $viewModel;
        this.$resultState = $resultState;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        double latitude = (Double) p1;
        double longitude = (Double) p2;
        MutableState pending = $pendingSeek_0;
        // The pending id is consumed once; the update only runs when one was set.
        Long pendingId = (Long) pending.getValue();
        // The state is cleared before the null check, so it is emptied even on calls that start no
        // update.
        pending.setValue(null);
        if (pendingId != null) {
            ProfileLocationUpdate update = new ProfileLocationUpdate(pendingId, latitude, longitude, $viewModel, $resultState, null);
            BuildersKt.launch($scope_0, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, update);
        }

        return Unit.INSTANCE;
    }
}
