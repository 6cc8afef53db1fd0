package com.teldano.garfieldpie.module.im.util;

import com.teldano.garfieldpie.module.im.model.BlackListInfo;

import java.util.List;

/**
 * Entries are addressed by a pair of user ids. queryList and deleteAll act on every entry of one
 * user, while query, delete and isBlackFriend act on a single pair.
 */
public interface BlackListDAO extends BaseDAO {

	/**
	 * 
	 * @Title: save
	 * @Description: 保存黑名单
	 * @param info
	 * @return: void
	 */
	void save(BlackListInfo info);

	/**
	 * 
	 * @Title: queryList
	 * @Description: 查询黑名单列表
	 * @param userId
	 * @return: List<BlackListInfo>
	 */
	List<BlackListInfo> queryList(String userId);

	/**
	 * 
	 * @Title: query
	 * @Description: 查询某个黑名单信息
	 * @param userId
	 * @param toId
	 * @return: BlackListInfo
	 */
	BlackListInfo query(String userId, String toId);

	/**
	 * 
	 * @Title: delete
	 * @Description: 删除某个黑名单
	 * @param userId
	 * @param toId
	 */
	void delete(String userId, String toId);

	/**
	 * 
	 * @Title: deleteAll
	 * @Description: 删除全部黑名单
	 * @param userId
	 */
	void deleteAll(String userId);

	/**
	 * 
	 * @Title: update
	 * @Description: 更新黑名单
	 * @param info
	 * @return: void
	 */
	void update(BlackListInfo info);

	/**
	 * 
	 * @Title: isBlackFriend
	 * @Description: 判断是否是黑名单
	 * @param userId
	 * @param toId
	 * @return: boolean
	 */
	boolean isBlackFriend(String userId, String toId);

}
