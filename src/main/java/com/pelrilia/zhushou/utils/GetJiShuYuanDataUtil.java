/*
 * Fetches the JiShuYuanData records, shows their realname values in a ContentPicker and reports
 * the picked record to a SelectJiShuYuanInterface listener. jiShuYuanDataArrayList and
 * jishuyuan_spinners form a cache kept index-aligned, so a picker index maps straight back to a
 * record. After the first non-empty reply, later calls skip the request and reopen the picker from
 * the cache. An empty reply opens a blocking one-button dialog, and a null body, non-200 ret or
 * failure shows a toast.
 */
package com.pelrilia.zhushou.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.JiShuYuanData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;
import com.alviria.kanjihui.view.dialogPicker.ContentPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetJiShuYuanDataUtil {

    /**
     * Starts null, which the cache test treats like an empty list, so the first call always
     * requests.
     */
    private ArrayList<JiShuYuanData> jiShuYuanDataArrayList;

    /**
     * Picker labels, one realname per record at the same index.
     */
    private ArrayList<String> jishuyuan_spinners= new ArrayList<>();

    /**
     * Used by the picker callback without a null check, so it must be set before a choice can be
     * made.
     */
    private SelectJiShuYuanInterface selectJiShuYuanInterface;
    public void setSelectJiShuYuanInterface(SelectJiShuYuanInterface selectJiShuYuanInterface) {
        this.selectJiShuYuanInterface = selectJiShuYuanInterface;
    }

    /**
     * Opens the picker, fetching the records first when the cache is null or empty.
     */
    public void showJiShuYuanDialog(final Context context){

        if(jiShuYuanDataArrayList==null||jiShuYuanDataArrayList.size()==0){

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HttpInterface httpInterface = retrofit.create(HttpInterface.class);
            // Sends the remote action name and the user id from CommonUtils.getGuanLiYuanUserID.
            Call<HttpDataBean> call = httpInterface.getJiShuYuan("App.Base.GetTech", CommonUtils.getGuanLiYuanUserID(context));
            call.enqueue(new Callback<HttpDataBean>() {
                @Override
                public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                    if(response.body() == null){
                        CommonUtils.showToast(context, response.message(), 0);
                        return;
                    }
                    if(response.body().ret == 200){
                        Type listType = new TypeToken<ArrayList<JiShuYuanData>>() {
                        }.getType();
                        // Overwritten by every 200 reply, even with null or an empty list, which
                        // makes the next call request again.
                        jiShuYuanDataArrayList = new Gson().fromJson(response.body().data.items, listType);
                        if(jiShuYuanDataArrayList!=null&&jiShuYuanDataArrayList.size()!=0){

                            // Cleared before rebuilding so labels stay one per record in record
                            // order; for example, records X, Y give [X.realname, Y.realname], and
                            // index 0 returns X.
                            jishuyuan_spinners.clear();
                            for(int i=0;i<jiShuYuanDataArrayList.size();i++){
                                jishuyuan_spinners.add(jiShuYuanDataArrayList.get(i).realname);
                            }
                            showMemuDialog(context,jishuyuan_spinners);

                        }else{
                            // Empty list: a one-button dialog with a fixed message; outside
                            // touches and the first BACK event do not close it, so the confirm
                            // button does.
                            final View view = View.inflate(context, R.layout.dialog_one_btn, null);
                            final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(context, 0, 0, view, R.style.RoundCornerDialog);
                            roundCornerDialog.show();
                            roundCornerDialog.setCanceledOnTouchOutside(false);
                            roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });

                            TextView tv_message = view.findViewById(R.id.tv_message);
                            TextView tv_confirm = view.findViewById(R.id.tv_logout_confirm);

                            tv_message.setText("系统还没有录入技术员信息");
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    roundCornerDialog.dismiss();
                                    return;
                                }
                            });
                        }
                    }else{
                        // A non-200 ret leaves the cache untouched and toasts the server's msg.
                        CommonUtils.showToast(context, response.body().msg, 0);
                    }
                }

                @Override
                public void onFailure(Call<HttpDataBean> call, Throwable t) {
                    // Network or conversion failure: the throwable's text is toasted and no picker
                    // opens.
                    CommonUtils.showToast(context, t.toString(), 0);
                }
            });
        }else{
            // Labels are rebuilt only when missing; after a successful fetch they already match
            // the records.
            if(jishuyuan_spinners==null||jishuyuan_spinners.size()==0){
                for(int i=0;i<jiShuYuanDataArrayList.size();i++){
                    jishuyuan_spinners.add(jiShuYuanDataArrayList.get(i).realname);
                }
            }
            showMemuDialog(context,jishuyuan_spinners);
        }

    }

    /**
     * Builds a new cancelable picker each time; the chosen index is used directly on
     * jiShuYuanDataArrayList, so the labels must keep record order.
     */
    private void showMemuDialog(Context context, final ArrayList<String> jishuyuan_spinners) {
        ContentPicker.Callback callback=new ContentPicker.Callback() {
            @Override
            public void onPickerSelected(int index) {
                selectJiShuYuanInterface.selectJiShuYuanData(jiShuYuanDataArrayList.get(index));
            }
        };

        ContentPicker picker = new ContentPicker(context, callback, jishuyuan_spinners);
        picker.setCancelable(true);
        picker.show();
    }

    /**
     * Receives the full record for the picked label.
     */
    public interface SelectJiShuYuanInterface {
        void selectJiShuYuanData(JiShuYuanData data);
    }

}
