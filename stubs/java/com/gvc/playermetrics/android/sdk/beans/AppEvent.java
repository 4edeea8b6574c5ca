/*
 * Stand-in for the player-metrics SDK's AppEvent bean (the SDK is not served by any registry): one event with
 * its identity (name identifier, product, event name, device id and token, front end) and the fields the app
 * sets on it. GVCAndroidLibrary records it as JSON.
 */
package com.gvc.playermetrics.android.sdk.beans;

public class AppEvent {

    private String nameIdentifier, productName, eventName, deviceId, deviceToken, frontEnd,
            bingoBrowseCategory, bingoDepositAmount, bingoDepositCurrency, bingoLogin, bingoRegUserChannel,
            bingoRegUserId, campaignId, casinoBrowseCategory, casinoDepositAmount, casinoDepositCurrency, casinoLogin,
            casinoRegUserChannel, casinoRegUserId, country, installDate, language, lastSessionCloseBalance, platform,
            sportsBetConfirmationBetType, sportsBetConfirmationBets, sportsBetPlacementBets,
            sportsBetPlacementEventIDBacked, sportsBetPlacementLeague, sportsBetPlacementPremierLeague,
            sportsBetPlacementSportName, sportsBetSlipEventId, sportsBetSlipEventName, sportsBetSlipMarketId,
            sportsBetSlipMarketName, sportsBetSlipResultId, sportsBetSlipResultName, sportsBetSlipSportId,
            sportsBetSlipSportName, sportsBrowseCategory, sportsBrowseSubCategory, sportsDepositAmount,
            sportsDepositCurrency, sportsDepositMethod, sportsFirstTimeDeposit, sportsLogin, sportsRegUserChannel,
            sportsRegUserId, state, timeZone;
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;

    public AppEvent(String nameIdentifier, String productName, String eventName, String deviceId, String deviceToken, String frontEnd) {
        this.nameIdentifier = nameIdentifier;
        this.productName = productName;
        this.eventName = eventName;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
        this.frontEnd = frontEnd;
    }

