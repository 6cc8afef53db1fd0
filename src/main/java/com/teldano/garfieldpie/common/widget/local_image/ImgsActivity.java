/*
 * Shows a grid of image paths taken from the launching intent and lets the user tick up to
 * allow_count of them. Each pick is mirrored as a thumbnail in a bottom strip. Confirming sends
 * the chosen paths in a local broadcast and closes the screen. Four records must stay in step:
 * fileList, the strip's child views, hashImage keyed by grid position, and the adapter's selects.
 * Both grid taps and thumbnail taps update them. onCreate must read the extras before initView
 * runs, because initView uses fileTraversal and type.
 */
package com.teldano.garfieldpie.common.widget.local_image;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.main.lib.variable.Variable;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 全部图片展示
 */

public class ImgsActivity extends BaseActivity implements View.OnClickListener {

    private ImgsAdapter imgsAdapter;

    public static final int MULTI_PHOTO_TYPE = 1;
    public static final int SINGLE_PHOTO_TYPE = 0;
    /**
     * Maximum number of selections, read from the "allow_count" extra (default 1); the grid
     * handler checks the strip's child count against it.
     */
    public int allow_count;
    /**
     * Used only in the "too many photos" message, not in the limit check itself.
     */
    public int max_count = 3;
    private GridView imgGridView;
    private LinearLayout select_layout;
    /**
     * Maps a grid position to its thumbnail so that unticking that cell removes the matching view
     * from the strip.
     */
    private SparseArray<ImageView> hashImage = new SparseArray<ImageView>();
    private RelativeLayout relativeLayout2;

    private Button btn_choose;

    private FileTraversal fileTraversal;
    private ArrayList<String> fileList;
    private int type;

    ImgCallBack imgCallBack = new ImgCallBack() {

        public void resultImgCall(ImageView img, Bitmap bitmap) {
            img.setImageBitmap(bitmap);
        }
    };

