/*
 * Shows publish entries with their content, name and phone, and creation day, plus a delete button
 * on each row when built with deleteAble true. Pressing delete opens a confirm dialog that outside
 * touches and the back key cannot close. Confirming sends a remove request through Retrofit with
 * the user id and the entry id; a ret of 200 removes the entry from the held list and redraws,
 * while any other reply or a network failure is shown in a toast. setData swaps the list and
 * redraws.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.GongQiuData;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GongQiuAdapter extends RecyclerView.Adapter<GongQiuAdapter.RecyclerAdapterHolder>{
    private Context mContext;
    private List<GongQiuData> mItems = new ArrayList<>();
    /**
     * Fixed at construction; each bind reads it to show or hide the delete button.
     */
    private boolean mDeleteAble;

    public GongQiuAdapter(boolean deleteAble,Context context, List<GongQiuData> items) {
        this.mContext = context;
        this.mItems = items;
        this.mDeleteAble = deleteAble;
    }

    class RecyclerAdapterHolder extends RecyclerView.ViewHolder {
        TextView content_txt,phone_txt,time_txt;
        Button shanchu_btn;

        public RecyclerAdapterHolder(final View view) {
            super(view);
            content_txt =(TextView)view.findViewById(R.id.content_txt);
            phone_txt =(TextView)view.findViewById(R.id.phone_txt);
            time_txt =(TextView)view.findViewById(R.id.time_txt);
            shanchu_btn =(Button)view.findViewById(R.id.shanchu_btn);
        }
    }

    @Override
    public RecyclerAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建view
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gongqiu, parent, false);
        return new RecyclerAdapterHolder(view);
    }

    /**
     * Consumes back key events whose repeat count is 0, so the back key cannot dismiss the dialog;
     * any other key returns false and gets default handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener(){
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
                return true;
            }else {
                return false;
            }
        }
    };

    @Override
    public void onBindViewHolder(final RecyclerAdapterHolder holder, final int position) {
        // final so the listeners below capture this exact object; the delete acts on the object,
        // not on position, which may have changed by the time the reply arrives.
        final GongQiuData gq = mItems.get(position);
        holder.content_txt.setText(gq.content);
        // Name and phone share one TextView, separated by four spaces.
        holder.phone_txt.setText(gq.realname+"    "+gq.mobile);
        // createtime is in seconds and is multiplied by 1000 to get milliseconds, then only the
        // year-month-day part is shown.
        holder.time_txt.setText(CommonUtils.timeconverthhmm(Long.valueOf(gq.createtime)*1000,"yyyy-MM-dd"));//需要long类型
        // Both branches set visibility, because a recycled row may come from either state.
        if(mDeleteAble){
            holder.shanchu_btn.setVisibility(View.VISIBLE);
        }else {
            holder.shanchu_btn.setVisibility(View.GONE);
        }
        // The listener is set even when the button is hidden, and each bind replaces the previous
        // one, so it always refers to the entry now bound.
        holder.shanchu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = View.inflate(mContext, R.layout.dialog_two_btn, null);
                final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(
                        mContext, 0, 0, dialogView,
                        R.style.RoundCornerDialog);
                roundCornerDialog.show();
                // Outside touches do not close the dialog, so it ends only through the confirm or
                // cancel text.
                roundCornerDialog.setCanceledOnTouchOutside(false);
                roundCornerDialog.setOnKeyListener(keylistener);
                TextView message_txt = (TextView) dialogView
                        .findViewById(R.id.tv_message);
                TextView confirm_txt = (TextView) dialogView
                        .findViewById(R.id.tv_logout_confirm);
                TextView cancle_txt = (TextView) dialogView
                        .findViewById(R.id.tv_logout_cancel);
                message_txt.setText("确定要删除这条发布信息吗？");
                confirm_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before the request starts, so the dialog does not stay open
                        // while the call runs.
                        roundCornerDialog.dismiss();
                        // A new Retrofit instance is built on each confirm; the Gson converter
                        // turns the reply into HttpDataBean.
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl("https://api.farmapp.example/")
                                .addConverterFactory(GsonConverterFactory.create())//gson解析需要指定
                                .build();

                        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
                        // Sends a method name string, the current user id from CommonUtils and the
                        // id of the entry bound to this row.
                        Call<HttpDataBean> call = httpInterface.deleteMyGongQiuData("App.Fabu.Remove", CommonUtils.getYangZhiHuUserID(mContext),gq.id);
                        // enqueue runs the request in the background; on Android, Retrofit
                        // delivers onResponse and onFailure on the main thread, so touching mItems
                        // and views there is allowed.
                        call.enqueue(new Callback<HttpDataBean>() {
                            @Override
                            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                                // Success needs both a parsed body and ret 200; for an HTTP error
                                // status body() is null, so the else branch shows
                                // response.message() instead of msg.
                                if (response.body() != null && response.body().ret == 200) {
                                    // List.remove(Object) drops the first element equal to gq, and
                                    // since the adapter holds the caller's list object, the
                                    // caller's list loses it too.
                                    mItems.remove(gq);
                                    notifyDataSetChanged();
                                    CommonUtils.showToast(mContext,mContext.getString(R.string.shanchu_fabuxinxi_success),Toast.LENGTH_SHORT);
                                }else{
                                    CommonUtils.showToast(mContext,response.body() != null ? response.body().msg : response.message(),Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                                // t.toString() shows the exception class and its message, for
                                // example when the connection fails.
                                CommonUtils.showToast(mContext,t.toString(),Toast.LENGTH_SHORT);
                            }
                        });
                    }
                });
                cancle_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog; no request is sent.
                        roundCornerDialog.dismiss();
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }//返回子选项的数量

    /**
     * Swaps the list reference; a delete still in flight removes gq from whichever list is held
     * when its reply arrives.
     */
    public void setData(List<GongQiuData> data){
        this.mItems = data;
        notifyDataSetChanged();
    }
}
