/*
 * Collects two ID photos, uploads them and then submits their addresses for identity checking.
 * Tapping a photo view runs choosePhoto, which records the slot and a fresh file path and opens
 * the picker. onActivityResult sends the chosen file to showPhoto. Submitting needs both slots
 * filled; it shows a loading dialog and uploads under the tag "up_credauth_photos".
 * EventBusUpPhotos then sends UserRequestUtils.credauth, and EventBusCredauth closes the dialog
 * and opens the auditing screen or reports the failure. The loading dialog stays up across both
 * steps until a failure or the final reply.
 */
package com.teldano.garfieldpie.module.user.ui.identification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.CommonVariableDefine;
import com.teldano.garfieldpie.common.config.CommonVariableDefine.MediaAction;
import com.teldano.garfieldpie.common.config.CommonVariableDefine.UpFileStatus;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.vocationalwork.upfile.UpFileDaoImpl;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.module.user.util.TakePhotosUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

import java.util.Arrays;

/**
 * 身份认证: the user adds two ID photos (the front of the ID card, and the user holding it); they
 * are uploaded, then sent with UserRequestUtils.credauth. Accepted, the state becomes "1" (being
 * audited) and the auditing screen follows.
 */
public class CertificationActivity extends BaseActivity {

    private RelativeLayout rl_certification;
    /**
     * The same index as photoPaths: 0 is the front of the card, 1 is the user holding it.
     */
    private ImageView[] photoViews;
    /** The chosen photos' files: front, then holding. */
    private final String[] photoPaths = new String[2];
    /** The photo the picker is filling, and the file a camera or crop writes. */
    private int choosing;
    private String cardPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        initView();
    }

    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.certification, 0, 0, 0);
        rl_certification = (RelativeLayout) findViewById(R.id.rl_certification);
        photoViews = new ImageView[]{(ImageView) findViewById(R.id.img_certification_front),
                (ImageView) findViewById(R.id.img_certification_hold)};
        setListener();
    }

    @Override
    public void setListener() {
        photoViews[0].setOnClickListener(this);
        photoViews[1].setOnClickListener(this);
        findViewById(R.id.btn_certification_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs after super.onClick; a tap that follows too quickly is ignored.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.img_certification_front:
                choosePhoto(0);
                break;
            case R.id.img_certification_hold:
                choosePhoto(1);
                break;
            case R.id.btn_certification_submit:
                // Submitting with either slot empty only shows a hint and uploads nothing.
                if (photoPaths[0] == null || photoPaths[1] == null) {
                    SnackBarUtils.showShortNoOnclick(v, getString(R.string.certification_need_photos));
                } else {
                    SimpleHUD.showLoadingDialog(mContext);
                    // Arrays.asList keeps the front-then-holding order, which is what lets
                    // EventBusUpPhotos read the front address at index 0 and the holding one at
                    // index 1.
                    new UpFileDaoImpl().upPhotos("up_credauth_photos", Arrays.asList(photoPaths),
                            UpFileStatus.UP_CREDAUTH, UpFileStatus.NoCutSmall);
                }
                break;
        }
    }

    private void choosePhoto(int index) {
        choosing = index;
        // A new file name on every pick, of the form USER_CARD/<millis>card.jpg, so a retake does
        // not write over the earlier file.
        cardPath = CommonVariableDefine.FilePathHead.USER_CARD + "/" + System.currentTimeMillis() + "card.jpg";
        TakePhotosUtils.setSweetSheet(rl_certification, mActivity, cardPath, 0, true, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes neither slot.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The camera and the pre-KitKat picker wrote into cardPath, so that path is shown.
            case MediaAction.TAKE_A_PICTURE:
            case MediaAction.SELECET_A_PICTURE_BEFORE_KIKAT:
                showPhoto(cardPath);
                break;
            case MediaAction.SELECET_A_PICTURE_AFTER_KIKAT:
                // The KitKat-and-later picker returns a content Uri, which getPath turns into a
                // file path; a null result is ignored by showPhoto.
                if (data != null) {
                    showPhoto(TakePhotosUtils.getPath(getApplicationContext(), data.getData()));
                }
                break;
        }
    }

    private void showPhoto(String path) {
        if (path != null) {
            // Replaces any earlier photo in the slot that the last choosePhoto call recorded.
            photoPaths[choosing] = path;
            imageLoader.loadImage(path, photoViews[choosing], false);
        }
    }

    /** The two photos' upload: their addresses are the "result" array, in the order sent. */
    @Subscriber(tag = "up_credauth_photos")
    private void EventBusUpPhotos(EventBusUser ebv) {
        // A tagInt of 2 returns without closing the loading dialog.
        if (ebv.getTagInt() == 2) {
            return;
        }
        // Continues only when tagInt is 0 and the status parsed from tagStr is "0000".
        if (ebv.getTagInt() == 0 && "0000".equals(CommonJsonAnlysisManager.parseJsonStatues(ebv.getTagStr()))) {
            try {
                JSONArray urls = new JSONObject(ebv.getTagStr()).getJSONArray("result");
                UserRequestUtils.credauth(mContext, application.getUserId_2(), application.getUserPhone(),
                        urls.getString(0), urls.getString(1));
                // Returns with the dialog still open; EventBusCredauth closes it.
                return;
            } catch (JSONException e) {
                // reported below like a failed upload
            }
        }
        // Reached on any other tagInt, on a status other than "0000", and on malformed JSON,
        // including a result array with fewer than two entries, since getString(1) then throws
        // JSONException.
        SimpleHUD.dismissLoadingDialog();
        SnackBarUtils.showShortNoOnclick(tv_title, "照片上传失败，请重试");
    }

    @Subscriber(tag = "user_credauth")
    private void EventBusCredauth(EventBusUser ebv) {
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0 && ebv.getServerRequestStatus() == 0) {
            // Written both to SharedPreferences and to the application object, so either store
            // reads "1" afterwards; the auditing screen reads the application value.
            SPUtils.put(mContext, "isCredauth", "1");
            application.setIsCredauth("1");
            startActivity(new Intent(mContext, CertificationAuditingActivity.class));
            // Finished so that going back from the auditing screen does not return to this form.
            finish();
        } else {
            SnackBarUtils.showShortNoOnclick(tv_title, "提交认证失败，请重试");
        }
    }
}
