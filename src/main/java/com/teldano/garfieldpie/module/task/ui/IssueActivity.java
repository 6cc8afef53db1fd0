/*
 * Lets the user compose and publish a task: pick a category, write a description with emoji, set a
 * tip, choose a location, attach up to three photos and a voice clip, and name a friend to remind.
 * The pay button opens a password screen, and when that screen reports success, any attached files
 * are uploaded through upfile; the returned URLs are then sent with the form fields through
 * TaskRequestUtils.InsertTask. Results arrive asynchronously: activity results keyed by request
 * codes 0, 1, 2, 4 and 5, a local broadcast carrying picked image paths, and event-bus subscribers
 * for upload and publish responses. Fields such as photoPathList, hasVoice, upCount, lat, lng and
 * city carry state between these callbacks, so the insert is made only after all expected uploads
 * have reported. Wrong payment passwords are counted, and at five a persisted lockout flag sends
 * the user to password recovery.
 */
package com.teldano.garfieldpie.module.task.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.main.lib.util.BaseUtil;
import com.android.main.lib.util.FileHelper;
import com.android.main.lib.variable.Variable;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.amap.BaseAmapLocationActivity;
import com.teldano.garfieldpie.common.config.CommonVariableDefine;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.map.LocationChooseActivity;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CalculateGrade;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.upfile.UpFileDaoImpl;
import com.teldano.garfieldpie.common.widget.RoundAngleImageView;
import com.teldano.garfieldpie.common.widget.capricorn.RayMenu;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconEditText;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconGridFragment;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconsFragment;
import com.teldano.garfieldpie.common.widget.emojicon.emoji.Emojicon;
import com.teldano.garfieldpie.common.widget.local_image.ImageManager;
import com.teldano.garfieldpie.common.widget.local_image.ImgFileListActivity;
import com.teldano.garfieldpie.common.widget.record.AudioRecorder;
import com.teldano.garfieldpie.common.widget.record.RecordButton;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.ui.ContactlistActivity;
import com.teldano.garfieldpie.module.task.util.TaskRequestUtils;
import com.teldano.garfieldpie.module.task.util.vocationalwork.TaskLogic;
import com.teldano.garfieldpie.module.user.ui.wallet.ForgotPasswordActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.PasswordDialogActivity;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.simple.eventbus.Subscriber;

/**
 * Serves as its own click, emoji and reverse-geocode listener; location updates reach it through
 * the onLocationChanged override of the base activity.
 */
