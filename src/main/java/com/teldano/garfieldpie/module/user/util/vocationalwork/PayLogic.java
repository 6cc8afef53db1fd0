/*
 * Decides whether a coupon can be used. The coupon's category must match the current one, or be
 * empty, and its status must be exactly "0". The start and end time arguments are not read.
 */
package com.teldano.garfieldpie.module.user.util.vocationalwork;

import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.common.config.LogTag;

import java.text.SimpleDateFormat;

/**
 * reason：支付相关逻辑处理类<br>
 * keyword:支付 红包
 */
public class PayLogic {

	private static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static boolean checkCouponUsability(String status, String couponstarttime, String couponendtime, String couponcategory,
			String currentCouponcategory) {

		// An empty coupon category matches any current category. A mismatch only logs a warning
		// and falls through to return false.
		if(!currentCouponcategory.equals(couponcategory) && !TextUtils.isEmpty(couponcategory)) {

			Log.w(LogTag.FLOWP, ">>>>>红包类别不符");

		}else {
			// Only the exact string "0" counts as usable, and any other status is rejected. A null
			// status or a null current category throws a NullPointerException.
			if (status.equals("0")) {

				return true;

			}else {

				Log.w(LogTag.FLOWP, ">>>>>红包状态为已使用或过期");

			}
		}

		return false;
	}
}
