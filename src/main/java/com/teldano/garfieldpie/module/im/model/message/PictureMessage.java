/*
 * Image message that holds a thumbnail both as a Bitmap and as its Base64 string, plus a remote
 * URL, a local path, a size and an optional scaled image. setBody fills these from the "picture"
 * object in the JSON body, and getJsonBody writes the same keys back, sending the stored thumbnail
 * string. The message owns its bitmaps: the setters recycle a bitmap when it is replaced, and
 * onDestroy recycles both. A caller must therefore stop using a bitmap once it has been replaced
 * or destroyed.
 */
package com.teldano.garfieldpie.module.im.model.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.android.main.lib.util.FileHelper;
import com.teldano.garfieldpie.common.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureMessage extends AbstractMessage {
	private static final long serialVersionUID = 1L;

    /**
     * Wire form of the thumbnail, kept next to the bitmap so getJsonBody does not have to
     * re-encode it.
     */
    private String base64Thumbnail = null;
	private String scaledPath = null;
    private Bitmap scaledImage = null;
	private Bitmap thumbnail = null;
	private String url = null;
	private String localPath = null;
	private int height;
	private int width;

	public PictureMessage(String fromId, String toId, String ownerId) {
		super(fromId, toId, ownerId);
	}

    /**
     * Goes through setThumbnail so the Base64 string is computed at construction.
     */
    public PictureMessage(String fromId, String toId, String ownerId, Bitmap thumbnail){
        super(fromId, toId, ownerId);
        setThumbnail(thumbnail);
    }

    @Override
    public String getType() {
        return "message_type_picture";
    }

    public String getScaledPath() {
        return scaledPath;
    }

    public void setScaledPath(String scaledPath) {
        this.scaledPath = scaledPath;
    }

    /**
     * Decodes from scaledPath on the first call and caches the result, returning null if the file
     * does not exist. After onDestroy clears the cache, the next call decodes the file again.
     */
    public Bitmap getScaledImage() {
        if(scaledImage == null
                && FileHelper.fileExist(scaledPath)){
            scaledImage = BitmapFactory.decodeFile(scaledPath);
        }
        return scaledImage;
    }

    public void setScaledImage(Bitmap scaledImage) {
        // Passing in the bitmap already held does nothing, so the held bitmap is not recycled out
        // from under itself.
        if(this.scaledImage != scaledImage) {
            //回收之前分配的空间
            if(this.scaledImage != null && !this.scaledImage.isRecycled()) {
                this.scaledImage.recycle();
            }
            this.scaledImage = scaledImage;
        }
    }

    public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap bmp) {
		if(thumbnail != bmp) {
			//回收之前分配的空间
			if(thumbnail != null && !thumbnail.isRecycled()) {
				thumbnail.recycle();
			}
		}
        // A null bmp clears the bitmap but leaves base64Thumbnail in place, so getJsonBody still
        // sends the previous encoded thumbnail.
        if(bmp != null){
            base64Thumbnail = Base64Util.bitmapToString(bmp);
        }
		thumbnail = bmp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public JSONObject getJsonBody() {
		JSONObject body = super.getJsonBody();
		try {
			body.put("type", "message_type_picture");
			JSONObject picture = new JSONObject();
			picture.put("thumbnail", base64Thumbnail);
            picture.put("url", url);
			picture.put("localPath", localPath);
			picture.put("width", width);
			picture.put("height", height);
			body.put("picture", picture);
		} catch (JSONException e) {
			Log.e("JSONException", "Json error occurred when construct Message's body!");
		}
		return body;
	}


	@Override
	public void setBody(String body) {
        if(body != null && !body.isEmpty()) {
            super.setBody(body);
			JSONObject jsBody = null;
			try {
				jsBody = new JSONObject(body);
				if (jsBody.has("picture") &&  !jsBody.isNull("picture")){
					JSONObject picture = jsBody.getJSONObject("picture");
					if(picture.has("thumbnail") && !picture.isNull("thumbnail")){
                        // The string is kept exactly as received and decoded straight to a bitmap,
                        // bypassing setThumbnail, so nothing is re-encoded.
                        base64Thumbnail = picture.getString("thumbnail");
                        thumbnail = Base64Util.stringToBitmap(base64Thumbnail);
					}
					if(picture.has("url") && !picture.isNull("url")){
                        url = picture.getString("url");
					}
					if(picture.has("localPath") && !picture.isNull("localPath")){
						localPath = picture.getString("localPath");
					}
					if(picture.has("width") && !picture.isNull("width")){
						// Width and height keep their previous values, 0 on a new message, when
						// the keys are absent.
						width = picture.getInt("width");
					}
					if(picture.has("height") && !picture.isNull("height")){
						height = picture.getInt("height");
					}
				}
			} catch (JSONException e) {
				Log.e("TextMessage", "Failed to parse body string to JSONObject. Body: " + body);
			}
        }
    }

	@Override
	public String getMessageDescription() {
		return "[图片]";
	}

    /**
	 * 回收消息资源
	 */
	@Override
	public void onDestroy() {
		// Both bitmaps are recycled and nulled before the base cleanup. base64Thumbnail and
		// scaledPath survive, so the thumbnail can still be serialised and the scaled image
		// reloaded.
		if(thumbnail != null && !thumbnail.isRecycled()) {
			thumbnail.recycle();
			thumbnail = null;
		}
        if(scaledImage != null && !scaledImage.isRecycled()) {
            scaledImage.recycle();
            scaledImage = null;
        }
        super.onDestroy();
    }

    @Override
    public String getMessageName() {
        String name = "图片";
        // Uses the inherited messageName when it is non-empty; otherwise falls back to "图片".
        if(! TextUtils.isEmpty(messageName)){
            name = messageName;
        }
        return name;
    }
}
