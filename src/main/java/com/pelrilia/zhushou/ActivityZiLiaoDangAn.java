/*
 * Shows a header and a list of text entries, and sends every tap to one shared listener that
 * switches on the tapped view's id. The back image finishes the activity. Four entries open their
 * own activities. Six entries open ActivityGongYingShang with a different "type" string and "need"
 * set to false. One entry only shows a short toast. The listener is a field initializer, so it
 * already exists when onCreate registers it on each view.
 */
package com.pelrilia.zhushou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrilia.zhushou.base.BaseActivity;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

public class ActivityZiLiaoDangAn extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt,right_txt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ziliao_dangan);
        back_img = (ImageView) this.findViewById(R.id.back_img);
        title_txt = (TextView) this.findViewById(R.id.title_txt);
        right_txt = (TextView) this.findViewById(R.id.right_txt);
        title_txt.setText(R.string.ziliao_dangan);
        // Only the right header text is hidden, and it gets no listener, so the header shows just
        // the back image and the title.
        right_txt.setVisibility(View.GONE);
        // The back image and the eleven entries below all share the same listener instance, so
        // adding an entry needs both a registration here and a matching case in the switch.
        back_img.setOnClickListener(onClickListener);

        findViewById(R.id.baojianchengxu_txt).setOnClickListener(onClickListener);
        findViewById(R.id.mianyichengxu_txt).setOnClickListener(onClickListener);
        findViewById(R.id.shangchuan_jimiao_txt).setOnClickListener(onClickListener);
        findViewById(R.id.siliao_txt).setOnClickListener(onClickListener);
        findViewById(R.id.danshang_txt).setOnClickListener(onClickListener);
        findViewById(R.id.yumigongyingshang_txt).setOnClickListener(onClickListener);
        findViewById(R.id.doupogongyingshang_txt).setOnClickListener(onClickListener);
        findViewById(R.id.shifengongyingshang_txt).setOnClickListener(onClickListener);
        findViewById(R.id.fupigongyingshang_txt).setOnClickListener(onClickListener);
        findViewById(R.id.yimiaogongyingshang_txt).setOnClickListener(onClickListener);
        findViewById(R.id.shizheng_txt).setOnClickListener(onClickListener);
    }


    //定义点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts as null and is assigned only in cases that launch an activity; the back and
            // toast cases never touch it.
            Intent intent = null;
            // A view id that matches no case is ignored, so a registered view without a case does
            // nothing when tapped.
            switch (v.getId()) {
                case R.id.back_img:
                    // Finishing returns to whichever activity started this screen, because nothing
                    // else is pushed here.
                    ActivityZiLiaoDangAn.this.finish();
                    break;
                case R.id.baojianchengxu_txt:
                    intent = new Intent();
                    // The explicit class target means no extras are sent, unlike the supplier
                    // entries further down.
                    intent.setClass(ActivityZiLiaoDangAn.this, ActivityBaoJianChengXu.class);
                    startActivity(intent);
                    break;
                case R.id.mianyichengxu_txt:
                    intent = new Intent();
                    intent.setClass(ActivityZiLiaoDangAn.this, ActivityMianYiChengXu.class);
                    startActivity(intent);
                    break;
                case R.id.shangchuan_jimiao_txt:
                    intent = new Intent();
                    intent.setClass(ActivityZiLiaoDangAn.this, ActivityShangChuanJiMiaoDaiLiShang.class);
                    startActivity(intent);
                    break;
                case R.id.siliao_txt:
                    intent = new Intent();
                    intent.setClass(ActivityZiLiaoDangAn.this, ActivitySiLiao.class);
                    startActivity(intent);
                    break;
                case R.id.danshang_txt:
                    intent = new Intent();
                    // The six supplier entries share this target and differ only in the "type"
                    // extra. Here "egg" is sent, and "need" is the boolean false in every case, so
                    // the receiving activity tells them apart only by type.
                    intent.setClass(ActivityZiLiaoDangAn.this, ActivityGongYingShang.class);
                    intent.putExtra("type", "egg");
                    intent.putExtra("need",false);
                    startActivity(intent);
                    break;
                case R.id.doupogongyingshang_txt:
                    intent = new Intent();
                    intent.setClass(ActivityZiLiaoDangAn.this, ActivityGongYingShang.class);
                    // Same pattern with "bean"; a new supplier entry needs its own case with a
                    // distinct type string.
                    intent.putExtra("type", "bean");
                    intent.putExtra("need",false);
                    startActivity(intent);
                    break;
                case R.id.yumigongyingshang_txt:
                    intent = new Intent();
                    intent.setClass(ActivityZiLiaoDangAn.this, ActivityGongYingShang.class);
                    intent.putExtra("type", "corn");
                    intent.putExtra("need",false);
                    startActivity(intent);
                    break;
                case R.id.shifengongyingshang_txt:
                    intent = new Intent();
                    intent.setClass(ActivityZiLiaoDangAn.this, ActivityGongYingShang.class);
                    intent.putExtra("type", "shifen");
                    intent.putExtra("need",false);
                    startActivity(intent);
                    break;
                case R.id.fupigongyingshang_txt:
                    intent = new Intent();
                    intent.setClass(ActivityZiLiaoDangAn.this, ActivityGongYingShang.class);
                    intent.putExtra("type", "fupi");
                    intent.putExtra("need",false);
                    startActivity(intent);
                    break;
                case R.id.yimiaogongyingshang_txt:
                    intent = new Intent();
                    intent.setClass(ActivityZiLiaoDangAn.this, ActivityGongYingShang.class);
                    // The "vaccine" type is the last supplier case and follows the same extras
                    // layout as the other five.
                    intent.putExtra("type", "vaccine");
                    intent.putExtra("need",false);
                    startActivity(intent);
                    break;
                case R.id.shizheng_txt:
                    // No navigation happens for this entry; only a short toast built from a string
                    // resource is shown.
                    CommonUtils.showToast(ActivityZiLiaoDangAn.this, R.string.jingqingqidai, Toast.LENGTH_SHORT);
                    break;
            }
        }
    };
}
