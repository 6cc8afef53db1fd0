/*
 * Holds one user's profile as text fields and carries it between components, either through Java
 * serialization or through a hand-written Parcel layout. Most setters store the value as given,
 * but a few normalise it: IDs lose any "@" suffix, the apply ID is trimmed, and coordinates are
 * checked as numbers. setCommonarealat is the entry point for location: it fills Lat and Lng and
 * rebuilds commonarealat from them. The three stay consistent only when location is set through
 * it. CREATOR rebuilds an instance by reading values in the order writeToParcel writes them.
 */
package com.teldano.garfieldpie.module.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功　能:用户信息
 * 
 */
public class UserInfo implements Serializable {

	private String headPic;//用户头像
	private String userid;
	private String chatid;//聊天ID
	private String userphone;//手机号
	private String password;//密码
	private String registertime;//注册时间
	private String status;//用户状态
	/**
	 * Not validated and 0 until set; it is the only field that crosses a Parcel as an int rather
	 * than a string.
	 */
	private int gender;//用户性别
	private String signature;
	private String nickname;//用户昵称
	private String iscredauth;
	private String commonArea;//用户常驻区域
	private String header;//用户头像地址
	private String creditValue;//用户信用值
	private String helpNum;
	private String isExecutor;//是否为执行者
	private String userIndex;
	private String applyId;//报名编号
	private String isFriend;//是否好友
	private String homeaddress;// 详细地址
	private String valid;//是否认证
	private String verifytime;
	private String invitecode;
	private String userlabel;
	private String photoAlbumurl;
	private String attribution;
	private String publishCount;
	private String applyCount;
	private String forbidCountTime;
	private String forbidCountRes;
	/**
	 * Holds either text that Double.parseDouble accepts or "", as enforced by setLat; normally
	 * filled by setCommonarealat.
	 */
	private String Lat;
	private String Lng;
	private String remark;
	private String isPubTalent;
	private String isRecTalent;
	
	public String getIsPubTalent() {
		return isPubTalent;
	}

	public void setIsPubTalent(String isPubTalent) {
		this.isPubTalent = isPubTalent;
	}

	public String getIsRecTalent() {
		return isRecTalent;
	}

	public void setIsRecTalent(String isRecTalent) {
		this.isRecTalent = isRecTalent;
	}

	public String getForbidCountTime() {
		return forbidCountTime;
	}

	public void setForbidCountTime(String forbidCountTime) {
		this.forbidCountTime = forbidCountTime;
	}

	public String getForbidCountRes() {
		return forbidCountRes;
	}

	public void setForbidCountRes(String forbidCountRes) {
		this.forbidCountRes = forbidCountRes;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Normalised "lat,lng" text built from Lat and Lng, or "" when either is missing.
	 */
	private String commonarealat;
	
	public String getCommonarealat() {
		return commonarealat;
	}
	public String getLat() {
		return Lat;
	}

	/**
	 * Keeps lat only if it parses as a double; anything else, including null (the parse throws),
	 * stores "". Example: "31.23" is kept and "N31" becomes "". Because parseDouble ignores
	 * surrounding whitespace, " 121.5" is accepted and stored with its space.
	 */
	public void setLat(String lat) {
		try {
			Double.parseDouble(lat);
			Lat = lat;
		}catch (Exception e){
			Lat="";
		}
	}

	public String getLng() {
		return Lng;
	}

	/**
	 * Same numeric check as setLat, applied to the longitude.
	 */
	public void setLng(String lng) {
		try {
			Double.parseDouble(lng);
			Lng = lng;
		}catch (Exception e){
			Lng="";
		}
	}

	/**
	 * Derives Lat and Lng from either a JSON object or a "lat,lng" string, then rebuilds this
	 * field from them, so it ends up either "lat,lng" or "". Example:
	 * {"latitude":"31.2","longtitude":"121.5"} gives Lat "31.2", Lng "121.5" and commonarealat
	 * "31.2,121.5".
	 */
	public void setCommonarealat(String commonarealat) {
		// Clears both coordinates first so values from an earlier call cannot survive when the new
		// input lacks one of them.
		setLat("");
		setLng("");
		try {
			// Null is turned into "", which the JSON parser rejects, so null and empty input both
			// land in the catch branch and leave the coordinates empty.
			JSONObject locationObj = new JSONObject(commonarealat == null ? "" : commonarealat);
			setLat(locationObj.optString("latitude", ""));
			// The longitude is read under the key "longtitude" exactly; a missing key yields "",
			// which later clears the combined field.
			setLng(locationObj.optString("longtitude", ""));
		} catch (JSONException e) {
			// 非JSON时按 "纬度,经度" 格式解析
			if (!TextUtils.isEmpty(commonarealat)
					&& !TextUtils.isEmpty(commonarealat)) {
				// Only the first two comma-separated parts are used: "31.2,121.5,9" sets Lat
				// "31.2" and Lng "121.5", while a value with no comma leaves both empty.
				String[] arr = commonarealat.split(",");
				if (arr.length > 1) {
					setLat(arr[0]);
					setLng(arr[1]);
				}
			}
		}
		// Both coordinates must have passed the numeric check; if either is empty the combined
		// field is cleared rather than half-filled.
		if (!TextUtils.isEmpty(getLat()) && !TextUtils.isEmpty(getLng())) {
			this.commonarealat = getLat() + "," + getLng();
		} else {
			this.commonarealat = "";
		}
	}
	
	public String getInvitecode() {
		return invitecode;
	}
	public void setInvitecode(String invitecode) {
		this.invitecode = invitecode;
	}
	public String getVerifytime() {
		return verifytime;
	}
	public void setVerifytime(String verifytime) {
		this.verifytime = verifytime;
	}
	public String getValid() {
		return valid;
	}
	public void setValid(String valid) {
		this.valid = valid;
	}
	public String getHomeaddress() {
		return homeaddress;
	}
	public void setHomeaddress(String homeaddress) {
		this.homeaddress = homeaddress;
	}
	
	public String getIdnumber() {
		return idnumber;
	}
	public void setIdnumber(String idnumber) {
		this.idnumber = idnumber;
	}

	private String idnumber;

	
	public String getIsFriend() {
		return isFriend;
	}
	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}
	
