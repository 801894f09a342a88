/*
 * Acts as the VIP menu: it sets the title and attaches one shared click listener to eleven menu
 * text views. The listener maps the tapped view's id to a target activity and starts it. It makes
 * no network calls and keeps no state, so it extends AppCompatActivity directly rather than
 * BaseActivity.
 */
package com.alviria.kanjihui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class ActivityVIPXinXI extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_xinxi);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.chakan_vip);
        // Every menu entry uses the same listener, so a new entry needs its id added both here and
        // as a case in the switch.
        findViewById(R.id.dazongshangpin_jiage_txt).setOnClickListener(onClickListener);
        findViewById(R.id.jidan_hangqing_txt).setOnClickListener(onClickListener);
        findViewById(R.id.danchengben_hangqing_txt).setOnClickListener(onClickListener);
        findViewById(R.id.siliao_hangqing_txt).setOnClickListener(onClickListener);
        findViewById(R.id.taoji_hangqing_txt).setOnClickListener(onClickListener);
        findViewById(R.id.jichang_meiri_baobiao_txt).setOnClickListener(onClickListener);
        findViewById(R.id.jidan_kucun_baobiao_txt).setOnClickListener(onClickListener);
        findViewById(R.id.siliao_kuncun_baobiao_txt).setOnClickListener(onClickListener);
        findViewById(R.id.vip_youhuiquan_txt).setOnClickListener(onClickListener);
        findViewById(R.id.vip_caiwubaobiao_txt).setOnClickListener(onClickListener);
        findViewById(R.id.vip_zijinbaobiao_txt).setOnClickListener(onClickListener);
    }

    /**
     * The field is created with the activity object, so it already exists when initView attaches
     * it in onCreate.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case builds a fresh explicit Intent with only a target class and no extras,
            // then starts that screen on top of this menu. Pressing back returns to the menu.
            Intent intent;
            // Ids with no matching case fall through the switch and do nothing.
            switch (v.getId()) {
                case R.id.dazongshangpin_jiage_txt:
                    intent = new Intent();
                    intent.setClass(ActivityVIPXinXI.this, ActivityVIPBaoJiaHuiZong.class);
                    startActivity(intent);
                    break;
                case R.id.jidan_hangqing_txt:
                    intent = new Intent();
                    intent.setClass(ActivityVIPXinXI.this, ActivityVIPJiDanHangQing.class);
                    startActivity(intent);
                    break;
                case R.id.danchengben_hangqing_txt:
                    intent = new Intent();
                    intent.setClass(ActivityVIPXinXI.this, ActivityVIPDanChengBen.class);
                    startActivity(intent);
                    break;
                case R.id.siliao_hangqing_txt:
                    intent = new Intent();
                    intent.setClass(ActivityVIPXinXI.this, ActivityVIPSiLiaoHangQing.class);
                    startActivity(intent);
                    break;
                case R.id.taoji_hangqing_txt:
                    intent = new Intent();
                    intent.setClass(ActivityVIPXinXI.this, ActivityTaoJiHangQing.class);
                    startActivity(intent);
                    break;
                case R.id.jichang_meiri_baobiao_txt:
                    intent = new Intent();
                    intent.setClass(ActivityVIPXinXI.this, ActivityVIPBaoJiaHuiZong.class);
                    startActivity(intent);
                    break;
                case R.id.jidan_kucun_baobiao_txt:
                    intent = new Intent();
                    intent.setClass(ActivityVIPXinXI.this, ActivityVIPDanKunCun.class);
                    startActivity(intent);
                    break;
                case R.id.siliao_kuncun_baobiao_txt:
                    intent = new Intent();
                    intent.setClass(ActivityVIPXinXI.this, ActivityVIPSiLiaoKuCun.class);
                    startActivity(intent);
                    break;
                case R.id.vip_youhuiquan_txt:
                    intent = new Intent();
                    intent.setClass(ActivityVIPXinXI.this, ActivityVIPYouHuiQuan.class);
                    startActivity(intent);
                    break;
                case R.id.vip_caiwubaobiao_txt:
                    intent = new Intent();
                    intent.setClass(ActivityVIPXinXI.this, ActivityVIPCaiWuBaoBiao.class);
                    startActivity(intent);
                    break;
                case R.id.vip_zijinbaobiao_txt:
                    intent = new Intent();
                    intent.setClass(ActivityVIPXinXI.this, ActivityVIPZiJinBaoBiao.class);
                    startActivity(intent);
                    break;
            }
        }
    };
}
