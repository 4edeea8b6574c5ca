/*
 * Sends mobile-service requests through two Retrofit clients, the launch client for stadium
 * authentication and the mobile client for login, balance and withdrawal. Authentication must
 * succeed first, because each later call sends the stored stadium token as its StadiumToken
 * header. Every call goes through enqueue, which hands the outcome to the caller's callbacks via a
 * main-looper handler.
 */
package com.dalmenia.betdroid_lib.nativeNetwork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's calls to the mobile service. One service per application: its client keeps the
 * player's session cookie from login, and the stadium token is kept here once authenticated.
 * Answers reach the callbacks on the main thread.
 */
public class NetWorkService {

    private static NetWorkService instance;

    private final Context context;
    private final MobileApiInterface launchApi;
    private final MobileApiInterface mobileApi;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * null until stadiumAuthentication gets a successful answer; requests made before then send
     * the current value, null.
     */
    private String stadiumToken;

    private NetWorkService(Context context) {
        this.context = context;
        // ApisService's locator flag is static: the mobile service is created last, so it is left off.
        launchApi = ApisService.createService(MobileApiInterface.class, true);
        mobileApi = ApisService.createService(MobileApiInterface.class, false);
    }

    public static synchronized NetWorkService getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context builds a new service, dropping the stored stadium token.
        if (instance == null || instance.context != appContext) {
            instance = new NetWorkService(appContext);
        }
        return instance;
    }

    public void stadiumAuthentication(final NetWorkCallBacks callBacks) {
        enqueue(launchApi.stadiumAuthentication(), new NetWorkCallBacks() {
            @Override
            public void onSuccess(Response response) {
                // The token is stored before the caller hears of the answer, so a login started
                // from onSuccess already carries it; unsuccessful HTTP answers still reach
                // onSuccess.
                if (response.isSuccessful()) {
                    stadiumToken = ((JsonObject) response.body()).get("StadiumToken").getAsString();
                }
                callBacks.onSuccess(response);
            }

            @Override
            public void onFailure(Object error) {
                callBacks.onFailure(error);
            }
        });
    }

    public void doLogin(String userName, String password, NetWorkCallBacks callBacks) {
        // The body is the JSON object with UserName and Password.
        JsonObject login = new JsonObject();
        login.addProperty("UserName", userName);
        login.addProperty("Password", password);
        enqueue(mobileApi.login(stadiumToken, login), callBacks);
    }

    public void getBalance(NetWorkCallBacks callBacks) {
        enqueue(mobileApi.getBalance(stadiumToken), callBacks);
    }

    public void paypalWithdraw(JsonObject withdrawal, NetWorkCallBacks callBacks) {
        enqueue(mobileApi.paypalWithdraw(stadiumToken, withdrawal), callBacks);
    }

    /**
     * HTTP error statuses count as responses and go to onSuccess; only exceptions, such as I/O or
     * body conversion failures, go to onFailure. Both are posted to the main handler.
     */
    private <T> void enqueue(Call<T> call, final NetWorkCallBacks callBacks) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, final Response<T> response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBacks.onSuccess(response);
                    }
                });
            }

            @Override
            public void onFailure(Call<T> call, final Throwable t) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBacks.onFailure(t);
                    }
                });
            }
        });
    }
}
