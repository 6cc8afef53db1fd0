/*
 * Builds a command message whose JSON body carries the type, a command code and a params array
 * that holds the sender id at index 0 and the receiver id at index 1. setBody reverses this: it
 * lets the base class read the shared keys, then restores cmd and resets the sender and receiver
 * from the params array. toString returns the same JSON as getJsonBody.
 */
package com.teldano.garfieldpie.module.im.model.message;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**用来做命令的消息*/
public class CmdMessage extends AbstractMessage {

	/**
	 * Stays null until it is set or parsed. setBody turns an absent or null cmd into an empty
	 * string, so getMessageDescription then returns "".
	 */
	private String cmd = null;
	
	private List<String> params = new ArrayList<String>();
	
	public CmdMessage(String fromId, String toId,
			String ownerId) {
		super(fromId, toId, ownerId);
	}

	public CmdMessage(String fromId, String toId,
			String ownerId,String cmd) {
		super(fromId, toId, ownerId);
		this.cmd=cmd;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public List<String> getParams() {
		return params;
	}

	public void setParams(List<String> params) {
		this.params = params;
	}
	
	@Override
	public JSONObject getJsonBody() {
		JSONObject json = super.getJsonBody();
		try {
			json.put(AbstractMessage.MESSAGE_KEY_TYPE, AbstractMessage.MESSAGE_TYPE_CMD);
			json.put(AbstractMessage.MESSAGE_KEY_CMD, cmd);
			JSONArray array = new JSONArray();
			// Order matters, because setBody reads index 0 as the sender and index 1 as the
			// receiver.
			array.put(0,getFromId());
			array.put(1,getToId());
			json.put(AbstractMessage.MESSAGE_KEY_CMD_PARAMS, array);
		} catch (JSONException e) {
			Log.e("JSONException", "Json error occurred when construct Message's body!");
		}
		return json;
	}

	@Override
	public String getType() {
		return AbstractMessage.MESSAGE_TYPE_CMD;
	}
	
	@Override
	public void setBody(String body) {
		// A null or empty body is ignored, so every field keeps its previous value.
		if(body != null && !body.isEmpty())
		{
			super.setBody(body);
			try {
				JSONObject json = new JSONObject(body);
				if(json.has(AbstractMessage.MESSAGE_KEY_CMD) && !json.isNull(AbstractMessage.MESSAGE_KEY_CMD))
				{
					this.cmd = json.getString(AbstractMessage.MESSAGE_KEY_CMD);	
				}
				else
				{
					this.cmd = "";
				}
				if(json.has(AbstractMessage.MESSAGE_KEY_CMD_PARAMS) && !json.isNull(AbstractMessage.MESSAGE_KEY_CMD_PARAMS))
				{
					// params is read as a string and parsed again. The setters strip any '@'
					// suffix, so ["u1@host","u2"] gives fromId u1 and toId u2.
					JSONArray array = new JSONArray(json.getString(AbstractMessage.MESSAGE_KEY_CMD_PARAMS));
					this.setFromId(array.getString(0));//from
					this.setToId(array.getString(1));//to
				}
			} catch (JSONException e) {
				Log.e("TextMessage", "Failed to parse body string to JSONObject. Body: " + body);
			}
		}
	}
	
	@Override
	public String getMessageDescription() {
		return cmd;
	}
	
	@Override
	public String getMessageName() {
		// Falls back to a fixed default name when messageName is empty.
		return TextUtils.isEmpty(this.messageName) ? "\u6587\u672c" : this.messageName;
	}
	
	@Override
	public String toString() {
		return getJsonBody().toString();
	}
	
	/**
	 * 命令码
	 */
	public static class CmdCode
	{
		/**
		 * 添加到黑名单命令
		 */
		public static final String CmdCodeAddBlackList = "1001";
		/**
		 * 从黑名单删除命令
		 */
		public static final String CmdCodeRemoveBlackList = "1002";
	}
}
