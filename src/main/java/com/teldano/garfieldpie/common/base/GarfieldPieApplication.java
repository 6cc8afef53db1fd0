/*
 * Holds process-wide state as a singleton Application. onCreate stores the instance, registers
 * activity lifecycle callbacks, and builds the emoticon tables, the HTTP header parameters, the IM
 * DAO map and the ORM database. It then starts sound, services, monitoring, crash handling and
 * image loading. The logged-in user's profile lives in plain fields that other code reads and
 * writes through getters and setters. setUserId and setUserPhone also write into the shared header
 * map, so initHeadParameter must run first. Started and stopped activities are counted so the XMPP
 * connection goes online when the app comes to the foreground and offline when it leaves.
 */
package com.teldano.garfieldpie.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.main.lib.base.BaseApplication;
import com.android.main.lib.util.BaseUtil;
import com.android.main.lib.util.aes.AES;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.orm.androrm.DatabaseAdapter;
import com.orm.androrm.Model;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.config.CommonHttpParameterManager;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.exception.CrashHandler;
import com.teldano.garfieldpie.common.handler.DataManager;
import com.teldano.garfieldpie.common.handler.ServiceManager;
import com.teldano.garfieldpie.common.model.LocationInfo;
import com.teldano.garfieldpie.common.util.FastJsonUtil;
import com.teldano.garfieldpie.common.util.media.SoundPoolUtil;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.widget.bar.searchbar.LogQuickSearchData.LogQuickSearch;
import com.teldano.garfieldpie.common.widget.emojicon.FaceGridViewAdapter;
import com.teldano.garfieldpie.module.im.util.BaseDAO;
import com.teldano.garfieldpie.module.im.util.DBHelper;
import com.teldano.garfieldpie.module.im.util.MessageDAO;
import com.teldano.garfieldpie.module.im.util.impl.BlackListDaoImpl;
import com.teldano.garfieldpie.module.im.util.impl.FriendsDaoImpl;
import com.teldano.garfieldpie.module.im.util.impl.MessageDaoImpl;
import com.teldano.garfieldpie.module.im.util.impl.RecentContactDaoImpl;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppConnectionManager;
import com.teldano.garfieldpie.module.show.model.ShowCategoryInfo;
import com.teldano.garfieldpie.module.show.model.ShowTagBrandInfo;
import com.teldano.garfieldpie.module.show.model.TagInfo;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GarfieldPieApplication extends BaseApplication {
	/**
	 * Set in onCreate; getInstance returns null until onCreate has run.
	 */
	private static GarfieldPieApplication instance;
	private String TAG = this.getClass().getSimpleName();

	/**
	 * Number of activities currently between onStart and onStop; read by isActive and by the
	 * lifecycle callbacks to detect foreground and background switches.
	 */
	private int activeActivityCount = 0;
	/**
	 * Last activity that reached onResume; it is never cleared, so it keeps pointing at that
	 * activity until another one resumes.
	 */
	private Activity curActiveActivity = null;
	private boolean isNewRegister = false;
	private String adURL = "";
	private boolean isShowingGuideImg = false;
	private String taskVoiceAddress = "";
	private String userId = "";
	private LocationInfo commonLocationInfo = new LocationInfo();
	/**
	 * Has no setter, so this object is never replaced; callers can only change its contents in
	 * place.
	 */
	private LocationInfo currentLocationInfo = new LocationInfo();

	public ClipboardManager cmb; // 用于实现剪切板 

	public Activity getCurActiveActivity() {
		return curActiveActivity;
	}

	public LocationInfo getCurrentLocationInfo() {
		return currentLocationInfo;
	}

	public LocationInfo getCommonLocationInfo() {
		return commonLocationInfo;
	}

	public void setCommonLocationInfo(@NonNull LocationInfo location) {
		this.commonLocationInfo = location;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(LogTag.SYS, TAG + "————>  onCreate");

		// Assigned first because the SoundPoolUtil call and initializeDatabase, which builds its
		// DatabaseAdapter from instance, both read it.
		instance = this;
		addLifecycleCallbacks();
		this.cmb = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
		initEmotions();

		// Must come before any call to setUserId or setUserPhone, because both write into
		// headerParagramMap.
		initHeadParameter();

		initDataBase(); // IM
		initializeDatabase(); // orm

		SoundPoolUtil.initSoundPool(GarfieldPieApplication.instance.getApplicationContext());

		ServiceManager.initServiceManager(GarfieldPieApplication.this);
		MonitorManager.getInstance().startMonitor();

		CrashHandler crashHandler = CrashHandler.getInstance(); 
		crashHandler.init(this.getApplicationContext());

		GarfieldPieApplication.initImageLoader(this.getApplicationContext());
		GarfieldPieApplication.initImageLoader2(this.getApplicationContext());

		// once operation
		this.setOnceValue();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.w(LogTag.SYS, TAG + "————>  onTerminate");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.w(LogTag.SYS, TAG + "————>  onLowMemory");
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.w(LogTag.SYS, TAG + "————>  onTrimMemory");
	}

	/**
	 * IM DAOs stored under fixed string keys such as "MessageDAO"; the map stays null until
	 * initDataBase runs, so lookups before onCreate fail.
	 */
	public Map<String, BaseDAO> dababases;

	public void initDataBase() {
		dababases = new HashMap<String, BaseDAO>();
		MessageDAO messageDao = new MessageDaoImpl(this);
		dababases.put("MessageDAO", messageDao);
		dababases.put("FriendsDAO", new FriendsDaoImpl(this));
		dababases.put("RecentContactDaoImpl", new RecentContactDaoImpl(this));
		dababases.put("BlackListDaoImpl", new BlackListDaoImpl(this));

		// The returned helper is discarded, so this call is made only so that DBHelper.getInstance
		// runs now, during onCreate.
		DBHelper.getInstance(this) ;

		// Any message still in sending state at startup is marked failed on a background thread,
		// so onCreate does not wait for the database write.
		new Thread(new Runnable() {
			@Override
			public void run() {
				messageDao.setAllSendingMessageFailed();
			}
		}).start();
	}

	/**
	 * Only tears down services; unlike logOut, it leaves the session fields and stored data as
	 * they are.
	 */
	public void exitApp() {
		ServiceManager.destoryServiceManager(this);
	}

	/**
	 * Services and stored data are cleared before the in-memory session fields are reset. chatId
	 * becomes "", so getChatId then returns "" instead of falling back to userId.
	 */
	public void logOut() {
		ServiceManager.logOutServiceManager(this);
		DataManager.clearDataInLogOut(this);
		this.hasLogin = false;
		this.userPhone = "";
		this.passWord = "";
		this.userId = "";
		this.chatId = "";
		this.isNewRegister = false;
		this.commonLocationInfo = new LocationInfo();
	}

	public static GarfieldPieApplication getInstance() {
		return GarfieldPieApplication.instance;
	}

	/**
	 * initEmotions fills these with 626 codes. mEmotions and mEmotions_Zme hold the same strings,
	 * and mEmotions_Id maps each code to its entry in FaceGridViewAdapter.faces.
	 */
	public static List<String> mEmotions = new ArrayList<String>();
	public static List<String> mEmotions_Zme = new ArrayList<String>();
	public static Map<String, Integer> mEmotions_Id = new HashMap<String, Integer>();

	private void initEmotions() {
		String em = null;
		// i runs from 1 to 626 while faces is indexed from 0. For example, i = 1 gives "[zme1]"
		// mapped to faces[0], and i = 626 gives "[zme626]" mapped to faces[625], so faces needs at
		// least 626 entries. The static lists are only appended to, so a second call would add
		// duplicates.
		for (int i = 1; i < 627; i++) {
			em = "[zme" + i + "]";
			mEmotions.add(em);
			mEmotions_Zme.add(em);
			mEmotions_Id.put(em, FaceGridViewAdapter.faces[i - 1]);
		}
	}

	/**
	 * Common HTTP header parameters built by initHeadParameter. setUserId and setUserPhone later
	 * overwrite its "current_userid" and "handphone" keys.
	 */
	public HashMap<String, String> headerParagramMap;

	private void initHeadParameter() {
		String imei = BaseUtil.getIMEI(this.getApplicationContext());
		// When no phone number is available, an eleven-zero placeholder is used. The same value is
		// then passed as both the calling-line id and handPhone.
		String x_up_calling_line_id = TextUtils.isEmpty(BaseUtil.getPhoneNum(this.getApplicationContext())) ? "00000000000" :   BaseUtil.getPhoneNum(this.getApplicationContext());
		String user_agent = BaseUtil.getTypes();
		String handPhone = x_up_calling_line_id;
		String preassemble = WelcomeLogic.getChannelID(this.getApplicationContext());
		String version = String.valueOf(BaseUtil.getVersionName(this.getApplicationContext()));
		String sessionId = "";
		String imsi = BaseUtil.getIMSI(this.getApplicationContext());
		String androidVersion = BaseUtil.getSystem();
		// Math.random() lies in [0, 1), so this is a six-digit value from 100000 to 999998. For
		// example, 0.5 gives (int)(100000 + 449999.5) = 549999.
		String s_random = String.valueOf((int) (100000 + 899999 * Math.random()));
		// s_key is the AES encryption of "user_agent|version|s_random", so it is tied to those
		// three values as they stand at startup.
		String s_key = AES.Encrypt(user_agent + "|" + version + "|" + s_random);
		headerParagramMap = CommonHttpParameterManager.GetHeadParagrameMap(
				x_up_calling_line_id, 
				user_agent, 
				handPhone, 
				version, 
				sessionId, 
				imei, 
				imsi, 
				preassemble, 
				androidVersion, 
				s_random, 
				s_key
				);
	}

	/**
	 * Of these profile fields, only userPhone, passWord and chatId are reset by logOut; the others
	 * keep their last values after logging out.
	 */
	private String headPic;
	private String userPhone;
	private String passWord;
	private String registerTime;
	private String chatId;
	private String status;
	private int gender;
	private String signature;
	private String nickName;
	private String isCredauth;
	private String header;
	private String creditValue;
	private String helpNum;
	private String isExecutor;
	private String userIndex;
	private String applyId;
	private String isFriend;
	private String homeaddress;
	private String valid;
	private String verifytime;
	private String invitecode;
	private String userlabel;
	private String photoAlbumurl;
	private String attribution;
	private String publishCount;
	private String applyCount;
	private String isPubTalent;
	private String isRecTalent;
	private String aliPayAccount;
	private String alipayName;
	private String alipayUserId;

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	/**
	 * Returns the raw userId with no fallback, unlike getChatId.
	 */
	public String getUserId_2() {
		return userId;
	}

	/**
	 * Also stores the id in headerParagramMap under "current_userid" and sets it as a global
	 * TCAgent key. It throws a NullPointerException if called before initHeadParameter has built
	 * the map.
	 */
	public void setUserId(final String userId) {
		this.userId = userId;
		this.headerParagramMap.put("current_userid", userId);
		TCAgent.setGlobalKV("userId", userId);
	}

	public String getChatId() {
		// Only null falls back to userId; an empty chatId, as left by logOut, is returned as it
		// is.
		if (chatId == null) {
			return userId;
		}
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
		// Overwrites the "handphone" header that initHeadParameter set from the device number or
		// the placeholder.
		headerParagramMap.put("handphone", userPhone);
	}

	public String getPassword() {
		return passWord;
	}

	public void setPassword(String password) {
		this.passWord = password;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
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
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIsCredauth() {
		return isCredauth;
	}

	public void setIsCredauth(String isCredauth) {
		this.isCredauth = isCredauth;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getCreditValue() {
		return creditValue;
	}

	public void setCreditValue(String creditValue) {
		this.creditValue = creditValue;
	}

	public String getHelpNum() {
		return helpNum;
	}

	public void setHelpNum(String helpNum) {
		this.helpNum = helpNum;
	}

	public String getIsExecutor() {
		return isExecutor;
	}

	public void setIsExecutor(String isExecutor) {
		this.isExecutor = isExecutor;
	}

	public String getUserIndex() {
		return userIndex;
	}

	public void setUserIndex(String userIndex) {
		this.userIndex = userIndex;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public String getHomeaddress() {
		return homeaddress;
	}

	public void setHomeaddress(String homeaddress) {
		this.homeaddress = homeaddress;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public String getVerifytime() {
		return verifytime;
	}

	public void setVerifytime(String verifytime) {
		this.verifytime = verifytime;
	}

	public String getInvitecode() {
		return invitecode;
	}

	public void setInvitecode(String invitecode) {
		this.invitecode = invitecode;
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

	/**
	 * Reads the same field as getNickname.
	 */
	public String getNickName() {
		return nickName;
	}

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

	public String getAliPayAccount() {
		return aliPayAccount;
	}

	public void setAliPayAccount(String aliPayAccount) {
		this.aliPayAccount = aliPayAccount;
	}

	public String getAlipayName() {
		return alipayName;
	}

	public void setAlipayName(String alipayName) {
		this.alipayName = alipayName;
	}

	public String getAlipayUserId() {
		return alipayUserId;
	}

	public void setAlipayUserId(String alipayUserId) {
		this.alipayUserId = alipayUserId;
	}

	public String getTaskVoiceAddress() {
		return taskVoiceAddress;
	}

	public void setTaskVoiceAddress(String taskVoiceAddress) {
		this.taskVoiceAddress = taskVoiceAddress;
	}

	/**
	 * Public, and logOut also writes it directly, so the setter is not the only way it changes.
	 */
	public boolean hasLogin = false;
	public boolean isHasLogin() {
		return hasLogin;
	}

	public void setHasLogin(boolean hasLogin) {
		this.hasLogin = hasLogin;
	}

	public boolean isSign = false;

	public boolean isSign() {
		return isSign;
	}

	public void setSign(boolean isSign) {
		this.isSign = isSign;
	}

	public boolean isNewRegister() {
		return isNewRegister;
	}

	public void setNewRegister(boolean isNewRegister) {
		this.isNewRegister = isNewRegister;
	}

	public boolean isShowingGuideImg() {
		return isShowingGuideImg;
	}

	public void setShowingGuideImg(boolean isShowingGuideImg) {
		this.isShowingGuideImg = isShowingGuideImg;
	}

	public String getAdURL() {
		return adURL;
	}

	public void setAdURL(String adURL) {
		this.adURL = adURL;
	}

	/**
	 * 
	 * Title: 发布发消息的背景图片的缓存
	 * 
	 */
	public Map<String, SoftReference<Bitmap>> mSendbarCache = new HashMap<String, SoftReference<Bitmap>>();

	public boolean isShowDownLoadDialog = false; // 用以标记，下载对话是不是在显示

	public boolean isShowingDownLoadDialog() {
		return isShowDownLoadDialog;
	}

	public void setShowingDownLoadDialog(boolean isShowDownLoadDialog) {
		this.isShowDownLoadDialog = isShowDownLoadDialog;
	}

	private boolean hasRequest_BaseMainActivity = false;
	public boolean isHasRequest_BaseMainActivity() {
		return hasRequest_BaseMainActivity;
	}

	public void setHasRequest_BaseMainActivity(boolean hasRequest_BaseMainActivity) {
		this.hasRequest_BaseMainActivity = hasRequest_BaseMainActivity;
	}

	/**
	 * Starts false by default and is set false again by setOnceValue at the end of onCreate.
	 */
	private boolean isVideoRecordInit;
	public boolean isVideoRecordInit() {
		return isVideoRecordInit;
	}

	public void setVideoRecordInit(boolean isVideoRecordInit) {
		this.isVideoRecordInit = isVideoRecordInit;
	}

	/**
	 * 
	 * Title: 初始化数据库
	 * 
	 */
	private void initializeDatabase() {
		List<Class<? extends Model>> models = new ArrayList<Class<? extends Model>>(0);
		models.add(LogQuickSearch.class); // 找活快速搜索表
		models.add(ShowTagBrandInfo.class); // 发秀配置_标签品牌数据表
		models.add(ShowCategoryInfo.class); // 发秀配置_秀列表类型

		// The database name is set on the DatabaseAdapter class before the adapter is built and
		// given the three models.
		String dbName = this.getResources().getString(R.string.database_name);
		DatabaseAdapter.setDatabaseName(dbName);
		DatabaseAdapter adapter = new DatabaseAdapter(instance);
		adapter.setModels(models);

		// 只执行一次，且是初始化执行
		if (ShowTagBrandInfo.objects(getApplicationContext(), ShowTagBrandInfo.class).all().count() <= 0) {
			// Seeding runs only while the brand table is empty, so later launches skip it. It runs
			// on its own thread, so the table may still be filling after onCreate returns.
			new Thread() {
				@Override
				public void run() {
					super.run();
					String baseData = "";
					try {
						// brandlist.txt is read whole, decoded as GB2312 and parsed by
						// FastJsonUtil into TagInfo objects. An IOException is rethrown as a
						// RuntimeException on this worker thread, not on the main thread.
						InputStream is = getAssets().open("brandlist.txt");
						int size = is.available();
						byte[] buffer = new byte[size];
						is.read(buffer);
						is.close();
						baseData = new String(buffer, "GB2312");
					} catch (IOException ex) {
						throw new RuntimeException(ex);
					}

					List<TagInfo> tagInfoList = FastJsonUtil.getObjects(baseData, TagInfo.class);
					// Each TagInfo is copied into a new ShowTagBrandInfo and saved one row at a
					// time.
					for (TagInfo item : tagInfoList) {
						insertShowTagBrandListDatabase(item);
					}
				}
			}.start();
		}

	}

	/**
	 * 
	 * Title: 初始化时，生成品牌的数据库
	 * @param tagBrand
	 */
	private void insertShowTagBrandListDatabase(TagInfo tagBrand) {
		// Copies seven fields one by one, keeping the source _id, then saves the row through the
		// ORM.
		ShowTagBrandInfo showTagBrandInfo = new ShowTagBrandInfo();
		showTagBrandInfo.set_id(tagBrand.get_id());
		showTagBrandInfo.setTitle(tagBrand.getTitle());
		showTagBrandInfo.setDesc(tagBrand.getDesc());
		showTagBrandInfo.setLink(tagBrand.getLink());
		showTagBrandInfo.setPicId(tagBrand.getPicId());
		showTagBrandInfo.setHot(tagBrand.getHot());
		showTagBrandInfo.setExtend(tagBrand.getExtend());
		showTagBrandInfo.save();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
		// once onCreate runs.
		MultiDex.install(this);
	}


	/**
	 * Guarded by isInited, so only the first init takes effect. Its config runs loader threads at
	 * NORM_PRIORITY - 2 = 3 and uses a 500 * 1024 * 1024 = 524,288,000-byte disk cache with
	 * MD5-hashed file names. LIFO order serves the newest request first.
	 */
	public static void initImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.diskCacheSize(500 * 1024 * 1024)
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO).build();
			ImageLoader.getInstance().init(config);
		}
	}

	/**
	 * Unlike initImageLoader, this calls init with no isInited check. Its config has a 50 MB disk
	 * cache, keeps one size per image in memory and writes debug logs.
	 */
	public static void initImageLoader2(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * The setter stores the list it is given as the new reference.
	 */
	public ArrayList<ShowCategoryInfo> list_showCategoryInfos = new ArrayList<ShowCategoryInfo>();

	public ArrayList<ShowCategoryInfo> getList_showCategoryInfos() {
		return list_showCategoryInfos;
	}

	public void setList_showCategoryInfos(ArrayList<ShowCategoryInfo> list_showCategoryInfos) {
		this.list_showCategoryInfos = list_showCategoryInfos;
	}

	/**
	 * True while at least one activity is started.
	 */
	public boolean isActive() {
		return (activeActivityCount > 0);
	}

	/**
	 * 为GarfieldPieApplication添加application生命周期回调，管理一些全局事件。
	 */
	private void addLifecycleCallbacks() {
		// Start and stop are counted, not resume and pause. When switching between activities,
		// the next one starts before the previous one stops, so the count stays above 0.
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// Checked before the increment, so this runs only on the first start after the
				// count was 0.
				if (0 == activeActivityCount) {
					//application从后台切换到前台
					XmppConnectionManager.getInstance().goOnline();
					//清空所有响应的通知
					JPushInterface.clearAllNotifications(getApplicationContext());

				}
				activeActivityCount++;
			}

			@Override
			public void onActivityResumed(Activity activity) {
				curActiveActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Decrement before the check, so the last stop brings the count to 0 and triggers
				// goOffline.
				activeActivityCount--;
				if (0 == activeActivityCount) {
					//application从前台切换到后台
					XmppConnectionManager.getInstance().goOffline();
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * Resets per-process flags on each onCreate; here only isVideoRecordInit goes back to false.
	 */
	private void setOnceValue() {
		setVideoRecordInit(false);
	}

}
