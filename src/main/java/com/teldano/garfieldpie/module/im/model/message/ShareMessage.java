/*
 * Models a shared-link chat message with a title, content, URL and icon, carried in a nested
 * "share" JSON object that getJsonBody writes and setBody reads. The URL's prefix decides how the
 * message is summarised: the task and user schemes each get their own label, and any other URL
 * shows the raw content.
 */
package com.teldano.garfieldpie.module.im.model.message;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareMessage extends AbstractMessage{
	private static final long serialVersionUID = 1L;

	/**
	 * These prefixes are matched against url in getMessageDescription to tell a shared task from a
	 * shared user card.
	 */
	public static final String SHARE_MESSAGE_TASK_SCHEME = "garfieldpie://task/";
	public static final String SHARE_MESSAGE_USER_SCHEME = "garfieldpie://user/";

	private String title;

	private String content;

	private String url;

	private String icon;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public ShareMessage(String fromId, String toId, String ownerId) {
		super(fromId, toId, ownerId);
	}

	@Override
	public String getType() {
		return "message_type_share";
	}

	@Override
	public String getMessageDescription() {
		if (url != null && url.startsWith(SHARE_MESSAGE_TASK_SCHEME)){
			return "[任务]" + content;
		}
		else if (url != null && url.startsWith(SHARE_MESSAGE_USER_SCHEME)){
			return "[名片]" + title;
		}
		else {
			return content;
		}
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public void setBody(String bodyString){
		if ( bodyString != null && !bodyString.isEmpty() ){
			super.setBody(bodyString);

			try {
				JSONObject body = new JSONObject(bodyString);

				// A body without "share" makes getJSONObject throw, so parsing stops in the catch
				// and all four fields stay unchanged. Keys that are present are copied, and absent
				// ones keep their old values.
				JSONObject textObject = body.getJSONObject("share");
				if ( textObject != null ){
					if ( textObject.has("title") ){
						this.title = textObject.getString("title");
					}

					if ( textObject.has("content") ){
						this.content = textObject.getString("content");
					}

					if ( textObject.has("url") ) {
						this.url = textObject.getString("url");
					}
				
					if ( textObject.has("icon") ) {
						this.icon = textObject.getString("icon");
					}
				}
			}
			catch (JSONException exception){
				Log.e("JSONException", "Json error occurred when parse Share Message's body! Exception:" + exception);
			}
		}
	}

	@Override
	public JSONObject getJsonBody(){
		JSONObject jsonBody = super.getJsonBody();

		try {
			jsonBody.put("type", "message_type_share");
		
			JSONObject shareObject = new JSONObject();
			// JSONObject.put drops null fields, so setBody on the receiving side leaves those
			// fields untouched.
			shareObject.put("title", this.title);
			shareObject.put("content", this.content);
			shareObject.put("url", this.url);
			shareObject.put("icon", this.icon);

			jsonBody.put("share", shareObject);
		} catch (JSONException exception) {
			Log.e("JSONException", "Json error occurred when construct Message's body! Exception:" + exception);
		}

		return jsonBody;
	}

	@Override
	public String getMessageName(){
		return TextUtils.isEmpty(messageName) ? "推荐" : messageName;
	}

}
