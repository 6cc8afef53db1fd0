/*
 * Groups event-bus tag strings into nested interfaces by kind: publishing, sharing, notices,
 * removal, additions and queries. Fields in an interface are implicitly public static final, so
 * these are constants even without final. Receivers match tags by exact string value, so two tags
 * sharing a value cannot be told apart.
 */
package com.teldano.garfieldpie.module.show.config;

/*
 * ShowEventBusTag
 */
public class ShowEventBusTag {
	
	/**
	 * Tags for publishing a show and for uploading its image, audio, video and video cover, plus
	 * camera and short-video display.
	 */
	public static interface Issuse {
		// 发布秀
		public static String ETAG_SHOW_ISSUE 					= "show_issue";
		// 品牌列表
		public static String ETAG_SHOW_ISSUE_QUERYBRANDLIST 	= "show_issue_querybrandlist";
		// 上传秀图片
		public static String ETAG_SHOW_ISSUE_UPLOADSHOWIMAGE 	= "show_issue_uploadshowimage";
		
		// 上传描述音频
		public static String ETAG_SHOW_ISSUE_UPLOADSHOWAUDIO 	= "etag_show_issue_uploadshowaudio";
		
		// 上传视频地址
		public static String ETAG_SHOW_ISSUE_UPLOADSHOWVIDEO 	= "etag_show_issue_uploadshowvideo";
		
		// 上传视频图片
		public static String ETAG_SHOW_ISSUE_UPLOADSHOWVIDEOIMG = "etag_show_issue_uploadshowvideoimg";	
		
		/**
		 * Tag for publishing a video show, kept apart from ETAG_SHOW_ISSUE.
		 */
		public static String ETAG_SHOW_VIDEO_ISSUE 				= "etag_show_video_issue";	
	
		/** 使用系统自带的相机 **/
		public static String ETAG_SHOW_SHOW_CAMERA 				= "show_show_camera";
		/** 显示 小视频 **/
		public static String ETAG_SHOW_SHOW_VDIEO 				= "show_show_vdieo";

	}
	
	/**
	 * 分享
	 */
	public static interface Share {
		/** 发布秀之后进行分享 **/
		public static String ETAG_SHARE_START_AFTER_ISSUE_SHOW 			= "etag_share_start_after_issue_show";
	}
	
	/**
	 * 通知更新标题上面的数字
	 */
	public static interface Notice {
		/** 更新导航栏数据 **/
		public static String ETAG_SHOW_FRAGMENT_UPDATE_TOP_NAGIVATION_ICON = "show_fragment_upde_icon";
	}
	
	/**
	 * remove
	 */
	public static interface Remove {
		/**
		 * Tag for removing a comment from a show.
		 */
		public static String ETAG_SHOW_REMOVE_COMMENT 	= "show_remove_comment";
		/** 隐藏当前秀 **/
		public static String ETAG_SHOW_HIDDEN_SHOW 		= "hidden_Show";
	}
	
	/**
	 * add数据
	 */
	public static interface Add {
		// 更新点赞数据
		public static String ETAG_SHOW_ADD_PRAISE 		= "show_add_praise";
		
		// 更新评论数据
		public static String ETAG_SHOW_ADD_COMMENT 	= "show_add_comment";
		
		// 抢赏
		public static String ETAG_SHOW_GET_REWARD 		= "show_get_reward";
		
		// 更新打赏数据
		public static String ETAG_SHOW_ADD_REWARD 		= "show_add_reward";
		
		// 更新分享数据
		public static String ETAG_SHOW_ADD_SHARE 		= "show_add_share";
		
		
		// 抢赏后刷新数据
		public static String ETAG_SHOW_GET_REWARD_REFRESH 	= "show_get_reward_refresh";
	}
	
	/**
	 * query数据
	 */
	public static interface Query {
		/**
		 * Query tags for praise users, comments, reward users and category lists. Their values are
		 * the names lowercased without the ETAG prefix.
		 */
		public static String ETAG_SHOW_QUERY_PRAISE_USERS 			= "show_query_praise_users";
		public static String ETAG_SHOW_QUERY_COMMENTS 				= "show_query_comments";
		public static String ETAG_SHOW_QUERY_REWARD_USERS 			= "show_query_reward_users";
		public static String ETAG_SHOW_QUERY_SHOW_LIST_BY_CATEGOTY 	= "show_query_show_list_by_categoty";
		
		/**
		 * These two values keep the etag_ prefix, unlike most query tags.
		 */
		public static String ETAG_SHOW_QUERY_SHOW_TYPES 			= "etag_show_query_show_types";
		public static String ETAG_SHOW_QUERY_SHOW_TYPES_CATEGORY 	= "etag_show_query_show_types_category";
		
		/**
		 * Tags for the find, new and per-user show lists. Matching is case-sensitive, so the
		 * capital N in the new-list value must be kept.
		 */
		public static String ETAG_SHOW_QUERY_SHOW_LIST_FIND 		= "show_query_show_list_find";
		public static String ETAG_SHOW_QUERY_SHOW_LIST_NEW 			= "show_query_show_list_New";	
		public static String ETAG_SHOW_QUERY_USER_SHOW_LIST			= "show_query_user_show_list";

		// 打赏用户列表
		public static String ETAG_SHOW_QUERY_REWARD_USERS_LIST 		= "show_query_reward_users_list";
		
		/**
		 * This has the same string value as ETAG_SHOW_NEW_DOUBLE_CLICK on the next line. A
		 * receiver matching by value gets posts of both.
		 */
		public static String ETAG_SHOW_DISCOVER_DOUBLE_CLICK 		= "etag_show_query_double_click";
		public static String ETAG_SHOW_NEW_DOUBLE_CLICK 			= "etag_show_query_double_click";
		// 查询秀详情
		public static String ETAG_SHOW_QUERY_SHOW_DETAILS			= "show_query_show_details";
		
		// 打赏详情
		public static String ETAG_SHOW_QUERY_REWARD_DETAILS 		= "show_query_reward_details";
		// 点赞用户列表
		public static String ETAG_SHOW_QUERY_PRAISE_USERS_LIST 		= "show_query_praise_users_list";
	
	}

}
