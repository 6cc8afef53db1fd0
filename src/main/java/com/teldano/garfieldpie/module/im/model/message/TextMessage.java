/*
 * Models a plain text chat message whose content travels Base64-encoded under "text"."content" in
 * the JSON body. getJsonBody encodes the content and setBody decodes it, so the two must stay
 * paired.
 */
package com.teldano.garfieldpie.module.im.model.message;

import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.common.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage extends AbstractMessage {
	private static final long serialVersionUID = 1L;
	private String textContent = null;
	
	public TextMessage(String fromId, String toId, String ownerId) {
		super(fromId, toId, ownerId);
	}

	public TextMessage(String fromId, String toId, String ownerId, String text){
		super(fromId, toId, ownerId);
		this.textContent = text;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	@Override
	public JSONObject getJsonBody(){
		JSONObject jsonBody = super.getJsonBody();

		try {
			jsonBody.put("type", "message_type_text");
		
			JSONObject textObject = new JSONObject();
			textObject.put("content", Base64Util.encodeToBase64String(textContent));
		
			jsonBody.put("text", textObject);
		} catch (JSONException exception) {
			Log.e("JSONException", "Json error occurred when construct Message's body!");
		}

		return jsonBody;
	}

	@Override
	public String getType() {
		return "message_type_text";
	}

	@Override
	public void setBody(String bodyString) {
		if ( bodyString != null && !bodyString.isEmpty() ){
			super.setBody(bodyString);

			try {
				JSONObject body = new JSONObject(bodyString);

				//加入判断是否存在，否则下面getJSONObject方法会报错FATAL EXCEPTION
				if(body.has("text") && !body.isNull("text")){
					JSONObject textObject = body.getJSONObject("text");
					// If "text" exists but has no "content", getString throws and the catch logs
					// the body, leaving textContent unchanged.
					String contentString = textObject.getString("content");

					this.textContent = Base64Util.decodeFromBase64String(contentString);
				}
				else{
					textContent = "";
				}
			}
			catch (JSONException exception){
				Log.e("TextMessage", "Failed to parse body string to JSONObject. Body: " + bodyString);
			}
		}
	}

	@Override
	public String getMessageDescription() {
		// Returns the decoded text as it is, which is null when nothing has been set or parsed.
		return textContent;
	}

	@Override
	public String getMessageName(){
		return TextUtils.isEmpty(messageName) ? "文本" : messageName;
	}
	
}
