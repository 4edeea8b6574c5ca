/*
 * Builds player-metrics AppEvent objects for app open, login, browsing, bet slip, bet
 * confirmation, placed bets, deposits, registration, session balance and state changes, and
 * registers them with GVCAndroidLibrary. A single eagerly created instance holds the application
 * reference, the context and the front-end key; init sets the key and context and sends an INIT
 * event with device, app, language, country and install data. The other methods fill the same six
 * identity fields, add product-specific fields, and pass the event through sendEvent, which fills
 * a missing campaign id and, in the stadium state, rewrites the shared static endpoint.
 * updateState saves a per-state snapshot of identity and endpoint in Prefs, and unRegister later
 * replays those snapshots as UNREGISTER events. Many interface methods have empty bodies.
 */
package com.dalmenia.betdroid_lib.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.util.LocaleHelper;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.SystemHelper;
import com.dalmenia.betdroid_lib.wrapper_handler.BetPlacementInfoModel;
import com.dalmenia.betdroid_lib.wrapper_handler.BetSlipResult;
import com.gvc.playermetrics.android.sdk.GVCAndroidLibrary;
import com.gvc.playermetrics.android.sdk.beans.AppEvent;
import com.gvc.playermetrics.android.sdk.beans.AppInfo;
import com.gvc.playermetrics.android.sdk.beans.DeviceInfo;
import com.gvc.playermetrics.android.sdk.utils.Constants;
import com.gvc.playermetrics.android.sdk.utils.Utils;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BwinOtherLevelsTracker extends BaseTracker{
    /**
     * Created when the class loads, so the constructor captures whatever
     * BetdroidApplication.instance() returns at that moment, and every later call uses that
     * captured reference.
     */
    private static volatile BwinOtherLevelsTracker instance = new BwinOtherLevelsTracker();
    private static final String TAG = BwinOtherLevelsTracker.class.getName();

    public static final String KEY_CAMPAIGN_ID = "campaignId";
    public final static String ACTIVITY_EXTRA_PHASH = "p";
    /**
     * Static and shared, it holds the last page name that sendBrowseEvent accepted and is used to
     * drop consecutive repeats of the same page.
     */
    private static String mLastPageName;

    /**
     * Endpoint passed to registerAppEvent by init and the one-argument sendEvent. In the stadium
     * state sendEvent overwrites it, and the new value stays for all later calls, including init.
     * updateState copies it into each saved snapshot.
     */
    public static String internalOlEndPoint;
    private Context context;
    /**
     * Null until init has run, so events built before init carry a null front end; init may
     * replace it with the stadium unified key.
     */
    private String frontEnd;
    public static final String SPORTS = "SPORTS";
    public static final String CASINO = "CASINO";
    public static final String BINGO = "BINGO";
    /**
     * JSON keys read from each bet object in trackSuccessBetPlacement; their values are expected
     * to be strings, because the code casts them before parsing.
     */
    private static String SPORTID = "sportId";
    private static String LEAGUEID = "leagueId";
    private static String LEAGUEGROUPID = "leagueGroupId";
    private static String EVENTID = "eventId";
    private static String SPORTNAME = "sportName";


    private BetdroidApplication betdroidApplication;

    private BwinOtherLevelsTracker() {
        betdroidApplication = BetdroidApplication.instance();
    }

    public static BwinOtherLevelsTracker getInstance(){
        return instance;
    }

    /**
     * In the stadium state with a logged-in player and config settings present, the identifier is
     * the configured customer id value, an underscore and the player id, so a value "X" with
     * player id 42 gives "X_42". Otherwise it is the user data's identifier, or null when there is
     * no user data. Any exception along the way, such as a null login response, leaves the result
     * null.
     */
    private String getNameIdentifier(){
        String nameIdentifier = null;
        try {
            Userdata mUserData = betdroidApplication.getUserData();
            if (SingleInitConfig.instance().checkCurrentStateIsStadium(BetdroidApplication.instance())
                    && SingleInitConfig.instance().getPlayerLoginResponse().getPlayer() != null
                    && SingleInitConfig.instance().getConfigSettings() != null){
                nameIdentifier = SingleInitConfig.instance().getConfigSettings().getMobileServiceAppAppsflyerCustomerIdVal()+ "_"+SingleInitConfig.instance()
                        .getPlayerLoginResponse().getPlayer().getId();
                return nameIdentifier;
            }
            if (mUserData == null){
                return nameIdentifier;
            }else{
                nameIdentifier = mUserData.getNameIdentifier();
            }
        }catch (Exception e){}
        return nameIdentifier;
    }

    /**
     * Only basketball and volleyball ids get their own label; every other id becomes "OTHER". A
     * null id throws on unboxing, which the bet-slip caller catches.
     */
    private String getSportName(Long iD){
        String sportName;
        if(iD.longValue() == Sports.Basketball.id){
            sportName = "BASKETBALL";
        }else if (iD.longValue() == Sports.Volleyball.id){
            sportName = "VOLLEYBALL";
        } else{
            sportName = "OTHER";
        }
        return sportName;
    }

    /**
     * Each call sends a fresh INIT event, which is why token, country and language changes all
     * re-run this method. The brand-config front-end key wins over the string resource, and that
     * choice is stored in Prefs before the stadium override, so Prefs keeps the non-stadium key
     * while the field holds the unified one.
     */
    @Override
    public void init(Application application) {
        GVCAndroidLibrary.init(application);
        this.context = betdroidApplication.getApplicationContext();
        if (!TextUtils.isEmpty(AppConfig.instance().getTrackerConfig().getIndigoFrontEndKey())){
            frontEnd = AppConfig.instance().getTrackerConfig().getIndigoFrontEndKey();
        }else {
            frontEnd = context.getString(R.string.bwin_other_levels_frontend_key);
        }
        Prefs.setIndigoFrontEndid(context,frontEnd);
        if (SingleInitConfig.instance().checkCurrentStateIsStadium(BetdroidApplication.instance())){
            frontEnd = SingleInitConfig.getInstance().getConfigSettings().getMobileServiceAppIndigoUnifiedFrontEndKey();
        }

        AppLogger.debug("InternalOtherLevels", "init(Application application)");



        // These six constructor arguments, in this order, are the identity fields every event in
        // this class carries.
        AppEvent appEvent = new AppEvent(getNameIdentifier(),BetdroidApplication.instance().getPlayerMetricsProductName(), Constants.PRODUCT_OFFERINGS.SPORTS.EVENTS.INIT.name(), SystemHelper.getAndroidId(betdroidApplication), betdroidApplication.getGcmDeviceToken(),frontEnd);
        // The country id is upper-cased when present; a null id is passed on as null rather than
        // converted.
        appEvent.setCountry(betdroidApplication.getCountryID() != null ? betdroidApplication.getCountryID().toUpperCase() : null);

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // firstInstallTime is sent as its decimal string. A missing package goes to
        // handleInnerException, so init still registers the event without an install date.
        if (
                packageManager != null &&
                        packageName != null
                ){
            try {
                appEvent.setInstallDate(String.valueOf(packageManager.getPackageInfo(packageName, 0).firstInstallTime));
            } catch (PackageManager.NameNotFoundException e) {
                handleInnerException(e);
            }
        }


        String lang = LocaleHelper.getCurrentLanguage();
        String firstLang = null;
        AppLogger.info("Applanguage","BwinOLTracker currentlan:::" + lang);
        // Only the part before the first hyphen is kept, so "en-GB" becomes "en" and "de" stays
        // "de". An empty app language falls back to the device default locale's language.
        if (TextUtils.isEmpty(lang)){
            firstLang = Locale.getDefault().getLanguage();
        }else {
            firstLang = lang.split("-")[0];
        }
        AppLogger.info("Applanguage","BwinOLTracker cur_lang minus culture:::" + firstLang);
        appEvent.setLanguage(firstLang.toLowerCase());
        appEvent.setPlatform(Utils.getInstance(context).getOsName());
        // The offset from Utils is sent as its string form.
        appEvent.setTimeZone(String.valueOf(Utils.getTimeZoneOffset()));
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceType(Utils.getInstance(context).getDeviceType());
        deviceInfo.setDeviceVersion(Utils.getInstance(context).getDeviceVersion());
        deviceInfo.setManufacturer(Utils.getInstance(context).getManufacturer());
        deviceInfo.setOsName(Utils.getInstance(context).getOsName());
        deviceInfo.setOsVersion(Utils.getInstance(context).getOsVersion());
        appEvent.setDeviceInfo(deviceInfo);
        AppInfo appInfo = new AppInfo();
        appInfo.setAppName(Utils.getInstance(context).getAppName());
        appInfo.setAppVersion(Utils.getInstance(context).getAppVersion());
        appInfo.setAppVersionInt(String.valueOf(betdroidApplication.getAppVersionCode()));
        appEvent.setAppInfo(appInfo);
        // The event goes to the endpoint as it currently stands; init itself never applies the
        // stadium URL, only sendEvent does.
        GVCAndroidLibrary.getInstance(context).registerAppEvent(appEvent,internalOlEndPoint);

    }

    /**
     * The campaign id is filled only when the event has none, so an explicit id such as the one
     * from a notification click is kept. A null event skips that step but is still handed to
     * registerAppEvent.
     */
    private void sendEvent(AppEvent appEvent){
        if(appEvent != null && appEvent.getCampaignId() == null){
            // An event without its own campaign id gets the application's current one.
            appEvent.setCampaignId(BetdroidApplication.instance().getCampaignId());
        }
        // The stadium URL is written to the shared static field rather than a local, so it also
        // becomes the endpoint for later init calls and for updateState snapshots.
        if (SingleInitConfig.instance().checkCurrentStateIsStadium(BetdroidApplication.instance())){
            internalOlEndPoint = SingleInitConfig.getInstance().getConfigSettings().getMobileServiceAppIndigoUrl();
        }
        GVCAndroidLibrary.getInstance(betdroidApplication.getApplicationContext()).registerAppEvent(appEvent,internalOlEndPoint);
    }

    @Override
    public void registerDeviceWithToken(String Token) {
        // A null token is ignored. Otherwise the token is saved first and init then re-sends INIT;
        // any exception from init is swallowed.
        if (Token != null) {
            Prefs.setGcmDeviceToken(betdroidApplication, Token);
            try {
                init(instance.betdroidApplication);
            } catch (Exception e) {}
        }
    }

    @Override
    public void unRegisterDeviceWithToken(String Token) {

    }

    @Override
    public void registerCountryCode() {
        // Re-running init sends a new INIT event carrying the current country id; failures are
        // ignored.
        try {
            init(instance.betdroidApplication);
        }catch (Exception e){}
    }

    @Override
    public void setTrackingId(String trackingId) {

    }

    @Override
    public String getTrackingId() {
        return null;
    }

    @Override
    public void registerIntent(Intent intent) {

    }

    @Override
    public void registerActivityOnResume(Activity activity) {

    }

    @Override
    public void registerActivityOnPause(Activity activity) {

    }

    @Override
    public void setHasLoggedInTag(boolean hasLoggedIn) {
        AppEvent appEvent = new AppEvent(getNameIdentifier(),
                BetdroidApplication.instance().getPlayerMetricsProductName(),
                Constants.PRODUCT_OFFERINGS.SPORTS.EVENTS.LOG_IN.name(),
                SystemHelper.getAndroidId(betdroidApplication),
                betdroidApplication.getGcmDeviceToken(),
                frontEnd);
        // CASINO and SPORTS are matched case-sensitively, while BINGO ignores case. Any other
        // product name sends the event with no login flag. A null product name throws here, and
        // nothing in this method catches it.
        if(BetdroidApplication.instance().getPlayerMetricsProductName().contentEquals(CASINO)){
            appEvent.setCasinoLogin(String.valueOf(hasLoggedIn));
        }else if(BetdroidApplication.instance().getPlayerMetricsProductName().contentEquals(SPORTS)){
            appEvent.setSportsLogin(String.valueOf(hasLoggedIn));
        }else if (BINGO.equalsIgnoreCase(BetdroidApplication.instance().getPlayerMetricsProductName())){
            appEvent.setBingoLogin(String.valueOf(hasLoggedIn));
        }

        sendEvent(appEvent);
    }

    @Override
    public void setLastLoginDateTag(long timestamp) {

    }

    @Override
    public void setLastBetInPlayTag(boolean hasPlacedInPlayBet) {

    }

    @Override
    public void trackLastBetLeague(Long leagueId, Long leagueGroupId){

    }

    /**
     * Four league ids map to the premier-league names written next to them; any other league id
     * sends the league group id as text instead. For example, league 42 gives "SerieA", while
     * league 99 with group 7 gives "7". The caller passes -1 for ids missing from the JSON, so an
     * unknown league with no group sends "-1".
     */
    private void trackLastBetLeague(AppEvent appEvent, Long leagueId, Long leagueGroupId){
        Long Bundesliga = 43L;
        Long LaLiga = 16108L;
        Long SerieA = 42L;
        Long Ligue1 = 4131L;
        if (Bundesliga.equals(leagueId)){
            appEvent.setSportsBetPlacementPremierLeague("Bundesliga");
        } else if (LaLiga.equals(leagueId)){
            appEvent.setSportsBetPlacementPremierLeague("LaLiga");
        } else if (SerieA.equals(leagueId)){
            appEvent.setSportsBetPlacementPremierLeague("SerieA");
        } else if (Ligue1.equals(leagueId)){
            appEvent.setSportsBetPlacementPremierLeague("Ligue1");
        } else {
            String iD = String.valueOf(leagueGroupId);
            appEvent.setSportsBetPlacementLeague(iD);
        }
    }

    @Override
    public void setLastBetOnLeagueTag(Long leagueId) {

    }

    @Override
    public void setLastBetOnPremierLeagueTag(String premierLeagueName) {

    }

    @Override
    public void setLastBetOnFootballTag(long epochTimeExpiry) {

    }

    @Override
    public void setLastBetOnBasketballTag(long epochTimeExpiry) {

    }

    @Override
    public void setLastBetOnTennisTag(long epochTimeExpiry) {

    }

    @Override
    public void setLastBetOnRouletteTag(long epochTimeExpiry) {

    }

    @Override
    public void setLastBetOnBlackJackTag(long epochTimeExpiry) {

    }

    @Override
    public void setLastBetOnVolleyballTag(long epochTimeExpiry) {

    }

    @Override
    public void setLastBetOnSlotTag(long epochTimeExpiry) {

    }

    @Override
    public void setLastBetOnOtherTag(long epochTimeExpiry) {

    }

    @Override
    public void setLastRegistrationDateTag(long timestamp) {

    }

    @Override
    public void setLastEventIDBackedTag(long eventIDBacked) {

    }

    @Override
    public void sendAddBetToBetSlipEvent(Object obj) {
        try {
            // Only Result and BetSlipResult are handled, and any other object sends nothing. Only
            // the Result branch sets a sport name, through getSportName; the BetSlipResult branch
            // sends just the sport id. Any exception goes to handleInnerException.
            if(obj instanceof Result){
                Result betObject = (Result)obj;
                AppEvent appEvent = new AppEvent(getNameIdentifier(),
                        BetdroidApplication.instance().getPlayerMetricsProductName(),
                        Constants.PRODUCT_OFFERINGS.SPORTS.EVENTS.BET_SLIP.name(),
                        SystemHelper.getAndroidId(betdroidApplication),
                        betdroidApplication.getGcmDeviceToken(),
                        frontEnd);

                appEvent.setSportsBetSlipEventName(betObject.getEventName());
                appEvent.setSportsBetSlipEventId(String.valueOf(betObject.getEventID()));
                appEvent.setSportsBetSlipMarketName(betObject.getMarketName());
                appEvent.setSportsBetSlipMarketId(String.valueOf(betObject.getRealMarketId()));
                appEvent.setSportsBetSlipResultName(betObject.getName());
                appEvent.setSportsBetSlipResultId(String.valueOf(betObject.getId()));
                appEvent.setSportsBetSlipSportName(getSportName(betObject.getSportID()));
                appEvent.setSportsBetSlipSportId(String.valueOf(betObject.getSportID()));
                sendEvent(appEvent);
            }else if(obj instanceof BetSlipResult){
                BetSlipResult betObject = (BetSlipResult)obj;
                AppEvent appEvent = new AppEvent(getNameIdentifier(),
                        BetdroidApplication.instance().getPlayerMetricsProductName(),
                        Constants.PRODUCT_OFFERINGS.SPORTS.EVENTS.BET_SLIP.name(),
                        SystemHelper.getAndroidId(betdroidApplication),
                        betdroidApplication.getGcmDeviceToken(),
                        frontEnd);
                appEvent.setSportsBetSlipEventName(betObject.getEventName());
                appEvent.setSportsBetSlipEventId(String.valueOf(betObject.getEventId()));
                appEvent.setSportsBetSlipMarketName(betObject.getMarketName());
                appEvent.setSportsBetSlipMarketId(String.valueOf(betObject.getMarketId()));
                appEvent.setSportsBetSlipResultName(betObject.getResultName());
                appEvent.setSportsBetSlipResultId(String.valueOf(betObject.getResultId()));
                appEvent.setSportsBetSlipSportId(String.valueOf(betObject.getSportId()));
                sendEvent(appEvent);
            }
        }catch (Exception e){
            handleInnerException(e);
        }
    }

    @Override
    public void sendBetConfirmationEvent(Object obj) {
        try {
            // The event is built before the type check, but it is sent only when the argument is a
            // BetPlacementInfoModel. Its bets are serialized through buildBetsInfoArray into one
            // string field.
            AppEvent appEvent = new AppEvent(getNameIdentifier(),
                    BetdroidApplication.instance().getPlayerMetricsProductName(),
                    Constants.PRODUCT_OFFERINGS.SPORTS.EVENTS.BET_CONFIRM.name(),
                    SystemHelper.getAndroidId(betdroidApplication),
                    betdroidApplication.getGcmDeviceToken(),
                    frontEnd);

            if (obj instanceof BetPlacementInfoModel) {
                BetPlacementInfoModel model = (BetPlacementInfoModel) obj;
                appEvent.setSportsBetConfirmationBetType(model.getBetType());
                appEvent.setSportsBetConfirmationBets(buildBetsInfoArray(model.getBets()).toString());
                sendEvent(appEvent);
            }

        }catch (Exception e){
            handleInnerException(e);
        }
    }

    @Override
    public void sendBrowseEvent(String pageName) {
        // Empty names and a repeat of the previous name are skipped, so "Home", "Home", "Live",
        // "Home" sends three events. The last name is recorded before the send, so a send that
        // throws still blocks an immediate repeat.
        if (TextUtils.isEmpty(pageName)) return;
        if (pageName.equals(mLastPageName)) return;
        mLastPageName = pageName;
        try {
            AppEvent appEvent = new AppEvent(getNameIdentifier()
                    ,BetdroidApplication.instance().getPlayerMetricsProductName(),
                    Constants.PRODUCT_OFFERINGS.SPORTS.EVENTS.BROWSE.name(),
                    SystemHelper.getAndroidId(betdroidApplication),
                    betdroidApplication.getGcmDeviceToken(),
                    frontEnd);

            // The same case rules as login apply to the product name. The SPORTS branch also fixes
            // the subcategory to "SPORTS".
            if(BetdroidApplication.instance().getPlayerMetricsProductName().contentEquals(CASINO)){
                appEvent.setCasinoBrowseCategory(pageName);
            }else if (BetdroidApplication.instance().getPlayerMetricsProductName().contentEquals(SPORTS)){
                appEvent.setSportsBrowseCategory(pageName);
                appEvent.setSportsBrowseSubCategory("SPORTS");
            }else if (BINGO.equalsIgnoreCase(BetdroidApplication.instance().getPlayerMetricsProductName())){
                appEvent.setBingoBrowseCategory(pageName);
            }
            sendEvent(appEvent);
        }catch (Exception ex){
            handleInnerException(ex);
        }

    }

    @Override
    public void sendMiniGameEvent(String eventName, Bundle parameters) {
        // Only the four tap names in valuesReport are considered. The third argument to
        // arrayContainsString is true.
        String BetTap = "2xBetTap";
        String DealTap = "DealTap";
        String RebetTap = "RebetTap";
        String SpinTap = "SpinTap";
        String category = null;
        // This event is built outside the try, so failures while building it reach the caller. It
        // uses the BET_CONFIRM event name and carries the category in the bet-placement sport-name
        // field.
        AppEvent appEvent = new AppEvent(getNameIdentifier(),
                BetdroidApplication.instance().getPlayerMetricsProductName(),
                Constants.PRODUCT_OFFERINGS.SPORTS.EVENTS.BET_CONFIRM.name(),
                SystemHelper.getAndroidId(betdroidApplication),
                betdroidApplication.getGcmDeviceToken(),
                frontEnd);
        try{
            String[] valuesReport= new String[]{BetTap, DealTap, RebetTap, SpinTap};
            if (StringHelper.arrayContainsString(valuesReport, eventName, true))
            {
                // An empty or missing GameType becomes 0, which matches no group, so nothing is
                // sent. A non-numeric value throws NumberFormatException, which is caught below; a
                // null Bundle is caught the same way.
                String gameType = parameters.getString("GameType");
                int gameTypeIntValue = StringHelper.isEmptyString(gameType) ? 0 : Integer.parseInt(gameType);
                // casino game type ids grouped into blackjack, roulette and other
                if (gameTypeIntValue == 20207 ||
                        gameTypeIntValue == 20208 ||
                        gameTypeIntValue == 20216 ||
                        gameTypeIntValue == 20223)
                {
                    category = "BLACKJACK";
                }
                else if (gameTypeIntValue == 20108 ||
                        gameTypeIntValue == 20112 ||
                        gameTypeIntValue == 80192)
                {
                    category = "ROULETTE";
                }
                else if (gameTypeIntValue == 80346) {
                    category = "OTHER";
                }
            }
            if (category != null){
                appEvent.setSportsBetPlacementSportName(category);
                sendEvent(appEvent);
            }

        }catch (Exception e){
            handleInnerException(e);
        }
    }


    @Override
    public void sendNotificationClickEvent(String campaignId) {
        AppEvent appEvent = new AppEvent(getNameIdentifier()
                ,BetdroidApplication.instance().getPlayerMetricsProductName(),
                Constants.PRODUCT_OFFERINGS.SPORTS.EVENTS.CLICKED.name(),
                SystemHelper.getAndroidId(betdroidApplication),
                betdroidApplication.getGcmDeviceToken(),
                frontEnd);
        // The explicit campaign id is kept by sendEvent. Passing null makes sendEvent substitute
        // the application's current campaign id.
        appEvent.setCampaignId(campaignId);
        sendEvent(appEvent);
    }


    @Override
    public void sendOpenEvent() {
        // init runs first, so every open also sends an INIT event and refreshes the front end
        // before OPEN is built. Nothing here is caught, so exceptions reach the caller.
        init(instance.betdroidApplication);
        AppEvent appEvent = new AppEvent(getNameIdentifier()
                ,BetdroidApplication.instance().getPlayerMetricsProductName(),
                Constants.PRODUCT_OFFERINGS.SPORTS.EVENTS.OPEN.name(),
                SystemHelper.getAndroidId(betdroidApplication),
                betdroidApplication.getGcmDeviceToken(),
                frontEnd);
        sendEvent(appEvent);
    }



    @Override
    public void sendRegistrationEvent(int playerId) {
        try {
            AppEvent appEvent = new AppEvent(getNameIdentifier(),
                    BetdroidApplication.instance().getPlayerMetricsProductName(),
                    Constants.PRODUCT_OFFERINGS.SPORTS.EVENTS.REGISTRATION.name(),
                    SystemHelper.getAndroidId(betdroidApplication),
                    betdroidApplication.getGcmDeviceToken(),
                    frontEnd);
            // The player id is sent as text with a fixed "Mobile" channel in whichever product
            // branch matches; other product names send the event with neither field.
            if(BetdroidApplication.instance().getPlayerMetricsProductName().contentEquals(CASINO)){
                appEvent.setCasinoRegUserId(String.valueOf(playerId));
                appEvent.setCasinoRegUserChannel("Mobile");
            }else if(BetdroidApplication.instance().getPlayerMetricsProductName().contentEquals(SPORTS)){
                appEvent.setSportsRegUserId(String.valueOf(playerId));
                appEvent.setSportsRegUserChannel("Mobile");
            }else if (BINGO.equalsIgnoreCase(BetdroidApplication.instance().getPlayerMetricsProductName())){
                appEvent.setBingoRegUserId(String.valueOf(playerId));
                appEvent.setBingoRegUserChannel("Mobile");
            }
            sendEvent(appEvent);
        }catch (Exception ex){
            handleInnerException(ex);
        }
    }

    @Override
    public void sendSuccessfulDepositEvent(double amount, String currency, String paymentMethod, boolean firstTimeDeposit) {
        try {
            AppEvent appEvent = new AppEvent(getNameIdentifier(),
                    BetdroidApplication.instance().getPlayerMetricsProductName(),
                    Constants.PRODUCT_OFFERINGS.SPORTS.EVENTS.DEPOSIT.name(),
                    SystemHelper.getAndroidId(betdroidApplication),
                    betdroidApplication.getGcmDeviceToken(),
                    frontEnd);
            // Amounts use String.valueOf, so 10 becomes "10.0". Only the SPORTS branch sends the
            // payment method and the first-time flag, which is upper-cased to "TRUE" or "FALSE".
            if(BetdroidApplication.instance().getPlayerMetricsProductName().contentEquals(CASINO)){
                appEvent.setCasinoDepositAmount(String.valueOf(amount));
                appEvent.setCasinoDepositCurrency(currency);
            }else if(BetdroidApplication.instance().getPlayerMetricsProductName().contentEquals(SPORTS)){
                appEvent.setSportsDepositAmount(String.valueOf(amount));
                appEvent.setSportsDepositCurrency(currency);
                appEvent.setSportsDepositMethod(paymentMethod);
                appEvent.setSportsFirstTimeDeposit(String.valueOf(firstTimeDeposit).toUpperCase());
            }else if (BINGO.equalsIgnoreCase(BetdroidApplication.instance().getPlayerMetricsProductName())){
                appEvent.setBingoDepositAmount(String.valueOf(amount));
                appEvent.setBingoDepositCurrency(currency);
            }

            sendEvent(appEvent);
        }catch (Exception ex){
            handleInnerException(ex);
        }
    }

    @Override
    public void setLastSessionCloseBalanceTag(double balance) {
        try {
            AppEvent appEvent = new AppEvent(getNameIdentifier(),
                    BetdroidApplication.instance().getPlayerMetricsProductName(),
                    Constants.PRODUCT_OFFERINGS.SPORTS.EVENTS.SESSION_CLOSE_BALANCE.name(),
                    SystemHelper.getAndroidId(betdroidApplication),
                    betdroidApplication.getGcmDeviceToken(),
                    frontEnd);

            // The balance is formatted by the inherited decimalFormat rather than by
            // String.valueOf as deposits are.
            appEvent.setLastSessionCloseBalance(decimalFormat().format(balance));
            sendEvent(appEvent);
        }catch (Exception ex){
            handleInnerException(ex);
        }
    }

    @Override
    public void trackSuccessBetPlacement(Object obj) {
        if (obj != null) {
            try {
                // The argument must be a JSONObject whose "bets" array holds one object per bet.
                // One PLACED_BET event is sent per element. The first exception, for example a
                // numeric rather than string id failing the cast, prints a stack trace and stops
                // the remaining bets.
                JSONObject jsonObject = (JSONObject)obj;
                if (jsonObject.has("bets")){
                    JSONArray betSlipResults = jsonObject.getJSONArray("bets");
                    for (int i = 0; i < betSlipResults.length(); i++) {
                        JSONObject singleBet = (JSONObject) betSlipResults.get(i);
                        AppEvent appEvent = new AppEvent(getNameIdentifier(),
                                BetdroidApplication.instance().getPlayerMetricsProductName(),
                                Constants.PRODUCT_OFFERINGS.SPORTS.EVENTS.PLACED_BET.name(),
                                SystemHelper.getAndroidId(betdroidApplication),
                                betdroidApplication.getGcmDeviceToken(),
                                frontEnd);
                        // A missing sportId becomes 0, and missing league and league-group ids
                        // become -1, which trackLastBetLeague then reports as group "-1".
                        long sportId = singleBet.has(SPORTID)? Long.parseLong((String)singleBet.get(SPORTID)) : 0L;
                        String sportName = (Sports.getSportByID(sportId)).name();

                        // The Unknown sport is reported as "OTHER"; every other sport sends its
                        // enum name upper-cased.
                        appEvent.setSportsBetPlacementSportName(sportName.equalsIgnoreCase(Sports.Unknown.name())?"OTHER":sportName.toUpperCase());
                        appEvent.setSportsBetPlacementEventIDBacked(singleBet.has(EVENTID)?singleBet.getString(EVENTID):"");
                        Long leagueId = singleBet.has(LEAGUEID)? Long.valueOf((String)singleBet.get(LEAGUEID)):-1L;
                        Long leagueGroupId = singleBet.has(LEAGUEGROUPID)?Long.valueOf((String)singleBet.get(LEAGUEGROUPID)):-1L;
                        // The whole bet object is attached as its JSON text before the league
                        // fields are added.
                        String jsonObjectBet = singleBet.toString();
                        appEvent.setSportsBetPlacementBets(jsonObjectBet);
                        trackLastBetLeague(appEvent , leagueId , leagueGroupId);
                        sendEvent(appEvent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void updateLanguage() {
        // Re-running init sends INIT with the newly selected language; failures are ignored.
        try {
            AppLogger.info("Applanguage", "current lang change to indigo ::"+LocaleHelper.getCurrentLanguage());
            init(instance.betdroidApplication);
        }catch (Exception e){}
    }

    @Override
    public void updateState(String newState) {
        try {
            // UPDATE_STATE is sent before the snapshot is taken, so in the stadium state the
            // snapshot stores the endpoint sendEvent has just set.
            AppEvent appEvent = new AppEvent(getNameIdentifier()
                    ,BetdroidApplication.instance().getPlayerMetricsProductName(),
                    Constants.PRODUCT_OFFERINGS.SPORTS.EVENTS.UPDATE_STATE.name(),
                    SystemHelper.getAndroidId(betdroidApplication),
                    betdroidApplication.getGcmDeviceToken(),
                    frontEnd);
            appEvent.setState(newState);
            sendEvent(appEvent);
            // The snapshot keeps the token, identifier, front end and endpoint current at this
            // moment, keyed by the new state, so unRegister can address that state later even
            // after these values change.
            UnregisterIndigoModel model = new UnregisterIndigoModel();
            model.setGetGcmDeviceToken(betdroidApplication.getGcmDeviceToken());
            model.setNameIdentifier(getNameIdentifier());
            model.setFrontEnd(frontEnd);
            model.setPlaMetricsEndPoint(internalOlEndPoint);
            Prefs.setIndigoUnregisteredList(BetdroidApplication.instance(),newState,model);
        }catch (Exception e){}
    }

    @Override
    public void unRegister() {
        try {
            // Every saved state except the last state code, compared ignoring case, gets an
            // UNREGISTER event built from its own snapshot. Product name and Android id are still
            // read fresh. With saved states "NJ" and "PA" and last code "nj", only "PA" is sent.
            // Any exception silently ends the loop.
            Map<String, UnregisterIndigoModel> unregisteredMap =   Prefs.getIndigoUnregisteredMap(BetdroidApplication.instance());
            for (Map.Entry<String, UnregisterIndigoModel> entry : unregisteredMap.entrySet()) {
                if (!entry.getKey().equalsIgnoreCase(Prefs.getLastStateCode(BetdroidApplication.instance()))) {
                    UnregisterIndigoModel unregisterIndigoModel = entry.getValue();
                    AppEvent appEvent = new AppEvent(unregisterIndigoModel.getNameIdentifier()
                            , BetdroidApplication.instance().getPlayerMetricsProductName(),
                            Constants.PRODUCT_OFFERINGS.SPORTS.EVENTS.UNREGISTER.name(),
                            SystemHelper.getAndroidId(betdroidApplication),
                            unregisterIndigoModel.getGetGcmDeviceToken(),
                            unregisterIndigoModel.getFrontEnd());
                    appEvent.setState(entry.getKey());
                    sendEvent(appEvent,unregisterIndigoModel.getPlaMetricsEndPoint());
                }
            }
        }catch (Exception e){}
    }

    /**
     * Unlike the one-argument version, this always overwrites the campaign id, and it sends to the
     * given endpoint without touching the shared static one.
     */
    private void sendEvent(AppEvent appEvent,String endPoint){
        if(appEvent != null){
            appEvent.setCampaignId(BetdroidApplication.instance().getCampaignId());
        }
        GVCAndroidLibrary.getInstance(betdroidApplication.getApplicationContext()).registerAppEvent(appEvent,endPoint);
    }
}
