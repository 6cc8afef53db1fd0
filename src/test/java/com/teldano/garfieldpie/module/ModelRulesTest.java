/*
 * Checks three model rules under Robolectric, so the Android Parcel and org.json classes behave as
 * on a device. A ShowInfo with a nested user and image list must come back intact after being
 * written to and read from a Parcel. A TaskTypeTagInfo's toString must be JSON holding only the
 * properties that were set. A FriendInfo must show its remark name over its nickname and index
 * itself by an uppercase initial.
 */
package com.teldano.garfieldpie.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.show.model.ShowImageInfo;
import com.teldano.garfieldpie.module.show.model.ShowInfo;
import com.teldano.garfieldpie.module.task.model.TaskTypeTagInfo;
import com.teldano.garfieldpie.module.user.model.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void showInfoCrossesAParcelWhole() {
        ShowInfo show = new ShowInfo();
        show.setShowId("s1");
        show.setLikeCount("3");
        show.setRewardMoney("5.00");
        show.setLat(30.5);
        UserInfo user = new UserInfo();
        user.setNickname("nick");
        show.setUser(user);
        ShowImageInfo image = new ShowImageInfo();
        image.setSrc("/upload/a.jpg");
        ArrayList<ShowImageInfo> images = new ArrayList<>();
        images.add(image);
        show.setShowImageInfos(images);

        Parcel parcel = Parcel.obtain();
        show.writeToParcel(parcel, 0);
        // The write leaves the position at the end of the data, so it must be rewound to 0 before
        // createFromParcel reads, or the read would start past everything written.
        parcel.setDataPosition(0);
        ShowInfo copy = ShowInfo.CREATOR.createFromParcel(parcel);
        // Every field of the copy is read before this point; the parcel is not touched after it is
        // recycled.
        parcel.recycle();

        assertEquals("s1", copy.getShowId());
        assertEquals("3", copy.getLikeCount());
        assertEquals("5.00", copy.getRewardMoney());
        assertEquals("nick", copy.getUser().getNickname());
        assertEquals("/upload/a.jpg", copy.getShowImageInfos().get(0).getSrc());
    }

    @Test
    public void taskTypeTagTextIsJsonOfItsProperties() throws Exception {
        TaskTypeTagInfo tag = new TaskTypeTagInfo();
        tag.setLabelId("3");
        tag.setLabelName("wish");
        tag.setIsScreen("1");
        JSONObject json = new JSONObject(tag.toString());
        assertEquals("3", json.getString("labelId"));
        assertEquals("wish", json.getString("labelName"));
        assertEquals("1", json.getString("isScreen"));
        // Only the three set properties appear: sort was never given a value, so its key is left
        // out rather than written as null or empty.
        assertFalse(json.has("sort"));
    }

    @Test
    public void friendShowsRemarkFirstAndIndexesByInitial() {
        FriendInfo friend = new FriendInfo();
        friend.setNickName("bob");
        assertEquals("bob", friend.getNameForShow());
        assertEquals("B", friend.getNameHeader());
        // The remark name replaces the nickname for display, and the header follows that shown
        // name, so a Chinese remark gives the Latin initial "Z".
        friend.setRemarkName("张三");
        assertEquals("张三", friend.getNameForShow());
        assertEquals("Z", friend.getNameHeader());
        // A name that starts with a digit, and a null name, both fall into the "#" bucket rather
        // than a letter.
        assertEquals("#", FriendInfo.headerOf("9lives"));
        assertEquals("#", FriendInfo.headerOf(null));
    }
}
