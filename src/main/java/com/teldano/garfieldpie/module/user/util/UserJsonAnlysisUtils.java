/*
 * Turns server JSON text into user-module model objects: profiles, tag groups, deal records,
 * balances, coupons, payment settings, leaderboards, version data, linked accounts, account
 * status, client info and deposits. Some methods parse their argument directly; others first hand
 * the raw response to CommonJsonAnlysisManager and parse the string it returns. User objects
 * nested in deal records and task infos are all read by parseJsonObjectUserInfo, so one mapping
 * covers every embedded user. A JSONException is printed and not rethrown, so callers usually get
 * a blank object or a partly filled list rather than an exception.
 */
package com.teldano.garfieldpie.module.user.util;

import android.text.TextUtils;

import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.module.task.model.TaskInfo;
import com.teldano.garfieldpie.module.user.model.AlipayInfo;
import com.teldano.garfieldpie.module.user.model.Coupon;
import com.teldano.garfieldpie.module.user.model.DealRecord;
import com.teldano.garfieldpie.module.user.model.DepositeDollor;
import com.teldano.garfieldpie.module.user.model.RichRednedks;
import com.teldano.garfieldpie.module.user.model.Tags;
import com.teldano.garfieldpie.module.user.model.TagsInfo;
import com.teldano.garfieldpie.module.user.model.ThirdAccountInfo;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.model.UserStatusInfo;
import com.teldano.garfieldpie.module.user.model.Version;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonAnlysisUtils {
	
	/**
	 * 根据key解析指定个人信息
	 * @param key 指定解析key
	 * @param jsonObject json字段源
	 * @return
	 */
	public static UserInfo parseJsonUserInfo(String key,String jsonObject){
		// If parsing throws JSONException, this blank UserInfo is returned instead of null.
		UserInfo userInfo = new UserInfo();
		try {
			// The string that CommonJsonAnlysisManager returns for this key must itself be a JSON
			// object; otherwise the constructor throws and the blank user above is kept.
			JSONObject jsonResult =  new JSONObject(CommonJsonAnlysisManager.parseJsonjsonString(key, jsonObject));
			userInfo = parseJsonObjectUserInfo(jsonResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	/**
	 * Same as the keyed overload, but the whole argument is parsed as the user object.
	 */
	public static UserInfo parseJsonUserInfo(String jsonObject){
		UserInfo userInfo = new UserInfo();
		try {
			JSONObject jsonResult =  new JSONObject(jsonObject);
			userInfo = parseJsonObjectUserInfo(jsonResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	
	/**
	 * Copies a user JSON object onto a new UserInfo field by field. Missing keys become "", except
	 * gender (int 0) and creditValue, helpNum and applyId ("0"). It never throws JSONException
	 * itself, so the deal-record and task parsers can call it on nested objects.
	 */
	public static UserInfo parseJsonObjectUserInfo(JSONObject jsonResult){
		UserInfo userInfo = new UserInfo();
		userInfo.setUserid(jsonResult.optString("userId",""));
		userInfo.setChatid(jsonResult.optString("chatId",""));
		userInfo.setUserphone(jsonResult.optString("userPhone",""));
		userInfo.setPassword(jsonResult.optString("password",""));
		userInfo.setHeadPic(jsonResult.optString("headPic",""));
		userInfo.setRegistertime(jsonResult.optString("registerTime",""));
		userInfo.setStatus(jsonResult.optString("status",""));
		userInfo.setGender(jsonResult.optInt("gender",0));
		userInfo.setSignature(jsonResult.optString("signature",""));
		userInfo.setNickname(jsonResult.optString("nickName",""));
		userInfo.setIscredauth(jsonResult.optString("isCredauth",""));
		userInfo.setCreditValue(jsonResult.optString("creditValue","0"));
		userInfo.setHelpNum(jsonResult.optString("helpNum","0"));
		userInfo.setIsExecutor(jsonResult.optString("isExecutor",""));
		userInfo.setApplyId(jsonResult.optString("applyId","0"));
		userInfo.setCommonArea(jsonResult.optString("commonArea",""));
		userInfo.setIsFriend(jsonResult.optString("isFriend",""));
		userInfo.setApplyCount(jsonResult.optString("applyCount",""));
		userInfo.setPublishCount(jsonResult.optString("publishCount",""));
		userInfo.setPhotoAlbumurl(jsonResult.optString("photoAlbumurl",""));
		userInfo.setAttribution(jsonResult.optString("attribution",""));
		userInfo.setUserlabel(jsonResult.optString("userlabel",""));
		userInfo.setCommonarealat(jsonResult.optString("commonAreaLat",""));
		// The ban reason and ban time come from the generic keys "reason" and "time" at the top
		// level of the user object.
		userInfo.setForbidCountRes(jsonResult.optString("reason",""));
		userInfo.setForbidCountTime(jsonResult.optString("time",""));
		// Talent flags are set only when the key exists. A missing key leaves UserInfo's own
		// defaults, while an empty or malformed value sets both flags to "". For example,
		// {"talentInfo":{"isRecTalent":"1"}} gives isRecTalent "1" and isPubTalent "".
		if(jsonResult.has("talentInfo")){
			if(!TextUtils.isEmpty(jsonResult.optString("talentInfo",""))){
				try{
					// When talentInfo holds an object, optString returns that object's JSON text,
					// which is parsed again here.
					JSONObject jsonObject = new JSONObject(jsonResult.optString("talentInfo",""));
					userInfo.setIsRecTalent(jsonObject.optString("isRecTalent", ""));
					userInfo.setIsPubTalent(jsonObject.optString("isPubTalent", ""));
				}catch(JSONException e){
					e.printStackTrace();
					userInfo.setIsRecTalent("");
					userInfo.setIsPubTalent("");
				}
			}else{
				userInfo.setIsRecTalent("");
				userInfo.setIsPubTalent("");
			}
		}
		
		// Without this check, an absent remark would still be overwritten with ""; the check keeps
		// UserInfo's default instead.
		if(jsonResult.has("remark")){
			userInfo.setRemark(jsonResult.optString("remark", ""));
		}
		
		return userInfo;
	}
	
	/**
	 * 个人标签解析
	 * @param jsonObject
	 * @return
	 */
	public static ArrayList<TagsInfo> parseJsonArrayTagsInfo(String jsonObject){
		// Expects
		// {"result":[{"labeltype":..,"typedesc":..,"labelInfoList":[{"label":..,"seqid":..}]}]}. A
		// missing result or labelInfoList throws, and the groups already added are returned.
		JSONObject objectData;
		JSONArray array;
		ArrayList<TagsInfo> tagsInfosList = new ArrayList<TagsInfo>();
		try {
			objectData = new JSONObject(jsonObject);
			array = objectData.getJSONArray("result");
			for(int i=0;i< array.length();i++){
				// Each element is turned back into text and parsed again, so an element that is
				// not an object throws and ends the loop.
				JSONObject jsonobject = new JSONObject(array.get(i).toString());
				TagsInfo tagsInfo = new TagsInfo();
				ArrayList<String> tagsLableList = new ArrayList<String>();
				ArrayList<String> tagsSeqidList = new ArrayList<String>();
				tagsInfo.setLabeltype(jsonobject.optString("labeltype", ""));
				tagsInfo.setTypedesc(jsonobject.optString("typedesc", ""));
				// This key is required in every group; if one group lacks it, that group and all
				// later groups are dropped.
				JSONArray arrays = jsonobject.getJSONArray("labelInfoList");
				for(int j=0;j<arrays.length();j++){
					// Labels and seqids are kept in two parallel lists with matching indexes; for
					// example, [{"label":"a","seqid":"3"}] gives labels ["a"] and seqids ["3"].
					tagsLableList.add(parseJsonTags(arrays.get(j).toString()).getLabel());
					tagsSeqidList.add(parseJsonTags(arrays.get(j).toString()).getSeqid());
					// The lists are attached inside the inner loop, so a group with an empty
					// labelInfoList keeps TagsInfo's own list values.
					tagsInfo.setTagsLableList(tagsLableList);
					tagsInfo.setTagsSeqidList(tagsSeqidList);
				}
				tagsInfosList.add(tagsInfo);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return tagsInfosList;
	}
	
	
	/**
	 * Returns null when the text is not a JSON object, because the Tags instance is created only
	 * after parsing succeeds; a valid object with no label or seqid gives "" for those fields.
	 */
	public static Tags parseJsonTags(String jsonObject){
		JSONObject object;
		Tags tags = null;
		try {
			object = new JSONObject(jsonObject);
			tags = new Tags();
			tags.setLabel(object.optString("label", ""));
			tags.setSeqid(object.optString("seqid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tags;
		
	}
	
	/**
	 * One DealRecord is added for each element of result, because the element parser returns a
	 * record even when its own parse fails. Only a missing or non-array result gives an empty
	 * list.
	 */
	public static ArrayList<DealRecord> parseJsonDealRecordList(String jsonObject){
        JSONObject objectData;
        JSONArray array;
        ArrayList<DealRecord>dealRecordList = new ArrayList<DealRecord>();
        DealRecord integralDealRecord = null;
        try {
            objectData = new JSONObject(jsonObject);
            array = objectData.getJSONArray("result");
            for(int i=0;i< array.length();i++){
                integralDealRecord = new DealRecord();
                integralDealRecord = parseJsonDealRecord(array.get(i).toString());
                dealRecordList.add(integralDealRecord);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dealRecordList;
    }
	
	/**
	 * Scalar fields default to "". subject and payDesc are set only when present. The nested user,
	 * formUser and toUser objects go through parseJsonObjectUserInfo. A failure partway through
	 * keeps the fields already set and leaves the later ones at their defaults.
	 */
	public static DealRecord parseJsonDealRecord(String jsonObject){
        JSONObject jsonResult;
        DealRecord integralDealRecord = new DealRecord();
        try {
            jsonResult = new JSONObject(jsonObject);
            integralDealRecord.setPayNum(jsonResult.optString("payNum", ""));
            integralDealRecord.setPayType(jsonResult.optString("payType", ""));
            integralDealRecord.setPayTime(jsonResult.optString("payTime",""));
            integralDealRecord.setGmtCreate(jsonResult.optString("gmtCreate", ""));
            integralDealRecord.setTranNum(jsonResult.optString("tranNum",""));
            integralDealRecord.setPayMethod(jsonResult.optString("payMethod",""));
            integralDealRecord.setPayStatus(jsonResult.optString("payStatus", ""));
            integralDealRecord.setGetNum(jsonResult.optString("getNum",""));
            integralDealRecord.setIsexecute(jsonResult.optString("isexecute", ""));
            integralDealRecord.setTaskId(jsonResult.optString("taskId",""));
            integralDealRecord.setPayee(jsonResult.optString("payee",""));
            integralDealRecord.setDrawee(jsonResult.optString("drawee", ""));
            integralDealRecord.setCommissionnum(jsonResult.optString("commissionnum", ""));
            if(jsonResult.has("subject")){
            	integralDealRecord.setSubject(jsonResult.optString("subject", ""));
            }
            if(jsonResult.has("payDesc")){
            	integralDealRecord.setPayDesc(jsonResult.optString("payDesc", ""));
            }
            if(jsonResult.has("user")){
            	// The nested value is read as text and parsed again. A value that is not an object
            	// throws, so formUser and toUser after it stay unset.
            	JSONObject jsonObject2 = new JSONObject(jsonResult.optString("user", ""));
            	integralDealRecord.setUser(parseJsonObjectUserInfo(jsonObject2));
            }
            if(jsonResult.has("formUser")){
            	JSONObject jsonObject2 = new JSONObject(jsonResult.optString("formUser", ""));
            	integralDealRecord.setFormUser(parseJsonObjectUserInfo(jsonObject2));
            }
            if(jsonResult.has("toUser")){
            	JSONObject jsonObject2 = new JSONObject(jsonResult.optString("toUser", ""));
            	integralDealRecord.setToUser(parseJsonObjectUserInfo(jsonObject2));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return integralDealRecord;
    }
	
	
	
	/**
	 * 解析余额
	 * @param resultString
	 * @return
	 */
	public static HashMap<String, String> parseJsonBalance(String resultString){
		// The result section must supply balance, goldvalue and depositDollor; each missing key
		// defaults to "0.00".
		JSONObject jsonResult;
		HashMap<String, String> strings = new HashMap<String, String>();
		String sobj,goldvalue,depositDollor;
		try {
			// Only this constructor can throw, so the map holds either all three keys or none;
			// callers must handle an empty map.
			jsonResult = new JSONObject(CommonJsonAnlysisManager.parseJsonResult(resultString));
			sobj = jsonResult.optString("balance", "0.00");
			goldvalue = jsonResult.optString("goldvalue", "0.00");
			depositDollor = jsonResult.optString("depositDollor", "0.00");
			strings.put("balance", sobj);
			strings.put("goldvalue", goldvalue);
			strings.put("depositDollor", depositDollor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return strings;
	}
	
	/**
	 * 优惠券解析
	 * @param objectResult
	 * @return
	 */
	public static ArrayList<Coupon> parseJsonArrayCoupons(String objectResult){
		// Each result element becomes one Coupon. parseJsonCoupons returns a blank Coupon for an
		// element that is not an object (5 becomes "5", which fails to parse), so the list length
		// matches the array.
		JSONObject objectData;
		JSONArray array;
		ArrayList<Coupon> coupons = new ArrayList<Coupon>();
		try {
			objectData = new JSONObject(objectResult);
			array = objectData.getJSONArray("result");
			for(int i=0;i< array.length();i++){
				Coupon coupon;
				coupon = parseJsonCoupons(array.get(i).toString());
				coupons.add(coupon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coupons;
	}
	
	public static Coupon parseJsonCoupons(String objectResult){
		JSONObject jsonObject;
		// If the text is not an object, this Coupon is returned with no fields set; a valid object
		// with missing keys gives "" for those fields.
		Coupon coupons = new Coupon();
		try {
			jsonObject = new JSONObject(objectResult);
			coupons.setStatus(jsonObject.optString("status", ""));
			coupons.setCouponcategory(jsonObject.optString("couponcategory", ""));
			coupons.setCoupondesc(jsonObject.optString("coupondesc", ""));
			coupons.setCouponendtime(jsonObject.optString("couponendtime", ""));
			coupons.setCouponid(jsonObject.optString("couponid", ""));
			coupons.setCouponindex(jsonObject.optString("couponindex", ""));
			coupons.setCouponnum(jsonObject.optString("couponnum", ""));
			coupons.setCouponstarttime(jsonObject.optString("couponstarttime", ""));
			coupons.setCstatus(jsonObject.optString("cstatus", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coupons;
	}
	/**
	 * 支付宝信息解析
	 * @param jsonObject
	 * @return
	 */
	public static AlipayInfo parseJsonAlipayInfo(String jsonObject){
		JSONObject jsonResult;
		AlipayInfo alipayInfo = new AlipayInfo();
		try {
			// Missing keys fall back to literal strings that start with "NO_" and name the key,
			// rather than "", so an absent field shows in the value itself.
			jsonResult = new JSONObject(CommonJsonAnlysisManager.parseJsonResult(jsonObject));
			alipayInfo.setSeller(jsonResult.optString("seller", "NO_TAG:seller"));
			alipayInfo.setPrivatekey(jsonResult.optString("privateKey", "NO_TAG:privateKey"));
			alipayInfo.setPartner(jsonResult.optString("partner", "NO_:partner"));
			alipayInfo.setNotifyURL(jsonResult.optString("notifyURL", "NO_:notifyURL"));
			alipayInfo.setTradeNo(jsonResult.optString("tradeNo", "NO_:tradeNo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alipayInfo;
	}
	
	/**
	 * 支付密码解析
	 * @param jsonObject
	 * @return
	 */
	public static String parseJsonPayPass(String jsonObject){
		JSONObject jsonResult;
		// Stays null only when the result section fails to parse; a parsed section without strobj
		// gives "".
		String sobj = null;
		try {
			jsonResult = new JSONObject(CommonJsonAnlysisManager.parseJsonResult(jsonObject));
			sobj = jsonResult.optString("strobj", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sobj;
	}
	
	/**
	 * 富翁榜解析
	 * @param objectRichRednecks
	 * @return
	 */
	public static ArrayList<RichRednedks> parseJsonRichRednecksList(String objectRichRednecks){
		ArrayList<RichRednedks> richRednedksList = new ArrayList<RichRednedks>();
		JSONArray jsonArray;
		JSONObject jsonResult;
		RichRednedks richRednedks;
		try {
			// The leaderboard array is read from the topList key of the result section.
			jsonResult = new JSONObject(CommonJsonAnlysisManager.parseJsonResult(objectRichRednecks));
			// optString returns the array's JSON text, which is parsed again; a missing topList
			// gives "", which throws and leaves the list empty.
			jsonArray = new JSONArray(jsonResult.optString("topList", ""));
			for(int i=0;i<jsonArray.length();i++){
				richRednedks = new RichRednedks();
				// getString returns each element's text, and a malformed element gives a blank
				// RichRednedks, so the entry count still matches topList.
				richRednedks = parseJsonRichRednecks(jsonArray.getString(i));
				richRednedksList.add(richRednedks);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return richRednedksList;
	}
	
	public static RichRednedks parseJsonRichRednecks(String objectRichRednecks){
		RichRednedks richRednedks = new RichRednedks();
		JSONObject jsonResult;
		try {
			jsonResult = new JSONObject(objectRichRednecks);
			richRednedks.setNickname(jsonResult.optString("nickname", ""));
			richRednedks.setMonthdollor(jsonResult.optString("monthdollor", ""));
			richRednedks.setUserid(jsonResult.optString("userid", ""));
			richRednedks.setSeqid(jsonResult.optString("seqid", ""));
			richRednedks.setGender(jsonResult.optString("gender", ""));
			// The JSON key here is "headpic", not "userheadpic".
			richRednedks.setUserheadpic(jsonResult.optString("headpic", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return richRednedks;
	}
	
	/**
	 * 版本更新解析
	 * @param jsonObject
	 * @return
	 */
	public static Version parseJsonVersion(String jsonObject){
		// If the result section fails to parse, a blank Version with no fields set is returned.
		Version version = new Version();
		JSONObject jsonResult;
		try {
			jsonResult = new JSONObject(CommonJsonAnlysisManager.parseJsonResult(jsonObject));
			version.setChannelId(jsonResult.optString("channelId", ""));
			version.setVersion(jsonResult.optString("version", ""));
			version.setPlatformType(jsonResult.optString("platformType", ""));
			version.setDescription(jsonResult.optString("description", ""));
			version.setDownUrl(jsonResult.optString("downUrl", ""));
			// optInt also accepts numeric strings, so "1" becomes 1; a missing or non-numeric
			// value gives 0.
			version.setIsForceUpdate(jsonResult.optInt("isForceUpdate", 0));
			version.setMobileversion(jsonResult.optString("mobileversion", ""));
			version.setCreatetime(jsonResult.optString("createtime", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * ThirdAccountInfo
	 * @param jsonObject
	 * @return
	 */
	public static ArrayList<ThirdAccountInfo> parseJsonThirdAccountInfoList(String jsonObject){
		// Works like the deal-record list: each result element adds one ThirdAccountInfo, blank if
		// that element fails to parse, and a missing result array returns an empty list.
		ArrayList<ThirdAccountInfo> accountInfoList = new ArrayList<ThirdAccountInfo>();
		JSONArray jsonArray;
		JSONObject jsonResult;
		ThirdAccountInfo thirdAccountInfo;
		try {
			jsonResult = new JSONObject(jsonObject);
			jsonArray = jsonResult.getJSONArray("result");
			for(int i=0;i<jsonArray.length();i++){
				thirdAccountInfo = new ThirdAccountInfo();
				thirdAccountInfo = parseJsonThirdAccountInfo(jsonArray.get(i).toString());
				accountInfoList.add(thirdAccountInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return accountInfoList;
	}
	
	public static ThirdAccountInfo parseJsonThirdAccountInfo(String jsonObject){
		ThirdAccountInfo thirdAccountInfo = new ThirdAccountInfo();
		JSONObject jsonResult;
		try {
			// These account keys are all lowercase (userid, userphone), unlike the camelCase keys
			// read by parseJsonObjectUserInfo.
			jsonResult = new JSONObject(jsonObject);
			thirdAccountInfo.setUserid(jsonResult.optString("userid", ""));
			thirdAccountInfo.setUserphone(jsonResult.optString("userphone", ""));
			thirdAccountInfo.setAccountid(jsonResult.optString("accountid", ""));
			thirdAccountInfo.setAccounttype(jsonResult.optString("accounttype", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return thirdAccountInfo;
	}
	
	/**
	 * 账号状态相关信息
	 * @param objectUserStatusInfo
	 * @return
	 */
	public static UserStatusInfo parseUserStatusInfo(String objectUserStatusInfo){
		UserStatusInfo statusInfo = new UserStatusInfo();
		JSONObject jsonObject = null;
		try {
			// status, time and reason are read from the result section; each missing key gives "".
			jsonObject = new JSONObject(CommonJsonAnlysisManager.parseJsonResult(objectUserStatusInfo));
			statusInfo.setStatus(jsonObject.optString("status", ""));
			statusInfo.setTime(jsonObject.optString("time", ""));
			statusInfo.setReason(jsonObject.optString("reason", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return statusInfo;
	}
	
	
	/**
	 * 获取客户端信息列表解析
	 * @param objectIndexList
	 * @return
	 */
	public static Map<String, String> parseJsonClientInfoList(String objectIndexList){
		// Copies every key of the result object into a map as its string form; for example,
		// {"result":{"a":1}} gives "a" → "1".
		Map<String, String> strings = new HashMap<String, String>();
		JSONObject jsonOblect = null;
		try {
			jsonOblect = new JSONObject(objectIndexList);
			JSONObject jsonObj2=jsonOblect.optJSONObject("result");
			// A missing or non-object result returns the empty map without touching
			// CommonJsonAnlysisManager.
			if(jsonObj2 == null){
				return strings;
			}
			Iterator<String> keyIter=jsonObj2.keys();
			while(keyIter.hasNext()){
				String key=keyIter.next();
				// If one value fails, the catch keeps the pairs already copied, so a partial map
				// can be returned.
				String value=jsonObj2.getString(key);
				strings.put(key, value);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return strings;
	}
	
	
	/***
	 * 解析押金的总额和各个押金情况
	 * @param jsonObject
	 * @return
	 */
	public static HashMap<String, String> parseJsonDepositeDollor(String jsonObject){
		JSONObject jsonResult;
		HashMap<String, String> strings = new HashMap<String, String>();
		String totalDoller,depositList;
		try {
			// The result section gives the deposit total and the list of deposits.
			jsonResult = new JSONObject(CommonJsonAnlysisManager.parseJsonResult(jsonObject));
			// The JSON key is spelled "totalDoller", and the map key matches that spelling.
			totalDoller = jsonResult.optString("totalDoller", "0.00");
			// depositList is kept as unparsed text ("" if missing); when it holds an array, this
			// text is the input parseJsonDepositeDollorList takes.
			depositList = jsonResult.optString("depositList", "");
			strings.put("totalDoller", totalDoller);
			strings.put("depositList", depositList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strings;
	}
	
	/**
	 * 押金明细解析
	 * @param jsonObject
	 * @return
	 */
	public static ArrayList<DepositeDollor> parseJsonDepositeDollorList(String jsonObject){
		JSONArray jsonArray;
		ArrayList<DepositeDollor> depositDollorsList = new ArrayList<DepositeDollor>();
		// Null or empty text skips parsing and returns an empty list, so the "" from a missing
		// depositList is handled without an exception.
		if(!TextUtils.isEmpty(jsonObject)){
			try {
				jsonArray = new JSONArray(jsonObject);
				for(int i=0;i<jsonArray.length();i++){
					DepositeDollor dollor = new DepositeDollor();
					// getJSONObject throws on an element that is not an object, which ends the
					// loop and keeps the deposits added before it.
					JSONObject jsonObj =  jsonArray.getJSONObject(i);
					dollor.setCreatetime(jsonObj.optString("createtime",""));
					dollor.setDollor(jsonObj.optString("dollor", ""));
					dollor.setTaskid(jsonObj.optString("taskid", ""));
					dollor.setUserid(jsonObj.optString("userid", ""));
					// state is an int, so a missing or non-numeric value gives 0.
					dollor.setState(jsonObj.optInt("state", 0));
					// A missing taskinfo gives "", and parseJsonTaskInfo catches that failure and
					// returns a blank TaskInfo, so the deposit is still added.
					dollor.setTaskinfo(parseJsonTaskInfo(jsonObj.optString("taskinfo", "")));
					depositDollorsList.add(dollor);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return depositDollorsList;
	}
	
	
	/**
	 * Reads a task object into a TaskInfo; on malformed text it returns a blank TaskInfo whose
	 * task user is not set here.
	 */
	public static TaskInfo parseJsonTaskInfo(String jsonObject){
		TaskInfo taskInfo = new TaskInfo();
		JSONObject jsonObj;
		try{
			jsonObj = new JSONObject(jsonObject);
			taskInfo.setTaskdesc(jsonObj.optString("taskdesc", ""));
			taskInfo.setTasklabel(jsonObj.optString("tasklabel", ""));
			taskInfo.setPublisherid(jsonObj.optString("publisherid", ""));
			taskInfo.setCreatetime(jsonObj.optString("createtime", ""));
			taskInfo.set_id(jsonObj.optString("_id", ""));
			// A missing user key still gets an empty UserInfo, so a task that parsed cleanly
			// always has a non-null task user.
			if(jsonObj.has("user")){
				// The nested user is read as text and parsed again; if it is not an object, the
				// task user stays unset.
				JSONObject jsonObject2 = new JSONObject(jsonObj.optString("user", ""));
				taskInfo.setTaskuser(parseJsonObjectUserInfo(jsonObject2));
			}else{
				taskInfo.setTaskuser(new UserInfo());
			}
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		return taskInfo;
	}
	
}
