/*
 * Shows one chat image full screen on a transparent page, with actions to save it and to view the
 * original. showImageView reads the bitmap from a cache file named by the image's uuid. If no such
 * file exists, it first fetches the bytes from the SDK, writes them to that file, and then decodes
 * it. It runs from onCreateView and again on every resume. getImage builds a screen-sized, upright
 * bitmap into the shared bitmap field, which the save dialog later writes out. Saving goes through
 * checkP: without storage permission it requests it, otherwise it shows the dialog built in
 * initDialog.
 */
package com.altara.genshang.frag.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.GetTimestamp;
import com.landavex.androidtoolbox.PermissionHelper;
import com.tencent.TIMImage;
import com.tencent.TIMValueCallBack;
import com.altara.genshang.R;
import com.altara.genshang.adapter.im.DisplayOrgPicActivity;
import com.altara.genshang.utils.FileUtil;
import com.altara.genshang.view.photoview.PhotoView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lint is silenced because the fragment has a constructor with arguments; a recreated instance
 * gets only the no-arg one, so timImage and position are then null.
 */
@SuppressLint("ValidFragment")
// 聊天界面的图片展示 背景透明的 Fragment
public class ImageFragment extends Fragment implements View.OnClickListener {

    private PhotoView dragImageView;//展示图片的控件
    private TIMImage timImage;//里面有uuid  以及 获取图片的方法
    private Activity activity;
    /**
     * Last decoded image, set by showImageView; the save dialog writes out whatever this holds
     * when the user confirms.
     */
    private Bitmap bitmap;
    private TextView id_iv_position;
    private ImageView id_iv_save;
    private TextView id_tv_original;
    private int window_width, window_height;// 窗口宽度、高度
    private PopupWindow mPopWindow;
    private int state_height;
    private String position;
    /**
     * Holds the save confirmation setup; checkP shows it, and each show creates a new dialog from
     * the builder.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private View id_progessbar;
    private ViewTreeObserver viewTreeObserver;
    private PermissionHelper mPermissionHelper;
    private static final String STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Request code passed with the storage request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int STORAGE_RESULT_CODE = 2;

    /**
     * Root folder for saved pictures on external storage, computed once when the class loads;
     * saveFile appends a subfolder to it.
     */
    private static final String SAVE_PIC_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/letsGo/Image";

    public ImageFragment() {
        super();
    }

    // 参数： Activity页面  图片对象  和 ViewPage的位置
    public ImageFragment(Activity activity, TIMImage timImage, String position) {
        this.activity = activity;
        this.timImage = timImage;
        this.position = position;//显示的图片位置
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_image_view, container, false);
        // 系统重建时只调用无参构造，activity 取自所在的页面
        activity = getActivity();
        // The builder needs a context, so it is made here, after the fragment is attached, and not
        // in the constructor.
        initDialog();
        mPermissionHelper = new PermissionHelper(activity);
        dragImageView = (PhotoView) view.findViewById(R.id.id_iv);
        id_iv_save = (ImageView) view.findViewById(R.id.id_iv_save);
        id_iv_position = (TextView) view.findViewById(R.id.id_iv_position);
        id_progessbar = view.findViewById(R.id.id_progessbar);
        // The label shows the position string exactly as the caller passed it.
        id_iv_position.setText(position);
        id_iv_save.setOnClickListener(this);
        id_tv_original = (TextView) view.findViewById(R.id.id_tv_original);
        id_tv_original.setOnClickListener(this);


        // First load; onResume calls the same method again right after.
        showImageView();


