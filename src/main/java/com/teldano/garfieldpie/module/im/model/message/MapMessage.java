/*
 * Represents a location message that has a title, a detail text and an optional latitude and
 * longitude in degrees. getJsonBody nests these under a "map" object and writes the coordinate
 * object only when a coordinate is set. setBody reads them back one key at a time. setBody clears
 * nothing first, so a field whose key is missing or null in the body keeps its earlier value.
 * getMessageDescription puts a fixed tag before the title.
 */
package com.teldano.garfieldpie.module.im.model.message;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图（位置）消息，包含标题、描述和经纬度坐标。
 */
public class MapMessage extends AbstractMessage
{

	private static final long	serialVersionUID	= 1L;
	
	private String title=null;
	private String detail=null;
	/**
	 * Stays null until it is set or parsed. While it is null, getJsonBody writes no coordinate
	 * object.
	 */
	private Coordinate coordinate=null;
	
	
	public MapMessage(String fromId, String toId, String ownerId) {
		super(fromId, toId, ownerId);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Coordinate getCoordinate() {
		return coordinate;
	}
	
	public void setCoordinate(Coordinate coordinate) {
		this.coordinate = coordinate;
	}
	
	/**
	 * The message type is {@link AbstractMessage#MESSAGE_TYPE_MAP}.
	 * @return the message type.
	 */
	@Override
	public String getType()
	{
		return AbstractMessage.MESSAGE_TYPE_MAP;
	}
	
	@Override
	public void setBody(String body) {
		// A null or empty body is ignored, so every field keeps its previous value.
		if(body != null && !body.isEmpty())
		{
			super.setBody(body);
			JSONObject json;
			try {
				json = new JSONObject(body);
				if(json.has(AbstractMessage.MESSAGE_KEY_MAP) && !json.isNull(AbstractMessage.MESSAGE_KEY_MAP))
				{
					// json is reassigned to the map object here and to the coordinate object
					// below, so each later lookup reads from the innermost object reached so far.
					json = json.getJSONObject(AbstractMessage.MESSAGE_KEY_MAP);
					
					// A title or detail is overwritten only when its key is present and non-null.
					if(json.has(AbstractMessage.MESSAGE_KEY_MAP_TITLE) && !json.isNull(AbstractMessage.MESSAGE_KEY_MAP_TITLE))
						this.title = json.getString(AbstractMessage.MESSAGE_KEY_MAP_TITLE);
					
					if(json.has(AbstractMessage.MESSAGE_KEY_MAP_DETAILS) && !json.isNull(AbstractMessage.MESSAGE_KEY_MAP_DETAILS))
						this.detail = json.getString(AbstractMessage.MESSAGE_KEY_MAP_DETAILS);

					if(json.has(AbstractMessage.MESSAGE_KEY_CORRDINATE) && !json.isNull(AbstractMessage.MESSAGE_KEY_CORRDINATE))
					{
						json = json.getJSONObject(AbstractMessage.MESSAGE_KEY_CORRDINATE);
						// A coordinate found in the body starts at (0,0), so a missing component
						// reads as 0. For example, {latitude: 31.2} gives (31.2, 0).
						this.coordinate = new Coordinate(0,0);
						if(json.has(AbstractMessage.MESSAGE_KEY_CORRDINATE_LATITUDE) && !json.isNull(AbstractMessage.MESSAGE_KEY_CORRDINATE_LATITUDE))
							this.coordinate.latitude = json.getDouble(AbstractMessage.MESSAGE_KEY_CORRDINATE_LATITUDE);
						
						if(json.has(AbstractMessage.MESSAGE_KEY_CORRDINATE_LONGITUDE) && !json.isNull(AbstractMessage.MESSAGE_KEY_CORRDINATE_LONGITUDE))
							this.coordinate.longitude = json.getDouble(AbstractMessage.MESSAGE_KEY_CORRDINATE_LONGITUDE);
					}
				}
			} catch (JSONException e) {
				// Fields set before the error keep their new values.
				Log.e("MapMessage", "Failed to parse body string to JSONObject. Body: " + body);
			}			
		}		
	}

	
	@Override
	public String getMessageDescription()
	{
		// A null title gives the fixed tag alone.
		return "[\u4f4d\u7f6e]" + ((this.title == null) ? "" : this.title);
	}
	
	@Override
	public JSONObject getJsonBody()
	{
		JSONObject json = super.getJsonBody();
		try
		{
			// The coordinate object is written only when coordinate is set. setBody creates a
			// coordinate only when the body contains one.
			JSONObject map = new JSONObject();
			JSONObject coorObj = new JSONObject();
			//确定参数为经纬度。
	    	if (this.coordinate != null)
	    	{
	    		// A NaN or infinite value makes put throw. The catch then returns json without the
	    		// type and map keys, because those are put afterwards.
	    		coorObj.put(AbstractMessage.MESSAGE_KEY_CORRDINATE_LATITUDE, this.coordinate.latitude);
	    		coorObj.put(AbstractMessage.MESSAGE_KEY_CORRDINATE_LONGITUDE, this.coordinate.longitude);
	    	
	    		map.put(AbstractMessage.MESSAGE_KEY_CORRDINATE, coorObj);
	    	}
	    	// org.json drops a null value, so a null title or detail is absent from the body and
	    	// setBody leaves that field unchanged.
	    	map.put(AbstractMessage.MESSAGE_KEY_MAP_TITLE, this.title);
	    	map.put(AbstractMessage.MESSAGE_KEY_MAP_DETAILS, this.detail);
	    	
			json.put(AbstractMessage.MESSAGE_KEY_TYPE, AbstractMessage.MESSAGE_TYPE_MAP);
			json.put(AbstractMessage.MESSAGE_KEY_MAP, map);
		} catch (JSONException e)
		{
			Log.e("JSONException", "Json error occurred when construct Message's body!");
		}
		return json;
	}
	
	@Override
	public String getMessageName() {
		// Falls back to a fixed default name when messageName is empty.
		return TextUtils.isEmpty(this.messageName) ? "\u4f4d\u7f6e" : this.messageName;
	}
	
	/**
	 * 经纬度坐标，单位为度。
	 */
	public static class Coordinate
	{
		/**
		 * Neither value is range-checked, and setBody may leave either one at 0.
		 */
		public double	latitude;
		public double	longitude;
		
		public Coordinate(double latitude, double longitude)
		{
			super();
			this.latitude = latitude;
			this.longitude = longitude;
		}
		
	}
}
