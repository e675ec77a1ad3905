/*
 * Shows a read-only profile made of name, sex description and phone, taken from a UserEntity
 * passed in as a serializable extra. actionStart packs the entity under the "userEntity" key, and
 * initData reads it back under the same key. The title bar gives a back button and an exit entry.
 */
package com.altara.genshang.activity.personalCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavex.androidtoolbox.EmptyUtils;
import com.altara.genshang.R;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.personalCenter.UserEntity;

public class ProfileActivity extends BaseActivity implements View.OnClickListener{
    private TextView id_tv_name,id_tv_sex,id_tv_phone;
   private UserEntity userEntity;

    /**
     * The extra key must match the one initData reads. A null entity is allowed, and the fields
     * then keep their layout text.
     */
    public static void actionStart(Context context,UserEntity  userEntity){
        Intent intent=new Intent(context,ProfileActivity.class);
        Bundle paramBundle=new Bundle();
        paramBundle.putSerializable("userEntity",userEntity);
        intent.putExtras(paramBundle);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_profile);
        initTitleBar();

        id_tv_name=(TextView)findViewById(R.id.id_tv_name);
        id_tv_sex=(TextView)findViewById(R.id.id_tv_sex);
        id_tv_phone=(TextView)findViewById(R.id.id_tv_phone);
    }
    @Override
    public void initData() {
        // If the extra is missing or null, nothing is filled in.
        userEntity=(UserEntity)getIntent().getSerializableExtra("userEntity");
        if (userEntity!=null){
            id_tv_name.setText(EmptyUtils.EmptyString(userEntity.getRealName()));
            id_tv_sex.setText(EmptyUtils.EmptyString(userEntity.getSexDescn()));
            id_tv_phone.setText(EmptyUtils.EmptyString(userEntity.getPhone()));
        }

    }

    /**
     * The bar logo becomes a back icon that finishes this screen. tv_exit opens ExitLoginActivity
     * without finishing this one.
     */
    private void initTitleBar() {
        ImageView imageView=(ImageView)findViewById(R.id.bar_logo);
        TextView textView=(TextView)findViewById(R.id.bar_center_title);
        imageView.setImageResource(R.mipmap.btn_back);
        imageView.setOnClickListener(this);
        findViewById(R.id.tv_exit).setOnClickListener(this);
        textView.setText("我的资料");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_exit:
                startActivity(new Intent(this,ExitLoginActivity.class));
                break;
            case R.id.bar_logo:
                finish();
                break;
        }
    }
}
