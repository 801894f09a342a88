/*
 * Lets the user pick a role. Confirm opens one of two login screens, chosen by the checked radio
 * button, and then closes this screen. Cancel just closes it, and confirming with nothing checked
 * shows a toast and stays.
 */
package com.alviria.kanjihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.pelrilia.zhushou.PelriLiaLoginActivity;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.utils.CommonUtils;

/**
 * 角色选择
 */

public class JueSe_XuanZeActivity extends BaseActivity {

	private RadioGroup radiogroup;//角色选择
	private Button quxiao_btn;//取消
	private Button queding_btn;//确定

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_juese_xuanze);
		intiView();
	}

	private void intiView() {
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		quxiao_btn = (Button) findViewById(R.id.quxiao_btn);
		queding_btn = (Button) findViewById(R.id.queding_btn);


		quxiao_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		queding_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCheckedRadioButtonId returns -1 when nothing is checked, so that case falls
				// through to the final else.
				if ( radiogroup.getCheckedRadioButtonId() == R.id.yangzhihu_radiobtn){
					//因选择的是养殖户而跳转到登录页
					Intent intent =  new Intent(JueSe_XuanZeActivity.this,LoginActivity.class);
					// Finishing after starting the login screen keeps back navigation from
					// returning to this picker.
					startActivity(intent);
					JueSe_XuanZeActivity.this.finish();
				}
				else if ( radiogroup.getCheckedRadioButtonId() == R.id.pelrilia_radiobtn){
					//因选择的是业务员而跳转到业务员登录页
					Intent intent =  new Intent(JueSe_XuanZeActivity.this,PelriLiaLoginActivity.class);
					startActivity(intent);
					JueSe_XuanZeActivity.this.finish();
				}
				else {
					//未选角色进行提示
					CommonUtils.showToast(JueSe_XuanZeActivity.this, getString(R.string.xuanze_juese_null), 0);
				}
			}
		});
	}
}
