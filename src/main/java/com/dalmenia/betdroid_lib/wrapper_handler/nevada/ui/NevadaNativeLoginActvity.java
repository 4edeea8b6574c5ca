/*
 * Runs the native login screen: it validates the typed user name and password, submits them, and
 * routes the player onward depending on the server's answer. onCreate attaches the two input
 * watchers first and then prefills the user name, so prefilled text goes through the same checks
 * that enable the login button. The shared isValidUserName and isValidPassword flags are written
 * by the watchers and read by loginBtnEnableDisable. loginApi sends the credentials and then
 * branches: a verified login is recorded and posted to home, an unverified one opens a KYC pending
 * dialog, and each fault reason gets its own screen, retry, broadcast or error popup.
 */
package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerLib;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.databinding.NativeLoginNevadaBinding;
import com.dalmenia.betdroid_lib.eventbus.NevadaEvent;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.nativeNetwork.NetWorkCallBacks;
import com.dalmenia.betdroid_lib.nativeNetwork.NetWorkService;
import com.dalmenia.betdroid_lib.nativeNetwork.StringResourcesService;
import com.dalmenia.betdroid_lib.nativeNetwork.api_fault.ApiFaultException2;
import com.dalmenia.betdroid_lib.nativeNetwork.api_fault.ApiFaultReason;
import com.dalmenia.betdroid_lib.nativeNetwork.model.ConfigSettings;
import com.dalmenia.betdroid_lib.nativeNetwork.response.PlayerLoginBaseResponse;
import com.dalmenia.betdroid_lib.ui.fragment.KYCPenidngDialogFragment;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.dalmenia.betdroid_lib.util.Utility;
import com.dalmenia.betdroid_lib.wrapper_handler.nevada.NevadaChangePasswordActivity;
import com.dalmenia.betdroid_lib.wrapper_handler.nevada.RegistrationWorkflowKey;
import com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui.dailog.LoginSuggesstionDailog;
import com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui.util.EmailValidationTextWatcher;
import com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui.util.LoginType;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import asynctask.AppLogger;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Response;