	public String getCommonArea() {
		return commonArea;
	}
	public void setCommonArea(String commonArea) {
		this.commonArea = commonArea;
	}
	public String getApplyId() {
		return applyId;
	}
	public void setApplyId(String applyId) {
		// Trims surrounding whitespace but lets null through unchanged, so a null apply ID stays
		// null rather than becoming "".
		this.applyId = null != applyId ? applyId.trim() : applyId;
	}
	
	public String getUserIndex() {
		return userIndex;
	}
	public void setUserIndex(String userIndex) {
		this.userIndex = userIndex;
	}
	public String getIsExecutor() {
		return isExecutor;
	}
	public void setIsExecutor(String isExecutor) {
		this.isExecutor = isExecutor;
	}
	public String getHelpNum() {
		return helpNum;
	}
	public void setHelpNum(String helpNum) {
		this.helpNum = helpNum;
	}
	public String getCreditValue() {
		return creditValue;
	}
	public void setCreditValue(String creditValue) {
		this.creditValue = creditValue;
	}
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		// Drops the first "@" and everything after it, then trims: "1001@host" becomes "1001", and
		// "@host" becomes "". Null or "" is stored as given because split is never reached.
		this.userid = (!TextUtils.isEmpty(userid)) ? userid.split("@")[0].trim() : userid;
	}
	
	public String getChatid() {
		return chatid;
	}
	public void setChatid(String chatid) {
		// Same "@" stripping and trimming as setUserid.
		this.chatid = (!TextUtils.isEmpty(chatid)) ? chatid.split("@")[0].trim() : chatid;
	}
	public String getUserphone() {
		return userphone;
	}
	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getRegistertime() {
		return registertime;
	}
	public void setRegistertime(String registertime) {
		this.registertime = registertime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getIscredauth() {
		return iscredauth;
	}
	public void setIscredauth(String iscredauth) {
		this.iscredauth = iscredauth;
	}
	
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}

	public String getHeadPic() {
		return headPic;
	}
	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}
	
	public String getUserlabel() {
		return userlabel;
	}
	public void setUserlabel(String userlabel) {
		this.userlabel = userlabel;
	}
	
	public String getPhotoAlbumurl() {
		return photoAlbumurl;
	}
	public void setPhotoAlbumurl(String photoAlbumurl) {
		this.photoAlbumurl = photoAlbumurl;
	}
	
	public String getAttribution() {
		return attribution;
	}
	public void setAttribution(String attribution) {
		this.attribution = attribution;
	}
	
	public String getPublishCount() {
		return publishCount;
	}
	public void setPublishCount(String publishCount) {
		this.publishCount = publishCount;
	}
	public String getApplyCount() {
		return applyCount;
	}
	public void setApplyCount(String applyCount) {
		this.applyCount = applyCount;
	}
	@Override
	public String toString() {
		// Lists every field by name, including the derived commonarealat, Lat and Lng, which shows
		// what setCommonarealat produced.
		return "UserInfo [headPic=" + headPic + ", userid=" + userid
				+ ", chatid=" + chatid + ", userphone=" + userphone
				+ ", password=" + password + ", registertime=" + registertime
				+ ", status=" + status + ", gender=" + gender + ", signature="
				+ signature + ", nickname=" + nickname + ", iscredauth="
				+ iscredauth + ", commonArea=" + commonArea + ", header="
				+ header + ", creditValue=" + creditValue + ", helpNum="
				+ helpNum + ", isExecutor=" + isExecutor + ", userIndex="
				+ userIndex + ", applyId=" + applyId + ", isFriend=" + isFriend
				+ ", homeaddress=" + homeaddress + ", valid=" + valid
				+ ", verifytime=" + verifytime + ", invitecode=" + invitecode
				+ ", commonarealat=" + commonarealat + ", Lat=" + Lat
				+ ", Lng=" + Lng + ", userlabel=" + userlabel
				+ ", photoAlbumurl=" + photoAlbumurl + ", attribution="
				+ attribution + ", publishCount=" + publishCount
				+ ", applyCount=" + applyCount + ", remark=" + remark
				+ ", forbidCountTime=" + forbidCountTime + ", forbidCountRes="
				+ forbidCountRes + ", isPubTalent=" + isPubTalent
				+ ", isRecTalent=" + isRecTalent + ", idnumber=" + idnumber
				+ "]";
	}

	/**
	 * Assigns fields directly rather than through the setters, so none of their normalisation
	 * runs; values come back exactly as writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {

		@Override
		public UserInfo createFromParcel(Parcel source) {
			// 读取顺序须与 writeToParcel 的写入顺序一致
			UserInfo info = new UserInfo();
			// Gender is the only int in the sequence; reading it at any other slot would shift
			// every later string onto its neighbour's field.
			info.chatid = source.readString();
			info.gender = source.readInt();
			info.iscredauth = source.readString();
			info.nickname = source.readString();
			info.password = source.readString();
			info.registertime = source.readString();
			info.signature = source.readString();
			info.status = source.readString();
			info.userid = source.readString();
			info.userphone = source.readString();
			info.header = source.readString();
			info.creditValue = source.readString();
			info.helpNum = source.readString();
			info.isExecutor = source.readString();
			info.userIndex = source.readString();
			info.applyId = source.readString();
			info.commonArea = source.readString();
			info.isFriend = source.readString();
			info.idnumber = source.readString();
			info.homeaddress = source.readString();
			info.valid = source.readString();
			info.verifytime = source.readString();
			info.invitecode = source.readString();
			info.userlabel = source.readString();
			info.applyCount = source.readString();
			info.publishCount = source.readString();
			info.attribution = source.readString();
			info.photoAlbumurl = source.readString();
			// Only the combined commonarealat crosses the Parcel; Lat and Lng are not read back,
			// so a rebuilt copy has them null until a location setter runs. headPic,
			// forbidCountTime and forbidCountRes are likewise absent from the layout.
			info.commonarealat = source.readString();
			info.remark = source.readString();
			info.isRecTalent = source.readString();
			info.isPubTalent = source.readString();
			return info;
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 32 values in a fixed sequence that CREATOR reads back one for one; a new field must
	 * be added at the same position in both.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(chatid);
		dest.writeInt(gender);
		dest.writeString(iscredauth);
		dest.writeString(nickname);
		dest.writeString(password);
		dest.writeString(registertime);
		dest.writeString(signature);
		dest.writeString(status);
		dest.writeString(userid);
		dest.writeString(userphone);
		dest.writeString(header);
		dest.writeString(creditValue);
		dest.writeString(helpNum);
		dest.writeString(isExecutor);
		dest.writeString(userIndex);
		dest.writeString(applyId);
		dest.writeString(commonArea);
		dest.writeString(isFriend);
		dest.writeString(idnumber);
		dest.writeString(homeaddress);
		dest.writeString(valid);
		dest.writeString(verifytime);
		dest.writeString(invitecode);
		dest.writeString(userlabel);
		dest.writeString(applyCount);
		dest.writeString(publishCount);
		dest.writeString(attribution);
		dest.writeString(photoAlbumurl);
		dest.writeString(commonarealat);
		dest.writeString(remark);
		dest.writeString(isRecTalent);
		dest.writeString(isPubTalent);
	}

}
