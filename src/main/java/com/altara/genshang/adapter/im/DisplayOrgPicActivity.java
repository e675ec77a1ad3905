/*
 * Shows one local image file in full screen and closes when it is tapped. The path comes from the
 * "path" intent extra. The image is first measured without decoding its pixels, then decoded at a
 * power-of-two sample size close to the screen, scaled so one side matches the screen, and rotated
 * to match its EXIF orientation.
 */
package com.altara.genshang.adapter.im;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.altara.genshang.R;
import com.altara.genshang.base.MyBaseActivity;

import java.io.File;
import java.io.IOException;

public class DisplayOrgPicActivity extends MyBaseActivity {
    private static final String TAG = DisplayOrgPicActivity.class.getSimpleName();
    private String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_org_pic);
        // Read once, and showImage runs straight away inside onCreate.
        path = getIntent().getStringExtra("path");
        showImage();
    }

    public void initView() {
    }

    private void showImage() {
        // A null extra throws here. A missing or zero-length file, or one that does not decode as
        // an image, closes the activity.
        if (!path.equals("")) {
            File file = new File(path);
            if (!file.exists() || file.length() <= 0) {//检查图片存在性
                finish();
                return;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;//首先设置为采样模式
            // This bounds-only pass returns no bitmap but fills outWidth and outHeight.
            BitmapFactory.decodeFile(path, options);//只读取图片尺寸
            int actualh, actualw, screenh, screenw;//实际宽高，目标宽高
            //source图片宽高
            actualw = options.outWidth;
            actualh = options.outHeight;

            //计算缩放宽高度：维持原比例，确保宽高至少有一边充满屏幕
            if (actualw > actualh) {//横向图片参照宽度
                screenw = getWindowManager().getDefaultDisplay().getWidth();
                screenh = screenw * actualh / actualw;
            } else {//竖向图片按高度比例
                screenh = getWindowManager().getDefaultDisplay().getHeight();
                screenw = actualw * screenh / actualh;
            }

            //计算采样率
            int scale = 1;
            if (actualh > screenh || actualw > screenw) {
                int halfHeight = actualh / 2;
                int halfWidth = actualw / 2;
                // In the example, the halves are 2000x1500. Both exceed 1080x810, so scale becomes
                // 2; then 1500/2 = 750 is not above 810, so the loop stops at 2.
                while ((halfHeight / scale) > screenh && (halfWidth / scale) > screenw) {
                    scale *= 2;
                }
            }

            try {
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                // The factors map the sampled size onto the target. In the example, 1080/(4000/2)
                // and 810/(3000/2) both give 0.54.
                float scalew = (float) screenw / (actualw / scale);
                float scaleh = (float) screenh / (actualh / scale);
                Matrix mat = new Matrix();
                // Scaling goes into the matrix first and rotations are post-concatenated, so the
                // rotation applies to the already scaled image.
                mat.postScale(scalew, scaleh); // 长和宽放大缩小的比例
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap == null) {//不是可解码的图片
                    finish();
                    return;
                }
                //读取图片的EXIF方向属性
                ExifInterface exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // Rotations are turned upright; mirrored orientations are shown as stored.
                switch (orientation) {//缩放后依照原方向旋转
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        mat.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        mat.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        mat.postRotate(270);
                        break;
                    default:
                        break;
                }
                ImageView imageView = (ImageView) findViewById(R.id.iv_org_pic);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // createBitmap applies the scale and rotation in one pass, and true turns on
                // filtering while it scales.
                imageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        mat, true));
            } catch (IOException e) {
            }
        }
    }
}
