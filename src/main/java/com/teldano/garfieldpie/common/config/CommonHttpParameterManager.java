/*
 * Builds the string maps sent with HTTP requests: one holds header fields that identify the
 * device, client and session, and the other holds file-upload parameters. Each call allocates a
 * new map, stores it in the shared static field and returns it, so a map returned earlier is not
 * changed by a later call.
 */
package com.teldano.garfieldpie.common.config;

import android.text.TextUtils;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.util.CommonUtils;

import java.util.HashMap;

public class CommonHttpParameterManager {

	private static HashMap<String, String> requestHashMap;

	public static HashMap<String, String> GetHeadParagrameMap(String x_up_calling_line_id, String user_agent,
			String handphone, String version, String sessionid, String imei, String imsi, String preassemble,
			String androidVersion, String s_random, String s_key) {

		requestHashMap = new HashMap<String, String>();

		requestHashMap.put("x-up-calling-line-id", x_up_calling_line_id);
		requestHashMap.put("user-agent", user_agent);
		requestHashMap.put("handphone", handphone);
		requestHashMap.put("version", version);
		requestHashMap.put("sessionid", sessionid);
		requestHashMap.put("imei", imei);
		requestHashMap.put("imsi", imsi);
		requestHashMap.put("preassemble", preassemble);
		requestHashMap.put("androidVersion", androidVersion);

		requestHashMap.put("s_random", s_random);
		requestHashMap.put("s_key", s_key);
		// A null or empty user id from the application singleton becomes the empty string, so
		// current_userid is always present and never null.
		requestHashMap.put("current_userid", TextUtils.isEmpty(GarfieldPieApplication.getInstance().getUserId_2()) ? "" : GarfieldPieApplication.getInstance().getUserId_2());

		// Logs the whole header map, including the session and key values, before returning it.
		CommonUtils.printHashMap(requestHashMap);

		return requestHashMap;

	}

	public static HashMap<String, String> UpFile(String state, String userid, String isCutSmall) {

		requestHashMap = new HashMap<String, String>();

		// Values are stored unchanged, so a null argument becomes a null entry, which HashMap
		// allows.
		requestHashMap.put("state", state);
		requestHashMap.put("userid", userid);
		requestHashMap.put("isCutSmall", isCutSmall);

		return requestHashMap;
	}

}
