/*
 * Shows one red packet's amount, sender, receiver, description, claim status and both avatars. The
 * data comes ready-made from the "RedPackages" intent extra or, failing that, from a server query
 * keyed by the "RedPackagesId" extra. The reply to that query arrives as an event tagged
 * "imeventbustag_querycouponinfo_redpacketdetail". Both paths store the packet in redPacketInfo
 * and then call refreshView, the only place the views are filled. onCreate must run initView
 * before setListener and initData, because both of those use the views it looks up.
 */
package com.teldano.garfieldpie.module.im.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.module.im.model.RedPacketInfo;
import com.teldano.garfieldpie.module.im.util.ImJsonAnlysisUtils;
import com.teldano.garfieldpie.module.im.util.ImRequestUtils;

import org.simple.eventbus.Subscriber;

/**
 * 红包详情
 */
public class ChatRedPacketDetail extends BaseActivity {
	private CircleImageView iv_head_redPacketCreater, common_head_normal;
	private TextView tv_redPacket_MoneyNum, tv_redPacketDes;
	private TextView tv_redPacketAccepterName, tv_redPacket_createrName, redPacketGetStatue;
	private TextView tv_haveGotTip;
	/**
	 * Null until the intent extra or the server reply supplies it; refreshView does nothing while
	 * it is null.
	 */
	private RedPacketInfo redPacketInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_redpacket_detail);
		initView();
		setListener();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		initHeaderView(R.mipmap.common_default_backleft_white, 0, R.string.im_redpacket_detail_title,
				R.color.redpacket_red, 0, 0);
		tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.white));
		lineBottom.setVisibility(View.GONE);

		common_head_normal = (CircleImageView) findViewById(R.id.common_head_normal);
		iv_head_redPacketCreater = (CircleImageView) findViewById(R.id.iv_head_redPacketCreater);
		tv_redPacket_MoneyNum = (TextView) findViewById(R.id.tv_redPacket_MoneyNum);
		tv_redPacketAccepterName = (TextView) findViewById(R.id.txt_common_widget_personinfo_name);
		tv_redPacket_createrName = (TextView) findViewById(R.id.tv_redPacket_createrName);
		redPacketGetStatue = (TextView) findViewById(R.id.txt_common_widget_personinfo_time);
		tv_haveGotTip = (TextView) findViewById(R.id.tv_haveGotTip);
		tv_redPacketDes = (TextView) findViewById(R.id.tv_redPacketDes);
		findViewById(R.id.rl_task_help).setVisibility(View.GONE);
	};

	@Override
	public void setListener() {
		super.setListener();
		common_head_normal.setOnClickListener(this);
		iv_head_redPacketCreater.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		// The instanceof check also rejects a missing or null extra, so a bundle without
		// "RedPackages" falls through to the network path.
		if (bundle != null && bundle.getSerializable("RedPackages") instanceof RedPacketInfo) {
			redPacketInfo = (RedPacketInfo) bundle.getSerializable("RedPackages");
			refreshView();
		} else {
			// 通过网络请求数据
			String redPacketID = getIntent().getStringExtra("RedPackagesId");
			// If neither extra is present, nothing is requested and the views keep their layout
			// defaults.
			if (redPacketID != null && !TextUtils.isEmpty(redPacketID)) {
				ImRequestUtils.queryCouponInfo(mContext, "imeventbustag_querycouponinfo_redpacketdetail",
						redPacketID);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// beginPage here and endPage in onPause use the same page id, so each visit is recorded as
		// one pair.
		MonitorManager.getInstance().beginPage(1010002);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MonitorManager.getInstance().endPage(1010002);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Taps inside ButtonUtils' fast-click window are dropped. Of the clickable views, only the
		// header's left button has a case here; the avatar clicks reach default.
		if (!ButtonUtils.isFastClick()) {
			switch (view.getId()) {
			case R.id.img_left:
				// 返回
				goBack();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Receives the reply to the query sent in initData. The loading dialog is dismissed before any
	 * status check, so it closes on success and on failure alike.
	 */
	@Subscriber(tag = "imeventbustag_querycouponinfo_redpacketdetail")
	private void EventBusCheckRedPacketInfo(EventBusUser ebv) {
		// 取消Loading框
		SimpleHUD.dismissLoadingDialog();
		// Volley status 0 means the HTTP exchange succeeded, and server status 0 means the server
		// accepted the query. Any other value on either one shows the same error dialog and leaves
		// redPacketInfo unchanged.
		if (ebv.getVolleyRequestStatus() == 0) {
			if (ebv.getServerRequestStatus() == 0) {// 查询红包信息成功
				Log.i(LogTag.SYS, TAG + "————>查询红包信息成功:" + ebv.getResponse());
				// The response passes through the common result parser and is then mapped into a
				// RedPacketInfo, replacing any earlier value.
				redPacketInfo = ImJsonAnlysisUtils.parseJsonRedPacketInfo(CommonJsonAnlysisManager
						.parseJsonResult(ebv.getResponse()));
				refreshView();
			} else {
				Log.w(LogTag.SYS, TAG + "————>查询红包信息失败:" + ebv.getResponse());
				SimpleHUD.showErrorDialog(mContext, "查询红包信息失败");
			}
		} else {
			Log.e(LogTag.SYS, TAG + "————>查询红包信息失败:" + ebv.getErrString());
			SimpleHUD.showErrorDialog(mContext, "查询红包信息失败");
		}
	}

	/**
	 * 刷新视图
	 */
	private void refreshView() {
		// Past this check, getCollectUser and getSendUser are dereferenced directly, so a non-null
		// packet must carry both users. The balance string is shown as it is after "￥": "5.2"
		// becomes "￥5.2", and an empty or null balance becomes "￥0.00".
		if (redPacketInfo != null) {
			// 受措人头像、余额以及姓名状态红包名
			tv_redPacket_MoneyNum.setText(TextUtils.isEmpty(redPacketInfo.getCouponBlance()) ? "￥0.00" : "￥"
					+ redPacketInfo.getCouponBlance());
			tv_redPacketAccepterName.setText(redPacketInfo.getCollectUser().getNickname());
			// Shows the sender's nickname followed by "的红包".
			tv_redPacket_createrName.setText(redPacketInfo.getSendUser().getNickname() + "的红包");
			// 红包描述信息(如空,取默认值)
			tv_redPacketDes
					.setText(TextUtils.isEmpty(redPacketInfo.getCouponDesc()) ? "恭喜发财，大吉大利！" : redPacketInfo
							.getCouponDesc());
			// 红包领取情况 1-待收 2-已领取 3-已过期
			switch (redPacketInfo.getCouponStatus()) {
			// A status other than "1", "2" or "3" leaves both the status text and the tip
			// visibility as the layout set them.
			case "1":// 红包待收
				redPacketGetStatue.setText("未领取红包");
				tv_haveGotTip.setVisibility(View.INVISIBLE);
				break;
			case "2":
				// 已领取(如果是本人发出的红包,不显示tip)
				redPacketGetStatue.setText("已领取红包");
				// Compares the sender's user id with the logged-in user's id. When the current
				// user sent the packet, the tip stays hidden; when someone else sent it, the tip
				// is shown.
				if (redPacketInfo.getSendUser().getUserid()
						.equals(GarfieldPieApplication.getInstance().getUserId_2())) {
					tv_haveGotTip.setVisibility(View.INVISIBLE);
				} else {
					tv_haveGotTip.setVisibility(View.VISIBLE);
				}
				break;
			case "3":// 红包过期
				redPacketGetStatue.setText("红包超期");
				tv_haveGotTip.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
			// 加载头像
			common_head_normal.setErrorImageResId(R.mipmap.common_default_head);
			common_head_normal.setDefaultImageResId(R.mipmap.common_default_head);
			common_head_normal.setImageUrl(CommonLogic.getFullUrl(redPacketInfo.getCollectUser().getHeadPic()),
					mImageLoader);
			iv_head_redPacketCreater.setErrorImageResId(R.mipmap.common_default_head);
			iv_head_redPacketCreater.setDefaultImageResId(R.mipmap.common_default_head);
			iv_head_redPacketCreater.setImageUrl(CommonLogic.getFullUrl(redPacketInfo.getSendUser().getHeadPic()),
					mImageLoader);

		}

	}
}
