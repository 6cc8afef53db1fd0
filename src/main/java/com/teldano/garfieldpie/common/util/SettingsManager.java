/*
 * Eagerly created singleton that keeps client settings in shared preferences.
 * updateSettingsFromServer starts a client-info request at most once every two hours. It picks a
 * location from the current fix, then the stored task location, then the common location. The
 * "client_info" event subscriber writes every returned key/value pair to preferences and only then
 * records the update time. A failed request therefore leaves the old time in place, and the next
 * call retries.
 */
package com.teldano.garfieldpie.common.util;

import android.content.Context;
import android.util.Log;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.model.LocationInfo;
import com.teldano.garfieldpie.module.user.util.SharePrefrenceUtil;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;

import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SettingsManager {

    private static final String TAG = "SettingsManager";

    /**
     * Eager creation runs the constructor on first class use, so GarfieldPieApplication's instance
     * must already exist by then. The constructor also registers with EventBus at that moment.
     */
    private static SettingsManager instance = new SettingsManager();

    private Context mContext;

    private SettingsManager() {
        mContext = GarfieldPieApplication.getInstance();
        EventBus.getDefault().register(this);
    }

    public static SettingsManager getInstance() {
        return instance;
    }

    public void updateSettingsFromServer() {
        long lastTime = SharePrefrenceUtil.getLastUpdateLbsPropertiesTime(GarfieldPieApplication.getInstance());
        // 1000*60*60*2 is 7,200,000 ms, which is two hours and fits in an int.
        if (System.currentTimeMillis() - lastTime > 1000 * 60 * 60 * 2) {
            LocationInfo locationInfo = GarfieldPieApplication.getInstance().getCurrentLocationInfo();
            if (locationInfo == null || !locationInfo.isAvailable()) {
                locationInfo = SharePrefrenceUtil.getTaskCommonLocation(mContext, GarfieldPieApplication.getInstance().getUserId_2());
            }
            // The last fallback is used without an availability check.
            if (locationInfo == null || !locationInfo.isAvailable()) {
                locationInfo = GarfieldPieApplication.getInstance().getCommonLocationInfo();
            }
            Log.i(LogTag.SYS, TAG + "————>  开始查训查询客户端配置信息。查询地址：" + locationInfo.toString());
            UserRequestUtils.clientInfo(mContext, locationInfo, true);
        }
    }

    @Subscriber(tag = "client_info")
    private void EventBusQueryClientInfo(EventBusUser ebv) {
        // Both statuses must be 0; the two failure branches log the same text, so the logs do not
        // tell them apart.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>  查询客户端配置信息成功" + ebv.getResponse());
                Map<String, String> clientInfoList = UserJsonAnlysisUtils.parseJsonClientInfoList(ebv.getResponse());
                for (String key : clientInfoList.keySet()) {
                    String value = clientInfoList.get(key);
                    SharePrefrenceUtil.put(mContext, key, value);
                    Log.i(LogTag.SYS, TAG + "————>  查询客户端配置信息成功。Key:" + key + ",value:" + value);
                }
                // Stamping the time only after the values are stored keeps the two-hour throttle
                // from suppressing a retry after a failure.
                SharePrefrenceUtil.setLastUpdateLbsPropertiesTime(mContext, System.currentTimeMillis());
            } else {
                Log.e(LogTag.SYS, TAG + "————>  查询客户端配置信息失败");
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>  查询客户端配置信息失败");
        }
    }
}
