/*
 * Shows a single article fetched by the id it is launched with. onCreate sets up the header and
 * views, then calls getDetail immediately. getDetail enqueues "App.Article.Info" and, when ret is
 * 200, parses data.info a second time with Gson into ZiXunDetailData. Its title, author, date and
 * HTML content then fill the views.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.ZiXunDetailData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class H5Activity extends BaseActivity {

	private ImageView back_img;//返回按钮
	private TextView  title_txt;//标题的按钮
	private TextView right_txt;//右边的按钮

	private String id;


	private HtmlTextView html_text;//html

	private TextView title;
	private TextView laiyuan;
	private TextView create_time;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5);
		// Requires the launching intent to carry extras that include an "id" string.
		id = getIntent().getExtras().getString("id");
		back_img = (ImageView) findViewById(R.id.back_img);
		title_txt = (TextView) findViewById(R.id.title_txt);
		right_txt = (TextView) findViewById(R.id.right_txt);
		title_txt.setText(R.string.zixunxiangqing);
		right_txt.setVisibility(View.GONE);
		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		html_text = (HtmlTextView) findViewById(R.id.html_text);

		title = (TextView) findViewById(R.id.title);
		laiyuan = (TextView) findViewById(R.id.laiyuan);
		create_time = (TextView) findViewById(R.id.create_time);
		getDetail(id);

	}

	private void getDetail(String id){
		// Both callbacks dismiss this dialog before doing anything else.
		startProgressDialog(this);
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://api.service.example/")
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		HttpInterface httpInterface = retrofit.create(HttpInterface.class);
		Call<HttpDataBean> call = httpInterface.getZiXunDetail("App.Article.Info", id);
		call.enqueue(new Callback<HttpDataBean>() {
			@Override
			public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
				stopProgressDialog();
				if (response.body() == null){
					CommonUtils.showToast(H5Activity.this, response.message(), 0);
					return;
				}
				if (response.body().ret == 200){
					Gson gson = new Gson();
					// data.info is decoded in a second Gson pass into the article fields.
					ZiXunDetailData ziXunDetailData = gson.fromJson(response.body().data.info, ZiXunDetailData.class);
					title.setText(ziXunDetailData.title);
					laiyuan.setText(ziXunDetailData.author);
					// createtime is read as whole seconds and multiplied by 1000 to get
					// milliseconds. For example, "1500000000" becomes 1500000000000 before being
					// formatted as yyyy-MM-dd. It must be a decimal integer string for
					// Long.valueOf to accept it.
					create_time.setText(CommonUtils.timeconverthhmm(Long.valueOf(ziXunDetailData.createtime)*1000, "yyyy-MM-dd"));
					// HtmlHttpImageGetter fetches the images the HTML refers to and shows them
					// inside html_text.
					html_text.setHtml(ziXunDetailData.content, new HtmlHttpImageGetter(html_text));
				}
				else {
					CommonUtils.showToast(H5Activity.this,response.body().msg,0);
				}
			}

			@Override
			public void onFailure(Call<HttpDataBean> call, Throwable t) {
				stopProgressDialog();
				CommonUtils.showToast(H5Activity.this, t.toString(), 0);
			}
		});
	}
}
