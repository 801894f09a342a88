/*
 * Binds a list of JiSheData records into rows of item_jishe, showing each name with a status label
 * and one of two buttons chosen by the status string. The chakan_btn opens ActivityJiSheInfo with
 * the record id. The shanchu_btn opens a confirmation dialog whose confirm button sends
 * delete_jishe through Retrofit. When the server answers with ret 200, the record is removed from
 * mItems and the list is redrawn. The adapter keeps the caller's list by reference, so setData and
 * a successful delete both act on the list the owner holds.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alviria.kanjihui.ActivityJiSheInfo;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiSheData;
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

public class JiSheAdapter extends RecyclerView.Adapter<JiSheAdapter.RecyclerAdapterHolder> {

    /**
     * Holds the caller's list by reference. The initial empty list is replaced at once by the
     * constructor, and later by setData.
     */
    private List<JiSheData> mItems = new ArrayList<>();
    private Context mContext;

    public JiSheAdapter(Context context, List<JiSheData> items) {
        mContext = context;
        mItems = items;
    }

    @NonNull
    @Override
    public RecyclerAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_jishe, parent, false);
        return new RecyclerAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapterHolder holder, int position) {
        // Declared final so the click listeners and the network callback created below still refer
        // to this row's record after binding returns.
        final JiSheData data = mItems.get(position);
        holder.content_txt.setText(data.name);
        // Status "0" shows the xianzhi label with only shanchu_btn visible, and status "1" shows
        // the shiyongzhong label with only chakan_btn visible. Both branches set both buttons
        // because holders are reused between rows.
        if (data.status.equals("0")) {
            holder.status_txt.setText(R.string.xianzhi);
            holder.chakan_btn.setVisibility(View.GONE);
            holder.shanchu_btn.setVisibility(View.VISIBLE);
        } else if (data.status.equals("1")) {
            holder.status_txt.setText(R.string.shiyongzhong);
            holder.chakan_btn.setVisibility(View.VISIBLE);
            holder.shanchu_btn.setVisibility(View.GONE);
        }

        // New listeners are attached on every bind, replacing those left from the row the holder
        // showed before.
        holder.chakan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityJiSheInfo.class);
                intent.putExtra("id", data.id);
                mContext.startActivity(intent);
            }
        });

        holder.shanchu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialog_view = View.inflate(mContext, R.layout.dialog_two_btn, null);

                final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(mContext, 0, 0, dialog_view, R.style.RoundCornerDialog);
                roundCornerDialog.show();
                // Outside touches are disabled and keylistener consumes the back key, so the
                // dialog closes only through its confirm or cancel text views.
                roundCornerDialog.setCanceledOnTouchOutside(false);
                roundCornerDialog.setOnKeyListener(keylistener);

                TextView tv_message = dialog_view.findViewById(R.id.tv_message);
                TextView tv_logout_confirm = dialog_view.findViewById(R.id.tv_logout_confirm);
                TextView tv_logout_cancel = dialog_view.findViewById(R.id.tv_logout_cancel);

                tv_message.setText("确定要删除这个鸡舍吗？");

                tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roundCornerDialog.dismiss();

                        // A Retrofit client with a Gson converter is built for each confirmed
                        // delete. The request names the remote service App.Chicken.RemoveCoop
                        // along with the record id.
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl("https://api.farmapp.example/")
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();

                        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
                        Call<HttpDataBean> call = httpInterface.delete_jishe("App.Chicken.RemoveCoop", data.id);
                        // enqueue runs the call in the background and delivers onResponse or
                        // onFailure on Android's main thread, which lets the callbacks change the
                        // list and show toasts.
                        call.enqueue(new Callback<HttpDataBean>() {
                            @Override
                            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                                // Retrofit leaves body null for a non-2xx HTTP reply. The toast
                                // then shows the status code and message, for example 404 Not
                                // Found, and the list is left untouched.
                                HttpDataBean httpData = response.body();
                                if (httpData == null) {
                                    CommonUtils.showToast(mContext, response.code() + " " + response.message(), Toast.LENGTH_SHORT);
                                    return;
                                }
                                // ret is the server's own result code inside the body. Only 200
                                // removes the row; any other value shows the server's msg text.
                                if (httpData.ret == 200) {
                                    // The removal changes the list object the owner passed in.
                                    // notifyDataSetChanged rebinds every row because no position
                                    // is tracked here.
                                    mItems.remove(data);
                                    notifyDataSetChanged();

                                    CommonUtils.showToast(mContext, mContext.getString(R.string.shanchu_jishe_success), Toast.LENGTH_SHORT);
                                } else
                                    CommonUtils.showToast(mContext, response.body().msg, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                                // Network errors and response conversion failures arrive here, and
                                // the toast shows the throwable's toString text.
                                CommonUtils.showToast(mContext, t.toString(), Toast.LENGTH_SHORT);
                            }
                        });
                    }
                });

                tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roundCornerDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Replaces the list reference without copying it, then rebinds all rows.
     */
    public void setData(List<JiSheData> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    class RecyclerAdapterHolder extends RecyclerView.ViewHolder {

        TextView content_txt, status_txt;
        Button chakan_btn, shanchu_btn;

        public RecyclerAdapterHolder(View view) {
            super(view);

            content_txt = view.findViewById(R.id.content_txt);
            status_txt = view.findViewById(R.id.status_txt);
            chakan_btn = view.findViewById(R.id.chakan_btn);
            shanchu_btn = view.findViewById(R.id.shanchu_btn);
        }
    }

    /**
     * Returns true for a back key event with repeat count zero, consuming it so the back key does
     * not dismiss the delete dialog. Every other key returns false and gets the dialog's default
     * handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };
}
