/*
 * Looks up a member by a code the user types and shows that member's real name and region. A tap
 * on search rejects empty input, then chaxun enqueues "App.Member.GetMember" with the code. The
 * response decides whether xinxi_layout is shown, and failures are reported in toasts. The result
 * panel stays hidden until a lookup succeeds.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.SNUserInfoData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 按编码查询来源
 */

public class JiDanLaiYuanActivity extends BaseActivity {

	private ImageView back_img;//返回按钮
	private TextView  title_txt;//标题的按钮
	private TextView right_txt;//右边的按钮

	private EditText jidan_bianma_edit;//编码输入框
	private TextView search_txt;//查询按钮

	private LinearLayout xinxi_layout;//信息

	private TextView yangzhihu_name_txt;//养殖户姓名
	private TextView yangzhihu_quyu_txt;//养殖户地区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jidan_laiyuan);
		initView();
	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.back_img);
		title_txt = (TextView) findViewById(R.id.title_txt);
		right_txt = (TextView) findViewById(R.id.right_txt);
		title_txt.setText(R.string.settings_jidanlaiyuan);
		right_txt.setVisibility(View.GONE);

		jidan_bianma_edit = (EditText) findViewById(R.id.jidan_bianma_edit);
		search_txt = (TextView)findViewById(R.id.search_txt);
		xinxi_layout = (LinearLayout)findViewById(R.id.xinxi_layout);
		yangzhihu_name_txt = (TextView) findViewById(R.id.yangzhihu_name_txt);
		yangzhihu_quyu_txt = (TextView) findViewById(R.id.yangzhihu_quyu_txt);
		// The result panel starts hidden and is shown only after a lookup succeeds.
		xinxi_layout.setVisibility(View.GONE);
		back_img.setOnClickListener(onClickListener);
		search_txt.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.back_img:
					finish();
					break;
				case R.id.search_txt:
					String jidanbianma = jidan_bianma_edit.getText().toString();
					// Empty input stops here with a hint toast, before any request is made.
					if (TextUtils.isEmpty(jidanbianma)){
						CommonUtils.showToast(JiDanLaiYuanActivity.this,getString(R.string.jidanbianma_hint),0);
						return;
					}
					chaxun(jidanbianma);
					break;
			}
		}
	};

	//查询
	private void chaxun(String sn){
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://api.service.example/")
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		HttpInterface httpInterface = retrofit.create(HttpInterface.class);
		Call<HttpDataBean> call = httpInterface.getUserBySN("App.Member.GetMember", sn);
		call.enqueue(new Callback<HttpDataBean>() {
			@Override
			public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
				if (response.body() == null){
					CommonUtils.showToast(JiDanLaiYuanActivity.this, response.message(), 0);
					return;
				}
				// ret 200 with data.code 1 shows the panel and fills it from data.info. Any other
				// code hides the panel, so an earlier result does not stay on screen. Any ret
				// other than 200, or a failure, only shows a toast and leaves the panel as it was.
				if (response.body().ret == 200){
					if (response.body().data.code == 1){
						xinxi_layout.setVisibility(View.VISIBLE);
						Gson gson = new Gson();
						SNUserInfoData snUserInfoData = gson.fromJson(response.body().data.info, SNUserInfoData.class);
						// Guards against a parse that yields null; in that case the panel is shown
						// with whatever text it held before.
						if (snUserInfoData!=null){
							yangzhihu_name_txt.setText(snUserInfoData.realname);
							// The three parts are joined with no separator, so "A", "B" and "C"
							// show as "ABC". Java string concatenation prints a null part as
							// "null".
							yangzhihu_quyu_txt.setText(snUserInfoData.province+snUserInfoData.city+snUserInfoData.area);
						}
					}
					else{
						xinxi_layout.setVisibility(View.GONE);
						CommonUtils.showToast(JiDanLaiYuanActivity.this,response.body().data.msg,0);
					}
				}
				else {
					CommonUtils.showToast(JiDanLaiYuanActivity.this,response.body().msg,0);
				}
			}

			@Override
			public void onFailure(Call<HttpDataBean> call, Throwable t) {
				// Network or parsing failures show the throwable's text and leave the panel
				// unchanged.
				CommonUtils.showToast(JiDanLaiYuanActivity.this, t.toString(), 0);
			}
		});
	}

}
