/*
 * Lists the phone's contacts sorted by pinyin initial and returns the tapped one to the caller.
 * initData starts a worker thread that reads phone rows into contractList and then sends message 0
 * to mHandler. On the main thread, the handler sorts the list and attaches an adapter over that
 * same list. onItemClick puts the chosen LocalContract into the result and finishes with code
 * 2000. When the query yields no rows, a dialog offers the app's settings or cancel, and both
 * choices finish the screen.
 */
package com.altara.genshang.activity.personalCenter.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altara.genshang.R;
import com.altara.genshang.adapter.inform.LocalPhoneContractsRecyclerAdapter;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.contract.LocalContract;
import com.altara.genshang.utils.CharacterParser;
import com.altara.genshang.utils.PinyinLocalContract;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalPhoneContactsActivity extends BaseActivity implements View.OnClickListener, LocalPhoneContractsRecyclerAdapter.OnItemClickLitener {
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * Callers started through actionStartForResult get 1000 as the requestCode in
     * onActivityResult.
     */
    private static final int REQUESTCODE=1000;
    private ImageView barLog;
    private TextView title;
    private List<LocalContract> contractList;
    /**
     * Holds the activity so code inside the Handler and other anonymous classes can reach it,
     * since `this` there is not the activity.
     */
    private LocalPhoneContactsActivity context;
    private CharacterParser characterParser;
    private RecyclerView recyclerView;
    /**
     * The result code is 2000 and not RESULT_OK (-1), so a caller must compare against 2000.
     */
    private int RESULT_CODE=2000;
    private PinyinLocalContract pinyinLocalContract;
    private String TAG=getClass().getSimpleName();
    public static void actionStartForResult(Activity context){
        Intent intent=new Intent(context,LocalPhoneContactsActivity.class);
        context.startActivityForResult(intent,REQUESTCODE);
    }
    @Override
    public void initView() {
        setContentView(R.layout.activity_inform_list);
        initDialog();
        findViewById(R.id.id_ll_has_data).setVisibility(View.VISIBLE);
        context=this;
        initTitleBar();

        recyclerView=(RecyclerView)findViewById(R.id.recyclerview_infrom);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        characterParser=CharacterParser.getInstance();
        pinyinLocalContract=new PinyinLocalContract();
    }

    private void initTitleBar() {
        barLog=(ImageView)findViewById(R.id.bar_logo);
        title=(TextView)findViewById(R.id.bar_center_title);
        barLog.setImageResource(R.mipmap.btn_back);
        title.setText(getResources().getString(R.string.activity_local_phone_contracts));
        barLog.setOnClickListener(this);
    }
    @Override
    public void initData() {
        if (contractList == null) {
            // 联系人列表
            contractList = new ArrayList<LocalContract>();
        }

        // The contacts query runs off the main thread. Views are only touched later, in mHandler.
        new Thread(new MyThread()).start();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bar_logo:
                finish();
                break;
            default:

        }
    }

    /**
     * The message is sent once getPhoneContacts returns, even if it failed partway, so the screen
     * shows whatever entries were gathered.
     */
    private class MyThread implements Runnable {
        @Override
        public void run() {
           getPhoneContacts();

            Message m=mHandler.obtainMessage();
            m.what=0;
            m.sendToTarget();
        }

    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may safely
     * set the adapter. It reads contractList only after the worker has finished writing it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                // Sorting happens before the adapter is built, and the adapter shares this list.
                // An adapter position is therefore a direct index into the sorted contractList in
                // onItemClick.
                Collections.sort(contractList,pinyinLocalContract);
                LocalPhoneContractsRecyclerAdapter adapter=new LocalPhoneContractsRecyclerAdapter(context,0,contractList);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickLitener(context);
            }
        }
    };

    @Override
    public void onItemClick(int position) {
        LocalContract contract=contractList.get(position);
        // Reuses the intent that launched this screen as the result, so any extras it already
        // carried go back to the caller along with "contract".
        Intent intent=getIntent();
        Bundle bundle=new Bundle();
        bundle.putSerializable("contract",contract);
        intent.putExtras(bundle);
        setResult(RESULT_CODE,intent);
       finish();

    }

    /**
     * The order of columns here must match the four index constants below. Moving one column means
     * changing its index too.
     */
    private static final String[] PHONES_PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID };

    /** 联系人显示名称 **/
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    /** 电话号码 **/
    private static final int PHONES_NUMBER_INDEX = 1;

    /** 头像ID **/
    private static final int PHONES_PHOTO_ID_INDEX = 2;

    /** 联系人的ID **/
    private static final int PHONES_CONTACT_ID_INDEX = 3;

    /**
     * Fills contractList with one entry per phone row, so a contact with several numbers gives
     * several entries. Rows with an empty number are skipped. Any exception ends the loop, keeps
     * the entries gathered so far, and is only printed; the cursor is closed either way.
     */
    private void getPhoneContacts() {
        ContentResolver resolver = getContentResolver();
        Cursor phoneCursor = null;

        try {
            // 获取手机联系人
            phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION,
                    null, null, null);

            if (phoneCursor != null) {
                // An empty cursor is treated as a sign that contact access is denied. The dialog
                // is posted to the UI thread, and the loop below then does nothing.
                if(phoneCursor.getCount() == 0){
                    showDialogPermissin();
                }
                while (phoneCursor.moveToNext()) {
                    LocalContract mContract=new LocalContract();
                    //得到手机号码
                    String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                    //当手机号码为空的或者为空字段 跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber))
                        continue;

                    //得到联系人名称
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                    //得到联系人ID
                    Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

                    //得到联系人头像ID
                    Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

                    //得到联系人头像Bitamp
                    Bitmap contactPhoto = null;

                    //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                    if (photoid > 0 ) {
                        Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);
                        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                        contactPhoto = BitmapFactory.decodeStream(input);
                    }
                    else {
                        contactPhoto = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    }
                    mContract.setContractName(contactName);
                    mContract.setContractNum(phoneNumber);
                    // A missing or empty name gives an empty pinyin, which has no initial; the contact
                    // then keeps the "#" section.
                    String pinyin = characterParser.getSelling(contactName);
                    // For example, a pinyin of "li" gives sortString "L".
                    String sortString = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();

                    // Only a single letter A–Z sets the section. A pinyin starting with a digit or
                    // symbol, such as "1", fails the match and leaves the section unset.
                    if (sortString.matches("[A-Z]")){
                        mContract.setContractN(sortString.toUpperCase());
                    }
                    contractList.add(mContract);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }

    }

    private void initDialog(){
        // Cancel dismisses the dialog and finishes the screen. Settings opens the system page for
        // this app and also finishes.
        builder=new AlertDialog.Builder(this);
        alertDialog=builder.create();
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                finish();
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });

    }
    //启动应用的设置
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the details page at this app. finish() then closes this
        // screen, so coming back from settings lands on the caller.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        finish();
    }
    //提示开启权限dialog
    public void showDialogPermissin() {
        // Called from the worker thread, so the dialog is built and shown through runOnUiThread.
        if (!alertDialog.isShowing()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.setMessage("未能读取到联系人，请确认读取联系人权限是否打开。\n请点击\"设置\"-\"权限\"-打开所需权限。\n最后点击两次后退按钮，即可返回。");
                    builder.show();
                }
            });

        }
    }
    /**
     * Every key, not just back, finishes the screen. With no setResult, the caller receives
     * RESULT_CANCELED (0). Returning false leaves the event marked as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            finish();
        return false;
    }


}