public class IssueActivity extends BaseAmapLocationActivity implements View.OnClickListener,EmojiconGridFragment.OnEmojiconClickedListener,
																	EmojiconsFragment.OnEmojiconBackspaceClickedListener,GeocodeSearch.OnGeocodeSearchListener{
	private RelativeLayout rv_tag,rv_rootview;
	private TextView txt_appointment,txt_logwork,txt_superScholar,txt_pullStrings,txt_used,txt_wish
					,txt_partnerTraining, txt_other;
	private Button txt_taskLabel;
	private LinearLayout lv_emoji_icon,lv_emoji;
	private RelativeLayout rv_explain,rv_location,rv_emoji,rl_remind_people;
	private ScrollView scrollView;
	private RoundAngleImageView remindPeoHead;
	private TextView txt_oftenAdress,txt_voice,txt_recordTime;
	private EditText edtTxt_tip;
	private Button btn_pay;
	private ImageView img_explain,img_explain_cancel,img_voiceCancel;
	private RayMenu ray_menu;
	private RecordButton rbtn_record;
	private RelativeLayout rv_record;
	private GridView imageGrid;
	private ImageView img_emoji;
	private EmojiconEditText emojiEdt;
	private photoListAdapter adapter;
	private BroadcastReceiver  broadcastReceiver;
	private MediaPlayer mediaPlayer = null;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Icons for the ray menu in order; the index of each becomes the position switched on in the
	 * menu handler: 0 picks from the gallery, 1 takes a camera photo, 2 opens the recorder.
	 */
	private int [] item_drawables = { R.drawable.widget_capricorn_pic, R.drawable.widget_capricorn_camera, R.drawable.widget_capricorn_recoard };
	
	/**
	 * Mirrors whether the category panel rv_tag is visible; every place that shows or hides the
	 * panel updates this flag with it, so the header right button toggles correctly.
	 */
	private boolean isShowTagView = true;
	/**
	 * Request code for the contact picker; onActivityResult handles it as case 0.
	 */
	private static final int to_remind_people = 0;
	/**
	 * Whether the emoji icon bar should stay up while the soft keyboard is open; focus on or a tap
	 * in the description sets it true, and the tip field sets it false.
	 */
	private boolean toShowEmojiIcom = false;
	/**
	 * True means the next tap on the emoji button opens the emoji panel and hides the keyboard;
	 * false means the next tap closes the panel.
	 */
	private boolean toShowEmoji = true;
	/**
	 * Cleared after the first location update that yields non-empty coordinates, so later updates
	 * stop overwriting lat, lng and city.
	 */
	private boolean isFirstGetLocation = true;
	/**
	 * Defaults to 3 and is reparsed on every tip edit; sent as a string to the password screen and
	 * to InsertTask.
	 */
	private Float taskTip = 3.0f; // 小费
	private int recodeTime = 0;//录音时间
	private ArrayList<String> photoPathList = new ArrayList<String>();//图片地址列表
	/**
	 * Counts upload results of kind 0 and 1; the round is complete when it equals hasVoice plus
	 * one if any photos exist. Reset to 0 before every upload round.
	 */
	private int upCount = 0; // 计算上传文件结果件数
	/**
	 * Set by any failed upload in the round, so the insert is skipped even if the last result is a
	 * success.
	 */
	private boolean upFileFailed = false; // 本次上传是否有文件失败
	/**
	 * Added directly into the upload completion target, which is why it is kept as 0 or 1 instead
	 * of a boolean.
	 */
	private int hasVoice = 0; // 0,没有语音文件；1，有语音文件

	/**
	 * Shared uploader; the voice upload in EventBusUpFile reports under taskdetail_up_file_tag,
	 * the tag that method subscribes to.
	 */
	private UpFileDaoImpl upfile = new UpFileDaoImpl(); // 上传文件。
	/**
	 * Set when both photos and voice must be uploaded; photos are sent first, and the first upload
	 * event then starts the voice upload and clears this flag.
	 */
	private boolean isFileHasPhotoAndVideo = false;;
	
	// 发布参数
	private GeocodeSearch geocoderSearch; //逆地址编码 根据经纬度，查询具体信息
	/**
	 * Latitude of the publish location, kept as a string; lat, lng and city come from the saved
	 * common area, the first location update plus reverse geocoding, or the location picker, and
	 * all three must be non-empty before InsertTask is called.
	 */
	private String lat = "";
	private String lng = "";
	private String city = ""; //用户选择地址，或当前位置地址
	
	/**
	 * Province, city and district from the latest location update, sent with the task; _school is
	 * sent as an empty string since nothing here assigns it.
	 */
	private String _province = "";
	private String _city = "";
	private String _area = "";
	private String _school = ""; // 学校名称
	/**
	 * Category code sent as the task label; category clicks set 1 to 5, 7, 8 or 9, and the default
	 * 8 matches the default couponCategory suffix 1008.
	 */
	private String tasklabel = "8";
	private String taskdesc = "";
	/**
	 * Filled from upload responses: a response containing .amr goes to audiofileurl and any other
	 * to picfileurl; both stay empty when nothing is attached.
	 */
	private String audiofileurl = "";
	private String picfileurl = "";

	/**
	 * Coupon amount returned by the password screen; any non-zero value switches iscoupuse to 1.
	 */
	private Float coupondollor = 0.0f;
	private String couponId = "";//优惠券Id
	private String iscoupuse = "0"; //是否使用优惠券 
	/**
	 * Friend id from the contact picker; an empty string means nobody is reminded.
	 */
	private String users = "";      //被提醒的人Id
	/**
	 * Starts with the shared prefix, like the value set by the task_issue_other click.
	 */
	private String couponCategory = "0,1000,1008";//目前优惠券给的用途
	
	/**
	 * Joined with a category-specific code on every category click, e.g. tasklabel 2 gives
	 * 0,1000,1002.
	 */
	private String couponTaskCategoryAll = "0,1000,";    //各任务类别优惠券共用的适用范围前缀
	
	/**
	 * Path the camera was told to write to; checked when the camera returns and deleted once the
	 * cropped copy is saved.
	 */
	private String selectImgPath;//选择图片的路径
	/**
	 * Wrong payment password count; incremented on each failed password result and forced to 5
	 * when the persisted lockout flag is found.
	 */
	private int number = 0 ;//用户支付密码错误次数
	/**
	 * Passed as the default to UserLogic.getObject and saved as true once the count reaches five.
	 */
	private boolean disagree_pay=false ;//达到输错五次提示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_issue_main);
		// Clears any voice path left from an earlier visit so the payment step does not pick up an
		// old recording when it checks for .amr.
		application.setTaskVoiceAdress("");//清空语音路径
		
		// Views must be found before setListener attaches to them, and initBroadCast's receiver
		// uses the adapter created in initView.
		initView();
		setListener();
		initData();
		initBroadCast();
		// Pans the window instead of resizing it when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts page timing for the monitor; endPage in onPause closes it with the same id.
		MonitorManager.getInstance().beginPage(1002002);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MonitorManager.getInstance().endPage(1002002);
	}

	@Override
	public void initView() {
		// Left header text is the leave action and right text toggles the category panel; onClick
		// handles them as txt_left and txt_right.
		initHeaderView(0, R.string.cancel, R.string.issue_title, 0, 0, R.string.issue_label);
		rv_tag = (RelativeLayout) findViewById(R.id.rl_common_tasktype_choose);
		txt_appointment = (TextView) findViewById(R.id.task_issue_txt_appointment);
		txt_logwork = (TextView) findViewById(R.id.task_issue_txt_logwork);
		txt_superScholar = (TextView) findViewById(R.id.task_issue_expressage);
		txt_pullStrings = (TextView) findViewById(R.id.task_issue_pullStrings);
		txt_used = (TextView) findViewById(R.id.task_issue_used);
		txt_wish = (TextView) findViewById(R.id.task_issue_wish);
		txt_partnerTraining = (TextView) findViewById(R.id.task_issue_partnerTraining);
		txt_other = (TextView) findViewById(R.id.task_issue_other);
		txt_taskLabel = (Button) findViewById(R.id.tv_taskLabel);
		rv_explain = (RelativeLayout) findViewById(R.id.task_issue_rv_explain);
		img_explain = (ImageView) findViewById(R.id.task_issue_img_explain);
		img_explain_cancel = (ImageView) findViewById(R.id.task_issue_explain_cancel);
		scrollView = (ScrollView) findViewById(R.id.task_issue_scrollview);
		btn_pay = (Button) findViewById(R.id.task_issue_btn_pay);
		edtTxt_tip = (EditText) findViewById(R.id.task_issue_edtTxt_tip);
		rv_location = (RelativeLayout) findViewById(R.id.task_issue_rv_locationchoose);
		txt_oftenAdress = (TextView) findViewById(R.id.task_issue_txt_oftenAdress);
		ray_menu = (RayMenu) findViewById(R.id.ray_menu);
		txt_voice = (TextView) findViewById(R.id.task_issue_txt_voice);
		img_voiceCancel = (ImageView) findViewById(R.id.task_issue_img_voiceCancel);
		rv_record = (RelativeLayout) findViewById(R.id.issue_task_rv_record);
		rbtn_record = (RecordButton) findViewById(R.id.task_issue_rbtn_record);
		txt_recordTime = (TextView) findViewById(R.id.task_issue_txt_recordTime);
		imageGrid = (GridView) findViewById(R.id.task_issue_grid_photo);
		// The adapter reads photoPathList directly, so every change to that list is followed by
		// notifyDataSetChanged.
		adapter = new photoListAdapter();
		imageGrid.setAdapter(adapter);
		
		rv_emoji = (RelativeLayout) findViewById(R.id.task_issue_rv_emoji);
		lv_emoji_icon = (LinearLayout) findViewById(R.id.task_issue_lv_emoji_icon);
		
		emojiEdt = (EmojiconEditText) findViewById(R.id.task_issue_emojiEdt);
		
		rv_rootview = (RelativeLayout) findViewById(R.id.task_issuse_rv_rootview);
		img_emoji = (ImageView) findViewById(R.id.task_issue_btn_emoji);  // 小宇宙
		lv_emoji = (LinearLayout) findViewById(R.id.task_issue_lv_emoji);
		
		// 增加自定义提示框
		alertDialog = new MyAlertDialog(mContext, R.style.dialog);
		
		// 提醒的人
		rl_remind_people = (RelativeLayout) findViewById(R.id.rl_remind_people);
		remindPeoHead = (RoundAngleImageView) findViewById(R.id.task_issue_img_remind);
	}

	@Override
	public void setListener() {
		
		// Reverse geocoding results come back to onRegeocodeSearched on this activity.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		
		txt_left.setOnClickListener(this);
		txt_right.setOnClickListener(this);
		txt_appointment.setOnClickListener(this);
		txt_logwork.setOnClickListener(this);
		txt_superScholar.setOnClickListener(this);
		txt_pullStrings.setOnClickListener(this);
		txt_used.setOnClickListener(this);
		txt_wish.setOnClickListener(this);
		txt_partnerTraining.setOnClickListener(this);
		txt_other.setOnClickListener(this);
		img_explain.setOnClickListener(this);
		img_explain_cancel.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		rv_location.setOnClickListener(this);
		img_voiceCancel.setOnClickListener(this);
		txt_voice.setOnClickListener(this);
		img_emoji.setOnClickListener(this);
		edtTxt_tip.setOnClickListener(this);
		rv_tag.setOnClickListener(this);
		rl_remind_people.setOnClickListener(this);
		
		//滚动时隐藏软键盘
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Hides the keyboard while the form is dragged; returning false lets the
				// ScrollView still scroll.
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					CommonUtil.hideInputMethod(mActivity);
				}
				return false;
			}
		});
		
		//小费只取小数点后两位.
		CommonUtil.setPricePoint(edtTxt_tip);
		edtTxt_tip.addTextChangedListener(new TextWatcher() {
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
				// Empty text parses as 0, so clearing the field sets taskTip to 0 and shows the
				// error; typing 1.5 stores 1.5 and warns, while 2.5 is stored silently.
				taskTip = Float.parseFloat(TextUtils.isEmpty(edtTxt_tip.getText()
						.toString()) ? "0" : edtTxt_tip.getText().toString());
				if(taskTip < 2.0f){
					edtTxt_tip.setError("小费不低于2元");
				}
			}
		});
		
		// Gives the explanation overlay a click listener that does nothing, so taps on it are
		// consumed; the cancel icon is what closes it.
		rv_explain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		for (int i = 0, size = item_drawables.length; i < size; i++) {
		    ImageView item = new ImageView(this);
		    item.setImageResource(item_drawables[i]);

		    // Copied to a final local so each menu item's handler keeps its own index.
		    final int position = i;
		    ray_menu.addItem(item, new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// Every menu choice first hides the recording panel; choice 2 then shows it
		        	// again.
		        	rv_record.setVisibility(View.GONE);
		        	switch (position) {
	        		case 0:// 选择图片
	        			MonitorManager.getInstance().action(20016,1002002,null);
	        			Intent intent = new Intent(mContext, ImgFileListActivity.class);
						intent.putExtra("type", 1);
						// Limits the gallery pick to the free slots out of three; with one photo
						// attached, allow_count is 2. Picked paths come back through the
						// select.image.code broadcast.
						intent.putExtra("allow_count", 3 - photoPathList.size());//相册裏最大上傳照片数量
						intent.putExtra("max_count", 3);
						mContext.startActivity(intent);
						break;
	        		case 1:// 调用摄像头拍照
	        			MonitorManager.getInstance().action(20017,1002002,null);
	        			
	        			// The camera is opened only while fewer than three photos are attached;
	        			// otherwise a toast states the limit of three.
	        			if(3 - photoPathList.size() >= 1){ //说明可以拍摄图片。
	        			
	        				File genfile = new File(CommonVariableDefine.FilePathHead.PHOTO_CAMERA);
	        				if(!genfile.exists()){
	        					genfile.mkdirs();
	        				}
	        				
	        				try {
	        					Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        					// Timestamped name under the camera folder, kept in selectImgPath
	        					// because onActivityResult case 1 reads the photo from this file
	        					// rather than from the result intent.
	        					String file = CommonVariableDefine.FilePathHead.PHOTO_CAMERA + "/"
			        					+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
	        					selectImgPath = file;
	        					File file2 = new File(file);
	        					intent1.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file2));
	        					// Request code 1 leads on to cropping through startPhotoZoom.
	        					startActivityForResult(intent1, 1);
	        				} catch (Exception e) {
	        					ToastShow(R.string.not_support_camera);
	        				}
	        			}else{
	        				ToastShow(String.format(mContext.getResources().getString(R.string.most_photo_upload), 3));
	        			}
	        			break;
	        		case 2:// 录音
	        			// Stops any playback before the recorder is shown so playing and recording
	        			// do not overlap.
	        			stopMediaPlayer();
	        			MonitorManager.getInstance().action(20015,1002002,null);
	        			rv_record.setVisibility(View.VISIBLE);
	        			txt_recordTime.setText("00:00");
	        			break;
	        		}
		        }
		    });
		}
		
		// RecordButton is handed the voice label, cancel icon, panel and timer so it can update
		// them itself while recording.
		rbtn_record.setAudioRecord(new AudioRecorder(),txt_voice,img_voiceCancel,rv_record,txt_recordTime);
		rbtn_record.setRecordListener(new RecordButton.RecordListener() {
			
			@Override
			public void onRecorderFailed(int errorCode) {
			}
			
			@Override
			public void onRecorderComplete(String path, float duration, final int recodeTime) {
					// View changes are posted to the UI thread so this works whichever thread the
					// recorder calls back on.
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							rv_record.setVisibility(View.GONE);
							// Zero-pads single digits: 7 seconds shows 00:07 and 42 shows 00:42.
							if(recodeTime < 10){
								txt_voice.setText("00:0" + recodeTime);
							}else{
								txt_voice.setText("00:" + recodeTime);
							}
						}
					});
			}
			
			@Override
			public void onRecorderCanceled() {
			}
		});
		
		//小宇宙
		emojiEdt.setOnClickListener(this);
		// Focus on the description sets toShowEmojiIcom so the global layout listener keeps the
		// icon bar up while the keyboard is open.
		emojiEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if(b){
					toShowEmojiIcom = true;
					lv_emoji_icon.setVisibility(View.VISIBLE);
				}else{
					lv_emoji_icon.setVisibility(View.GONE);
				}
			}
		});
		// Focus on the tip field hides the icon bar, since emoji input applies to the description.
		edtTxt_tip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if(b){
					toShowEmojiIcom = false;
					lv_emoji_icon.setVisibility(View.GONE);
				}
			}
		});
			
		rv_rootview.getViewTreeObserver().addOnGlobalLayoutListener(
		 new ViewTreeObserver.OnGlobalLayoutListener() {
		  @Override
		  public void onGlobalLayout() {
		   // Compares the root view's height with this layout's height; a gap over 100 pixels is
		   // read as the keyboard being open, e.g. 1920 minus 1100 gives 820.
		   int heightDiff = rv_rootview.getRootView().getHeight() - rv_rootview.getHeight();
		   if (heightDiff > 100) { //软键盘显示
			   
		    if(toShowEmojiIcom){
		    	lv_emoji_icon.setVisibility(View.VISIBLE);
		    }else{
		    	lv_emoji_icon.setVisibility(View.GONE);
		    }
		    
		   }
		   else { //软键盘隐藏
			   // With the keyboard closed, the icon bar stays only while the emoji panel itself is
			   // open.
			   if(lv_emoji.getVisibility() == View.GONE){
				   lv_emoji_icon.setVisibility(View.GONE);
			   }
		   }
		  }
		 });
	}

	@Override
	public void initData() {
		super.initData();
		
		// 如果存在地址，直接取得保存的位置即可。
		if(!TextUtils.isEmpty(application.getCommonAreaLat())
				&& !TextUtils.isEmpty(application.getCommonAreaLgn())
				&& !TextUtils.isEmpty(application.getCommonArea())){
			city = application.getCommonArea();
			txt_oftenAdress.setText(city);
			lat = application.getCommonAreaLat();
			lng = application.getCommonAreaLgn();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.task_issue_img_explain://说明
			rv_explain.setVisibility(View.VISIBLE);
			MonitorManager.getInstance().action(20024,1002004,null);
			break;
		case R.id.task_issue_btn_emoji://小宇宙
			// Opening the panel hides the keyboard so the two do not overlap.
			if(toShowEmoji){
				lv_emoji.setVisibility(View.VISIBLE);
				CommonUtil.hideInputMethod(mActivity);
				toShowEmoji = false;
			}else{
				lv_emoji.setVisibility(View.GONE);
				toShowEmoji = true;
			}
			break;
			
		case R.id.task_issue_emojiEdt:
			rv_record.setVisibility(View.GONE);
			toShowEmojiIcom = true;
			
			// Tapping the description closes an open emoji panel and resets the toggle, so the
			// keyboard can take its place.
			if(!toShowEmoji){
				lv_emoji.setVisibility(View.GONE);
				toShowEmoji = true;
			}
			
			break;
		
		case R.id.task_issue_txt_voice://播放录音
			try {
				// A null player means nothing is playing, so the tap starts the stored voice path;
				// otherwise the same tap stops it. Completion also releases the player, so the
				// next tap plays from the start.
				if(mediaPlayer == null){
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(application.getTaskVoiceAdress());
					mediaPlayer.prepare();
					mediaPlayer.start();
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							stopMediaPlayer();
						}
					});
				}else{
					stopMediaPlayer();
				}
			} catch (Exception e) {
				// A missing or unreadable voice path makes setDataSource or prepare throw; the
				// exception is logged.
				e.printStackTrace();
			}
			break;
		case R.id.task_issue_img_voiceCancel://取消录音
			img_voiceCancel.setVisibility(View.INVISIBLE);
			txt_voice.setVisibility(View.INVISIBLE);
			txt_voice.setText("");
			// Asks the record button to delete its recording after the voice label and cancel icon
			// are hidden.
			rbtn_record.deletRecord();
			hasVoice = 0;
			stopMediaPlayer();
			break;
		case R.id.task_issue_edtTxt_tip:
			toShowEmojiIcom = false;
			break;
		case R.id.task_issue_rv_locationchoose:// 选择地址
			MonitorManager.getInstance().action(20019,1002002,null);
			// Passes the current coordinates so the picker can start there; request code 4 returns
			// locationDesc, latitude and longitude.
			intent = new Intent(mContext,LocationChooseActivity.class);
			intent.putExtra("old_lat", lat);
			intent.putExtra("old_lng",lng);
			startActivityForResult(intent, 4);
			break;
			
		case R.id.rl_remind_people:// 提醒的人
			MonitorManager.getInstance().action(20018,1002002,null);
			intent = new Intent(mContext,ContactlistActivity.class);
			startActivityForResult(intent, to_remind_people);
			MonitorManager.getInstance().action(20018,1002002,null);
			break;
			
		case R.id.task_issue_btn_pay:// 选择支付方式
			
			//记录密码五次错误的情况
			if((Boolean)UserLogic.getObject(mContext,"key_input_five_error_paypassword",disagree_pay)){
				number=5;
				newDiaglog("", "", 0);
			}else{
				// Read at pay time because this taskdesc is what InsertTask sends later, after
				// payment and any uploads.
				taskdesc = emojiEdt.getText().toString().trim();
						
				// 判断发布任务信息输入是否正确
				if(TaskLogic.CheckIssueInfo(mContext, taskdesc, String.valueOf(taskTip), lat, lng, tasklabel)){
					intent = new Intent(mContext,PasswordDialogActivity.class);
					intent.putExtra("balance",String.valueOf(taskTip));//在支付界面显示需要付钱的钱
					intent.putExtra("couponCategory",couponCategory);
					startActivityForResult(intent, 5);
				}
			}
			
			MonitorManager.getInstance().action(20021,1002002,null);
			break;
			
		case R.id.task_issue_explain_cancel:// 说明取消
			rv_explain.setVisibility(View.GONE);
			MonitorManager.getInstance().action(20022,1002004,null);
			break;
		case R.id.rl_common_tasktype_choose:// 选择任务类别
			// A tap on the panel outside a category item hides it.
			rv_tag.setVisibility(View.GONE);
			isShowTagView = false;
			break;
		case R.id.task_issue_txt_logwork://任务类别填写
			// Each category click sets the label, updates the label button through changeTaskTag
			// and builds couponCategory as the shared prefix plus 1000 plus the label, e.g. label
			// 9 gives 0,1000,1009.
			tasklabel = "1";
			changeTaskTag(tasklabel);
			couponCategory = couponTaskCategoryAll+"1001";
			break;
		case R.id.task_issue_used://任务类别二手货
			tasklabel = "2";
			changeTaskTag(tasklabel);
			couponCategory = couponTaskCategoryAll+"1002";
			break;
		case R.id.task_issue_wish://愿望啊
			tasklabel = "3";
			changeTaskTag(tasklabel);
			couponCategory = couponTaskCategoryAll+"1003";
			break;
		case R.id.task_issue_pullStrings://托关系
			tasklabel = "4";
			changeTaskTag(tasklabel);
			couponCategory = couponTaskCategoryAll+"1004";
			break;
		case R.id.task_issue_expressage://代取速递
			tasklabel = "9";
			changeTaskTag(tasklabel);
			couponCategory = couponTaskCategoryAll+"1009";
			break;
		case R.id.task_issue_txt_appointment://约啊
			tasklabel = "5";
			changeTaskTag(tasklabel);
			couponCategory = couponTaskCategoryAll+"1005";
			break;
		case R.id.task_issue_partnerTraining://移动陪练
			tasklabel = "7";
			changeTaskTag(tasklabel);
			couponCategory = couponTaskCategoryAll+"1007";
			break;
		case R.id.task_issue_other://其他
			tasklabel = "8";
			changeTaskTag(tasklabel);
			couponCategory = couponTaskCategoryAll+"1008";
			break;
		case R.id.txt_left://退出
			// The cancel button leaves: it unregisters the image receiver, releases the uploader
			// and goes back; the confirm button only closes the dialog and keeps the draft.
			SweetAlertDialog leaveDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
			leaveDialog.setTitleText("确定离开吗?")
					.setContentText("返回上一页取消发布，继续发布留在该页")
					.setCancelText("返回上一页")
					.setConfirmText("继续发布").showCancelButton(true)
					.setCancelClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									localBroadcastManager.unregisterReceiver(broadcastReceiver);
									upfile.destoryObj();
									goBack();
								}
							})
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
								}
							}).show();
			MonitorManager.getInstance().action(20022,1002002,null);
			break;
		case R.id.txt_right://显示或隐藏任务类别
			// Toggles the category panel and keeps isShowTagView in step with its visibility.
			if(isShowTagView){
				rv_tag.setVisibility(View.GONE);
				isShowTagView = false;
			}else{
				rv_tag.setVisibility(View.VISIBLE);
				isShowTagView = true;
			}
			break;
		}
	}

	/**
	 * Shows the chosen category on the label button and closes the panel, keeping isShowTagView in
	 * step.
	 */
	private void changeTaskTag(String taskTabel){
		MonitorManager.getInstance().action(20014,1002002,null);
		TaskLogic.showTaskTypeByNum(txt_taskLabel, taskTabel);
		rv_tag.setVisibility(View.GONE);
		isShowTagView = false;
	}
	//输入密码错误框
	private void newDiaglog(String balance,String vouchersNum,float couponNum){
		// Builds the dialog shown after a wrong password. Under five errors it offers recovery or
		// retry, and retry reopens the password screen under request code 5 with the same balance,
		// coupon category and coupon extras. At five or more it saves the lockout flag, hides the
		// retry button and after one second opens recovery if the dialog is still showing.
		final MyAlertDialog alertDialog = new MyAlertDialog(mContext, R.style.MyDialog);
		alertDialog.getMessageTextView().setVisibility(View.GONE);
		alertDialog.setPositiveText("忘记密码");
		if(number<5){ //小于五次
			alertDialog.setTitle("支付密码错误，请重试");
			alertDialog.setNegativeText("重新输入");
			alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
				
				@Override
				public void setOnOKButton() {
					intent = new Intent(mContext,ForgotPasswordActivity.class);
					startActivity(intent);
					alertDialog.dismiss();
				}
				
				@Override
				public void setOnCancelButton() {
					Intent intent = new Intent(mContext,PasswordDialogActivity.class);
					intent.putExtra("balance",balance);
					intent.putExtra("couponCategory",couponCategory);
					if(!TextUtils.isEmpty(vouchersNum)){//不为空说明有优惠券
						intent.putExtra("vouchersNum",vouchersNum);
					}
					intent.putExtra("couponNum",couponNum);
					startActivityForResult(intent, 5);
					
					alertDialog.dismiss();
				}
			});
			
		}else{//大于等于5次
			
			// Persisting the flag makes the pay button go straight to this branch on later taps.
			disagree_pay=true;
			UserLogic.saveObject(mContext, "key_input_five_error_paypassword", disagree_pay);
			alertDialog.setTitle("您已输错五次,请找回支付密码！");
			// 隐藏取消按钮
			alertDialog.setNegativeText("");
			alertDialog.getLine().setVisibility(View.GONE);
			//显示一秒后跳转到找回支付密码页面
			new Thread(new Runnable() {
				
				// The one-second wait runs on a background thread so the dialog is visible first;
				// the redirect is posted to the UI thread and skipped if the dialog was already
				// dismissed.
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(alertDialog.isShowing()){
									intent=new Intent(mContext,ForgotPasswordActivity.class);
									startActivity(intent);
									alertDialog.dismiss();
								}
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
						ToastShow("请联系客服，找回支付密码！");
					}
				}
			}).start();
			alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
				
				@Override
				public void setOnOKButton() {
					intent = new Intent(mContext,ForgotPasswordActivity.class);
					startActivity(intent);
					alertDialog.dismiss();
				}
				
				@Override
				public void setOnCancelButton() {
					
				}
			});
		}
       
		
		alertDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; every handled request code reads its data from a
		// RESULT_OK intent.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			
			case 0: // 选择邀请人
				// The friend id and head picture path come from the picker; the avatar is shown
				// only when both are non-empty.
				FriendInfo friend = (FriendInfo) data.getSerializableExtra("friendInfo");
				String searchUserId =null ;
				if(friend != null) {
					users = friend.getFriendId();
					Log.i(LogTag.SYS, TAG + "@好友ID："+ users);
					searchUserId=friend.getHeadPic();
				}
				if(!TextUtils.isEmpty(users) && !TextUtils.isEmpty(searchUserId)){
					remindPeoHead.setVisibility(View.VISIBLE);
					remindPeoHead.setErrorImageResId(R.drawable.common_default_img);
					remindPeoHead.setDefaultImageResId(R.drawable.common_default_img);
					remindPeoHead.setImageUrl(CommonLogic.getFullUrl(searchUserId), mImageLoader);
				}else{
					remindPeoHead.setVisibility(View.INVISIBLE);
				}
				
				break;
			case 1:
				// Camera return: selectImgPath must name an existing file before cropping starts;
				// otherwise a toast is shown and the result is dropped.
				if(TextUtils.isEmpty(selectImgPath)){
					ToastShow("内存不足，打开照片文件失败");
					return;
				}
				File file = new File(selectImgPath);
				if (!file.exists()) {
					ToastShow("内存不足，打开照片文件失败");
					return;
				}
				startPhotoZoom(Uri.fromFile(file));
				break;
			case 2: // 获取裁剪后的图片数据
				// The crop result carries the bitmap in its extras because startPhotoZoom requests
				// return-data.
				storeInSD(data);
				break;
			case 4://位置选择回调
				
				// Missing coordinates default to 0, so lat and lng become 0.0 rather than empty.
				// An empty description falls back to the saved common area name, and the label
				// keeps its old text if both are empty.
				city = data.getStringExtra("locationDesc");
				lat = String.valueOf(data.getDoubleExtra("latitude", 0));
				lng = String.valueOf(data.getDoubleExtra("longitude", 0));
				Log.i(LogTag.SYS, "位置选择回调>>纬度：" + lat + ">>经度" + lng);
				
				if (TextUtils.isEmpty(city) && !TextUtils.isEmpty(application.getCommonArea())) {
					city = application.getCommonArea();
				}
				if(!TextUtils.isEmpty(city)){
					txt_oftenAdress.setText(city);
				}
				break;
			case 5://密码输入框返回值
				
				CommonUtil.hideInputMethod(mActivity);
				Log.e(LogTag.SYS, TAG+"————> backPayPass："+data.getExtras().getBoolean("backPayPass"));
				
				// backPayPass true means the password screen accepted the payment; the logged
				// payNum is not used further here.
				if(data.getExtras().getBoolean("backPayPass")){
					Log.i(LogTag.SYS, TAG + "————> 支付宝回调成功");
					
					Log.i(LogTag.SYS, TAG + "————> 实际支付金额:"+data.getExtras().getFloat("payNum"));
					
					coupondollor = data.getExtras().getFloat("couponNum");
					couponId = data.getExtras().getString("couponId");
					
					// Resets the per-round upload state before deciding what to upload, so each
					// payment starts a fresh count.
					hasVoice = 0;
					upCount = 0;
					upFileFailed = false;
					
					// 判断是否有语音，
					String videoUrl = application.getTaskVoiceAdress();
					// Voice counts only when the stored path is non-empty and ends with .amr.
					if(!TextUtils.isEmpty(videoUrl) && videoUrl.endsWith(".amr")){
						hasVoice = 1;
					}
					if(coupondollor != 0.0f){
						iscoupuse = "1"; // 使用了优惠券
					}
					
					// With no voice and no photos the task is inserted at once with empty file
					// URLs; otherwise the insert waits until EventBusUpFile has seen all expected
					// upload results.
					if(hasVoice !=1 && photoPathList.size() <= 0){
						
						// 位置不为空时才发布任务
						if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(city)){
							SimpleHUD.showLoadingMessage(mContext, "正在上传信息...", true);
							TaskRequestUtils.InsertTask(mContext, taskdesc, tasklabel, String.valueOf(taskTip), lat,
									lng, audiofileurl, picfileurl, city, iscoupuse, 
									String.valueOf(coupondollor), couponId, users,_province, _city, _area, _school);
						}else{
							ToastShow("地理位置为空，请重新选择位置");
						}

					}else{
						// With voice plus photos the expected count is 2: one result for the photo
						// batch and one for the voice.
						if(hasVoice == 1 && photoPathList.size() > 0){ // 同时有语音和图片时，先上传图片，再上传语音。
							isFileHasPhotoAndVideo = true; // 图片上传后再上传语音，用此变量进行判断。
							TaskLogic.upFileOfTask(upfile, photoPathList, "", mContext);

						}else{
							// 只有语音或者只有图片上传。
							TaskLogic.upFileOfTask(upfile, photoPathList, hasVoice == 0 ?"":videoUrl, mContext);
						}
					}

					MonitorManager.getInstance().action(300011,1002003,null);
				}else{
					//每当支付密码错误，错误次数加一次
					number++;
					
					// A failed result returns balance and, when a coupon was chosen, vouchersNum
					// and couponNum, which newDiaglog passes back on retry.
					String balance = data.getStringExtra("balance");
					if(data.getExtras().containsKey("vouchersNum")){//不为空说明有优惠券
						 String vouchersNum=data.getStringExtra("vouchersNum");
						 float couponNum=data.getFloatExtra("couponNum", 0);
						 newDiaglog(balance,vouchersNum,couponNum);
					}else{
						newDiaglog(balance, "", 0);
					}
					
					MonitorManager.getInstance().action(300010,1002003,null);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 设置广播接收器
	private void initBroadCast() {
		// Listens for select.image.code, whose filepath list is appended to photoPathList; the
		// receiver is unregistered in onDestroy and in the leave dialog.
		localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("select.image.code");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ArrayList<String> filePaths = intent.getStringArrayListExtra("filepath");
				photoPathList.addAll(filePaths);
				adapter.notifyDataSetChanged();
				// Shows the grid once it has items.
				if(imageGrid.getVisibility() == View.GONE || imageGrid.getVisibility() == View.INVISIBLE)
					imageGrid.setVisibility(View.VISIBLE);
			}
		};
		localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * 调用系统裁剪
	 */
	private void startPhotoZoom(Uri uri) {
		// Requests the system crop action with a 1:1 frame whose output side is half of
		// Variable.WIDTH, e.g. 540 when it is 1080, and asks for the bitmap in the result; request
		// code 2 routes it to storeInSD.
		intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX",Variable.WIDTH / 2);
		intent.putExtra("outputY",Variable.WIDTH / 2);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * 将拍照的照片存储到SD卡
	 */
	private void storeInSD(Intent data) {
		try {
			// Compresses the cropped bitmap at JPEG quality 100 into a timestamped file under
			// BaseUtil.getPath(), adds its path to photoPathList and deletes the camera original.
			// A failure before the file is written, such as a missing bitmap, is logged and leaves
			// the list unchanged.
			Bundle extras = data.getExtras();
			Bitmap b = (Bitmap) extras.getParcelable("data");
			
			File sdCardDir = new File(BaseUtil.getPath());
			if (!sdCardDir.exists()) {
				sdCardDir.mkdir();
			}
			/**
			 * 定义文件名格式，这里是定义时间部分产生文件名
			 */

			File mPhotoFile = new File(sdCardDir, new SimpleDateFormat(
					"yyyyMMddHHmmss").format(new Date()) + ".jpg");
			mPhotoFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(mPhotoFile);
			// The finally block closes the stream even if compress throws.
			try {
				b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} finally {
				fos.close();
			}
			photoPathList.add(mPhotoFile.getAbsolutePath());
			adapter.notifyDataSetChanged();
			
			//删除已压缩的原始图片
			FileHelper.deleteFile(selectImgPath);
			
			if(imageGrid.getVisibility() == View.GONE || imageGrid.getVisibility() == View.INVISIBLE)
				imageGrid.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Backspace and emoji insertion both act on the description field.
		EmojiconsFragment.backspace(emojiEdt);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(emojiEdt, emojicon);
	}

	/** 图片缩略图 */
	public class photoListAdapter extends BaseAdapter {

		/**
		 * Thumbnails mirror photoPathList position by position; item ids are the positions
		 * themselves.
		 */
		@Override
		public int getCount() {
			return photoPathList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoPathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;
			if (convertView == null) {
				convertView = LinearLayout.inflate(mContext,R.layout.widget_localimg_img_item, null);
				holder = new Holder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.imgClear = (ImageView) convertView.findViewById(R.id.img_clear);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// The clear listener is set on every bind, not only on inflate, so a recycled view
			// removes the position it currently shows.
			holder.imgClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photoPathList.remove(position);
					adapter.notifyDataSetChanged();
					
					// Hides the grid once the last photo is removed.
					if(imageGrid.getVisibility() == View.VISIBLE && photoPathList.size() == 0){
						imageGrid.setVisibility(View.GONE);
					}
				}
			});
			holder.imgClear.setVisibility(View.VISIBLE);
			// Thumbnails are requested at half of Variable.WIDTH on each side, with
			// common_default_img passed as the default image.
			ImageManager.from(mContext).displayImage(holder.img,photoPathList.get(position),R.drawable.common_default_img, Variable.WIDTH / 2,Variable.WIDTH / 2);
			return convertView;
		}

		class Holder {
			ImageView img;
			ImageView imgClear;
		}
	}
	// 上传任务照片返回
			@Subscriber(tag = "taskdetail_up_file_tag")
			private void EventBusUpFile(EventBusUser eventBusUser) {
				
				// 传递返回值，是否需要继续上传语音。
				if(isFileHasPhotoAndVideo){ // 需要上传语音
					// Handles upload events: kind 0 is a finished upload, 1 a failure and 2
					// progress. While isFileHasPhotoAndVideo is set, the first event starts the
					// voice upload, and the flag is cleared so this happens once per round.
					isFileHasPhotoAndVideo = false;
					
					// 判断是否有语音，
					if(application.getTaskVoiceAdress().endsWith(".amr")){
						SimpleHUD.showLoadingMessage(mContext, "正在上传信息...", false);
						upfile.upVideo("taskdetail_up_file_tag", application.getTaskVoiceAdress());
					}
				}
				
				switch (eventBusUser.getTagInt()) {
				case 0:
					upCount++;
					// Status 0000 in the response JSON marks a successful upload.
					if (CommonJsonAnlysisManager.parseJsonStatues(eventBusUser.getTagStr()).equals("0000")) {
						String response = CommonJsonAnlysisManager.parseJsonArrayUpFileInfo(eventBusUser.getTagStr());
						Log.i(LogTag.UPFILE,TAG + "成功上传文件:" + response);
						
						// A returned URL containing .amr is taken as the voice file; any other as
						// the picture file.
						if(response.indexOf(".amr") != -1){
							audiofileurl = response;
						}else{
							picfileurl = response;
						}
						
						// Completion target is hasVoice plus one for the photo batch: voice and
						// three photos gives 2, photos only gives 1, voice only gives 1.
						if(upCount == hasVoice + (photoPathList.size() > 0 ? 1 : 0)){//需要上传语音+图片
							SimpleHUD.dismiss();

							// 位置不为空时才发布任务
							if(upFileFailed){
								ToastShow("文件上传失败!");
							}else if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(city)){
								TaskRequestUtils.InsertTask(mContext, taskdesc, tasklabel, String.valueOf(taskTip), lat,
										lng, audiofileurl, picfileurl, city, iscoupuse, 
										String.valueOf(coupondollor), couponId, users,_province, _city, _area, _school);
							}else{
								ToastShow("地理位置信息为空，请重新选择位置！");
							}
							
						}
					}
					break;
				case 1:
					Log.e(LogTag.UPFILE, "文件上传失败"+ eventBusUser.getTagStr());
					// Failures advance the same counter as successes. The failure toast's target
					// is the same expected result count as for success.
					upFileFailed = true;
					upCount++;
					// When a failure completes the round, only the failure toast is shown and no
					// insert is made.
					if(upCount == hasVoice + (photoPathList.size() > 0 ? 1 : 0)){
						SimpleHUD.dismiss();
						ToastShow("文件上传失败!");
					}
					break;
				case 2:
					Log.i(LogTag.UPFILE, "文件上传中"+ eventBusUser.getTagStr());
					
					break;
				}
			}
			
			@Subscriber(tag = "taskdetail_insert_task")
			private void EventBusIssue(EventBusUser eventBusUser) {
				// Publish result: both the network status and the server status must be 0 for
				// success; the loading HUD is dismissed whatever the outcome.
				SimpleHUD.dismiss();
				if(eventBusUser.getVolleyRequestStatus() == 0) {
					if (eventBusUser.getServerRequestStatus() == 0) {
						Log.i(LogTag.SYS, TAG + "————> 发布任务成功");
						
						CalculateGrade.addGradeValue(mContext,"issue");
						
						new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).setTitleText("发布任务成功!")
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismiss();
										// Clears the draft's photos and voice path before
										// navigating back, so nothing carries over to the next
										// task.
										photoPathList.clear();
										application.setTaskVoiceAdress("");
										CommonLogic.noticeBackNavPage("etag_back_home");
										goBack();
									}
								}).show();
						
						MonitorManager.getInstance().action(300015,1002002,null);
					} else {
						Log.e(LogTag.SYS, TAG + "————> 发布任务失败:" + eventBusUser.getResponse());
						
						//监控发布任务失败
						MonitorManager.getInstance().action(300014,1002002,null);
						// Server code 4004 is shown as insufficient balance; every other server
						// failure gets a generic dialog.
						if(eventBusUser.getServerRecode().equals("4004")){
							new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("发布任务失败...")
							.setContentText("余额不足,请充值!").show();
						}else{
							new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("发布任务失败!")
							.show();
						}
					}
				}else{
					Log.e(LogTag.SYS, "————> 发布任务失败:" + eventBusUser.getResponse());
					new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("发布任务失败!").show();
				}
			}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		super.onLocationChanged(amapLocation);
		
		// Province, city and district are refreshed on every non-null location update and sent
		// with the task.
		if(amapLocation != null){
			_province = amapLocation.getProvince();
			_city =  amapLocation.getCity();
			_area  = amapLocation.getDistrict();
		}
		
		//如果地址为空，或者是第一次定位。
		if(amapLocation != null && (TextUtils.isEmpty(application.getCommonAreaLat())
				|| TextUtils.isEmpty(application.getCommonAreaLgn())
				|| TextUtils.isEmpty(application.getCommonArea())) && isFirstGetLocation){ 
			
			lat = String.valueOf(amapLocation.getLatitude());
			lng = String.valueOf(amapLocation.getLongitude());
			
			Log.i(LogTag.SYS, TAG + "自动定位>>纬度：" + lat + "自动定位>>经度" + lng
				+ "自动定位>>省"+ _province + "自动定位>>市" + _city
				+ "自动定位>>区" + _area);
			
			if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)){
				// A later update that still gives empty coordinates leaves the flag set, so the
				// next update is tried again.
				isFirstGetLocation = false; //第一次定位后，地址不为空，则下次不用自动定位。
			}
			
			//逆地址编码
			RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 200,"autonavi");//第一个参数表示点坐标，第二个参数是范围，第三个参数表示是火系坐标系还是GPS原生坐标系
			// The address text arrives later in onRegeocodeSearched, which replaces city and the
			// location label.
			geocoderSearch.getFromLocationAsyn(query);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the image receiver and releases any voice playback when the screen goes
		// away.
		if(localBroadcastManager != null)localBroadcastManager.unregisterReceiver(broadcastReceiver);
		stopMediaPlayer();
	}
	
	private void stopMediaPlayer(){
		// Stop and release free the player; setting it to null lets the next tap on the voice
		// label create a new one.
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Forward geocoding is not used here; the listener interface requires this method.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// rCode 0 is treated as success; for any other code or a missing formatted address, city
		// and the label keep their previous values.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null&& result.getRegeocodeAddress().getFormatAddress() != null) {
				city = result.getRegeocodeAddress().getFormatAddress();
				txt_oftenAdress.setText(city);
			}
		}
	}
}
