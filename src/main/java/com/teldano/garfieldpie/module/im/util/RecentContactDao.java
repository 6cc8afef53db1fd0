package com.teldano.garfieldpie.module.im.util;

import com.teldano.garfieldpie.module.im.model.RecentContact;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作最近聊天联系人的dao
 */
public abstract class RecentContactDao implements BaseDAO {

	/**
	 * The values passed as the type argument of onContactHistoryDataChanged.
	 */
	public interface ContactChangeListener {
		public static final int TYPE_NEW = 0;
		public static final int TYPE_UPDATE = 1;

		/**
		 * 添加到最近联系人，两个情况1、第一次发起聊天 2、收到消息
		 * @param type
		 * 			0:表示新插入的，1：更新
		 */
		public void onContactHistoryDataChanged(int type);
	}

	/**
	 * Subclasses notify the listeners held here when a contact is added or updated.
	 */
	protected List<ContactChangeListener> dataChangedListener = new ArrayList<ContactChangeListener>();

	/**
	 * Null and duplicate listeners are ignored, so adding the same listener twice needs only one
	 * remove.
	 */
	public void addContactChangeListener(ContactChangeListener listener) {
		if(listener != null && !dataChangedListener.contains(listener))
			dataChangedListener.add(listener);
	}

	/**
	 * A null listener, or one never added, leaves the list unchanged.
	 */
	public void removeContactChangeListener(ContactChangeListener listener) {
		if(listener != null)
			dataChangedListener.remove(listener);
	}

	/**
	 * 设置指定用户最近联系人的未读消息数量(+1)
	 * 当收到消息状态改变时
	 */
	public abstract boolean addRecentContactUnreadCount(String userId, String sessionId, AbstractMessage message, int sessionType);
	
	/**
	 * 设置指定用户最近联系人的最新信息
	 * 
	 * @param abstractMessage
	 *            最新的消息
	 * @param userId
	 *            自己的userId或username
	 */
	public abstract boolean updateRecentContactByNewMessage(AbstractMessage abstractMessage, String userId,
			String sessionId, String myNickName, String myAvatar, boolean myIsWifi);
	
	/**
	 * 删除一个最近联系人
	 * 
	 * @param userId
	 *            拥有者
	 * @param sessionId
	 *            最近联系人
	 */
	public abstract boolean removeRecentContact(String userId, String sessionId);
	
	public abstract boolean clearRecentContacts(String userId);
	
	/**
	 * 更新联系人的信息（推荐用在对方信息有更新时使用）比方说头像
	 * 
	 * @param userId
	 * @param sessionId
	 * @param myNickName
	 * @param myAvatar
	 * @param avatarThumb
	 */
	public abstract boolean updataContactInfo(String userId, String sessionId, String myNickName, String myAvatar, String avatarThumb);
	
	/**
	 * 将指定用户的最新联系人消息置为已读（一般是在聊天窗口呀之类的）
	 * 
	 * @param userId
	 * @param sessionId
	 */
	public abstract boolean setRecentContactAllRead(String userId, String sessionId);
	
	/**
	 * 将指定用户的最新联系人消息置为未读
	 * 
	 * @param userId
	 * @param sessionId
	 */
	public abstract boolean setRecentContactUnread(String userId, String sessionId);
	
	/**
	 * 通过摘要查找出与指定用户有关的最近联系人列表
	 * 
	 * @param userId
	 *            用户Id
	 * @param start 起始序号
	 * @return 关联的系人列表信息，如果出错或者本地没有些人只是，取出的list中将没有元素
	 */
	public abstract List<RecentContact> findAllRecentContacts(String userId, int start, int pageSize);

	/**
	 * 获取所有的未读数
	 * 
	 * @param userId
	 */
	public abstract int getAllUnreadCount(String userId);
	
	/**
	 * This does nothing here. Subclasses that hold a database connection must override it to
	 * release that connection.
	 */
	@Override
	public void closeDB() {
		
	}
}
