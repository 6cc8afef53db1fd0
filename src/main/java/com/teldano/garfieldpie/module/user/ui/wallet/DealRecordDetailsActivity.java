/*
 * Shows the details of one wallet transaction: the record arrives as a serialized extra and is
 * written once into the views, with no network loading here. onCreate binds the views in initView
 * and then fills them in getData, so the views must be bound before any data is set. getData
 * parses the numeric pay type, shows the optional counterpart user, linked item and reason rows,
 * formats the time, and then picks the type label, the signed amount, its colour and the status
 * text in one switch on that pay type. onClick reuses the same pay type grouping to open the
 * linked red packet, show or task screen, or the counterpart's profile.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.module.im.ui.ChatRedPacketDetail;
import com.teldano.garfieldpie.module.show.ui.ShowDetailsActivity;
import com.teldano.garfieldpie.module.task.ui.TaskDetailActivity;
import com.teldano.garfieldpie.module.user.model.DealRecord;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The annotation silences the lint warning for the two date formatters below, which are built with
 * the device's default locale rather than an explicit one.
 */
@SuppressLint("SimpleDateFormat")
public class DealRecordDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TextView payNumText;//交易金额
	private TextView payStatusText;//交易状态
	private TextView createTimeText;//交易时间
	private TextView nicknameText;//用户名称
	private TextView dealTypeText;//交易类型
	private TextView commissionnum_txt;//真实入账金额，佣金金额
	/**
	 * Net credited amount, shown only in the commission breakdown of a completed task payout.
	 */
	private TextView realnum_txt;
	/**
	 * Record passed in by the caller; it is read throughout getData and again on each click, so it
	 * must be set before any listener can fire.
	 */
	private DealRecord dealRecord;
	/**
	 * Numeric pay type parsed from the record; getData's switch and the two routing checks in
	 * setTaskViewVisible and onClick all branch on it.
	 */
	private int paytype;
	private RelativeLayout reasin_rel; //原因布局
	private TextView dealReasonText; //原因文本
	private TextView txt_next_page;
	/**
	 * Container for the commission and net amount pair; getData only touches it for a completed
	 * task payout (pay type 2, isexecute "1").
	 */
	private LinearLayout commission_rel;
	/**
	 * Parses the stored pay or creation time, which must include seconds to match this pattern.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Display pattern; it drops the seconds from the parsed time.
	 */
	private SimpleDateFormat mformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private CircleImageView userheadImage;
	/**
	 * Linked item row and the user row below; both stay as laid out until the set...Visible
	 * helpers show them and attach click listeners.
	 */
	private RelativeLayout dealrecord_details_task_Rel;
	private RelativeLayout dealrecord_details_user_Rel;
	private View dealrecord_details_task_below_line;
	private View dealrecord_details_user_below_line;
	/**
	 * Holds the launching intent in getData and is then overwritten by each navigation intent
	 * built in onClick.
	 */
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_record_details);
		initView();
		getData();
	}


	@Override
	public void initView() {
		// The header setup comes from BaseActivity; the title colour is set afterwards so it
		// overrides whatever the header setup applied.
		initHeaderView(R.mipmap.common_default_backleft_grey,0,R.string.deal_record_details,0,0,0);
		tv_title.setTextColor(ContextCompat.getColor(mContext,R.color.grey));
		payNumText = (TextView) findViewById(R.id.dealrecord_detail_money_tv);
		payStatusText = (TextView) findViewById(R.id.dealrecord_detail_status_tv);
		createTimeText = (TextView) findViewById(R.id.dealrecord_detail_createtime_tv);
		nicknameText = (TextView) findViewById(R.id.dealrecord_detail_nickname_tv);
		dealTypeText = (TextView) findViewById(R.id.dealrecord_detail_type_tv);
		txt_next_page = (TextView) findViewById(R.id.txt_next_page);
		userheadImage = (CircleImageView) findViewById(R.id.dealrecord_detail_userhead);
		dealrecord_details_task_Rel = (RelativeLayout) findViewById(R.id.dealrecord_details_task);
		dealrecord_details_user_Rel = (RelativeLayout) findViewById(R.id.dealrecord_details_user);
		dealrecord_details_user_below_line = findViewById(R.id.dealrecord_details_user_top_line);
		dealrecord_details_task_below_line = findViewById(R.id.dealrecord_details_task_below_line);
		commission_rel = (LinearLayout) findViewById(R.id.commission_rel);
		realnum_txt = (TextView) findViewById(R.id.realnum_txt);
		commissionnum_txt = (TextView) findViewById(R.id.commissionnum_txt);
	}

	/**
	 * Looks the reason views up only here, so reasin_rel stays null until a record with a
	 * non-empty reason has been shown.
	 */
	private void setReasonVisible() {
		reasin_rel = (RelativeLayout) findViewById(R.id.reasin_rel);
		dealReasonText = (TextView) findViewById(R.id.dealrecord_detail_reason_tv);
		reasin_rel.setVisibility(View.VISIBLE);
		dealReasonText.setText(dealRecord.getReason());
	}

	/**
	 * The null check is needed because reasin_rel is only assigned in setReasonVisible; when it is
	 * still null, nothing is hidden.
	 */
	private void setReasonGone() {
		if(reasin_rel!=null){
			reasin_rel.setVisibility(View.GONE);
		}
	}
	/**
	 * Both the avatar and the whole row open the user's profile; getData calls this only when the
	 * record has a user, which the profile branches in onClick rely on.
	 */
	private void setUserViewVisible() {
		dealrecord_details_user_Rel.setVisibility(View.VISIBLE);
		dealrecord_details_user_below_line.setVisibility(View.VISIBLE);
		userheadImage.setOnClickListener(this);
		dealrecord_details_user_Rel.setOnClickListener(this);
	}

	private void setTaskViewVisible() {
		dealrecord_details_task_Rel.setVisibility(View.VISIBLE);
		dealrecord_details_task_below_line.setVisibility(View.VISIBLE);
		dealrecord_details_task_Rel.setOnClickListener(this);
		// The label groups must match the routing in onClick: 18 to 21 open the show details
		// screen, 12 to 14 the red packet screen, and every other type the task screen.
		if (paytype == 18||paytype == 19||paytype ==20||paytype ==21){
			txt_next_page.setText("秀场详情");
		}else if(paytype == 12||paytype == 13||paytype == 14){
			txt_next_page.setText("红包详情");
		}else {
			txt_next_page.setText("任务详情");
		}
	}

	private void getData() {
		intent = getIntent();
		// The extra must be present under the key "dealRecord", and its pay type must be a decimal
		// integer string, or Integer.parseInt throws before any view is filled.
		dealRecord = (DealRecord) intent.getSerializableExtra("dealRecord");
		paytype=Integer.parseInt(dealRecord.getPayType());
		String paymethod=dealRecord.getPayMethod();
		String paytime=dealRecord.getPayTime();
		String gmtime=dealRecord.getGmtCreate();
		// Both amounts are formatted once here; the switch below compares them to the literal
		// "0.00" to decide whether to add a sign, so a zero amount is shown unsigned.
		String payNum=StringUtils.formatMoney(dealRecord.getPayNum());
		String getNum=StringUtils.formatMoney(dealRecord.getGetNum());
		String payStatus=dealRecord.getPayStatus();
		dealRecord.getTranNum();
		String desc=dealRecord.getPayDesc();
		// Fallback avatar used while the image loads and when it fails, so the head never shows
		// empty.
		userheadImage.setDefaultImageResId(R.mipmap.common_default_head);
		userheadImage.setErrorImageResId(R.mipmap.common_default_head);
		if (dealRecord.getUser()!=null){
			setUserViewVisible();
			String otherName = dealRecord.getUser().getNickname();
			nicknameText.setText(otherName);
			userheadImage.setImageUrl(CommonLogic.getFullUrl(dealRecord.getUser().getHeadPic()), mImageLoader);
		}

		if (dealRecord!=null && !TextUtils.isEmpty(dealRecord.getTaskId())){
			setTaskViewVisible();
		}
		// When the reason is empty, setReasonGone runs; the row keeps its layout state unless
		// setReasonVisible has already bound it.
		if (!TextUtils.isEmpty(dealRecord.getReason())) {
			setReasonVisible();
		} else {
			setReasonGone();
		}
		// The pay time is used when present, and the creation time only when the pay time is
		// exactly the empty string; a null pay time would throw here instead of falling back.
		if (paytime.equals("")){
			long date=0l;
			try {
				// On a ParseException the stack trace is printed and the time text keeps whatever
				// the layout gave it.
				date = format.parse(gmtime).getTime();
				createTimeText.setText(mformat.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			long date=0l;
			try {
				date = format.parse(paytime).getTime();
				createTimeText.setText(mformat.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Each case sets the type label, a signed amount and the status text. Incoming money uses
		// getNum with "+ " in green, and outgoing money uses payNum with "- " in black. The nested
		// switches on payStatus handle only TRADE_SUCCESS, WAIT_BUYER_PAY and ERROR; any other
		// value leaves the status text as it was, and a null status throws NullPointerException.
		switch (paytype) {
			case 8:
				dealTypeText.setText("系统充值");
				if (!getNum.equals("0.00")){
					payNumText.setText("+ "+getNum);
				}else{
					payNumText.setText(getNum);
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.green));
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("系统充值成功");
						break;
					case "WAIT_BUYER_PAY":
						payStatusText.setText("系统充值进行中");
						break;
					case "ERROR":
						payStatusText.setText("系统充值失败");
						break;
				}
				break;
			// A system adjustment's direction comes from isexecute: "0" shows payNum as a debit
			// and "1" shows getNum as a credit. With an empty isexecute, this case sets nothing at
			// all.
			case 9:
				if(!TextUtils.isEmpty(dealRecord.getIsexecute())){
					dealTypeText.setText("系统调账");
					switch (dealRecord.getIsexecute()) {
						case "0":
							if (!payNum.equals("0.00")){
								payNumText.setText("- "+payNum);
							}else{
								payNumText.setText(payNum);
							}
							payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.black));
							break;
						case "1":
							if (!getNum.equals("0.00")){
								payNumText.setText("+ "+getNum);
							}else{
								payNumText.setText(getNum);
							}
							payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.green));
							break;
					}
					switch (payStatus) {
						case "TRADE_SUCCESS":
							payStatusText.setText("系统调账成功");
							break;
						case "WAIT_BUYER_PAY":
							payStatusText.setText("系统调账进行中");
							break;
						case "ERROR":
							payStatusText.setText("系统调账失败");
							break;
					}
				}
				break;
			case 3:
				// Pay method "1" and "2" get fixed labels; any other method falls back to the
				// record's description, or to a generic label when that is empty.
				if ("1".equals(paymethod)) {
					dealTypeText.setText("支付宝充值");
				} else if ("2".equals(paymethod)) {
					dealTypeText.setText("微信充值");
				} else {
					dealTypeText.setText(TextUtils.isEmpty(desc) ? "充值" : desc);
				}
				if (!getNum.equals("0.00")){
					payNumText.setText("+ "+getNum);
				}else{
					payNumText.setText(getNum);
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.green));
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("充值成功");
						break;

					case "WAIT_BUYER_PAY":
						payStatusText.setText("充值进行中");
						break;

					case "ERROR":
						payStatusText.setText("充值失败");
						break;
				}
				break;

			case 4:
				dealTypeText.setText("提现到支付宝");
				if (!payNum.equals("0.00")){
					payNumText.setText("- "+payNum);
				}else{
					payNumText.setText(payNum);
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.black));
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("提现成功");
						break;

					case "WAIT_BUYER_PAY":
						payStatusText.setText("提现进行中");
						break;

					case "ERROR":
						payStatusText.setText("提现失败");
						break;
				}
				break;

			// Types 10 and 11 share one label and differ only in direction: 10 debits payNum in
			// black, 11 credits getNum in green.
			case 10:
				dealTypeText.setText("活动");
				if (!payNum.equals("0.00")){
					payNumText.setText("- "+payNum);
				}else{
					payNumText.setText(payNum);
				}
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("交易成功");
						break;

					case "WAIT_BUYER_PAY":
						payStatusText.setText("交易进行中");
						break;

					case "ERROR":
						payStatusText.setText("交易失败");
						break;
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.black));
				break;
			case 11:
				dealTypeText.setText("活动");
				if (!getNum.equals("0.00")){
					payNumText.setText("+ "+getNum);
				}else{
					payNumText.setText(getNum);
				}
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("交易成功");
						break;

					case "WAIT_BUYER_PAY":
						payStatusText.setText("交易进行中");
						break;
					case "ERROR":
						payStatusText.setText("交易失败");
						break;
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.green));
				break;
			case 12:
				dealTypeText.setText("发红包");
				if (!payNum.equals("0.00")){
					payNumText.setText("- "+payNum);
				}else{
					payNumText.setText(payNum);
				}
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("交易成功");
						break;

					case "WAIT_BUYER_PAY":
						payStatusText.setText("交易进行中");
						break;

					case "ERROR":
						payStatusText.setText("交易失败");
						break;
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.black));
				break;

			case 13:
				dealTypeText.setText("领红包");
				if (!getNum.equals("0.00")){
					payNumText.setText("+ "+getNum);
				}else{
					payNumText.setText(getNum);
				}
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("交易成功");
						break;

					case "WAIT_BUYER_PAY":
						payStatusText.setText("交易进行中");
						break;
					case "ERROR":
						payStatusText.setText("交易失败");
						break;
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.green));
				break;

			case 14:
				dealTypeText.setText("退款");
				if (!getNum.equals("0.00")){
					payNumText.setText("+ "+getNum);
				}else{
					payNumText.setText(getNum);
				}
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("交易成功");
						break;

					case "WAIT_BUYER_PAY":
						payStatusText.setText("交易进行中");
						break;
					case "ERROR":
						payStatusText.setText("交易失败");
						break;
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.green));
				break;
			// Type 15 renders exactly like type 13, but only 12 to 14 route to the red packet
			// screen in onClick.
			case 15:
				dealTypeText.setText("领红包");
				if (!getNum.equals("0.00")){
					payNumText.setText("+ "+getNum);
				}else{
					payNumText.setText(getNum);
				}
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("交易成功");
						break;

					case "WAIT_BUYER_PAY":
						payStatusText.setText("交易进行中");
						break;
					case "ERROR":
						payStatusText.setText("交易失败");
						break;
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.green));
				break;

			case 1:
				dealTypeText.setText("冻结");
				if (!payNum.equals("0.00")){
					payNumText.setText("- "+payNum);
				}else{
					payNumText.setText(payNum);
				}
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("冻结成功");
						break;

					case "WAIT_BUYER_PAY":
						payStatusText.setText("冻结中");
						break;
					case "ERROR":
						payStatusText.setText("冻结失败");
						break;
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.black));
				break;
			// For a task, isexecute "0" is the poster's payment (a debit) and "1" is the
			// completer's payout. The status switch after the inner switch runs whatever isexecute
			// holds, even when it is empty.
			case 2:
				if (!TextUtils.isEmpty(dealRecord.getIsexecute())) {
					switch (dealRecord.getIsexecute()) {
						case "0":
							dealTypeText.setText("任务付款");
							if (!payNum.equals("0.00")){
								payNumText.setText("- "+payNum);
							}else{
								payNumText.setText(payNum);
							}
							payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.black));
							break;
						case "1":
							dealTypeText.setText("完成任务");
							String allnum;
							// The headline amount is the gross value, net plus commission. For
							// example, getNum "9.00" with commission "1.00" gives allnum "10.00",
							// shown as "+ 10.00", and the breakdown shows "佣金\n- 1.00" and "入账\n+
							// 9.00". A commission that formats to zero hides the breakdown but is
							// still added, so the gross equals the net.
							if (dealRecord.getCommissionnum() != null && !TextUtils.isEmpty(dealRecord.getCommissionnum())) {
								String commissionnum = dealRecord.getCommissionnum();
								allnum = StringUtils.formatMoney(Float.valueOf(getNum)+Float.valueOf(commissionnum));
								if (Float.valueOf(StringUtils.formatMoney(commissionnum))!=0) {
									commission_rel.setVisibility(View.VISIBLE);
									commissionnum_txt.setText("佣金" + "\n- " + StringUtils.formatMoney(commissionnum));//佣金金额
									realnum_txt.setText("入账" + "\n+ " + StringUtils.formatMoney(Float.valueOf(getNum))); //真实金额
								} else {
									commission_rel.setVisibility(View.GONE);
								}
							}else {
								commission_rel.setVisibility(View.GONE);
								allnum = StringUtils.formatMoney(Float.valueOf(getNum));
							}
							// Unlike the other cases, zero is detected numerically here, because
							// allnum is rebuilt from floats rather than taken from the
							// pre-formatted strings.
							if (Float.valueOf(allnum)!=0) {
								payNumText.setText("+ " + allnum);
							}else {
								payNumText.setText(allnum);
							}
							payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.green));
							break;
					}
				}
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("交易成功");
						break;
					case "WAIT_BUYER_PAY":
						payStatusText.setText("交易进行中");
						break;
					case "ERROR":
						payStatusText.setText("交易失败");
						break;
				}
				break;

			case 5:
				dealTypeText.setText("任务退款");
				if (!getNum.equals("0.00")){
					payNumText.setText("+ "+getNum);
				}else{
					payNumText.setText(getNum);
				}
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("退款成功");
						break;

					case "WAIT_BUYER_PAY":
						payStatusText.setText("退款进行中");
						break;

					case "ERROR":
						payStatusText.setText("退款失败");
						break;
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.green));
				break;

			// Type 7 takes its amount from payNum but shows it as a credit, with "+ " in green.
			case 7:
				dealTypeText.setText("兑换金币");
				if (!payNum.equals("0.00")){
					payNumText.setText("+ "+payNum);
				}else{
					payNumText.setText(payNum);
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.green));
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("兑换金币成功");
						break;

					case "WAIT_BUYER_PAY":
						payStatusText.setText("兑换金币进行中");
						break;

					case "ERROR":
						payStatusText.setText("兑换金币失败");
						break;
				}
				break;
			// Types 18 to 21 use the record's own description as the label. 18 and 19 are debits
			// of payNum, and 20 and 21 are credits of getNum.
			case 18:
				dealTypeText.setText(desc);
				if (!payNum.equals("0.00")){
					payNumText.setText("- "+payNum);
				}else{
					payNumText.setText(payNum);
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.black));
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("待领取");
						break;

					case "WAIT_BUYER_PAY":
						payStatusText.setText("待领取进行中");
						break;

					case "ERROR":
						payStatusText.setText("待领取失败");
						break;
				}
				break;
			case 19:
				dealTypeText.setText(desc);
				if (!payNum.equals("0.00")){
					payNumText.setText("- "+payNum);
				}else{
					payNumText.setText(payNum);
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.black));
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("已领取");
						break;
					case "WAIT_BUYER_PAY":
						payStatusText.setText("已领取进行中");
						break;
					case "ERROR":
						payStatusText.setText("已领取失败");
						break;
				}
				break;
			case 20:
				dealTypeText.setText(desc);
				if (!getNum.equals("0.00")){
					payNumText.setText("+ "+getNum);
				}else{
					payNumText.setText(getNum);
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.green));
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("超期退款");
						break;
					case "WAIT_BUYER_PAY":
						payStatusText.setText("超期退款进行中");
						break;
					case "ERROR":
						payStatusText.setText("超期退款失败");
						break;
				}
				break;
			case 21:
				dealTypeText.setText(desc);
				if (!getNum.equals("0.00")){
					payNumText.setText("+ "+getNum);
				}else{
					payNumText.setText(getNum);
				}
				payNumText.setTextColor(ContextCompat.getColor(mContext,R.color.green));
				switch (payStatus) {
					case "TRADE_SUCCESS":
						payStatusText.setText("领取打赏");
						break;
					case "WAIT_BUYER_PAY":
						payStatusText.setText("领取打赏进行中");
						break;
					case "ERROR":
						payStatusText.setText("领取打赏失败");
						break;
				}
				break;
			// Unknown types guess the direction from which amount is non-zero, checking getNum
			// first: for example getNum "0.00" with payNum "3.50" shows "- 3.50". The status text
			// is cleared, because no status wording exists for these types.
			default:
				if (!getNum.equals("0.00")){
					payNumText.setText("+ "+getNum);
				}else{
					if (!payNum.equals("0.00")){
						payNumText.setText("- "+payNum);
					}else{
						payNumText.setText("0.00");
					}
				}
				dealTypeText.setText( desc);
				payStatusText.setText("");
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the switch below only acts when
		// ButtonUtils.isFastClick returns false, so a rejected click does nothing here, including
		// the back arrow.
		super.onClick(v);
		if (!ButtonUtils.isFastClick()){
			switch (v.getId()) {
				case R.id.img_left:
					finish();
					break;
				// The avatar and the row share the same action, and both need a non-empty user id;
				// the user is non-null here because these listeners are attached only in
				// setUserViewVisible.
				case R.id. dealrecord_details_user:
					if(dealRecord.getUser().getUserid()!=null && !TextUtils.isEmpty(dealRecord.getUser().getUserid())){
						UserLogic.toShowUserInfoPage(mActivity,dealRecord.getUser().getUserid(),1007002);
					}
					break;

				case R.id.dealrecord_detail_userhead:
					if(dealRecord.getUser().getUserid()!=null && !TextUtils.isEmpty(dealRecord.getUser().getUserid())){
						UserLogic.toShowUserInfoPage(mActivity,dealRecord.getUser().getUserid(),1007002);
					}
					break;
				// The routing mirrors the labels chosen in setTaskViewVisible, and each
				// destination expects the same task id under a different extra key.
				case R.id.dealrecord_details_task:
					if(dealRecord.getTaskId()!=null && !TextUtils.isEmpty(dealRecord.getTaskId())){
						if(paytype == 12||paytype == 13||paytype == 14){
							intent = new Intent(mContext, ChatRedPacketDetail.class);
							intent.putExtra("RedPackagesId", dealRecord.getTaskId());
							startActivity(intent);
						}else if(paytype == 18||paytype == 19||paytype == 20 ||paytype == 21){
							intent = new Intent(mContext, ShowDetailsActivity.class);
							intent.putExtra("rewardId", dealRecord.getTaskId());
							startActivity(intent);
						}else {
							intent = new Intent(mContext, TaskDetailActivity.class);
							intent.putExtra("taskid", dealRecord.getTaskId());
							startActivity(intent);
						}

					}
					break;
			}
		}
	}
}
