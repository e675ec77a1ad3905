/*
 * Shows chat images full screen in a swipeable pager, opening on the image the caller chose. The
 * caller leaves a message list in the application's parameter store under "list" and passes the
 * chosen message's timestamp as the "uuid" extra. getList keeps only image messages, builds one
 * ImageFragment per original-size image, and selects the page whose message timestamp matches.
 */
package com.altara.genshang.activity.im;

import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.adapter.im.MyFragmentPagerAdapter;
import com.altara.genshang.base.BaseFragmentActivity;
import com.altara.genshang.bean.im.Message;
import com.altara.genshang.frag.im.ImageFragment;
import com.altara.genshang.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现大图查看
 */
public class ImageViewActivity2 extends BaseFragmentActivity {

    private ViewPager mPager;
    private ArrayList<ImageFragment> fragmentList;
    private List<Message> list;
    private int position;
    private String uuid,file;


    @Override
    protected void setContentViewId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_view1);

        // mPager must be bound here, because getList, run from initContent, sets its adapter and
        // current item.
        mPager = (ViewPager) findViewById(R.id.viewpager);
    }


    @Override
    protected void initContent() {
        StatusBarUtils.setColor(this, getResources().getColor(R.color.black));
        getList();
    }

    /**
     * 获取当前图片并且获取一个list
     */
    private void getList() {
        uuid = getIntent().getStringExtra("uuid");
        Object obj = MyApplication.getInstance().getParam("list");
        List<Message> lists = new ArrayList<Message>();
        list = new ArrayList<Message>();
        if (obj != null) {
            lists = (List<Message>) obj;
            for (int i = 0; i < lists.size(); i++) {
                // Only messages whose first element is an image are kept, so the cast to
                // TIMImageElem below holds for every entry in list.
                if (lists.get(i).getMessage().getElement(0).getType() == TIMElemType.Image) {
                    list.add(lists.get(i));
                }
            }
        }
        // The shared entry is removed after it is read, whether or not it was present.
        MyApplication.getInstance().reMoveParam("list");

        fragmentList = new ArrayList<ImageFragment>();
        for (int i = 0; i < list.size(); i++) {
            // The uuid extra is compared with the message timestamp as text; with no match,
            // position stays 0 and the pager opens on the first page.
            if (uuid.equals(list.get(i).getMessage().timestamp() + "")) {
                position = i;
            }
            TIMImageElem timImageElem = (TIMImageElem) list.get(i).getMessage().getElement(0);
            ArrayList<TIMImage> timImages = timImageElem.getImageList();
            for (TIMImage timImage:timImages){
                if (timImage.getType()== TIMImageType.Original){
                    // The label counts messages, not fragments: the third of five image messages
                    // gets "3/5".
                    fragmentList.add(new ImageFragment(ImageViewActivity2.this, timImage, i+1+"/"+list.size()));
                }
            }
        }
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        mPager.setCurrentItem(position);

    }


}
