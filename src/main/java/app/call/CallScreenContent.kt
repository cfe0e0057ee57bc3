/*
 * Renders five different composable bodies from one class, with the integer branch choosing which
 * one runs: an incoming-call screen, a preference button, a voice message, a password-visibility
 * icon, and a chat screen. The chat screen moves from loading to sign-in to either e-mail
 * verification or the profile. Every body takes the composer as p1 and a flag integer as p2, and
 * casts firstArg and secondArg to the types that body needs. Click handlers are kept across calls:
 * the value read with rememberedValue() is reused unless changed(...) reports a change or rememberedValue() returns the empty
 * marker, in which case a new handler is built and handed to updateRememberedValue. On every path each startReplaceGroup(...) is
 * closed by endReplaceGroup() and each startReusableNode() node by endNode(), so these calls must stay balanced and in their
 * current order.
 */
package app.call

import app.chat.AccountButtonContents
import app.chat.ActiveCallOverlay
import app.chat.AuthScreen
import app.chat.ChatState
import app.chat.ChatViewModel
import app.chat.LoadingScreen
import app.chat.LocalPalette
import app.chat.Palette
import app.chat.ProfileScreen
import app.chat.StaticAction
import app.chat.ViewModelAction
import app.chat.backgroundColor
import app.chat.iconTint
import iconcache.IconCache
import material.TextButtonCall
import material.TextCall
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.CompositionLocalMap
import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KFunction
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.compose.ui.graphics.RectangleShape
import colors.SolidBrush
import app.voice.VoiceHelpers
import ru.belvoro.app.data.MeResponse
import ru.belvoro.app.data.VoicePayload
import ru.belvoro.app.push.IncomingCallActivity
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.ui.layout.MeasurePolicy
import app.call2.CallStatus
import app.call2.CallUiState

/**
 * Holds two arguments and a branch selector, all immutable, so one instance always drives the same
 * single body in invoke.
 */
