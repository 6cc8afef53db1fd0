/*
 * Confirms the user's phone with an SMS code before they set a new payment password. The stored
 * phone number is shown masked. Tapping send starts a 60-second TimeCount that locks the send
 * button, then asks the server for a type "2" code under the tag get_verifycode_wallet. Tapping
 * next submits the typed code under the tag validcode. The matching event-bus subscriber then
 * either opens SetPaymentPasswordActivity and closes this screen, or shows a snackbar naming the
 * failure.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.main.lib.util.BaseUtil;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;

import org.simple.eventbus.Subscriber;

/**
 * 类描述：设置支付密码，验证手机的界面
 */
public class ForgotPasswordActivity extends BaseActivity {
	private Button nextBtn, sendIdentyMsg;
	private EditText identyCode;
	private TextView telText;
	/**
	 * The current user's phone from the application object; used for the masked display and both
	 * requests.
	 */
	private String telphone;
	/**
	 * The running countdown, cancelled in onDestroy.
	 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_forgot_pwd);
		telphone = GarfieldPieApplication.getInstance().getUserPhone(); 
		initView();
		mActivity = this;
		// Keeps the soft keyboard showing so the code can be typed straight away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);  
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		//标题、左，中，右
		initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.forget_password, 0, 0, 0);

		telText = (TextView)findViewById(R.id.tel_number);
		// Any run of 11 digits keeps its first three and last four, so "13800001234" shows as
		// "138****1234". Text with no such run is shown unchanged.
		telText.setText(telphone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

		//输入验证码
		identyCode = (EditText)findViewById(R.id.input_identy_code);
		identyCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The next button is grey and unclickable while the code field is empty, and green
				// and clickable once it holds any text.
				if (s.length() == 0) {
					nextBtn.setClickable(false);
					nextBtn.setBackgroundResource(R.drawable.shape_circle_no_grey);
				} else {
					nextBtn.setClickable(true);
					nextBtn.setBackgroundResource(R.drawable.shape_circle_no_green);
				}
			}
		});
		sendIdentyMsg = (Button)findViewById(R.id.send_identy_code);
		nextBtn = (Button)findViewById(R.id.next_btn);
		nextBtn.setBackgroundResource(R.drawable.shape_circle_no_grey);

		//设置点击事件的监听
		sendIdentyMsg.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		// The next button starts grey and unclickable until the watcher sees text.
		nextBtn.setClickable(false);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The keyboard is hidden on every click, including clicks that isFastClick then ignores.
		BaseUtil.hideSoftInput(view);
		if (!ButtonUtils.isFastClick()) {
			switch (view.getId()) {
			//点击验证码，按钮倒计时60秒
			case R.id.send_identy_code:
				// Each tap makes a new 60000 ms timer that ticks every 1000 ms. It starts before
				// the request and runs even when no phone number is known. Its ticks keep the send
				// button unclickable until it finishes.
				timeCount = new TimeCount(60000, 1000);
				timeCount.start();

				//网络请求获取验证码
				if (!TextUtils.isEmpty(telphone)) {
					// Asks for a code of type "2"; the reply arrives at the subscriber tagged
					// get_verifycode_wallet.
					UserRequestUtils.getVerifycode(mContext, telphone, "2", "get_verifycode_wallet");
				}
				break;

			//点击下一步，进入设置支付密码
			case R.id.next_btn:
				// Second guard for an empty code, on top of the button being unclickable while the
				// field is empty.
				if ("".equals(identyCode.getText().toString())) {
					SnackBarUtils.showShortNoOnclick(tv_left, "验证码不能为空");
				} else {
					// Sends the phone, type "2" and the typed code; the reply arrives at the
					// subscriber tagged validcode.
					UserRequestUtils.validcode(mContext, telphone, "2", identyCode.getText().toString(), "validcode");
				}
				break;

			case R.id.img_left:
				finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (timeCount != null) {
			// The timer is cancelled before the base teardown so no further tick or finish call
			// updates the send button.
			timeCount.cancel();
		}
		super.onDestroy();
	}

	/*计时器：倒计时60*/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the send button turns green and can be tapped again.
			sendIdentyMsg.setText("重新发送");
			sendIdentyMsg.setBackgroundResource(R.drawable.shape_corner_no_green_normal);
			sendIdentyMsg.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			// Integer division of the remaining time: 59000 ms shows as 重新发送(59s).
			sendIdentyMsg.setText("重新发送" + "(" + millisUntilFinished / 1000 + "s)");
			sendIdentyMsg.setBackgroundResource(R.drawable.shape_corner_no_grey);
			sendIdentyMsg.setClickable(false);
		}
	}

	/**
	 * 获取验证码响应
	 * @param ebr
	 */
	@Subscriber(tag = "get_verifycode_wallet")
	private void EventBusHttpRequestGetVerifycode(EventBusUser ebr) {
		// Only the server's success path shows the waiting message; other server codes fall
		// through to the specific or generic failure messages.
		if (ebr.getVolleyRequestStatus() == 0) {
			if (ebr.getServerRequestStatus() == 0) {
				Log.i(LogTag.SYS, TAG + "————>验证码获取成功：" + ebr.getResponse());
				SnackBarUtils.showShortNoOnclick(tv_left, "验证码获得成功，请耐心等待短信");
			}else{
				// code=1016：验证码已经发送过
				if(ebr.getServerRecode().equals("1016")){
					SnackBarUtils.showShortNoOnclick(tv_left, "验证码已发送，请查收！");
				}else{
					// Any other server code is shown as a generic failure and the response is
					// logged.
					SnackBarUtils.showShortNoOnclick(tv_left, "验证码获得失败，请稍后重试");
					Log.w(LogTag.SYS, TAG + "————>验证码获取失败：" + ebr.getResponse());
				}
			}
		} else {
			// The HTTP request itself failed; the volley error is logged.
			SnackBarUtils.showShortNoOnclick(tv_left, "验证码获得失败，请稍后重试");
			Log.e(LogTag.SYS, TAG + "————>验证码获取volley请求失败：" + ebr.getErrString());
		}
	}
	
	/**
	 * 验证码验证
	 * @param ebr
	 */
	@Subscriber(tag = "validcode")
	private void EventBusHttpRequestValidcode(EventBusUser ebr) {
		if (ebr.getVolleyRequestStatus() == 0) {
			if (ebr.getServerRequestStatus() == 0) {
				Log.i(LogTag.SYS, "————>验证码验证成功:" + ebr.getResponse());
				
				//验证码验证成功，进入设置支付密码界面
				intent = new Intent(mContext, SetPaymentPasswordActivity.class);
				startActivity(intent);
				finish();
			}else{
				//失败
				if(ebr.getServerRecode().equals("1008")){
					//验证码过期
					SnackBarUtils.showShortNoOnclick(tv_left, "验证码已过期，请重新获取！");
				}else{
					// Any other server code asks the user to re-enter the code and logs the
					// response.
					SnackBarUtils.showShortNoOnclick(tv_left, "验证码验证失败，请重新输入");
					Log.w(LogTag.SYS, "————>验证码验证失败:" + ebr.getResponse());
				}
			}
		} else {
			// The HTTP request itself failed; the volley error is logged.
			SnackBarUtils.showShortNoOnclick(tv_left, "验证码验证失败，请稍后重试");
			Log.e(LogTag.SYS, "————>验证码验证volley请求错误:" + ebr.getErrString());
		}
	}
}
