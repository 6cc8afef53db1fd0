/*
 * Paths for show actions. Those in Show are relative paths beginning with a slash and ending in
 * ".do". ShowShare holds one complete address that includes scheme, host and port. Names in Show
 * match the builder names in ShowParameterManager, except UploadShowImage, which has no builder
 * there.
 */
package com.teldano.garfieldpie.module.show.config;

public class ShowUrlDefine {

	/**
	 * All paths share the same prefix and differ only in the action name.
	 */
	public static interface Show {
		
		/** 添加评论 */
		public static final String AddComment 		= "/mobileshow/show/addComment.do";
		/** 添加点赞 */
		public static final String AddPraise 		= "/mobileshow/show/addPraise.do";
		/** 添加打赏 */
		public static final String AddReward 		= "/mobileshow/show/addReward.do";
		/** 添加Show */
		public static final String AddShow 			= "/mobileshow/show/addShow.do";
		/** 抢赏 */
		public static final String GetReward		= "/mobileshow/show/getReward.do";
		/** 隐藏Show */
		public static final String HiddenShow 			= "/mobileshow/show/hiddenShow.do";
		/** 查询评论 */
		public static final String QueryComments 			= "/mobileshow/show/queryComments.do";
		/** 查询常用标签 */
		public static final String QueryCommonTags 			= "/mobileshow/show/queryCommonTags.do";
		/** 查询点赞用户 */
		public static final String QueryPraiseUsers 			= "/mobileshow/show/queryPraiseUsers.do";
		/** 查询打赏详情列表 */
		public static final String QueryRewardDetailsList 			= "/mobileshow/show/queryRewardDetailsList.do";
		/** 查询打赏用户 */
		public static final String QueryRewardUsers 			= "/mobileshow/show/queryRewardUsers.do";
		/** 查询品牌列表 */
		public static final String QueryShowBrandList 			= "/mobileshow/show/queryShowBrandList.do";
		/** 查询秀详情 */
		public static final String QueryShowDetails 			= "/mobileshow/show/queryShowDetails.do";
		/** 查询秀列表 */
		public static final String QueryShowList 			= "/mobileshow/show/queryShowList.do";
		/** 查询秀类型 */
		public static final String QueryShowTypes 			= "/mobileshow/show/queryShowTypes.do";
		/** 查询用户秀列表 */
		public static final String QueryUserShowList 			= "/mobileshow/show/queryUserShowList.do";
		/** 移除评论 */
		public static final String RemoveComment 			= "/mobileshow/show/removeComment.do";
		/** 上传图片到Show */
		public static final String UploadShowImage 			= "/mobileshow/show/uploadShowImage.do";
	}
	
	/**
	 * This value is a complete address on its own, not relative like the paths in Show.
	 */
	public static interface ShowShare {
		/** 秀分享 */
		public static final String ShowShareUrl 				= "http://share.example:9090/mobileserver2.0/share/show.html";
	}
	
}
