/*
 * Fetches the JiSheData records for one client id, shows their coopname values in a ContentPicker
 * and reports the picked record to a SelectJiSheInterface listener. jiSheDataArrayList and
 * jishe_spinners form a cache kept index-aligned, so the picker's index maps straight back to a
 * record. Once the cache holds records, later calls skip the request and reuse them, whatever cid
 * they pass. An empty reply opens a blocking one-button dialog, and other failures show a toast.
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
import com.pelrilia.zhushou.databean.JiSheData;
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

public class GetJiSheDataUtil {

    /**
     * Called from the picker callback without a null check, so it must be set before a choice can
     * be made.
     */
    private SelectJiSheInterface selectJiSheInterface;
    public void setSelectJiSheInterface(SelectJiSheInterface selectJiSheInterface) {
        this.selectJiSheInterface = selectJiSheInterface;
    }

    public interface SelectJiSheInterface {
        void selectJiSheData(JiSheData jiSheData);
    }

    /**
     * Records from the last 200 reply, which overwrites it even with null or an empty list; either
     * makes the next call request again.
     */
    private ArrayList<JiSheData> jiSheDataArrayList=new ArrayList<>();

    /**
     * Picker labels, one coopname per record at the same index.
     */
    private ArrayList<String> jishe_spinners=new ArrayList<>();

    /**
     * cid only matters for the request made while the cache is empty.
     */
    public void ShowJiSheDialog(final Context context, String cid){

        if(jiSheDataArrayList==null||jiSheDataArrayList.size()==0){
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HttpInterface request = retrofit.create(HttpInterface.class);
            // Sends the remote action name, the user id from CommonUtils.getGuanLiYuanUserID and
            // cid.
            Call<HttpDataBean> call = request.getjishe("App.Member.GetClientCoopsByCid", CommonUtils.getGuanLiYuanUserID(context),cid);
            call.enqueue(new Callback<HttpDataBean>() {
                @Override
                public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                    if(response.body()==null){
                        CommonUtils.showToast(context, response.message(), 0);
                        return;
                    }
                    if(response.body().ret==200){
                        Type listType = new TypeToken<ArrayList<JiSheData>>() {
                        }.getType();
                        // Assigned before the emptiness check, so an empty or null reply also
                        // replaces the cache.
                        jiSheDataArrayList= new Gson().fromJson(response.body().data.items,listType);
                        if(jiSheDataArrayList!=null&&jiSheDataArrayList.size()!=0){
                            // Cleared before rebuilding so there is one label per record in record
                            // order; for example, records A, B give labels [A.coopname,
                            // B.coopname], and picking index 1 returns B.
                            jishe_spinners.clear();
                            for(int i=0;i<jiSheDataArrayList.size();i++){
                                jishe_spinners.add(jiSheDataArrayList.get(i).coopname);
                            }
                            showJiSheDialog(context,jishe_spinners);
                        }else{
                            // Empty list: a blocking one-button dialog is shown; the key listener
                            // swallows the first BACK event, so the confirm button closes it.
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

                            tv_message.setText("此客户还没有录入鸡舍！");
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
                    CommonUtils.showToast(context, t.toString(), 0);
                }
            });

        }else{

            // Rebuilds the labels only when they are missing; after a successful fetch they
            // already match the cache.
            if(jishe_spinners==null||jishe_spinners.size()==0){
                for(int i=0;i<jiSheDataArrayList.size();i++){
                    jishe_spinners.add(jiSheDataArrayList.get(i).coopname);
                }
            }
            showJiSheDialog(context,jishe_spinners);
        }

    }

    /**
     * The picker reports a label index, and the callback uses it directly on jiSheDataArrayList,
     * relying on the label order built above.
     */
    private void showJiSheDialog(Context context, final ArrayList<String> jishe_spinners){
        ContentPicker.Callback callback=new ContentPicker.Callback(){
            @Override
            public void onPickerSelected(int index) {
                selectJiSheInterface.selectJiSheData(jiSheDataArrayList.get(index));
            }
        };
        ContentPicker contentPicker=new ContentPicker(context, callback, jishe_spinners);
        // Lets the user close the picker without choosing.
        contentPicker.setCancelable(true);
        contentPicker.show();
    }

}
