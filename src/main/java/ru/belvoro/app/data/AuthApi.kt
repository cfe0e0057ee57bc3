/*
 * Declares the Retrofit endpoints of the site's account service: sign-up, sign-in, one-time codes,
 * token refresh and the messenger token exchange, the account profile and account actions. Paths
 * are relative to the site's API base URL.
 */
package ru.belvoro.app.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST

interface AuthApi {
    @POST("auth/messenger-token")
    suspend fun exchangeMessengerToken(): MessengerToken

    @POST("auth/refresh")
    suspend fun refresh(@Body body: RefreshBody): AuthTokens

    @POST("auth/login")
    suspend fun login(@Body body: LoginBody): AuthTokens

    @POST("auth/register")
    suspend fun register(@Body body: RegisterBody): AuthTokens

    @POST("auth/otp/request")
    suspend fun requestOtp(@Body body: OtpRequestBody): OtpRequestResponse

    @POST("auth/otp/confirm")
    suspend fun confirmOtp(@Body body: OtpConfirmBody): AuthTokens

    @POST("auth/logout")
    suspend fun logout(@Body body: RefreshBody): OkBody

    @POST("auth/forgot")
    suspend fun forgot(@Body body: ForgotBody): OkBody

    @GET("auth/me")
    suspend fun me(): MeResponse

    @PATCH("auth/me")
    suspend fun updateProfile(@Body body: UpdateProfileBody): MeResponse

    @POST("auth/phone/request")
    suspend fun requestPhone(@Body body: BindPhoneBody): OkBody

    @POST("auth/phone/confirm")
    suspend fun confirmPhone(@Body body: BindPhoneBody): OkBody

    @POST("auth/email/resend")
    suspend fun resendEmail(@Body body: AccountProductBody): OkBody

    @POST("auth/deletion")
    suspend fun requestDeletion(@Body body: DeleteAccountBody): OkBody

    @POST("auth/password")
    suspend fun setPassword(@Body body: SetPasswordBody): OkBody
}
