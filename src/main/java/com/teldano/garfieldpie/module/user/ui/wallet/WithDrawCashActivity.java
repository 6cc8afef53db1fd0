/*
 * Collects an Alipay account, holder name and amount, checks them against the balance from the
 * launching intent and a 10 to 1000 range, then opens PasswordDialogActivity to verify the payment
 * password. A verified result in onActivityResult submits the withdrawal through UserRequestUtils,
 * and the "withdraw_money" subscriber reports the outcome and finishes the screen on success. A
 * count request started in onCreate sets withdrawNum, which drives the fee hint and whether 1 is
 * deducted from the amount passed to the password screen. Wrong passwords are counted in number,
 * and the fifth stores a per-user lock that later sends each attempt straight to the
 * forgot-password dialog.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.module.user.sharepreference.AlipayAccountSharePreference;
import com.teldano.garfieldpie.module.user.util.StringFormatter;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 提现界面
 */
public class WithDrawCashActivity extends BaseActivity {

	private TextView myBalanceText;
	private TextView witndraw_count;
	private EditText alipayAccount;// 支付宝账户
	private EditText withdrawBalance;// 提现金额
	private EditText userName;// 用户名

	private String userId;
	/**
	 * Balance string from the launching intent; withDraw refuses to run while it is null or empty
	 * and parses it as the upper bound for the amount.
	 */
	private String myBalance;
	/**
	 * Withdrawals already made this month, filled by the "getUserTakeMoneyCount" subscriber; it
	 * stays 0 until that response arrives, so the fee deduction is skipped before then.
	 */
	private int withdrawNum;
	private String buyerEmail;
	private String name;
	private String type = "2";
	private String balance;
	private String resultValue = "1";
	/**
	 * Holds the launching intent in initView, and is later replaced by the forgot-password intent
	 * from the dialog callbacks.
	 */
	private Intent intent;
	private final static int REQUEST_PAY_DIAGLOG = 1;
	/**
	 * Consecutive wrong-password results; onActivityResult increments it and newDiaglog switches
	 * to the lock dialog once it reaches 5.
	 */
	private int number = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash);

		AlipayAccountSharePreference
				.LoadeAlipayAccountSharePreference(mContext);
		initView();
		// The tag passed here matches the @Subscriber tag of
		// EventBusHttpRequestGetUserTakeMoneyCount, which is how the count response reaches this
		// activity.
		UserRequestUtils.getUserTakeMoneyCount(mContext, application.getUserId_2(), "getUserTakeMoneyCount");

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.withdraw_cash,
				0, 0,
				R.string.ok);
		tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.grey));

		myBalanceText = (TextView) findViewById(R.id.wallet_account)
				.findViewById(R.id.account_money);
		witndraw_count = (TextView) findViewById(R.id.witndraw_count);
		alipayAccount = (EditText) findViewById(R.id.input_zhifubao);
		withdrawBalance = (EditText) findViewById(R.id.input_withdraw_money);
		userName = (EditText) findViewById(R.id.input_user_name);

		userId = GarfieldPieApplication.getInstance().getUserId_2();

		// Prefills the stored Alipay account and name only when they were saved for the same user
		// id, so another user's account is never shown.
		if (userId
				.equals(GarfieldPieApplication.getInstance().getAlipayUserId())) {
			alipayAccount.setText(GarfieldPieApplication.getInstance()
					.getAliPayAccount());
			userName.setText(GarfieldPieApplication.getInstance()
					.getAlipayName());
		}
		findViewById(R.id.withdraw_relout).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							CommonUtil.hideInputMethod(mActivity);
						}
						// Returning false leaves the touch unconsumed, so children still get it
						// after the keyboard is hidden.
						return false;
					}
				});

		withdrawBalance.addTextChangedListener(new TextWatcher() {
			private String lastOkValue = "";// 定义一个变量记录正确的输入信息

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// 最多一个.且长度不超过10时认为是正确输入，记录下来；否则恢复为上次正确的输入，光标移到末尾
				if (s.toString().lastIndexOf(".") == s.toString()
						.indexOf(".")
						&& s.length() <= 10) {
					if (s.toString().contains(".")
							&& s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						lastOkValue = s.toString();
						// setText re-enters this watcher with the trimmed value, which then passes
						// both checks and is recorded.
						withdrawBalance.setText(s);
						withdrawBalance.setSelection(s.length());
					}
					// 如果只输入了.，则在.前补0
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						lastOkValue = s.toString();
						withdrawBalance.setText(s);
						withdrawBalance.setSelection(s.length());
					}
					lastOkValue = s.toString();
				} else {
					withdrawBalance.setText(lastOkValue);
					withdrawBalance.setSelection(lastOkValue.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The confirm button is clickable and green only while the amount field has text.
				if (s.length() == 0) {
					txt_right.setClickable(false);
					txt_right.setTextColor(CommonUtils.getColor(mContext,
							R.color.grey));
				} else {
					txt_right.setClickable(true);
					txt_right.setTextColor(CommonUtils.getColor(mContext,
							R.color.green));
				}
			}
		});

		intent = getIntent();
		// When the extra is missing, myBalance stays null and neither the balance label nor the
		// hint is changed.
		myBalance = intent.getExtras().getString("balance");
		if (myBalance != null) {
			if (TextUtils.isEmpty(myBalance)) {
				myBalanceText.setText("￥" + "0.00");
				withdrawBalance.setHint("本次最多转出" + "0.00" + "元");
			} else {
				myBalanceText.setText("￥" + StringFormatter.formatMoney(myBalance));
				withdrawBalance.setHint("本次最多转出" + StringFormatter.formatMoney(myBalance) + "元");
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks are handled only when ButtonUtils.isFastClick returns false.
		if (!ButtonUtils.isFastClick()) {
			switch (v.getId()) {
			case R.id.img_left:
				setResult(RESULT_OK);
				goBack();
				break;

			case R.id.txt_right:
				MonitorManager.getInstance().action(20027, 
						1007004, null);
				withDraw();
				break;
			}
		}
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives RESULT_OK.
		setResult(RESULT_OK);
		super.onBackPressed();
		goBack();
	}

	// 提现
	private void withDraw() {
		name = userName.getText().toString();
		balance = withdrawBalance.getText().toString();
		buyerEmail = alipayAccount.getText().toString();
		// 判断输入是否有误
		if (userId == null || userId.equals("")
				|| TextUtils.isEmpty(buyerEmail) || TextUtils.isEmpty(balance)
				|| TextUtils.isEmpty(name) || TextUtils.isEmpty(myBalance)) {
			SnackBarUtils.showShortNoOnclick(tv_left, "请检查账户、密码、提现金额是否正确");
			return;
		}

		// Checks run in order: over balance, under 10, over 1000. With a balance of 5000, an
		// amount of 1200 passes the first check and fails the last.
		float money = Float.parseFloat(balance);
		float mbalance = Float.parseFloat(myBalance);
		if (money > mbalance) {
			SnackBarUtils.showShortNoOnclick(tv_left, "账户金额不足，请重新输入提现金额。");
			return;
		}
		if (money < 10) {
			SnackBarUtils.showShortNoOnclick(tv_left, "提现金额不能小于10元");
			return;
		}
		if (money > 1000) {
			SnackBarUtils.showShortNoOnclick(tv_left, "提现金额不能大于1000元");
			return;
		}
		// The lock applies only when the stored flag is true and the stored user id equals the
		// current one, so another user on the device is not blocked.
		if ((Boolean) UserLogic.getObject(mContext,
				"key_input_five_error_paypassword", false)
				&& ((String) UserLogic.getObject(mContext,
						"key_input_five_error_paypassword_userid", ""))
						.equals(application.getUserId_2())) {
			number = 5;
			newDiaglog();
		} else {
			Intent intent = new Intent(mContext, PasswordDialogActivity.class);
			// 大于两次需要多收取一块钱的手续费
			if (withdrawNum > 2) {
				// Example: amount "50" with withdrawNum 3 sends "49.0" to the password screen.
				intent.putExtra("balance", String.valueOf(Float
						.valueOf(balance) - 1.0f));
			} else {

				intent.putExtra("balance", balance);
			}
			intent.putExtra("tag", "WithDrawCashActivity");
			// The amount itself is not sent from here; onActivityResult submits it once the
			// password screen returns success.
			startActivityForResult(intent, REQUEST_PAY_DIAGLOG);
		}
	}

	private void newDiaglog() {

		final MyAlertDialog alertDialog = new MyAlertDialog(mContext,
				R.style.MyDialog);
		alertDialog.getMessageTextView().setVisibility(View.GONE);
		alertDialog.setNegativeText("重新输入");
		alertDialog.setPositiveText("忘记密码");
		// Reaching 5 stores the lock flag and user id, which withDraw reads before opening the
		// password screen again.
		if (5 <= number) {
			UserLogic.saveObject(mContext,
					"key_input_five_error_paypassword", true);
			UserLogic.saveObject(mContext,
					"key_input_five_error_paypassword_userid",
					application.getUserId_2());
			alertDialog.setTitle("您已输错五次密码,请找回支付密码！");
			alertDialog.getLine().setVisibility(View.GONE);
			// The lock dialog clears the negative text and divider, and its cancel callback does
			// nothing, leaving only the forgot-password action.
			alertDialog.setNegativeText("");
			alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {

				@Override
				public void setOnOKButton() {
					intent = new Intent(mContext, ForgotPasswordActivity.class);
					startActivity(intent);
					alertDialog.dismiss();
				}

				@Override
				public void setOnCancelButton() {

				}
			});
		} else {
			alertDialog.setTitle("支付密码错误，请重试");
			alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {

				@Override
				public void setOnOKButton() {
					intent = new Intent(mContext, ForgotPasswordActivity.class);
					startActivity(intent);
					alertDialog.dismiss();
				}

				@Override
				public void setOnCancelButton() {
					// Retrying rebuilds the same password intent as withDraw, fee deduction
					// included, so the next result comes back through onActivityResult again.
					Intent intent = new Intent(mContext,
							PasswordDialogActivity.class);
					// 大于两次需要多收取一块钱的手续费
					if (withdrawNum > 2) {
						intent.putExtra("balance", String.valueOf(Float
								.valueOf(balance) - 1.0f));
					} else {

						intent.putExtra("balance", balance);
					}
					intent.putExtra("tag", "WithDrawCashActivity");
					startActivityForResult(intent, REQUEST_PAY_DIAGLOG);
					alertDialog.dismiss();
				}
			});
		}
		alertDialog.show();

	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {

		super.onActivityResult(requestcode, resultcode, data);
		if (resultcode == RESULT_OK) {
			switch (requestcode) {
			case REQUEST_PAY_DIAGLOG:
				if (data != null) {
					// A true backPayPass means the password was accepted; the loading HUD stays up
					// until the "withdraw_money" subscriber dismisses it.
					if (data.getExtras().getBoolean("backPayPass")) {
						SimpleHUD.showLoadingDialog(mContext);
						UserRequestUtils.getUserTakeMoney(mContext, buyerEmail,
								balance, name);
					} else {
						// A rejected password raises the counter before the dialog is built, so
						// the fifth rejection shows the lock dialog.
						number++;
						newDiaglog();

					}
				}
				break;
			default:
				break;
			}
		} else if (resultcode == RESULT_CANCELED) {
			MonitorManager.getInstance().action(300022, 
					1007004, null);
			SnackBarUtils.showShortNoOnclick(tv_left, "密码验证失败，请重试");
		}
	}

	/**
	 * 提现EventBus
	 * 
	 * @param ebv
	 */
	@Subscriber(tag = "withdraw_money")
	private void EventBusHttpRequest(EventBusUser ebv) {
		// The HUD is dismissed first because every branch below ends the request that showed it.
		SimpleHUD.dismissLoadingDialog();
		if (ebv.getVolleyRequestStatus() == 0) {// 判断volley连接是否正常
			if (ebv.getServerRequestStatus() == 0) {// 判断后台返回的状态码是否正确
				Log.i(LogTag.SYS, TAG + "————>提现请求成功：" + ebv.getResponse());
				SnackBarUtils
						.showShortNoOnclick(tv_left, "提现申请成功,您的提现金额将在3个工作日到账！");
				MonitorManager.getInstance().action(300021, 
						1007004, null);
				// Other screens subscribed to "withdrawsuccess" are notified before this one
				// finishes.
				EventBus.getDefault().post(new EventBusUser(),
						"withdrawsuccess");
				finish();

			} else if ("2007".equals(ebv.getServerRecode())) {
				MonitorManager.getInstance().action(300022, 
						1007004, null);
				SnackBarUtils.showShortNoOnclick(tv_left, "您的此次提现失败，请稍后重试，给您带来不便敬请谅解");
				Log.i(LogTag.SYS, TAG + "————>支付模块异常："
						+ ebv.getServerRequestStatus());
			
				
			} else if ("2008".equals(ebv.getServerRecode())) {
				SnackBarUtils.showShortNoOnclick(tv_left, "商户每月最后一天方可提现");
				Log.i(LogTag.SYS, TAG + "————>商户提现不是本月：" + ebv.getServerRequestStatus());
				MonitorManager.getInstance().action(300022, 
						1007004, null);
			}else {
				MonitorManager.getInstance().action(300022, 
						1007004, null);
			}
		} else {
			SnackBarUtils.showShortNoOnclick(tv_left, "您的此次提现失败，请稍后重试，给您带来不便敬请谅解");
			Log.i(LogTag.SYS, TAG + "————>提现请求volley请求错误："
					+ ebv.getErrString());
			MonitorManager.getInstance().action(300022, 
					1007004, null);
		}
	}
	
	/**
	 * 获取用户提现次数
	 * @param ebv
	 */
	@Subscriber(tag = "getUserTakeMoneyCount")
	private void EventBusHttpRequestGetUserTakeMoneyCount(EventBusUser ebv) {
		if (ebv.getVolleyRequestStatus() == 0) {// 判断volley连接是否正常
			if (ebv.getServerRequestStatus() == 0) {// 判断后台返回的状态码是否正确
				Log.i(LogTag.SYS, TAG + "————>提现次数参数成功：" + ebv.getResponse());
				// The parsed result must be an integer string, because Integer.valueOf throws on
				// anything else.
				withdrawNum = Integer.valueOf(CommonJsonAnlysisManager
						.parseJsonResult(ebv.getResponse()));
				judgeWithdrawCount(withdrawNum);
			} else {
				Log.w(LogTag.SYS, TAG + "————>提现次数请求参数错误："
						+ ebv.getResponse());
			}

		} else {
			Log.e(LogTag.SYS, TAG + "————>提现次数请求参数volley请求错误："
					+ ebv.getErrString());
		}
	}

	/**
	 * 判断用户提现次数
	 * @param optInt
	 */
	private void judgeWithdrawCount(int optInt) {
		// Free withdrawals left are 3 minus the count: 0 gives 3/3, 1 gives 2/3, 2 gives 1/3, and
		// any count above 2 shows that all three are used. A negative count leaves the label
		// unchanged.
		switch (optInt) {
		case 0:
			witndraw_count.setText("本月有(3/3)次机会免手续费");

			break;
		case 1:
			witndraw_count.setText("本月有(2/3)次机会免手续费");
			break;
		case 2:
			witndraw_count.setText("本月有(1/3)次机会免手续费");
			break;

		default:
			break;
		}
		if (optInt > 2)
			witndraw_count.setText("本月3次免手续费机会已使用完");

	}
}
