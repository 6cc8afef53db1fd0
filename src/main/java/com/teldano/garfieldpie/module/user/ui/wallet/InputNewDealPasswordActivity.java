/*
 * Collects a six-digit new trade password on a screen of six dot images fed by a text field. It
 * rejects the entry when its MD5 equals the stored login-password value or the "userOldPwd" extra.
 * Otherwise it passes the plain password and the old value on to InputDealPasswordAgainActivity.
 * The text watcher drives every check. A rejected entry starts a thread that, after 200 ms, posts
 * message 1000 to the handler, which clears the field and the dots on the main thread.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.util.BaseUtil;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.MD5;
import com.teldano.garfieldpie.common.util.SnackBarUtils;

public class InputNewDealPasswordActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Current number of typed characters, refreshed on every text change and used to seed the
	 * delete-key listener's starting dot.
	 */
	private int num = 0; 
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;
	private ImageView imageView6;
	private String userPassword;
	private String userOldPwd;
	private String password;
	private Intent intent;
	private TextView titleTips;
	private EditText editText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_pwd);
		// Read before any input is possible because the watcher compares each complete entry's MD5
		// against this value.
		userPassword=GarfieldPieApplication.getInstance().getPassword();
		initView();
		getData();
		// The text field is the only way to enter digits, so the keyboard is kept showing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);  
	}

	private void getData() {
		intent=getIntent();
		// The caller must supply this extra; it is compared with the MD5 of the new entry, so it
		// is expected in that hashed form.
		userOldPwd=(String)intent.getExtras().get("userOldPwd");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.revise_password, 0, 0, 0);
		tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.green));
		titleTips=(TextView)findViewById(R.id.title_tip);
		titleTips.setText("请输入新密码");
		View view=findViewById(R.id.pwd_type);
		initPasswordView(view);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Taps arriving too quickly after the previous one are dropped by the fast-click guard.
		if(!ButtonUtils.isFastClick()){
			switch (v.getId()) {
			case R.id.img_left:
				finish();
				break;
			default:
				break;
			}
		}
	}

	public void initPasswordView(View view) {
			editText = (EditText) view.findViewById(R.id.EditText01);
			imageView1=(ImageView)view.findViewById(R.id.code1);
			imageView2=(ImageView)view.findViewById(R.id.code2);
			imageView3=(ImageView)view.findViewById(R.id.code3);
			imageView4=(ImageView)view.findViewById(R.id.code4);
			imageView5=(ImageView)view.findViewById(R.id.code5);
			imageView6=(ImageView)view.findViewById(R.id.code6);
			// Array position i is the dot for the i-th typed character, which the watcher relies
			// on when showing and hiding dots.
			final ImageView image[]={imageView1,imageView2,imageView3,imageView4,imageView5,imageView6};
			editText.addTextChangedListener(new TextWatcher() {
			   
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
				        int count) {
				  }
				    
				   @Override
				   public void beforeTextChanged(CharSequence s, int start, int count,
				                int after) {
				   }
				    
				   @Override
				   public void afterTextChanged(Editable s) {
					   // Dots are redrawn from the length alone; with three digits typed, dots 0
					   // to 2 are shown and dots 3 to 5 are gone.
					   num = editText.getText().length();
					   for(int i=0;i<image.length;i++){
						 image[i].setVisibility(i < num ? View.VISIBLE : View.GONE);
					   }
						// Only an entry of exactly six characters is checked; shorter entries just
						// update the dots.
						if(editText.length()==6)
						{
							Log.i("TAG", "editText length = " + editText.length());
							password=editText.getText().toString();
							// The login-password comparison runs first, so an entry matching both
							// values gets only the login-password message.
							if(MD5.Md5(password).equals(userPassword)){
								BaseUtil.hideSoftInput(tv_left);// 隐藏键盘
								SnackBarUtils.showShortNoOnclick(tv_left, "交易密码不能和登录密码相同,请重新设置交易密码！");
								// Clearing is deferred to the handler so the field is not reset
								// from inside its own afterTextChanged callback.
								startThread();
							}else{
								if(MD5.Md5(password).equals(userOldPwd)){
									BaseUtil.hideSoftInput(tv_left);// 隐藏键盘
									SnackBarUtils.showShortNoOnclick(tv_left, "新密码不能和原密码重复，请重新输入！");
									startThread();
								}else{
									Log.i("mTest", "new password entered");
									intent=new Intent(mContext, InputDealPasswordAgainActivity.class);
									// The next screen receives the plain entry, not its hash,
									// together with the unchanged old value.
									intent.putExtra("userNewPwd", password);
									intent.putExtra("userOldPwd", userOldPwd);
									startActivity(intent);
									finish();
								}
							}
							
						}
						// A new listener replaces the previous one on every text change, so index
						// always starts from the latest length; with four characters typed, index
						// is 3 and the first delete hides dot 3.
						editText.setOnKeyListener(new View.OnKeyListener() {

							int index = num-1;
							
						 @Override
						 public boolean onKey(View v, int keyCode, KeyEvent event) {
						  if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && index >= 0){
							  image[index].setVisibility(View.GONE);
							  index--;
						  }
						  return false;
						 }
						});
				   }
				    
				   

				  });
		}
	
	/**
	 * Created while the activity is constructed on the main thread, so clearInput runs on the UI
	 * thread even though the delay thread sends the message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1000:
					clearInput(editText);
					break;
			}
		}
	};

	private void startThread(){
		new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(200);
						handler.sendEmptyMessage(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
		}).start();
	}
	
	/**
	 * Setting empty text fires the watcher with length 0, and the loop then hides all six dots
	 * explicitly as well.
	 */
	private void clearInput(EditText editText){
		final ImageView image[]={imageView1,imageView2,imageView3,imageView4,imageView5,imageView6};
		editText.setText("");
		for(int i=0;i < 6;i++){
			 image[i].setVisibility(View.GONE);
		}
	}
	
}
