/*
 * Builds Retrofit clients whose OkHttp pipeline signs each request, adds member and language query
 * parameters, logs traffic, and turns error codes that the server puts in JSON bodies into
 * dialogs, sign-out and failed HTTP statuses. Subclasses call getRetrofitBuilder, set a base URL
 * and create a service interface from the result. The interceptors run in the order
 * getClientBuilder adds them, so each later one sees the request as the earlier ones rewrote it,
 * and responses pass back through them in reverse order. All instances share one static flag that
 * keeps a second multiple-login dialog from opening while one is showing, and isSilent turns off
 * every UI reaction for a single instance.
 */
package com.zendavel.mallsapp.android.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.BaseMainActivity;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseAPI {

    /**
     * Used to read member preferences and language, and to start activities and show dialogs from
     * interceptor callbacks.
     */
    Context context;
    /**
     * When true, this instance never redirects to sign-in and never shows a dialog, and a
     * logged-out request that needs login is sent to the server unchanged.
     */
    boolean isSilent;
    /**
     * These three fields only cache the value that the matching getter last read; the getters read
     * storage again on each call, so the interceptors send current login data.
     */
    String memberNo;
    String sessionKey;
    String memberClub;
    /**
     * Static, so it is shared by every BaseAPI instance and every thread running the interceptors;
     * claimSigninDialog sets it and the multiple-login dialog clears it when it closes.
     */
    public static boolean isSigninDialogActive;

    /**
     * Returns this so the call can be chained before getRetrofitBuilder or a subclass's service
     * factory.
     */
    public BaseAPI setIsSilent(boolean isSilent) {
        this.isSilent = isSilent;
        return this;
    }

    /**
     * Package-private, so only code in this package, including subclasses such as GooglePayAPI,
     * can call it.
     */
    BaseAPI(Context context) {
        this.context = context;
    }

    /**
     * Looks up the member id through MemberManager on each call instead of returning the cached
     * field.
     */
    public String getMemberNo() {
        memberNo = MemberManager.getInstance().getMemberID(context);
        return memberNo;
    }

    public String getSessionKey() {
        sessionKey = MemberManager.getInstance().getSessionKey(context);
        return sessionKey;
    }

    public String getMemberClub() {
        memberClub = PreferenceUtil.getMemberClub(context);
        return memberClub;
    }

    /**
     * Checks and sets the static flag under the class lock, so two responses handled on different
     * threads cannot both open the dialog. Returns false when a dialog already holds the flag;
     * otherwise returns true, and sets the flag only when a context is present.
     */
    private boolean claimSigninDialog() {
        synchronized (BaseAPI.class) {
            if (isSigninDialogActive) {
                return false;
            }
            if (context != null) {
                isSigninDialogActive = true;
            }
            return true;
        }
    }

    /**
     * Each call builds a fresh client from getClientBuilder.
     */
    public Retrofit.Builder getRetrofitBuilder() {
        return getRetrofitBuilder(getClientBuilder());
    }

    /**
     * Sets no base URL, so callers must add one before build(), as GooglePayAPI does, or Retrofit
     * rejects the build. Request and response bodies are converted with a default Gson instance.
     */
    public Retrofit.Builder getRetrofitBuilder(OkHttpClient.Builder clientBuilder) {
        return new Retrofit.Builder()
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create());
    }

    /**
     * Returns a new, unbuilt builder, so a caller can add settings before passing it to
     * getRetrofitBuilder(clientBuilder). Requests are rewritten top to bottom: authorization,
     * source, member data, lang. LoggingInterceptor then sees the final request.
     * StatusCodeInterceptor, added last, is the innermost interceptor: it sees the server's
     * response first, so a status it rewrites to 500 is the status that gets logged. The read
     * timeout is 60 seconds, and other timeouts keep OkHttp's defaults.
     */
    public OkHttpClient.Builder getClientBuilder() {
        return new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor())
                .addInterceptor(new MemberSourceKeyInterceptor())
                .addInterceptor(new MemberNoInterceptor())
                .addInterceptor(new LangInterceptor())
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(new StatusCodeInterceptor())
                .readTimeout(60, TimeUnit.SECONDS);
    }

    /**
     * Asks the source to buffer the whole body, then decodes a clone of that buffer as UTF-8. The
     * original bytes stay unread, so Retrofit's converter can still consume the body afterwards.
     * Returns null when the response has no body.
     */
    static String getBodyString(ResponseBody body) throws IOException {
        if (body == null) {
            return null;
        }
        BufferedSource source = body.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        return buffer.clone().readString(Charset.forName("UTF-8"));
    }

    /**
     * Writes the request body into a new buffer and decodes it as UTF-8. Returns an empty string
     * for a null body and a fixed message if writing fails.
     */
    private String bodyToString(final RequestBody request){
        try {
            final Buffer buffer = new Buffer();
            if(request != null) {
                request.writeTo(buffer);
                return buffer.readUtf8();
            }
            else return "";
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Rewrites a JSON-object body by putting each entry of replaceParams into the object,
     * replacing any key of the same name, then encodes the result again with the original content
     * type. Example: body {"a":"1"} with params a=2 and b=3 becomes an object with a=2 and b=3.
     * Returns null when the body text is not a JSON object. A null body also returns null, because
     * bodyToString turns it into an empty string.
     */
    private RequestBody modifyRequestBody(RequestBody body, Map<String,String> replaceParams) {
        String bodyString = bodyToString(body);
        JSONObject json = null;
        try {
            json = new JSONObject(bodyString);
            for (Map.Entry<String, String> entry : replaceParams.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            body = RequestBody.create(body.contentType(), json.toString());
            return  body;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Sets the Authorization header from APIConstant on every request, replacing any value a
     * service method supplied, and keeps the method and body unchanged.
     */
    class BasicAuthInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .header("Authorization", APIConstant.getBasicAuthorization())
                    .method(original.method(), original.body());

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }

    /**
     * Appends source=3 to the query only for logged-in members; logged-out requests pass through
     * unchanged.
     */
    class MemberSourceKeyInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            if (!MemberManager.getInstance().isMemberLoggedIn()) {
                return chain.proceed(original);
            } else {
                HttpUrl url = original.url().newBuilder()
                        .addQueryParameter("source", "3")
                        .build();
                return chain.proceed(original.newBuilder().url(url).build());
            }
        }
    }

    /**
     * For logged-out users it blocks endpoints that need login, and for logged-in users it fills
     * in member credentials.
     */
    class MemberNoInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request original = chain.request();

            // add memberNo, sessionKey, memberClub
            if (!MemberManager.getInstance().isMemberLoggedIn()) {


                //Handle not logged in user.
                String queryString = original.url().query();
                // query() is null when the URL has no query, and the empty string lets the
                // contains() checks below run without a null check.
                if (queryString == null) {
                    queryString = "";
                }
                String url = original.url().toString();

                // A request needs login if its query contains one of these markers or its URL
                // contains one of these paths. Examples: GET
                // .../api/malls/1/events?isFavouriteListOnly=true, or any URL containing
                // /api/user/coupons.
                List<String> queryParam = new ArrayList<>();
                queryParam.add("isFavouriteListOnly=true");
                List<String> path = new ArrayList<>();
                path.add("/api/user/coupons");
                path.add("/api/user/favourite");

                Boolean isRequiredLogin = false;
                for (String param : queryParam) {
                    if (isRequiredLogin) {
                        break;
                    } else if (queryString.contains(param)) {
                        isRequiredLogin = true;
                        break;
                    }
                }

                // The path check only matters when no query marker matched; the break at the top
                // skips it otherwise.
                for (String param : path) {
                    if (isRequiredLogin) {
                        break;
                    } else if (url.contains(param)) {
                        isRequiredLogin = true;
                        break;
                    }
                }

                // When login is required and UI is allowed, opens the sign-in screen and returns a
                // made-up 600 response with an empty body. The request therefore never reaches the
                // later interceptors or the network. Because 600 is outside 200–299, Retrofit
                // treats the call as a failure. A silent instance sends the request on instead.
                if (isRequiredLogin && !isSilent) {
                    context.startActivity(DetailsActivity.newDetailIntentMemberSignIn(context));
                    return new Response.Builder()
                            .code(600)
                            .protocol(Protocol.HTTP_1_1)
                            .body(Util.EMPTY_RESPONSE)
                            .message("")
                            .request(original)
                            .build();
                } else {
                    return chain.proceed(original);
                }
            } else {
                HttpUrl originalHttpUrl = original.url();


                HttpUrl.Builder builder = originalHttpUrl.newBuilder();
                // Each parameter is added only when the URL lacks it, so service methods that pass
                // memberNo or sessionKey themselves, such as vacancy, do not send them twice. If a
                // service passed null, Retrofit left the parameter out and it is filled in here
                // from storage.
                if (originalHttpUrl.queryParameter("memberNo") == null) {
                    builder.addQueryParameter("memberNo", getMemberNo());
                }
                if (originalHttpUrl.queryParameter("sessionKey") == null) {
                    builder.addQueryParameter("sessionKey", getSessionKey());
                }
                if (originalHttpUrl.queryParameter("memberClub") == null) {
                    builder.addQueryParameter("memberClub", getMemberClub());
                }
                HttpUrl url = builder.build();

                Request.Builder requestBuilder = original.newBuilder()
                        .url(url);

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        }
    }

    /**
     * Appends the stored member language as lang to every request, whether or not a member is
     * logged in.
     */
    class LangInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request original = chain.request();

            HttpUrl originalHttpUrl = original.url();
            HttpUrl url = originalHttpUrl.newBuilder()
                    .addQueryParameter("lang", PreferenceUtil.getMemberLanguage(context))
                    .build();

            Request.Builder requestBuilder = original.newBuilder()
                    .url(url);

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }

    /**
     * Logs each outgoing request, how long it took, the response headers and the response body.
     */
    class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();

            // The timing covers all later interceptors and the network; for example, 12,345,678 ns
            // elapsed is logged as 12.3ms.
            long t1 = System.nanoTime();
            // The Authorization header is left out of the log
            Log.d("wharf", String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(), request.headers().newBuilder().removeAll("Authorization").build()));

            if (request.body() != null) {
                Log.d("wharf", "with body " + bodyToString(request.body()));
            }

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            Log.d("wharf", String.format("Received response %s for %s in %.1fms%n%s",
                    String.valueOf(response.code()), response.request().url(), (t2 - t1) / 1e6d, response.headers()));


            // getBodyString reads a clone, so reading the body here for logging does not consume
            // it for Retrofit.
            String body = getBodyString(response.body());
            if (response.isSuccessful() == false) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseResponse baseResponse = new Gson().fromJson(body, new TypeToken<BaseResponse>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            if (body == null) {
                return response;
            }
            // Every non-null body is parsed as JSON. If the text is not valid JSON, it is logged
            // as plain text instead.
            try {
                JsonElement originalObject = new JsonParser().parse(body);

                // Valid JSON is serialized again with pretty printing to make the log readable.
                Log.d("wharf", "\n" + new GsonBuilder().setPrettyPrinting().create().toJson(originalObject));
            } catch (Exception e) {
                Log.d("wharf", "\n" + body);
            }

            return response;
        }
    }

    /**
     * Turns the code field in the JSON body into UI reactions and, outside car park endpoints,
     * into an HTTP failure.
     */
    class StatusCodeInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            String url = request.url().toString();

            // Only 2xx responses are inspected; HTTP errors are returned unchanged.
            if (response.isSuccessful() == false) {
                return response;
            }

            String body = getBodyString(response.body());
            if (body == null) {
                return response;
            }

            try {
                final BaseResponse baseResponse = new Gson().fromJson(body, new TypeToken<BaseResponse>() {
                }.getType());

                // A code of 0 means success and needs no action. A body that Gson cannot parse
                // ends in the catch below without any UI.
                if (baseResponse != null && baseResponse.code != 0) {

                    // Handle multiple log in
                    if (baseResponse.code == 18 || baseResponse.code == 19) {

                        // The stored member is removed even for silent instances and even when a
                        // dialog is already showing.
                        PreferenceUtil.removeMember(context);

                        // claimSigninDialog is evaluated last, so a silent instance never takes
                        // the flag.
                        if (!isSilent && claimSigninDialog()) {

                            // The cast below requires context to be a BaseMainActivity. Any
                            // other type throws, and the outer catch swallows it.
                            // Alert dialog
                            ((BaseMainActivity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialog.Builder(context)
                                            .setTitle("")
                                            .setMessage(context.getString(R.string.mulitple_loggedin))
                                            .setCancelable(false)
                                            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The flag is cleared before navigating, so a later
                                                    // multiple-login response can show a new dialog.
                                                    // MainActivity then starts in a cleared task, and
                                                    // this activity finishes.
                                                    isSigninDialogActive = false;
                                                    Intent intent = new Intent(context, MainActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    context.startActivity(intent);
                                                    ((BaseMainActivity)context).finish();
                                                }
                                            })
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    // Runs whenever the dialog closes, including after
                                                    // the OK button, so the flag is freed on every path.
                                                    isSigninDialogActive = false;
                                                }
                                            })
                                            .show();
                                }
                            });
                        }
                    } else {
                        // Any other nonzero code shows the server's message in a warning dialog,
                        // unless that message is exactly "OK".
                        if (!isSilent) {
                            ((BaseMainActivity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (baseResponse.getMessage(context) != null && baseResponse.getMessage(context).equals("OK")) {
                                        return;
                                    }
                                    new android.app.AlertDialog.Builder(context)
                                            .setTitle(R.string.warning)
                                            .setMessage(baseResponse.getMessage(context))
                                            .setNegativeButton(R.string.btn_ok, null)
                                            .show();
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Outside car park URLs, a nonzero body code changes the HTTP status to 500 while
            // keeping the same headers and the still-unread body, so Retrofit delivers it as an
            // error response. Example: HTTP 200 with {"code":5} from api/malls/1/events becomes
            // 500, while the same body from api/carpark/vacancy stays 200 and reaches the caller's
            // typed model. If the body has no numeric code, the empty catch leaves the response
            // unchanged.
            if (url.contains("/api/carpark") == false) {
                try {
                    JsonElement code = new JsonParser().parse(body).getAsJsonObject().get("code");
                    boolean isCode = code != null;
                    if (isCode & code.getAsInt() != 0) {
                        return response.newBuilder().code(500).build();
                    }
                } catch (Exception e) {

                }
            }


            return response;
        }
    }
}