        return view;
    }

    // 展示图片
    private void showImageView() {
        // 系统重建的 Fragment 没有图片对象，无图可展示
        if (timImage == null) {
            return;
        }
        // The uuid names the cache file, so an image is fetched from the SDK once and read from
        // disk on later loads.
        final String uuid = timImage.getUuid(); //返回图片唯一标识
        // 判断图片是否存在
        if (FileUtil.isCacheFileExist(uuid)) {  //图片已经缓存则使用文件中的图片
            bitmap = getImage(FileUtil.getCacheFilePath(uuid));
            setImageView(bitmap); //根据位图中的图片初始化ImageView
        } else {//图片未缓存则加载
            // 开启菊花  图片正在加载
            id_progessbar.setVisibility(View.VISIBLE);
            // 从SDK获取图片数据
            timImage.getImage(new TIMValueCallBack<byte[]>() {
                @Override //错误码code和错误描述desc，
                public void onError(int code, String desc) {//获取图片失败回调
                    Log.e("gh", "getImage failed. code: " + code + " errmsg: " + desc);
                    // 不让菊花显示
                    id_progessbar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "加载图片失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(byte[] data) {//获取原图成功回调
                    // 将返回的data进行缓存
                    FileUtil.createFile(data, uuid);
                    //设置imageView
                    bitmap = getImage(FileUtil.getCacheFilePath(uuid));

                    // 取消菊花 显示图片
                    id_progessbar.setVisibility(View.GONE);
                    setImageView(bitmap);

                }

            });
        }
    }

    /**
     * Decodes the file at path into a bitmap scaled down toward the screen size and turned by its
     * EXIF orientation. A first pass with inJustDecodeBounds reads only the size. The longer side
     * is then fitted to the display width (landscape) or display height (otherwise) to get a
     * target of picw x pich.
     */
    private Bitmap getImage(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;
        int picw, pich;
        if (outWidth > outHeight) {
            picw = activity.getWindowManager().getDefaultDisplay().getWidth();
            pich = (picw * outHeight) / outWidth;
        } else {
            pich = activity.getWindowManager().getDefaultDisplay().getHeight();
            picw = (pich * outWidth) / outHeight;
        }
        // distance becomes inSampleSize and only grows by doubling. It doubles only while half of
        // each side divided by it still exceeds the target, so the decoded image stays larger than
        // picw x pich in both dimensions.
        int distance = 1;
        if (outHeight > pich || outWidth > picw) {
            int hDistance = outHeight / 2;
            int wDistance = outWidth / 2;
            // Example: a 4000x3000 photo on a 1080-wide display gives picw 1080 and pich 810.
            // Since 1500>810 and 2000>1080, distance becomes 2. Then 750 is not above 810, so the
            // loop stops and the image decodes at 2000x1500.
            while ((hDistance / distance) > pich && (wDistance / distance) > picw) {
                distance *= 2;
            }
        }

        Bitmap bitmap = null;
        try {
            opts.inSampleSize = distance;

            // The second pass decodes the pixels, and opts still carries the sample size from
            // above.
            opts.inJustDecodeBounds = false;

            Matrix matrix = new Matrix();
            Bitmap decoded = BitmapFactory.decodeFile(path, opts);

            // The tag is read from the same file. An IOException here skips createBitmap, so null
            // is returned.
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Rotates and mirrors by the tag; a normal or unknown orientation keeps the identity
            // matrix, so the bitmap is copied unchanged.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.postScale(1, -1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.postRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.postRotate(270);
                    matrix.postScale(-1, 1);
                    break;
            }

            // Filtering is on while the matrix is applied; the new bitmap, not decoded, is what
            // the method returns.
            bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);

        } catch (IOException e) {

        }
        return bitmap;
    }

    /**
     * 将bitmap保存到本地
     *
     * @param bm       要保存的图片位图
     * @param fileName 图片名称
     * @param path     子目录
     * @throws IOException 异常
     */
    public void saveFile(Bitmap bm, String fileName, String path) throws IOException {
        // The save dialog passes an empty path, which gives SAVE_PIC_PATH plus a trailing slash,
        // so files land directly in SAVE_PIC_PATH.
        String subForder = SAVE_PIC_PATH + "/" + path;
        File foder = new File(subForder);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        // The file is created only when missing; FileOutputStream truncates an existing one, so a
        // name clash overwrites it.
        File myCaptureFile = new File(subForder, fileName);
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // Encoded as JPEG at quality 80; the stream is flushed and closed before the scan so the
        // scanner reads a complete file.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();

        // The media scanner broadcast lets gallery apps list the new file without a rescan of the
        // whole storage.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        activity.sendBroadcast(intent);
    }

    private void setImageView(Bitmap bmp) {
        dragImageView.setImageBitmap(bmp);
        // the original is in the cache file now
        id_tv_original.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_save:
                checkP();
                break;
            case R.id.id_tv_original:
                // The viewer receives the cached file's path under the extra key "path".
                Intent intent = new Intent(activity, DisplayOrgPicActivity.class);
                intent.putExtra("path", FileUtil.getCacheFilePath(timImage.getUuid()));
                startActivity(intent);
                break;
        }
    }

    private void initDialog() {
        builder = new AlertDialog.Builder(getContext());
        alertDialog = builder.create();
        builder.setTitle("温馨提示");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        // Saves the current bitmap as a timestamp-named .jpg and reports the result with a toast
        // either way.
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                try {
                    saveFile(bitmap, GetTimestamp.getTimestamp() + ".jpg", "");
                    Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                } finally {
                    alertDialog.dismiss();
                }

            }
        });


        // Not cancelable, so the dialog can only be closed with its two buttons.
        builder.setCancelable(false);
        builder.setMessage("是否要保存图片?");
    }

    private void checkP() {
        // When the permission is missing, only the request is made and the dialog is not shown;
        // after granting, the user taps save again.
        boolean hasPermission = mPermissionHelper.checkPermission(STORAGE_PERMISSION);
        if (!hasPermission) {
            mPermissionHelper.permissionsCheck(STORAGE_RESULT_CODE, STORAGE_PERMISSION);
        } else {
            builder.show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_RESULT_CODE:
                // Any denied entry shows the missing-permission dialog once and stops. An empty
                // result, as when the request is interrupted, does nothing.
                if (grantResults.length != 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            mPermissionHelper.showMissingPermissionDialog(getResources().getString(R.string.permission_storage));
                            break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the load on every resume; once the image is cached this only decodes the file
        // again.
        showImageView();
    }
}
