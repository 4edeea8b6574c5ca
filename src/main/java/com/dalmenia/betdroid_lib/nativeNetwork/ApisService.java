/*
 * Builds Retrofit service proxies for one of two base URLs. When the static flag is set, the
 * launch API URL is used; otherwise the mobile service URL from the locator response is used.
 * Every createService call builds a new Retrofit and a new OkHttpClient, each with a fresh cookie
 * store and 80-second read and connect timeouts. Certificate pinning uses the configured public
 * key hashes and applies only when the config enables it.
 */
package com.dalmenia.betdroid_lib.nativeNetwork;

import android.util.Pair;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;

import java.net.CookieManager;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApisService {

    /**
     * Shared static flag, set and read under the class lock by createService; the one-argument
     * createService sets it off.
     */
    private static boolean isLocatorApiCall = false;

    /**
     * The flag keeps its value after return, so a later direct call to getRetrofitClinet uses
     * whichever value was set last.
     */
    public static synchronized <S> S createService(Class<S> serviceClass, boolean isLocatorApiCall) {
        ApisService.isLocatorApiCall = isLocatorApiCall;

        return getRetrofitClinet().create(serviceClass);
    }

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, false);
    }


    public static CertificatePinner getCertificatePiner(String hostName, String publicKey) {
        return new CertificatePinner.Builder()
                .add(hostName, publicKey)
                .build();
    }

    public static OkHttpClient getOkHttpClinet(Pair<String, ArrayList<String>> urlAndHashKeysPair) throws MalformedURLException {
        CertificatePinner.Builder pinBuilder = new CertificatePinner.Builder();
        // Pins are keyed by host name only, so the scheme, port and path of the URL are ignored. A
        // malformed URL throws MalformedURLException up to getRetrofitClinet.
        URL host = new URL(urlAndHashKeysPair.first);
        // A null or empty key list leaves the builder empty, so no pins apply even when pinning is
        // enabled.
        if (urlAndHashKeysPair.second != null && urlAndHashKeysPair.second.size() > 0)
            for (String pinKey : urlAndHashKeysPair.second) {
                pinBuilder = pinBuilder.add(host.getHost(), pinKey);
                AppLogger.info("pinning", urlAndHashKeysPair.first + "  " + host.getHost() + " " + pinKey);
            }
        // Each client gets its own cookie store, so services created separately do not share
        // cookies.
        CookieManager cookieManager = new CookieManager();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .readTimeout(80, TimeUnit.SECONDS)
                .connectTimeout(80, TimeUnit.SECONDS);
        httpClient.cookieJar(new JavaNetCookieJar(cookieManager));
        // Without this flag the client connects with default certificate validation and no pins.
        if (SingleInitConfig.getInstance().getFinalStadiumStateConfig().getEnablePublicPinning()) {
            httpClient.certificatePinner(pinBuilder.build());
        }
        return httpClient.build();
    }

    public static Retrofit getRetrofitClinet() {

        try {
            Pair<String, ArrayList<String>> pair = getUrlAndPublicHashKeysPair();


            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(pair.first)
                    .client(getOkHttpClinet(pair))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return retrofit;

        } catch (MalformedURLException e) {
            // On a malformed URL this method returns null instead of a Retrofit instance.
            e.printStackTrace();
        }

        return null;
    }

    private static Pair<String, ArrayList<String>> getUrlAndPublicHashKeysPair() {
        // Both branches use the same key hashes; only the base URL differs. The trailing slash is
        // appended because Retrofit rejects base URLs that do not end in "/".
        if (isLocatorApiCall) {
            String launchApiUrl = SingleInitConfig.getInstance().getFinalStadiumStateConfig().getLaunchApiUrl() + "/";
            ArrayList<String> publicTMHashKeys = SingleInitConfig.getInstance()
                    .getFinalStadiumStateConfig().getAndroidPublicKeyHash();
            Pair<String, ArrayList<String>> pair = new Pair<String, ArrayList<String>>(launchApiUrl, publicTMHashKeys);
            return pair;

        }
        String apiUrl = SingleInitConfig.instance().getLocatorApiResponse().getMobileServiceUrl() + "/";
        ArrayList<String> publicTMHashKeys = SingleInitConfig.getInstance()
                .getFinalStadiumStateConfig().getAndroidPublicKeyHash();

        Pair<String, ArrayList<String>> pair = new Pair<String, ArrayList<String>>(apiUrl, publicTMHashKeys);
        return pair;


    }

}
