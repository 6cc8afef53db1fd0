/*
 * Lets the user pick one merchant (appointType 1) or one talent (appointType 3) for a task, then
 * hands that choice back over EventBus. Two pager tabs hold fragments built by
 * TaskIssueAppointListAdapter from the intent's type, task type and coordinates. A search toolbar
 * shows saved past queries in listView and server results in listContainer. Submitting a query
 * stores it in the history and sends a request whose reply arrives on
 * ET_QUERYTASKCOMMERCIALTENANT_VAGUEQUERY. Tapping a result posts a selection event that this same
 * activity receives to turn the header into an OK button, and OK posts the chosen entry on
 * ET_TASKDETAIL_GET_APPOINTPEO and closes the screen.
 */
package com.teldano.garfieldpie.module.task.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.CreditValueLevel;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.bar.searchbar.InitiateSearch;
import com.teldano.garfieldpie.common.widget.bar.searchbar.LogQuickSearchData.LogQuickSearch;
import com.teldano.garfieldpie.common.widget.bar.searchbar.LogQuickSearchData.LogQuickSearchAdapter;
import com.teldano.garfieldpie.module.task.model.CommercialTenantInfo;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.task.util.TaskRequestUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements OnEditorActionListener so the search field's own listener can forward each editor
 * action to onEditorAction, which logs search submissions.
 */
public class TaskIssueAppointList extends BaseActivity implements TextView.OnEditorActionListener {

