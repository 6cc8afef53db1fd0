package com.teldano.garfieldpie.module.show.util;

import android.content.Context;

import com.teldano.garfieldpie.common.handler.VolleyRequestManager;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.module.show.config.ShowParameterManager;

/**
 * Each method posts one request through VolleyRequestManager.volley_post and passes the
 * EventBusTag along. Paged queries send type 0 for page 1 and type 1 for every other page; the
 * rest send requestType.
 */
public class ShowRequestUtils {
	/**
	 * Request type shared by every non-paged call below.
	 */
	private static final int requestType = 2;

	/**
	 * 获取用户打赏记录详情
	 * 
	 * @param mContext
	 * @param currpage
	 * @param pagesize
	 * @param showId
	 * @param userId
	 * @param EventBusTag
	 */
	public static void QueryRewardDetailsList(Context mContext, int currpage, int pagesize,
			String showId, String userId, String EventBusTag) {

		// 第一页刷新，其余页追加
		int type = 1;
		// Pages count from 1. currpage 1 sends type 0; currpage 2 sends type 1, and so do 0 and
		// any negative page.
		if (1 == currpage) {
			type = 0;
		}
		VolleyRequestManager.volley_post(
				type,
				"/mobileshow/show/queryRewardDetailsList.do",
				ShowParameterManager.QueryRewardDetailsList(currpage, pagesize, showId, userId),
				mContext, EventBusTag);
	}

	/**
	 * 打赏用户列表
	 * 
	 * @param mContext
	 * @param currpage
	 * @param pagesize
	 * @param showId
	 * @param userId
	 * @param EventBusTag
	 */
	public static void QueryRewardUsers(Context mContext, int currpage, int pagesize,
			String showId, String userId, String EventBusTag) {

		// Same page rule as QueryRewardDetailsList.
		int type = 1;
		if (1 == currpage) {
			type = 0;
		}

		VolleyRequestManager.volley_post(
				type,
				"/mobileshow/show/queryRewardUsers.do",
				ShowParameterManager.QueryRewardUsers(currpage, pagesize, showId, userId), mContext,
				EventBusTag);
	}

	/**
	 * 点赞列表
	 * 
	 * @param mContext
	 * @param page
	 * @param pagesize
	 * @param showId
	 * @param userId
	 * @param EventBusTag
	 */
	public static void QueryPraiseUsers(Context mContext, int page, int pagesize, String showId,
			String userId, String EventBusTag) {
		int type = 1;
		if (1 == page) {
			type = 0;
		}
		VolleyRequestManager.volley_post(
				type,
				"/mobileshow/show/queryPraiseUsers.do",
				ShowParameterManager.QueryPraiseUsers(page, pagesize, showId, userId), mContext,
				EventBusTag);
	}

	/**
	 * show List
	 * 
	 * @param mContext
	 * @param currpage
	 * @param pagesize
	 * @param lng
	 * @param lat
	 * @param status
	 * @param showtype
	 * @param EventBusTag
	 */
	public static void QueryShowList(Context mContext, int currpage, int pagesize, double lng,
			double lat, String status, String showtype, String EventBusTag) {
		int type = 1;
		if (1 == currpage) {
			type = 0;
		}
		// lng is passed before lat, and the last argument is always "".
		VolleyRequestManager.volley_post(
				type,
				"/mobileshow/show/queryShowList.do",
				ShowParameterManager.QueryShowList(currpage, pagesize, lng, lat, status, showtype,
						""), mContext, EventBusTag);
	}

	/**
	 * 用户 show List
	 * 
	 * @param mContext
	 * @param currpage
	 * @param pagesize
	 * @param userId
	 * @param watchUserId
	 * @param EventBusTag
	 */
	public static void QueryUserShowList(Context mContext, int currpage, int pagesize,
			String userId, String watchUserId, String EventBusTag) {
		int type = 1;
		if (1 == currpage) {
			type = 0;
		}
		// The two trailing arguments are always "".
		VolleyRequestManager.volley_post(type, "/mobileshow/show/queryUserShowList.do",
				ShowParameterManager.QueryUserShowList(currpage, pagesize, userId, watchUserId, "",
						""), mContext, EventBusTag);
	}

	/**
	 * 查询show所有评论
	 * 
	 * @param mContext
	 * @param currpage
	 * @param pagesize
	 * @param userId
	 * @param EventBusTag
	 */
	public static void QueryComments(Context mContext, int currpage, int pagesize, String userId,
			String ShowId, String EventBusTag) {
		int type = 1;
		if (1 == currpage) {
			type = 0;
		}

		// ShowParameterManager.QueryComments takes ShowId and userId before the paging values,
		// with ShowId first. This method's own parameters use a different order.
		VolleyRequestManager.volley_post(type, "/mobileshow/show/queryComments.do",
				ShowParameterManager.QueryComments(ShowId, userId, currpage, pagesize), mContext,
				EventBusTag);
	}

