/*
 * Collects a PayPal withdrawal amount, validates it against configured and balance-derived limits,
 * and submits it to the backend. onCreateView reads the payment type and PayPal account from the
 * arguments, loads PayPal limits from config, and then starts an asynchronous balance fetch that
 * can lower the maximum. As the user types, the text watcher trims input to the allowed digits,
 * and updates totalAmount, the error banner and the proceed button. Proceed posts the request;
 * each outcome becomes a TptcTransStatus that is handed back through the parent fragment manager's
 * result API before the navigation stack is popped. Faults are shown inline, as a dialog, or as a
 * local broadcast.
 */
package com.dalmenia.betdroid_lib.nativeNetwork.ui.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.fragment.NavHostFragment;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.databinding.FragmentWithdrawalBinding;
import com.dalmenia.betdroid_lib.eventbus.PaymentEvent;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.nativeNetwork.NetWorkCallBacks;
import com.dalmenia.betdroid_lib.nativeNetwork.NetWorkService;
import com.dalmenia.betdroid_lib.nativeNetwork.NevadaWebViewActivity;
import com.dalmenia.betdroid_lib.nativeNetwork.StringResourcesService;
import com.dalmenia.betdroid_lib.nativeNetwork.api_fault.ApiFaultException2;
import com.dalmenia.betdroid_lib.nativeNetwork.api_fault.ApiFaultReason;
import com.dalmenia.betdroid_lib.nativeNetwork.model.Balance;
import com.dalmenia.betdroid_lib.nativeNetwork.model.ConfigSettings;
import com.dalmenia.betdroid_lib.nativeNetwork.model.PXPTptcStatusResponse;
import com.dalmenia.betdroid_lib.nativeNetwork.model.TptcTransStatus;
import com.dalmenia.betdroid_lib.nativeNetwork.response.PaypalAccountInfo;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui.LoadingDialog;
import com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui.PaymentView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DecimalFormat;

import okhttp3.ResponseBody;

import retrofit2.Response;

import asynctask.AppLogger;

