/*
 * Lets the user set or reset a payment password after proving control of a phone number with an
 * SMS code. onCreate reads the "type" extra before initView, so the title can be chosen from it.
 * One click listener then routes every tap: back, the two show/hide password toggles, sending the
 * code, and submitting. getCheckCode and resetPassword each build a Retrofit client, enqueue one
 * asynchronous request and report the outcome in toasts. Only a successful reset posts a
 * MessageEvent on the default EventBus and closes the screen.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.TimeButton;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 设置或重置支付密码
 */

public class ForgetZhiFuPasswordActivity extends BaseActivity {


	private ImageView back_img;//返回
	private TextView title_txt;//标题
	private TextView right_txt;//标题右边

	private EditText user_phonenum_edit;//手机号
	private EditText user_yanzhengma_edit;//验证码
	private TimeButton register_send_phone_identifying_code_btn;//发送验证码

	private EditText user_password_edit;//输入密码
	private EditText queren_user_password_edit;//确认密码
	private ImageView seepassword_img;//查看密码的按钮
	private ImageView queren_seepassword_img;//查看密码的按钮

	private Button tijiao_btn;//提交的按钮

	/**
	 * Taken from the launching intent's "type" extra, which defaults to 0. Any value other than 1
	 * or 2 leaves the title as the layout defines it. Nothing else reads this field, so setting
	 * and resetting both send the same request.
	 */
	private int type=0;//1:设置密码  2：重置密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_zhifu_password);
		// Must run before initView, which picks the title text from type.
		type = getIntent().getIntExtra("type", 0);
		initView();
	}

	private void initView() {
		back_img = (ImageView)findViewById(R.id.back_img);
		title_txt = (TextView) findViewById(R.id.title_txt);
		right_txt = (TextView) findViewById(R.id.right_txt);
		right_txt.setVisibility(View.GONE);
		back_img.setOnClickListener(onClickListener);
		if (type == 1){
			title_txt.setText(R.string.set_zhifu_password);
		}
		else if (type == 2){
			title_txt.setText(R.string.forget_zhifu_password);
		}

		user_phonenum_edit = (EditText) findViewById(R.id.user_phonenum_edit);
		user_yanzhengma_edit = (EditText)findViewById(R.id.user_yanzhengma_edit);
		user_password_edit = (EditText)findViewById(R.id.user_password_edit);
		register_send_phone_identifying_code_btn = (TimeButton)findViewById(R.id.register_send_phone_identifying_code_btn);
		seepassword_img = (ImageView) findViewById(R.id.seepassword_img);
		queren_user_password_edit =  (EditText)findViewById(R.id.queren_user_password_edit);
		queren_seepassword_img = (ImageView) findViewById(R.id.queren_seepassword_img);
		tijiao_btn = (Button) findViewById(R.id.tijiao_btn);


		// Each eye icon's selected state tracks whether its field shows plain text: unselected
		// means masked. Both fields start masked and unselected here, and the listener always
		// changes the state and the input type together so they stay in step.
		seepassword_img.setSelected(false);
		user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		seepassword_img.setSelected(false);//点击查看密码
		seepassword_img.setOnClickListener(onClickListener);

		queren_seepassword_img.setSelected(false);
		queren_user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		queren_seepassword_img.setSelected(false);
		queren_seepassword_img.setOnClickListener(onClickListener);
		tijiao_btn.setOnClickListener(onClickListener);
		register_send_phone_identifying_code_btn.setOnClickListener(onClickListener);
	}

	/**
	 * One listener shared by every clickable view on the screen. It dispatches on the view id, and
	 * ids not listed in the switch are ignored.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.back_img:
					finish();
					break;
				case R.id.seepassword_img:
					// Flip between states. A selected icon means the text is visible, so it is
					// masked again; otherwise it is revealed as a visible-password field.
					if (seepassword_img.isSelected()){
						seepassword_img.setSelected(false);
						//显示为不可见密码
						user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					else {
						seepassword_img.setSelected(true);
						//显示为可见密码
						user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					}
					break;
				case R.id.queren_seepassword_img:
					// The same toggle for the confirmation field, kept separate from the first
					// field's state.
					if (queren_seepassword_img.isSelected()){
						queren_seepassword_img.setSelected(false);
						//显示为不可见密码
						queren_user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					else {
						queren_seepassword_img.setSelected(true);
						//显示为可见密码
						queren_user_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					}
					break;
				// Passes the raw text of all four fields. All checks on them happen in
				// resetPassword.
				case R.id.tijiao_btn:
					//提交
					resetPassword(user_phonenum_edit.getText().toString(),user_yanzhengma_edit.getText().toString(),user_password_edit.getText().toString(),queren_user_password_edit.getText().toString());
					break;
				case R.id.register_send_phone_identifying_code_btn:
					//获取验证码
					getCheckCode(user_phonenum_edit.getText().toString());
					break;
			}
		}
	};


	//获取验证码
	private void getCheckCode(String phonenum){
		// An empty phone number stops here before any network call. Emptiness is the only check
		// made on the number.
		if (TextUtils.isEmpty(phonenum)){
			CommonUtils.showToast(this, R.string.phonenum_null, 0);
			return;
		}
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://api.service.example/")
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		HttpInterface httpInterface = retrofit.create(HttpInterface.class);
		// Asks the server method "App.Member.Sendsms" to text a code to this number.
		Call<HttpDataBean> call = httpInterface.getCheckCode("App.Member.Sendsms", phonenum);
		// The request runs asynchronously. Retrofit on Android delivers the callbacks on the main
		// thread, so they can show toasts directly.
		call.enqueue(new Callback<HttpDataBean>() {
			@Override
			public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
				// Retrofit leaves the body null for a non-2xx HTTP status, so the HTTP status
				// message is shown instead.
				if (response.body() == null){
					CommonUtils.showToast(ForgetZhiFuPasswordActivity.this, response.message(), 0);
					return;
				}
				if (response.body().data != null) Log.e("water", "onResponse: title  = "+response.body().data.code );
				// The result has two levels. ret 200 means the server accepted the call, and
				// data.code 1 means the code was sent. Any other data.code shows data.msg, and any
				// other ret shows the top-level msg.
				if (response.body().ret == 200){
					if (response.body().data.code == 1){
						CommonUtils.showToast(ForgetZhiFuPasswordActivity.this,getString(R.string.send_checkcode_success),0);
					}
					else{
						CommonUtils.showToast(ForgetZhiFuPasswordActivity.this,response.body().data.msg,0);
					}
				}
				else{
					CommonUtils.showToast(ForgetZhiFuPasswordActivity.this,response.body().msg,0);
				}
			}

			@Override
			public void onFailure(Call<HttpDataBean> call, Throwable t) {
				// Transport or parsing failures show the throwable's own text.
				CommonUtils.showToast(ForgetZhiFuPasswordActivity.this, t.toString(), 0);
			}
		});
	}

	//重置支付密码
	private void resetPassword(String phonenum , String checkcode, String password , String confirmpassword){
		// The checks run in a fixed order and stop at the first failure, each with its own toast:
		// phone, code, password, length, confirmation, then match. A 7-character password such as
		// "1234567" fails the length check even if the confirmation matches, while any length from
		// 1 to 6 passes.
		if (TextUtils.isEmpty(phonenum)) {
			CommonUtils.showToast(ForgetZhiFuPasswordActivity.this, getString(R.string.phonenum_null), 0);
			return;
		}
		if (TextUtils.isEmpty(checkcode)) {
			CommonUtils.showToast(ForgetZhiFuPasswordActivity.this, getString(R.string.checkcode_null), 0);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			CommonUtils.showToast(ForgetZhiFuPasswordActivity.this, getString(R.string.password_null), 0);
			return;
		}
		if (password.length() > 6){
			CommonUtils.showToast(ForgetZhiFuPasswordActivity.this, getString(R.string.zhifumima_dayu6), 0);
			return;
		}
		// An empty confirmation reuses the same message as an empty password.
		if (TextUtils.isEmpty(confirmpassword)) {
			CommonUtils.showToast(ForgetZhiFuPasswordActivity.this, getString(R.string.password_null), 0);
			return;
		}

		// An exact string comparison, so "123456" and "123456 " count as different.
		if (!password.equals(confirmpassword)){
			CommonUtils.showToast(ForgetZhiFuPasswordActivity.this, getString(R.string.password_buyizhi), 0);
			return;
		}
		// The dialog appears only after every check has passed. Both callbacks dismiss it first,
		// so it closes on every outcome.
		startProgressDialog(this);
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://api.service.example/")
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		HttpInterface httpInterface = retrofit.create(HttpInterface.class);
		// Sends the phone, the code and the new password to "App.Member.AddPayPassWord". The
		// confirmation is not sent, because it was compared locally.
		Call<HttpDataBean> call = httpInterface.setPayPassword("App.Member.AddPayPassWord", phonenum, checkcode,password);
		call.enqueue(new Callback<HttpDataBean>() {
			@Override
			public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
				stopProgressDialog();
				if (response.body() == null){
					CommonUtils.showToast(ForgetZhiFuPasswordActivity.this, response.message(), 0);
					return;
				}
				if (response.body().ret == 200){
					if (response.body().data.code == 1){
						CommonUtils.showToast(ForgetZhiFuPasswordActivity.this,getString(R.string.update_password_success),0);
						// Broadcasts TYPE_EDIT_PAY_PSW so that any subscriber on the default bus
						// learns the payment password changed, then closes the screen.
						MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_EDIT_PAY_PSW);
						EventBus.getDefault().post(messageEvent);
						finish();
					}
					else{
						CommonUtils.showToast(ForgetZhiFuPasswordActivity.this,response.body().data.msg,0);
					}
				}
				else{
					CommonUtils.showToast(ForgetZhiFuPasswordActivity.this,response.body().msg,0);
				}
			}

			@Override
			public void onFailure(Call<HttpDataBean> call, Throwable t) {
				// On failure the dialog must still be dismissed before the error toast.
				stopProgressDialog();
				CommonUtils.showToast(ForgetZhiFuPasswordActivity.this, t.toString(), 0);
			}
		});
	}
}
