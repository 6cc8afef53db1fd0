/*
 * Represents a text message whose ranges carry attributes. The body nests a "label" object that
 * holds the Base64-encoded content and a JSONArray of attribute objects, each with a range start,
 * a length, a colour string, a type and an item id. createAttribute builds one attribute object
 * for that array, and getAttribute turns one back into an Attribute with the colour parsed to an
 * int. Both reject a range with a negative start or a length of zero or less. setBody clears
 * content and attributes before parsing, so keys missing from the body leave them empty rather
 * than stale. getContent maps a null content to "", but getMessageDescription returns the raw
 * field.
 */
package com.teldano.garfieldpie.module.im.model.message;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.common.util.Base64Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本（带属性）消息。
 */
public class LabelMessage extends AbstractMessage {

	
	/**
	 * An instance serialized under a different value fails to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;
	private String content = null;
	/**
	 * Holds attribute objects in the createAttribute format. The array is stored and returned as
	 * given, so callers share it.
	 */
	private JSONArray attributes = null;
	
	public LabelMessage(String fromId, String toId, String ownerId) {
		super(fromId, toId, ownerId);
	}
	
	public LabelMessage(String fromId, String toId, String ownerId,String content) {
		super(fromId, toId, ownerId);
		this.content = content;
	}

	/**
	 * 标签消息内容(没有属性)。
	 * @return 内容，为null时返回空字符串
	 */
	public String getContent() {
		return content == null ? "" : content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * 设置属性列表
	 * @param attr 如下格式：
		 * [
		 * 	{
		 * 		rangeFrom:开始位置,
		 * 		rangeLength:文本长度,
		 * 		color:16进制颜色值(不必以#开头),
		 * 		type:类型,
		 * 		itemId:关联ID,
		 *	},
		 *		...
		 *]
	 */
	public void setAttributes(JSONArray attr){
		this.attributes=attr;
	}
	
	/**
	 * 获取属性列表
	 * @return
	 */
	public JSONArray getAttributes(){
		return this.attributes;
	}
	
	@Override
	public JSONObject getJsonBody() {
		JSONObject json = super.getJsonBody();
		try {
			json.put(AbstractMessage.MESSAGE_KEY_TYPE, AbstractMessage.MESSAGE_TYPE_LABEL);
			JSONObject labelJson = new JSONObject();
			// Content is Base64-encoded here and decoded in setBody, so the two calls must stay
			// paired.
			labelJson.put(AbstractMessage.MESSAGE_KEY_CONTENT, Base64Util.encodeToBase64String(content));
			// org.json drops a key whose value is null, so a null attributes array leaves the
			// label object without an attributes key.
			labelJson.put(AbstractMessage.MESSAGE_KEY_ATTRIBUTES, attributes);
			json.put(AbstractMessage.MESSAGE_KEY_LABEL, labelJson);
		} catch (JSONException e) {
			Log.e("JSONException", "Json error occurred when construct Message's body!");
		}
		return json;
	}

	@Override
	public String getType() {
		return AbstractMessage.MESSAGE_TYPE_LABEL;
	}
	
	@Override
	public void setBody(String body) {
		if(body != null && !body.isEmpty())
		{
			super.setBody(body);
			try {
				// The reset comes first, so a body without label, content or attributes yields ""
				// and null. A parse error partway through keeps whatever was read up to that
				// point.
				attributes = null;
				this.content = "";
				JSONObject json = new JSONObject(body);
				if(json.has(AbstractMessage.MESSAGE_KEY_LABEL) && !json.isNull(AbstractMessage.MESSAGE_KEY_LABEL))
				{
					JSONObject labelJson = json.getJSONObject(AbstractMessage.MESSAGE_KEY_LABEL);
					if(labelJson.has(AbstractMessage.MESSAGE_KEY_CONTENT) && !labelJson.isNull(AbstractMessage.MESSAGE_KEY_CONTENT))
					{
						String content = labelJson.getString(AbstractMessage.MESSAGE_KEY_CONTENT);
						this.content = Base64Util.decodeFromBase64String(content);
					}
					if(labelJson.has(AbstractMessage.MESSAGE_KEY_ATTRIBUTES) && !labelJson.isNull(AbstractMessage.MESSAGE_KEY_ATTRIBUTES)){
						// optJSONArray returns null when the value is not an array, for example a
						// string.
						this.attributes = labelJson.optJSONArray(AbstractMessage.MESSAGE_KEY_ATTRIBUTES);
					}
				}
			} catch (JSONException e) {
				Log.e("TextMessage", "Failed to parse body string to JSONObject. Body: " + body);
			}
		}
	}
	
	@Override
	public String getMessageDescription() {
		// Returns the raw field, which is null after the three-argument constructor, unlike
		// getContent.
		return this.content;
	}
	
	@Override
	public String getMessageName() {
		// Falls back to a fixed default name when messageName is empty.
		return TextUtils.isEmpty(this.messageName) ? "\u63d0\u793a" : this.messageName;
	}
	
	/**
	 * 属性类
	 *
	 */
	public static class Attribute {
		/**内容的起始的地方*/
		public int rangeFrom=0;
		/**内容的长度*/
		public int rangeLength=0;
		/**内容的颜色*/
		public int color=0xFF000000;//black default.
		/**类型*/
		public int type=0;
		/**关联ID*/
		public String itemId=null;
	}
	
	/**
	 * 创建属性
	 * @param rangeFrom	起始位置
	 * @param rangeLength	内容的长度
	 * @param color			颜色，16进制的RRGGBB或AARRGGBB形式,该颜色不必以#开头，如FF0000
	 * @param type			类型
	 * @param itemId		关联ID
	 * @return 属性，位置或长度不合法时返回null
	 */
	public static JSONObject createAttribute(int rangeFrom ,int rangeLength ,String color ,int type ,String itemId){
		// A range of (0,5) is accepted, while (3,0) or (-1,2) returns null. The colour string is
		// stored unchecked and is parsed only by getAttribute.
		if(rangeFrom>=0 && rangeLength>0){
			JSONObject at=new JSONObject();
			try {
				at.put("rangeFrom", rangeFrom);
				at.put("rangeLength", rangeLength);
				at.put("color", color);
				at.put("type", type);
				at.put("itemId", itemId);
			} catch (JSONException e) {
				Log.e("LabelMessage", "Failed to create label message's attributes.");
			}
			return at;
		}
		return null;
	}
	
	/**
	 * 将JSONObject转为Attribute类
	 * @param json 属性的JSONObject
	 * @return 属性，位置或长度不合法时返回null
	 */
	public static Attribute getAttribute(JSONObject json){
		if(json==null){
			return null;
		}
		Attribute at=new Attribute();
		// A missing key reads as 0, so a missing rangeLength makes the method return null at the
		// end.
		at.rangeFrom=json.optInt("rangeFrom");
		at.rangeLength=json.optInt("rangeLength");
		// A missing color defaults to FF000000, which is opaque black and matches Attribute's
		// default. Color.parseColor accepts only RRGGBB or AARRGGBB after '#'. Any other string
		// makes it throw IllegalArgumentException, which leaves the default color.
		final String colorFinal=json.optString("color","FF000000");
		try {
			// Adds the '#' prefix when it is missing: "FF0000" becomes "#FF0000" and parses to
			// 0xFFFF0000.
			at.color=Color.parseColor(colorFinal.startsWith("#")?colorFinal:"#"+colorFinal);
		} catch (IllegalArgumentException e) {
			Log.e("LabelMessage", "Invalid attribute color: " + colorFinal);
		}
		at.type=json.optInt("type");
		at.itemId=json.optString("itemId",null);
		// The range is checked only after every field is read, using the same rule as
		// createAttribute.
		if(at.rangeFrom<0 || at.rangeLength<=0){
			at=null;
		}
		return at;
	}
	
}
