/*
 * Lets the user pick up to ten profile tags, grouped into five server-defined categories, and
 * saves the choice. initData seeds chooseTagList and selectCount from the comma-separated label
 * held by the application object. onCreate then asks the server for the categories, and the
 * "query_lable" subscriber hands the parsed result to setListData, which builds one TagAdapter per
 * category grid. Every adapter reads and edits the same chooseTagList, so a tag's state looks the
 * same in whichever grid shows it. Confirm joins chooseTagList with commas and sends it, and the
 * "update_lable" subscriber stores the sent string locally and closes with RESULT_OK when the
 * server accepts it.
 */
package com.teldano.garfieldpie.module.user.ui.setting;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.NoDoubleClickListener;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.gallery.GalleryGridView;
import com.teldano.garfieldpie.module.user.model.TagsInfo;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

public class UserTagsActivity extends BaseActivity {

    private GalleryGridView gridview_tag_age, gridview_tag_constellation, gridview_tag_character;
    private GalleryGridView gridview_tag_game, gridview_tag_emotion;
    private TextView tagAgeTv,tagConctellationTv,tagCharacterTv,tagGameTv,tagEmotionTv;
    /**
     * selectCount is the number of tags chosen now, seeded from the stored label in initData and
     * changed by the item click listener; MaxCount is the cap that listener checks before it
     * allows one more.
     */
    private int selectCount = 0, MaxCount = 10;
    /**
     * Holds only the adapter built last in setListData; each grid keeps its own adapter through
     * setAdapter.
     */
    private TagAdapter adapter;
    private String oldUserLable;
    private ArrayList<String> oldUserLableList = new ArrayList<>();
    private ArrayList<TagsInfo> arrayList;
    /**
     * Rebuilt when confirm is pressed and read again in the update subscriber, so the string saved
     * locally is the one that was sent.
     */
    private StringBuilder ChooseTagSb = new StringBuilder();
    /**
     * Shared by all adapters; tags count as selected when their text is equal to an entry here.
     */
    private ArrayList<String> chooseTagList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_tags);
        // initData must run before the query so that chooseTagList is filled before any adapter
        // draws its items.
        initData();
        initView();
        // The answer arrives later through the "query_lable" subscriber, not as a return value.
        UserRequestUtils.queryUserLabelInfo(mContext);
    }

    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.tag_choose, 0, 0, R.string.ok);
        // Confirm stays disabled until a tag is toggled; the item click listener turns it back on.
        txt_right.setClickable(false);
        gridview_tag_age = (GalleryGridView) findViewById(R.id.gridview_tag_age);
        gridview_tag_constellation = (GalleryGridView) findViewById(R.id.gridview_tag_constellation);
        gridview_tag_character = (GalleryGridView) findViewById(R.id.gridview_tag_character);
        gridview_tag_game = (GalleryGridView) findViewById(R.id.gridview_tag_game);
        gridview_tag_emotion = (GalleryGridView) findViewById(R.id.gridview_tag_emotion);
        tagAgeTv = (TextView) findViewById(R.id.tag_age_tv);
        tagConctellationTv = (TextView) findViewById(R.id.tag_constellation_tv);
        tagCharacterTv = (TextView) findViewById(R.id.tag_character_tv);
        tagGameTv = (TextView) findViewById(R.id.tag_game_tv);
        tagEmotionTv = (TextView) findViewById(R.id.tag_emotion_tv);
    }

    @Override
    public void initData() {
        oldUserLable = application.getUserlabel();
        if (!TextUtils.isEmpty(oldUserLable)) {
            // A stored label of "a,b,c" gives three entries and selectCount 3; a null or empty
            // label leaves both the lists and the count at zero.
            String[] oldLables = oldUserLable.split(",");
            selectCount = oldLables.length;
            for (int i = 0; i < oldLables.length; i++) {
                oldUserLableList.add(oldLables[i]);
                chooseTagList.add(oldLables[i]);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Taps that come too soon after the last one are dropped, so one tap cannot send the
        // labels twice.
        if (!ButtonUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.img_left:
                    finish();
                    break;
                case R.id.txt_right:
                    SimpleHUD.showLoadingDialog(mContext);
                    // Confirm is greyed and locked while the request is pending; the update
                    // subscriber unlocks it only on failure.
                    txt_right.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                    txt_right.setClickable(false);
                    if (chooseTagList.size() > 0) {
                        // Cleared first so that a retry after a failed save does not append to the
                        // earlier string.
                        ChooseTagSb.setLength(0);
                        for (int i = 0; i < chooseTagList.size(); i++) {
                            if (!TextUtils.isEmpty(chooseTagList.get(i))) {
                                // A comma goes after every non-empty entry except the last, so
                                // ["age","game"] becomes "age,game"; empty entries are skipped.
                                if (i == chooseTagList.size() - 1) {
                                    ChooseTagSb.append(chooseTagList.get(i));
                                } else {
                                    ChooseTagSb.append(chooseTagList.get(i) + ",");
                                }
                            }
                        }
                        String photoAlbum = ChooseTagSb.toString();
                        UserRequestUtils.setUserLabelInfo(mContext, application.getUserId_2(), photoAlbum);
                    } else {
                        // With no tags chosen, an empty label is sent.
                        UserRequestUtils.setUserLabelInfo(mContext, application.getUserId_2(), "");
                    }
                    break;
            }
        }
    }

    /**
     * Both statuses must be 0: the first is checked for the transport step, the second for the
     * server's answer, and only then is the response parsed and shown.
     */
    @Subscriber(tag = "query_lable")
    private void EventBusHttpRequestQueryTag(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>查询标签成功：" + ebv.getResponse());
                arrayList = UserJsonAnlysisUtils.parseJsonArrayTagsInfo(ebv.getResponse());
                setListData(arrayList);
            } else {
                Log.w(LogTag.SYS, TAG + "————>查询标签失败：" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>查询标签volley请求失败：" + ebv.getErrString());
        }
    }

    @Subscriber(tag = "update_lable")
    private void EventBusHttpRequestUpdateTag(EventBusUser ebv) {
        // Dismissed first, whatever the outcome, since confirm showed it before sending.
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>设置标签成功：" + ebv.getResponse());
                // The saved record carries only the new label and the current gender from the
                // application object.
                UserInfo user = new UserInfo();
                user.setUserlabel(ChooseTagSb.toString());
                user.setGender(application.getGender());
                WelcomeLogic.saveLoginUserInfo(user,mContext);
                setResult(RESULT_OK);
                finish();
            } else {
                Log.e(LogTag.SYS, TAG + "————>设置标签失败：" + ebv.getResponse());
                // On either kind of failure, confirm is made green and clickable again so the user
                // can retry with the same selection.
                txt_right.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                txt_right.setClickable(true);
                SnackBarUtils.showShortNoOnclick(tv_left, "设置标签失败");
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>设置标签volley请求失败：" + ebv.getErrString());
            txt_right.setTextColor(ContextCompat.getColor(mContext, R.color.green));
            txt_right.setClickable(true);
            SnackBarUtils.showShortNoOnclick(tv_left, "设置标签失败");
        }
    }

    /**
    * 设置标签
    *
    * @param arrayList
    */
    private void setListData(ArrayList<TagsInfo> arrayList) {
        // Label types "0" to "4" map to the five grids in layout order; other types are ignored,
        // and a later entry of the same type replaces the earlier adapter on that grid.
        for(int index = 0;index<arrayList.size();index++){
            switch (arrayList.get(index).getLabeltype()){
                case "0":
                    tagAgeTv.setText(arrayList.get(index).getTypedesc());
                    adapter = new TagAdapter(arrayList.get(index).getTagsLableList());
                    gridview_tag_age.setAdapter(adapter);
                    break;
                case "1":
                    tagConctellationTv.setText(arrayList.get(index).getTypedesc());
                    adapter = new TagAdapter(arrayList.get(index).getTagsLableList());
                    gridview_tag_constellation.setAdapter(adapter);
                    break;
                case "2":
                    tagCharacterTv.setText(arrayList.get(index).getTypedesc());
                    adapter = new TagAdapter(arrayList.get(index).getTagsLableList());
                    gridview_tag_character.setAdapter(adapter);
                    break;
                case "3":
                    tagGameTv.setText(arrayList.get(index).getTypedesc());
                    adapter = new TagAdapter(arrayList.get(index).getTagsLableList());
                    gridview_tag_game.setAdapter(adapter);
                    break;
                case "4":
                    tagEmotionTv.setText(arrayList.get(index).getTypedesc());
                    adapter = new TagAdapter(arrayList.get(index).getTagsLableList());
                    gridview_tag_emotion.setAdapter(adapter);
                    break;
            }
        }
    }


    class TagAdapter extends BaseAdapter {

        private ArrayList<String> tagsList = new ArrayList<>();

        public TagAdapter(ArrayList<String> list) {
            // The list is kept by reference, as plain Java assignment, so the adapter shows the
            // parsed list itself.
            tagsList = list;
        }

        @Override
        public int getCount() {
            return tagsList.size();
        }

        @Override
        public Object getItem(int position) {
            return tagsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Rows are reused: a new row is inflated only when none is offered, and its Holder is
            // kept in the view tag so findViewById runs once per row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_tag, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Empty tag strings are not bound and get no click listener.
            if (!TextUtils.isEmpty(tagsList.get(position))) {
                holder.text_user_tag_item_include.setText(tagsList.get(position));
                if (chooseTagList.contains(tagsList.get(position))) {
                    holder.text_user_tag_item_include.setBackgroundResource(R.drawable.widget_tag_bg_green_shape);
                    holder.text_user_tag_item_include.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    // The view's tag holds a Boolean selected flag; the click listener casts
                    // getTag to boolean, so this must be set before any click can happen.
                    holder.text_user_tag_item_include.setTag(true);
                } else {
                    holder.text_user_tag_item_include.setBackgroundResource(R.drawable.widget_tag_bg_white_shape);
                    holder.text_user_tag_item_include.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                    holder.text_user_tag_item_include.setTag(false);
                }
                holder.text_user_tag_item_include.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!(boolean) view.getTag()) {
                            // With selectCount 9 the tap is accepted and the count becomes 10; at
                            // 10 the tap is refused with a snackbar message.
                            if (MaxCount - selectCount > 0) {
                                txt_right.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                                txt_right.setClickable(true);
                                selectCount++;
                                view.setTag(true);
                                view.setBackgroundResource(R.drawable.widget_tag_bg_green_shape);
                                ((TextView) view).setTextColor(ContextCompat.getColor(mContext, R.color.white));
                                // The contains check stops the same text from being added twice
                                // when it shows up in more than one category.
                                if (!chooseTagList.contains(tagsList.get(position))) {
                                    chooseTagList.add(tagsList.get(position));
                                }
                            } else {
                                SnackBarUtils.showShortNoOnclick(tv_left, "最多只能选择10个标签哦！");
                                view.setBackgroundResource(R.drawable.widget_tag_bg_white_shape);
                                ((TextView) view).setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                            }
                        } else {
                            // Confirm is enabled on deselect as well, so clearing every tag can
                            // still be saved as an empty label.
                            txt_right.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                            txt_right.setClickable(true);
                            selectCount--;
                            view.setTag(false);
                            view.setBackgroundResource(R.drawable.widget_tag_bg_white_shape);
                            ((TextView) view).setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                            // Removes entries whose text is equal to this tag, matching by index.
                            for (int i = 0; i < chooseTagList.size(); i++) {
                                if (chooseTagList.get(i).equals(tagsList.get(position)))
                                    chooseTagList.remove(i);
                            }
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Caches the tag TextView of one row for reuse in getView.
     */
    class Holder {
        private TextView text_user_tag_item_include;

        public Holder(View view) {
            text_user_tag_item_include = (TextView) view.findViewById(R.id.text_user_tag_item_include);
        }

    }
}
