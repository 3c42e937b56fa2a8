// Stand-in for the maker's SDK: the identity server's API, returned by MojioClient.auth().
// Written from its callers; the paths are this stand-in's own (README, "SDK stand-in endpoints").
package io.moj.java.sdk.auth;

import io.moj.java.sdk.model.User;
import io.moj.java.sdk.model.request.ForgotPasswordRequest;
import io.moj.java.sdk.model.request.RegistrationRequest;
import io.moj.java.sdk.model.request.ResetPasswordRequest;
import io.moj.java.sdk.model.response.AuthResponse;
import io.moj.java.sdk.model.response.RegistrationResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AuthApi {
    /** Password grant; username is an e-mail address or a phone number. */
    @FormUrlEncoded
    @POST("oauth2/token")
    Call<AuthResponse> login(@Field("grant_type") String grantType, @Field("username") String username,
                             @Field("password") String password, @Field("client_id") String clientId,
                             @Field("client_secret") String clientSecret, @Field("scope") String scope);

    @FormUrlEncoded
    @POST("oauth2/token")
    Call<AuthResponse> refresh(@Field("grant_type") String grantType, @Field("refresh_token") String refreshToken,
                               @Field("client_id") String clientId, @Field("client_secret") String clientSecret,
                               @Field("device_id") String deviceId);

    /** basicAuth: "Basic base64(clientId:clientSecret)". */
    @POST("account/register")
    Call<RegistrationResponse> register(@Header("Authorization") String basicAuth, @Body RegistrationRequest request);

    @POST("account/forgot-password")
    Call<RegistrationResponse> forgotPassword(@Header("Authorization") String basicAuth, @Body ForgotPasswordRequest request);

    @POST("account/reset-password")
    Call<RegistrationResponse> resetPassword(@Header("Authorization") String basicAuth, @Body ResetPasswordRequest request);

    /** The signed-in user, at {apiUrl}/me. */
    @GET
    Call<User> getMe(@Url String url, @Header("Authorization") String bearer);
}
