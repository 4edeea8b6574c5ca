package com.dalmenia.betdroid_lib.nativeNetwork;

import com.dalmenia.betdroid_lib.nativeNetwork.model.Balance;
import com.dalmenia.betdroid_lib.nativeNetwork.response.PayPalWithdrawalInitResp;
import com.dalmenia.betdroid_lib.nativeNetwork.response.PlayerLoginBaseResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The mobile service API; stadiumAuthentication is called on the launch API. The token it gives
 * goes with every other call.
 */
public interface MobileApiInterface {

    @GET("Stadium/Authenticate")
    Call<JsonObject> stadiumAuthentication();

    @POST("Player/Login")
    Call<PlayerLoginBaseResponse> login(@Header("StadiumToken") String stadiumToken, @Body JsonObject login);

    @GET("Player/Balance")
    Call<Balance> getBalance(@Header("StadiumToken") String stadiumToken);

    @POST("PayPal/Withdraw")
    Call<PayPalWithdrawalInitResp> paypalWithdraw(@Header("StadiumToken") String stadiumToken, @Body JsonObject withdrawal);
}