    /**
     * Action of the result broadcast; the same string is also stored under the "type" extra.
     */
    public static final String SELECT_PHONE_IMAGE = "select.image.code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photogrally);
        Intent intent = getIntent();
        fileTraversal = intent.getParcelableExtra("data");
        allow_count = intent.getIntExtra("allow_count", 1);
        max_count = intent.getIntExtra("max_count", 3);
        type = intent.getIntExtra("type", 0);
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.select_photo_title, 0, 0, 0);
        initView();
    }

    @Override
    public void initView() {
        img_left.setOnClickListener(this);
        imgGridView = (GridView) findViewById(R.id.grid_view);
        // The adapter shows fileTraversal.fileContent and reports taps to onItemClickClass; type 0
        // switches it to single-pick mode.
        imgsAdapter = new ImgsAdapter(this, imgGridView, fileTraversal.fileContent, onItemClickClass);
        if (type == SINGLE_PHOTO_TYPE) {
            imgsAdapter.setSingle(true);
        }
        imgGridView.setAdapter(imgsAdapter);
        select_layout = (LinearLayout) findViewById(R.id.selected_image_layout);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        btn_choose = (Button) findViewById(R.id.btn_choose);
        btn_choose.setOnClickListener(this);
        fileList = new ArrayList<String>();
    }


    @SuppressLint("NewApi")
    public ImageView iconImage(String filepath, int position) throws FileNotFoundException {
        // Square thumbnail sized to the strip container's measured height minus 10 px, e.g. 110 px
        // gives 100x100. This relies on layout having already run, which is true by the time a
        // cell is tapped.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(relativeLayout2.getMeasuredHeight() - 10, relativeLayout2.getMeasuredHeight() - 10);
        // Left margin of 5 dp converted with the screen density, e.g. density 2 gives 10 px.
        params1.leftMargin = (int) (5 * Variable.DENSITY);

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(params1);

        imageView.setBackgroundResource(R.mipmap.common_default_img1_1);
        // Loads the file into the thumbnail at up to half the screen width, showing the
        // placeholder until it is ready.
        ImageManager.from(mContext).displayImage(imageView, filepath, R.mipmap.common_default_img1_1, Variable.WIDTH / 2, Variable.WIDTH / 2);


        imageView.setOnClickListener(new ImgOnclick(filepath, position));

        return imageView;
    }


    ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass() {
        // Toggles one cell. The strip's child count, not fileList, is what gets compared with the
        // limit.
        public void OnItemClick(View v, int Position, CheckBox isSelected) {
            String filapath = fileTraversal.fileContent.get(Position);
            if (isSelected.isChecked()) {
                isSelected.setChecked(false);
                select_layout.removeView(hashImage.get(Position));
                fileList.remove(filapath);
                btn_choose.setText(getString(R.string.has_choosed, select_layout.getChildCount()));

            } else {
                int size = select_layout.getChildCount();
                // 未达到可选数量上限
                if (size < allow_count) {
                    try {
                        isSelected.setChecked(true);
                        ImageView imgView = iconImage(filapath, Position);
                        // Only a created view is recorded, so a failed thumbnail leaves the three
                        // records unchanged.
                        if (imgView != null) {
                            hashImage.put(Position, imgView);
                            fileList.add(filapath);
                            select_layout.addView(imgView);
                            btn_choose.setText(getString(R.string.has_choosed, select_layout.getChildCount()));
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A rejected pick leaves the box unchecked.
                    isSelected.setChecked(false);

                    // Single mode shows a fixed one-photo message; otherwise max_count is
                    // formatted into the string resource.
                    if (type == SINGLE_PHOTO_TYPE) {
                        SnackBarUtils.showShortNoOnclick(v, "您只能选择一张头像哦");

                    } else {
                        SnackBarUtils.showShortNoOnclick(v, String.format(mContext.getResources().getString(R.string.most_photo_upload), max_count));
                    }
                }
            }
        }
    };


    class ImgOnclick implements View.OnClickListener {
        String filepath;
        int position;

        public ImgOnclick(String filepath, int position) {
            this.filepath = filepath;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            try {
                // Grid children exist only for visible rows, so the child index is position minus
                // the first visible position (e.g. 12 - 9 = 3). If the cell is scrolled off, the
                // lookup fails, the exception is caught, and removal of the thumbnail still goes
                // ahead.
                CheckBox isSelected = (CheckBox) imgGridView.getChildAt(position - imgGridView.getFirstVisiblePosition()).findViewById(R.id.checkBox1);
                isSelected.setChecked(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            select_layout.removeView(v);
            btn_choose.setText(getString(R.string.has_choosed, select_layout.getChildCount()));

            fileList.remove(filepath);
            // Removes this position, keyed as its decimal string, from the adapter's selection
            // record.
            imgsAdapter.selects.remove(String.valueOf(position));
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then covers only the back arrow and
        // the confirm button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_left:
                goBack();
                break;

            case R.id.btn_choose:
                // Confirming with no picks shows a prompt instead. Otherwise the activity
                // broadcasts the picks, finishes, and then calls CommonUtils.clearActivity.
                if (fileList.size() > 0) {
                    sendBroadCast(fileList);
                    finish();
                    CommonUtils.clearActivity();
                } else {
                    ToastShow(getString(R.string.select_photo_title));
                }
                break;
            default:
        }

    }

    private void sendBroadCast(ArrayList<String> fileList2) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        Intent intent = new Intent(SELECT_PHONE_IMAGE);
        // Receivers find the chosen paths under the "filepath" key.
        intent.putStringArrayListExtra("filepath", fileList2);
        intent.putExtra("type", SELECT_PHONE_IMAGE);
        localBroadcastManager.sendBroadcast(intent);

    }

    // 在底部添加图标
    class BottomImgIcon implements AdapterView.OnItemClickListener {

        int index;

        public BottomImgIcon(int index) {
            this.index = index;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }
}
