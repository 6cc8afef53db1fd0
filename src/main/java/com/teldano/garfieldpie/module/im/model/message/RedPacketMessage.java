/*
 * Models a red-packet chat message whose six string fields are filled by the constructors, the
 * setters or by parsing a received JSON body. getJsonBody adds a type tag and a nested
 * "redPackages" object to the base body, and setBody reads that same object back, so both must use
 * the same key names. The title travels Base64-encoded and is decoded on parsing, while the other
 * fields travel as plain strings. getMessageDescription and getMessageName supply the text shown
 * in chat lists.
 */
package com.teldano.garfieldpie.module.im.model.message;

import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.common.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketMessage extends AbstractMessage {
	private static final long serialVersionUID = 1L;
	
	private String title      = null;
	private String redPackagesId    = null;
	private String creatorId   = null;
	private String recipientId   = null;
	private String money   = null;
	private String redPackagesStatus  = null;
	
	public RedPacketMessage(String fromId, String toId, String ownerId) {
		super(fromId, toId, ownerId);
	}
	public String getRedPackagesStatus() {
		return redPackagesStatus;
	}
	public void setRedPackagesStatus(String redPackagesStatus) {
		this.redPackagesStatus = redPackagesStatus;
	}
	public String getTitle() {
		// A null title falls back to a fixed greeting, and a set title comes back trimmed, so "
		// hi " reads as "hi".
		return title == null ? "恭喜发财" : title.trim();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRedPackagesId() {
		return redPackagesId;
	}

	public void setRedPackagesId(String redPackagesId) {
		this.redPackagesId = redPackagesId;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getRecipientId() {
		return recipientId;
	}

	public void setRecipientId(String recipientId) {
		this.recipientId = recipientId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Leaves redPackagesStatus null. JSONObject.put with a null value removes the key, so the
	 * status is missing from getJsonBody output until setRedPackagesStatus is called.
	 */
	public RedPacketMessage(String fromId, String toId, String ownerId, String title, String redPackagesId, String creatorId,String recipientId, String money) {
		super(fromId, toId, ownerId);
		this.title = title;
		this.redPackagesId = redPackagesId;
		this.creatorId = creatorId;
		this.recipientId = recipientId;
		this.money = money;
				
	}
	
	@Override
	public JSONObject getJsonBody(){
		JSONObject jsonBody = super.getJsonBody();
		
		try {
			// The tag must equal getType so that the receiver can pick this class to parse the
			// body.
			jsonBody.put("type", "message_type_red_packages");
			
			JSONObject textObject = new JSONObject();
			
			// Only the title is Base64-encoded, and setBody decodes it, so these two steps must
			// stay paired.
			textObject.put("title",		Base64Util.encodeToBase64String(title));
			textObject.put("redPackagesId",	redPackagesId);
			textObject.put("creatorId",	creatorId);
			textObject.put("recipientId",		recipientId);
			textObject.put("money",	money);
			textObject.put("redPackagesStatus",	redPackagesStatus);

			jsonBody.put("redPackages", textObject);
		} catch (JSONException exception) {
			Log.e("JSONException", "Json error occurred when construct Message's body!");
		}
		
		return jsonBody;
	}

	@Override
	public String getType() {
		return "message_type_red_packages";
	}

	@Override
	public void setBody(String bodyString) {
		// Null or empty input is ignored and leaves every field as it was.
		if ( bodyString != null && !bodyString.isEmpty() ) {
			super.setBody(bodyString);
			
			try {
				JSONObject body = new JSONObject(bodyString);
				
				// getJSONObject throws when the key is absent, so a body without "redPackages"
				// ends in the catch below and no field changes.
				JSONObject textObject = body.getJSONObject("redPackages");
				if ( textObject != null ) {
					// Each field is overwritten only when its key is present, and absent keys keep
					// the current value.
					if (textObject.has("title")) {
						this.title = Base64Util.decodeFromBase64String(textObject.getString("title"));
					}
					if (textObject.has("redPackagesId")) {
						this.redPackagesId = textObject.getString("redPackagesId");
					}
					if (textObject.has("creatorId")) {
						this.creatorId = textObject.getString("creatorId");
					}
					if (textObject.has("recipientId")) {
						this.recipientId = textObject.getString("recipientId");
					}
					if (textObject.has("money")) {
						this.money = textObject.getString("money");
					}
					if (textObject.has("redPackagesStatus")) {
						this.redPackagesStatus = textObject.getString("redPackagesStatus");
					}
				}
			} catch (JSONException exception) {
				Log.e("JSONException", "Json error occurred when parse Share Message's body!");
			}
		}
	}

	@Override
	public String getMessageDescription() {
		// Goes through getTitle, so the description shows either the trimmed title or the default
		// greeting.
		return "[红包]" + getTitle();
	}

	@Override
	public String getMessageName(){
		return TextUtils.isEmpty(messageName) ? "红包" : messageName;
	}

}
