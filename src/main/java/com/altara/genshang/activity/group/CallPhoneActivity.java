/*
 * Shows one or two phone numbers passed as intent extras and opens the system dialer prefilled
 * with whichever row is tapped; cancel just closes. The second row is made visible only when
 * number2 is non-empty. Dashes are turned into spaces before the tel: URI is built. ACTION_DIAL
 * only opens the dialer and does not place the call.
 */
package com.altara.genshang.activity.group;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.altara.genshang.R;
import com.altara.genshang.base.BaseActivity;

public class CallPhoneActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Extra keys written by actionStart and read back in initData.
     */
    private static final String Number1 = "Number1";
    private static final String Number2 = "Number2";
    private TextView tv_phone_number_temp;
    private TextView tv_phone_number;
    private String number1,number2;

    public static void actionStart(Context context,String number1,String number2){
        Intent intent=new Intent(context,CallPhoneActivity.class);
        intent.putExtra(Number1,number1);
        intent.putExtra(Number2,number2);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_call_phone);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
        tv_phone_number_temp= (TextView) findViewById(R.id.tv_phone_number_temp);
        tv_phone_number=(TextView)findViewById(R.id.tv_phone_number);
        tv_phone_number_temp.setOnClickListener(this);
        tv_phone_number.setOnClickListener(this);
    }

    @Override
    public void initData() {
        number1=getIntent().getStringExtra(Number1);
        number2=getIntent().getStringExtra(Number2);
        // An empty number1 leaves the row's layout text in place; an empty or absent number2
        // leaves the second row at its layout visibility.
        if (!"".equals(number1))tv_phone_number.setText(number1);
        if (number2!=null&&!"".equals(number2)){
            tv_phone_number_temp.setVisibility(View.VISIBLE);
            tv_phone_number_temp.setText(number2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancle:
               finish();
                break;
            case R.id.tv_phone_number_temp:
                Intent intent2=new Intent(Intent.ACTION_DIAL);
                // For example "010-8888-1234" becomes "tel:010 8888 1234".
                Uri data2=Uri.parse("tel:"+number2.replace("-"," "));
                intent2.setData(data2);
                startActivity(intent2);
                break;
            case R.id.tv_phone_number:
                Intent intent=new Intent(Intent.ACTION_DIAL);
                Uri data=Uri.parse("tel:"+number1.replace("-"," "));
                intent.setData(data);
                startActivity(intent);
                break;
        }
    }


    /**
     * Launching the dialer also uses the bottom push animations set up right after the start.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
    }
}
