/*
 * Wraps an IM message whose first element is an image and draws that image as a small thumbnail in
 * the chat bubble.
 */
package com.altara.genshang.bean.im;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.altara.genshang.adapter.im.ChatAdapter;
import com.altara.genshang.utils.DisplayUtil;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

/**
 * An image message; the row shows a thumbnail, a tap opens the image viewer.
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        mContext = context;
        ImageView image = new ImageView(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each side, a sixteenth of the pixels: a 4000×3000 file comes in
        // as 1000×750.
        options.inSampleSize = 4;
        // The cast relies on element 0 being an image, which MessageFactory checks before it
        // builds this class.
        image.setImageBitmap(BitmapFactory.decodeFile(((TIMImageElem) message.getElement(0)).getPath(), options));
        // Max width and height only take effect with adjustViewBounds on; the bitmap then fits
        // within the dip2px value of 120 and keeps its aspect ratio.
        image.setAdjustViewBounds(true);
        image.setMaxWidth(DisplayUtil.dip2px(120));
        image.setMaxHeight(DisplayUtil.dip2px(120));
        getBubbleView(viewHolder).addView(image);
    }

    @Override
    public String getSummary() {
        return "[\u56fe\u7247]";
    }
}
