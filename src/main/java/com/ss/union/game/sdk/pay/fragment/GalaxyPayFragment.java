/*
 * Shows a dialog where the player picks between paying for one order with 小鱼币 or with another pay
 * mode. createInstance packs the order sign, the available 小鱼币 and the needed 小鱼币 into the
 * fragment arguments and sets both callbacks on the instance; initArgument reads them back,
 * initView binds the widgets, and initData with updatePayMode fills in the amount and button text
 * for the chosen mode. Confirming hands the choice to CheckoutPayModeCallBack and closes the
 * dialog. The close button and the back key report a cancel with code 104 through LGPayCallback.
 */
package com.ss.union.game.sdk.pay.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import report.PayReporter;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.mvp.Presenter;
import com.ss.union.game.sdk.common.util.ActivityTracker;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.SpanUtils;
import com.ss.union.game.sdk.common.util.ToastHelper;
import com.ss.union.game.sdk.pay.callback.CheckoutPayModeCallBack;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaxyPayFragment extends BaseFragment<LGPayCallback, Presenter> {

	/**
	 * Bundle keys shared by createInstance and initArgument; both sides must use the same names.
	 */
	private static final String ORDER_SIGN_KEY = "orderSign";
	private static final String EXIST_GALAXY_KEY = "existGalaxy";
	private static final String NEED_MONEY_KEY = "needMoney";

	private static final int GALAXY_PAY_MODE = 3;

	private TextView payModeTitle;
	private ImageView closeButton;
	private RadioGroup payModeGroup;
	private RadioButton galaxyRadioButton;
	private RadioButton otherRadioButton;
	private TextView amountView;
	private TextView confirmButton;
	/**
	 * JSON text of the order; updatePayMode reads its total_amount field to show the price for the
	 * other pay mode.
	 */
	private String orderSign;
	/**
	 * Available 小鱼币, shown in the galaxy radio button label.
	 */
	private int existGalaxy;
	/**
	 * 小鱼币 needed for this order, shown as the amount in galaxy mode.
	 */
	private int needMoney;
	/**
	 * Receives the pay-mode choice on confirm; it is set by createInstance and is not carried in
	 * the arguments.
	 */
	private CheckoutPayModeCallBack checkoutCallback;

	@Override
	protected boolean initArgument(Bundle arguments) {
		
		// Returns false when there are no arguments or the order sign is empty; missing ints
		// default to 0.
		if(null != arguments){
			orderSign = arguments.getString(ORDER_SIGN_KEY,"");
			needMoney = arguments.getInt(NEED_MONEY_KEY,0);
			existGalaxy = arguments.getInt(EXIST_GALAXY_KEY,0);
			return !TextUtils.isEmpty(orderSign);
		}
		return false;
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void initData() {
		payModeTitle.setText(ResUtils.getString("lg_pay_galaxy_choose_pay_mode"));
		galaxyRadioButton.setText("小鱼币兑换（可用余额"+existGalaxy+")");
		Drawable galaxyDrawable = getRadioDrawable();
		galaxyRadioButton.setCompoundDrawables(null, null, galaxyDrawable, null);

		Drawable otherDrawable = getRadioDrawable();
		otherRadioButton.setCompoundDrawables(null, null, otherDrawable, null);

		// Starts in galaxy mode, so the amount and button text match that option before any radio
		// change.
		updatePayMode(true);
		otherRadioButton.setText(ResUtils.getString("lg_pay_galaxy_other_pay_mode"));
	}

	private Drawable getRadioDrawable(){
		Drawable drawable = ResUtils.getDrawable("lg_pay_galaxy_choose_radionbutton");
		// setCompoundDrawables draws with the drawable's current bounds, so the bounds are set to
		// its minimum size here; with empty bounds nothing would show.
		drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	@Override
	protected void initListener() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelPay();
			}
		});
		payModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the two known buttons switch the mode; any other id leaves the display as
				// it is.
				if(galaxyRadioButton.getId() == checkedId){
					updatePayMode(true);
				}
				if(otherRadioButton.getId() == checkedId){
					updatePayMode(false);
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any state except the other button checked, including nothing checked, takes the
				// galaxy path, which also shows the spinning toast.
				if(payModeGroup.getCheckedRadioButtonId() == otherRadioButton.getId()){
					checkoutCallback.onCheckoutNativePayMode();
					back();
					return;
				}
				showPayToast();
				checkoutCallback.onCheckoutGalaxyPayMode();
				back();
			}
		});
	}

	private void updatePayMode(boolean galaxyChecked){
		if(galaxyChecked){
			amountView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			// Example: needMoney 120 gives "120小鱼币" with length 6, so start 3 and end 6 cover the
			// three-character unit, which is drawn at about 0.43 of the number's size.
			SpanUtils spanUtils = SpanUtils.from(needMoney +"小鱼币");
			int end = spanUtils.getText().length();
			int start = end - 3;
			spanUtils.setRelativeSize(0.42857143f, start, end);
			spanUtils.applyStyle(Typeface.NORMAL,start);
			amountView.setText(spanUtils.getText());
			confirmButton.setText(ResUtils.getString("lg_pay_galaxy_exchange_right_now"));
		}else{
			confirmButton.setText(ResUtils.getString("lg_pay_galaxy_confirm_payment"));
			try {
				JSONObject  jsonObject = new JSONObject(orderSign);
				// total_amount is read in fen and divided by 100, so 1999 shows as ￥19.99; a
				// missing field gives 0 and shows ￥0.0.
				int totalAmount = jsonObject.optInt("total_amount");
				float yuan = (float) ((double)totalAmount / 100);
				amountView.setText("￥"+yuan);
				amountView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initView() {
		payModeTitle = findViewById("lg_pay_galaxy_choose_pay_mode");
		closeButton = findViewById("lg_pay_galaxy_close");
		amountView = findViewById("lg_pay_galaxy");
		payModeGroup = findViewById("lg_pay_galaxy_radiogroup");
		galaxyRadioButton = findViewById("lg_pay_galaxy_radiobutton");
		otherRadioButton = findViewById("lg_pay_other_radiobutton");
		confirmButton = findViewById("lg_pay_galaxy_exchange_or_pay_btn");
	}

	@Override
	protected String getLayoutId() {
		return "lg_fragment_galaxy_pay";
	}

	@Override
	protected boolean onBackPressed() {
		cancelPay();
		return true;
	}

	/**
	 * Reports the cancel and closes the dialog, then tells the caller with code 104.
	 */
	private void cancelPay() {
		PayReporter.reportPayCancel();
		back();
		notifyPayResult(104, "用户点击返回按钮取消支付");
	}

	private void notifyPayResult(int retCode, String msg) {
		// The callback is optional; without one the result is dropped.
		if (getCallback() != null) {
			getCallback().onPayResult(retCode, msg);
		}
	}

	/**
	 * Builds the fragment and shows it as a dialog in one step.
	 */
	public static void showGalaxyPay(String orderSign, int existGalaxy,int needMoney, LGPayCallback callback, CheckoutPayModeCallBack checkoutCallback) {
		new DialogBuilder(createInstance(orderSign,existGalaxy,needMoney,callback,checkoutCallback)).show();
	}

	public static GalaxyPayFragment createInstance(String orderSign, int existGalaxy,int needMoney, LGPayCallback callback, CheckoutPayModeCallBack checkoutCallback) {
		Bundle args = new Bundle();
		args.putString(ORDER_SIGN_KEY, orderSign);
		args.putInt(EXIST_GALAXY_KEY, existGalaxy);
		args.putInt(NEED_MONEY_KEY, needMoney);
		GalaxyPayFragment payFragment = new GalaxyPayFragment();
		payFragment.setArguments(args);
		payFragment.setCallback(callback);
		payFragment.setCheckoutCallback(checkoutCallback);
		return payFragment;
	}


	/**
	 * Shows a custom toast whose icon spins without end, one linear turn per 1200 ms around its
	 * center. It returns early when there is no top activity, and any error while building it is
	 * swallowed, so confirming still goes on.
	 */
	private static void showPayToast(){
		try {
			if (ActivityTracker.getTopActivity() == null) {
				return;
			}

			final View layout = View.inflate(ActivityTracker.getTopActivity(), ResUtils.getLayoutId("lg_pay_galaxy_toast_onpay"), null);
			ImageView image = layout.findViewById(ResUtils.getViewId("lg_user_feedback_submit_result_toast_icon"));
			image.setImageResource(ResUtils.getDrawableId("lg_pay_galaxy_toast_onpay_image"));

			RotateAnimation rotation = new RotateAnimation(0F, 360F,
					Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new LinearInterpolator());
			rotation.setDuration(1200L);
			rotation.setRepeatCount(RotateAnimation.INFINITE);
			rotation.setRepeatMode(RotateAnimation.RESTART);
			image.setAnimation(rotation);

			TextView text = layout.findViewById(ResUtils.getViewId("lg_user_feedback_submit_result_toast_content"));
			text.setText(ResUtils.getString("lg_pay_galaxy_toast_onpay"));
			ToastHelper.getInstance().show(new ToastHelper.ToastConfig().setView(layout).setMessage("placeHolder"));
		} catch (Throwable th) {
		}
	}

	public CheckoutPayModeCallBack getCheckoutCallback() {
		return checkoutCallback;
	}

	public void setCheckoutCallback(CheckoutPayModeCallBack checkoutCallback) {
		this.checkoutCallback = checkoutCallback;
	}
}
