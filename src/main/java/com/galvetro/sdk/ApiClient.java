/*
 * Builds a Retrofit client whose OkHttp stack obtains and attaches OAuth2 bearer tokens on its
 * own. An interceptor adds the token that TokenAuthenticator currently holds to every outgoing
 * request. When the server answers 401, OkHttp calls the authenticator, which either retries with
 * a token another request already fetched or requests a new one through a separate plain Retrofit
 * client using the password grant. The token lives in one volatile field per getClient call, so
 * clients built by separate calls never share tokens.
 */
package com.galvetro.sdk;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galvetro.sdk.data.db.realm.Deal;
import com.galvetro.sdk.data.db.realm.ImageInfo;
import com.galvetro.sdk.data.db.realm.Translatable;
import com.galvetro.sdk.data.db.realm.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import adapters.DealAdapter;
import adapters.ImageInfoAdapter;
import adapters.TranslatableAdapter;
import adapters.UserAdapter;
import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class ApiClient {

    /**
     * Each call builds a fresh OkHttp client, authenticator and Gson instance; timeouts are in
     * seconds. Only clientId and username are checked, so an empty clientSecret or password still
     * goes to the token endpoint.
     */
    public static synchronized Retrofit getClient(String baseUrl, String clientId, String clientSecret, String username, String password,
                                                     int connectTimeout, int readTimeout, int writeTimeout) {

        if (TextUtils.isEmpty(clientId))
            throw new RuntimeException("clientId is empty");

        if (TextUtils.isEmpty(username))
            throw new RuntimeException("username is empty");

        // The authenticator is created before the base URL is normalised below, so it adds the
        // trailing slash to its own copy.
        final TokenAuthenticator tokenAuthenticator = new TokenAuthenticator(baseUrl, clientId, clientSecret, username, password);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .authenticator(tokenAuthenticator)
                .addInterceptor(chain -> addAuthHeader(tokenAuthenticator, chain))
                .build();

        // Custom adapters control how the four database model types are read from and written to
        // JSON in API bodies.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Translatable.class, new TranslatableAdapter())
                .registerTypeAdapter(ImageInfo.class, new ImageInfoAdapter())
                .registerTypeAdapter(User.class, new UserAdapter())
                .registerTypeAdapter(Deal.class, new DealAdapter())
                .create();

        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();
    }

    /**
     * Reads the token without locking, relying on the volatile field; before the first successful
     * fetch the token is empty and the header is just "Bearer ".
     */
    private static Response addAuthHeader(TokenAuthenticator authenticator, Interceptor.Chain chain) throws IOException {
        Request authenticatedRequest = chain.request().newBuilder()
                .addHeader("Authorization", "Bearer " + authenticator.getAccessToken()).build();
        return chain.proceed(authenticatedRequest);
    }

    /**
     * Allows API client to automatically obtain a token.
     */
    private static class TokenAuthenticator implements Authenticator {

        private String baseUrl;
        private String clientId;
        private String clientSecret;
        private String username;
        private String password;
        /**
         * Volatile so interceptor threads see a token written inside the synchronized authenticate
         * without taking the lock themselves.
         */
        private volatile String accessToken = "";

        public TokenAuthenticator(String baseUrl, String clientId, String clientSecret, String username, String password) {
            this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.username = username;
            this.password = password;
        }

        String getAccessToken() {
            return accessToken;
        }

        /**
         * Synchronized so concurrent 401s trigger at most one token request at a time; the others
         * wait, then take the mismatch branch and reuse the new token.
         */
        @Nullable
        @Override
        public synchronized Request authenticate(Route route, Response response) throws IOException {

            Log.i("ApiClient", "Authentication start");
            // This is the header the rejected request carried, compared with the token now held to
            // tell a stale token from a rejected current one.
            String sentAuthorization = response.request().header("Authorization");
            // OkHttp trims header values, so the first request, sent before any token, carries "Bearer".
            if (!TextUtils.equals(sentAuthorization, ("Bearer " + accessToken).trim())) {
                // Another request already obtained a newer token; retry with it.
                return response.request().newBuilder()
                        .header("Authorization", "Bearer " + accessToken)
                        .build();
            }
            // A non-null prior response means this 401 answers a request that was itself a retry,
            // so fetching again would loop.
            if (response.priorResponse() != null) {
                // The retry with a new token was rejected as well; hand the 401 to the caller.
                return null;
            }
            // A separate Retrofit instance without the authenticator or interceptor keeps the
            // token request from triggering authentication itself, and it uses default Gson
            // because the token JSON needs no custom adapters.
            Retrofit tokenClient = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // Client credentials go in a Basic Authorization header while the user's credentials
            // travel as form fields.
            final Call<TokenResponse> tokenResponseCall = tokenClient.create(TokenApi.class).requestToken(
                    Credentials.basic(clientId, clientSecret),
                    "password",
                    username,
                    password);

            // Runs synchronously on the OkHttp thread handling the 401, holding the lock until the
            // token endpoint responds or fails.
            retrofit2.Response<TokenResponse> synchronousResponse = tokenResponseCall.execute();
            if (synchronousResponse.isSuccessful()) {
                // The field is written before the retry is built, so later requests and waiting
                // threads pick up the new token.
                accessToken = synchronousResponse.body().accessToken;
                return response.request().newBuilder()
                        .header("Authorization", "Bearer " + accessToken)
                        .build();
            } else {
                Log.e("ApiClient", "Authentication failed");
                return null;
            }
        }
    }

    /*
        Model classes
     */

    /**
     * Token response model returned by OAuth2 grant_type password
     */
    private class TokenResponse {
        /**
         * Only access_token is mapped; any other fields in the token response are ignored.
         */
        @SerializedName("access_token")
        String accessToken;
    }


    /*
        Service interfaces
     */

    /**
     * Obtain auth token
     */
    private interface TokenApi {
        /**
         * The path starts with "/", so Retrofit resolves it against the host root and drops any
         * path segment in baseUrl.
         */
        @FormUrlEncoded
        @POST("/auth/token")
        Call<TokenResponse> requestToken(
                @Header("Authorization") String credentials,
                @Field("grant_type") String grantType,
                @Field("username") String username,
                @Field("password") String password
        );
    }
}
