package com.teldano.garfieldpie.module.user.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import com.teldano.garfieldpie.common.config.CommonVariableDefine.MediaAction;
import com.teldano.garfieldpie.common.widget.local_image.ImgFileListActivity;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity.MenuEntity;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.DimEffect;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.RecyclerViewDelegate;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.SweetSheet;

import java.io.File;
import java.util.ArrayList;

/**
 * Taking or picking photos. Results come back to the activity's onActivityResult under
 * MediaAction's codes: TAKE_A_PICTURE (9, the photo is at the given path),
 * SELECET_A_PICTURE_AFTER_KIKAT (7, the picked image's Uri in data), SELECET_A_PICTURE_BEFORE_KIKAT
 * (8, the gallery has cropped the image into the given path) and PHOTO_CUT_OUT (2, cropped into
 * the given path).
 */
public class TakePhotosUtils {

    private static final String[] MENU = {"拍照", "从相册选择"};

    /**
     * Shows a bottom sheet over parent: take a photo into photoPath, or pick from the albums.
     * With single, one image is picked (and cropped into photoPath before Android 4.4); otherwise
     * the album screens open with the picker type, for the album grid that shows count cells, its
     * add cell included, and the chosen paths come back in the "select.image.code" broadcast.
     */
    public static void setSweetSheet(RelativeLayout parent, final Activity activity, final String photoPath,
                                     final int type, final boolean single, final int count) {
        ArrayList<MenuEntity> list = new ArrayList<>();
        for (String title : MENU) {
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.title = title;
            list.add(menuEntity);
        }
        SweetSheet sweetSheet = new SweetSheet(parent);
        sweetSheet.setMenuList(list);
        sweetSheet.setDelegate(new RecyclerViewDelegate(true));
        sweetSheet.setBackgroundEffect(new DimEffect(4));
        sweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                if (position == 0) {
                    takePhoto(activity, photoPath);
                } else if (single) {
                    pickPhoto(activity, photoPath);
                } else {
                    Intent intent = new Intent(activity, ImgFileListActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("allow_count", MediaAction.MAX_ALBUM_IMAGE - (count - 1));
                    intent.putExtra("max_count", MediaAction.MAX_ALBUM_IMAGE);
                    activity.startActivity(intent);
                }
                return true;
            }
        });
        sweetSheet.toggle();
    }

    /**
     * Crops the image at uri to a 300 x 300 JPEG written to outPath (result code PHOTO_CUT_OUT).
     */
    public static void cropImageUriAfterKikat(Activity activity, Uri uri, String outPath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        putCropExtras(intent, outPath);
        activity.startActivityForResult(intent, MediaAction.PHOTO_CUT_OUT);
    }

    /**
     * The file path of a picked image: file Uris, media store Uris and, from Android 4.4, the
     * document Uris of the media and external storage providers. Null when none is known.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return "primary".equalsIgnoreCase(split[0])
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        return queryData(context, uri, null, null);
    }

    private static void takePhoto(Activity activity, String photoPath) {
        File file = new File(photoPath);
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, MediaAction.TAKE_A_PICTURE);
    }

    private static void pickPhoto(Activity activity, String photoPath) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.startActivityForResult(intent, MediaAction.SELECET_A_PICTURE_AFTER_KIKAT);
        } else {
            putCropExtras(intent, photoPath);
            activity.startActivityForResult(intent, MediaAction.SELECET_A_PICTURE_BEFORE_KIKAT);
        }
    }

    private static void putCropExtras(Intent intent, String outPath) {
        File out = new File(outPath);
        out.getParentFile().mkdirs();
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
    }

    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
