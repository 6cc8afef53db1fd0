package com.teldano.garfieldpie.module.im.util;

import com.teldano.garfieldpie.module.im.model.FriendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for friend storage that also keeps change listeners. Listeners are stored here, and
 * implementations reach them through dataChangedListener.
 */
public abstract class FriendsDAO implements BaseDAO {
	protected List<FriendChangeListener> dataChangedListener = new ArrayList<FriendChangeListener>();

	/**
	 * Null and duplicate listeners are ignored, so each listener is registered at most once.
	 */
	public void addFriendChangeListener(FriendChangeListener listener){
		if(listener != null && !dataChangedListener.contains(listener)){
			dataChangedListener.add(listener);
		}
	}
	
	/**
	 * Null is ignored, and removing a listener that was never added does nothing.
	 */
	public void removeFriendChangeListener(FriendChangeListener listener){
		if(listener != null){
			dataChangedListener.remove(listener);
		}
	}
	
	/**
	 * 保存朋友
	 * @param info
	 * @param userId
	 */
	public abstract void saveFriend(FriendInfo info,String userId);
	public abstract void saveFriends(List<FriendInfo> infos,String userId);
	
	/**
	 * 更新朋友备注名
	 * @param userId
	 * @param friendId
	 * @param remarkName
	 * @return 是否更新成功
	 */
	public abstract boolean updateFriendRemarkName(String userId,String friendId,String remarkName);
	/**
	 * 更新朋友信息
	 * @param friendId
	 * @param nickname
	 * @param headPic
	 * @param signature
	 * @param userId
	 * @return 是否更新成功
	 */
	public abstract boolean updateFriendInfo(String friendId,String nickname,String headPic,String signature,String userId);
	
	/**
	 * 删除存在朋友
	 * @param userId
	 * @param friendId
	 * @return
	 */
	public abstract boolean deleteFriend(String userId,String friendId);
	
	/**
	 * 删除全部朋友
	 * @param userId
	 * @return
	 */
	public abstract int deleteAllFriends(String userId);
	
	/**
	 * 删除不在列表中的朋友
	 * @param userIds
	 * @param ownerId
	 */
	public abstract void deleteFriendsNotIn(List<String> userIds,String ownerId);
	
	/**
	 * 搜索本地朋友
	 * @param keyword
	 * @param userId
	 * @param type
	 * @return
	 */
	public abstract List<FriendInfo> searchFriends(String keyword,String userId,String type);
	
	/**
	 * 查询所有的朋友
	 * @param userId
	 * @return
	 */
	public abstract List<FriendInfo> queryAllFriends(String userId);
	
	/**
	 * 查询某个朋友的详细信息
	 * @param friendId
	 * @param userId
	 * @return
	 */
	public abstract FriendInfo queryFriend(String friendId,String userId);
	
	/**
	 * 是否是好友
	 * @param toId
	 * @param userId
	 * @return
	 */
	public abstract boolean isFriend(String toId,String userId);
	
	/**
	 * Callbacks for friend data: one for the list as a whole and one that carries a single friend.
	 */
	public interface FriendChangeListener{
		public void onFriendDataSetChanged();		
		public void onFriendInfoChanged(FriendInfo friend);
	}
}