public class NevadaNativeLoginActvity extends NevadaBaseActivity {
    private NativeLoginNevadaBinding dataBinding;
    public StringResourcesService stringResources;
    private ConfigSettings configSettings;
    private LoginType loginType;
    private String keypadTypeValue;
    /**
     * Set by changeUserNameDrawable and by the email fallback in loginBtnEnableDisable; the login
     * button is enabled only when this and isValidPassword are both true.
     */
    private boolean isValidUserName;
    /**
     * True once the password length reaches loginUserPasswordMinLimit; kept current by the
     * password watcher.
     */
    private boolean isValidPassword;
    /**
     * Read once in onCreate; used as the prefill fallback when no MLIFE_REWARDS extra is passed,
     * and its absence triggers the suggestion dialog.
     */
    private String lastSavedUserName;
    private LoadingDialog loadingDialog;
    /**
     * Holds the "reset" extra. A non-empty value shows the green status banner; null or empty
     * hides the status button.
     */
    private String pinresetStatus;
    /**
     * Holds the MLIFE_REWARDS extra, or lastSavedUserName when the extra is missing or empty; this
     * is the text prefilled into the user name field.
     */
    private String mlifeRewards;

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of the calls below matters. Both text watchers are attached before
        // setDataFromBundle writes the prefilled user name, so that prefilled value is validated
        // and can enable the login button.
        dataBinding = DataBindingUtil.setContentView(this, R.layout.native_login_nevada);
        stringResources = StringResourcesService.getInstance();
        loadingDialog = new LoadingDialog(this);
        dataBinding.setStringResources(stringResources);
        configSettings = SingleInitConfig.getInstance().getConfigSettings();
        lastSavedUserName = Prefs.getLastUserIdORMlifeID(this);
        setUserNameInputText();
        setPasswordInputText();
        setDataFromBundle();
        setValuesFromStringResouces();
        loadLogoImage();
        // The suggestion dialog appears only when nothing was saved from an earlier login.
        if(TextUtils.isEmpty(lastSavedUserName)) LoginSuggesstionDailog.newInstance().show(getSupportFragmentManager(), "Suggestion Dialog");
    }



    private void setDataFromBundle() {
        Bundle extras = getIntent().getExtras();
        // All of the work below, including the registration button visibility, happens only when
        // the launching intent carries extras. Without extras, the layout defaults stay in place.
        if (extras != null){
            if (extras.containsKey("reset")){
                pinresetStatus = getIntent().getExtras().getString("reset");
            }
            if (extras.containsKey("MLIFE_REWARDS")){
                mlifeRewards = getIntent().getExtras().getString("MLIFE_REWARDS");
            }
            if ( pinresetStatus != null && pinresetStatus.length() > 0) {
                dataBinding.pinResetStatus.depositErrorLayout.setVisibility(View.VISIBLE);
                dataBinding.pinResetStatus.depositErrorLayout.setBackgroundColor(ContextCompat.getColor(NevadaNativeLoginActvity.this, R.color.black));
                dataBinding.pinResetStatus.depositErrorTitle.setTextColor(ContextCompat.getColor(this, R.color.green));
                dataBinding.pinResetStatus.depositErrorTitle.setText(stringResources.getString("Login.PasswordAlertText"));
                // The message is chosen by a case-insensitive comparison: "ResetSuccess" gives
                // PasswordAlertMessage, and any other non-empty value gives PasswordAlertMessage1.
                dataBinding.pinResetStatus.errorDescription.setText(pinresetStatus.equalsIgnoreCase("ResetSuccess") ? stringResources.getString("Login.PasswordAlertMessage") : stringResources.getString("Login.PasswordAlertMessage1"));
                Drawable greenTickDrawable = ContextCompat.getDrawable(this, R.drawable.success);
                // The drawable is tinted green with MULTIPLY before it is set, so the tick matches
                // the green title text.
                greenTickDrawable.setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.MULTIPLY);
                dataBinding.pinResetStatus.depositErrorImage.setImageDrawable(greenTickDrawable);
            }else{
                dataBinding.btnPinResetStatus.setVisibility(View.GONE);
            }

            if (mlifeRewards == null || (mlifeRewards != null && mlifeRewards.isEmpty())){
                mlifeRewards = lastSavedUserName;
            }
            setLastUserId();
            String registarionType = SingleInitConfig.getInstance().getConfigSettings().getMobileserviceAppRegistrationworkflow();
            // A null workflow and the None key (compared case-insensitively) both hide the button.
            // INVISIBLE keeps the button's space, so the layout does not shift.
            if(registarionType==null|| registarionType.equalsIgnoreCase(RegistrationWorkflowKey.None.name())){
                dataBinding.btnRegistration.setVisibility(View.INVISIBLE);
            }else{
                dataBinding.btnRegistration.setVisibility(View.VISIBLE);
            }

        }

    }

    private void setLastUserId() {
        if (mlifeRewards != null && mlifeRewards.length() > 0)
        {
            dataBinding.edtUserName.setText(mlifeRewards);
            // Moves the cursor to the end of the prefilled text, so typing continues after it.
            dataBinding.edtUserName.setSelection(mlifeRewards.length());
        }
    }

    private void loadLogoImage() {
        Picasso.with(this)
                .load(stringResources.getString("ClientLogoPath"))
                .placeholder(R.drawable.img_logo1g)
                .into(dataBinding.ivLogo);

    }

    private void setValuesFromStringResouces() {
        // The four limits are parsed from string resources. A non-numeric resource value makes
        // Integer.parseInt throw here, during onCreate.
        loginUserNameMinLimit = Integer.parseInt(stringResources.getString("LoginUserNameMinlimit"));
        loginUserNameMaxLimit = Integer.parseInt(stringResources.getString("LoginUserNameMaxlimit"));
        loginUserPasswordMinLimit = Integer.parseInt(stringResources.getString("LoginPasswordMinlimit"));
        loginUserPasswordMaxLimit = Integer.parseInt(stringResources.getString("LoginPasswordMaxlimit"));
        loginType = getLoginType();
        keypadTypeValue = configSettings.getMobileServiceAppLoginKeyPad();
        setFooterClickableText();
    }

    private void setPasswordInputText() {
        dataBinding.edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here. For example, with a minimum of 4, "abc" leaves
                // the lock icon white and the button disabled, while "abcd" tints the icon brand
                // colour.
                if (s.length() >= loginUserPasswordMinLimit) {
                    isValidPassword = true;
                    DrawableCompat.setTint(dataBinding.lockIcon.getDrawable(), ContextCompat.getColor(getApplicationContext(), R.color.brand_color));
                } else {
                    isValidPassword = false;
                    DrawableCompat.setTint(dataBinding.lockIcon.getDrawable(), ContextCompat.getColor(getApplicationContext(), R.color.white));
                }
                loginBtnEnableDisable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setUserNameInputText() {
        // The soft keyboard is forced visible only when focus actually lands on the user name
        // field.
        if (dataBinding.edtUserName.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dataBinding.edtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A digits-only entry is treated as an account number and checked only against the
                // minimum length. Anything else must pass the email check.
                Pattern p = Pattern.compile("[0-9]+");
                if (p.matcher(s.toString()).matches()) {
                    // The error message is empty here, so a short numeric entry just clears the
                    // tick without an error popup. For example, "12345" with a minimum of 6 is
                    // invalid but shows no error.
                    changeUserNameDrawable(s.toString().length() >= loginUserNameMinLimit, "");
                }
                else {
                    changeUserNameDrawable(EmailValidationTextWatcher.isValidEmail(s.toString()), "Please enter a valid email address");
                }
                loginBtnEnableDisable();
            }
        });
    }

    /**
     * A configured value must exactly match a LoginType constant name, or valueOf throws
     * IllegalArgumentException. A missing value defaults to AcctNumber.
     */
    public LoginType getLoginType() {
        if (configSettings.getMobileServiceAppLoginType() != null)
            return LoginType.valueOf(configSettings.getMobileServiceAppLoginType());
        else
            return LoginType.AcctNumber;
    }


    private void loginBtnEnableDisable() {
        String value = dataBinding.edtUserName.getText().toString();
        // When the flag is false, the current text gets a second chance through the email check. A
        // valid email then enables the button even if the watcher has not yet marked it valid.
        if (!isValidUserName)
            isValidUserName = EmailValidationTextWatcher.isValidEmail(value);
        if (isValidUserName && isValidPassword) {
            dataBinding.btnLogin.setEnabled(true);
            dataBinding.btnLogin.setBackgroundColor(ContextCompat.getColor(NevadaNativeLoginActvity.this, R.color.brand_color));
            dataBinding.btnLogin.setTextColor(ContextCompat.getColor(NevadaNativeLoginActvity.this, R.color.black));
        }
        else {
            dataBinding.btnLogin.setEnabled(false);
            dataBinding.btnLogin.setBackgroundColor(ContextCompat.getColor(NevadaNativeLoginActvity.this, R.color.grey_light));
            dataBinding.btnLogin.setTextColor(ContextCompat.getColor(NevadaNativeLoginActvity.this, R.color.nv_inactive_btn_text_color));
        }
    }

    /**
     * Records the validity result in isValidUserName and updates the visuals to match: the icon
     * tint, the field background tint, and the trailing success tick.
     */
    private void changeUserNameDrawable(boolean onlyFormatCheck, String errorMessage) {
        isValidUserName = onlyFormatCheck;
        ColorStateList stateList = null;
        if (onlyFormatCheck) {
            DrawableCompat.setTint(dataBinding.userIcon.getDrawable(),ContextCompat.getColor(getApplicationContext(), R.color.brand_color));
            stateList = ContextCompat.getColorStateList(this, R.color.green);
            Drawable successDrawable = ContextCompat.getDrawable(this, R.drawable.success);
            successDrawable.setColorFilter(ContextCompat.getColor(this, android.R.color.holo_green_dark), PorterDuff.Mode.MULTIPLY);
            // The compound drawables are cleared by resource id first, and then the success tick
            // is placed in the right-hand (end) slot only.
            dataBinding.edtUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            dataBinding.edtUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, successDrawable, null);
        }
        else {
            DrawableCompat.setTint(dataBinding.userIcon.getDrawable(), ContextCompat.getColor(getApplicationContext(), R.color.white));
            stateList = ContextCompat.getColorStateList(this, R.color.white);
            dataBinding.edtUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            dataBinding.edtUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // The error popup is raised only when a message was passed, which happens only for the
            // non-numeric, email-style path.
            if (!TextUtils.isEmpty(errorMessage))
                dataBinding.edtUserName.setError(errorMessage);
        }
        ViewCompat.setBackgroundTintList(dataBinding.edtUserName, stateList);
    }


    /**
     * Click handler with a View parameter, bound from the layout.
     */
    public void doLogin(View view) {
        loginApi();
    }


    private void loginApi() {
        String userName = dataBinding.edtUserName.getText().toString();
        String pwd = dataBinding.edtPassword.getText().toString();
        // The loading dialog is hidden at the start of both onSuccess and onFailure, so it never
        // stays up after the call returns.
        loadingDialog.showDialog();
        NetWorkService.getInstance(this).doLogin(userName, pwd, new NetWorkCallBacks() {
            @Override
            public void onSuccess(Response response) {
                loadingDialog.hideDialog();
                if (response.isSuccessful()) {
                    configSettings.isMobileserviceAppIsNewSignupRequired();
                    PlayerLoginBaseResponse result = (PlayerLoginBaseResponse) response.body();
                    String Status = result.getKycStatus();
                    // Only a KYC status of "Verified" (compared case-insensitively) completes
                    // login. Every other status keeps this screen open and shows the pending
                    // dialog.
                    if(Status.equalsIgnoreCase("Verified")) {
                            SingleInitConfig.instance().setPlayerLoginResponse(result);
                            // The user name returned by the server is saved, so the next launch
                            // prefills it and skips the suggestion dialog.
                            Prefs.saveUserIdORMlifeID(BetdroidApplication.instance(), result.getUserName());
                            AppsFlyerLib.getInstance().setCustomerUserId(result.getUserName());
                            AppsFlyerLib.getInstance().setCurrencyCode(SingleInitConfig.getInstance().getConfigSettings().getMobilePXPCardCurrencyCode());

                            Map<String, Object> eventValue = new HashMap<>();
                            eventValue.put("af_customer_user_id", result.getUserName());
                            eventValue.put("af_region", Prefs.getLastStateCode(BetdroidApplication.instance()));
                            AppsFlyerLib.getInstance().logEvent(BetdroidApplication.instance(), "af_login", eventValue);
                            // The login response and analytics calls must run before this line,
                            // because sendEventToHome finishes the activity.
                            sendEventToHome(NevadaEvent.EventType.POST_LOGIN);
                        }else {
                        showKYCPendingDialog();
                    }
                    } else {
                    Gson gson = new Gson();
                    try {
                        // The error body is parsed as an ApiFaultException2. If parsing yields
                        // null, no branch runs and the user sees nothing besides the dismissed
                        // loading dialog.
                        ApiFaultException2 errorValue = gson.fromJson(response.errorBody().string(), ApiFaultException2.class);
                        if (errorValue != null) {
                            switch (errorValue.getFaultReason()) {
                                case PasswordExpired:
                                    if (SingleInitConfig.instance().getConfigSettings().isMobileserviceAppIsNewSignupRequired())
                                    {
                                        // The email page is shown only when the fault carries no
                                        // email. When an email is present, the password page is
                                        // shown instead.
                                        boolean isEmailPage = !TextUtils.isEmpty(errorValue.getEmail()) ? false : true;
                                        openNewPwdEmailExpireView(errorValue, isEmailPage);
                                    } else {
                                        Intent changepwd = new Intent(NevadaNativeLoginActvity.this, NevadaChangePasswordActivity.class);
                                        changepwd.putExtra("UserName", dataBinding.edtUserName.getText().toString());
                                        changepwd.putExtra("Password", dataBinding.edtPassword.getText().toString());
                                        // The minimum password length from the fault's rule is
                                        // parsed to int. The current credentials are also passed,
                                        // so the change-password screen can reuse them.
                                        changepwd.putExtra("MinLength", Integer.parseInt(errorValue.getRule().getMinLength()));
                                        startActivity(changepwd);
                                        finish();
                                    }
                                    break;
                                case EmailForceUpdate:
                                    openNewPwdEmailExpireView(errorValue, true);
                                    break;
                                case NotAuthorized:
                                    // Authenticates first and then repeats the same login, so the
                                    // reply to the retry goes through this switch again.
                                    handleNotAuthorized();
                                    break;
                                case LoginTokenRequired:
                                    showErrorPopUp(ApiFaultReason.getErrorMessage(errorValue));
                                    break;
                                case InvalidPlayerSession:
                                    // The session fault is handed to the home side by a local
                                    // broadcast instead of being shown here.
                                    navigateToHome(ApiFaultReason.InvalidPlayerSession);
                                    break;
                                default:
                                    showErrorPopUp(ApiFaultReason.getErrorMessage(errorValue));
                                    break;
                            }
                        }
                    } catch (IOException e) {
                        // Parsing or I/O failures show their localized message in the same "Login
                        // Failed" popup as server faults.
                        showErrorPopUp(e.getLocalizedMessage());
                        e.printStackTrace();
                    } catch (Exception ex) {
                        showErrorPopUp(ex.getLocalizedMessage());
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Object error) {
                // A transport failure only dismisses the loading dialog. No error is shown, and
                // the form stays as typed.
                loadingDialog.hideDialog();
            }
        });
    }


    private void openNewPwdEmailExpireView(ApiFaultException2 errorValue, boolean isEmailPage) {
        // Every missing or empty fault field becomes "", so the next screen never receives a null
        // string for these keys.
        String existingEmail = !TextUtils.isEmpty(errorValue.getEmail()) ? errorValue.getEmail() : "";
        String fName = !TextUtils.isEmpty(errorValue.getFirstName()) ? errorValue.getFirstName() : "";
        String lName = !TextUtils.isEmpty(errorValue.getLastName()) ? errorValue.getLastName() : "";
        String acctNumber = !TextUtils.isEmpty(errorValue.getAcctNum()) ? errorValue.getAcctNum() : "";
        Bundle extra = new Bundle();
        extra.putBoolean(NewPwdEmailExpireActivity.ISEMAIL_PAGE, isEmailPage);
        extra.putString(NewPwdEmailExpireActivity.EXISTING_EMAIL, existingEmail);
        extra.putString(NewPwdEmailExpireActivity.USER_FNAME, fName);
        extra.putString(NewPwdEmailExpireActivity.USER_LNAME, lName);
        extra.putString("Password", dataBinding.edtPassword.getText().toString());
        extra.putString(NewPwdEmailExpireActivity.ACCTNUMBER, acctNumber);
        openNewPwdEmailExpireView(extra);
    }

    private void showErrorPopUp(String message) {
        // Every failure path in this class reuses this fixed "Login Failed" title, with no buttons
        // or listeners passed.
        UiHelper.showDialog(this, "Login Failed", message, null, null, null);
    }

    private void handleNotAuthorized() {
        startStadiumAuthentication(new NetWorkCallBacks() {
            @Override
            public void onSuccess(Response response) {
                // The login is retried only on a successful authentication response. An
                // unsuccessful response and onFailure both end silently.
                if (response.isSuccessful()) {
                    loginApi();
                }
            }

            @Override
            public void onFailure(Object error) {

            }
        });
    }


    public void forgotPin(View view) {
        // Like every sendEventToHome call, this closes the login screen after posting the event.
        sendEventToHome(NevadaEvent.EventType.FORGOT_PIN);
    }

    public void registerPlayer(View view) {
        // When the check returns false, no event is sent from here. The camera request code is
        // then handled in onRequestPermissionsResult, which sends REGISTER once the permissions
        // are confirmed.
        if (Utility.checkAndRequestCameraPermissions(this))
            sendEventToHome(NevadaEvent.EventType.REGISTER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the camera request code is handled. The current grant state is checked again
            // instead of reading grantResults, and camera, read and write storage must all be
            // granted.
            case Utility.CAMERA_PERMISSION_REQUEST: {
                boolean cameraPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                boolean readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (cameraPermission && readStoragePermission && writeStoragePermission) {
                    sendEventToHome(NevadaEvent.EventType.REGISTER);
                } else {
                    // A denial is only logged. The activity stays open, so the user can tap
                    // register again.
                    AppLogger.log("Login", "Permission Denied.");
                }
            }
        }
    }

    public void hideKeyboard(View view) {
        // Taps on an EditText keep the keyboard open. Any other tapped view hides it, using the
        // currently focused view's window token.
        if (!(view instanceof EditText)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void sendEventToHome(NevadaEvent.EventType eventType) {
        NevadaEvent regEvent = new NevadaEvent(eventType);
        // The event is posted through the application's own event bus, and then the activity
        // finishes, so home takes over whichever flow the event names.
        BetdroidApplication.instance().getEventBus().sendEvent(regEvent);
        finish();
    }

    private void openNewPwdEmailExpireView(Bundle bundle) {
        // The bundle built by the other overload is forwarded whole. This screen is then finished,
        // so going back does not return to the login form.
        Intent intent = new Intent(this, NewPwdEmailExpireActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * This handler is empty, but the greenrobot EventBus used here requires at least one public
     * onEvent method for the register call in onStart to succeed.
     */
    public void onEvent(NevadaEvent nevadaEvent) {
    }

    private String setFooterClickableText() {
        String footerTitle = stringResources.getString("Login.FooterText");
        // The link is placed after a blank line. For example, footer text "Need help?" (10
        // characters) plus "\n\n" puts the link at index 12.
        footerTitle = footerTitle.concat("\n\n");
        String clickableText = stringResources.getString("Login.FooterVisitLink");
        footerTitle += clickableText;
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // URLUtil.guessUrl adds a scheme when the link text lacks one, so a bare domain
                // still opens in the browser.
                String url = clickableText;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(URLUtil.guessUrl(url)));
                startActivity(i);
            }
        };
        // indexOf finds the first occurrence. If the footer text itself contains the link text,
        // the clickable span lands on that earlier copy.
        int startIndexOfLink = footerTitle.indexOf(clickableText);
        int endIndexofLink = startIndexOfLink + clickableText.length();
        Spannable spanTxt = new SpannableString(footerTitle);
        spanTxt.setSpan(clickableSpan, startIndexOfLink, endIndexofLink, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dataBinding.tvLoginFooterText.setText(spanTxt);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps. The highlight colour
        // marks the link while it is pressed.
        dataBinding.tvLoginFooterText.setMovementMethod(LinkMovementMethod.getInstance());
        dataBinding.tvLoginFooterText.setHighlightColor(Color.BLUE);
        return spanTxt.toString();
    }

    private void showKYCPendingDialog() {
        // The dialog is tagged with its class name. The login screen stays open behind it.
        KYCPenidngDialogFragment kycPendingFragment = KYCPenidngDialogFragment.getInstance();
        kycPendingFragment.show(getSupportFragmentManager(), KYCPenidngDialogFragment.class.getName());
    }

    private void navigateToHome(ApiFaultReason exceptionType) {
        // The fault reason travels as the "ExceptionType" extra on a local broadcast. The activity
        // then finishes, so the receiver decides where to go next.
        Intent i = new Intent("NEVADA_API_FAULT_EXCEPTION_HANLDER");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("ExceptionType", exceptionType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        finish();
    }

    /**
     * Derives the inherited input flags from the login type and keypad settings. When no login
     * type is configured, the defaults describe a numeric account-number login with no password
     * rules.
     */
    public void SettingValidation() {
        if (configSettings.getMobileServiceAppLoginType() != null) {
            IsEmail = loginType == LoginType.Email ? true : false;
            IsAccountNumber = loginType == LoginType.AcctNumber ? true : false;
            // The user name keypad is numeric unless the login is by Email or the keypad setting
            // is "Both". For example, AcctNumber with "Alphanumeric" still gives true.
            IsUserKeyPadNumeric = (loginType == LoginType.Email || configSettings.getMobileServiceAppLoginKeyPad().equalsIgnoreCase("Both")) ? false : true;
            IsKeyPadNumeric = (!configSettings.isMobileServiceAppPasswordIsnumeric()) ? false : true;
            // Password rules apply only to non-numeric passwords that also have rules enabled in
            // the config. A numeric password always turns the rules off.
            IsPasswordRules = (IsKeyPadNumeric) ? false : (configSettings.isMobileServiceAppEnablePasswordrules()) ? true : false;
            // This is true only for account-number logins whose keypad setting equals
            // "Alphanumeric", compared case-insensitively.
            IsAlphaNumeric = loginType == LoginType.AcctNumber ? (configSettings.getMobileServiceAppLoginKeyPad().equalsIgnoreCase("Alphanumeric") ? true : false) : false;
        } else {
            IsEmail = false;
            IsAccountNumber = true;
            IsUserKeyPadNumeric = true;
            IsKeyPadNumeric = true;
            IsPasswordRules = false;
            IsAlphaNumeric = false;
        }
    }

    public void cancel(View view) {
        // Cancel closes the screen without posting any event to home.
        finish();
    }
}