    private static final String ET_QUERYTASKCOMMERCIALTENANT_VAGUEQUERY = "etag_querytaskcommercialtenant_vaguequery";
    /**
     * Posted by result-row clicks and consumed by EventBusAppointCommercialTenant in this same
     * activity.
     */
    private static final String ET_TASKDETAIL_SELECT_COMMERCIALTENANT = "etag_taskdetail_select_commercialtenant";
    /**
     * Tag for the final choice, posted just before goBack(); the receiver is outside this class.
     */
    private static final String ET_TASKDETAIL_GET_APPOINTPEO = "etag_taskdetail_get_appointpeo";
    /**
     * Selects titles, placeholder signatures, request type and monitor page ids: 1 uses 1002005
     * and the merchant request, 3 uses 1002006 and the talent request. It stays 0 when the intent
     * lacks any of the four extras, and then most switches do nothing.
     */
    private int appointType;
    private String taskType;
    private String targetLat;
    private String targetLgn;
    private InitiateSearch initiateSearch;
    private View line_divider;
    private ListView listView;
    private RelativeLayout view_search;
    private ImageView clearSearch;
    private CardView card_search;
    private EditText edit_text_search;
    private ImageView image_search_back;
    private TaskIssueAppointListAdapter pagerAdapterToolbarSearch;
    private TabLayout tabs;
    private ViewPager viewPager;
    private LogQuickSearchAdapter logQuickSearchAdapter;
    private ListView listContainer;
    /**
     * Current search results; listContainer row clicks index into it, so it must match what the
     * adapter shows.
     */
    private ArrayList<CommercialTenantInfo> commercialTenantInfoList = new ArrayList<CommercialTenantInfo>();
    private CommonAdapter<CommercialTenantInfo> adapter;
    /**
     * Last entry received with tagInt 1 in EventBusAppointCommercialTenant; this is what the OK
     * actions post. It is null until the first selection and is not cleared on deselect.
     */
    private CommercialTenantInfo CommercialTenantInfo;
    private TextView tv_makeSureSearch;
    /**
     * userId of the selected row, or empty when none; convert compares against it to show the
     * single check mark.
     */
    private String chosenCommercialTenantID = "";
    /**
     * Upper-cased history names used by UpdateQuickSearch for case-insensitive duplicate checks;
     * created in initObj and nulled in destroyObj.
     */
    private Set<String> set;
    private View toolbar_shadow;
    /**
     * Reused for each confirmation post from onClick.
     */
    private EventBusUser event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_issue_appoint_list);
        // initView must run first because setListener attaches listeners to the views and to the
        // pager adapter it creates.
        initView();
        setListener();
        // Builds the result adapter last, after the list views exist.
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        // All four extras are required together; if any is missing, no header is set and the pager
        // adapter still receives appointType 0 and null strings.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("appointtype") && getIntent().getExtras().containsKey("tasktype")
                && getIntent().getExtras().containsKey("lat") && getIntent().getExtras().containsKey("lgn")) {
            // The default of 1 only applies when the stored value is not an int, since the key was
            // already checked.
            appointType = getIntent().getExtras().getInt("appointtype", 1);
            taskType = getIntent().getStringExtra("tasktype");
            targetLat = getIntent().getStringExtra("lat");
            targetLgn = getIntent().getStringExtra("lgn");
            // Header title depends on type; any other value leaves the header unset.
            switch (appointType) {
                case 1:
                    initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.commercial_tenant_title, 0, R.mipmap.ic_search, 0);
                    break;
                case 3:
                    initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.commercial_trendsetter_title, 0, R.mipmap.ic_search, 0);
                    break;

                default:
                    break;
            }

        }

        card_search = (CardView) findViewById(R.id.card_search);
        image_search_back = (ImageView) findViewById(R.id.image_search_back);
        clearSearch = (ImageView) findViewById(R.id.clearSearch);
        edit_text_search = (EditText) findViewById(R.id.edit_text_search);
        line_divider = findViewById(R.id.line_divider);
        listView = (ListView) findViewById(R.id.listView);
        listContainer = (ListView) findViewById(R.id.listContainer);
        toolbar_shadow = findViewById(R.id.toolbar_shadow);
        view_search = (RelativeLayout) findViewById(R.id.view_search);
        tv_makeSureSearch = (TextView) findViewById(R.id.tv_makeSureSearch);
        tabs = (TabLayout) findViewById(R.id.tabs);
        // First colour is for unselected tabs, second for the selected tab.
        tabs.setTabTextColors(Color.parseColor("#906D6D6D"), Color.parseColor("#2ECC71"));
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The fragments get the same type, task type and location as this screen.
        pagerAdapterToolbarSearch = new TaskIssueAppointListAdapter(this, getSupportFragmentManager(), appointType, taskType, targetLat, targetLgn);
        // Tab titles come from the adapter's getPageTitle; tab/pager syncing is wired in
        // setListener.
        tabs.setTabsFromPagerAdapter(pagerAdapterToolbarSearch);
    }

    @Override
    public void setListener() {
        super.setListener();
        image_search_back.setOnClickListener(this);
        clearSearch.setOnClickListener(this);
        edit_text_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the history list on every edit: empty text shows every saved query,
                // otherwise only those matching by name. IsAdapterEmpty then hides the divider
                // when nothing matches.
                if (edit_text_search.getText().toString().length() == 0) {
                    logQuickSearchAdapter = new LogQuickSearchAdapter(mContext, 0,
                            LogQuickSearch.all());
                    listView.setAdapter(logQuickSearchAdapter);
                    IsAdapterEmpty();
                } else {
                    logQuickSearchAdapter = new LogQuickSearchAdapter(mContext, 0,
                            LogQuickSearch.FilterByName(edit_text_search.getText()
                                    .toString()));
                    listView.setAdapter(logQuickSearchAdapter);
                    // The close icon is set only once text exists.
                    clearSearch.setImageResource(R.mipmap.ic_close);
                    IsAdapterEmpty();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edit_text_search
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Forwards to the activity for monitoring; its return value is ignored
                        // here.
                        TaskIssueAppointList.this.onEditorAction(v, actionId, event);
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // Blank or whitespace-only text sends nothing, but the search action
                            // is still consumed by returning true.
                            if (edit_text_search.getText().toString().trim().length() > 0) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm
                                        .hideSoftInputFromWindow(
                                                edit_text_search.getWindowToken(), 0);
                                // The query is saved to history before the request goes out.
                                UpdateQuickSearch(edit_text_search.getText()
                                        .toString());
                                listView.setVisibility(View.GONE);
                                // The reply is handled by EventBusGetCommercialTenantList.
                                searchRequest(appointType);
                                toolbar_shadow.setVisibility(View.GONE);
                            }
                            return true;
                        }
                        return false;
                    }
                });
        edit_text_search.setOnClickListener(this);
        // Tapping a history entry copies its name into the field, which also refires the
        // TextWatcher, then hides the list and keyboard and runs the search with that text.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LogQuickSearch log = logQuickSearchAdapter.getItem(position);
                edit_text_search.setText(log.getName());
                listView.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_text_search.getWindowToken(), 0);
                toolbar_shadow.setVisibility(View.GONE);
                searchRequest(appointType);
            }
        });
        listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row id is cast and used directly as an index into commercialTenantInfoList.
                int pos = (int) id;
                EventBusUser event = new EventBusUser();
                // Request code 3 marks the event as coming from this list.
                event.setRequestCode(Integer.parseInt("3"));
                // Tapping the already chosen entry deselects it
                if (chosenCommercialTenantID != null && !TextUtils.isEmpty(chosenCommercialTenantID)
                        && chosenCommercialTenantID.equals(commercialTenantInfoList.get(pos).getUserId())) {
                    tv_makeSureSearch.setVisibility(View.GONE);
                    event.setTagInt(0);
                    chosenCommercialTenantID = "";
                } else {
                    // Any other row replaces the previous choice; only one id is kept, so at most
                    // one check mark shows after the redraw.
                    tv_makeSureSearch.setVisibility(View.VISIBLE);
                    event.setTagInt(1);
                    event.setTagObj(commercialTenantInfoList.get(pos));
                    chosenCommercialTenantID = commercialTenantInfoList.get(pos).getUserId();
                }
                // Redraws rows so convert moves the check mark.
                adapter.notifyDataSetChanged();
                // EventBusAppointCommercialTenant receives this and swaps the header between the
                // search icon and OK.
                EventBus.getDefault().post(event, ET_TASKDETAIL_SELECT_COMMERCIALTENANT);
            }
        });
        tv_makeSureSearch.setOnClickListener(this);
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tapped tab, then logs a tab-specific action (20043 for
                // tab 0, 20044 for tab 1) under the type's page id; other types log nothing.
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    switch (appointType) {
                        case 1:
                            MonitorManager.getInstance().action(20043, 1002005, null);
                            break;
                        case 3:
                            MonitorManager.getInstance().action(20043, 1002006, null);
                            break;
                        default:
                            break;
                    }
                } else if (tab.getPosition() == 1) {
                    switch (appointType) {
                        case 1:
                            MonitorManager.getInstance().action(20044, 1002005, null);
                            break;
                        case 3:
                            MonitorManager.getInstance().action(20044, 1002006, null);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The page-change listener updates the tabs on swipe, and the tab listener above moves the
        // pager on tap, keeping both in step.
        TabLayout.TabLayoutOnPageChangeListener mTabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabs);
        viewPager.addOnPageChangeListener(mTabLayoutOnPageChangeListener);
        // The adapter is set after the listener so the first page is reported to the tabs.
        viewPager.setAdapter(pagerAdapterToolbarSearch);
    }

    @Override
    public void initData() {
        super.initData();
        // Binds whatever logQuickSearchAdapter currently holds; initObj creates it lazily with all
        // saved queries.
        listView.setAdapter(logQuickSearchAdapter);
        // Rows are bound by convert for every item in commercialTenantInfoList.
        adapter = new CommonAdapter<CommercialTenantInfo>(mContext.getApplicationContext(),
                commercialTenantInfoList, R.layout.item_commercial_tenant) {
            @Override
            public void convert(ViewHolder helper, CommercialTenantInfo item) {
                helper.setText(R.id.txt_nearby_name, item.getNickName());
                // An empty signature gets a type-specific placeholder; other types leave the text
                // as it was.
                if (!TextUtils.isEmpty(item.getSignature())) {
                    helper.setText(R.id.txt_nearby_signature, item.getSignature());
                } else {
                    switch (appointType) {
                        case 1:
                            helper.setText(R.id.txt_nearby_signature, "此商户很懒，没有留下签名");
                            break;
                        case 3:
                            helper.setText(R.id.txt_nearby_signature, "此达人很懒，没有留下签名");
                            break;
                        default:
                            break;
                    }
                }
                // The credit value is mapped to a level that selects a state of the level
                // drawable.
                int level = CreditValueLevel.judgeLevel(item.getCreditValue());
                ((ImageView) helper.getView(R.id.img_nearby_level)).getDrawable().setLevel(level);
                // The remote image is requested only for a usable URL; otherwise the URL is cleared.
                // Error and default images are set every time, so a row without a picture shows the
                // default head.
                if (!HttpUtils_2.isErrorUrl(item.getHeadPic())) {
                    ((CircleImageView) helper.getView(R.id.common_head_normal)).setImageUrl(CommonLogic.getFullUrl(item.getHeadPic()), mImageLoader);
                } else {
                    ((CircleImageView) helper.getView(R.id.common_head_normal)).setImageUrl(null, mImageLoader);
                }
                ((CircleImageView) helper.getView(R.id.common_head_normal)).setErrorImageResId(R.mipmap.common_default_head);
                ((CircleImageView) helper.getView(R.id.common_head_normal)).setDefaultImageResId(R.mipmap.common_default_head);
                // The distance string is parsed as a float and rounded before formatting, e.g.
                // "12.6" becomes 13 and is passed to CommonUtil.getDistance.
                helper.setText(R.id.txt_nearby_distance, String.valueOf(CommonUtil.getDistance(Math.round(Float.parseFloat(item.getDistance())))));
                // Only the row whose userId equals chosenCommercialTenantID shows the check mark;
                // an empty id matches no normal user.
                if (chosenCommercialTenantID.equals(item.getUserId())) {
                    helper.getView(R.id.iv_choose).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.iv_choose).setVisibility(View.GONE);
                }
            }
        };
        listContainer.setAdapter(adapter);
    }

    @Override
    public void initObj() {
        super.initObj();
        // Each object is created only if absent, so repeated calls keep existing instances and
        // history.
        if (initiateSearch == null) {
            initiateSearch = new InitiateSearch();
        }
        if (logQuickSearchAdapter == null) {
            logQuickSearchAdapter = new LogQuickSearchAdapter(this, 0,
                    LogQuickSearch.all());
        }
        if (set == null) {
            set = new HashSet<>();
        }
    }

    @Override
    public void destroyObj() {
        super.destroyObj();
        // Dropping the references lets them be collected; later use before initObj runs again
        // would find nulls.
        if (initiateSearch != null) {
            initiateSearch = null;
        }
        if (logQuickSearchAdapter != null) {
            logQuickSearchAdapter = null;
        }
        if (set != null) {
            set = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // beginPage here is paired with endPage in onPause using the same id.
        switch (appointType) {
            case 1:
                MonitorManager.getInstance().beginPage(1002005);
                break;
            case 3:
                MonitorManager.getInstance().beginPage(1002006);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        switch (appointType) {
            case 1:
                MonitorManager.getInstance().endPage(1002005);
                break;
            case 3:
                MonitorManager.getInstance().endPage(1002006);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks arriving too soon after the previous one are ignored entirely.
        if (!ButtonUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.img_left:
                    // Page id is 1002005 for type 1 and 1002006 for anything else, unlike the
                    // switches that skip other types.
                    MonitorManager.getInstance().action(20046, appointType == 1 ? 1002005 : 1002006, null);
                    goBack();
                    break;
                // OK button in the header, shown only after a selection event; posts the last
                // received entry and closes.
                case R.id.txt_right:
                    event = new EventBusUser();
                    event.setTagObj(CommercialTenantInfo);
                    EventBus.getDefault().post(event, ET_TASKDETAIL_GET_APPOINTPEO);
                    goBack();
                    MonitorManager.getInstance().action(20047, appointType == 1 ? 1002005 : 1002006, null);
                    break;
                case R.id.image_search_back:
                    // Closes the search toolbar, hides the results and restores the toolbar
                    // shadow.
                    initiateSearch.handleToolBar(mContext, card_search, view_search,
                            listView, edit_text_search, line_divider);
                    listContainer.setVisibility(View.GONE);
                    toolbar_shadow.setVisibility(View.VISIBLE);
                    break;
                case R.id.edit_text_search:
                    MonitorManager.getInstance().action(20045, appointType == 1 ? 1002005 : 1002006, null);
                    break;
                case R.id.clearSearch:
                    if (edit_text_search.getText().toString().length() != 0) {
                        // Clearing the text makes the TextWatcher reload the full history, which
                        // is then shown with the keyboard.
                        edit_text_search.setText("");
                        listView.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                                InputMethodManager.HIDE_IMPLICIT_ONLY);
                        IsAdapterEmpty();
                    }
                    break;
                // Same post-and-close as the header OK button, but without a monitor action.
                case R.id.tv_makeSureSearch:
                    event = new EventBusUser();
                    event.setTagObj(CommercialTenantInfo);
                    EventBus.getDefault().post(event, ET_TASKDETAIL_GET_APPOINTPEO);
                    goBack();
                    break;
                case R.id.img_right:
                    // The divider state is set from the history count before the search toolbar
                    // opens.
                    IsAdapterEmpty();
                    initiateSearch.handleToolBar(mContext, card_search, view_search,
                            listView, edit_text_search, line_divider);
                    MonitorManager.getInstance().action(20048, appointType == 1 ? 1002005 : 1002006, null);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int action, KeyEvent k) {
        // Logs the trimmed query under "key" only for the search action; returning false leaves
        // handling to the field's own listener.
        Map<String, String> data = new HashMap<>();
        data.put("key", edit_text_search.getText().toString().trim());
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            MonitorManager.getInstance().action(20048, appointType == 1 ? 1002005 : 1002006, data);
        }
        return false;
    }

    /**
     * The divider is shown only when the history list has at least one row.
     */
    private void IsAdapterEmpty() {
        if (logQuickSearchAdapter.getCount() == 0)
            line_divider.setVisibility(View.GONE);
        else
            line_divider.setVisibility(View.VISIBLE);
    }

    private void UpdateQuickSearch(String item) {
        // Seeds the set with every current history name upper-cased; the set keeps its contents
        // between calls.
        for (int i = 0; i < logQuickSearchAdapter.getCount(); i++) {
            LogQuickSearch ls = logQuickSearchAdapter.getItem(i);

            String name = ls.getName();
            set.add(name.toUpperCase());
        }
        // add returns false for a case-insensitive repeat, e.g. with "Cafe" stored, "CAFE" is not
        // saved again.
        boolean isNewData = set.add(item.toUpperCase());
        if (isNewData) {
            LogQuickSearch recentLog = new LogQuickSearch();
            recentLog.setName(item);
            recentLog.setDate(new Date());
            // New queries are persisted and appended to the visible history.
            recentLog.save();
            logQuickSearchAdapter.add(recentLog);
            logQuickSearchAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Both types request the first page with the same reply tag; any other type sends nothing.
     */
    private void searchRequest(int appointType) {
        switch (appointType) {
            case 1:
                TaskRequestUtils.queryTaskCommercialTenantList(mContext, 1, "1", edit_text_search.getText().toString().trim(), taskType, targetLat, targetLgn, ET_QUERYTASKCOMMERCIALTENANT_VAGUEQUERY);
                break;
            case 3:
                TaskRequestUtils.queryTasTalentList(mContext, 1, "1", edit_text_search.getText().toString().trim(), taskType, targetLat, targetLgn, ET_QUERYTASKCOMMERCIALTENANT_VAGUEQUERY);
                break;
            default:
                break;
        }
    }

    @Subscriber(tag = ET_QUERYTASKCOMMERCIALTENANT_VAGUEQUERY)
    private void EventBusGetCommercialTenantList(EventBusUser ebv) {
        // Both the transport status and the server status must be 0, and only requestType 0
        // replies change the list.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>获取商户列表成功:" + ebv.getResponse());
                if (ebv.getRequestType() == 0) {
                    commercialTenantInfoList.clear();
                    // The parsed list replaces the field, so later row clicks index into the new
                    // results.
                    commercialTenantInfoList = TaskJsonAnlysisUtils.parseJsonCommercialTenantInfoList(ebv.getResponse());
                    if (commercialTenantInfoList.size() > 0) {
                        adapter.clear();
                        adapter.refreshAdapter(commercialTenantInfoList);
                        listContainer.setVisibility(View.VISIBLE);
                    } else {
                        // An empty result hides the list and shows a snackbar; failed replies
                        // below show the same snackbar and log the response or error.
                        adapter.clear();
                        listContainer.setVisibility(View.GONE);
                        SnackBarUtils.showShortNoOnclick(view_search, "没有该商户！");
                    }
                }
            } else {
                SnackBarUtils.showShortNoOnclick(view_search, "没有该商户！");
                Log.w(LogTag.SYS, TAG + "————>获取商户/达人列表失败:" + ebv.getResponse());
            }
        } else {
            SnackBarUtils.showShortNoOnclick(view_search, "没有该商户！");
            Log.e(LogTag.SYS, TAG + "————>获取商户/达人列表失败:" + ebv.getErrString());
        }
    }

    @Subscriber(tag = ET_TASKDETAIL_SELECT_COMMERCIALTENANT)
    private void EventBusAppointCommercialTenant(EventBusUser ebv) {

        if (ebv.getRequestCode() == Integer.parseInt("3")) {

        }
        // tagInt 0 (deselect) restores the search icon; tagInt 1 stores the entry and shows a
        // green OK text in place of the search icon.
        if (ebv.getTagInt() == 0) {
            initHeaderView(R.mipmap.common_default_backleft_grey, 0, 0, 0, R.mipmap.ic_search, 0);
        } else if (ebv.getTagInt() == 1) {
            CommercialTenantInfo = (CommercialTenantInfo) ebv.getTagObj();
            initHeaderView(R.mipmap.common_default_backleft_grey, 0, 0, 0, 0, R.string.ok);
            txt_right.setTextColor(CommonUtils.getColor(mContext, R.color.green));
        }
    }
}
