/*
 * Shows the item passed in the starting intent, keeps jine_edit equal to shuliang times danjia as
 * either field is edited, and submits an App.Order.SpecialCreate request once every field and a
 * looked-up customer are present. Submitting is a chain: the commit button checks the fields in
 * order, checkPayPassword asks for a password and checks it with App.Member.CheckPayPassWord2, a
 * second dialog asks for confirmation, and only then does commit send the order. The customer
 * comes from getKeHu, which fills keHuData and user_name_txt from a lookup by the text in
 * kehudianhua_edit. commit reads both keHuData and shangPinData, so both must be set before the
 * chain can finish. Each server call builds its own Retrofit client and treats a result as success
 * only when ret is 200 and data.code is 1.
 */
package com.alviria.kanjihui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.KeHuData;
import com.alviria.kanjihui.databean.ShangPinData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityMaiJiDanYuanLiao extends BaseActivity {

    private ImageView back_img;
    private TextView right_txt;
    private TextView title_txt;
    private RoundedImageView roundimageview;
    private TextView name_txt;
    private EditText shuliang_edit;
    private EditText danjia_edit;
    /**
     * Declared and cast as a TextView, so only the watchers and initContent write its text; the
     * commit check reads it as the total.
     */
    private TextView jine_edit;
    private EditText kehudianhua_edit;
    private TextView user_name_txt;
    private Button commit;
    /**
     * Set from the intent extra "data"; its title, thumb and productprice fill the views in
     * initContent, and its id goes into the order.
     */
    private ShangPinData shangPinData;
    private TextView search_kehu_txt;
    /**
     * Null until a lookup in getKeHu succeeds, and the commit button refuses to go on while it is
     * null; a later failed lookup leaves the earlier value in place.
     */
    private KeHuData keHuData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mai_jidan_yuanliao);

        // The activity must be started with a ShangPinData parcelable under the key "data",
        // because initContent reads its fields without a null check.
        shangPinData = getIntent().getExtras().getParcelable("data");

        // initView must run before initContent: it finds the views that initContent writes to and
        // attaches the watchers, so the setText calls in initContent already fire them.
        initView();

        initContent();
    }

    private void initContent() {
        name_txt.setText(shangPinData.title);

        Glide.with(this)
                .load("http://admin.shop-backend.example" + shangPinData.thumb)
                .placeholder(R.drawable.shangpin_default)
                .into(roundimageview);

        // Setting "1" fires the shuliang watcher while danjia_edit is still empty, which clears
        // jine_edit; setting the price next fires the danjia watcher, which fills the total in.
        shuliang_edit.setText("1");
        danjia_edit.setText(shangPinData.productprice);

        // Computes the total again directly from the two fields just set, giving the same text the
        // danjia watcher already wrote.
        String shuliang = shuliang_edit.getText().toString();
        String danjia = danjia_edit.getText().toString();
        if (!TextUtils.isEmpty(shuliang) && !TextUtils.isEmpty(danjia)) {
            jine_edit.setText(jiSuanJine(shuliang, danjia));
        }
    }

    /**
     * Multiplies an integer shuliang by a decimal danjia with BigDecimal, then converts the
     * product to double and appends it to "" to get text: "3" and "2.5" give "7.5", and "2" and
     * "10" give "20.0". A shuliang that is not an integer or is outside int range, or a danjia
     * that BigDecimal cannot parse, throws NumberFormatException and yields "". The commit button
     * later rejects that empty total.
     */
    private String jiSuanJine(String shuliang, String danjia) {
        try {
            return new BigDecimal(Integer.valueOf(shuliang)).multiply(new BigDecimal(danjia)).doubleValue() + "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);

        title_txt.setText(R.string.goumai);
        right_txt.setVisibility(View.GONE);

        roundimageview = (RoundedImageView) findViewById(R.id.roundimageview);
        name_txt = (TextView) findViewById(R.id.name_txt);
        shuliang_edit = (EditText) findViewById(R.id.shuliang_edit);
        danjia_edit = (EditText) findViewById(R.id.danjia_edit);
        jine_edit = (TextView) findViewById(R.id.jine_edit);
        kehudianhua_edit = (EditText) findViewById(R.id.kehudianhua_edit);
        search_kehu_txt = (TextView) findViewById(R.id.search_kehu_txt);
        user_name_txt = (TextView) findViewById(R.id.user_name_txt);
        commit = (Button) findViewById(R.id.commit);

        commit.setOnClickListener(onClickListener);
        search_kehu_txt.setOnClickListener(onClickListener);
        back_img.setOnClickListener(onClickListener);

        // Recomputes the total on every edit of shuliang_edit and clears it when either field is
        // empty, so a blank count never leaves an old total behind.
        shuliang_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String shuliang = s.toString();
                String danjia = danjia_edit.getText().toString();
                if (!TextUtils.isEmpty(shuliang) && !TextUtils.isEmpty(danjia)) {
                    jine_edit.setText(jiSuanJine(shuliang, danjia));
                } else {
                    jine_edit.setText("");
                }
            }
        });

        // Recomputes the total on each edit of danjia_edit, reading the current count from
        // shuliang_edit, and writes it only when both fields have text.
        danjia_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String shuliang = shuliang_edit.getText().toString();
                String danjia = s.toString();
                if (!TextUtils.isEmpty(shuliang) && !TextUtils.isEmpty(danjia)) {
                    jine_edit.setText(jiSuanJine(shuliang, danjia));
                }
            }
        });
    }

    /**
     * One listener serves the back image, the commit button and search_kehu_txt, choosing the
     * action by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.commit:
                    String shuliang = shuliang_edit.getText().toString();
                    String danjia = danjia_edit.getText().toString();
                    String jine = jine_edit.getText().toString();

                    // The checks run in order and stop at the first failure, each showing its own
                    // hint. The total is checked as text, so a failed calculation in jiSuanJine
                    // blocks submission here.
                    if (TextUtils.isEmpty(shuliang)) {
                        CommonUtils.showToast(ActivityMaiJiDanYuanLiao.this, getString(R.string.goumai_shuliang_hint), Toast.LENGTH_SHORT);
                    } else if (TextUtils.isEmpty(danjia)) {
                        CommonUtils.showToast(ActivityMaiJiDanYuanLiao.this, getString(R.string.danjia_hint), Toast.LENGTH_SHORT);
                    } else if (TextUtils.isEmpty(jine)) {
                        CommonUtils.showToast(ActivityMaiJiDanYuanLiao.this, getString(R.string.jine_hint), Toast.LENGTH_SHORT);
                    } else if (TextUtils.isEmpty(user_name_txt.getText().toString()) || keHuData == null) {
                        CommonUtils.showToast(ActivityMaiJiDanYuanLiao.this, getString(R.string.kehuname_hint), Toast.LENGTH_SHORT);
                    } else {
                        checkPayPassword(ActivityMaiJiDanYuanLiao.this, shuliang, danjia, jine);
                    }
                    break;
                case R.id.search_kehu_txt:
                    String kehudianhua = kehudianhua_edit.getText().toString();
                    if (TextUtils.isEmpty(kehudianhua)) {
                        CommonUtils.showToast(ActivityMaiJiDanYuanLiao.this, getString(R.string.kehudianhua_hint), Toast.LENGTH_SHORT);
                    } else {
                        getKeHu(kehudianhua);
                    }
                    break;
            }
        }
    };

    /**
     * The three strings are captured when commit is tapped and carried unchanged through the
     * password check and the confirmation dialog to commit, so they are not read from the fields
     * again.
     */
    private void checkPayPassword(Context context, final String shuliang, final String danjia, final String jine) {
        View inflate = View.inflate(context, R.layout.dialog_zhifumima_queren, null);
        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(context, 0, 0, inflate, R.style.RoundCornerDialog);
        roundCornerDialog.show();
        roundCornerDialog.setCanceledOnTouchOutside(false);
        // Returns true for a back press whose repeat count is 0, consuming it instead of letting
        // the dialog handle it; together with setCanceledOnTouchOutside(false), the buttons are
        // the way out.
        roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });

        final EditText shuru_mima = (EditText) inflate.findViewById(R.id.shuru_mima);
        TextView tv_logout_confirm = (TextView) inflate.findViewById(R.id.tv_logout_confirm);
        TextView tv_logout_cancel = (TextView) inflate.findViewById(R.id.tv_logout_cancel);

        shuru_mima.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = shuru_mima.getText().toString();
                // An empty password keeps the dialog open with a hint; otherwise the dialog is
                // dismissed before the network check starts.
                if (TextUtils.isEmpty(password)) {
                    CommonUtils.showToast(context, context.getString(R.string.hint_zhifu_password), Toast.LENGTH_SHORT);
                } else {
                    roundCornerDialog.dismiss();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("http://api.shop-backend.example/")
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    HttpInterface httpInterface = retrofit.create(HttpInterface.class);

                    // Sends the stored user id from CommonUtils with the typed password; no
                    // progress dialog is shown for this call.
                    Call<HttpDataBean> check = httpInterface.checkPayPassWord("App.Member.CheckPayPassWord2", CommonUtils.getYangZhiHuUserID(context), password);
                    check.enqueue(new Callback<HttpDataBean>() {
                        @Override
                        public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                            // A null body, as Retrofit gives for a non-2xx status, is reported
                            // with the HTTP status message. Otherwise ret must be 200 and
                            // data.code must be 1, and each level that fails shows its own msg.
                            if (response.body() == null) {
                                CommonUtils.showToast(context, response.message(), Toast.LENGTH_SHORT);
                                return;
                            }
                            if (response.body().ret == 200) {
                                if (response.body().data.code == 1) {
                                    // The password was accepted, so a second dialog with
                                    // keylistener handling back presses asks for confirmation
                                    // before the order is sent.
                                    View inflate = View.inflate(ActivityMaiJiDanYuanLiao.this, R.layout.dialog_two_btn, null);
                                    final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(ActivityMaiJiDanYuanLiao.this, 0, 0, inflate, R.style.RoundCornerDialog);
                                    roundCornerDialog.show();
                                    roundCornerDialog.setCanceledOnTouchOutside(false);
                                    roundCornerDialog.setOnKeyListener(keylistener);

                                    TextView tv_message = (TextView) inflate.findViewById(R.id.tv_message);
                                    TextView tv_logout_confirm = (TextView) inflate.findViewById(R.id.tv_logout_confirm);
                                    TextView tv_logout_cancel = (TextView) inflate.findViewById(R.id.tv_logout_cancel);

                                    tv_message.setText("您确定此次交易的信息以及支付的客户信息！");
                                    tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            roundCornerDialog.dismiss();
                                            // The dialog is dismissed first, and commit then shows
                                            // its own progress dialog while the order is sent.
                                            commit(shuliang, danjia, jine);
                                        }
                                    });
                                    tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            roundCornerDialog.dismiss();
                                        }
                                    });
                                } else {
                                    CommonUtils.showToast(context, response.body().data.msg, Toast.LENGTH_SHORT);
                                }
                            } else {
                                CommonUtils.showToast(context, response.body().msg, Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(Call<HttpDataBean> call, Throwable t) {
                            // Network or conversion errors are shown as the throwable's text.
                            CommonUtils.showToast(context, t.toString(), Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
        tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();
            }
        });
    }

    // Swallows the first back key press so the dialog isn't dismissed by it
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    };

    /**
     * Looks up a customer by the given text with App.Member.GetMemberByMobile while a progress
     * dialog is shown. On success, data.info is parsed with Gson into KeHuData, kept in keHuData
     * for commit, and its realname is shown in user_name_txt. On any failure, keHuData and the
     * shown name keep their previous values.
     */
    private void getKeHu(String keHuMobile) {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.shop-backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);

        Call<HttpDataBean> get_member = httpInterface.getKeHuByMobile("App.Member.GetMemberByMobile", keHuMobile);
        get_member.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Stopped first so that every path, including the early return on a null body,
                // clears the progress dialog.
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityMaiJiDanYuanLiao.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        keHuData = new Gson().fromJson(response.body().data.info, KeHuData.class);
                        user_name_txt.setText(keHuData.realname);
                    } else {
                        CommonUtils.showToast(ActivityMaiJiDanYuanLiao.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(ActivityMaiJiDanYuanLiao.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityMaiJiDanYuanLiao.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Sends the order with the user id, keHuData.id, shangPinData.id and the three strings.
     * keHuData is non-null here because the commit button checks it before the password step.
     */
    private void commit(String shuliang, String danjia, String jine) {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.shop-backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> commit_postdata = httpInterface.commitjidan_yuanliao("App.Order.SpecialCreate",
                CommonUtils.getYangZhiHuUserID(this), keHuData.id, shangPinData.id, shuliang, danjia, jine);
        commit_postdata.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityMaiJiDanYuanLiao.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    // On success a toast is shown and the activity finishes; any failure keeps it
                    // open with the server's message.
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(ActivityMaiJiDanYuanLiao.this, getString(R.string.commit_success), Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        CommonUtils.showToast(ActivityMaiJiDanYuanLiao.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(ActivityMaiJiDanYuanLiao.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityMaiJiDanYuanLiao.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }
}
