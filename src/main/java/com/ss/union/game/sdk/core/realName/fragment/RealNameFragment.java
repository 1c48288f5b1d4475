/*
 * Shows the real-name dialog: it collects a name and an ID number, checks them as they are typed,
 * and submits them through RealNamePresenterImpl. initArgument reads the type and close flag that
 * newInstance puts in the bundle. initView binds the views and reports that the page was shown.
 * initListener wires watchers that keep nameEmpty and cardInvalid current, and updateSubmitState
 * combines these to enable the submit area. Submitting needs the privacy box checked, then goes to
 * the account route when a user is logged in, else the device route. The presenter answers through
 * the RealNameView methods, which notify the callback and RealNameManagerImpl and close the
 * dialog.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.util.DensityUtils;
import com.ss.union.game.sdk.common.util.KeyboardUtils;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.SpanUtils;
import com.ss.union.game.sdk.common.util.ToastHelper;
import com.ss.union.game.sdk.core.base.callback.ResultBase;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.EventReporter;
import com.ss.union.game.sdk.core.base.init.config.GameOptionStore;
import com.ss.union.game.sdk.core.privacy.PrivacyProtocol;
import com.ss.union.game.sdk.core.realName.RealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.presenter.RealNameContract;
import com.ss.union.game.sdk.core.realName.presenter.RealNamePresenterImpl;

import androidx.annotation.NonNull;
import app.realname.stats.RealNameTracker;

import app.account.UserStorage;
import sync.UserSyncer;

import java.util.HashMap;
import java.util.Map;

public class RealNameFragment extends BaseFragment<LGRealNameCallback,RealNamePresenterImpl> implements RealNameContract.RealNameView{
    /**
     * Only TYPE_108 and TYPE_109 change behaviour here. 108 forces the close button and counts as
     * the passive case in reportPageShow, and 109 shows the payment message.
     */
    public static final int TYPE_100 = 100;
    public static final int TYPE_101 = 101;
    public static final int TYPE_102 = 102;
    public static final int TYPE_103 = 103;
    public static final int TYPE_104 = 104;
    public static final int TYPE_105 = 105;
    public static final int TYPE_106 = 106;
    public static final int TYPE_107 = 107;
    public static final int TYPE_108 = 108;
    public static final int TYPE_109 = 109;
    private static final String KEY_BUNDLE_TYPE = "key_bundle_type";
    private static final String KEY_SHOW_CLOSE_BTN = "key_show_close_btn";
    /**
     * The two states understood by showCardError.
     */
    private static final int ERROR_STATE = 1;
    private static final int NORMAL_STATE = 2;

    /**
     * Stays 0 when the bundle has no type.
     */
    private int bundleType;
    private boolean canShowClose = true;

    private static final String FORMAT_ERROR_MSG = "填写格式不正确";
    private static final String ILLEGAL_CHAR_MSG = "身份证有非法字符！";
    private static final String LENGTH_ERROR_MSG = "身份证长度不能超过18位！";

    // view
    View rootView;
    LinearLayout rootLayout;
    ImageView closeButton;
    ImageView nameClearButton;
    ImageView cardClearButton;
    EditText nameEditText;
    EditText cardEditText;
    TextView cardErrorText;
    TextView nameErrorText;
    TextView nextButton;
    ProgressBar loadingBar;
    FrameLayout submitLayout;
    TextView msgText;
    ImageView backButton;

    private CheckBox privacyCheckBox;
    private TextView privacyText;

    /**
     * Both start true so the submit area stays disabled until the name is non-empty and the ID
     * passes the format check.
     */
    boolean nameEmpty = true;
    boolean cardInvalid = true;

    /**
     * Kept so that onDestroyView can unregister it.
     */
    private KeyboardUtils.SoftKeyboardWatcher keyboardListener;

    @Override
    protected boolean initArgument(Bundle bundle) {
        if(bundle != null){
            // The fallback is the field's current value, which is 0 on a fresh instance.
            bundleType = bundle.getInt(KEY_BUNDLE_TYPE,bundleType);

            if(bundleType == TYPE_108){
                // TYPE_108 ignores both the caller's flag and the option store.
                canShowClose = true;
            }else {
                // A false from the caller always hides the close button. Only when it is true do
                // the stored options decide, using the device option when the login mode is unset
                // and the account option otherwise.
                boolean canShowCloseParam = bundle.getBoolean(KEY_SHOW_CLOSE_BTN,true);
                if(!canShowCloseParam) {
                    canShowClose = false;
                }else {
                    if(ConfigManager.LoginConfig.isLoginModeUnset()){
                        canShowClose = GameOptionStore.OptionApplier.ZenvaRioOption.DeviceRealNameOption.canCloseDeviceRealNameWindow();
                    }else {
                        canShowClose = GameOptionStore.OptionApplier.ZenvaRioOption.AccountRealNameOption.canCloseAccountRealNameWindow();
                    }
                }
            }
            return true;
        }
        // With no arguments the type and close flag keep their defaults.
        return false;
    }

    @Override
    protected void initView() {
        rootView = findViewById("root_view");
        rootLayout = findViewById("lg_rl_ll");
        closeButton = findViewById("lg_rl_close");
        nameClearButton = findViewById("lg_name_del_iv");
        cardClearButton = findViewById("lg_card_del_iv");
        nameEditText = findViewById("lg_rl_name_et");
        cardEditText = findViewById("lg_rl_card_et");
        cardErrorText = findViewById("lg_card_error_tv");
        nameErrorText = findViewById("lg_name_error_tv");
        nextButton = findViewById("lg_rl_next");
        loadingBar = findViewById("lg_rl_loading");
        submitLayout = findViewById("lg_submit_fl");
        msgText = findViewById("real_name_msg_tv");
        backButton = findViewById("lg_real_name_back");

        privacyCheckBox = findViewById("lg_privacy_checkbox");
        DensityUtils.setCheckBoxSize(privacyCheckBox,36);
        privacyText = findViewById("lg_real_name_privacy_container");
        privacyText.setText(
                SpanUtils.from("认证服务协议").range(0,6).setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        PrivacyProtocol.openIdentifyProtocol(RealNameFragment.this);
                    }

                    // The empty override skips the default ClickableSpan styling, so the link is
                    // drawn like plain text.
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {

                    }
                },0,6).getText()
        );
        privacyText.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what delivers taps to the ClickableSpan, and the transparent
        // highlight hides the press flash.
        privacyText.setMovementMethod(new LinkMovementMethod());

        // Runs after initArgument, so bundleType is already set when the page-show event is
        // chosen.
        reportPageShow();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        nameClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nameEditText != null){
                    nameEditText.setText("");
                }
            }
        });

        cardClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cardEditText != null){
                    cardEditText.setText("");
                }
            }
        });

        // Both fields are empty at this point, so this first call disables submit.
        updateSubmitState();

        cardEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Clears the error text and red border as soon as the field is focused.
                    showCardError(NORMAL_STATE,null);
                    RealNameTracker.reportIdNumberInput();
                }
            }
        });

        cardEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than s. Both hold the same text after the change.
                String idCard = cardEditText.getText().toString();
                if(TextUtils.isEmpty(idCard)){
                    // An empty field shows no error, and submit still stays disabled through the
                    // empty check in updateSubmitState.
                    showCardError(NORMAL_STATE,null);
                    if(cardClearButton != null && cardClearButton.getVisibility() == View.VISIBLE){
                        cardClearButton.setVisibility(View.GONE);
                    }
                }else {
                    int len = idCard.length();
                    if(len > 0){
                        // The ID counts as invalid by default, and only a length of 15 or 18 that
                        // passes isValidIdCard clears the flag. For example, length 16 stays
                        // invalid with no message, 19 shows the length message, and 17 digits plus
                        // "x" is uppercased, matches, and becomes valid.
                        cardInvalid = true;
                        if(len >= 15){
                            if(len != 15 && len != 18){
                                if(len > 18){
                                    showCardError(ERROR_STATE,LENGTH_ERROR_MSG);
                                }
                            }else {
                                if(isValidIdCard(idCard)){
                                    showCardError(NORMAL_STATE,null);
                                }else {
                                    showCardError(ERROR_STATE,FORMAT_ERROR_MSG);
                                }
                            }
                        }
                        if(cardClearButton != null && cardClearButton.getVisibility() == View.GONE){
                            cardClearButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Runs on every edit, including clearing the field.
                updateSubmitState();
            }
        });

        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    RealNameTracker.reportNameInput();
                }
            }
        });
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null && s.length() > 0){
                    if(nameClearButton != null && nameClearButton.getVisibility() == View.GONE){
                        nameClearButton.setVisibility(View.VISIBLE);
                    }
                    // Only emptiness is checked for the name. There is no format rule.
                    nameEmpty = false;
                }else {
                    if(nameClearButton != null && nameClearButton.getVisibility() == View.VISIBLE){
                        nameClearButton.setVisibility(View.GONE);
                    }
                    nameEmpty = true;
                }
                updateSubmitState();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1004: cancelled by the user
                exitWithResult(ResultBase.ERRNO_USER_CANCEL,true);
                RealNameTracker.reportCloseClick(bundleType);
                close();
            }
        });

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy check comes first, so nothing is tracked or sent until the box is
                // ticked.
                if (!checkPrivacyAgreed()) return;

                RealNameTracker.reportSubmit();
                submit();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With false the event is still reported, but the dialog goes back without a
                // failure callback.
                exitWithResult(ResultBase.ERRNO_USER_CANCEL,false);
            }
        });

        if(canShowClose){
            closeButton.setVisibility(View.VISIBLE);
        }else {
            closeButton.setVisibility(View.GONE);
        }

        // canShowBack comes from BaseFragment.
        backButton.setVisibility(canShowBack() ? View.VISIBLE : View.GONE);

        showPayMessage();

        keyboardListener = KeyboardUtils.addKeyboardListener(getActivity(), new KeyboardUtils.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                if(rootView != null){
                    int scrollY = rootView.getScrollY();
                    // Scrolls up by 85dp only while the current offset is below half of that, so
                    // repeated show events don't keep scrolling. At 2x density, 170px: from 0 it
                    // scrolls to 170, and a second event sees 170, which is not below 85, so it
                    // stays.
                    if(scrollY < DensityUtils.dp2px(85.0F)/2){
                        rootView.scrollBy(0,DensityUtils.dp2px(85.0F));
                    }
                }
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                if(rootView != null){
                    // Returns the layout to its original position whatever offset was applied.
                    rootView.scrollTo(0,0);
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_real_name_authentication";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
		// Unregistering here stops the keyboard listener from outliving the view.
		if(keyboardListener != null){
			keyboardListener.unregister();
		}
    }

    @Override
    protected RealNamePresenterImpl initPresenter() {
        return new RealNamePresenterImpl();
    }

    /**
     * The callback is set on the instance, not stored in the bundle.
     */
    public static RealNameFragment newInstance(int bundleType, boolean canShow, final LGRealNameCallback realNameCallback){
        Bundle bundle = new Bundle();
        RealNameFragment realNameFragment = new RealNameFragment();
        bundle.putInt(KEY_BUNDLE_TYPE,bundleType);
        bundle.putBoolean(KEY_SHOW_CLOSE_BTN,canShow);
        realNameFragment.setArguments(bundle);
        realNameFragment.setCallback(realNameCallback);
        return realNameFragment;
    }

    public static void show(int bundleType, LGRealNameCallback realNameCallback){
        // Always passes true, so the close button's visibility comes from the type and the stored
        // options.
        new DialogBuilder(newInstance(bundleType,true,realNameCallback)).show();
    }

    /**
     * Also drives cardInvalid: ERROR sets it true and NORMAL sets it false. ERROR with an empty
     * message changes only the border and the flag and leaves the error text as it was.
     */
    private void showCardError(int state,String msg){
        if(cardEditText != null && cardErrorText != null){
            switch (state) {
                case ERROR_STATE:
                    if(!TextUtils.isEmpty(msg)){
                        cardErrorText.setVisibility(View.VISIBLE);
                        cardErrorText.setText(msg);
                    }
                    cardEditText.setBackgroundResource(ResUtils.getDrawableId("lg_real_name_input_error"));
                    cardInvalid = true;
                    break;
                case NORMAL_STATE:
                    if(cardErrorText.getVisibility() == View.VISIBLE){
                        cardErrorText.setVisibility(View.GONE);
                    }
                    cardEditText.setBackgroundResource(ResUtils.getDrawableId("lg_selector_real_name_input"));
                    cardInvalid = false;
                    break;
            }
        }
    }

    private void reportPageShow(){
        // Of the four combinations of logged in and passive, only two report: a logged-in
        // non-passive view (guest or non-guest event) and a logged-out passive view
        // (reportWindowBeidong).
        boolean isPassive = bundleType == TYPE_108;
        if(UserStorage.isLoggedIn()){
            if(!isPassive){
                if(UserStorage.isGuestLogin()){
                    RealNameTracker.reportWindowLoginTourist();
                }else {
                    RealNameTracker.reportWindowLoginNontourist();
                }
            }
        }else {
            if(isPassive){
                RealNameTracker.reportWindowBeidong();
            }
        }
    }

    private void showPayMessage(){
        if(bundleType == TYPE_109){
            msgText.setText(ResUtils.getString("lg_tt_ss_real_name_msg_for_pay"));
        }
    }

    private void updateSubmitState(){
        // The text checks repeat the flags so that submit stays disabled even if a flag is stale
        // while a field is empty.
        if(TextUtils.isEmpty(nameEditText.getText().toString()) ||
                TextUtils.isEmpty(cardEditText.getText().toString()) ||
                nameEmpty || cardInvalid){
            if(submitLayout != null){
                // Only submitLayout is null-checked, and nextButton is assumed bound with it.
                submitLayout.setEnabled(false);
                nextButton.setEnabled(false);
            }
        }else {
            if(submitLayout != null){
                submitLayout.setEnabled(true);
                nextButton.setEnabled(true);
            }
        }
    }

    private void submit(){
        // The spinner replaces the button until a verify callback restores it.
        loadingBar.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        hideKeyboard();
        String name = nameEditText.getText().toString();
        String idCard = cardEditText.getText().toString();
        // Logged-in users go to the account route, which updates UserStorage. Everyone else goes
        // to the device route, which updates RealNameStorage.
        if(UserStorage.isLoggedIn()){
            requestAutoVerify(idCard,name);
        }else {
            requestVerify(idCard,name);
        }
    }

    private void exitWithResult(int errorCode,boolean isClose){
        Map<String,String> map = new HashMap<>();
        // The "unnamed" event is reported on every exit, whether the dialog closes or goes back.
        map.put("realname_status","unnamed");
        EventReporter.report("ohayoo_sdk_realname",map);
        if(isClose){
            // The manager and the callback both get the same code and the text from errorMessage,
            // for example -1004 gives the cancel text.
            RealNameManagerImpl.getInstance().dispatchRealNameFailure(errorCode, errorMessage(errorCode));
            LGRealNameCallback callback = getCallback();
            if (callback != null) {
                callback.onFail(errorCode, errorMessage(errorCode));
            }
            close();
        }else {
            back();
        }
    }
    
    private void requestVerify(String idNumber,String name){
        mPresenter.verifyIdentity(idNumber,name);
    }

    private void requestAutoVerify(String idNumber, String name){
        mPresenter.verifyAutoLogin(idNumber,name);
    }

    @Override
    public void onVerifySuccess(boolean hasIdentifyValidated, boolean isAdult) {
        handleVerifySuccess(hasIdentifyValidated,isAdult);
        // Only the device route also syncs the adult flag through UserSyncer, after the dialog is
        // closed.
        UserSyncer.syncDeviceAdult(isAdult);
    }

    @Override
    public void onAutoVerifySuccess(boolean hasIdentifyValidated, boolean isAdult) {
        handleVerifySuccess(hasIdentifyValidated,isAdult);
    }

    private void handleVerifySuccess(boolean hasIdentifyValidated, boolean isAdult){
        // The success event is tracked only when the server confirms validation, but the callback
        // and the manager are told in both cases.
        if(hasIdentifyValidated){
            RealNameTracker.reportResultSuccess(isAdult);
        }
        loadingBar.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        LGRealNameCallback realNameCallback = getCallback();
        if (realNameCallback != null) {
            realNameCallback.onSuccess(hasIdentifyValidated, isAdult);
        }
        RealNameManagerImpl.getInstance().dispatchRealNameSuccess(hasIdentifyValidated, isAdult);
        close();
    }

    @Override
    public void onVerifyFail(int errorCode, String errorMsg) {
        handleVerifyFail(errorCode,errorMsg);
    }

    @Override
    public void onAutoVerifyFail(int errorCode, String errorMsg) {
        handleVerifyFail(errorCode,errorMsg);
    }

    private void handleVerifyFail(int errorCode,String errorMsg){
        RealNameTracker.reportResultFail(errorCode + "");
        loadingBar.setVisibility(View.GONE);
        cardErrorText.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        // 40001: the account has already completed verification
        if(errorCode == 40001){
            exitWithResult(40001,true);
        }else {
            // A server message is preferred, and the fixed text for the code is used only when the
            // message is empty.
            if (!TextUtils.isEmpty(errorMsg)) {
                cardErrorText.setText(errorMsg);
            } else {
                cardErrorText.setText(errorMessage(errorCode));
            }
        }
    }

    private boolean checkPrivacyAgreed(){
        if(!privacyCheckBox.isChecked()){
            ToastHelper.getInstance().showText("阅读并同意底部协议才可进行实名认证");
            return false;
        }
        return true;
    }

    /**
     * Codes not listed, such as 10007 from RealNameApi, fall through to the generic server-error
     * text.
     */
    private static String errorMessage(int errorCode) {
        switch (errorCode) {
            case 4:
                return "参数错误";
            case 10002:
                return "自动登录token不合法";
            case 40000:
                return "不能对游客账号进行实名";
            case 40001:
                return "该账号已经完成实名认证";
            case 40002:
                return "身份证号不合法";
            case 40003:
                return "实名认证失败";
            case ResultBase.ERRNO_USER_CANCEL:
                return "取消实名认证";
            case 41000:
                return "当天实名认证次数达到限制";
        }
        return "服务器出错,请稍后重试";
    }

    public static boolean isValidIdCard(String idCard) {
        // Uppercasing lets a lowercase "x" check digit pass.
        idCard = idCard.toUpperCase();
        // Accepts exactly 15 digits, or 17 digits followed by a digit or X. Only the shape is
        // checked, not the check digit.
        String regEx = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
        if (idCard.matches(regEx)) {
            return true;
        }
        return false;
    }

}
