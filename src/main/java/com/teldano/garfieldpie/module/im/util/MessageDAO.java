package com.teldano.garfieldpie.module.im.util;

import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;

import java.util.List;

/**
 * Storage contract for chat messages. The two paged queryMessage overloads order their strings
 * differently: the four-argument form takes sessionid before from, and the five-argument form
 * takes from before sessionId.
 */
public interface MessageDAO extends BaseDAO {

	/**
	 * 保存聊天消息
	 * @param message
	 * @return 0 表示保存错误 ，大于0 表示保存的行数
	 */
	public int save(AbstractMessage message);
	
	boolean updateMessage(AbstractMessage message);
	
	AbstractMessage queryMessage(String messageid);
	
	/**
	 * 根据发送者和接收着查询聊天信息列表，只需要聊天消息列表，分页获取
	 * @param start
	 * @param pageSize
	 * @param sessionid
	 * @param from
	 */
	public List<AbstractMessage> queryMessage(int start, int pageSize, String sessionid, String from);

	/**
	 * 按时间查询指定历史数据
	 * @param curStart 游标(当前起始)
	 * @param pageSize
	 * @param from
	 * @param sessionId
	 * @param orderTime 降序：false 升序：true
	 * @return List<AbstractMessage>
	 */
	List<AbstractMessage> queryMessage(int curStart, int pageSize,
			String from, String sessionId, boolean orderTime);

	/**
	 * 查询指定messageId往后的历史数据
	 * @param messageId
	 * @return List<AbstractMessage>
	 */
	List<AbstractMessage> queryMessageFromId(long messageId, String from);

	/**
	 * 清除所有聊天信息数据
	 * @param from
	 * @param sessionid
	 */
	public boolean clearMessage(String from, String sessionid);
	/**
	 * 设置所有正在发送中的消息为发送失败
	 */
	public boolean setAllSendingMessageFailed();
	
	
	
}
