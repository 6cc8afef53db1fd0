/*
 * Models a voice chat message that holds the recording as a Base64 string and its duration as a
 * float, both written into a nested "voice" JSON object by getJsonBody and read back by setBody.
 * The sending constructor reads the audio file at voicePath and encodes it, while the short
 * constructor relies on setBody to fill the fields. There is no setter, so these are the only two
 * ways base64Voice gets a value.
 */
package com.teldano.garfieldpie.module.im.model.message;

import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.common.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMessage extends AbstractMessage {
	private static final long serialVersionUID = 1L;
	
	private String base64Voice = null;//语音消息内容
	private float duration = 0;

	public VoiceMessage(String fromId, String toId, String ownerId) {
		super(fromId, toId, ownerId);
	}

	public VoiceMessage(String fromId, String toId, String ownerId, String voicePath, float duration) {
		super(fromId, toId, ownerId);
		this.duration = duration;
		
		try {
			// Any failure here is logged and leaves base64Voice null, which JSONObject.put then
			// drops from the body.
			this.base64Voice = Base64Util.encodeBase64File(voicePath);
		} catch (Exception e) {
			Log.e("VoiceMessage", "Failed to encode file: (" + voicePath + ") to base64 string.");
		}
	}

	public String getBase64Voice() {
		return base64Voice;
	}

	public float getDuration(){ return duration; }

	@Override
	public String getType() {
		return "message_type_voice";
	}

	@Override
	public JSONObject getJsonBody(){
		JSONObject jsonBody = super.getJsonBody();

		try {
			jsonBody.put("type", "message_type_voice");
		
			JSONObject voiceObject = new JSONObject();
			voiceObject.put("base64voice", base64Voice);
			// The float is widened to double. A NaN or infinite duration makes put throw, and the
			// catch then leaves "voice" unattached to the body.
			voiceObject.put("duration", duration);

			jsonBody.put("voice", voiceObject);
		} catch (JSONException exception) {
			Log.e("JSONException", "Json error occurred when construct Message's body!");
		}

		return jsonBody;
	}

	@Override
	public void setBody(String bodyString) {
		if ( bodyString != null && !bodyString.isEmpty() ){
			super.setBody(bodyString);

			try {
				JSONObject body = new JSONObject(bodyString);

				//加入判断是否存在，否则下面getJSONObject方法会报错FATAL EXCEPTION
				if(body.has("voice") && !body.isNull("voice")){
					JSONObject voiceObject = body.getJSONObject("voice");
					if (voiceObject.has("base64voice") && !voiceObject.isNull("base64voice")){
						this.base64Voice = voiceObject.getString("base64voice");
					}

					if (voiceObject.has("duration") && !voiceObject.isNull("duration")){
						// Parsed as a double and narrowed to float, so 2.5 stays 2.5, matching how
						// getJsonBody wrote it.
						this.duration = (float)voiceObject.getDouble("duration");
					}
				}
			}
			catch (JSONException exception){
				Log.e("TextMessage", "Failed to parse body string to JSONObject. Body: " + bodyString);
			}
		}
	}

	@Override
	public String getMessageDescription() {
		// Always returns the same fixed label, because voice content cannot be shown as text.
		return "[语音]";
	}

	@Override
	public String getMessageName(){
		return TextUtils.isEmpty(messageName) ? "语音" : messageName;
	}
}
