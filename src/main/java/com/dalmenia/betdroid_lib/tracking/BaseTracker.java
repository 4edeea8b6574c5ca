/*
 * Declares the lifecycle, tag and event calls that each concrete tracker implements. It also
 * provides three helpers that trackers share: failure logging that swallows the exception,
 * locale-independent amount formatting, and a JSON array describing the bets of a slip.
 */
package com.dalmenia.betdroid_lib.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.wrapper_handler.BetSlipResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * What a tracker of the app's events does, and the helpers trackers share.
 */
public abstract class BaseTracker {

    public abstract void init(Application application);
    public abstract void registerDeviceWithToken(String Token);
    public abstract void unRegisterDeviceWithToken(String Token);
    public abstract void registerCountryCode();
    public abstract void setTrackingId(String trackingId);
    public abstract String getTrackingId();
    public abstract void registerIntent(Intent intent);
    public abstract void registerActivityOnResume(Activity activity);
    public abstract void registerActivityOnPause(Activity activity);
    public abstract void setHasLoggedInTag(boolean hasLoggedIn);
    public abstract void setLastLoginDateTag(long timestamp);
    public abstract void setLastBetInPlayTag(boolean hasPlacedInPlayBet);
    public abstract void trackLastBetLeague(Long leagueId, Long leagueGroupId);
    public abstract void setLastBetOnLeagueTag(Long leagueId);
    public abstract void setLastBetOnPremierLeagueTag(String premierLeagueName);
    public abstract void setLastBetOnFootballTag(long epochTimeExpiry);
    public abstract void setLastBetOnBasketballTag(long epochTimeExpiry);
    public abstract void setLastBetOnTennisTag(long epochTimeExpiry);
    public abstract void setLastBetOnRouletteTag(long epochTimeExpiry);
    public abstract void setLastBetOnBlackJackTag(long epochTimeExpiry);
    public abstract void setLastBetOnVolleyballTag(long epochTimeExpiry);
    public abstract void setLastBetOnSlotTag(long epochTimeExpiry);
    public abstract void setLastBetOnOtherTag(long epochTimeExpiry);
    public abstract void setLastRegistrationDateTag(long timestamp);
    public abstract void setLastEventIDBackedTag(long eventIDBacked);
    public abstract void sendAddBetToBetSlipEvent(Object obj);
    public abstract void sendBetConfirmationEvent(Object obj);
    public abstract void sendBrowseEvent(String pageName);
    public abstract void sendMiniGameEvent(String eventName, Bundle parameters);
    public abstract void sendNotificationClickEvent(String campaignId);
    public abstract void sendOpenEvent();
    public abstract void sendRegistrationEvent(int playerId);
    public abstract void sendSuccessfulDepositEvent(double amount, String currency, String paymentMethod, boolean firstTimeDeposit);
    public abstract void setLastSessionCloseBalanceTag(double balance);
    public abstract void trackSuccessBetPlacement(Object obj);
    public abstract void updateLanguage();
    public abstract void updateState(String newState);
    public abstract void unRegister();

    /**
     * A tracker's failure is logged and goes no further.
     */
    protected void handleInnerException(Exception e) {
        // Logs under the concrete subclass's simple name, so each entry shows which tracker
        // failed, and does not rethrow.
        AppLogger.logException(getClass().getSimpleName(), "tracking failed", e);
    }

    /**
     * Amounts with two decimals and a dot, whatever the device locale: 12.5 gives "12.50".
     */
    protected DecimalFormat decimalFormat() {
        // Builds a new DecimalFormat on each call, so callers on different threads never share
        // one, since DecimalFormat is not synchronized. Locale.US symbols keep the dot where some
        // device locales would write 12,50. The pattern has no grouping, so 1234.5 gives "1234.50"
        // and 3 gives "3.00".
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    }

    /**
     * One JSON object per bet with its event, market, result and sport ids.
     */
    protected JSONArray buildBetsInfoArray(List<BetSlipResult> bets) throws JSONException {
        // The array keeps the list's order, and an empty list gives "[]". If a getter returns
        // null, that key is left out of its object, because JSONObject.put with a null value
        // removes the name.
        JSONArray array = new JSONArray();
        for (BetSlipResult bet : bets) {
            JSONObject info = new JSONObject();
            info.put("eventId", bet.getEventId());
            info.put("marketId", bet.getMarketId());
            info.put("resultId", bet.getResultId());
            info.put("sportId", bet.getSportId());
            array.put(info);
        }
        return array;
    }
}