	/**
	 * 获取秀分类
	 * 
	 * @param mContext
	 * @param EventBusTag
	 */
	public static void QueryShowTypes(Context mContext, String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileshow/show/queryShowTypes.do",
				ShowParameterManager.QueryShowTypes(), mContext, EventBusTag);
	}

	/**
	 * 获取常用tag
	 * 
	 * @param showId
	 * @param userId
	 * @param EventBusTag
	 */
	public static void QueryCommonTags(Context mContext, String showId, String userId,
			String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileshow/show/queryCommonTags.do",
				ShowParameterManager.QueryCommonTags(showId, userId), mContext, EventBusTag);
	}

	/**
	 * 评论评论
	 * 
	 * @param showId
	 * @param parentId
	 * @param userId
	 * @param commentedUserId
	 * @param content
	 */
	public static void AddComment(Context mContext, String showId, String parentId, String userId,
			String commentedUserId, String content, String EventBusTag) {

		VolleyRequestManager.volley_post(requestType, "/mobileshow/show/addComment.do",
				ShowParameterManager.AddComment(showId, parentId, userId, commentedUserId, content),
				mContext, EventBusTag);
	}

	/**
	 * 删除评论
	 * 
	 * @param showId
	 * @param commentId
	 */
	public static void RemoveComment(Context mContext, String showId, String commentId,
			String EventBusTag) {
		// The loading dialog opens before the post, and nothing in this method dismisses it.
		SimpleHUD.showLoadingDialog(mContext);
		VolleyRequestManager.volley_post(requestType, "/mobileshow/show/removeComment.do",
				ShowParameterManager.RemoveComment(showId, commentId), mContext, EventBusTag);
	}

	/**
	 * 点赞
	 * 
	 * @param showId
	 * @param userId
	 * @param toUserId
	 */
	public static void AddPraise(Context mContext, String showId, String userId, String toUserId,
			String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileshow/show/addPraise.do",
				ShowParameterManager.AddPraise(showId, userId, toUserId), mContext, EventBusTag);
	}

	/**
	 * 打赏
	 * 
	 * @param showId
	 * @param userId
	 * @param toUserId
	 * @param money
	 */
	public static void AddReward(Context mContext, String showId, String userId, String toUserId,
			double money, String EventBusTag) {
		// The trailing argument is always 0 for rewards sent from here.
		VolleyRequestManager.volley_post(requestType, "/mobileshow/show/addReward.do",
				ShowParameterManager.AddReward(showId, userId, toUserId, money, 0), mContext,
				EventBusTag);
	}

	/**
	 * 领取打赏
	 * 
	 * @param showId
	 * @param _id
	 */
	public static void GetReward(Context mContext, String showId, String _id, String payUserId,
			String toUserId, String EventBusTag) {
		VolleyRequestManager
				.volley_post(requestType, "/mobileshow/show/getReward.do", ShowParameterManager
						.GetReward(showId, _id, payUserId, toUserId), mContext, EventBusTag);
	}

	/**
	 * 获取show详情 用于打赏记录 显示
	 * 
	 * @param showId
	 * @param userId
	 * @param rewardId
	 * @param EventBusTag
	 */
	public static void QueryShowDetails(Context mContext, String showId, String userId,
			String rewardId, String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileshow/show/queryShowDetails.do",
				ShowParameterManager.QueryShowDetails(showId, userId, rewardId), mContext,
				EventBusTag);
	}

	/**
	 * 获取show 轮播列表
	 * 
	 * @param mContext
	 * @param EventBusTag
	 */
	public static void QueryShowBrandList(Context mContext, String version, String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileshow/show/queryShowBrandList.do",
				ShowParameterManager.QueryShowBrandList(version), mContext, EventBusTag);
	}

	/**
	 * 秀发布
	 * 
	 * @param mContext
	 * @param type
	 * @param title
	 * @param desc
	 * @param imgIds
	 * @param userId
	 * @param lat_lng
	 * @param province
	 * @param city
	 * @param district
	 * @param building
	 * @param location
	 * @param audio
	 * @param video
	 * @param coverImg
	 * @param EventBusTag
	 */
	public static void AddShow(Context mContext, String type, String title, String desc,
			String imgIds, String userId, String lat_lng, String province, String city,
			String district, String building, String location, String audio, String video,
			String coverImg, String EventBusTag) {
		// Arguments are forwarded in the same order as the parameters. Swapping adjacent strings
		// such as city and district still compiles.
		VolleyRequestManager.volley_post(
				requestType,
				"/mobileshow/show/addShow.do",
				ShowParameterManager.AddShow(type, title, desc, imgIds, userId, lat_lng, province,
						city, district, building, location, audio, video, coverImg), mContext,
				EventBusTag);
	}

	/**
	 * 隐藏自己的秀
	 * 
	 * @param showId
	 * @param userId
	 * @param EventBusTag
	 */
	public static void HiddenShow(Context mContext, String showId, String userId,
			String EventBusTag) {

		VolleyRequestManager
				.volley_post(requestType, "/mobileshow/show/hiddenShow.do", ShowParameterManager
						.HiddenShow(showId, userId), mContext, EventBusTag);
	}

}