@OptIn(InternalComposeApi::class)
class CallScreenContent(
    @JvmField val firstArg: Any,
    @JvmField val branch: Int,
    @JvmField val secondArg: Any
) : (Any?, Any?) -> Any? {
    /**
     * Returns unit on every path, including the early skip returns; p1 must be a Composer and p2 a
     * Number, otherwise the casts throw ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Used as the shape argument of both full-size backgrounds: the call box in branch 0 and
        // the verified-profile box in the default branch.
        val rectangleShape = RectangleShape
        // Marker compared by identity (===) with values read through rememberedValue(), to tell when no handler
        // has been stored yet.
        val empty: Any = Composer.Empty
        val unit = Unit
        when (branch) {
            0 -> {
                val composer = p1 as Composer
                // Skip the content when nothing changed since the last composition
                if (((p2 as Number).toInt() and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return unit
                    }
                }
                // Only the fallback column uses this plain modifier; the outer box uses background
                // instead.
                val baseModifier = Modifier
                // The box background combines the fill modifier fillMaxSize, a fixed color and the
                // rectangle shape; the box is composed whether or not the call was declined.
                val background = Modifier.fillMaxSize().background(
                    Color(4279245355L), rectangleShape
                )
                val boxPolicy: MeasurePolicy = measure.BoxMeasurePolicy.of(Alignment.Center, false)
                // The hash is read before startReusableNode() and compared with rememberedValue() further down; outlined.CompositeKeyHash.set runs
                // only when inserting is true or the two differ.
                val boxKeyHash = composer.compoundKeyHash
                val boxLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
                val boxModifier = publishedapi.Modifiers.materialize(composer, background)
                val constructor = publishedapi.ComposeUiNodes.Constructor
                composer.startReusableNode()
                // When inserting is true the createNode(constructor) path runs, otherwise useNode(); either way the
                // measure policy, local map, key hash and modifier are then set in this fixed
                // order.
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = publishedapi.ComposeUiNodes.SetMeasurePolicy
                lowered.NodeUpdater.set(setMeasurePolicy, composer, boxPolicy)
                val setLocalMap = publishedapi.ComposeUiNodes.SetResolvedCompositionLocals
                lowered.NodeUpdater.set(setLocalMap, composer, boxLocalMap)
                val setKeyHash = publishedapi.ComposeUiNodes.SetCompositeKeyHash
                if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                    outlined.CompositeKeyHash.set(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                val setModifier = publishedapi.ComposeUiNodes.SetModifier
                lowered.NodeUpdater.set(setModifier, composer, boxModifier)
                // Branch 0 needs firstArg to be an IncomingCallActivity and secondArg a MutableState
                // holding a CallUiState; any other type fails the cast here.
                val activity = firstArg as IncomingCallActivity
                val callState: State<Any?> = secondArg as MutableState<Any?>
                // The call UI replaces the waiting column only when all three conditions hold:
                // declined is true, the shared state's callId matches this activity's callId, and
                // the phase is not Idle. A state left over from another call, or an idle one, goes
                // to the else branch.
                if (
                    (activity.declined.value as Boolean) &&
                    (callState.value as CallUiState).callId == activity.callId &&
                    (callState.value as CallUiState).phase != CallStatus.Idle
                ) {
                    composer.startReplaceGroup(-559907683)
                    composer.startReplaceableGroup(1890788296)
                    // If no store owner is found, composition stops with IllegalStateException;
                    // there is no fallback.
                    val storeOwner: ViewModelStoreOwner = viewmodels.ViewModelLookup.storeOwner(composer)
                        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    val factory: ViewModelProvider.Factory = viewmodels.ViewModelLookup.factory(storeOwner, composer)
                    composer.startReplaceableGroup(1729797275)
                    // When the owner has a default factory, its creation extras are passed as the third argument; any
                    // other owner gets CreationExtras.Empty.
                    val model = viewmodels.ViewModelLookup.viewModel(
                        storeOwner, factory,
                        if (storeOwner is HasDefaultViewModelProviderFactory) storeOwner.defaultViewModelCreationExtras
                        else CreationExtras.Empty,
                        composer
                    )
                    // These two endReplaceGroup() calls close the two replaceable groups opened around the model
                    // lookup, in reverse order.
                    composer.endReplaceGroup()
                    composer.endReplaceGroup()
                    // Fails with ClassCastException if the model returned for this owner is not a
                    // ChatViewModel.
                    val vm = model as ChatViewModel
                    // If open is true, ActiveCallOverlay is shown for the view model; if false, a
                    // single button bound to activity.calls.restore is shown instead.
                    if ((callState.value as CallUiState).open) {
                        composer.startReplaceGroup(-849342340)
                        ActiveCallOverlay(vm, composer, 0)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-849341678)
                        val calls = activity.calls
                        composer.startReplaceGroup(-849341059)
                        // The bound reference calls::restore is rebuilt only when changed(calls) reports a
                        // change or nothing is stored yet, so a new calls object gets a new
                        // handler.
                        val changed = composer.changed(calls)
                        var restoreRef = composer.rememberedValue()
                        if (changed || restoreRef === empty) {
                            restoreRef = calls::restore
                            composer.updateRememberedValue(restoreRef)
                        }
                        val restore = restoreRef as KFunction<*>
                        composer.endReplaceGroup()
                        TextButtonCall.textButton(
                            restore as () -> Unit, null, false, null, null, null, null, null, null,
                            CallButtonContents.restoreContent, composer, 805306368, 510
                        )
                        composer.endReplaceGroup()
                    }
                    composer.endReplaceGroup()
                } else {
                    // Fallback column for every other case, including declined being false: a
                    // fixed heading, a status line, an optional error button and a second button
                    // that always appears.
                    composer.startReplaceGroup(-559680701)
                    val horizontal = Alignment.CenterHorizontally
                    val columnPolicy = measure.ColumnMeasurePolicy.of(Arrangement.Center, horizontal, composer, 48)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
                    val columnModifier = publishedapi.Modifiers.materialize(composer, baseModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    lowered.NodeUpdater.set(setMeasurePolicy, composer, columnPolicy)
                    lowered.NodeUpdater.set(setLocalMap, composer, columnLocalMap)
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        outlined.CompositeKeyHash.set(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    lowered.NodeUpdater.set(setModifier, composer, columnModifier)
                    TextCall.text(
                        "Входящий звонок DemoApp",
                        null, colors.PackedColors.white, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 390, 0, 131066
                    )
                    // errorState is read twice: once for the status line, where null shows the
                    // fallback text meaning "Checking the call…", and once to decide whether the
                    // IncomingCallAction(activity, 0) button is composed.
                    val errorState: MutableState<Any?> = activity.errorState
                    val error = errorState.value as String?
                    TextCall.text(
                        error ?: "Проверяем вызов…",
                        null, colors.PackedColors.lightGray, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 384, 0, 131066
                    )
                    // This group is opened and closed whether or not the error button appears, so
                    // both cases leave the same group structure.
                    composer.startReplaceGroup(-1670961699)
                    if (errorState.value as String? != null) {
                        composer.startReplaceGroup(-1670960482)
                        // IncomingCallAction(activity, 0) is rebuilt only when changed(activity) reports a
                        // change or rememberedValue() returns the empty marker; otherwise the stored action is
                        // reused.
                        val changed = composer.changed(activity)
                        var action = composer.rememberedValue()
                        if (changed || action === empty) {
                            action = IncomingCallAction(activity, 0)
                            composer.updateRememberedValue(action)
                        }
                        val onClick = action as () -> Unit
                        composer.endReplaceGroup()
                        TextButtonCall.textButton(
                            onClick, null, false, null, null, null, null, null, null,
                            CallButtonContents.errorActionContent, composer, 805306368, 510
                        )
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-1670957637)
                    // The second action uses index 1 and the same rebuild rule, and it is composed
                    // on every pass through this column, with or without an error.
                    val changed = composer.changed(activity)
                    var action = composer.rememberedValue()
                    if (changed || action === empty) {
                        action = IncomingCallAction(activity, 1)
                        composer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Unit
                    composer.endReplaceGroup()
                    TextButtonCall.textButton(
                        onClick, null, false, null, null, null, null, null, null,
                        CallButtonContents.secondaryActionContent, composer, 805306368, 510
                    )
                    // endNode() closes the column node, then endReplaceGroup() closes the fallback group
                    // opened at the start of this else branch.
                    composer.endNode()
                    composer.endReplaceGroup()
                }
                // Closes the outer box node opened before either branch, so it must come after
                // both branches.
                composer.endNode()
                return unit
            }
            1 -> {
                val composer = p1 as Composer
                // Same skip rule as branch 0: for p2 = 2 or 6, masking with 3 gives 2 and skipping
                // decides whether to skip; for p2 = 3 the result is 3 and the body always
                // composes.
                if (((p2 as Number).toInt() and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return unit
                    }
                }
                composer.startReplaceGroup(-1618331501)
                // firstArg must be SharedPreferences here; PreferenceAction also captures
                // secondArg as a MutableState, along with the index 1.
                val preferences = firstArg as SharedPreferences
                // Only a change reported by changed(preferences), or the empty marker, leads to a new
                // PreferenceAction; secondArg is not passed to changed.
                val changed = composer.changed(preferences)
                var action = composer.rememberedValue()
                if (changed || action === empty) {
                    action = PreferenceAction(preferences, secondArg as MutableState<Any?>, 1)
                    composer.updateRememberedValue(action)
                }
                val onClick = action as () -> Unit
                composer.endReplaceGroup()
                // No box or column is opened in this branch; the button is composed directly into
                // the caller's layout, so there is no node to close with endNode().
                TextButtonCall.textButton(
                    onClick, null, false, null, null, null, null, null, null,
                    PreferenceButtonContents.actionContent, composer, 805306368, 510
                )
                return unit
            }
            2 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return unit
                    }
                }
                // A new VoicePayload is built from the firstArg string on every composition that
                // is not skipped; secondArg must be the ChatViewModel.
                VoiceHelpers.VoiceMessage(VoicePayload(firstArg as String), secondArg as ChatViewModel, composer, 0)
                return unit
            }
            3 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return unit
                    }
                }
                // When visible is true, the crossed-out VisibilityOff icon and the label meaning
                // "Hide password" are used; when false, Visibility and the label meaning "Show
                // password".
                val visible: State<Any?> = secondArg as MutableState<Any?>
                var icon: ImageVector?
                if (visible.value as Boolean) {
                    // Built only on first use and stored in IconCache.visibilityOff, so later
                    // compositions reuse the same object; the null check is the only guard.
                    icon = IconCache.visibilityOff
                    if (icon == null) {
                        // Four subpaths, each ended with close(), are added and then attached to the
                        // builder with a fill of SolidBrush(colors.PackedColors.black).
                        val builder = vectors.ImageBuilder("Filled.VisibilityOff", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = SolidBrush(colors.PackedColors.black)
                        val path = PathBuilder()
                        path.moveTo(12.0f, 7.0f)
                        path.curveToRelative(2.76f, 0.0f, 5.0f, 2.24f, 5.0f, 5.0f)
                        path.curveToRelative(0.0f, 0.65f, -0.13f, 1.26f, -0.36f, 1.83f)
                        path.lineToRelative(2.92f, 2.92f)
                        path.curveToRelative(1.51f, -1.26f, 2.7f, -2.89f, 3.43f, -4.75f)
                        path.curveToRelative(-1.73f, -4.39f, -6.0f, -7.5f, -11.0f, -7.5f)
                        path.curveToRelative(-1.4f, 0.0f, -2.74f, 0.25f, -3.98f, 0.7f)
                        path.lineToRelative(2.16f, 2.16f)
                        path.curveTo(10.74f, 7.13f, 11.35f, 7.0f, 12.0f, 7.0f)
                        path.close()
                        path.moveTo(2.0f, 4.27f)
                        path.lineToRelative(2.28f, 2.28f)
                        path.lineToRelative(0.46f, 0.46f)
                        path.curveTo(3.08f, 8.3f, 1.78f, 10.02f, 1.0f, 12.0f)
                        path.curveToRelative(1.73f, 4.39f, 6.0f, 7.5f, 11.0f, 7.5f)
                        path.curveToRelative(1.55f, 0.0f, 3.03f, -0.3f, 4.38f, -0.84f)
                        path.lineToRelative(0.42f, 0.42f)
                        path.lineTo(19.73f, 22.0f)
                        path.lineTo(21.0f, 20.73f)
                        path.lineTo(3.27f, 3.0f)
                        path.lineTo(2.0f, 4.27f)
                        path.close()
                        path.moveTo(7.53f, 9.8f)
                        path.lineToRelative(1.55f, 1.55f)
                        path.curveToRelative(-0.05f, 0.21f, -0.08f, 0.43f, -0.08f, 0.65f)
                        path.curveToRelative(0.0f, 1.66f, 1.34f, 3.0f, 3.0f, 3.0f)
                        path.curveToRelative(0.22f, 0.0f, 0.44f, -0.03f, 0.65f, -0.08f)
                        path.lineToRelative(1.55f, 1.55f)
                        path.curveToRelative(-0.67f, 0.33f, -1.41f, 0.53f, -2.2f, 0.53f)
                        path.curveToRelative(-2.76f, 0.0f, -5.0f, -2.24f, -5.0f, -5.0f)
                        path.curveToRelative(0.0f, -0.79f, 0.2f, -1.53f, 0.53f, -2.2f)
                        path.close()
                        path.moveTo(11.84f, 9.02f)
                        path.lineToRelative(3.15f, 3.15f)
                        path.lineToRelative(0.02f, -0.16f)
                        path.curveToRelative(0.0f, -1.66f, -1.34f, -3.0f, -3.0f, -3.0f)
                        path.lineToRelative(-0.17f, 0.01f)
                        path.close()
                        // The path data is attached before b() is called, so the built icon
                        // contains every subpath added above.
                        vectors.ImageBuilder.addPath(builder, path.nodes, fill)
                        icon = builder.build()
                        IconCache.visibilityOff = icon
                    }
                } else {
                    // Same caching rule as the other icon, but stored in
                    // VoiceHelpers.visibilityIcon; each icon is built only when its own field is
                    // null, and this one has three subpaths.
                    icon = VoiceHelpers.visibilityIcon
                    if (icon == null) {
                        val builder = vectors.ImageBuilder("Filled.Visibility", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = SolidBrush(colors.PackedColors.black)
                        val path = PathBuilder()
                        path.moveTo(12.0f, 4.5f)
                        path.curveTo(7.0f, 4.5f, 2.73f, 7.61f, 1.0f, 12.0f)
                        path.curveToRelative(1.73f, 4.39f, 6.0f, 7.5f, 11.0f, 7.5f)
                        path.reflectiveCurveToRelative(9.27f, -3.11f, 11.0f, -7.5f)
                        path.curveToRelative(-1.73f, -4.39f, -6.0f, -7.5f, -11.0f, -7.5f)
                        path.close()
                        path.moveTo(12.0f, 17.0f)
                        path.curveToRelative(-2.76f, 0.0f, -5.0f, -2.24f, -5.0f, -5.0f)
                        path.reflectiveCurveToRelative(2.24f, -5.0f, 5.0f, -5.0f)
                        path.reflectiveCurveToRelative(5.0f, 2.24f, 5.0f, 5.0f)
                        path.reflectiveCurveToRelative(-2.24f, 5.0f, -5.0f, 5.0f)
                        path.close()
                        path.moveTo(12.0f, 9.0f)
                        path.curveToRelative(-1.66f, 0.0f, -3.0f, 1.34f, -3.0f, 3.0f)
                        path.reflectiveCurveToRelative(1.34f, 3.0f, 3.0f, 3.0f)
                        path.reflectiveCurveToRelative(3.0f, -1.34f, 3.0f, -3.0f)
                        path.reflectiveCurveToRelative(-1.34f, -3.0f, -3.0f, -3.0f)
                        path.close()
                        vectors.ImageBuilder.addPath(builder, path.nodes, fill)
                        icon = builder.build()
                        VoiceHelpers.visibilityIcon = icon
                    }
                }
                // The tint comes from firstArg cast to Palette, so branch 3 needs a Palette there;
                // the description changes with the same visible flag that chose the icon.
                material.IconCall.icon(
                    icon,
                    if (visible.value as Boolean) "Скрыть пароль" else "Показать пароль",
                    null, (firstArg as Palette).iconTint, composer, 0, 4
                )
                return unit
            }
            else -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return unit
                    }
                }
                // Three checks follow, loading, authed and a verified e-mail, and each opens its
                // own group that is closed with endReplaceGroup() either after its early screen or just
                // before moving on.
                composer.startReplaceGroup(387085057)
                val chatState: State<Any?> = secondArg as MutableState<Any?>
                // loading takes precedence over every other field: an authed state with a profile
                // still shows LoadingScreen while loading is true.
                if ((chatState.value as ChatState).loading) {
                    LoadingScreen(composer, 0)
                    composer.endReplaceGroup()
                } else {
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(387088137)
                    val authed = (chatState.value as ChatState).authed
                    val viewModel = firstArg as ChatViewModel
                    // An unauthed state goes to AuthScreen with the current ChatState and the view
                    // model, and nothing else is composed.
                    if (!authed) {
                        AuthScreen(chatState.value as ChatState, viewModel, composer, 0)
                        composer.endReplaceGroup()
                    } else {
                        composer.endReplaceGroup()
                        val user: MeResponse? = (chatState.value as ChatState).accountStatus
                        composer.startReplaceGroup(387093942)
                        // A null profile or a null emailVerifiedAt both lead to the verification
                        // column; the profile screen needs emailVerifiedAt to be non-null and p0
                        // to return false for it.
                        val emailVerifiedAt = user?.emailVerifiedAt
                        if (emailVerifiedAt != null && !emailVerifiedAt.isBlank()) {
                            // The group opened for the e-mail check is closed at the start of the
                            // profile path, whereas the other path closes it after its column.
                            composer.endReplaceGroup()
                            // ProfileScreenEffect runs before the box is set up; the box
                            // background uses the background of the palette read from
                            // LocalPalette.
                            IconCache.ProfileScreenEffect(composer, 0)
                            val background = Modifier.fillMaxSize().background(
                                (composer.consume(LocalPalette) as Palette).backgroundColor, rectangleShape
                            ).safeDrawingPadding()
                            val boxPolicy: MeasurePolicy = measure.BoxMeasurePolicy.of(Alignment.TopStart, false)
                            val keyHash = composer.compoundKeyHash
                            val localMap: CompositionLocalMap = composer.currentCompositionLocalMap
                            val boxModifier = publishedapi.Modifiers.materialize(composer, background)
                            val constructor = publishedapi.ComposeUiNodes.Constructor
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(constructor)
                            } else {
                                composer.useNode()
                            }
                            lowered.NodeUpdater.set(publishedapi.ComposeUiNodes.SetMeasurePolicy, composer, boxPolicy)
                            lowered.NodeUpdater.set(publishedapi.ComposeUiNodes.SetResolvedCompositionLocals, composer, localMap)
                            val setKeyHash = publishedapi.ComposeUiNodes.SetCompositeKeyHash
                            if (composer.inserting || composer.rememberedValue() != keyHash) {
                                outlined.CompositeKeyHash.set(keyHash, composer, keyHash, setKeyHash)
                            }
                            lowered.NodeUpdater.set(publishedapi.ComposeUiNodes.SetModifier, composer, boxModifier)
                            val state = chatState.value as ChatState
                            composer.startReplaceGroup(209630923)
                            var action = composer.rememberedValue()
                            // StaticAction(3) captures nothing from this composition, so there is
                            // no changed(...) check: it is built once, when rememberedValue() returns the empty
                            // marker, and reused after that.
                            if (action === empty) {
                                action = StaticAction(3)
                                composer.updateRememberedValue(action)
                            }
                            val onAction = action as () -> Unit
                            composer.endReplaceGroup()
                            // ActiveCallOverlay is composed after ProfileScreen inside the same
                            // box, with the same view model.
                            ProfileScreen(state, viewModel, onAction, composer, 3456)
                            ActiveCallOverlay(viewModel, composer, 0)
                            composer.endNode()
                        } else {
                            val padded = Modifier.fillMaxSize().safeDrawingPadding().padding(24.dp)
                            val columnPolicy = measure.ColumnMeasurePolicy.of(Arrangement.Top, Alignment.Start, composer, 6)
                            val keyHash = composer.compoundKeyHash
                            val localMap: CompositionLocalMap = composer.currentCompositionLocalMap
                            val columnModifier = publishedapi.Modifiers.materialize(composer, padded)
                            val constructor = publishedapi.ComposeUiNodes.Constructor
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(constructor)
                            } else {
                                composer.useNode()
                            }
                            lowered.NodeUpdater.set(publishedapi.ComposeUiNodes.SetMeasurePolicy, composer, columnPolicy)
                            lowered.NodeUpdater.set(publishedapi.ComposeUiNodes.SetResolvedCompositionLocals, composer, localMap)
                            val setKeyHash = publishedapi.ComposeUiNodes.SetCompositeKeyHash
                            if (composer.inserting || composer.rememberedValue() != keyHash) {
                                outlined.CompositeKeyHash.set(keyHash, composer, keyHash, setKeyHash)
                            }
                            lowered.NodeUpdater.set(publishedapi.ComposeUiNodes.SetModifier, composer, columnModifier)
                            // A null profile shows only the message meaning "Could not check the
                            // account state"; the heading, the masked address and the e-mail
                            // button all need a profile.
                            if (user == null) {
                                composer.startReplaceGroup(-2092587550)
                                TextCall.text(
                                    "Не удалось проверить состояние аккаунта",
                                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                    null, composer, 6, 0, 131070
                                )
                                composer.endReplaceGroup()
                            } else {
                                composer.startReplaceGroup(-2092478988)
                                TextCall.text(
                                    "Подтвердите электронную почту",
                                    null, 0L, material.PackedTextUnit.sp(22), null, null, null, 0L, null, null, 0L, 0, false, 0,
                                    0, null, null, composer, 3078, 0, 131062
                                )
                                // A null email becomes an empty string, so the masking steps below
                                // still run.
                                val email = user.email ?: ""
                                // Only the first character and the domain of the address are shown
                                val visiblePart = email.take(1)
                                val domain = email.substringAfter('@', "")
                                // The masked address is visiblePart, then three asterisks, then
                                // "@" and the domain only when the domain is non-empty; with an
                                // empty domain the text shows just visiblePart followed by ***.
                                // The message asks the user to open the link from the letter, says
                                // the link is valid for 24 hours, and says the profile is
                                // unavailable until the e-mail is confirmed.
                                TextCall.text(
                                    "Откройте ссылку из письма для " +
                                        (visiblePart + "***" + (if (domain.length != 0) "@" + domain else "")) +
                                        ", чтобы продолжить настройку профиля. Ссылка действует 24 часа. Проверьте папку «Спам». Пока почта не подтверждена, профиль недоступен.",
                                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                    null, composer, 0, 0, 131070
                                )
                                composer.startReplaceGroup(209610884)
                                // ViewModelAction(viewModel, 9) is rebuilt only when changed(viewModel)
                                // reports a change or nothing is stored yet; this button takes
                                // !busy as its third argument, where every other button here
                                // passes false.
                                val changed = composer.changed(viewModel)
                                var emailAction = composer.rememberedValue()
                                if (changed || emailAction === empty) {
                                    emailAction = ViewModelAction(viewModel, 9)
                                    composer.updateRememberedValue(emailAction)
                                }
                                val onEmailAction = emailAction as () -> Unit
                                composer.endReplaceGroup()
                                TextButtonCall.textButton(
                                    onEmailAction, null, !(chatState.value as ChatState).busy, null, null, null, null,
                                    null, null, AccountButtonContents.emailActionContent, composer, 805306368, 506
                                )
                                composer.endReplaceGroup()
                            }
                            composer.startReplaceGroup(209615577)
                            // checkAccount is held as a bound reference to this view model,
                            // follows the same rebuild rule, and is composed for both null and
                            // non-null profiles.
                            val checkChanged = composer.changed(viewModel)
                            var checkRef = composer.rememberedValue()
                            if (checkChanged || checkRef === empty) {
                                checkRef = viewModel::checkAccount
                                composer.updateRememberedValue(checkRef)
                            }
                            val checkAccount = checkRef as KFunction<*>
                            composer.endReplaceGroup()
                            TextButtonCall.textButton(
                                checkAccount as () -> Unit, null, false, null, null, null, null, null, null,
                                AccountButtonContents.checkAccountContent, composer, 805306368, 510
                            )
                            composer.startReplaceGroup(209618488)
                            val extraChanged = composer.changed(viewModel)
                            var extraAction = composer.rememberedValue()
                            // ViewModelAction with index 10 follows the same rule, and this button
                            // also appears whether or not a profile exists.
                            if (extraChanged || extraAction === empty) {
                                extraAction = ViewModelAction(viewModel, 10)
                                composer.updateRememberedValue(extraAction)
                            }
                            val onExtraAction = extraAction as () -> Unit
                            composer.endReplaceGroup()
                            TextButtonCall.textButton(
                                onExtraAction, null, false, null, null, null, null, null, null,
                                AccountButtonContents.extraActionContent, composer, 805306368, 510
                            )
                            // notice and errorText are each shown only when non-null, but each
                            // still opens and closes its own group, so the group structure does
                            // not depend on which messages are present.
                            val notice = (chatState.value as ChatState).notice
                            composer.startReplaceGroup(209620665)
                            if (notice != null) {
                                TextCall.text(
                                    notice, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                                    null, null, composer, 0, 0, 131070
                                )
                            }
                            composer.endReplaceGroup()
                            val error = (chatState.value as ChatState).errorText
                            composer.startReplaceGroup(209622169)
                            if (error != null) {
                                TextCall.text(
                                    error, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                    null, composer, 0, 0, 131070
                                )
                            }
                            composer.endReplaceGroup()
                            // endNode() closes the column node, then endReplaceGroup() closes the group
                            // opened for the e-mail check.
                            composer.endNode()
                            composer.endReplaceGroup()
                        }
                    }
                }
                // Reached from every path that did not skip, including the loading and sign-in
                // screens.
                return unit
            }
        }
    }
}
