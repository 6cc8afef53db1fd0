/*
 * Binds a list of TaskInfo records into rows for a list view, filling each row's time,
 * description, like and comment counts, status label, tag image level and an optional rating
 * block. getView recycles rows through a Holder, so every bind pass resets the views it touches.
 * Which rating and comment appear depends on whether userId equals the task's publisher id or its
 * receiver id. Row, like-icon and delete-icon clicks go to optional listener callbacks with the
 * row position. refreshAdapter and clear change the same list object that was passed to the
 * constructor, then notify the view.
 */
package com.teldano.garfieldpie.module.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.toolbox.ImageLoader;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconTextView;
import com.teldano.garfieldpie.module.task.model.TaskInfo;

import java.util.ArrayList;

/**
 * ====================================================================
 * Description: 个人中心的任务适配器
 * ====================================================================
 */
public class UserCenterTaskAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial empty list with the caller's list. Later appends and
     * clears therefore change that caller-owned list directly.
     */
    ArrayList<TaskInfo> arrayList = new ArrayList<>();
    private Context context;
    /**
     * The three listeners may stay null. The click handlers check for null, so clicks are silently
     * ignored until a listener is set.
     */
    private OnItemClickListener onItemClickListener;
    private OnPraisedClickListener onPraisedClickListener;
    private OnDeleteClickListener onDeleteClickListener;
    /**
     * Shared Volley image loader from VolleyRequestUtil. It is passed to
     * CircleImageView.setImageUrl to fetch rating-author head pictures.
     */
    private ImageLoader imageLoader;
    private String userId;


    /**
     * 构造函数, 初始化上下文对象, 图片加载器, 以及数据源
     *
     * @param mContext 上下文对象
     * @param tasList  数据源
     */
    public UserCenterTaskAdapter(Context mContext, ArrayList<TaskInfo> tasList, String userid) {
        this.userId = userid;
        this.context = mContext;
        // The reference is stored, not copied, so the adapter and its caller share one list.
        this.arrayList = tasList;
        imageLoader = VolleyRequestUtil.getInstance(mContext).getImageLoader();

    }

    @Override
    public int getCount() {
        // Reads the shared list's size on each call. Outside edits show up once
        // notifyDataSetChanged runs.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the id. Ids therefore shift when items are inserted or removed
        // before a row.
        return id;
    }

    /**
     * Rows are inflated with a null parent, which the annotation permits. The root layout's own
     * layout parameters are then not applied from XML.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup group) {
        Holder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_user_the_latest_task_xlistview, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {

            // A recycled view still shows the previous row's data. Each field below needs an else
            // branch that resets it, or old values leak into the new row.
            holder = (Holder) view.getTag();
        }

        //填上数据
        final TaskInfo taskinfo = arrayList.get(position);

        //创建日期
        if (null != taskinfo.getCreatetime() && !TextUtils.isEmpty(taskinfo.getCreatetime())) {
            holder.taskTime.setText(taskinfo.getCreatetime());
        } else {
            holder.taskTime.setText("");
        }

        //点赞数量
        if (null != taskinfo.getThumbcount() && !TextUtils.isEmpty(taskinfo.getThumbcount())) {
            holder.thumbSupNum.setText(taskinfo.getThumbcount());
        } else {
            // An empty like count shows "0".
            holder.thumbSupNum.setText("0");
        }

        //评论数量
        if (null != taskinfo.getRetextcount() && !TextUtils.isEmpty(taskinfo.getRetextcount())) {

            // The count gets a suffix, e.g. "5" becomes "5条评论". An empty count shows a bare "0"
            // with no suffix.
            holder.commonNum.setText(taskinfo.getRetextcount() + "条评论");
        } else {
            holder.commonNum.setText("0");
        }

        // 任务状态
        if (null != taskinfo.getTaskstatus() && !TextUtils.isEmpty(taskinfo.getTaskstatus())) {

            // Status codes are compared as strings. A null or empty status clears the label
            // instead.
            switch (taskinfo.getTaskstatus()) {
                case "1":
                    holder.taskStatus.setText("快去帮他");
                    break;
                // These four codes fall through to one shared label.
                case "41":
                case "31":
                case "6":
                case "21":
                    holder.taskStatus.setText("已终止");
                    break;
                case "71":
                    holder.taskStatus.setText("已取消");
                    holder.taskStatus.setText("已终止");
                    break;
                case "51":
                    holder.taskStatus.setText("已完成");
                    break;
                default:
                    // Any other non-empty code, e.g. "11", gets this label.
                    holder.taskStatus.setText("执行中");
            }
        } else {
            holder.taskStatus.setText("");
        }

        // Only "0" and "1" change the icon background. Any other value leaves whatever background
        // the recycled view already had.
        if (null != taskinfo.getIsLookThumb() && !TextUtils.isEmpty(taskinfo.getIsLookThumb())) {

            // 是否点赞: 0:未点赞; 1:已点赞
            if ("0".equals(taskinfo.getIsLookThumb())) {
                holder.thumbSup.setBackgroundResource(R.mipmap.task_details_thumbsup_grey);
            } else if ("1".equals(taskinfo.getIsLookThumb())) {
                holder.thumbSup.setBackgroundResource(R.mipmap.task_details_thumbsup_green);

            }
        }

        if (null != taskinfo.getTasklabel() && !TextUtils.isEmpty(taskinfo.getTasklabel())) {
            // 标签值大于 9 且不为 100、101 时使用级别 8
            int level = Integer.parseInt(taskinfo.getTasklabel());
            // Labels above 9 collapse to level 8 unless they are exactly 100 or 101. For example,
            // "12" gives level 8, "100" gives 100, and "5" gives 5. A non-numeric label makes
            // parseInt throw NumberFormatException.
            if (level > 9 && level != 100 && level != 101) {
                holder.taskTag.setImageLevel(8);
            } else {
                holder.taskTag.setImageLevel(level);
            }
        }

        //任务描述
        if (null != taskinfo.getTaskdesc() && !TextUtils.isEmpty(taskinfo.getTaskdesc())) {
            holder.taskDescription.setText(taskinfo.getTaskdesc());
        } else {
            holder.taskDescription.setText("");
        }

        //得到评论的信息：
        if (taskinfo.getTaskJudgeInfo() != null) {//判断任务评论是否为null
            // The rating block is shown only when every nested check passes. Each failing branch
            // sets it to GONE, so a recycled row never keeps another task's rating.
            if (!TextUtils.isEmpty(taskinfo.getTaskJudgeInfo().getTaskid())) {//判断任务评论条件
                if (userId.equals(taskinfo.getPublisherid())) {//判断当前用户是否为任务的发布者
                    if (taskinfo.getTaskJudgeInfo().getRescore() != null) {
                        if (!TextUtils.isEmpty(taskinfo.getTaskJudgeInfo().getRescore())) {//判断评论的分数
                            holder.evaluation_include.setVisibility(View.VISIBLE);
                            // The score string becomes the star rating, e.g. "4.5" shows four and
                            // a half stars. A non-numeric score makes parseFloat throw
                            // NumberFormatException.
                            float rating = Float.parseFloat(taskinfo.getTaskJudgeInfo().getRescore());
                            holder.ratingBar_common_evaluation.setRating(rating);
                            if (taskinfo.getTaskJudgeInfo().getRecomment() != null && !TextUtils.isEmpty(taskinfo.getTaskJudgeInfo().getRecomment())) {
                                holder.text_common_evaluation_desc.setText("               " + taskinfo.getTaskJudgeInfo().getRecomment());//评论内容
                            } else {
                                holder.text_common_evaluation_desc.setText("");
                            }


                            // When getTaskuser() returns null, the nickname and head views are not
                            // updated in this pass.
                            if (taskinfo.getTaskuser() != null) {
                                if (!TextUtils.isEmpty(taskinfo.getTaskuser().getNickname())) {
                                    String nickname = taskinfo.getTaskuser().getNickname();
                                    holder.text_common_evaluation_nickname.setText(nickname);//评论人昵称
                                } else {
                                    holder.text_common_evaluation_nickname.setText("");
                                }
                                // The default and error placeholders are set before any URL load.
                                // They cover the wait and a failed download.
                                holder.image_common_evaluation_userHead.setDefaultImageResId(R.mipmap.common_default_head);
                                holder.image_common_evaluation_userHead.setErrorImageResId(R.mipmap.common_default_head);
                                if (!TextUtils.isEmpty(taskinfo.getTaskuser().getHeadPic())) {
                                    // When HttpUtils_2.isErrorUrl flags the stored path, nothing
                                    // is fetched and only the error placeholder id is set.
                                    // Otherwise the value from CommonLogic.getFullUrl is what the
                                    // loader requests.
                                    if (!HttpUtils_2.isErrorUrl(taskinfo.getTaskuser().getHeadPic())) {
                                        holder.image_common_evaluation_userHead.setImageUrl(CommonLogic.getFullUrl(taskinfo.getTaskuser().getHeadPic()), imageLoader);//评论人头像
                                    } else {
                                        holder.image_common_evaluation_userHead.setErrorImageResId(R.mipmap.common_default_head);//评论人头像
                                    }
                                }
                            }
                        } else {
                            holder.evaluation_include.setVisibility(View.GONE);
                        }
                    } else {
                        holder.evaluation_include.setVisibility(View.GONE);
                    }
                } else if (userId.equals(taskinfo.getReceiptorid())) {
                    //判断当前用户是否为任务的接收者
                    if (taskinfo.getTaskJudgeInfo().getPubscore() != null) {
                        if (!TextUtils.isEmpty(taskinfo.getTaskJudgeInfo().getPubscore())) {
                            holder.evaluation_include.setVisibility(View.VISIBLE);
                            float rating = Float.parseFloat(taskinfo.getTaskJudgeInfo().getPubscore());
                            holder.ratingBar_common_evaluation.setRating(rating);
                            if (taskinfo.getTaskJudgeInfo().getPubcomment() != null && !TextUtils.isEmpty(taskinfo.getTaskJudgeInfo().getPubcomment())) {
                                holder.text_common_evaluation_desc.setText("               " + taskinfo.getTaskJudgeInfo().getPubcomment());//评论的内容
                            } else {
                                holder.text_common_evaluation_desc.setText("");
                            }
                            if (taskinfo.getTaskuser() != null) {
                                if (!TextUtils.isEmpty(taskinfo.getTaskuser().getNickname())) {
                                    String nickname = taskinfo.getTaskuser().getNickname();
                                    holder.text_common_evaluation_nickname.setText(nickname);//评论的的人的昵称
                                } else {
                                    holder.text_common_evaluation_nickname.setText("");
                                }
                                holder.image_common_evaluation_userHead.setDefaultImageResId(R.mipmap.common_default_head);
                                holder.image_common_evaluation_userHead.setErrorImageResId(R.mipmap.common_default_head);
                                if (!TextUtils.isEmpty(taskinfo.getTaskuser().getHeadPic())) {
                                    if (!HttpUtils_2.isErrorUrl(taskinfo.getTaskuser().getHeadPic())) {
                                        holder.image_common_evaluation_userHead.setImageUrl(CommonLogic.getFullUrl(taskinfo.getTaskuser().getHeadPic()), imageLoader);//评论的的人的头像

                                    } else {
                                        holder.image_common_evaluation_userHead.setErrorImageResId(R.mipmap.common_default_head);

                                    }
                                }
                            }

                        } else {
                            holder.evaluation_include.setVisibility(View.GONE);

                        }
                    } else {
                        holder.evaluation_include.setVisibility(View.GONE);
                    }
                } else {
                    // The viewed user is neither publisher nor receiver, so no rating is shown.
                    holder.evaluation_include.setVisibility(View.GONE);
                }
            } else {
                holder.evaluation_include.setVisibility(View.GONE);
            }
        } else {
            holder.evaluation_include.setVisibility(View.GONE);
        }

        // 为点赞添加监听
        final ImageView thumbImg = holder.thumbSup;
        // Final locals let the anonymous listeners below capture the views. The final position
        // parameter is captured the same way.
        final ImageView delImg = holder.deleteImg;

        // A new listener is attached on every bind, replacing the previous one. A recycled view
        // therefore reports its current position, not an old one.
        holder.thumbSup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPraisedClickListener != null) {
                    onPraisedClickListener.OnPraisedClick(thumbImg, position);
                }
            }
        });

        // The delete icon is visible only when the application's getUserId_2() equals userId.
        // Otherwise it is hidden, but the last listener set on that view is not removed.
        if (GarfieldPieApplication.getInstance().getUserId_2().equals(userId)) {
            delImg.setVisibility(View.VISIBLE);
            holder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteClickListener != null) {
                        onDeleteClickListener.OnDeleteClick(delImg, position);
                    }
                }
            });
        } else {
            delImg.setVisibility(View.GONE);
        }

        // The whole row reports its position to the item listener. It does not use the host list's
        // own item-click mechanism.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(position);
                }
            }
        });


        return view;
    }

    /**
     * 单个表项绑定的控件集合
     */
    class Holder {

        /**
         * View references looked up once per inflated row. They are reused on every bind of that
         * row, which avoids repeated findViewById calls.
         */
        private TextView taskTime;
        private EmojiconTextView taskDescription;
        private TextView thumbSupNum;
        private TextView commonNum;
        private TextView taskStatus;
        private ImageView thumbSup;
        private ImageView deleteImg;
        private ImageView taskTag;
        private RelativeLayout evaluation_include;
        private RatingBar ratingBar_common_evaluation;
        private CircleImageView image_common_evaluation_userHead;
        private TextView text_common_evaluation_nickname;
        private EmojiconTextView text_common_evaluation_desc;

        /**
         * 构造方法绑定相应的控件 ID
         *
         * @param helper 传入相应布局
         */
        public Holder(View helper) {

            // The views are looked up in the inflated item layout. The rating sub-views are then
            // searched only inside evaluation_include.
            taskTime = (TextView) helper.findViewById(R.id.item_task_time);
            taskDescription = (EmojiconTextView) helper.findViewById(R.id.usercer_item_task_description);
            thumbSupNum = (TextView) helper.findViewById(R.id.usercenter_item_thumbsup_num);//赞的数量
            commonNum = (TextView) helper.findViewById(R.id.usercer_item_commentNum);//评论数量
            taskStatus = (TextView) helper.findViewById(R.id.usercer_item_task_taskstaus);
            thumbSup = (ImageView) helper.findViewById(R.id.usercenter_item_thumbsup);
            deleteImg = (ImageView) helper.findViewById(R.id.usercer_item_task_del);
            taskTag = (ImageView) helper.findViewById(R.id.item_task_tag);

            evaluation_include = (RelativeLayout) helper.findViewById(R.id.evaluation_include);//评论
            // These lookups depend on evaluation_include being present. If it is missing from the
            // layout, this line throws NullPointerException.
            ratingBar_common_evaluation = (RatingBar) evaluation_include.findViewById(R.id.ratingbar_common_evaluation);
            image_common_evaluation_userHead = (CircleImageView) evaluation_include.findViewById(R.id.image_common_evaluation_userhead);
            text_common_evaluation_nickname = (TextView) evaluation_include.findViewById(R.id.text_common_evaluation_nickname);
            text_common_evaluation_desc = (EmojiconTextView) evaluation_include.findViewById(R.id.text_common_evaluation_desc);
        }
    }

    /**
     * 刷新数据
     */
    public void refreshAdapter(ArrayList<TaskInfo> arrayList) {

        // Appends to the current data rather than replacing it. Call clear first for a full
        // reload. The list given to the constructor grows as well.
        this.arrayList.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * 清除原有数据
     */
    public void clear() {
        // Empties the shared list, so the caller's list is emptied too. Then it redraws with no
        // rows.
        arrayList.clear();
        notifyDataSetChanged();
    }

    /**
     * 单个任务项点击接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the adapter position of the tapped row. Pass it to getItem to get the TaskInfo.
         */
        void OnItemClick(int position);
    }

    /**
     * 给单个任务项点击加监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Replaces any earlier listener. Passing null disables row clicks.
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 赞任务接口
     */
    public interface OnPraisedClickListener {
        /**
         * The tapped icon is passed along so the caller can change its background after toggling
         * the like. The position identifies the task.
         */
        void OnPraisedClick(ImageView thumbImg, int position);
    }

    /**
     * 给任务赞按钮加监听
     */
    public void setOnPraisedClickListener(OnPraisedClickListener onPraisedClickListener) {
        // Replaces any earlier listener. Passing null disables like clicks.
        this.onPraisedClickListener = onPraisedClickListener;
    }

    /**
     * 删除任务接口
     */
    public interface OnDeleteClickListener {

        /**
         * Called only from rows where the delete icon is visible, i.e. when the application user
         * id matches userId.
         */
        void OnDeleteClick(ImageView delImg, int position);
    }

    /**
     * 删除任务监听
     */
    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {

        // Replaces any earlier listener. With null, taps on the visible delete icon do nothing.
        this.onDeleteClickListener = onDeleteClickListener;
    }


}
