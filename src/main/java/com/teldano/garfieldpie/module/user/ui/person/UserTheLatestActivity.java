/*
 * Shows the signed-in user's own tasks in a pull-to-zoom list, with a header that holds a blurred
 * avatar, publish and receive counts, and two tabs. initView builds the header, fills it from
 * values cached on application, then sends a user-info query and a first published-task query.
 * Replies come back through the @Subscriber methods, matched by the same tag strings passed to
 * each request. The checkedPublish flag, set by the tabs, decides which query onRefresh and
 * onLoadMore send and which reply may replace taskList. Row actions (praise, hide, cancel, open
 * detail) send further requests, and their replies either patch a row or call onRefresh.
 */
package com.teldano.garfieldpie.module.user.ui.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.pulllistview.PullZoomListView;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity.MenuEntity;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.SweetSheet;
import com.teldano.garfieldpie.common.widget.xlistview.XListView;
import com.teldano.garfieldpie.module.task.model.TaskInfo;
import com.teldano.garfieldpie.module.task.ui.TaskCancelActivity;
import com.teldano.garfieldpie.module.task.ui.TaskDetailActivity;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.task.util.TaskRequestUtils;
import com.teldano.garfieldpie.module.user.adapter.UserCenterTaskAdapter;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.util.ImageTools;
import com.teldano.garfieldpie.module.user.util.ImageVirture;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * 
 * 我的近况
 */

