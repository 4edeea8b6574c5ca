package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.eventbus.NevadaEvent;
import com.dalmenia.betdroid_lib.nativeNetwork.NetWorkCallBacks;
import com.dalmenia.betdroid_lib.nativeNetwork.NetWorkService;

/**
 * Base of the Nevada screens: the login limits and input flags, the stadium authentication and the
 * events for the home.
 */
public class NevadaBaseActivity extends AppCompatActivity {
    protected int loginUserNameMinLimit;
    protected int loginUserNameMaxLimit;
    protected int loginUserPasswordMinLimit;
    protected int loginUserPasswordMaxLimit;

    protected boolean IsEmail;
    protected boolean IsAccountNumber;
    protected boolean IsUserKeyPadNumeric;
    protected boolean IsKeyPadNumeric;
    protected boolean IsPasswordRules;
    protected boolean IsAlphaNumeric;

    /**
     * Authenticates the app on the launch API; later mobile service calls carry the token it gives.
     */
    public void startStadiumAuthentication(NetWorkCallBacks callBacks) {
        NetWorkService.getInstance(this).stadiumAuthentication(callBacks);
    }

    public void sendEventToHome(NevadaEvent.EventType eventType) {
        BetdroidApplication.instance().getEventBus().sendEvent(new NevadaEvent(eventType));
    }
}