    public void setAppInfo(AppInfo appInfo) { this.appInfo = appInfo; }
    public void setBingoBrowseCategory(String bingoBrowseCategory) { this.bingoBrowseCategory = bingoBrowseCategory; }
    public void setBingoDepositAmount(String bingoDepositAmount) { this.bingoDepositAmount = bingoDepositAmount; }
    public void setBingoDepositCurrency(String bingoDepositCurrency) { this.bingoDepositCurrency = bingoDepositCurrency; }
    public void setBingoLogin(String bingoLogin) { this.bingoLogin = bingoLogin; }
    public void setBingoRegUserChannel(String bingoRegUserChannel) { this.bingoRegUserChannel = bingoRegUserChannel; }
    public void setBingoRegUserId(String bingoRegUserId) { this.bingoRegUserId = bingoRegUserId; }
    public String getCampaignId() { return campaignId; }
    public void setCampaignId(String campaignId) { this.campaignId = campaignId; }
    public void setCasinoBrowseCategory(String casinoBrowseCategory) { this.casinoBrowseCategory = casinoBrowseCategory; }
    public void setCasinoDepositAmount(String casinoDepositAmount) { this.casinoDepositAmount = casinoDepositAmount; }
    public void setCasinoDepositCurrency(String casinoDepositCurrency) { this.casinoDepositCurrency = casinoDepositCurrency; }
    public void setCasinoLogin(String casinoLogin) { this.casinoLogin = casinoLogin; }
    public void setCasinoRegUserChannel(String casinoRegUserChannel) { this.casinoRegUserChannel = casinoRegUserChannel; }
    public void setCasinoRegUserId(String casinoRegUserId) { this.casinoRegUserId = casinoRegUserId; }
    public void setCountry(String country) { this.country = country; }
    public void setDeviceInfo(DeviceInfo deviceInfo) { this.deviceInfo = deviceInfo; }
    public void setInstallDate(String installDate) { this.installDate = installDate; }
    public void setLanguage(String language) { this.language = language; }
    public void setLastSessionCloseBalance(String lastSessionCloseBalance) { this.lastSessionCloseBalance = lastSessionCloseBalance; }
    public void setPlatform(String platform) { this.platform = platform; }
    public void setSportsBetConfirmationBetType(String sportsBetConfirmationBetType) { this.sportsBetConfirmationBetType = sportsBetConfirmationBetType; }
    public void setSportsBetConfirmationBets(String sportsBetConfirmationBets) { this.sportsBetConfirmationBets = sportsBetConfirmationBets; }
    public void setSportsBetPlacementBets(String sportsBetPlacementBets) { this.sportsBetPlacementBets = sportsBetPlacementBets; }
    public void setSportsBetPlacementEventIDBacked(String sportsBetPlacementEventIDBacked) { this.sportsBetPlacementEventIDBacked = sportsBetPlacementEventIDBacked; }
    public void setSportsBetPlacementLeague(String sportsBetPlacementLeague) { this.sportsBetPlacementLeague = sportsBetPlacementLeague; }
    public void setSportsBetPlacementPremierLeague(String sportsBetPlacementPremierLeague) { this.sportsBetPlacementPremierLeague = sportsBetPlacementPremierLeague; }
    public void setSportsBetPlacementSportName(String sportsBetPlacementSportName) { this.sportsBetPlacementSportName = sportsBetPlacementSportName; }
    public void setSportsBetSlipEventId(String sportsBetSlipEventId) { this.sportsBetSlipEventId = sportsBetSlipEventId; }
    public void setSportsBetSlipEventName(String sportsBetSlipEventName) { this.sportsBetSlipEventName = sportsBetSlipEventName; }
    public void setSportsBetSlipMarketId(String sportsBetSlipMarketId) { this.sportsBetSlipMarketId = sportsBetSlipMarketId; }
    public void setSportsBetSlipMarketName(String sportsBetSlipMarketName) { this.sportsBetSlipMarketName = sportsBetSlipMarketName; }
    public void setSportsBetSlipResultId(String sportsBetSlipResultId) { this.sportsBetSlipResultId = sportsBetSlipResultId; }
    public void setSportsBetSlipResultName(String sportsBetSlipResultName) { this.sportsBetSlipResultName = sportsBetSlipResultName; }
    public void setSportsBetSlipSportId(String sportsBetSlipSportId) { this.sportsBetSlipSportId = sportsBetSlipSportId; }
    public void setSportsBetSlipSportName(String sportsBetSlipSportName) { this.sportsBetSlipSportName = sportsBetSlipSportName; }
    public void setSportsBrowseCategory(String sportsBrowseCategory) { this.sportsBrowseCategory = sportsBrowseCategory; }
    public void setSportsBrowseSubCategory(String sportsBrowseSubCategory) { this.sportsBrowseSubCategory = sportsBrowseSubCategory; }
    public void setSportsDepositAmount(String sportsDepositAmount) { this.sportsDepositAmount = sportsDepositAmount; }
    public void setSportsDepositCurrency(String sportsDepositCurrency) { this.sportsDepositCurrency = sportsDepositCurrency; }
    public void setSportsDepositMethod(String sportsDepositMethod) { this.sportsDepositMethod = sportsDepositMethod; }
    public void setSportsFirstTimeDeposit(String sportsFirstTimeDeposit) { this.sportsFirstTimeDeposit = sportsFirstTimeDeposit; }
    public void setSportsLogin(String sportsLogin) { this.sportsLogin = sportsLogin; }
    public void setSportsRegUserChannel(String sportsRegUserChannel) { this.sportsRegUserChannel = sportsRegUserChannel; }
    public void setSportsRegUserId(String sportsRegUserId) { this.sportsRegUserId = sportsRegUserId; }
    public void setState(String state) { this.state = state; }
    public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
}
