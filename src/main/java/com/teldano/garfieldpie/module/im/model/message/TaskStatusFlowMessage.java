/*
 * Models a task status update message with a title, content, date, numeric flow type, item id and
 * extra display fields, carried in a nested "task_status_flow" JSON object. Two fields share the
 * key "task_flow_type": setBody reads it both as the int taskFlowType and as the string taskType.
 * getJsonBody writes the int and then replaces it with taskType when the int is 0.
 * getMessageDescription shows the title, or a fixed status label when there is none.
 */
package com.teldano.garfieldpie.module.im.model.message;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskStatusFlowMessage extends AbstractMessage {
	
	private static final long serialVersionUID = 1L;
	/**
	 * These five fields are package-private, so classes in this package can read and write them
	 * directly without going through the setters.
	 */
	String title;
	String content;
	int taskFlowType;
	String taskFlowDate;
	String itemId;
	private String icon;
	private String forwardedNum;
	private String taskType;
	private String taskDesc;

	public int getTaskFlowType() {
		return taskFlowType;
	}

	public void setTaskFlowType(int taskFlowType) {
		this.taskFlowType = taskFlowType;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTaskFlowDate() {
		return taskFlowDate;
	}

	public void setTaskFlowDate(String taskFlowDate) {
		this.taskFlowDate = taskFlowDate;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getForwardedNum() {
		return forwardedNum;
	}

	public void setForwardedNum(String forwardedNum) {
		this.forwardedNum = forwardedNum;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public TaskStatusFlowMessage(String fromId, String toId, String ownerId) {
		super(fromId, toId, ownerId);
	}

	@Override
	public String getType() {
		return "message_type_task_status_flow";
	}

	@Override
	public String getMessageDescription() {
		// An empty or null title falls back to a fixed status-update label.
		return !TextUtils.isEmpty(title) ? title : "任务状态更新";
	}
	
	@Override
	public void setBody(String bodyString){
		if ( bodyString != null && !bodyString.isEmpty() ){
			super.setBody(bodyString);

			try {
				JSONObject body = new JSONObject(bodyString);

				// A missing "task_status_flow" key throws here, so nothing is parsed and every
				// field keeps its value.
				JSONObject textObject = body.getJSONObject("task_status_flow");
				if ( textObject != null ){
					if ( textObject.has("title") ){
						this.title = textObject.getString("title");
					}

					if ( textObject.has("content") ){
						this.content = textObject.getString("content");
					}

					if ( textObject.has("task_flow_date") ) {
						this.taskFlowDate = textObject.getString("task_flow_date");
					}

					// getInt accepts a number or numeric text such as "3", but other text throws.
					// The catch then skips every later key, so itemId, forwardedNum, icon,
					// taskType and taskDesc stay unchanged, while title, content and date are
					// already set.
					if ( textObject.has("task_flow_type") ){
						this.taskFlowType = textObject.getInt("task_flow_type");
					}
					
					if ( textObject.has("item_id") ){
						this.itemId = textObject.getString("item_id");
					}
					
					if ( textObject.has("forwardedNum") ){
						this.forwardedNum = textObject.getString("forwardedNum");
					}
					
					if ( textObject.has("icon") ){
						this.icon = textObject.getString("icon");
					}
					
					// Reads the same key again as text, so a stored 3 gives taskType "3". This
					// keeps taskType matching taskFlowType after parsing.
					if ( textObject.has("task_flow_type") ){
						this.taskType = textObject.getString("task_flow_type");
					}
					
					if ( textObject.has("taskDesc") ){
						this.taskDesc = textObject.getString("taskDesc");
					}
				}
			}
			catch (JSONException exception){
				Log.e("JSONException", "Json error occurred when parse Task Message's body! Exception:" + exception);
			}
		}
	}

	@Override
	public JSONObject getJsonBody(){
		JSONObject jsonBody = super.getJsonBody();

		try {
			jsonBody.put("type", "message_type_task_status_flow");

			JSONObject messageObject = new JSONObject();
			messageObject.put("title", this.title);
			messageObject.put("content", this.content);
			messageObject.put("task_flow_date", this.taskFlowDate);
			messageObject.put("task_flow_type", this.taskFlowType);
			messageObject.put("item_id", this.itemId);
			messageObject.put("icon", this.icon);
			messageObject.put("forwardedNum",this.forwardedNum);
			messageObject.put("taskDesc", this.taskDesc);
			// When taskFlowType is 0, either never set or never parsed, the key is rewritten with
			// taskType. If taskType is also null, put removes the key and the receiver keeps its
			// own flow type.
			if ( this.taskFlowType == 0 ){
				messageObject.put("task_flow_type", this.taskType);
			}
			jsonBody.put("task_status_flow", messageObject);
		} catch (JSONException exception) {
			Log.e("JSONException", "Json error occurred when construct Message's body! Exception:" + exception);
		}

		return jsonBody;
	}

	/**
	 * 聊天记录里面的消息名称
	 * */
	@Override
	public String getMessageName(){
		return TextUtils.isEmpty(messageName) ? "任务状态更新" : messageName;
	}
}