public class WithdrawalFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments in onCreate, but not used anywhere else in this class.
     */
    private String mParam1;
    private String mParam2;

    private FragmentWithdrawalBinding binding;
    private StringResourcesService stringResources;
    private LoadingDialog loadingDialog;
    private PaymentView.PaymentType paymentType;
    private PaypalAccountInfo payPalAccountInfo;
    private double totalAmount;
    private DecimalFormat decimalFormat;
    private ConfigSettings configSettings;
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative bound, so until config
     * overrides it an amount of 0 still fails the minimum check.
     */
    private double minimumAmount = Double.MIN_VALUE;
    /**
     * Starts unbounded; setConfigValues can replace it with the PayPal maximum, and the balance
     * callback can lower it further.
     */
    private double maximumAmount = Double.MAX_VALUE;
    private Double playerLimit;
    private String currencyCode;
    private Button button;
    /**
     * Caps fraction digits in decimalConversion; MAX_BEFORE_POINT caps integer digits and is only
     * assigned in setConfigValues for PayPal, otherwise staying 0.
     */
    private int MAX_DECIMAL=2;
    private int  MAX_BEFORE_POINT;

    private Balance balance;

    /**
     * Registered in onCreateView; the result callback forwards the returned "status" extra through
     * sendStatusResult.
     */
    private ActivityResultLauncher<Intent> mLauncher;

    public WithdrawalFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WithdrawalFragment.
     */
    public static WithdrawalFragment newInstance(String param1, String param2) {
        WithdrawalFragment fragment = new WithdrawalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_withdrawal, container, false);

        // The string service is needed before setDataFromBundle, which looks up the toolbar title
        // through it.
        stringResources = StringResourcesService.getInstance();
        binding.setStringResources(stringResources);

        loadingDialog = new LoadingDialog(getActivity());

        setDataFromBundle();

        // paymentType has to be set by setDataFromBundle before setConfigValues runs, because the
        // limits are chosen from it.
        configSettings = SingleInitConfig.getInstance().getConfigSettings();
        setConfigValues();

        decimalFormat = new DecimalFormat("0.00");
        binding.proceedPayment.setOnClickListener(this);
        binding.ivClear.setOnClickListener(this);
        textWatcherForWithdrawAmount();
        // Registers the hosting context with the event bus; onDestroy unregisters the same
        // context.
        BetdroidApplication.instance().getEventBus().register(getContext());


        // Runs asynchronously, so validation done before the balance arrives uses the config
        // maximum only.
        settingMinMaxWithdrawalLimit();

        ActivityResultCallback<ActivityResult> callback = new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A cancelled or data-less result is ignored, so the fragment stays on screen with
                // nothing reported.
                if (result == null || result.getData() == null) {
                    return;
                }
                TptcTransStatus status = (TptcTransStatus) result.getData().getSerializableExtra("status");
                sendStatusResult(status);
            }
        };

        // Register ActivityResult handler
        mLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                callback);

        // Fills the account field from payPalAccountInfo, which is set only if the arguments
        // carried "PaypalPlayerInfo".
        setAccountInfo();

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        BetdroidApplication.instance().getEventBus().unregister(getContext());
        super.onDestroy();
    }

    public void onEvent(PaymentEvent paymentEvent) {
        AppLogger.log("payment event","event recived");
    }

    /**
     * Both the proceed button and the clear icon share this listener and are told apart by view
     * id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.proceed_payment) {
            proceedPayment();
        } else if (id == R.id.iv_clear) {
            clearValues();
        }
    }

    private void setDataFromBundle() {
        // The title shown is a lookup key built from the type's title, a space, and the
        // transaction type's enum name, resolved through the string service.
        if (getArguments().containsKey("PaymentType")) {
            paymentType = (PaymentView.PaymentType) getArguments().getSerializable("PaymentType");
            if (null != paymentType) {
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                activity.getSupportActionBar()
                        .setTitle(stringResources.getString(paymentType.getTitle() + " " + paymentType.getTransactionType().name()));
                binding.ivPayment.setImageResource(paymentType.getResoutceId());
            }
        }

        if(getArguments().containsKey("PaypalPlayerInfo")) {
            payPalAccountInfo = getArguments().getParcelable("PaypalPlayerInfo");
        }
    }

    /**
     * Limits come from config only for PayPal. MAX_BEFORE_POINT is the character length of the
     * configured maximum string, so a maximum of "5000" allows 4 integer digits.
     */
    private void setConfigValues() {
        if (null == configSettings)
            return;
        if (null != paymentType && paymentType == PaymentView.PaymentType.PayPal) {
            minimumAmount = configSettings.getMobilePayPalMinWithdraw();
            maximumAmount = configSettings.getMobilePayPalMaxWithdraw();
            MAX_BEFORE_POINT=configSettings.getMobilePayPalMaxWithdrawString().length();
        }
    }

    private void textWatcherForWithdrawAmount() {
        binding.withdrawalAmount.addTextChangedListener(new TextWatcher() {
            // Reads the text again from the field instead of using the editable argument. Empty
            // text, or a lone ".", only refreshes the button and returns early, so
            // Double.parseDouble never sees "." on its own.
            public void afterTextChanged(Editable editable) {
                String amountText = binding.withdrawalAmount.getText().toString();
                if (!amountText.isEmpty()){
                    if(amountText.length() == 1 && amountText.startsWith(".")){
                        proceedBtnEnableDisable();
                        return;
                    }
                }
                else {
                    proceedBtnEnableDisable();
                    return;
                }

                String convertedText=decimalConversion(amountText);

                // Writing the trimmed text back fires this watcher again; on that pass the text is
                // already trimmed and unchanged, so it does not loop. The cursor is moved to the
                // end because setText resets the selection.
                if(!convertedText.equals(amountText)){
                    binding.withdrawalAmount.setText(convertedText);
                    int len = binding.withdrawalAmount.getText().length();
                    binding.withdrawalAmount.setSelection(len);
                }

                // totalAmount has to be updated before validationForAmount, which compares it
                // against the limits.
                totalAmount = Double.parseDouble(convertedText);
                validationForAmount();
                proceedBtnEnableDisable();
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });

        binding.withdrawalAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // A null key event comes from an IME action such as Done; the field is then
                // reformatted to two decimals, so 12.5 becomes "12.50". Returning false lets the
                // default editor action still run.
                if (keyEvent == null || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    binding.withdrawalAmount.setText(decimalFormat.format(totalAmount));
                }
                return false;
            }
        });
    }

    private void updateAmount() {
        binding.withdrawalAmount.setText(decimalFormat.format(totalAmount));
        AppCompatEditText withdrawalAmount = binding.withdrawalAmount;
        withdrawalAmount.setSelection(withdrawalAmount.getText().length());
        proceedBtnEnableDisable();
    }

    // Keeps at most MAX_BEFORE_POINT integer digits and MAX_DECIMAL fraction digits
    public String decimalConversion(String str)
    {   String reStr="";
        // A leading point gets a zero prefix, so ".5" is processed as "0.5". The caller never
        // passes an empty string, so charAt(0) always has a character to read.
        if(str.charAt(0)=='.'){
            str="0"+str;
        }
        boolean flag=false;
            int int_count=0,
            max_length=0;
        for (int i = 0,len=str.length(); i <len ; i++) {
            char ch=str.charAt(i);

            // Once the point is seen, flag stays true and every later character counts as a
            // fraction digit. Example with MAX_BEFORE_POINT 4: "0.567" keeps 0, point, 5 and 6,
            // then stops at 7 (third decimal), giving "0.56"; "123456" stops at the fifth digit,
            // giving "1234".
            if(ch=='.' || flag==true){
                if(ch=='.'){
                    flag=true;
                }else{
                    max_length++;
                    // Characters are dropped by breaking out of the loop, so everything after the
                    // first excess digit is discarded too, not just that digit.
                    if(max_length>MAX_DECIMAL) break;
                }
            }else{
                int_count++;
                if(int_count>MAX_BEFORE_POINT) break;

            }

            reStr+=ch;
        }
        return reStr;
    }

    /**
     * The checks run in order: empty field, below minimum, above maximum, and the first match
     * shows its message. Any call updates the error banner as a side effect, not just returns a
     * flag.
     */
    private boolean validationForAmount() {
        boolean flag = true;
        if (binding.withdrawalAmount.getText().length() == 0) {
            binding.withdrawalErrorLayout.setVisibility(View.VISIBLE);
            binding.withdrawalErrorText.setText("Invalid " + "Amount");
            flag = false;
        } else if (totalAmount < minimumAmount) {
            binding.withdrawalErrorLayout.setVisibility(View.VISIBLE);
            binding.withdrawalErrorText.setText(String.format("Please enter an amount greater than the minimum deposit of %s %s",
                    configSettings.getMobilePXPCardCurrencyCode(), decimalFormat.format(minimumAmount)));
            flag = false;
        } else if (totalAmount > maximumAmount) {
            binding.withdrawalErrorLayout.setVisibility(View.VISIBLE);
            binding.withdrawalErrorText.setText(String.format("The maximum deposit for this option is %s %s",
                    configSettings.getMobilePXPCardCurrencyCode(), decimalFormat.format(maximumAmount)));
            flag = false;
        } else {
            binding.withdrawalErrorLayout.setVisibility(View.GONE);
        }
        return flag;
    }

    /**
     * Re-runs validation, so the banner and button state always change together.
     */
    private void proceedBtnEnableDisable() {
        if (validationForAmount()) {
            binding.proceedPayment.setEnabled(true);
            binding.proceedPayment.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.brand_color));
            binding.proceedPayment.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        } else {
            binding.proceedPayment.setEnabled(false);
            binding.proceedPayment.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_light));
            binding.proceedPayment.setTextColor(ContextCompat.getColor(getActivity(), R.color.nv_inactive_btn_text_color));
        }
    }

    private void proceedPayment() {
        // Validation is repeated on click because the limits may have changed since the last
        // keystroke, once the balance has arrived.
        if(validationForAmount()){
            withdrawalCommandExecute();
        }
    }

    private void clearValues() {
        // The empty setText fires the watcher, which shows the "Invalid Amount" error. Hiding the
        // banner afterwards keeps a cleared field from showing that error.
        totalAmount = 0;
        binding.withdrawalAmount.setText("");
        proceedBtnEnableDisable();
        binding.withdrawalErrorLayout.setVisibility(View.GONE);
    }

    private void setAccountInfo() {
        binding.paypalAccountId.setText(payPalAccountInfo.getEmailAddress());
    }

    private void withdrawalCommandExecute() {

        configSettings.getMobilePaypalWithdrawalPollinterval();
        configSettings.getMobilePaypalWithdrawalMaxPollCount();

        // The dialog is hidden in both network callbacks. The exception branch below shows a popup
        // and does not hide it.
        loadingDialog.showDialog();

        try {
            JsonObject object = new JsonObject();

            Gson gson = new Gson();
            // The account info is serialized with Gson and parsed back to a tree, so it nests as a
            // JSON object under "AccountInfo" rather than as a string.
            String strObj = gson.toJson(payPalAccountInfo, PaypalAccountInfo.class);

            object.add("AccountInfo", new JsonParser().parse(strObj));
            object.addProperty("Amount", totalAmount);
            object.addProperty("RequestTimeout", "");

            NetWorkService.getInstance(getActivity()).paypalWithdraw(object, new NetWorkCallBacks() {
                @Override
                public void onSuccess(Response response) {
                    loadingDialog.hideDialog();
                    // Successful calls are reported as status 6 with a fixed confirmation message.
                    // A failed response with no error body is reported as status 5.
                    if (response.isSuccessful()) {
                        PXPTptcStatusResponse pxpTptcStatusResponse = new PXPTptcStatusResponse();
                        pxpTptcStatusResponse.setStatus(6);
                        pxpTptcStatusResponse.setISOFriendlyMessage("Your withdrawal is requested. Your funds will be with you in 2 hours.");

                        sendEventTo(pxpTptcStatusResponse);

                    } else if (response.errorBody() != null) {
                        handleException(response.errorBody());
                    } else {
                        PXPTptcStatusResponse pxpTptcStatusResponse = new PXPTptcStatusResponse();
                        pxpTptcStatusResponse.setStatus(5);
                        pxpTptcStatusResponse.setISOFriendlyMessage("There is a Problem with Service. Please try after some time");
                        sendEventTo(pxpTptcStatusResponse);
                    }
                }

                @Override
                public void onFailure(Object t) {
                    loadingDialog.hideDialog();
                }
            });
        } catch (Exception e) {
            showErrorPopUp("Error", e.getMessage());
        }
    }

    private void sendEventTo(PXPTptcStatusResponse pxpTptcStatusResponse) {
        // The numeric status is mapped to a TptcTransStatus value, and the message on that value
        // is overwritten only when one is supplied.
        TptcTransStatus statusEnuum = TptcTransStatus.getStatusEnuum(pxpTptcStatusResponse.getStatus());
        if (pxpTptcStatusResponse.getISOFriendlyMessage() != null) {
            statusEnuum.setMessage(pxpTptcStatusResponse.getISOFriendlyMessage());
        }
        sendStatusResult(statusEnuum);
    }

    private void handleException(ResponseBody errorBody) {
        String errorMsg;
        Gson gson = new Gson();
        try {
            // The error body is parsed as JSON into ApiFaultException2. A parse failure, or a null
            // fault reason (switching on a null enum throws), ends in the catch popup.
            ApiFaultException2 obj = gson.fromJson(errorBody.string(), ApiFaultException2.class);
            ApiFaultReason faultReason = obj.getFaultReason();
            switch (faultReason) {
                // Limit and mapping faults stay inline on the form. NSF closes the screen with
                // status 5, NotAuthorized is passed on as a broadcast, and the rest become
                // dialogs.
                case RgDepositLimitExceeded:
                    errorMsg = stringResources.getString("Fault.Message.RgDepositLimitExceeded");
                    binding.withdrawalErrorLayout.setVisibility(View.VISIBLE);
                    binding.withdrawalErrorText.setText(errorMsg);
                    break;

                case PayPalAccountAlreadyMapped:
                    errorMsg = obj.getMessage();
                    binding.withdrawalErrorLayout.setVisibility(View.VISIBLE);
                    binding.withdrawalErrorText.setText(errorMsg);
                    break;

                case NSF:
                    PXPTptcStatusResponse pxpTptcStatusResponse = new PXPTptcStatusResponse();
                    pxpTptcStatusResponse.setStatus(5);
                    pxpTptcStatusResponse.setISOFriendlyMessage("Your account has insufficient funds for this transaction.");
                    sendEventTo(pxpTptcStatusResponse);
                    break;
                case NotAuthorized:
                    navigateToHome(ApiFaultReason.NotAuthorized);
                    break;

                case InvalidPlayerSession:
                    showErrorPopUp("Invalid Session", "Your session has been logged out.");
                    break;
                default:
                    showErrorPopUp("Error", obj.getMessage());
            }
        } catch (Exception ex) {
            showErrorPopUp("Error", ex.getMessage());
        }
    }

    private void launchWebView(String cashierUrl, String redirectValue, String notificationUrl, long tptcId) {
        clearValues();
        Intent intent = new Intent(BetdroidApplication.instance(), NevadaWebViewActivity.class);
        intent.putExtra("PaymentType", paymentType);
        intent.putExtra("cashisr_url", cashierUrl);
        intent.putExtra("RedirectValue", redirectValue);
        if (!TextUtils.isEmpty(notificationUrl)) {
            intent.putExtra("NotificationUrl", notificationUrl);
        }
        if (!TextUtils.isEmpty(notificationUrl)) {
            intent.putExtra("TpctId", tptcId);
        }
        mLauncher.launch(intent);
    }

    /**
     * The result goes to the parent fragment manager under "requestKey" before the pop, so a
     * listener on that key in the previous screen receives the status when it resumes.
     */
    private void sendStatusResult(TptcTransStatus status) {
        Bundle result = new Bundle();
        result.putSerializable("status", status);
        getParentFragmentManager().setFragmentResult("requestKey", result);
        NavHostFragment navHostFragment = (NavHostFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
        navHostFragment.getNavController().popBackStack();
    }

    private void navigateToHome(ApiFaultReason faultReason) {
        // Sent with LocalBroadcastManager, so only receivers registered in this app process for
        // this action see the fault type.
        Intent intent = new Intent("NEVADA_API_FAULT_EXCEPTION_HANLDER");
        intent.putExtra("ExceptionType", faultReason);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void showErrorPopUp(String error, String errorMsg) {
        UiHelper.showDialog(getActivity(), error, errorMsg, null, null, null);
    }

    /**
     * Fetches the balance and caps the withdrawal maximum at it. Example: a config maximum of 500
     * and a balance of 120.50 leave maximumAmount at 120.50. If the call fails, the earlier
     * maximum is kept.
     */
    private void settingMinMaxWithdrawalLimit() {
        loadingDialog.showDialog();
        NetWorkService.getInstance(getActivity()).getBalance(new NetWorkCallBacks() {
            @Override
            public void onSuccess(Response response) {
                try {
                    loadingDialog.hideDialog();
                    if (response.isSuccessful()) {
                        balance = (Balance) response.body();
                        maximumAmount = Math.min(maximumAmount, balance.getBalance());
                    }
                } catch (Exception ex) {
                    loadingDialog.hideDialog();
                }
            }

            @Override
            public void onFailure(Object t) {
                loadingDialog.hideDialog();
            }
        });
    }

}
