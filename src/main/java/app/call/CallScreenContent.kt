/*
 * Renders five different composable bodies from one class, with the integer branch choosing which
 * one runs: an incoming-call screen, a preference button, a voice message, a password-visibility
 * icon, and a chat screen. The chat screen moves from loading to sign-in to either e-mail
 * verification or the profile. Every body takes the composer as p1 and a flag integer as p2, and
 * casts firstArg and secondArg to the types that body needs. Click handlers are kept across calls:
 * the value read with J() is reused unless h(...) reports a change or J() returns the empty
 * marker, in which case a new handler is built and handed to d0. On every path each T(...) is
 * closed by p(false) and each X() node by p(true), so these calls must stay balanced and in their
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
import E2.IconCache
import L.D0_2
import L.o1_2
import O.W_2
import O.Y0_2
import O.Z0_2
import O.e0_2
import O.l0_2
import O.o0_2
import android.content.SharedPreferences
import androidx.lifecycle.Y_2
import androidx.lifecycle.b0_2
import androidx.lifecycle.d
import O.*
import unsigned.a
import h0.N_2
import h0.V_2
import app.voice.VoiceHelpers
import ru.belvoro.app.data.MeResponse
import ru.belvoro.app.data.VoicePayload
import ru.belvoro.app.push.IncomingCallActivity
import x.g0_2
import x0.K_2
import unsigned.I_2
import app.call2.CallStatus
import app.call2.CallUiState

/**
 * Holds two arguments and a branch selector, all immutable, so one instance always drives the same
 * single body in invoke.
 */
