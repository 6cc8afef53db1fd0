/*
 * Lets the user pin short text tags onto up to five images whose paths arrive as intent extras,
 * then forwards the paths and tags to ShowIssueActivity. Thumbnail clicks choose which image's
 * RelativeLayout is currentEditImageContainer. Touching that layout while no tag is selected
 * slides in a four-field edit panel, and completing the panel builds an AnimateLabelView inside
 * the container. currLabel is the shared selection: a label's own touch listener sets it on
 * ACTION_DOWN, and onTouch then drags, taps or deletes that label. On tv_right the labels are read
 * back from each container's children into LabelInfo lists.
 */
package com.teldano.garfieldpie.module.show.ui.edit;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.variable.Variable;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.imagepicker.ImagePresenter;
import com.teldano.garfieldpie.common.widget.imagepicker.PicassoImagePresenter;
import com.teldano.garfieldpie.common.widget.imagepicker.Util;
import com.teldano.garfieldpie.module.show.model.ShowTagBrandInfo;
import com.teldano.garfieldpie.module.show.util.ShowRequestUtils;
import com.teldano.garfieldpie.module.show.widget.imagetag.AnimateLabelView;
import com.teldano.garfieldpie.module.show.widget.imagetag.LabelInfo;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Serves as the click listener for every view wired in setListener, the touch listener for the
 * five image layouts and the outer-side click listener of each label it creates, so all these
 * callbacks share the fields below.
 */
public class ShowImagesEditActivity extends BaseActivity implements View.OnTouchListener,AnimateLabelView.OnOuterSideClickListener
{

	/**
	 * One RelativeLayout per image. Labels are added to these as child views and tv_right reads
	 * them back from here, so the views themselves hold the tag state until the activity moves on.
	 */
	private RelativeLayout rl_editImageOne,rl_editImageFive,rl_editImageFour,rl_editImageThree,rl_editImageTwo;
	private View tagEditline;
	private ImageView iv_Left,iv_editImageOne,iv_editImageFive,iv_editImageFour,iv_editImageThree,iv_editImageTwo,iv_chooseImageOne,
			iv_chooseImageTwo,iv_chooseImageThree,iv_chooseImageFour,iv_chooseImageFive,btn_cancel,iv_locationClear,iv_userDefinedClear,
			iv_priceClear,iv_trademarkClear;
	private LinearLayout ll_tagEditOne,ll_tagEditTwo,ll_tagEditThree,ll_tagEditFour;
	private TextView tv_right;
	private FrameLayout fl_imagesEditContainer,fl_editImageOne, fl_editImageTwo,fl_editImageThree,fl_editImageFour,fl_editImageFive;
	private Button btn_completeImageTag;
	/**
	 * currentEditImageContainer is the image layout that new or edited labels go into. It starts
	 * as rl_editImageOne and changes only through the thumbnail clicks in onClick.
	 */
	private RelativeLayout rl_imageTagEditPage,currentEditImageContainer;
	private AutoCompleteTextView edt_trademark;
	private ArrayAdapter arrayAdapter;
	private EditText edt_location,edt_userDefined,edt_price;

	private LayoutInflater inflater;
	private ImagePresenter presenter;
	/**
	 * Seven slide-in animations for the edit panel. Each is built on first use in
	 * showImageTagEditPage and reused on later openings.
	 */
	private Animation translateAnimationOne,translateAnimationTwo,translateAnimationThree,translateAnimationFour,translateAnimationFive,
			translateAnimationSix,translateAnimationSeven;

