package com.teldano.garfieldpie.module.im.model.message;

import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.module.im.config.MsgEnum;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽象消息，为各类消息提供了属性</br>
 * 1.为消息提供一个ID，默认值为-1。<br/>
 * 2.为消息提供设置发送人、接收人和所有人的方法。设置时会去掉"@"之后的部分。<br/>
 * 3.为消息提供消息体(body)，即除开fromId,toId,id,status,timestamp等通用信息外的数据，以json字符串形式保存。<br/>
 * 4.消息状态用{@link MsgEnum.MSG_STATE}来标识，默认为{@link MsgEnum.MSG_STATE#SENDDING_MESSAGE}。<br/>
 */
public abstract class AbstractMessage implements Serializable
{
	/**本序列化值版本号*/
	private static final long serialVersionUID = 1L;
	// 消息类型的定义
	public static final String	MESSAGE_TYPE_TEXT			= "message_type_text";
	/**
	 * getJsonBody implementations write these values under MESSAGE_KEY_TYPE. Changing a value
	 * changes the type tag in every body that is sent or stored.
	 */
	public static final String	MESSAGE_TYPE_VOICE			= "message_type_voice";
	public static final String	MESSAGE_TYPE_MULTI			= "message_type_multi";
	public static final String	MESSAGE_TYPE_PICTURE		= "message_type_picture";
	public static final String	MESSAGE_TYPE_RED_PACKET		= "message_type_red_packages";
	public static final String	MESSAGE_TYPE_TASK_STATUS_FLOW		= "message_type_task_status_flow";
	public static final String	MESSAGE_TYPE_CMD		= "message_type_cmd";
	public static final String	MESSAGE_TYPE_SHARE		= "message_type_share";
	public static final String MESSAGE_TYPE_LOCATION = "message_type_location";
	public static final String MESSAGE_TYPE_NOTIFICATION = "message_type_notification";
	public static final String MESSAGE_TYPE_MAP = "message_type_map";
	public static final String MESSAGE_TYPE_LABEL = "message_type_label";

	/** 消息体中：消息所有者的用户名。 */
	public static final String MESSAGE_OWNER_NAME = "message_onwer_name";
	/** 消息体中：消息所有者的头像链接。 */
	public static final String MESSAGE_OWNER_HEADERPIC = "message_onwer_header_pic";

	/** 消息体中：消息的类型。 */
	public static final String MESSAGE_KEY_TYPE = "type";
	/** 消息体中：语音消息。 */
	public static final String MESSAGE_KEY_VOICE = "voice";
	/** 消息体中：语音消息：语音base64字符串。 */
	public static final String MESSAGE_KEY_VOICE_BASE64VOICE = "base64voice";
	/** 消息体中：语音消息：语音时长。 */
	public static final String MESSAGE_KEY_VOICE_DURATION = "duration";
	/** 消息体中：语音图片之本地路径 */
	public static final String MESSAGE_KEY_LOCAL_PATH = "localPath";
	/** 消息体中：消息的文本内容。 */
	public static final String MESSAGE_KEY_TEXT = "text";
	/** 消息体中：图片消息：图片。 */
	public static final String MESSAGE_KEY_PICTURE = "picture";
	/** 消息体中：图片消息：缩略图。 */
	public static final String MESSAGE_KEY_PICTURE_THUMBNAIL = "thumbnail";
	/** 消息体中：消息的日期。 */
	public static final String MESSAGE_KEY_DATE = "date";

	/** 消息体中：红包消息中：发送人的用户ID。区分这个红包由谁发出。 */
	public static final String MESSAGE_KEY_USERID = "userId";
	/** 消息体中：本消息的ID。可能有需求要引用之前的消息。 */
	public static final String MESSAGE_KEY_ITEM_ID = "item_id";
	
	/** 消息体中：红包消息。 */
	public static final String MESSAGE_KEY_RED_PACKET = "redPackages";
	/** 消息体中：红包消息中：红包ID。区分这个红包的唯一码。 */
	public static final String MESSAGE_KEY_REDPACKAGESID = "redPackagesId";
	/** 消息体中：红包消息中：红包的金额。 */
	public static final String MESSAGE_KEY_MONEY = "money";
	/** 消息体中：红包消息中：昵称。*/
	public static final String MESSAGE_KEY_NICKNAME = "nickName";
	/** 消息体中：红包消息中：头像。*/
	public static final String MESSAGE_KEY_HEADPIC = "headPic";
	/** 消息体中：红包消息中：红包的领取状态。 */
	public static final String MESSAGE_KEY_REDPACKAGESSTATUS = "redPackagesStatus";
	
	/** 消息体中：任务流消息中：任务流发起者。 */
	public static final String MESSAGE_KEY_CREATORID = "creatorId";
	/** 消息体中：任务流消息中：任务流接收者。 */
	public static final String MESSAGE_KEY_RECIPIENTID = "recipientId";
	/** 消息体中：任务流消息中：任务流图标。 */
	public static final String MESSAGE_KEY_ICON = "icon";
	/** 消息体中：任务流消息中：任务流类型。 */
	public static final String MESSAGE_KEY_TASK_TYPE = "taskType";
	/** 消息体中：任务流消息中：任务流名称。 */
	public static final String MESSAGE_KEY_TITLE = "title";
	/** 消息体中：任务流消息中：任务流描述。 */
	public static final String MESSAGE_KEY_TASK_DESC = "taskDesc";
	/** 消息体中：任务流消息中：任务流状态。 */
	public static final String MESSAGE_KEY_TASK_STATUS = "task_status_flow";
	/** 消息体中：任务流消息中：任务流状态类型。 */
	public static final String MESSAGE_KEY_TASK_STATUS_TYPE = "task_flow_type";
	/** 消息体中：任务流消息中：任务流状态时间。 */
	public static final String MESSAGE_KEY_TASK_STATUS_DATE = "task_flow_date";
			
	/** 消息体中：分享消息。 */
	public static final String MESSAGE_KEY_SHARE = "share";
	/** 消息体中：用户。 */
	public static final String MESSAGE_KEY_USER = "user";
	/** 消息体中：url,分享的网络链接。 */
	public static final String MESSAGE_KEY_URL = "url";
	/** 消息体中：群通知消息中：群标题。 */
	public static final String MESSAGE_KEY_NOTIFICATION = "notification";
	/** 消息体中：群通知消息中：群通知类型。 */
	public static final String MESSAGE_KEY_NOTIFICATIONTYPE = "notificationType";
	/** 消息体中：位置分享消息中：消息文本。 */
	public static final String MESSAGE_KEY_LOCATION = "location";
	/** 消息体中：位置分享消息中：地图。 map{...} */
	public static final String MESSAGE_KEY_MAP = "map";
	/** 消息体中：位置分享"位置"消息中：指令。 location{...}*/
	public static final String MESSAGE_KEY_LOCATION_ACTION = "action";
	/** 消息体中：位置分享"地图"消息中：地图指示点标题。map{...} */
	public static final String MESSAGE_KEY_MAP_TITLE = "title";
	/** 消息体中：位置分享"地图"消息中：地图指示点描述。map{...}*/
	public static final String MESSAGE_KEY_MAP_DETAILS = "details";
	/** 消息体中：位置分享"地图"消息中：地图指示点坐标。 map{...}*/
	public static final String MESSAGE_KEY_CORRDINATE = "coordinate";
	/** 消息体中：位置分享"地图"消息中：坐标之纬度。coordinate{...}*/
	public static final String MESSAGE_KEY_CORRDINATE_LATITUDE = "latitude";
	/** 消息体中：位置分享"地图"消息中：坐标之经度。 coordinate{...}*/
	public static final String MESSAGE_KEY_CORRDINATE_LONGITUDE = "longitude";
	public static final String MESSAGE_KEY_FOREARDED_NUM = "forwardedNum";
	/** 消息体中的图片图片消息中的宽高*/
	public static final String MESSAGE_KEY_WIDTH = "width";
	public static final String MESSAGE_KEY_HEIGHT = "height";
	/** 消息体中的命令消息中的命令*/
	public static final String MESSAGE_KEY_CMD = "cmd";
	/** 消息体中的命令消息中的命令参数*/
	public static final String MESSAGE_KEY_CMD_PARAMS = "params";
	/** 消息体中：消息名称 */
	public static final String MESSAGE_KEY_MESSAGE_NAME = "messageName";
	/** 消息体中：标签消息*/
	public static final String MESSAGE_KEY_LABEL = "label";
	/** 消息体中：标签的内容*/
	public static final String MESSAGE_KEY_CONTENT = "content";
	/** 消息体中：标签附带的属性*/
	public static final String MESSAGE_KEY_ATTRIBUTES = "attributes";
	
	/**
	 * -1 marks a message that has no ID assigned yet. Only setId replaces it.
	 */
	private long id = -1;
	//the message owner's username. 所标明的username是该条消息所有者（同时也是会话的owner）的用户名。
	private String ownerId;
	//the from username not fullname. 发送人的用户名且永远不应该是全名。
	private String fromId;
	//the recieve user name not fullname. 发送接收人的用户名且永远不应该是全名。
	private String toId;
	//the from user nickname. 发送人的昵称。
	private String fromNickname;
	//the from user header pic. 发送人的头像。
	private String fromHeaderPic;
	//the status for the message send or recieve. 消息的发送和接收状态。
	private MsgEnum.MSG_STATE status = MsgEnum.MSG_STATE.SENDDING_MESSAGE;
	//the message date which is set when you message was created. 创建消息的时间。
	private long timestamp = System.currentTimeMillis();
	// 消息名称，为空时各个消息类型返回默认的名称。
	protected String messageName;
	
	/**
	 * define the common abstract messgae.
	 * 
	 * @param fromId 	the message's sender user name. 消息的发送人用户名。
	 * @param toId		the message's reception user name. 消息的接收人用户名。
	 * @param ownerId 	the message's owner user name. 消息的所有人的用户名。
	 */
	public AbstractMessage(String fromId,String toId,String ownerId){
		setFromId(fromId);
		setOwnerId(ownerId);
		setToId(toId);
		setOwnerId(ownerId);
		
	}
	
	/**
	 * get message's sender user name.
	 * @return the message's sender user name.
	 */
	public String getFromId() {
		return fromId;
	}
	/**
	 * set message's sender user name.
	 * @param fromId set the message sender's name.don't use the fullname.
	 */
	public void setFromId(String fromId) {
		//set the fromId from the fullname (someone@127.0.0.1). 从全名分离fromId。
		this.fromId = !TextUtils.isEmpty(fromId)?fromId.split("@")[0].trim():fromId;
	}

	/**
	 * get message's receieve user name.
	 * @return the message's receieve user name.
	 */
	public String getToId() {
		return toId;
	}
	/**
	 * set message's receieve user name.
	 * @param toId set the message receieve user name.消息接收人者的用户名。
	 */
	public void setToId(String toId) {
		//从全名分离toId。
		this.toId = !TextUtils.isEmpty(toId)?toId.split("@")[0].trim():toId;
	}
	
	/**
	 * the message unique identifier. 每条消息应该唯一确定拥有一个ID码。
	 * @return the message's Unique identifier.  获取该条消息的唯一索引码。
	 */
	public long getId() {
		return id;
	}	
	/**
	 * set the message's unique identifier. 设置该条消息的唯一索引码。
	 * @param messageId 
	 */
	public void setId(long messageId) {
		this.id = messageId;
	}
	
	/**
	 * 获取消息所有者的用户名（不是全名）
	 * 
	 * @return the message's owner's user name.
	 */
	public String getOwnerId(){
		return this.ownerId;
	}
	/**
	 * set the message's user name which own the messages. 设置该消息所有人的用户名（不是全名）。
	 * @param ownerId set the message's owner's username.don't use fullname.
	 */
	public void setOwnerId(String ownerId){
		// A null or empty value is stored unchanged. Otherwise the text before the first '@' is
		// kept and trimmed, so " bob @host" becomes "bob".
		this.ownerId = !TextUtils.isEmpty(ownerId)?ownerId.split("@")[0].trim():ownerId;
	}	
	
	/**
	 * the message's body.得到消息体，用于进行网络传输或者进行本地存储。
	 * @return the message's body.string. 获取该消息的具备意义的消息体。
	 */
	public String getBody() {
		// Falls back to "{}" when an override returns null. The base getJsonBody never returns
		// null.
		JSONObject json = getJsonBody();
		return (json == null ? "{}" : getJsonBody().toString());
	}
	
	/**
	 * set the message's body. 设置消息体。
	 * 本方法用于接收消息或者读取数据库时得到的消息实体。
	 * @param body a json string. 具备意义的消息体。
	 */
	public void setBody(String body) {
		try {
			
			JSONObject json = new JSONObject(body);
			// A missing owner name or header pic is read back as null. id and timestamp are never
			// read from the body.
			this.fromNickname = json.optString(MESSAGE_OWNER_NAME, null);
			this.fromHeaderPic = json.optString(MESSAGE_OWNER_HEADERPIC, null);
			//时间不从消息体中读取。
			this.messageName = json.optString(MESSAGE_KEY_MESSAGE_NAME, "");
		} catch (JSONException e) {
			Log.i(LogTag.SYS, "\u89e3\u6790\u804a\u5929\u6d88\u606fBody\u7684\u7528\u6237\u540d\u5934\u50cf\u5931\u8d25\u3002",e);
		}			
	}
	
	/**
	 * the message's timestamp .
	 * @return a datetime timestamp.消息的时间。
	 */
	public long getTimestamp() {
		// Milliseconds since the epoch. It defaults to the time the object was constructed, not
		// the time the message was sent.
		return timestamp;
	}
	/**
	 * set the message's timestamp.it will be set when you message created.
	 * @param timestamp a datetime timestamp.消息的时间戳。
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getFromHeaderPic() {
		return fromHeaderPic;
	}

	public void setFromHeaderPic(String fromHeaderPic) {
		this.fromHeaderPic = fromHeaderPic;
	}

	public String getFromNickname() {
		return fromNickname;
	}

	public void setFromNickname(String fromNickname) {
		this.fromNickname = fromNickname;
	}
	
	public MsgEnum.MSG_STATE getStatus() {
		return status;
	}
	public void setStatus(MsgEnum.MSG_STATE status) {
		this.status = status;
	}

	/**
	 * the messages type. define the concrete classs which you want to used. 定义你想要使用的具体信息类型。
	 * @return the message type.
	 */
	public abstract String getType();
	
	/**
	 * the message detail infomation. 获取消息内容。
	 * @return a string which show you message <b>contents.</b>。(文本消息可直接显示)
	 */
	public abstract	String getMessageDescription();
	
	/**
	 * the message name. 获取消息名称。
	 * @return a string which show you message <b>type.</b>。(文本消息可直接显示)
	 */
	public abstract	String getMessageName();
	
	/**
	 * the {@link JSONObject} object which represent this message's body.
	 * 子类覆写本方法，用于构造成为一条消息的body。
	 * @return	the {@link JSONObject} object which represent this message's body.
	 */
	public JSONObject getJsonBody() {
		// Overrides call this first and then add their own keys. These three common keys therefore
		// appear in every body, and setBody reads them back.
		JSONObject json = new JSONObject();
		try {
			json.put(MESSAGE_OWNER_NAME, fromNickname);
			json.put(MESSAGE_OWNER_HEADERPIC, fromHeaderPic);
			json.put(MESSAGE_KEY_MESSAGE_NAME, messageName);
		} catch (JSONException e) {
			Log.i(LogTag.SYS, "\u5c01\u88c5\u804a\u5929\u6d88\u606fBody\u7684\u7528\u6237\u540d\u5934\u50cf\u5931\u8d25\u3002", e);
		}
		return json;
	}
	
	/**
	 * the method will be called when the message will be destory.
	 * 当需要销毁Message时,会调用本方法。子类如果需要在Message销毁时做一些操作，请覆写本方法。
	 */
	public void onDestroy() {
		// Default do nothing.
	}
	
}
