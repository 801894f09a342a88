/*
 * Inflates a form that shows a client's name and phone, the existing remarks of one log and its
 * intention rating. The user can pick a JiSheData entry, fill two text fields and submit them as a
 * new log. The constructor stores the data and registers the selection callback. newView must then
 * be called to inflate the layout, bind the widgets and fill them. One click listener either opens
 * the selection dialog or builds the log text and sends it through Retrofit; on success it posts
 * an update event and finishes the hosting activity, which must be an ActivityEditKeHuJiShe.
 */
package com.pelrilia.zhushou.genjin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrilia.zhushou.ActivityEditKeHuJiShe;
import com.pelrilia.zhushou.adapter.LogsRemarkAdapter;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.JiSheData;
import com.pelrilia.zhushou.databean.KeHuData;
import com.pelrilia.zhushou.databean.LogsData;
import com.pelrilia.zhushou.event.MessageEvent;
import com.pelrilia.zhushou.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EditGenJinUtil {

    private Context mContext;
    private LayoutInflater inflater;
    private TextView kehu_name_txt,kehu_phone_txt,jishe_txt;
    private ImageView jishe_xiala;
    private AppCompatRatingBar hezuoyixiang_rate;
    private EditText kehushuo_edit,wo_shuo_edit;
    private Button commit;
    private RecyclerView genjin_list;

    private KeHuData mKeHuData;
    private LogsData mLogsData;
    private GetJiSheDataUtil getJiSheDataUtil;
    private LogsRemarkAdapter logsRemarkAdapter;

    public EditGenJinUtil(Context context,KeHuData kehu,LogsData logs){
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mKeHuData = kehu;
        mLogsData = logs;
        initJiSheDataUtil();
    }

    public View newView(){
        @SuppressLint("InflateParams") View view =
                inflater.inflate(R.layout.edit_genjin_view, null);
        initView(view);
        initViewContent();
        return view;
    }

    /**
     * The callback writes to jishe_txt, which exists only after newView has run. The dialog that
     * fires it is opened only from the jishe_xiala click below, and that click needs the inflated
     * view.
     */
    private void initJiSheDataUtil() {
        getJiSheDataUtil = new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface =
                new GetJiSheDataUtil.SelectJiSheInterface() {
                    @Override
                    public void selectJiSheData(JiSheData jiSheData) {
                        jishe_txt.setText(jiSheData.coopname);
                        // The whole JiSheData is kept as the view's tag so the commit handler can
                        // read its id back; no tag means nothing was picked.
                        jishe_txt.setTag(jiSheData);
                    }
                };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    private void initViewContent() {
        kehu_name_txt.setText(mKeHuData.realname);
        kehu_phone_txt.setText(mKeHuData.mobile);
        // The remarks list comes straight from the log record and is shown in a vertical list.
        logsRemarkAdapter = new LogsRemarkAdapter(mContext,mLogsData.remarks);
        genjin_list.setLayoutManager(new LinearLayoutManager(mContext));
        genjin_list.setAdapter(logsRemarkAdapter);
        // intention is text, so a value such as "3.5" shows three and a half stars. Null or
        // non-numeric text throws inside valueOf and is swallowed, which leaves the layout's
        // default rating.
        try {
            hezuoyixiang_rate.setRating(Float.valueOf(mLogsData.intention));
        } catch (Exception e) {
            //Ignore
        }
    }

    /**
     * Must run before initViewContent, because that method and the click listener both use these
     * fields.
     */
    private void initView(View view) {
        kehu_name_txt = (TextView)view.findViewById(R.id.kehu_name_txt);
        kehu_phone_txt = (TextView)view.findViewById(R.id.kehu_phone_txt);
        genjin_list = (RecyclerView)view.findViewById(R.id.genjin_list);
        jishe_txt = (TextView)view.findViewById(R.id.jishe_txt);
        jishe_xiala = (ImageView)view.findViewById(R.id.jishe_xiala);
        hezuoyixiang_rate = (AppCompatRatingBar)view.findViewById(R.id.hezuoyixiang_rate);
        kehushuo_edit = (EditText)view.findViewById(R.id.kehushuo_edit);
        wo_shuo_edit = (EditText)view.findViewById(R.id.wo_shuo_edit);
        commit = (Button)view.findViewById(R.id.commit);
        jishe_xiala.setOnClickListener(onClickListener);
        commit.setOnClickListener(onClickListener);
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.jishe_xiala){
                getJiSheDataUtil.ShowJiSheDialog(mContext,mKeHuData.id);
            }

            else if(v.getId() == R.id.commit){
                // The float rating is sent as text, so a four-star pick becomes "4.0".
                String xingjipingfen = String.valueOf(hezuoyixiang_rate.getRating());
                // Each filled field is prefixed by its label string. A newline separates the two
                // parts only when both are filled, giving "<kehushuo label>price too
                // high\n<wo_shuo label>will call back". If only the second field is filled, the
                // result is "<wo_shuo label>will call back" with no leading newline.
                StringBuilder rizhi = new StringBuilder();
                if(!TextUtils.isEmpty(kehushuo_edit.getText().toString())){
                    rizhi.append(mContext.getString(R.string.kehushuo)).
                            append(kehushuo_edit.getText().toString());
                }

                if(!TextUtils.isEmpty(wo_shuo_edit.getText().toString())){
                    if(TextUtils.isEmpty(rizhi.toString())){
                        rizhi.append(mContext.getString(R.string.wo_shuo)).
                                append(wo_shuo_edit.getText().toString());
                    }else{
                        rizhi.append("\n").append(mContext.getString(R.string.wo_shuo)).
                                append(wo_shuo_edit.getText().toString());
                    }
                }

                // If both fields are empty, a toast asks for content and no request is sent.
                if(TextUtils.isEmpty(rizhi.toString())){
                    CommonUtils.showToast(mContext,R.string.shuru_genjin_content,Toast.LENGTH_SHORT);
                    return;
                }

                JiSheData myEditJiShe = (JiSheData) jishe_txt.getTag();
                // Stays null when nothing was picked or the picked entry has an empty id, so the
                // request then carries no selection.
                String jisheID = null;
                if(myEditJiShe != null && !TextUtils.isEmpty(myEditJiShe.id)){
                    jisheID = myEditJiShe.id;
                }

                ((ActivityEditKeHuJiShe)mContext).startProgressDialog(mContext);
                // A new Retrofit client is built on every commit, and Gson parses the reply into
                // HttpDataBean.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://api.example/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                HttpInterface httpInterface = retrofit.create(HttpInterface.class);
                Call<HttpDataBean> call = httpInterface.addGenJin("App.Member.AddClientLog",
                        CommonUtils.getGuanLiYuanUserID(mContext),mKeHuData.id,jisheID,
                        xingjipingfen,rizhi.toString());
                // enqueue runs the request in the background. Every callback path stops the
                // progress dialog started above, which requires mContext to be an
                // ActivityEditKeHuJiShe.
                call.enqueue(new Callback<HttpDataBean>() {
                    @Override
                    public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                        ((ActivityEditKeHuJiShe)mContext).stopProgressDialog();
                        // When there is no parsed body, such as on an error status, only the HTTP
                        // status message can be shown.
                        if(response.body() == null){
                            CommonUtils.showToast(mContext,response.message(),Toast.LENGTH_SHORT);
                            return;
                        }
                        // Success requires both ret 200 at the outer level and data.code 1 inside.
                        // Otherwise the message from whichever level failed is shown and the
                        // screen stays open.
                        if(response.body().ret == 200){
                            if(response.body().data.code == 1){

                                CommonUtils.showToast(mContext,R.string.add_genjin_chenggong,
                                        Toast.LENGTH_SHORT);

                                // Subscribers on the default EventBus receive this event, and only
                                // then is the activity finished.
                                MessageEvent event = new MessageEvent(MessageEvent.TYPE_UPDATE_LOCATION_CLIENT);
                                EventBus.getDefault().post(event);
                                ((Activity)mContext).finish();

                            }else{
                                CommonUtils.showToast(mContext,response.body().data.msg,Toast.LENGTH_SHORT);
                            }
                        }else{
                            CommonUtils.showToast(mContext,response.body().msg,Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpDataBean> call, Throwable t) {
                        ((ActivityEditKeHuJiShe)mContext).stopProgressDialog();
                        // Network or parsing failures show the throwable's text.
                        CommonUtils.showToast(mContext,t.toString(),Toast.LENGTH_SHORT);
                    }
                });
            }
        }
    };
}
