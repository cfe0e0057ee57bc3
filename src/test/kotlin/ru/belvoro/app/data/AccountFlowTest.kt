/*
 * Signs up several users, each on its own Phone, and exercises account calls against `backend`.
 * The tests cover sign-in from a second device, profile edits, phone-code sign-in and token
 * handling. The token tests shorten `backend`'s token lifetimes before signing up, so the tokens
 * issued at that moment are already expired.
 */
package ru.belvoro.app.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Sign-up, sign-in, the profile and the token refresh that every site call rests on. */
class AccountFlowTest : StandInTest() {
    @Test
    fun signUpThenSignInElsewhereAndEditTheProfile() = runBlocking {
        val anna = signedUp("anna")
        assertEquals("anna@mail.example", anna.account.me().email)
        val tablet = Phone("tablet")
        // The address is padded with spaces, and the sign-in is still expected to reach anna's
        // account.
        tablet.account.loginEmail(" anna@mail.example ", "password-anna")
        assertEquals(anna.id, tablet.account.me().id)
        val social = tablet.account.updateProfile("Анна", "Соседка с пятого", "Москва", "dark")
        assertEquals("Соседка с пятого" to "Москва", social.about to social.addressCity)
        // The profile edited on the tablet is visible from anna's first phone.
        assertEquals("Анна", anna.account.me().profile?.displayName)
    }

    @Test
    fun phoneCodeSignsIn() = runBlocking {
        val phone = Phone("pyotr")
        // requestOtp must return a code here, and !! fails the test if it returns null. The
        // confirm call then passes the number without its padding.
        val code = phone.account.requestOtp(" +79990001122 ")!!
        phone.account.confirmOtp("+79990001122", code, "Пётр")
        val me = phone.account.me()
        assertEquals("+79990001122" to "Пётр", me.phone to me.profile?.displayName)
    }

    @Test
    fun expiredAccessTokenIsRefreshedOnceAndTheCallRepeated() = runBlocking {
        // With a lifetime of 0, the access token issued at sign-up is already expired.
        backend.accessTtlSeconds = 0
        val boris = signedUp("boris")
        // The token that the refresh issues lives for an hour, so the repeated call succeeds with
        // it.
        backend.accessTtlSeconds = 3600
        val stale = boris.tokens.access()
        assertEquals(boris.id, boris.account.me().id)
        assertNotEquals(stale, boris.tokens.access())
        // the new token's exp lies beyond the two-minute margin, so the page gets it as it is
        assertEquals(boris.tokens.access(), boris.account.webAccess())
        // Exactly one refresh request was made, even though access() and webAccess() were called
        // afterwards.
        assertEquals(1, backend.requests.count { it == "POST /api/v1/auth/refresh" })
    }

    @Test
    fun refusedRefreshEndsTheSession() = runBlocking {
        // Both lifetimes are 0, so the refresh token is refused too and me() ends in a 401.
        backend.accessTtlSeconds = 0
        backend.refreshTtlSeconds = 0
        val vera = signedUp("vera")
        val error = assertThrows(ApiException::class.java) { runBlocking { vera.account.me() } }
        assertEquals(401, error.status)
        assertFalse(vera.account.signedIn())
    }
}
