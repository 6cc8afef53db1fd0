/*
 * Shows users who can be added as friends, in one of two modes held by IsSingleFriend:
 * address-book mode lists registered contacts, and search mode lists the result of one ID or
 * phone-number search. Each onResume calls onRefresh, which fires the request for the current
 * mode. The @Subscriber handlers take the replies, replace userInfoList with the parsed users,
 * pass it to the CommonAdapter and switch statusSwitchLayout between content, no-data and failure
 * views. A tap on a row's apply button stores that row in clickUser and sends a friend request.
 * Its reply handler then marks that same object as pending and rebinds the list.
 */
package com.teldano.garfieldpie.module.im.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseXListRefreshFragment;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.NoDoubleClickListener;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.module.im.util.ImRequestUtils;
import com.teldano.garfieldpie.module.im.util.vocationalwork.ImLogic;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.util.ArrayList;
import java.util.HashMap;

import org.simple.eventbus.Subscriber;

/**
 * The list view, its pull-refresh and footer handling, and statusSwitchLayout all come from
 * BaseXListRefreshFragment.
 */
public class AddFriendLeftFragment extends BaseXListRefreshFragment {
    private CommonAdapter<UserInfo> adapter;
    /**
     * Each successful reply replaces this reference with a freshly parsed list rather than filling
     * it in place, so the adapter is always handed the new list through setNewData.
     */
    private ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
    /**
     * A copy of the last non-empty address-book result, taken after the user's own entry is
     * removed; onDestroy releases it.
     */
    private ArrayList<UserInfo> addressBookUserInfoList = new ArrayList<UserInfo>();
    private EditText query;
    private TextView tv_search;
    /**
     * Maps a contact phone number to its address-book name; onRefresh rebuilds it in address-book
     * mode. The field is static, so every instance of this fragment shares the last map built.
     */
    private static HashMap<String, String> contactNumHashMap;
    /**
     * Starts false (address-book mode) and is set to true only by searchByText once a search
     * request goes out; nothing here sets it back, so later refreshes repeat the text search.
     */
    private boolean IsSingleFriend = false;
    private ImageButton Search;
    /**
     * The row whose apply button was tapped last; EventBusApplyFriend compares list entries
     * against it by identity.
     */
    private UserInfo clickUser;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so views, listeners and the adapter are set up only on the
        // first call.
        if (mContentView == null) {
            mInflater = inflater;
            mContentView = mInflater.inflate(
                    R.layout.fragement_add_friend_left, container, false);
            initView();
            setListener();
            initData();
        }
        // The cached view may still be attached to the container of an earlier call; a View can
        // have only one parent, so it must be detached before being returned again.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void initLFObj() {
        super.initLFObj();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both lists are cleared and nulled, which releases the UserInfo objects when the fragment
        // is destroyed.
        if (userInfoList != null) {
            userInfoList.clear();
            userInfoList = null;
        }
        if (addressBookUserInfoList != null) {
            addressBookUserInfoList.clear();
            addressBookUserInfoList = null;
        }
    }

    @Override
    public void initView() {
        super.initView();
        this.statusInitType = 1;
        initXListView();
        // Swipe refresh is turned off; reloading is driven instead by onResume, the search actions
        // and onRefresh.
        xList.setPullRefreshEnable(false);
        xList.hideFooterView();
        query = (EditText) mContentView.findViewById(R.id.query);
        tv_search = (TextView) mContentView.findViewById(R.id.tv_search);
        Search = (ImageButton) mContentView.findViewById(R.id.search);
    }

    @Override
    public void setListener() {
        super.setListener();
        // 实现自己的搜索
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId,
                                          KeyEvent arg2) {
                // Only the DONE and SEARCH keyboard actions are consumed. Unlike the two buttons,
                // this path checks only that the trimmed text is non-empty, not its length.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = arg0.getText().toString().trim();
                    if (query.length() == 0) {
                        ToastShow("请输入加菲派ID或11位手机号进行查找!");
                    } else {
                        searchByText(query);
                    }
                    return true;
                }
                return false;
            }
        });
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The text search button shows only while there is input; INVISIBLE keeps its
                // layout space when it is hidden.
                if (s.length() > 0) {
                    tv_search.setVisibility(View.VISIBLE);
                } else {
                    tv_search.setVisibility(View.INVISIBLE);
                }

            }

            /**
             * 在textFiled的文字将被改变前调用此方法
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            /**
             * 在textFiled的文字改变后调用此方法
             */
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The keyboard is hidden first so the Snackbar or results are not covered.
        Search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.hideInputMethod(mActivity);
                if (!TextUtils.isEmpty(query.getText())) {
                    String search = query.getText().toString().trim();
                    if (search.length() != 0) {
                        // Only lengths 5, 6 and 7 (ID) or 11 (phone) are searched; for example,
                        // "12345678" has 8 characters and only produces the Snackbar hint.
                        if (search.length() == 5 || search.length() == 6 || search.length() == 7
                                || search.length() == 11) {
                            searchByText(search);
                        } else {
                            SnackBarUtils.showShortNoOnclick(view, "请输入5-6-7位加菲派ID或11位手机号进行查找!");
                        }
                    }
                }
            }
        });

        // Same checks and search as the image button, so either control starts an identical
        // search.
        tv_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.hideInputMethod(mActivity);
                if (!TextUtils.isEmpty(query.getText())) {
                    String search = query.getText().toString().trim();
                    if (search.length() != 0) {
                        if (search.length() == 5 || search.length() == 6 || search.length() == 7
                                || search.length() == 11) {
                            searchByText(search);
                        } else {
                            SnackBarUtils.showShortNoOnclick(view, "请输入5-6-7位加菲派ID或11位手机号进行查找!");
                        }
                    }
                }
            }
        });

        xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row is looked up in userInfoList by the click's id, not its position, and
                // the profile page opens only when that user has a non-empty user id.
                if (userInfoList.get((int) id) != null
                        && !TextUtils.isEmpty(userInfoList.get((int) id).getUserid())) {
                    UserLogic.toShowUserInfoPage(getActivity(), userInfoList.get((int) id).getUserid(),
                            1004002);
                }
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        // The adapter holds userInfoList and the application context; setNewData later swaps in
        // each newly parsed list.
        adapter = new CommonAdapter<UserInfo>(mContext.getApplicationContext(),
                userInfoList, R.layout.fragement_add_friend_left_item) {
            @Override
            public void convert(ViewHolder helper, final UserInfo item) {
                ((CircleImageView) helper.getView(R.id.add_friend_head))
                        .setErrorImageResId(R.mipmap.common_default_head);
                ((CircleImageView) helper.getView(R.id.add_friend_head))
                        .setDefaultImageResId(R.mipmap.common_default_head);
                if (item != null) {
                    // The default and error avatars are set on every bind; a network load is
                    // started only when HttpUtils_2.isErrorUrl does not reject the head picture
                    // URL.
                    if (!HttpUtils_2.isErrorUrl(item.getHeadPic())) {
                        ((CircleImageView) helper.getView(R.id.add_friend_head))
                                .setImageUrl(CommonLogic.getFullUrl(item.getHeadPic()),
                                        mImageLoader);
                    }
                    helper.getView(R.id.add_friend_head).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            UserLogic.toShowUserInfoPage(getActivity(), item.getUserid(),
                                    1004002);
                        }
                    });
                    // Rows are recycled, so both branches reset the name view's size. Search mode
                    // stretches the name to fill the row and centres it vertically; address-book
                    // mode wraps it to its content.
                    if (IsSingleFriend) {
                        TextView textView = (TextView) helper.getView(R.id.friend_name);
                        ViewGroup.LayoutParams params = textView.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        textView.setLayoutParams(params);

                        textView.setText(item.getNickname());
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                    } else {
                        TextView textView = (TextView) helper.getView(R.id.friend_name);
                        ViewGroup.LayoutParams params = textView.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        textView.setLayoutParams(params);

                        textView.setText(item.getNickname());
                    }
                    // The contact's address-book name is found by the user's phone number, and
                    // blanked when absent so a recycled row does not show another contact's name.
                    // When no map has been built yet, the field is left as it is.
                    if (contactNumHashMap != null) {
                        String pName = contactNumHashMap.get(item.getUserphone());
                        if (!TextUtils.isEmpty(pName)) {
                            helper.setText(R.id.friend_trueName, pName);
                        } else {
                            helper.setText(R.id.friend_trueName, "");
                        }
                    }
                    helper.setText(R.id.friend_introduce, item.getSignature());
                    // "1" means already friends and "2" means a request is pending; both clear the
                    // click listener so a recycled row cannot keep an old apply handler. Any other
                    // value shows a green apply button.
                    if (item.getIsFriend().equals("1")) {// 已添加好友
                        TextView txt = (TextView) helper.getView(R.id.add_friend_txt);
                        txt.setText(R.string.added_friend);
                        txt.setTextColor(CommonUtils.getColor(mContext, R.color.word_grey));
                        txt.setOnClickListener(null);
                    } else if (item.getIsFriend().equals("2")) {
                        // 申请中
                        TextView txt = (TextView) helper.getView(R.id.add_friend_txt);
                        txt.setText(R.string.applied_friend);
                        txt.setTextColor(CommonUtils.getColor(mContext, R.color.black));
                        txt.setOnClickListener(null);
                    } else {// 申请好友
                        TextView txt = (TextView) helper.getView(R.id.add_friend_txt);
                        txt.setText(R.string.invite_apply_friend);
                        txt.setTextColor(CommonUtils.getColor(mContext, R.color.green));
                        helper.getView(R.id.add_friend_txt).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The clicked item is remembered before the request, so the reply
                                // handler can find this exact object and mark it pending.
                                clickUser = item;
                                // IM_EVENTBUS_TAG_ADD_FRIEND is passed with the request;
                                // EventBusApplyFriend is subscribed under that same tag.
                                ImRequestUtils.friendApply(mContext,
                                        item.getUserid(), IM_EVENTBUS_TAG_ADD_FRIEND);
                            }
                        });
                    }
                    // The divider is hidden only on the last data row; for example, with 3 users
                    // the row at position 2 has no bottom line.
                    if (helper.getDataPosition() == getCount() - 1) {
                        helper.getView(R.id.bottom_line_add_friend).setVisibility(
                                View.GONE);
                    } else {
                        helper.getView(R.id.bottom_line_add_friend).setVisibility(
                                View.VISIBLE);
                    }
                }

            }
        };
        xList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the current mode, so friend states changed on other screens are
        // shown again here.
        onRefresh();
    }

    /**********************
     * 控制逻辑部分
     **********************/
    // 搜索好友总回调
    @Subscriber(tag = "imeventbustag_addfriend_querysingleuser")
    private void EventBusQuerySingleFriend(EventBusUser ebv) {
        // Closes the loading dialog opened by searchByText, whatever the outcome.
        SimpleHUD.dismissLoadingDialog();
        // Both the network-level and server-level statuses must be 0 for the reply to be parsed;
        // any other value shows a toast and the failure layout.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>搜索好友成功：" + ebv.getResponse());
                userInfoList.clear();
                userInfoList = TaskJsonAnlysisUtils.parseJsonArrayUserInfos(ebv.getResponse());
                // An empty parse result shows the "user not found" no-data view instead of an
                // empty list.
                if (userInfoList.size() > 0) {
                    statusSwitchLayout.showContentLayout();
                    adapter.setNewData(userInfoList);
                } else {
                    statusSwitchLayout.getNoDataBtn().setText(R.string.statusswitchlayout_no_data_no_find_user);
                    statusSwitchLayout.getNoDataImg().setImageResource(R.mipmap.im_new_friend_nodata);
                    statusSwitchLayout.showNoDataLayout();
                }
            } else {
                ToastShow("搜索好友失败!");
                statusSwitchLayout.showFailureLayout();
            }
        } else {
            ToastShow("搜索好友失败!");
            statusSwitchLayout.showFailureLayout();
        }
    }

    /**
     * Searching for the user's own phone or ID only shows an error dialog and sends no request.
     * Otherwise a loading dialog is shown and the search is sent, and the fragment switches to
     * search mode so onRefresh repeats this search; the reply is processed in
     * EventBusQuerySingleFriend.
     */
    private void searchByText(String query) {
        if (!TextUtils.isEmpty(query)) {
            if (query.equals(application.getUserPhone())
                    || query.equals(application.getUserId_2())) {
                new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("搜索好友失败...").setContentText("不能添加自己为好友!")
                        .show();
            } else {
                SimpleHUD.showLoadingDialog(mContext);
                ImRequestUtils.searchUser(mContext, query);
                IsSingleFriend = true;
            }
        }
    }

    /**
     * Takes the server's list of registered address-book contacts; unlike the search handler, it
     * does not dismiss a loading dialog.
     */
    @Subscriber(tag = "imeventbustag_queryaddressbookfriend")
    private void EventBusQueryAddressBookFriend(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————> " + ebv.getResponse());
                userInfoList.clear();
                userInfoList = TaskJsonAnlysisUtils.parseJsonArrayUserInfos(ebv.getResponse());
                if (userInfoList.size() > 0) {
                    // The user's own account is dropped from the list. The loop breaks right after
                    // remove, since continuing a for-each over a list just changed would throw
                    // ConcurrentModificationException; so only the first match is removed.
                    for (UserInfo userInfo : userInfoList) {
                        if (userInfo.getUserid().equals(GarfieldPieApplication.getInstance().getUserId_2())) {
                            userInfoList.remove(userInfo);
                            break;
                        }
                    }
                    addressBookUserInfoList.clear();
                    addressBookUserInfoList.addAll(userInfoList);
                    adapter.setNewData(userInfoList);
                    statusSwitchLayout.showContentLayout();
                } else {
                    statusSwitchLayout.getNoDataBtn().setText(
                            R.string.statusswitchlayout_no_data_no_find_address_friends);
                    statusSwitchLayout.getNoDataImg().setImageResource(
                            R.mipmap.im_new_friend_nodata);
                    statusSwitchLayout.showNoDataLayout();
                }
            } else {
                // On failure the refresh indicator is stopped as well as showing the failure
                // layout.
                statusSwitchLayout.showFailureLayout();
                xList.stopRefresh();
            }
        } else {
            statusSwitchLayout.showFailureLayout();
            xList.stopRefresh();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // In search mode the current box text is searched again, passing through the self-search
        // check in searchByText.
        if (IsSingleFriend) {
            // 搜索加菲派ID或11位手机号查找
            searchByText(query.getText().toString());
        } else {
            // 更新通讯录
            String userPhone = ImLogic.getPNumsFromAddressBook(mContext, TAG);
            contactNumHashMap = ImLogic.getPNumsAddPNameFromAddressBook(mContext);
            // An empty number string means no contacts were read, so an error dialog is shown and
            // no request is sent.
            if (!TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(userPhone)) {
                ImRequestUtils.queryAddressBookFriend(mContext, userPhone);
            } else {
                new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("搜索好友失败...").setContentText("无法获取本机通讯录或本机通讯录为空...")
                        .show();
            }
        }
    }

    private static final String IM_EVENTBUS_TAG_ADD_FRIEND = "imeventbustag_addfriend_friendapply_search";

    @Subscriber(tag = IM_EVENTBUS_TAG_ADD_FRIEND)
    private void EventBusApplyFriend(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>添加好友成功：" + ebv.getResponse());
                // Matching uses object identity with clickUser. If the list was replaced by a new
                // parse after the tap, no entry matches and no row changes to pending.
                for (UserInfo item : userInfoList) {
                    if (clickUser != null) {
                        if (item == clickUser) {
                            item.setIsFriend("2");
                        }
                    }
                }
                // Rebinding makes the changed row show the pending label with its click listener
                // removed.
                adapter.setNewData(userInfoList);
                new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("添加好友申请成功!")
                        .setConfirmClickListener(
                                new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                }).show();
            } else if ("3003"
                    .equals(ebv.getServerRecode())) {
                new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("添加好友申请失败!").setContentText("你们已经是好友了!")
                        .show();
            } else if ("3001"
                    .equals(ebv.getServerRecode())) {
                new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("已经提交好友申请，请等待确认!").show();
            } else {
                new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("添加好友申请失败!").show();
                Log.e(LogTag.SYS, TAG + "————> 添加好友申请失败："+ ebv.getResponse());
            }
        } else {
            // A network-level failure logs the raw response and shows the same generic failure
            // dialog.
            Log.e(LogTag.SYS,  TAG + "————> 添加好友申请失败："+ ebv.getResponse());
            new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("添加好友申请失败!").show();
        }
    }
}
