/*
 * Shows a red-packet result popup whose texts depend on a type code, an amount string and a flag
 * passed to setRedPacketMoney. Each constructor stores the context and calls initWithContext,
 * which inflates the layout, caches its views and wires the close icon and the rank-list text to
 * the registered callback. Until setRedPacketMoney runs, the views show whatever the layout
 * defines.
 */
package com.teldano.garfieldpie.common.widget.dialog.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.variable.Variable;
import com.teldano.garfieldpie.R;

/**
 * 类说明：红包弹出层
 */

public class RedPacketDialog extends Dialog {
    private ImageView iv_clear;
    private TextView tv_checkRankList;//“查看排行榜”
    private TextView tv_money;//“xxx元”
    private TextView tv_getRedPacket_descOne;//“恭喜/哦漏”
    private TextView tv_getRedPacket_descTwo;//“你抢到了红包/成功领取红包”
    private View v_line;
    /**
     * Looked up when a view is clicked; while it is null, both clickable views do nothing.
     */
    private RedPacketDialogClickCallBack mDialogClickCallBack;
    private Context mContext;
    public RedPacketDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext=context;
        initWithContext(context);
    }

    public RedPacketDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext=context;
        initWithContext(context);
    }

    public RedPacketDialog(Context context) {
        super(context);
        mContext=context;
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mContentView = inflater.inflate(R.layout.widget_redpacket_dialog, null);
        iv_clear= (ImageView) mContentView.findViewById(R.id.iv_cancel);
        tv_money= (TextView) mContentView.findViewById(R.id.tv_redpacket_money);
        v_line= mContentView.findViewById(R.id.v_line);
        tv_checkRankList= (TextView) mContentView.findViewById(R.id.tv_check_ranklist);
        tv_getRedPacket_descOne= (TextView)mContentView.findViewById(R.id.tv_getRedPacket_descOne);
        tv_getRedPacket_descTwo= (TextView) mContentView.findViewById(R.id.tv_getRedPacket_descTwo);

        // Width is Variable.WIDTH minus 70 times Variable.DENSITY, truncated to int; with WIDTH
        // 1080 and DENSITY 3.0 it is 1080 - 210 = 870, narrower than MyAlertDialog for the same
        // values.
        setContentView(mContentView, new ViewGroup.LayoutParams((int) (Variable.WIDTH - 70 * Variable.DENSITY), ViewGroup.LayoutParams.WRAP_CONTENT));
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogClickCallBack!=null){
                    mDialogClickCallBack.setOnCancelButton();
                }
            }
        });
       tv_checkRankList.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (mDialogClickCallBack!=null){
                   mDialogClickCallBack.setOnCheckRankList();
               }
           }
       });
    }

    /**
     *Description :设置红包金额
     */
    public void setRedPacketMoney(String type,String money,boolean isGet){
        // A null type throws NullPointerException from the string switch; any code other than "1"
        // or "2" leaves every view unchanged.
        switch (type){
            case "1"://抢红包

                tv_checkRankList.setText("查看排行榜"+"   >");
                 // A non-empty money string means an amount is known; an empty or null one selects
                 // the missed-packet branch below.
                 if (!TextUtils.isEmpty(money)){
                     if (isGet){//是否已经抢过该红包
                         tv_getRedPacket_descOne.setText("哦漏");
                         tv_getRedPacket_descTwo.setText("你已经抢过该红包");
                         // An amount that parses to zero, such as "0" or "0.0", is shown as
                         // "￥0.00"; any other value is shown as given. A non-numeric string makes
                         // Float.parseFloat throw NumberFormatException.
                         tv_money.setText("￥"+((Float.parseFloat(money)==0? "0.00":money)));
                     }else{
                         tv_getRedPacket_descOne.setText("恭喜");
                         tv_getRedPacket_descTwo.setText("你抢到了红包");
                         tv_money.setText("￥"+money);
                     }

                 }else{//红包抢完或者已过期
                     tv_getRedPacket_descOne.setText("哦漏");
                     tv_getRedPacket_descTwo.setText("你没抢到红包");
                     tv_money.setText("￥0.0");

                     // The other branches never set these views back to visible, so a later call
                     // with an amount on the same dialog keeps them hidden.
                     tv_money.setVisibility(View.GONE);
                     v_line.setVisibility(View.GONE);
                 }
                break;
            case "2":
                tv_checkRankList.setText("查看详情"+"   >");
                if (!TextUtils.isEmpty(money)){
                    // Only the not-yet-received case sets texts here; with isGet true the views
                    // keep their earlier content.
                    if (!isGet){
                    tv_getRedPacket_descOne.setText("恭喜！");
                    tv_getRedPacket_descTwo.setText("成功领取红包");
                    tv_money.setText("￥"+money);}
                }else{
                    tv_getRedPacket_descOne.setText("哦漏");
                    tv_getRedPacket_descTwo.setText("该红包已过期");
                    tv_money.setText("￥0.0");


                    tv_money.setVisibility(View.GONE);
                    v_line.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    public void setDialogClickCallBack(RedPacketDialogClickCallBack dialogClickCallBack){
        this.mDialogClickCallBack=dialogClickCallBack;
    }


    /**
     *Description :与对话框进行交互的接口
     */
    public interface RedPacketDialogClickCallBack{
        /**
         * setOnCancelButton fires for the close icon and setOnCheckRankList for the bottom text,
         * whose label depends on the type code.
         */
        void setOnCancelButton();
        void setOnCheckRankList();
    }
}