public class UserTheLatestActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Request code handled in onActivityResult by reloading the header through initData; no start
	 * for result with it appears in this class.
	 */
	private static final int REQUEST_EDIT_PERSONINFO_ACTIVITY = 1;
	/**
	 * Request code used when TaskCancelActivity is started from the cancel menu; a RESULT_OK reply
	 * with it reloads the current tab.
	 */
	public static final int TOCANCEL = 7;
	private TabLayout tab_selected; //tab选择标签
	private Button button_user_the_latest_to_homeFragment; //去首页按钮
	/**
	 * Filled by initData from application.getUserId_2(). The first queries in initView pass it, so
	 * initData must run before them. It is also compared with a task's publisher and receiptor
	 * ids.
	 */
	private String userid; 
	private PullZoomListView xListView_user_the_latest; //详细我的近况的列表
	private LinearLayout layout_user_the_latest_top;//头部解释区域
	private TextView text_user_the_latest_publish_num; //头部解释：我的自己发布任务总数
	private TextView text_user_the_latest_finish_num; //头部解释：我的自己接单任务总数
	private LinearLayout layout_user_the_latest_no_task; //当无任务时显示的布局
	/**
	 * Page number of the last requested page. Refresh replies reset it to 1, onLoadMore increments
	 * it, and onTaskQueryFailed takes it back after a failed load-more.
	 */
	private int currpage;
	/**
	 * Backing list for the adapter. Each refresh reply replaces the reference with a freshly
	 * parsed list and builds a new adapter on it, so row callbacks that index by position read the
	 * list currently shown.
	 */
	private ArrayList<TaskInfo> taskList=new ArrayList<TaskInfo>();
	private UserCenterTaskAdapter adapter;
	/**
	 * True while tab 0 is selected. onRefresh and onLoadMore pick request type "1" or "2" and the
	 * reply tag from it, and refresh replies for the other tab are dropped.
	 */
	private boolean checkedPublish = true;//是否选中发布任务
	private RelativeLayout rootView;
	/**
	 * Blurred header image kept so onDestroy can recycle it.
	 */
	private Bitmap bitmap;
	/**
	 * Set from the clicked row's state before a praise request is sent. EventBusPraise reads it to
	 * choose decrement or increment, then flips it.
	 */
	private boolean isPraised;
	/**
	 * Row index of the last praise click; the praise reply patches this row.
	 */
	private int itemPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_the_latest);
		initView();
	}
	
	//页面显示
	@Override
	protected void onResume() {
		super.onResume();
		// The same page id is closed in onPause, so the two calls stay paired.
		MonitorManager.getInstance().beginPage(1006003);
	}
	//页面掩藏
	@Override
	protected void onPause() {
		super.onPause();
		MonitorManager.getInstance().endPage(1006003);
	}
	
	/**
	 * 实例化视图控件
	 */
	@Override
	public void initView() 
	{
		// The title bar starts translucent; the scroll listeners in setListener switch its
		// background as the header scrolls away.
		initHeaderView(R.mipmap.common_default_backleft_white, 0, R.string.user_task_latest, R.color.translucent, 0, 0);
		tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.white));

		tv_title.setMaxEms(8);//限制标题宽度，多的用省略号代替
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_title.setSingleLine(true);//多行拼接为一行
		lineBottom.setVisibility(View.GONE);
		
		xListView_user_the_latest =(PullZoomListView) findViewById(R.id.layout_user_the_latest_test_xlist);
		// getHeaderView must run before initData, because initData writes into the header text
		// views that getHeaderView assigns. The header is in place before any reply handler calls
		// initAdapter and setAdapter.
		xListView_user_the_latest.addHeaderView(getHeaderView());//添加头部控件
		// Host layout that the sweet sheet menus in setupSweetSheet_rightMenu attach to.
		rootView = (RelativeLayout) findViewById(R.id.rootView);
		//初始化界面控件数据
		initData();
		//查询并更新界面信息
		UserRequestUtils.queryUserInfo(mContext, application.getUserId_2(), userid, "0",
				"friend_request");
		//查询我所发布的任务
		TaskRequestUtils.QueryUserCenterTask(mContext, "1", userid, userid, 1,"query_user_publish_task");
		//设置监听
		setListener();
	}
	
	 /** 
     * 加载头部布局 
     */  
	@SuppressLint("InflateParams")
	private View getHeaderView()
	{
		//listView头上的顶层布局控件
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_the_latest_head, null);
		// These views live inside the inflated list header, not the activity layout, so they are
		// looked up on the header view.
		layout_user_the_latest_top = (LinearLayout) view.findViewById(R.id.layout_user_the_latest_top);
		layout_user_the_latest_no_task = (LinearLayout) view.findViewById(R.id.layout_user_the_latest_no_task);
		
		button_user_the_latest_to_homeFragment = (Button) layout_user_the_latest_no_task.findViewById(R.id.button_user_the_latest_to_homefregment);
		text_user_the_latest_publish_num = (TextView) layout_user_the_latest_top.findViewById(R.id.text_user_the_latest_publish_num);
		text_user_the_latest_finish_num = (TextView) layout_user_the_latest_top.findViewById(R.id.text_user_the_latest_finish_num);
		
		tab_selected = (TabLayout) layout_user_the_latest_top.findViewById(R.id.tab_selected);
		// TabLayout takes the normal text colour first and the selected colour second.
		tab_selected.setTabTextColors(Color.parseColor("#906D6D6D"), Color.parseColor("#2ECC71"));
		tab_selected.setTabMode(TabLayout.MODE_FIXED);//设置tab模式，当前为系统默认模式
		// Tab order matters: position 0 is published tasks and position 1 is received tasks, as
		// read by the switch in onTabSelected. Adding the first tab selects it before setListener
		// installs the listener, so no refresh fires here; the first load is the explicit query in
		// initView.
		tab_selected.addTab(tab_selected.newTab().setText("发布任务"));
		tab_selected.addTab(tab_selected.newTab().setText("接到任务"));
		
		return view;
	}
	
	/**
	 * 显示无任务时的视图
	 */
	private void setNoTaskViewVisible()
	{
		// Empty-state block inside the list header; its button goes back to the home page.
		layout_user_the_latest_no_task.setVisibility(View.VISIBLE);//显示无任务时的视图
	}
	
	/**
	 * 隐藏无任务时的视图
	 */
	private void setNoTaskViewGone()
	{
		layout_user_the_latest_no_task.setVisibility(View.GONE);//隐藏无任务时的视图
	}
	
	/**
	 * 初始化界面控件数据
	 */
	@Override
	public void initData() 
	{
		//用户id
		userid=application.getUserId_2();
		//昵称
		tv_title.setText(application.getNickname());
		//发布任务总数
		text_user_the_latest_publish_num.setText(application.getPublishCount());
		//完成任务总数
		text_user_the_latest_finish_num.setText(application.getApplyCount());
		//设置点击头像自己放大
		UserLogic.setAndLookBigHeadImg(mActivity, xListView_user_the_latest.getUserHeaderImageView(), application.getHeadPic(), R.mipmap.common_default_head);
		//图片模糊化
		if(application.getHeadPic() != null && !TextUtils.isEmpty(application.getHeadPic()))
			loadImageFromUrl(CommonLogic.getFullUrl(application.getHeadPic()));
		
	}
	
	/**
	 * 图片模糊化处理
	 */
	private void loadImageFromUrl(String requestUrl) {
		// Volley's ImageLoader may call onResponse once at once with a null bitmap while the
		// request is in flight, and again when the image arrives. The default head therefore shows
		// first and is then replaced by the blurred image.
		mImageLoader.get(requestUrl, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				xListView_user_the_latest.getHeaderImageView().setImageResource(R.mipmap.common_default_head);
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					// The downloaded image is compressed, then blurred with 20 passed to
					// imageVirtual. The result is kept in the field so it can be recycled on
					// destroy.
					bitmap = ImageTools.compressImage(response.getBitmap());
					bitmap = ImageVirture.imageVirtual(mContext, bitmap, 20);
					xListView_user_the_latest.getHeaderImageView().setImageBitmap(bitmap);
				}
				else
				{
					xListView_user_the_latest.getHeaderImageView().setImageResource(R.mipmap.common_default_head);
				}
					
				
			}
		});
	}
	
	/**
	 * 回收bitmap
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles only a bitmap that is not already recycled; the field is cleared in both cases.
		if(bitmap!=null){
			if(!bitmap.isRecycled()){
				bitmap.recycle();
				bitmap=null;
			}else{
				bitmap=null;
			}
		}
	}
	
	/**
	 * 设置监听
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void setListener() 
	{
		// Load-more starts enabled; the reply handlers turn it off when a page comes back short.
		xListView_user_the_latest.setPullLoadEnable(true);
		xListView_user_the_latest.setXListViewListener(this);
		xListView_user_the_latest.setAutoLoadMoreEnable(true);
		
		//当tablayout选项卡选中时的监听事件
		tab_selected.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				
			}
			
			//当选择时
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				
				switch (tab.getPosition()) {
				case 0://发布任务
					// The flag must change before onRefresh, because onRefresh reads it to choose
					// the request type and reply tag.
					checkedPublish = true;
	                // The loading dialog opened here is dismissed by the list handlers when this
	                // tab's refresh reply arrives.
	                SimpleHUD.showLoadingDialog(mContext);
					onRefresh();
					break;
				
				case 1://接到任务
					checkedPublish = false;
	                SimpleHUD.showLoadingDialog(mContext);
					onRefresh();
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				
			}
		});
		
		//去首页按钮监听
		button_user_the_latest_to_homeFragment.setOnClickListener(this);
		
		//列表滚动监听事件
		xListView_user_the_latest.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// A fling and a plain scroll use the same rule. If the header container's
					// bottom is 0 (scrolled away) or at least the title bar height, the bar is
					// translucent; between those it is half translucent. For example, a bar 120
					// high with the header bottom at 80 gives half translucent.
					if (xListView_user_the_latest.getHeaderContainer().getBottom() == 0) 
					{
						titBar_background.setBackgroundResource(R.color.translucent);
					} 
					else if (xListView_user_the_latest.getHeaderContainer().getBottom() < titBar_background.getHeight()) 
					{
						titBar_background.setBackgroundResource(R.color.half_translucent);
					} 
					else 
					{
						titBar_background.setBackgroundResource(R.color.translucent);
					}
					break;

				default:
					break;
				}
			}

			// Runs on every scroll step, so the title bar follows the header without waiting for a
			// fling.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				//上滑
				if (xListView_user_the_latest.getHeaderContainer().getBottom() == 0) 
				{
					titBar_background.setBackgroundResource(R.color.translucent);
				} 
				else if (xListView_user_the_latest.getHeaderContainer().getBottom() < titBar_background.getHeight()) 
				{
					titBar_background.setBackgroundResource(R.color.half_translucent);
				} 
				else 
				{
					titBar_background.setBackgroundResource(R.color.translucent);
				}
			}
		});
		
		// The zoom header's pull gesture reloads through the same onRefresh as the list's own
		// refresh listener.
		xListView_user_the_latest.setOnRefreshListener(new PullZoomListView.OnRefreshListener() {
			@Override
			public void onRefreshing() 
			{
				onRefresh();
			}
		});
	}
	
	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		// Clicks are handled only when isFastClick returns false, after the base class has seen
		// the click.
		if(!ButtonUtils.isFastClick())
		{
			switch (v.getId()) {
			case R.id.img_left://左上角返回键事件
				finish();
				break;
				
			case R.id.button_user_the_latest_to_homefregment://返回首页
				CommonLogic.noticeBackNavPage("etag_back_home");
				break;
			
			default:
				break;
			}
		}
	}
	
	/**
	 * 接收activity返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored.
		if (RESULT_OK == resultCode) 
		{
			switch (requestCode) {
			case REQUEST_EDIT_PERSONINFO_ACTIVITY://返回修改个人信息的结果
				initData();
				break;
			case TOCANCEL:
				onRefresh();
				break;
			default:
				break;
			}
		}
	}
		
	/**
	 * 初始化任务列表标项
	 */
	private void initAdapter() 
	{
		// A new adapter is built on every call. It holds the current taskList reference and
		// userid, so it must be built after a refresh reply has replaced taskList. The adapter's
		// listeners are wired below before it is set on the list.
		adapter = new UserCenterTaskAdapter(mContext, taskList, userid);
		adapter.setOnPraisedClickListener(new UserCenterTaskAdapter.OnPraisedClickListener() {
			
			@Override
			public void OnPraisedClick(ImageView view, int position) {
				// isLookThumb "0" sends action "1" and records isPraised false; "1" sends action
				// "2" and records isPraised true. Any other value sends nothing.
				String isLookThumb = taskList.get(position).getIsLookThumb();
				String taskid = taskList.get(position).get_id();
				itemPosition = position;
				
				if("0".equals(isLookThumb))
				{
					// The monitor action is recorded only when praising, not when withdrawing a
					// praise.
					MonitorManager.getInstance().action(20020, 1006003, null);
					isPraised = false;
					TaskRequestUtils.TaskDetail_taskPraise(mContext, "usercenter_user_task_praise", taskid, userid, "1");
				}
				else if("1".equals(isLookThumb))
				{
					isPraised = true;
					TaskRequestUtils.TaskDetail_taskPraise(mContext, "usercenter_user_task_praise", taskid, userid, "2");
				}
			}
		});
		
		//点击删除按钮弹出隐藏、取消任务菜单
		alertDialog = new MyAlertDialog(mContext, R.style.dialog);
		adapter.setOnDeleteClickListener(new UserCenterTaskAdapter.OnDeleteClickListener() {
			@Override
			public void OnDeleteClick(ImageView view, int position) 
			{
			    // The menu always offers hide. Cancel is added only when this user published the
			    // task and its status is "4", "5" or "1"; for example, a received task or a
			    // published task in status "2" offers hide only.
			    TaskInfo taskInfo = taskList.get(position);
			    ArrayList<String> titleList = new ArrayList<>();
			    titleList.add("隐藏任务");
			    
			    if(userid.equals(taskInfo.getPublisherid()) && (taskInfo.getTaskstatus().equals("4")
			    		|| taskInfo.getTaskstatus().equals("5") || taskInfo.getTaskstatus().equals("1")))
			    	titleList.add("取消任务");

			    setupSweetSheet_rightMenu(taskInfo,titleList);
			} 
		});
		
		adapter.setOnItemClickListener(new UserCenterTaskAdapter.OnItemClickListener() {

			@Override
			public void OnItemClick(int position) {
				// Opens the detail page with the whole TaskInfo serialized and action buttons
				// enabled. It is not started for result, so changes made there show only after a
				// later refresh.
				intent = new Intent();
				intent.setClass(mContext, TaskDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("taskInfo", taskList.get(position));
				bundle.putBoolean("isShowTaskActionBtn", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		xListView_user_the_latest.setAdapter(adapter);//listView设置适配器
	}
	
	/**
	 * 点击删除按钮弹出的提示框
	 */
	private void dialogHideTask(final TaskInfo taskInfo)
	{
		// One dialog is reused, and its callback is replaced on each call, so OK always acts on
		// the task passed in most recently.
		alertDialog.setTitle("");
		alertDialog.setMessage("确定隐藏该条任务吗？");		
		alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
		
				@Override
				public void setOnOKButton() {
					
					String publisherid = taskInfo.getPublisherid();//任务的发布者
					String receiptorid = taskInfo.getReceiptorid();//任务接到者
					String taskid = taskInfo.get_id();
					// Publisher is checked first, so a user who is both publisher and receiptor
					// takes the publish branch; if the user is neither, OK only dismisses. The
					// hide request gets "0" for the publisher and "1" for the receiptor.
					if(userid.equals(publisherid))
					{
						// 是发布者
						TaskRequestUtils.UpdateHiddenTask(mContext, taskid, "0");
						// 1.获取发布任务数，减1
						text_user_the_latest_publish_num.setText(String.valueOf(Integer.parseInt(application.getPublishCount()) - 1));
						// The shown count is the cached count parsed as an int minus one, for
						// example "12" becomes "11". Only that count is set on this UserInfo
						// before it is passed to saveLoginUserInfo.
						UserInfo user = new UserInfo();
						user.setPublishCount(String.valueOf(Integer.parseInt(application.getPublishCount()) - 1));
						// 2.更新本地文件缓存数据
						WelcomeLogic.saveLoginUserInfo(user, mContext);
					}
					else if(userid.equals(receiptorid))
					{
						// 是接到者
						TaskRequestUtils.UpdateHiddenTask(mContext, taskid, "1");
						// 1.完成任务数，减1
						text_user_the_latest_finish_num.setText(String.valueOf(Integer.parseInt(application.getApplyCount()) - 1));
						UserInfo user = new UserInfo();
						user.setApplyCount(String.valueOf(Integer.parseInt(application.getApplyCount()) - 1));
						// 2.更新本地文件缓存数据
						WelcomeLogic.saveLoginUserInfo(user, mContext);
					}
					
					alertDialog.dismiss();	
				}
				
				@Override
				public void setOnCancelButton() {
					alertDialog.dismiss();
				}
			});
		
		alertDialog.show();
	}
	
	
	/**
	 * One menu entry gets a sheet height of 200 and two entries get 400. The entries keep the
	 * order of TitleList.
	 */
	private void setupSweetSheet_rightMenu(final TaskInfo taskInfo,ArrayList<String> TitleList) 
	{
		//绘制UI
		int height = 200;

	    if(TitleList.size() > 1)
	    	height = 400;
	    
	    SweetSheet sweetSheet = UserLogic.setSweetSheet(rootView, TitleList.toArray(new String[TitleList.size()]), height);
		// 设置监听
		sweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
			
			@Override
			public boolean onItemClick(int position, MenuEntity menuEntity) {
				// Dispatch is on the entry text, so these cases must match the titles added in
				// OnDeleteClick exactly.
				switch (String.valueOf(menuEntity.title)) {
				case "隐藏任务":
					
					dialogHideTask(taskInfo);
					break;
				case "取消任务":
					
					// Status "4" or "5" opens TaskCancelActivity for result with TOCANCEL. Status
					// "1" asks for confirmation and then sends a direct cancel request whose reply
					// arrives in EventBusCancelTaskWhenNoRecipient. Other statuses never reach
					// here, because the menu adds cancel only for these three.
					if(taskInfo.getTaskstatus().equals("4") || taskInfo.getTaskstatus().equals("5"))
			        {
						intent = new Intent(mContext, TaskCancelActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("taskInfo", taskInfo);
						intent.putExtras(bundle);
						startActivityForResult(intent, TOCANCEL);
						Log.i(LogTag.SYS, TAG + "————> 跳转任务取消界面");
						Log.i(LogTag.SYS, TAG + "————> 发单人取消任务");
			        }
			        else if(taskInfo.getTaskstatus().equals("1"))//任务被报名审核中
			        {
			        	new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
			            .setTitleText("确定取消该任务吗?")
			            .setCancelText("取消")
			            .setConfirmText("继续")
			            .showCancelButton(true)
			            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() 
			            {
			                @Override
			                public void onClick(SweetAlertDialog sDialog) 
			                {
			                	sDialog.dismiss();
			                }
			            })
			            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() 
			            {
			                @Override
			                public void onClick(SweetAlertDialog sDialog) 
			                {
			                	sDialog.dismiss();
			                	//没有接单人，直接取消任务
			        		    if(!TextUtils.isEmpty(taskInfo.getPublisherid()))
			        		    	TaskRequestUtils.cancelTaskWhenNoRecipient(mContext, taskInfo.get_id(), taskInfo.getPublisherid(), "etag_canceltask_no_recipient_user_center");
			        		    else
			        		    	SnackBarUtils.showShortNoOnclick(img_left, "无法取消任务");
			                }
			            })
			            .show();
			        }		
					break;
				default:
					break;
				}
				// Returns true for every entry, the hide and cancel entries included.
				return true;
			}
		});
		// Shows the sheet built above.
		sweetSheet.toggle();
	}
	
	/**
	 * 无接单人，直接取消任务
	 * @param ebv
	 */
	@Subscriber(tag = "etag_canceltask_no_recipient_user_center")
	private void EventBusCancelTaskWhenNoRecipient(EventBusUser ebv)
	{
		// The loading dialog is dismissed on every reply. Only a normal Volley and server status
		// counts as success, which shows a message and reloads the current tab; every other branch
		// shows the same failure message.
		SimpleHUD.dismissLoadingDialog();
		//volley请求状态
		if(ebv.getVolleyRequestStatus() == 0)//normal
		{
			//服务器请求状态
			if(ebv.getServerRequestStatus() == 0)//normal
			{
				Log.i(LogTag.SYS,TAG + "————> 取消任务成功：" + ebv.getResponse());	
				SnackBarUtils.showShortNoOnclick(img_left, "取消任务成功");
		    	onRefresh();
			}
			else if(ebv.getServerRecode().equals("4008"))
			{
				SnackBarUtils.showShortNoOnclick(img_left, "取消任务失败");
	    		Log.w(LogTag.SYS,TAG + "————> 取消任务失败：" + ebv.getResponse());
			} 
			else if(ebv.getServerRecode().equals("4009"))
			{
				SnackBarUtils.showShortNoOnclick(img_left, "取消任务失败");
	    		Log.w(LogTag.SYS,TAG + "————> 取消任务失败：" + ebv.getResponse());
			}
			else
			{
				SnackBarUtils.showShortNoOnclick(img_left, "取消任务失败");
	    		Log.w(LogTag.SYS,TAG + "————> 取消任务失败：" + ebv.getResponse());
			}
			
		}
		else
		{
			SnackBarUtils.showShortNoOnclick(img_left, "取消任务失败");
    		Log.w(LogTag.SYS,TAG + "————> 取消任务失败：" + ebv.getResponse());
		}
	}
	
	/**
	 * 接收查询我发布的任务网络请求
	 * @param ebv
	 */
	@Subscriber(tag = "query_user_publish_task")
	private void EventBusHttpRequestPublish(EventBusUser ebv)
	{
		//volley请求状态
		if(ebv.getVolleyRequestStatus() == 0)//normal
		{
			//服务器请求状态
			if(ebv.getServerRequestStatus() == 0)//normal
			{
				Log.i(LogTag.SYS,TAG + "————查询我发布的任务成功：" + ebv.getResponse());	
				// A refresh reply is applied only while the published tab is still selected, so a
				// late reply cannot overwrite the other tab's list. A load-more reply (type 1) is
				// applied without that check.
				if(ebv.getRequestType() == 0 && checkedPublish)//下拉刷新
				{
					taskList.clear();
					currpage = 1;
					// clear() empties the old list, which the old adapter still holds; the parsed
					// list then becomes taskList, and initAdapter binds a new adapter to it.
					taskList =  TaskJsonAnlysisUtils.parseJsonArrayTask(ebv.getResponse());

					//设置适配器
					initAdapter();
					//加载列表无数据时空页面显示效果
					if(taskList.size() == 0)
					{ 
						SimpleHUD.dismissLoadingDialog();
						adapter.clear();
						setNoTaskViewVisible();//显示无任务时的视图
						xListView_user_the_latest.stopRefresh();
						xListView_user_the_latest.setPullLoadEnable(false);
						Log.i(LogTag.SYS,TAG + "刷新后列表长度为0");
					}
					//加载列表有数据时空页面
					else if(taskList.size() > 0)
					{ 
						// After a refresh, load-more stays on only when at least 15 rows came
						// back; for example, 12 rows turns it off.
						SimpleHUD.dismissLoadingDialog();
						setNoTaskViewGone();//隐藏无任务时的视图
						//设置刷新时间
						xListView_user_the_latest.setRefreshTime(System.currentTimeMillis());
						//停止刷新
						xListView_user_the_latest.stopRefresh();
						Log.i(LogTag.SYS,TAG + "刷新后列表长度大于0");
						
						//判断是否可以上拉加载更多
						if(taskList.size() < 15)
							xListView_user_the_latest.setPullLoadEnable(false);
						else
							xListView_user_the_latest.setPullLoadEnable(true);
					}
					else
					{
						Log.i(LogTag.SYS,TAG + "刷新后其他情况");
						adapter.clear();
						setNoTaskViewVisible();//显示无任务时的视图
					}
				}
				else if(ebv.getRequestType() == 1)//上拉加载
				{
					// Load-more appends through adapter.refreshAdapter, so an adapter from an
					// earlier refresh must exist. Fewer than 10 new rows turns further loading
					// off.
					ArrayList<TaskInfo> moreTaskInfos =  TaskJsonAnlysisUtils.parseJsonArrayTask(ebv.getResponse());
					//刷新适配器
					adapter.refreshAdapter(moreTaskInfos);//拼接
					Log.i(LogTag.Http,"加载更多任务数量：= " + moreTaskInfos.size());
					
					//判断是否可以上拉加载更多
					if(moreTaskInfos.size() < 10)
						xListView_user_the_latest.setPullLoadEnable(false);
					else
						xListView_user_the_latest.setPullLoadEnable(true);
				}
			}
			else
			{
				Log.w(LogTag.SYS,TAG + "————查询我发布的任务败：" + ebv.getResponse());
				// Passing true lets onTaskQueryFailed ignore this failure if the received tab is
				// now showing.
				onTaskQueryFailed(ebv, true);
			}
		}
		else
		{
			Log.e(LogTag.SYS,TAG + "————查询我发布的任务volley请求失败：" + ebv.getErrString());
			onTaskQueryFailed(ebv, true);
		}
	}
	
	/**
	 * 接收我已完成的任务返回信息
	 * @param ebv
	 */
	@Subscriber(tag = "query_user_finish_task")
	private void EventBusHttpRequestFinish(EventBusUser ebv)
	{
		//volley请求状态
		if(ebv.getVolleyRequestStatus() == 0)//normal
		{
			//服务器请求状态
			if(ebv.getServerRequestStatus() == 0)//normal
			{
				Log.i(LogTag.SYS,TAG + "————>查询我完成的任务成功：" + ebv.getResponse());	
				// Mirrors the published handler for the received tab. Here initAdapter is called
				// inside each size branch, and in the empty case it runs before adapter.clear.
				if(ebv.getRequestType() == 0 && !checkedPublish)//下拉刷新
				{
					taskList.clear();
					currpage = 1;
					taskList =  TaskJsonAnlysisUtils.parseJsonArrayTask(ebv.getResponse());
					
					//加载列表无数据时空页面显示效果
					if(taskList.size() == 0)
					{ 
						SimpleHUD.dismissLoadingDialog();
						initAdapter();
						adapter.clear();
						setNoTaskViewVisible();//显示无任务时的视图
						xListView_user_the_latest.stopRefresh();
						xListView_user_the_latest.setPullLoadEnable(false);
					}
					//加载列表有数据时空页面
					else if(taskList.size() > 0)
					{ 
						// The same thresholds apply: 15 rows after a refresh, 10 rows after a
						// load-more.
						SimpleHUD.dismissLoadingDialog();
						setNoTaskViewGone();//隐藏无任务时的视图
						//设置适配器
						initAdapter();
						//设置刷新时间
						xListView_user_the_latest.setRefreshTime(System.currentTimeMillis());
						//停止刷新
						xListView_user_the_latest.stopRefresh();
						
						//判断是否可以上拉加载更多
						if(taskList.size() < 15)
							xListView_user_the_latest.setPullLoadEnable(false);
						else
							xListView_user_the_latest.setPullLoadEnable(true);
					}
					else
					{
						adapter.clear();
						setNoTaskViewVisible();//显示无任务时的视图
					}
				}
				else if(ebv.getRequestType() == 1)//上拉加载
				{
					ArrayList<TaskInfo> moreTaskInfos =  TaskJsonAnlysisUtils.parseJsonArrayTask(ebv.getResponse());
					//刷新适配器
					adapter.refreshAdapter(moreTaskInfos);//拼接
					Log.i(LogTag.Http,"加载更多任务数量：= " + moreTaskInfos.size());
					//判断是否可以上拉加载更多
					if(moreTaskInfos.size() < 10)
						xListView_user_the_latest.setPullLoadEnable(false);
					else
						xListView_user_the_latest.setPullLoadEnable(true);
				}
			}
			else
			{
				Log.w(LogTag.SYS,TAG + "————>查询我完成的任务失败：" + ebv.getResponse());
				// Passing false ties this failure to the received tab.
				onTaskQueryFailed(ebv, false);
			}
		}
		else
		{
			Log.e(LogTag.SYS,TAG + "————>查询我完成的任务volley请求失败：" + ebv.getErrString());
			onTaskQueryFailed(ebv, false);
		}
	}
	
	/**
	 * 接收点赞网络请求
	 * @param ebv
	 */
	@Subscriber(tag = "usercenter_user_task_praise")
	private void EventBusPraise(EventBusUser ebv) 
	{
		//volley请求状态
		if (ebv.getVolleyRequestStatus() == 0)//normal
		{
			//服务器请求状态
			if(ebv.getServerRequestStatus() == 0)//normal
			{
				// The reply carries no new count; the row is patched from local state. For
				// example, a row with thumbcount "5" and isLookThumb "0" sends action "1", and
				// this reply makes it "6" and "1". When isPraised is true, the count drops by one
				// and the row is marked "0". A failed reply leaves the row unchanged.
				Log.i(LogTag.SYS, "————>点赞、取消点赞成功" + ebv.getResponse());
				if(isPraised)
				{
					isPraised = false;
					int conut = Integer.valueOf(taskList.get(itemPosition).getThumbcount()) - 1;
					taskList.get(itemPosition).setThumbcount(String.valueOf(conut));
					taskList.get(itemPosition).setIsLookThumb("0");
					
					adapter.notifyDataSetChanged();
				}
				else
				{
					isPraised = true;
					int conut = Integer.valueOf(taskList.get(itemPosition).getThumbcount()) + 1;
					taskList.get(itemPosition).setThumbcount(String.valueOf(conut));
					taskList.get(itemPosition).setIsLookThumb("1");
					adapter.notifyDataSetChanged();
				}
				                                                                                 
			} else
				Log.w(LogTag.SYS, "————>点赞、取消点赞server请求失败：" + ebv.getErrString());
		} else
			Log.e(LogTag.SYS, "————>点赞、取消点赞volley请求失败：" + ebv.getErrString());
	}

	
	/**
	 * 隐藏任务
	 * @param ebv
	 */
	@Subscriber(tag = "usercenter_update_hidden_task")
	private void EventBusHiddenTask(EventBusUser ebv) 
	{
		//volley请求状态
		if (ebv.getVolleyRequestStatus() == 0)//normal
		{
			//服务器请求状态
			if (ebv.getServerRequestStatus() == 0)//normal
			{
				// Only the status "0000" parsed from the response triggers a reload; any other
				// status leaves the list as is.
				String recode = CommonJsonAnlysisManager.parseJsonStatues(ebv.getResponse());
				if("0000".equals(recode))
				{
					onRefresh();
				}
			} else
				Log.e(LogTag.SYS, "————>隐藏任务server请求失败：" + ebv.getErrString());
		} else
			Log.e(LogTag.SYS, "————>隐藏任务volley请求失败：" + ebv.getErrString());
	}
		
	/**
	 * 接收好友信息查询网络请求
	 * @param ebv
	 */
	@Subscriber(tag = "friend_request")
	private void EventBusHttpRequest(EventBusUser ebv)
	{
		//volley请求状态
		if(ebv.getVolleyRequestStatus() == 0)//normal
		{
			//服务器请求状态
			if(ebv.getServerRequestStatus() == 0)//normal
			{
				Log.i(LogTag.SYS,TAG + "————>查询好友信息成功:" + ebv.getResponse());
				//返回的json内容中
				UserInfo userInfo = UserJsonAnlysisUtils.parseJsonUserInfo("result", ebv.getResponse());
				// The fresh counts go into application and then the header; if parsing returns
				// null, the cached values stay on screen.
				if(userInfo != null)
				{
					application.setPublishCount(userInfo.getPublishCount());
					application.setApplyCount(userInfo.getApplyCount());
					text_user_the_latest_publish_num.setText(application.getPublishCount());
					text_user_the_latest_finish_num.setText(application.getApplyCount());
				}
			}
			else
			{
				Log.w(LogTag.SYS,TAG + "————>查询好友信息失败:" + ebv.getResponse());
			}
		}
		else
		{
			Log.e(LogTag.SYS,TAG + "————>查询好友信息volley请求错误:" + ebv.getErrString());
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() 
	{
		// Always asks for page 1. The published tab uses type "1" and the received tab type "2",
		// each with the reply tag its handler subscribes to; currpage is reset by that handler,
		// not here.
		if(checkedPublish){
			//查询我所发布的任务
			TaskRequestUtils.QueryUserCenterTask(mContext, "1", userid, userid, 1,"query_user_publish_task");
		}
		else{
			//查询我完成的任务
			TaskRequestUtils.QueryUserCenterTask(mContext, "2", userid, userid, 1,"query_user_finish_task");
		}
		
	}

	/**
	 * 任务列表查询失败时的处理
	 */
	private void onTaskQueryFailed(EventBusUser ebv, boolean publish)
	{
		// A failure for the tab that is no longer selected is ignored. A failed load-more takes
		// currpage back, so the next attempt asks for the same page again; for example, 2 becomes
		// 3 in onLoadMore and returns to 2 here. The loading dialog and the refresh indicator are
		// cleared in both cases.
		if(publish != checkedPublish)
			return;
		if(ebv.getRequestType() == 1)
			currpage--;
		SimpleHUD.dismissLoadingDialog();
		xListView_user_the_latest.stopRefresh();
	}

	/**
	 * 滚动到底部，上拉加载更多
	 */
	@Override
	public void onLoadMore() 
	{
		//当前页码加一
		currpage++;
		//查询我所发布或完成的任务
		if(checkedPublish)
			TaskRequestUtils.QueryUserCenterTask(mContext, "1", userid, userid, currpage,"query_user_publish_task");
		else
			TaskRequestUtils.QueryUserCenterTask(mContext, "2", userid, userid, currpage,"query_user_finish_task");
	}

}