class CallScreenContent(
    @JvmField val firstArg: Any,
    @JvmField val branch: Int,
    @JvmField val secondArg: Any
) : M3.e_2 {
    /**
     * Returns unit on every path, including the early skip returns; p1 must be an O.m_2 and p2 a
     * Number, otherwise the casts throw ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Used as the shape argument of both full-size backgrounds: the call box in branch 0 and
        // the verified-profile box in the default branch.
        val rectangleShape = N_2.a
        // Marker compared by identity (===) with values read through J(), to tell when no handler
        // has been stored yet.
        val empty: W_2 = O.l_2.a
        val unit: I_2 = I_2.a
        when (branch) {
            0 -> {
                val composer = p1 as O.m_2
                // Skip the content when nothing changed since the last composition
                if (((p2 as Number).toInt() and 3) == 2) {
                    val skipping = composer as O.q_2
                    if (skipping.A()) {
                        skipping.O()
                        return unit
                    }
                }
                // Only the fallback column uses this plain modifier; the outer box uses background
                // instead.
                val baseModifier = a0.o_2.a
                // The box background combines the fill modifier c_2.b, a fixed color and the
                // rectangle shape; the box is composed whether or not the call was declined.
                val background = androidx.compose.foundation.a_2.b(
                    androidx.compose.foundation.layout.c_2.b,
                    N_2.d(4279245355L), rectangleShape
                )
                val boxPolicy: K_2 = x.p_2.e(a0.b_2.h, false)
                val composerImpl = composer as O.q_2
                // The hash is read before X() and compared with J() further down; o.p_2.l runs
                // only when O_3 is true or the two differ.
                val boxKeyHash = composerImpl.P_3
                val boxLocalMap: o0_2 = composerImpl.m()
                val boxModifier = a0.a_2.d(composer, background)
                val constructor = z0.i_2.b
                composerImpl.X()
                // When O_3 is true the l(constructor) path runs, otherwise g0(); either way the
                // measure policy, local map, key hash and modifier are then set in this fixed
                // order.
                if (composerImpl.O_3) {
                    composerImpl.l(constructor)
                } else {
                    composerImpl.g0()
                }
                val setMeasurePolicy = z0.i_2.e
                O.d_2.U(setMeasurePolicy, composer, boxPolicy)
                val setLocalMap = z0.i_2.d
                O.d_2.U(setLocalMap, composer, boxLocalMap)
                val setKeyHash = z0.i_2.f
                if (composerImpl.O_3 || composerImpl.J() != boxKeyHash) {
                    o.p_2.l(boxKeyHash, composerImpl, boxKeyHash, setKeyHash)
                }
                val setModifier = z0.i_2.c
                O.d_2.U(setModifier, composer, boxModifier)
                // Branch 0 needs firstArg to be an IncomingCallActivity and secondArg an e0_2
                // holding a CallUiState; any other type fails the cast here.
                val activity = firstArg as IncomingCallActivity
                val callState: Z0_2 = secondArg as e0_2
                // The call UI replaces the waiting column only when all three conditions hold:
                // declined is true, the shared state's callId matches this activity's callId, and
                // the phase is not Idle. A state left over from another call, or an idle one, goes
                // to the else branch.
                if (
                    (activity.declined.value as Boolean) &&
                    (callState.value as CallUiState).callId == activity.callId &&
                    (callState.value as CallUiState).phase != CallStatus.Idle
                ) {
                    composerImpl.T(-559907683)
                    composerImpl.U(1890788296)
                    // If no store owner is found, composition stops with IllegalStateException;
                    // there is no fallback.
                    val storeOwner: b0_2 = B1.b_2.a(composer)
                        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    val factory: Y_2 = O3.a_2.q(storeOwner, composer)
                    composerImpl.U(1729797275)
                    // When the owner is a j_2, its d() value is passed as the third argument; any
                    // other owner gets A1.a_2.b.
                    val model = Z1.f_2.Y(
                        storeOwner, factory,
                        if (storeOwner is androidx.lifecycle.j_2) storeOwner.d() else A1.a_2.b,
                        composer
                    )
                    // These two p(false) calls close the two U groups opened around the model
                    // lookup, in reverse order.
                    composerImpl.p(false)
                    composerImpl.p(false)
                    // Fails with ClassCastException if the model returned for this owner is not a
                    // ChatViewModel.
                    val vm = model as ChatViewModel
                    // If open is true, ActiveCallOverlay is shown for the view model; if false, a
                    // single button bound to activity.calls.restore is shown instead.
                    if ((callState.value as CallUiState).open) {
                        composerImpl.T(-849342340)
                        ActiveCallOverlay(vm, composer, 0)
                        composerImpl.p(false)
                    } else {
                        composerImpl.T(-849341678)
                        val calls = activity.calls
                        composerImpl.T(-849341059)
                        // The bound reference calls::restore is rebuilt only when h(calls) reports a
                        // change or nothing is stored yet, so a new calls object gets a new
                        // handler.
                        val changed = composerImpl.h(calls)
                        var restoreRef = composerImpl.J()
                        if (changed || restoreRef === empty) {
                            restoreRef = calls::restore
                            composerImpl.d0(restoreRef)
                        }
                        val restore = restoreRef as T3.f_2
                        composerImpl.p(false)
                        D0_2.d(
                            restore as M3.a_2, null, false, null, null, null, null, null, null,
                            CallButtonContents.restoreContent, composer, 805306368, 510
                        )
                        composerImpl.p(false)
                    }
                    composerImpl.p(false)
                } else {
                    // Fallback column for every other case, including declined being false: a
                    // fixed heading, a status line, an optional error button and a second button
                    // that always appears.
                    composerImpl.T(-559680701)
                    val horizontal = a0.b_2.q
                    val columnPolicy = x.w_2.a(x.k_2.c, horizontal, composer, 48)
                    val columnKeyHash = composerImpl.P_3
                    val columnLocalMap: o0_2 = composerImpl.m()
                    val columnModifier = a0.a_2.d(composer, baseModifier)
                    composerImpl.X()
                    if (composerImpl.O_3) {
                        composerImpl.l(constructor)
                    } else {
                        composerImpl.g0()
                    }
                    O.d_2.U(setMeasurePolicy, composer, columnPolicy)
                    O.d_2.U(setLocalMap, composer, columnLocalMap)
                    if (composerImpl.O_3 || composerImpl.J() != columnKeyHash) {
                        o.p_2.l(columnKeyHash, composerImpl, columnKeyHash, setKeyHash)
                    }
                    O.d_2.U(setModifier, composer, columnModifier)
                    o1_2.b(
                        "Входящий звонок DemoApp",
                        null, h0.t_2.e, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 390, 0, 131066
                    )
                    // errorState is read twice: once for the status line, where null shows the
                    // fallback text meaning "Checking the call…", and once to decide whether the
                    // IncomingCallAction(activity, 0) button is composed.
                    val errorState: l0_2 = activity.errorState
                    val error = errorState.value as String?
                    o1_2.b(
                        error ?: "Проверяем вызов…",
                        null, h0.t_2.d, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 384, 0, 131066
                    )
                    // This group is opened and closed whether or not the error button appears, so
                    // both cases leave the same group structure.
                    composerImpl.T(-1670961699)
                    if (errorState.value as String? != null) {
                        composerImpl.T(-1670960482)
                        // IncomingCallAction(activity, 0) is rebuilt only when h(activity) reports a
                        // change or J() returns the empty marker; otherwise the stored action is
                        // reused.
                        val changed = composerImpl.h(activity)
                        var action = composerImpl.J()
                        if (changed || action === empty) {
                            action = IncomingCallAction(activity, 0)
                            composerImpl.d0(action)
                        }
                        val onClick = action as M3.a_2
                        composerImpl.p(false)
                        D0_2.d(
                            onClick, null, false, null, null, null, null, null, null,
                            CallButtonContents.errorActionContent, composer, 805306368, 510
                        )
                    }
                    composerImpl.p(false)
                    composerImpl.T(-1670957637)
                    // The second action uses index 1 and the same rebuild rule, and it is composed
                    // on every pass through this column, with or without an error.
                    val changed = composerImpl.h(activity)
                    var action = composerImpl.J()
                    if (changed || action === empty) {
                        action = IncomingCallAction(activity, 1)
                        composerImpl.d0(action)
                    }
                    val onClick = action as M3.a_2
                    composerImpl.p(false)
                    D0_2.d(
                        onClick, null, false, null, null, null, null, null, null,
                        CallButtonContents.secondaryActionContent, composer, 805306368, 510
                    )
                    // p(true) closes the column node, then p(false) closes the fallback group
                    // opened at the start of this else branch.
                    composerImpl.p(true)
                    composerImpl.p(false)
                }
                // Closes the outer box node opened before either branch, so it must come after
                // both branches.
                composerImpl.p(true)
                return unit
            }
            1 -> {
                val composer = p1 as O.m_2
                // Same skip rule as branch 0: for p2 = 2 or 6, masking with 3 gives 2 and A()
                // decides whether to skip; for p2 = 3 the result is 3 and the body always
                // composes.
                if (((p2 as Number).toInt() and 3) == 2) {
                    val skipping = composer as O.q_2
                    if (skipping.A()) {
                        skipping.O()
                        return unit
                    }
                }
                val composerImpl = composer as O.q_2
                composerImpl.T(-1618331501)
                // firstArg must be SharedPreferences here; PreferenceAction also captures
                // secondArg as an e0_2, along with the index 1.
                val preferences = firstArg as SharedPreferences
                // Only a change reported by h(preferences), or the empty marker, leads to a new
                // PreferenceAction; secondArg is not passed to h.
                val changed = composerImpl.h(preferences)
                var action = composerImpl.J()
                if (changed || action === empty) {
                    action = PreferenceAction(preferences, secondArg as e0_2, 1)
                    composerImpl.d0(action)
                }
                val onClick = action as M3.a_2
                composerImpl.p(false)
                // No box or column is opened in this branch; the button is composed directly into
                // the caller's layout, so there is no node to close with p(true).
                D0_2.d(
                    onClick, null, false, null, null, null, null, null, null,
                    PreferenceButtonContents.actionContent, composerImpl, 805306368, 510
                )
                return unit
            }
            2 -> {
                val composer = p1 as O.m_2
                if (((p2 as Number).toInt() and 3) == 2) {
                    val skipping = composer as O.q_2
                    if (skipping.A()) {
                        skipping.O()
                        return unit
                    }
                }
                // A new VoicePayload is built from the firstArg string on every composition that
                // is not skipped; secondArg must be the ChatViewModel.
                VoiceHelpers.VoiceMessage(VoicePayload(firstArg as String), secondArg as ChatViewModel, composer, 0)
                return unit
            }
            3 -> {
                val composer = p1 as O.m_2
                if (((p2 as Number).toInt() and 3) == 2) {
                    val skipping = composer as O.q_2
                    if (skipping.A()) {
                        skipping.O()
                        return unit
                    }
                }
                // When visible is true, the crossed-out VisibilityOff icon and the label meaning
                // "Hide password" are used; when false, Visibility and the label meaning "Show
                // password".
                val visible: Z0_2 = secondArg as e0_2
                var icon: n0.f_2?
                if (visible.value as Boolean) {
                    // Built only on first use and stored in IconCache.visibilityOff, so later
                    // compositions reuse the same object; the null check is the only guard.
                    icon = IconCache.visibilityOff
                    if (icon == null) {
                        // Four subpaths, each ended with a(), are added and then attached to the
                        // builder with a fill of V_2(h0.t_2.b).
                        val builder = n0.e_2("Filled.VisibilityOff", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = V_2(h0.t_2.b)
                        val path = Y0_2(2)
                        path.i(12.0f, 7.0f)
                        path.c(2.76f, 0.0f, 5.0f, 2.24f, 5.0f, 5.0f)
                        path.c(0.0f, 0.65f, -0.13f, 1.26f, -0.36f, 1.83f)
                        path.h(2.92f, 2.92f)
                        path.c(1.51f, -1.26f, 2.7f, -2.89f, 3.43f, -4.75f)
                        path.c(-1.73f, -4.39f, -6.0f, -7.5f, -11.0f, -7.5f)
                        path.c(-1.4f, 0.0f, -2.74f, 0.25f, -3.98f, 0.7f)
                        path.h(2.16f, 2.16f)
                        path.b(10.74f, 7.13f, 11.35f, 7.0f, 12.0f, 7.0f)
                        path.a()
                        path.i(2.0f, 4.27f)
                        path.h(2.28f, 2.28f)
                        path.h(0.46f, 0.46f)
                        path.b(3.08f, 8.3f, 1.78f, 10.02f, 1.0f, 12.0f)
                        path.c(1.73f, 4.39f, 6.0f, 7.5f, 11.0f, 7.5f)
                        path.c(1.55f, 0.0f, 3.03f, -0.3f, 4.38f, -0.84f)
                        path.h(0.42f, 0.42f)
                        path.g(19.73f, 22.0f)
                        path.g(21.0f, 20.73f)
                        path.g(3.27f, 3.0f)
                        path.g(2.0f, 4.27f)
                        path.a()
                        path.i(7.53f, 9.8f)
                        path.h(1.55f, 1.55f)
                        path.c(-0.05f, 0.21f, -0.08f, 0.43f, -0.08f, 0.65f)
                        path.c(0.0f, 1.66f, 1.34f, 3.0f, 3.0f, 3.0f)
                        path.c(0.22f, 0.0f, 0.44f, -0.03f, 0.65f, -0.08f)
                        path.h(1.55f, 1.55f)
                        path.c(-0.67f, 0.33f, -1.41f, 0.53f, -2.2f, 0.53f)
                        path.c(-2.76f, 0.0f, -5.0f, -2.24f, -5.0f, -5.0f)
                        path.c(0.0f, -0.79f, 0.2f, -1.53f, 0.53f, -2.2f)
                        path.a()
                        path.i(11.84f, 9.02f)
                        path.h(3.15f, 3.15f)
                        path.h(0.02f, -0.16f)
                        path.c(0.0f, -1.66f, -1.34f, -3.0f, -3.0f, -3.0f)
                        path.h(-0.17f, 0.01f)
                        path.a()
                        // The path data is attached before b() is called, so the built icon
                        // contains every subpath added above.
                        n0.e_2.a(builder, path.d, fill)
                        icon = builder.b()
                        IconCache.visibilityOff = icon
                    }
                } else {
                    // Same caching rule as the other icon, but stored in
                    // VoiceHelpers.visibilityIcon; each icon is built only when its own field is
                    // null, and this one has three subpaths.
                    icon = VoiceHelpers.visibilityIcon
                    if (icon == null) {
                        val builder = n0.e_2("Filled.Visibility", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = V_2(h0.t_2.b)
                        val path = Y0_2(2)
                        path.i(12.0f, 4.5f)
                        path.b(7.0f, 4.5f, 2.73f, 7.61f, 1.0f, 12.0f)
                        path.c(1.73f, 4.39f, 6.0f, 7.5f, 11.0f, 7.5f)
                        path.j(9.27f, -3.11f, 11.0f, -7.5f)
                        path.c(-1.73f, -4.39f, -6.0f, -7.5f, -11.0f, -7.5f)
                        path.a()
                        path.i(12.0f, 17.0f)
                        path.c(-2.76f, 0.0f, -5.0f, -2.24f, -5.0f, -5.0f)
                        path.j(2.24f, -5.0f, 5.0f, -5.0f)
                        path.j(5.0f, 2.24f, 5.0f, 5.0f)
                        path.j(-2.24f, 5.0f, -5.0f, 5.0f)
                        path.a()
                        path.i(12.0f, 9.0f)
                        path.c(-1.66f, 0.0f, -3.0f, 1.34f, -3.0f, 3.0f)
                        path.j(1.34f, 3.0f, 3.0f, 3.0f)
                        path.j(3.0f, -1.34f, 3.0f, -3.0f)
                        path.j(-1.34f, -3.0f, -3.0f, -3.0f)
                        path.a()
                        n0.e_2.a(builder, path.d, fill)
                        icon = builder.b()
                        VoiceHelpers.visibilityIcon = icon
                    }
                }
                // The tint comes from firstArg cast to Palette, so branch 3 needs a Palette there;
                // the description changes with the same visible flag that chose the icon.
                L.Y_2.a(
                    icon,
                    if (visible.value as Boolean) "Скрыть пароль" else "Показать пароль",
                    null, (firstArg as Palette).iconTint, composer, 0, 4
                )
                return unit
            }
            else -> {
                val composer = p1 as O.m_2
                if (((p2 as Number).toInt() and 3) == 2) {
                    val skipping = composer as O.q_2
                    if (skipping.A()) {
                        skipping.O()
                        return unit
                    }
                }
                val composerImpl = composer as O.q_2
                // Three checks follow, loading, authed and a verified e-mail, and each opens its
                // own group that is closed with p(false) either after its early screen or just
                // before moving on.
                composerImpl.T(387085057)
                val chatState: Z0_2 = secondArg as e0_2
                // loading takes precedence over every other field: an authed state with a profile
                // still shows LoadingScreen while loading is true.
                if ((chatState.value as ChatState).loading) {
                    LoadingScreen(composerImpl, 0)
                    composerImpl.p(false)
                } else {
                    composerImpl.p(false)
                    composerImpl.T(387088137)
                    val authed = (chatState.value as ChatState).authed
                    val viewModel = firstArg as ChatViewModel
                    // An unauthed state goes to AuthScreen with the current ChatState and the view
                    // model, and nothing else is composed.
                    if (!authed) {
                        AuthScreen(chatState.value as ChatState, viewModel, composerImpl, 0)
                        composerImpl.p(false)
                    } else {
                        composerImpl.p(false)
                        val user: MeResponse? = (chatState.value as ChatState).accountStatus
                        composerImpl.T(387093942)
                        // A null profile or a null emailVerifiedAt both lead to the verification
                        // column; the profile screen needs emailVerifiedAt to be non-null and p0
                        // to return false for it.
                        val emailVerifiedAt = user?.emailVerifiedAt
                        if (emailVerifiedAt != null && !V3.m_2.p0(emailVerifiedAt)) {
                            // The group opened for the e-mail check is closed at the start of the
                            // profile path, whereas the other path closes it after its column.
                            composerImpl.p(false)
                            // ProfileScreenEffect runs before the box is set up; the box
                            // background uses the background of the palette read from
                            // LocalPalette.
                            IconCache.ProfileScreenEffect(composerImpl, 0)
                            val background = a0.a_2.b(
                                androidx.compose.foundation.a_2.b(
                                    androidx.compose.foundation.layout.c_2.b,
                                    (composerImpl.k(LocalPalette) as Palette).backgroundColor, rectangleShape
                                ),
                                g0_2(3, 0)
                            )
                            val boxPolicy: K_2 = x.p_2.e(a0.b_2.d, false)
                            val keyHash = composerImpl.P_3
                            val localMap: o0_2 = composerImpl.m()
                            val boxModifier = a0.a_2.d(composerImpl, background)
                            val constructor = z0.i_2.b
                            composerImpl.X()
                            if (composerImpl.O_3) {
                                composerImpl.l(constructor)
                            } else {
                                composerImpl.g0()
                            }
                            O.d_2.U(z0.i_2.e, composerImpl, boxPolicy)
                            O.d_2.U(z0.i_2.d, composerImpl, localMap)
                            val setKeyHash = z0.i_2.f
                            if (composerImpl.O_3 || composerImpl.J() != keyHash) {
                                o.p_2.l(keyHash, composerImpl, keyHash, setKeyHash)
                            }
                            O.d_2.U(z0.i_2.c, composerImpl, boxModifier)
                            val state = chatState.value as ChatState
                            composerImpl.T(209630923)
                            var action = composerImpl.J()
                            // StaticAction(3) captures nothing from this composition, so there is
                            // no h(...) check: it is built once, when J() returns the empty
                            // marker, and reused after that.
                            if (action === empty) {
                                action = StaticAction(3)
                                composerImpl.d0(action)
                            }
                            val onAction = action as M3.a_2
                            composerImpl.p(false)
                            // ActiveCallOverlay is composed after ProfileScreen inside the same
                            // box, with the same view model.
                            ProfileScreen(state, viewModel, onAction, composerImpl, 3456)
                            ActiveCallOverlay(viewModel, composerImpl, 0)
                            composerImpl.p(true)
                        } else {
                            val padded = androidx.compose.foundation.layout.a_2.g(
                                x.c_2.f(androidx.compose.foundation.layout.c_2.b), 24
                            )
                            val columnPolicy = x.w_2.a(x.k_2.d, a0.b_2.p, composerImpl, 6)
                            val keyHash = composerImpl.P_3
                            val localMap: o0_2 = composerImpl.m()
                            val columnModifier = a0.a_2.d(composerImpl, padded)
                            val constructor = z0.i_2.b
                            composerImpl.X()
                            if (composerImpl.O_3) {
                                composerImpl.l(constructor)
                            } else {
                                composerImpl.g0()
                            }
                            O.d_2.U(z0.i_2.e, composerImpl, columnPolicy)
                            O.d_2.U(z0.i_2.d, composerImpl, localMap)
                            val setKeyHash = z0.i_2.f
                            if (composerImpl.O_3 || composerImpl.J() != keyHash) {
                                o.p_2.l(keyHash, composerImpl, keyHash, setKeyHash)
                            }
                            O.d_2.U(z0.i_2.c, composerImpl, columnModifier)
                            // A null profile shows only the message meaning "Could not check the
                            // account state"; the heading, the masked address and the e-mail
                            // button all need a profile.
                            if (user == null) {
                                composerImpl.T(-2092587550)
                                o1_2.b(
                                    "Не удалось проверить состояние аккаунта",
                                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                    null, composerImpl, 6, 0, 131070
                                )
                                composerImpl.p(false)
                            } else {
                                composerImpl.T(-2092478988)
                                o1_2.b(
                                    "Подтвердите электронную почту",
                                    null, 0L, q4.d_2.x(22), null, null, null, 0L, null, null, 0L, 0, false, 0,
                                    0, null, null, composerImpl, 3078, 0, 131062
                                )
                                // A null email becomes an empty string, so the masking steps below
                                // still run.
                                val email = user.email ?: ""
                                // Only the first character and the domain of the address are shown
                                val visiblePart = V3.m_2.L0(1, email)
                                val domain = V3.m_2.G0('@', email, "")
                                // The masked address is visiblePart, then three asterisks, then
                                // "@" and the domain only when the domain is non-empty; with an
                                // empty domain the text shows just visiblePart followed by ***.
                                // The message asks the user to open the link from the letter, says
                                // the link is valid for 24 hours, and says the profile is
                                // unavailable until the e-mail is confirmed.
                                o1_2.b(
                                    "Откройте ссылку из письма для " +
                                        (visiblePart + "***" + (if (domain.length != 0) "@" + domain else "")) +
                                        ", чтобы продолжить настройку профиля. Ссылка действует 24 часа. Проверьте папку «Спам». Пока почта не подтверждена, профиль недоступен.",
                                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                    null, composerImpl, 0, 0, 131070
                                )
                                composerImpl.T(209610884)
                                // ViewModelAction(viewModel, 9) is rebuilt only when h(viewModel)
                                // reports a change or nothing is stored yet; this button takes
                                // !busy as its third argument, where every other button here
                                // passes false.
                                val changed = composerImpl.h(viewModel)
                                var emailAction = composerImpl.J()
                                if (changed || emailAction === empty) {
                                    emailAction = ViewModelAction(viewModel, 9)
                                    composerImpl.d0(emailAction)
                                }
                                val onEmailAction = emailAction as M3.a_2
                                composerImpl.p(false)
                                D0_2.d(
                                    onEmailAction, null, !(chatState.value as ChatState).busy, null, null, null, null,
                                    null, null, AccountButtonContents.emailActionContent, composerImpl, 805306368, 506
                                )
                                composerImpl.p(false)
                            }
                            composerImpl.T(209615577)
                            // checkAccount is held as a bound reference to this view model,
                            // follows the same rebuild rule, and is composed for both null and
                            // non-null profiles.
                            val checkChanged = composerImpl.h(viewModel)
                            var checkRef = composerImpl.J()
                            if (checkChanged || checkRef === empty) {
                                checkRef = viewModel::checkAccount
                                composerImpl.d0(checkRef)
                            }
                            val checkAccount = checkRef as T3.f_2
                            composerImpl.p(false)
                            D0_2.d(
                                checkAccount as M3.a_2, null, false, null, null, null, null, null, null,
                                AccountButtonContents.checkAccountContent, composerImpl, 805306368, 510
                            )
                            composerImpl.T(209618488)
                            val extraChanged = composerImpl.h(viewModel)
                            var extraAction = composerImpl.J()
                            // ViewModelAction with index 10 follows the same rule, and this button
                            // also appears whether or not a profile exists.
                            if (extraChanged || extraAction === empty) {
                                extraAction = ViewModelAction(viewModel, 10)
                                composerImpl.d0(extraAction)
                            }
                            val onExtraAction = extraAction as M3.a_2
                            composerImpl.p(false)
                            D0_2.d(
                                onExtraAction, null, false, null, null, null, null, null, null,
                                AccountButtonContents.extraActionContent, composerImpl, 805306368, 510
                            )
                            // notice and errorText are each shown only when non-null, but each
                            // still opens and closes its own group, so the group structure does
                            // not depend on which messages are present.
                            val notice = (chatState.value as ChatState).notice
                            composerImpl.T(209620665)
                            if (notice != null) {
                                o1_2.b(
                                    notice, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                                    null, null, composerImpl, 0, 0, 131070
                                )
                            }
                            composerImpl.p(false)
                            val error = (chatState.value as ChatState).errorText
                            composerImpl.T(209622169)
                            if (error != null) {
                                o1_2.b(
                                    error, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                    null, composerImpl, 0, 0, 131070
                                )
                            }
                            composerImpl.p(false)
                            // p(true) closes the column node, then p(false) closes the group
                            // opened for the e-mail check.
                            composerImpl.p(true)
                            composerImpl.p(false)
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