	/**
	 * Image paths from the incoming intent. Each stays null when its extra is absent, and a null
	 * or empty path hides the matching thumbnail and edit image.
	 */
	private String imagePathOne,imagePathTwo,imagePathThree,imagePathFour,imagePathFive;
	/**
	 * Reused output buffers. tv_right clears each one and refills it from its container on every
	 * click, then passes it as an extra.
	 */
	private ArrayList<LabelInfo> listLabelOne,listLabelTwo,listLabelThree,listLabelFour,listLabelFive;
	/**
	 * True when the panel was opened to add a tag, false when onOuterClick opened it to edit one.
	 * It decides whether showImageTagEditPage clears the fields and whether createImageTag makes a
	 * new LabelInfo or reuses currLabel's.
	 */
	private boolean isNewTag = true;
	/**
	 * Holds the LabelInfo most recently filled by createImageTag, which is then handed to the new
	 * label view.
	 */
	private LabelInfo labelInfo;
	/**
	 * Brand rows whose titles feed the trademark autocomplete; initData replaces this default
	 * list.
	 */
	private List<ShowTagBrandInfo> brandList = new ArrayList<ShowTagBrandInfo>();
	/**
	 * The label a gesture or edit acts on. While it is non-null, onTouch treats incoming events as
	 * label handling instead of opening the panel, which is why the paths that finish with a label
	 * set it back to null.
	 */
	private AnimateLabelView currLabel;
	/**
	 * Duration in milliseconds of each slide step. With seven chained steps the panel takes 7 ×
	 * 150 = 1050 ms to appear fully.
	 */
	private int duration = 150;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_images_edit);
		// initData must run before initView because it reads the image paths and builds
		// arrayAdapter, both of which initView uses. setListener comes last because it needs the
		// views that initView looks up.
		initData();
		initView();
		setListener();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Requests the brand list on every resume, passing the version stored under
		// showbrandlistversion (default "1"). The reply arrives by event bus under the tag
		// show_issue_querybrandlist and EventBusQueryBrandList only logs it, so the autocomplete
		// built in initData is not refreshed here.
		ShowRequestUtils.QueryShowBrandList(mContext, (String) SPUtils.get(mContext, "showbrandlistversion", "1"), "show_issue_querybrandlist");
	}

	@Override
	public void initObj() {
		super.initObj();
		// Each object is created only when it is null, so a repeated call keeps existing instances
		// and the contents of the label lists. initView needs presenter to be set here before it
		// loads images.
		if(presenter == null){
			presenter = new PicassoImagePresenter();
		}
		if(inflater == null){
			inflater = getLayoutInflater();
		}
		// intent is an inherited field, and onClick replaces it before each use anyway.
		if(intent == null){
			intent = new Intent();
		}
		if(listLabelOne == null){
			listLabelOne = new ArrayList<LabelInfo>();
		}
		if(listLabelTwo == null){
			listLabelTwo = new ArrayList<LabelInfo>();
		}
		if(listLabelThree == null){
			listLabelThree = new ArrayList<LabelInfo>();
		}
		if(listLabelFour == null){
			listLabelFour = new ArrayList<LabelInfo>();
		}
		if(listLabelFive == null){
			listLabelFive = new ArrayList<LabelInfo>();
		}
	}

	@Override
	public void destroyObj() {
		// Releases presenter, inflater, labelInfo, the edit target, the inherited intent and the
		// five label lists, clearing each list before dropping the reference to it.
		super.destroyObj();
		if(presenter != null){
			presenter = null;
		}
		if(inflater != null){
			inflater = null;
		}
		if(labelInfo != null){
			labelInfo = null;
		}
		if(currentEditImageContainer != null){
			currentEditImageContainer = null;
		}
		if(intent != null){
			intent = null;
		}
		if(listLabelOne != null){
			listLabelOne.clear();
			listLabelOne = null;
		}
		if(listLabelTwo != null){
			listLabelTwo.clear();
			listLabelTwo = null;
		}
		if(listLabelThree != null){
			listLabelThree.clear();
			listLabelThree = null;
		}
		if(listLabelFour != null){
			listLabelFour.clear();
			listLabelFour = null;
		}
		if(listLabelFive != null){
			listLabelFive.clear();
			listLabelFive = null;
		}
	}

	@Override
	public void initData() {
		super.initData();
		// Each image extra is read only if its key is present. A missing key leaves that path
		// null, which initView handles the same way as an empty path.
		if(getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("choose_image_one")) {
				imagePathOne = getIntent().getStringExtra("choose_image_one");
			}
			if (getIntent().getExtras().containsKey("choose_image_two")){
				imagePathTwo = getIntent().getStringExtra("choose_image_two");
			}
			if (getIntent().getExtras().containsKey("choose_image_three")){
				imagePathThree = getIntent().getStringExtra("choose_image_three");
			}
			if (getIntent().getExtras().containsKey("choose_image_four")){
				imagePathFour = getIntent().getStringExtra("choose_image_four");
			}
			if (getIntent().getExtras().containsKey("choose_image_five")){
				imagePathFive = getIntent().getStringExtra("choose_image_five");
			}
		}
		// Brand titles come from ShowTagBrandInfo.all() once per creation and are copied in list
		// order into the array behind the trademark autocomplete. An empty list gives an adapter
		// with no suggestions.
		brandList = ShowTagBrandInfo.all();
		String[] arr = new String[brandList.size()];
		for(int i = 0 ; i < brandList.size() ; i ++){
			arr[i] = brandList.get(i).getTitle();
		}
		arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arr);
	}

	@Override
	public void initView() {
		super.initView();
		fl_imagesEditContainer = (FrameLayout) findViewById(R.id.fl_editImagesContainer);
		rl_editImageFive = (RelativeLayout) findViewById(R.id.rl_editImageFive);
		rl_editImageFour = (RelativeLayout) findViewById(R.id.rl_editImageFour);
		rl_editImageThree = (RelativeLayout) findViewById(R.id.rl_editImageThree);
		rl_editImageTwo = (RelativeLayout) findViewById(R.id.rl_editImageTwo);
		rl_editImageOne = (RelativeLayout) findViewById(R.id.rl_editImageOne);

		currentEditImageContainer = rl_editImageOne;   //默认当前编辑的图层

		iv_editImageOne = (ImageView) findViewById(R.id.iv_editImageOne);
		iv_editImageTwo = (ImageView) findViewById(R.id.iv_editImageTwo);
		iv_editImageThree = (ImageView) findViewById(R.id.iv_editImageThree);
		iv_editImageFour = (ImageView) findViewById(R.id.iv_editImageFour);
		iv_editImageFive = (ImageView) findViewById(R.id.iv_editImageFive);
		fl_editImageOne = (FrameLayout) findViewById(R.id.fl_editImageOne);
		fl_editImageTwo = (FrameLayout) findViewById(R.id.fl_editImageTwo);
		fl_editImageThree = (FrameLayout) findViewById(R.id.fl_editImageThree);
		fl_editImageFour = (FrameLayout) findViewById(R.id.fl_editImageFour);
		fl_editImageFive = (FrameLayout) findViewById(R.id.fl_editImageFive);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_Left = (ImageView) findViewById(R.id.img_left);
		iv_chooseImageOne = (ImageView) findViewById(R.id.iv_chooseImageOne);
		iv_chooseImageTwo = (ImageView) findViewById(R.id.iv_chooseImageTwo);
		iv_chooseImageThree = (ImageView) findViewById(R.id.iv_chooseImageThree);
		iv_chooseImageFour = (ImageView) findViewById(R.id.iv_chooseImageFour);
		iv_chooseImageFive = (ImageView) findViewById(R.id.iv_chooseImageFive);
		btn_completeImageTag = (Button) findViewById(R.id.btn_completeImageTag);
		btn_cancel = (ImageView) findViewById(R.id.btn_cancel);
		edt_trademark = (AutoCompleteTextView) findViewById(R.id.edt_trademark);
		iv_trademarkClear = (ImageView) findViewById(R.id.iv_trademarkClear);
		edt_location = (EditText) findViewById(R.id.edt_location);
		iv_locationClear = (ImageView) findViewById(R.id.iv_locationClear);
		// edt_userDefined and iv_userDefinedClear are bound to the ids edt_mood and iv_moodClear,
		// which is why the clear case in onClick tests R.id.iv_moodClear.
		edt_userDefined = (EditText) findViewById(R.id.edt_mood);
		iv_userDefinedClear = (ImageView) findViewById(R.id.iv_moodClear);
		edt_price = (EditText) findViewById(R.id.edt_price);
		CommonUtil.setPricePoint2(edt_price);
		iv_priceClear = (ImageView) findViewById(R.id.iv_priceClear);
		rl_imageTagEditPage = (RelativeLayout) findViewById(R.id.rl_imageTagEditPage);
		ll_tagEditOne = (LinearLayout) findViewById(R.id.ll_tagEditOne);
		ll_tagEditTwo = (LinearLayout) findViewById(R.id.ll_tagEditTwo);
		ll_tagEditThree = (LinearLayout) findViewById(R.id.ll_tagEditThree);
		ll_tagEditFour = (LinearLayout) findViewById(R.id.ll_tagEditFour);
		tagEditline = findViewById(R.id.tagEditline);

		//设置容器的宽高尺寸
		LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(Variable.WIDTH,Variable.WIDTH);
		// The images container is forced to a square with Variable.WIDTH on both sides.
		// createImageTag places new labels at half that value on each axis.
		fl_imagesEditContainer.setLayoutParams(layoutParams);
		// For each slot, a null or empty path hides both the 40 dp thumbnail and the large edit
		// image. Otherwise the presenter loads the same path into both views, passing the same
		// default resource for each.
		if(TextUtils.isEmpty(imagePathOne)){
			iv_chooseImageOne.setVisibility(View.GONE);
			iv_editImageOne.setVisibility(View.GONE);
		}else{
			presenter.onPresentImage(iv_chooseImageOne,imagePathOne, Util.dp2px(this,40), R.mipmap.show_choose_default_img);
			presenter.onPresentImage(iv_editImageOne,imagePathOne, Util.dp2px(this,Variable.WIDTH), R.mipmap.show_choose_default_img);
		}
		if(TextUtils.isEmpty(imagePathTwo)){
			iv_chooseImageTwo.setVisibility(View.GONE);
			iv_editImageTwo.setVisibility(View.GONE);
		}else{
			presenter.onPresentImage(iv_chooseImageTwo,imagePathTwo, Util.dp2px(this,40), R.mipmap.show_choose_default_img);
			presenter.onPresentImage(iv_editImageTwo,imagePathTwo, Util.dp2px(this,Variable.WIDTH), R.mipmap.show_choose_default_img);
		}
		fl_editImageTwo.setVisibility(View.GONE);  //默认隐藏第二张图片的编辑区
		if(TextUtils.isEmpty(imagePathThree)){
			iv_chooseImageThree.setVisibility(View.GONE);
			iv_editImageThree.setVisibility(View.GONE);
		}else{
			presenter.onPresentImage(iv_chooseImageThree,imagePathThree, Util.dp2px(this,40), R.mipmap.show_choose_default_img);
			presenter.onPresentImage(iv_editImageThree,imagePathThree, Util.dp2px(this,Variable.WIDTH), R.mipmap.show_choose_default_img);
		}
		fl_editImageThree.setVisibility(View.GONE);  //默认隐藏第三张图片的编辑区
		if(TextUtils.isEmpty(imagePathFour)){
			iv_chooseImageFour.setVisibility(View.GONE);
			iv_editImageFour.setVisibility(View.GONE);
		}else{
			presenter.onPresentImage(iv_chooseImageFour,imagePathFour, Util.dp2px(this,40), R.mipmap.show_choose_default_img);
			presenter.onPresentImage(iv_editImageFour,imagePathFour, Util.dp2px(this,Variable.WIDTH), R.mipmap.show_choose_default_img);
		}
		fl_editImageFour.setVisibility(View.GONE);  //默认隐藏第四张图片的编辑区
		if(TextUtils.isEmpty(imagePathFive)){
			iv_chooseImageFive.setVisibility(View.GONE);
			iv_editImageFive.setVisibility(View.GONE);
		}else{
			presenter.onPresentImage(iv_chooseImageFive,imagePathFive, Util.dp2px(this,40), R.mipmap.show_choose_default_img);
			presenter.onPresentImage(iv_editImageFive,imagePathFive, Util.dp2px(this,Variable.WIDTH), R.mipmap.show_choose_default_img);
		}
		fl_editImageFive.setVisibility(View.GONE);  //默认隐藏第五张图片的编辑区
		// Frames two to five were hidden above, so only image one shows at first, matching the
		// initial currentEditImageContainer. The adapter attached here was built by initData
		// earlier in onCreate.
		edt_trademark.setAdapter(arrayAdapter);
	}

	@Override
	public void setListener() {
		super.setListener();
		iv_Left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		fl_imagesEditContainer.setOnClickListener(this);
		iv_chooseImageOne.setOnClickListener(this);
		iv_chooseImageTwo.setOnClickListener(this);
		iv_chooseImageThree.setOnClickListener(this);
		iv_chooseImageFour.setOnClickListener(this);
		iv_chooseImageFive.setOnClickListener(this);
		btn_completeImageTag.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		// Touches on each image layout go to onTouch, which decides between a label gesture and
		// opening the tag panel.
		rl_editImageOne.setOnTouchListener(this);
		rl_editImageTwo.setOnTouchListener(this);
		rl_editImageThree.setOnTouchListener(this);
		rl_editImageFour.setOnTouchListener(this);
		rl_editImageFive.setOnTouchListener(this);
		rl_imageTagEditPage.setOnClickListener(this);
		iv_trademarkClear.setOnClickListener(this);
		iv_locationClear.setOnClickListener(this);
		iv_userDefinedClear.setOnClickListener(this);
		iv_priceClear.setOnClickListener(this);
		// Picking a suggestion only hides the keyboard. createImageTag reads the chosen text from
		// edt_trademark later.
		edt_trademark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommonUtil.hideInputMethod(mActivity);//选择一个品牌后隐藏软键盘
			}
		});

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Clicks that ButtonUtils.isFastClick reports are ignored entirely. Otherwise a fresh
		// Intent replaces the old one, so extras from an earlier tv_right click cannot carry into
		// this one.
		if (!ButtonUtils.isFastClick()) {
			if(this.intent != null){
				this.intent = null;
			}
			this.intent = new Intent();
			switch (view.getId()){

				case R.id.img_left:
					goBack();
					break;

				case R.id.tv_right:
					// Only non-empty paths are forwarded, under the same keys initData reads, so
					// ShowIssueActivity gets back the non-empty paths this screen received.
					if(imagePathOne!=null && !TextUtils.isEmpty(imagePathOne)){
						this.intent.putExtra("choose_image_one", imagePathOne);
					}
					if(imagePathTwo!=null && !TextUtils.isEmpty(imagePathTwo)){
						this.intent.putExtra("choose_image_two", imagePathTwo);
					}
					if(imagePathThree!=null && !TextUtils.isEmpty(imagePathThree)){
						this.intent.putExtra("choose_image_three", imagePathThree);
					}
					if(imagePathFour!=null && !TextUtils.isEmpty(imagePathFour)){
						this.intent.putExtra("choose_image_four", imagePathFour);
					}
					if(imagePathFive!=null && !TextUtils.isEmpty(imagePathFive)){
						this.intent.putExtra("choose_image_five", imagePathFive);
					}

					// Any container with children is scanned, but only AnimateLabelView children
					// are collected, so the extra may hold an empty list. A container with no
					// children adds no tag extra at all. The ArrayList is passed through the
					// Serializable overload of putExtra.
					if(rl_editImageOne.getChildCount() >= 1) {
						listLabelOne.clear();
						for(int i=0; i<rl_editImageOne.getChildCount();i++){
							if(rl_editImageOne.getChildAt(i) instanceof AnimateLabelView) {
								// Logs the pixel and fraction coordinates of each label collected
								// from image one only; the other four loops collect without
								// logging.
								Log.i("Test", "(2)===pxX:" + ((AnimateLabelView)(rl_editImageOne.getChildAt(i))).getLabelInfo().pxX
									+ "pxY:" + ((AnimateLabelView)(rl_editImageOne.getChildAt(i))).getLabelInfo().pxY
									+ "pcX:" + ((AnimateLabelView)(rl_editImageOne.getChildAt(i))).getLabelInfo().pcX
									+ "pcY:" + ((AnimateLabelView)(rl_editImageOne.getChildAt(i))).getLabelInfo().pcY);
								listLabelOne.add(((AnimateLabelView)(rl_editImageOne.getChildAt(i))).getLabelInfo());
							}
						}
						this.intent.putExtra("choose_imagetag_one", listLabelOne);
					}
					if(rl_editImageTwo.getChildCount() >= 1) {
						listLabelTwo.clear();
						for(int i=0; i<rl_editImageTwo.getChildCount();i++){
							if(rl_editImageTwo.getChildAt(i) instanceof AnimateLabelView) {
								listLabelTwo.add(((AnimateLabelView)(rl_editImageTwo.getChildAt(i))).getLabelInfo());
							}
						}
						this.intent.putExtra("choose_imagetag_two", listLabelTwo);
					}
					if(rl_editImageThree.getChildCount() >= 1) {
						listLabelThree.clear();
						for(int i=0; i<rl_editImageThree.getChildCount();i++){
							if(rl_editImageThree.getChildAt(i) instanceof AnimateLabelView) {
								listLabelThree.add(((AnimateLabelView)(rl_editImageThree.getChildAt(i))).getLabelInfo());
							}
						}
						this.intent.putExtra("choose_imagetag_three", listLabelThree);
					}
					if(rl_editImageFour.getChildCount() >= 1) {
						listLabelFour.clear();
						for(int i=0; i<rl_editImageFour.getChildCount();i++){
							if(rl_editImageFour.getChildAt(i) instanceof AnimateLabelView) {
								listLabelFour.add(((AnimateLabelView)(rl_editImageFour.getChildAt(i))).getLabelInfo());
							}
						}
						this.intent.putExtra("choose_imagetag_four", listLabelFour);
					}
					if(rl_editImageFive.getChildCount() >= 1) {
						listLabelFive.clear();
						for(int i=0; i<rl_editImageFive.getChildCount();i++){
							if(rl_editImageFive.getChildAt(i) instanceof AnimateLabelView) {
								listLabelFive.add(((AnimateLabelView)(rl_editImageFive.getChildAt(i))).getLabelInfo());
							}
						}
						this.intent.putExtra("choose_imagetag_five", listLabelFive);
					}
					// This activity is not finished here; it only starts ShowIssueActivity with
					// the gathered extras.
					this.intent.setClass(this, ShowIssueActivity.class);
					startActivity(this.intent);
					break;

				// Each thumbnail case highlights its own thumbnail, shows only its own edit frame
				// and retargets currentEditImageContainer, so later label creation applies to the
				// image on screen. All five cases log the same monitor action.
				case R.id.iv_chooseImageOne:
					iv_chooseImageOne.setBackgroundResource(R.color.bg_green);
					iv_chooseImageTwo.setBackgroundResource(R.color.translucent);
					iv_chooseImageThree.setBackgroundResource(R.color.translucent);
					iv_chooseImageFour.setBackgroundResource(R.color.translucent);
					iv_chooseImageFive.setBackgroundResource(R.color.translucent);
					fl_editImageOne.setVisibility(View.VISIBLE);
					fl_editImageTwo.setVisibility(View.GONE);
					fl_editImageThree.setVisibility(View.GONE);
					fl_editImageFour.setVisibility(View.GONE);
					fl_editImageFive.setVisibility(View.GONE);
					currentEditImageContainer = rl_editImageOne;
					MonitorManager.getInstance().action(20101, 1011010, null);
					break;

				case R.id.iv_chooseImageTwo:
					iv_chooseImageOne.setBackgroundResource(R.color.translucent);
					iv_chooseImageTwo.setBackgroundResource(R.color.bg_green);
					iv_chooseImageThree.setBackgroundResource(R.color.translucent);
					iv_chooseImageFour.setBackgroundResource(R.color.translucent);
					iv_chooseImageFive.setBackgroundResource(R.color.translucent);
					fl_editImageOne.setVisibility(View.GONE);
					fl_editImageTwo.setVisibility(View.VISIBLE);
					fl_editImageThree.setVisibility(View.GONE);
					fl_editImageFour.setVisibility(View.GONE);
					fl_editImageFive.setVisibility(View.GONE);
					currentEditImageContainer = rl_editImageTwo;
					MonitorManager.getInstance().action(20101, 1011010, null);
					break;

				case R.id.iv_chooseImageThree:
					iv_chooseImageOne.setBackgroundResource(R.color.translucent);
					iv_chooseImageTwo.setBackgroundResource(R.color.translucent);
					iv_chooseImageThree.setBackgroundResource(R.color.bg_green);
					iv_chooseImageFour.setBackgroundResource(R.color.translucent);
					iv_chooseImageFive.setBackgroundResource(R.color.translucent);
					fl_editImageOne.setVisibility(View.GONE);
					fl_editImageTwo.setVisibility(View.GONE);
					fl_editImageThree.setVisibility(View.VISIBLE);
					fl_editImageFour.setVisibility(View.GONE);
					fl_editImageFive.setVisibility(View.GONE);
					currentEditImageContainer = rl_editImageThree;
					MonitorManager.getInstance().action(20101, 1011010, null);
					break;

				case R.id.iv_chooseImageFour:
					iv_chooseImageOne.setBackgroundResource(R.color.translucent);
					iv_chooseImageTwo.setBackgroundResource(R.color.translucent);
					iv_chooseImageThree.setBackgroundResource(R.color.translucent);
					iv_chooseImageFour.setBackgroundResource(R.color.bg_green);
					iv_chooseImageFive.setBackgroundResource(R.color.translucent);
					fl_editImageOne.setVisibility(View.GONE);
					fl_editImageTwo.setVisibility(View.GONE);
					fl_editImageThree.setVisibility(View.GONE);
					fl_editImageFour.setVisibility(View.VISIBLE);
					fl_editImageFive.setVisibility(View.GONE);
					currentEditImageContainer = rl_editImageFour;
					MonitorManager.getInstance().action(20101, 1011010, null);
					break;

				case R.id.iv_chooseImageFive:
					iv_chooseImageOne.setBackgroundResource(R.color.translucent);
					iv_chooseImageTwo.setBackgroundResource(R.color.translucent);
					iv_chooseImageThree.setBackgroundResource(R.color.translucent);
					iv_chooseImageFour.setBackgroundResource(R.color.translucent);
					iv_chooseImageFive.setBackgroundResource(R.color.bg_green);
					fl_editImageOne.setVisibility(View.GONE);
					fl_editImageTwo.setVisibility(View.GONE);
					fl_editImageThree.setVisibility(View.GONE);
					fl_editImageFour.setVisibility(View.GONE);
					fl_editImageFive.setVisibility(View.VISIBLE);
					currentEditImageContainer = rl_editImageFive;
					MonitorManager.getInstance().action(20101, 1011010, null);
					break;
				// Tapping the panel background only hides the soft keyboard; the panel stays open.
				case R.id.rl_imageTagEditPage:
					CommonUtil.hideInputMethod(mActivity);
					break;
				// The four clear buttons each empty one field without closing the panel.
				case R.id.iv_trademarkClear:
					edt_trademark.setText("");
					break;
				case R.id.iv_priceClear:
					edt_price.setText("");
					break;
				case R.id.iv_locationClear:
					edt_location.setText("");
					break;
				case R.id.iv_moodClear:
					edt_userDefined.setText("");
					break;
				// If all four trimmed fields are empty, the panel closes without calling
				// createImageTag. In edit mode the existing label is then left in place but
				// deselected, because only createImageTag removes it.
				case R.id.btn_completeImageTag:
					rl_imageTagEditPage.setVisibility(View.GONE);
					MonitorManager.getInstance().action(20108, 1011011, null);
					// Because the fields are trimmed first, a field holding only spaces counts as
					// empty here, which matches how createImageTag stores such a field.
					if(TextUtils.isEmpty(edt_trademark.getText().toString().trim()) && TextUtils.isEmpty(edt_location.getText().toString().trim())
						&& TextUtils.isEmpty(edt_price.getText().toString().trim()) && TextUtils.isEmpty(edt_userDefined.getText().toString().trim())){
						currLabel = null;
						break;
					}
					createImageTag();
					break;
				// Cancelling never builds a label. In edit mode it also drops the selection, so
				// the existing label stays as it was and the next touch on the image is not
				// treated as a label gesture.
				case R.id.btn_cancel:
					MonitorManager.getInstance().action(20107, 1011011, null);
					rl_imageTagEditPage.setVisibility(View.GONE);
					if(!isNewTag && currLabel != null){
						currLabel = null;
					}
					break;
			}
		}
	}

	/**
	 * Opens the tag panel with a staggered slide-in. Every row is made INVISIBLE first, then seven
	 * animations run one after another; each starts from the previous one's onAnimationEnd and
	 * makes its own view VISIBLE in onAnimationStart. The order is ll_tagEditOne to
	 * ll_tagEditFour, then tagEditline, btn_completeImageTag and btn_cancel.
	 */
	private void showImageTagEditPage() {
		MonitorManager.getInstance().action(20102, 1011010, null);
		//清空上一次的数据
		if(isNewTag) {
			edt_trademark.setText("");
			edt_location.setText("");
			edt_userDefined.setText("");
			edt_price.setText("");
		}

		rl_imageTagEditPage.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps each row's space reserved, so the layout does not shift
		// as the rows appear one by one.
		ll_tagEditOne.setVisibility(View.INVISIBLE);
		ll_tagEditTwo.setVisibility(View.INVISIBLE);
		ll_tagEditThree.setVisibility(View.INVISIBLE);
		ll_tagEditFour.setVisibility(View.INVISIBLE);
		btn_completeImageTag.setVisibility(View.INVISIBLE);
		btn_cancel.setVisibility(View.INVISIBLE);
		tagEditline.setVisibility(View.INVISIBLE);
		if(translateAnimationOne == null) {
			// Each step slides its view up from Variable.HEIGHT pixels below to its laid-out
			// position, with no X movement. fillAfter holds the end position until clearAnimation
			// runs.
			translateAnimationOne = new TranslateAnimation(0.0f, 0.0f, Variable.HEIGHT, 0);
			translateAnimationOne.setDuration(duration);  //持续时间
			translateAnimationOne.setFillAfter(true);
		}
		// The listener is reattached on every opening, so the cached animation always chains into
		// the next step.
		translateAnimationOne.setAnimationListener(
			new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					ll_tagEditOne.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Clearing the finished animation leaves the view where the layout placed it,
					// because the animation ended at zero offset.
					ll_tagEditOne.clearAnimation();
					if(translateAnimationTwo == null) {
						translateAnimationTwo = new TranslateAnimation(0.0f, 0.0f, Variable.HEIGHT, 0);
						translateAnimationTwo.setDuration(duration);
						translateAnimationTwo.setFillAfter(true);
					}
					translateAnimationTwo.setAnimationListener(
						new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								ll_tagEditTwo.setVisibility(View.VISIBLE);
							}
							@Override
							public void onAnimationRepeat(Animation animation) {

							}
							@Override
							public void onAnimationEnd(Animation animation) {
								ll_tagEditTwo.clearAnimation();
								if(translateAnimationThree == null) {
									translateAnimationThree = new TranslateAnimation(0.0f, 0.0f, Variable.HEIGHT, 0);
									translateAnimationThree.setDuration(duration);
									translateAnimationThree.setFillAfter(true);
								}
								translateAnimationThree.setAnimationListener(
									new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {
											ll_tagEditThree.setVisibility(View.VISIBLE);
										}
										@Override
										public void onAnimationRepeat(Animation animation) {

										}
										@Override
										public void onAnimationEnd(Animation animation) {
											ll_tagEditThree.clearAnimation();
											if(translateAnimationFour == null) {
												translateAnimationFour = new TranslateAnimation(0.0f, 0.0f, Variable.HEIGHT, 0);
												translateAnimationFour.setDuration(duration);
												translateAnimationFour.setFillAfter(true);
											}
											translateAnimationFour.setAnimationListener(
												new Animation.AnimationListener() {
													@Override
													public void onAnimationStart(Animation animation) {
														ll_tagEditFour.setVisibility(View.VISIBLE);
													}

													@Override
													public void onAnimationRepeat(Animation animation) {

													}

													@Override
													public void onAnimationEnd(Animation animation) {
														ll_tagEditFour.clearAnimation();
														if(translateAnimationFive == null) {
															translateAnimationFive = new TranslateAnimation(0.0f, 0.0f, Variable.HEIGHT, 0);
															translateAnimationFive.setDuration(duration);
															translateAnimationFive.setFillAfter(true);
														}
														translateAnimationFive.setAnimationListener(
															new Animation.AnimationListener() {
																@Override
																public void onAnimationStart(Animation animation) {
																	tagEditline.setVisibility(View.VISIBLE);
																}

																@Override
																public void onAnimationRepeat(Animation animation) {

																}

																@Override
																public void onAnimationEnd(Animation animation) {
																	tagEditline.clearAnimation();
																	if(translateAnimationSix == null) {
																		translateAnimationSix = new TranslateAnimation(0.0f, 0.0f, Variable.HEIGHT, 0);
																		translateAnimationSix.setDuration(duration);
																		translateAnimationSix.setFillAfter(true);
																	}
																	translateAnimationSix.setAnimationListener(
																		new Animation.AnimationListener() {
																			@Override
																			public void onAnimationStart(Animation animation) {
																				btn_completeImageTag.setVisibility(View.VISIBLE);
																			}

																			@Override
																			public void onAnimationRepeat(Animation animation) {

																			}

																			@Override
																			public void onAnimationEnd(Animation animation) {
																				btn_completeImageTag.clearAnimation();
																				if(translateAnimationSeven == null) {
																					translateAnimationSeven = new TranslateAnimation(0.0f, 0.0f, Variable.HEIGHT, 0);
																					translateAnimationSeven.setDuration(duration);
																					translateAnimationSeven.setFillAfter(true);
																				}
																				translateAnimationSeven.setAnimationListener(
																					new Animation.AnimationListener() {
																						@Override
																						public void onAnimationStart(Animation animation) {
																							btn_cancel.setVisibility(View.VISIBLE);
																						}

																						@Override
																						public void onAnimationRepeat(Animation animation) {

																						}

																						@Override
																						public void onAnimationEnd(Animation animation) {
																							btn_cancel.clearAnimation();
																						}
																					});
																				// This is the last step and nothing follows it. With
																				// the default duration the whole panel is in place
																				// 1050 ms after opening.
																				btn_cancel.startAnimation(translateAnimationSeven);
																			}
																		});
																	btn_completeImageTag.startAnimation(translateAnimationSix);
																}
															});
														tagEditline.startAnimation(translateAnimationFive);
													}
												});
											ll_tagEditFour.startAnimation(translateAnimationFour);
										}
									});
								ll_tagEditThree.startAnimation(translateAnimationThree);
							}
						});
					ll_tagEditTwo.startAnimation(translateAnimationTwo);
				}
			});
		ll_tagEditOne.startAnimation(translateAnimationOne);
	}

	/**
	 * Builds a label view from the four fields and adds it to currentEditImageContainer. A new tag
	 * gets a fresh LabelInfo with pcX and pcY at 0.5. An edit reuses the selected label's
	 * LabelInfo and removes the old view, so the edited tag is a new view carrying the same info
	 * object.
	 */
	private void createImageTag(){
		if(isNewTag) {
			labelInfo = new LabelInfo();
			labelInfo.pcX = 0.5f;
			labelInfo.pcY = 0.5f;
		}else{
			if(currLabel != null){
				labelInfo = currLabel.getLabelInfo();
				currentEditImageContainer.removeView(currLabel);
				currLabel = null;
			}
		}
		// Emptiness is tested on the raw text but the stored value is trimmed, so "  " is stored
		// as "" and " abc " as "abc". Trademark maps to title1Text, price to title2Text, location
		// to title3Text and the user-defined field to title4Text; onOuterClick reads them back in
		// the same mapping.
		if(edt_trademark != null && !TextUtils.isEmpty(edt_trademark.getText())) {
			labelInfo.title1Text = edt_trademark.getText().toString().trim();
		}else{
			labelInfo.title1Text = "";
		}

		if(edt_price != null && !TextUtils.isEmpty(edt_price.getText())) {
			labelInfo.title2Text = edt_price.getText().toString().trim();
		}else{
			labelInfo.title2Text = "";
		}
		if(edt_location != null && !TextUtils.isEmpty(edt_location.getText())){
			labelInfo.title3Text = edt_location.getText().toString().trim();
		}else{
			labelInfo.title3Text = "";
		}
		if(edt_userDefined != null && !TextUtils.isEmpty(edt_userDefined.getText())){
			labelInfo.title4Text = edt_userDefined.getText().toString().trim();
		}else{
			labelInfo.title4Text = "";
		}

		// The label is linked back to this activity twice: its outer-side clicks go to
		// onOuterClick, and its touch listener below records it as currLabel.
		AnimateLabelView label = new AnimateLabelView(this);
		label.setLabelInfo(labelInfo);
		Log.i("Test","(1)===pxX:" + labelInfo.pxX
			+ "pxY:" + labelInfo.pxY
			+ "pcX:" + labelInfo.pcX
			+ "pcY:" + labelInfo.pcY);
		label.alwaysWave();
		label.setOnOuterSideClickListener(this);
		label.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN selects the label. Returning false leaves the event unconsumed
				// by this listener, so the container's onTouch can apply the drag, tap or
				// long-press logic with currLabel set.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					currLabel = (AnimateLabelView) v;
				}
				return false;
			}
		});
		// The view is added first, then placed at half of Variable.WIDTH on both axes, the centre
		// of the square container; for example, a width of 1080 gives (540, 540). Edited tags
		// receive the same call.
		currentEditImageContainer.addView(label);
		label.setPointAt(Variable.WIDTH/2, Variable.WIDTH/2);
	}

	/**
	 * 处理图片标签的移动、点击和长按删除；若当前没有选中的标签，
	 * 则打开标签编辑界面新增一个标签，每张图片最多5个，否则提示出错信息。
	 */
	float downX = 0;
	/**
	 * Gesture state kept between events: the position and time of ACTION_DOWN, and the selected
	 * label's point at that moment.
	 */
	float downY = 0;
	long lastDownTime = 0;
	float labelOx = 0;
	float labelOy = 0;
	int startTouchViewLeft = 0;
	int startTouchViewTop = 0;
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		/** START 实现图片标签的“移动”、“单击”功能 */
		if(currLabel != null) {
			// While a label is selected, every event is consumed because this block returns true,
			// and no panel is opened.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// ACTION_DOWN records where and when the gesture started and the label's
					// current point. That point is the base for the drag offset in ACTION_MOVE.
					lastDownTime = System.currentTimeMillis();
					downX = event.getX();
					downY = event.getY();
					if(currLabel != null) {
						labelOx = currLabel.pointAtX;
						labelOy = currLabel.pointAtY;

						startTouchViewLeft = currLabel.getLeft();
						startTouchViewTop =  currLabel.getTop();
					}
					break;
				// ACTION_UP first asks CommonUtils.isLongPressed, passing both positions, both
				// times and 500. If that returns true, a confirm dialog offers deletion and the
				// gesture is consumed without running the tap logic.
				case MotionEvent.ACTION_UP:
					/** START 实现图片标签的“长按”功能 */
					if (CommonUtils.isLongPressed(downX, downY, event.getX(),event.getY(), lastDownTime, System.currentTimeMillis(), 500)) {
						new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
							.setTitleText("确定删除这个标签吗?")
							.setCancelText("取消")
							.setConfirmText("确定")
							.showCancelButton(true)
							.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
								}
							})
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									((RelativeLayout) (v)).removeView(currLabel);
									// Confirming removes currLabel from v, the layout this gesture
									// came from, and clears the selection. Cancelling the dialog
									// leaves currLabel set.
									currLabel = null;
									sDialog.dismiss();
								}
							})
							.show();
						MonitorManager.getInstance().action(20105, 1011010, null);
						return true;
						/** END 实现图片标签的“长按”功能 */

						/** START 实现图片标签的“单击”功能 */
					} else {
						if(currLabel != null) {
							float upX = event.getX();
							float upY = event.getY();
							// A tap is an up event within 15 px straight-line distance of the down
							// point. For example, down at (100, 100) and up at (109, 112) gives
							// sqrt(81 + 144) = 15, which is not below 15, so it counts as the end
							// of a drag and only drops the selection.
							if (Math.sqrt(Math.abs(upX - downX) * Math.abs(upX - downX) + Math.abs(upY - downY) * Math.abs(upY - downY)) < 15) {
								// The centre hit box spans 20 px on each side of the label's pxX
								// and pxY. With pxX = pxY = 300 it covers 280 to 320 on both axes
								// (Rect.contains excludes the right and bottom edges), so an up at
								// (310, 290) is a centre click.
								Rect centerRect = new Rect((int) (currLabel.getLabelInfo().pxX - 20), (int) (currLabel.getLabelInfo().pxY - 20), (int) (currLabel.getLabelInfo().pxX + 20), (int) (currLabel.getLabelInfo().pxY + 20));
								//判断点击的是否是lable中间的区域
								if (centerRect.contains((int) upX, (int) upY)) {
									currLabel.onCenterClick();
									// 释放要编辑标签对象实例
									currLabel = null;
								} else {
									// Outside the centre the selection is kept. onOuterClick
									// depends on this because it reads currLabel rather than its
									// argument.
									currLabel.onOuterSideClick();
								}
							} else {
								currLabel = null;
							}
						}
					}
					/** END 实现图片标签的“单击”功能 */
					break;
				/** START 实现图片标签的“移动”功能 */
				case MotionEvent.ACTION_MOVE:
					// 实现标签移动
					if(currLabel != null) {
						// The label follows the finger by the offset from ACTION_DOWN. With
						// labelOx 200, a down at x 150 and the finger now at x 180, the new x is
						// 230; y works the same way.
						currLabel.setPointAt(labelOx + (event.getX() - downX), labelOy + (event.getY() - downY));
					}
					break;
				// On ACTION_CANCEL a near-stationary gesture still counts as a centre click, and
				// the selection is then dropped.
				case MotionEvent.ACTION_CANCEL:
					if(currLabel != null) {
						float upX = event.getX();
						float upY = event.getY();
						if (Math.sqrt(Math.abs(upX - downX) * Math.abs(upX - downX) + Math.abs(upY - downY) * Math.abs(upY - downY)) < 15) {
							currLabel.onCenterClick();
						}
						currLabel = null;
					}
					break;
			}
			/** END 实现图片标签的“移动”功能 */
			return true;
		}

		// With no label selected, touching the image shows the limit dialog if the layout already
		// has five or more child views; otherwise it opens the panel for a new tag. The count
		// includes every child of the layout, not only labels, and this branch runs for any event
		// action, not only ACTION_DOWN.
		if(((RelativeLayout)v).getChildCount() >= 5){
			new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("最多只能添加5个标签")
				.setConfirmText("确定")
				.showCancelButton(false)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				})
				.show();
		}else {
			// isNewTag is set before opening, so the panel clears its fields and createImageTag
			// makes a fresh LabelInfo.
			isNewTag = true;
			showImageTagEditPage();
		}
		// The result is whatever the activity's own onTouchEvent returns for this event.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		return super.onTouchEvent(event);
	}

	@Subscriber(tag = "show_issue_querybrandlist")
	private void EventBusQueryBrandList(EventBusUser ebv) {
		// A zero status at the transport level and then at the server level counts as success.
		// Each outcome is only logged, with either the response or the transport error string.
		if (ebv.getVolleyRequestStatus() == 0) {
			if (ebv.getServerRequestStatus() == 0) {
				Log.i(LogTag.SYS, TAG + "————>查询品牌信息成功:" + ebv.getResponse());
			} else {
				Log.w(LogTag.SYS, TAG + "————>查询品牌信息失败:" + ebv.getResponse());

			}
		} else {
			Log.e(LogTag.SYS, TAG + "————>查询品牌信息失败:" + ebv.getErrString());
		}
	}

	@Override
	public void onOuterClick(AnimateLabelView v) {
		edt_trademark.setText(currLabel.getLabelInfo().title1Text);
		edt_price.setText(currLabel.getLabelInfo().title2Text);
		edt_location.setText(currLabel.getLabelInfo().title3Text);
		edt_userDefined.setText(currLabel.getLabelInfo().title4Text);
		isNewTag = false;
		showImageTagEditPage();
	}

}
