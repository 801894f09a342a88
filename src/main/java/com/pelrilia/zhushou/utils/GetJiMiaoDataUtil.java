/*
 * Loads JiMiaoData records, each carrying a nested companys list, from a remote endpoint. It then
 * either hands the list to a listener or shows it in a two-column options picker and reports the
 * pick as a ShaiXuanJiMiaoData. Both public entry points share the options1Items cache, so once a
 * non-empty list is stored, later calls skip the request and reuse it. showJiMiaoDialog also
 * copies each record's companys into options2Items, index-aligned with options1Items, and
 * showBottomMenu feeds both to the picker. A null body, a non-200 ret code or a failure ends in a
 * toast, and an empty list ends in a blocking one-button dialog.
 */
package com.pelrilia.zhushou.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.JiMiaoCompanyData;
import com.pelrilia.zhushou.databean.JiMiaoData;
import com.pelrilia.zhushou.databean.ShaiXuanJiMiaoData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetJiMiaoDataUtil {

    /**
     * Set at the start of each public method and read by showBottomMenu for the picker builder,
     * title string and colours, so it holds the context of the latest call.
     */
    private Context mContext;
    /**
     * Cache of the parsed list. A non-empty value makes both public methods skip the request, and
     * it is only replaced when a response holds at least one item.
     */
    private ArrayList<JiMiaoData> options1Items = new ArrayList<>();
    /**
     * Second picker column: entry i holds the companys of options1Items.get(i). Only
     * showJiMiaoDialog's response handler fills it.
     */
    private ArrayList<ArrayList<JiMiaoCompanyData>> options2Items = new ArrayList<>();
    private SelectJiMiaoInterface selectJiMiaoInterface;
    /**
     * Forwarded unchanged as the third argument of every getjimiao request.
     */
    private String istrue;

    /**
     * Both lists start empty, so the first call to either public method always issues a request.
     */
    public GetJiMiaoDataUtil(String istrue) {
        this.istrue = istrue;
    }

    /**
     * Must be set before getJiMiaoData is called, because its response path and cached path call
     * the listener without a null check; showBottomMenu does check for null.
     */
    public void setSelectJiMiaoInterface(SelectJiMiaoInterface selectJiMiaoInterface) {
        this.selectJiMiaoInterface = selectJiMiaoInterface;
    }

    /**
     * getJiMiaoData receives the whole cached list; selectJiMiaoData receives the single picker
     * choice.
     */
    public interface SelectJiMiaoInterface {
        void getJiMiaoData(ArrayList<JiMiaoData> options1Items);

        void selectJiMiaoData(ShaiXuanJiMiaoData shaiXuanJiMiaoData);
    }


    /**
     * Delivers the list to the listener: synchronously when the cache is non-empty, otherwise
     * after an asynchronous request and only on success. It does not build options2Items.
     */
    public void getJiMiaoData(final Context context) {
        mContext = context;
        if (options1Items == null || options1Items.size() == 0) {
            // A new Retrofit client is built for each request, and Gson converts the raw body into
            // HttpDataBean.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HttpInterface httpInterface = retrofit.create(HttpInterface.class);
            // Sends the remote action name, the user id from CommonUtils.getGuanLiYuanUserID and
            // istrue.
            Call<HttpDataBean> jimiaodata = httpInterface.getjimiao("App.Base.GetChickenBrand", CommonUtils.getGuanLiYuanUserID(context),istrue);
            jimiaodata.enqueue(new Callback<HttpDataBean>() {
                @Override
                public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                    // Retrofit gives a null body for unsuccessful HTTP replies; in that case the
                    // HTTP status message is toasted and nothing else happens.
                    if (response.body() == null) {
                        CommonUtils.showToast(context, response.message(), 0);
                        return;
                    }
                    // ret is the status code inside the body; any value other than 200 shows the
                    // server's msg instead.
                    if (response.body().ret == 200) {
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds JiMiaoData elements.
                        Type listType = new TypeToken<ArrayList<JiMiaoData>>() {
                        }.getType();
                        ArrayList<JiMiaoData> list = new Gson().fromJson(response.body().data.items, listType);
                        // Only a non-empty list replaces the cache. A null or empty one leaves
                        // options1Items as it was, so the next call requests again.
                        if (list != null && list.size() != 0) {
                            options1Items = list;
                            selectJiMiaoInterface.getJiMiaoData(options1Items);
                        } else {
                            // Empty result: a one-button dialog with a fixed message is shown, and
                            // the listener is not called.
                            final View view = View.inflate(context, R.layout.dialog_one_btn, null);
                            final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(context, 0, 0, view, R.style.RoundCornerDialog);
                            roundCornerDialog.show();
                            // Outside touches do not close it; with the key listener below, the
                            // confirm button is the way to dismiss it.
                            roundCornerDialog.setCanceledOnTouchOutside(false);
                            roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                    // Consumes the first BACK key event, so Back does not dismiss
                                    // the dialog; repeated BACK events and other keys fall through
                                    // to default handling.
                                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });

                            TextView tv_message = view.findViewById(R.id.tv_message);
                            TextView tv_confirm = view.findViewById(R.id.tv_logout_confirm);

                            tv_message.setText("系统还没有录入鸡苗品种");
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    roundCornerDialog.dismiss();
                                    return;
                                }
                            });
                        }

                    } else {
                        CommonUtils.showToast(context, response.body().msg, 0);
                    }
                }

                @Override
                public void onFailure(Call<HttpDataBean> call, Throwable t) {
                    // Network or conversion failure: the throwable's text is toasted and the
                    // listener is not called.
                    CommonUtils.showToast(context, t.toString(), 0);
                }
            });
        } else {
            // Cached path: the listener gets the same list object again, with no request.
            selectJiMiaoInterface.getJiMiaoData(options1Items);
        }
    }

    /**
     * Makes the same request with the same error handling as getJiMiaoData, but on success it
     * builds the second column and opens the picker instead of calling the listener.
     */
    public void showJiMiaoDialog(final Context context) {
        mContext = context;
        if (options1Items == null || options1Items.size() == 0) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HttpInterface httpInterface = retrofit.create(HttpInterface.class);
            Call<HttpDataBean> jimiaodata = httpInterface.getjimiao("App.Base.GetChickenBrand", CommonUtils.getGuanLiYuanUserID(context),istrue);
            jimiaodata.enqueue(new Callback<HttpDataBean>() {
                @Override
                public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                    if (response.body() == null) {
                        CommonUtils.showToast(context, response.message(), 0);
                        return;
                    }
                    if (response.body().ret == 200) {
                        Type listType = new TypeToken<ArrayList<JiMiaoData>>() {
                        }.getType();
                        ArrayList<JiMiaoData> list = new Gson().fromJson(response.body().data.items, listType);
                        if (list != null && list.size() != 0) {
                            options1Items = list;
                            // Copies each record's companys into its own list in the same order,
                            // so options2Items.get(i) lines up with options1Items.get(i); for
                            // example, two records with 3 and 0 companies give [[c0, c1, c2], []].
                            for (int i = 0; i < list.size(); i++) {
                                ArrayList<JiMiaoCompanyData> jiMiaoCompanyDataList = new ArrayList<JiMiaoCompanyData>();
                                for (int j = 0; j < list.get(i).companys.size(); j++) {
                                    jiMiaoCompanyDataList.add(list.get(i).companys.get(j));
                                }
                                options2Items.add(jiMiaoCompanyDataList);
                            }
                            // The picker opens only after both columns are filled.
                            showBottomMenu();
                        } else {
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

                            tv_message.setText("系统还没有录入鸡苗品种");
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    roundCornerDialog.dismiss();
                                    return;
                                }
                            });
                        }

                    } else {
                        CommonUtils.showToast(context, response.body().msg, 0);
                    }
                }

                @Override
                public void onFailure(Call<HttpDataBean> call, Throwable t) {
                    CommonUtils.showToast(context, t.toString(), 0);
                }
            });
        } else {
            // Cached path: reuses options1Items and whatever options2Items already holds, which is
            // still empty if the cache was filled by getJiMiaoData.
            showBottomMenu();
        }
    }


    /**
     * Builds a fresh picker on every call from options1Items and options2Items using mContext; its
     * selection handler turns the chosen indexes back into record fields.
     */
    private void showBottomMenu() {

        // Title and colours come from mContext's resources, and the selection listener is bound at
        // build time.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String id = options1Items.size() > 0 ? options1Items.get(options1).id : "";
                // options1 indexes the first column, and each brand field falls back to an empty
                // string when options1Items is empty instead of indexing into it.
                String brandname = options1Items.size() > 0 ? options1Items.get(options1).brandname : "";
                // The company fields need both a non-empty options2Items and a non-empty entry for
                // the chosen brand. For example, picking a brand whose list is [] yields an empty
                // ccompanyid and companyname, as does an options2Items left empty by the
                // getJiMiaoData path.
                String ccompanyid = options2Items.size() > 0 && options2Items.get(options1).size() > 0 ? options2Items.get(options1).get(option2).ccompanyid : "";
                String companyname = options2Items.size() > 0 && options2Items.get(options1).size() > 0 ? options2Items.get(options1).get(option2).companyname : "";
                // Copies the four values into a new ShaiXuanJiMiaoData for the listener.
                ShaiXuanJiMiaoData shaiXuanJiMiaoData=new ShaiXuanJiMiaoData();
                shaiXuanJiMiaoData.id=id;
                shaiXuanJiMiaoData.brandname=brandname;
                shaiXuanJiMiaoData.ccompanyid=ccompanyid;
                shaiXuanJiMiaoData.companyname=companyname;
                // The listener is optional here, unlike in getJiMiaoData.
                if(selectJiMiaoInterface!=null){
                    selectJiMiaoInterface.selectJiMiaoData(shaiXuanJiMiaoData);
                }

            }
        })

                .setTitleText(mContext.getString(R.string.select_jimiao))
                .setTitleColor(mContext.getResources().getColor(R.color.bg_app))
                .setLineSpacingMultiplier(3)
                .setCancelColor(mContext.getResources().getColor(R.color.bg_app))
                .setSubmitColor(mContext.getResources().getColor(R.color.bg_app))
                .setTextColorOut(mContext.getResources().getColor(R.color.gray))
                .setDividerColor(mContext.getResources().getColor(R.color.line_bg))
                .setTextColorCenter(mContext.getResources().getColor(R.color.bg_app)) //设置选中项文字颜色
                .setContentTextSize(16)
                .build();

        // Single-column setup; the call that follows sets the columns again with the linked
        // company lists.
        pvOptions.setPicker(options1Items);//一级选择器
        // Links the columns by index: while first-column item i is selected, the second column
        // shows options2Items.get(i), so both lists must stay in the same order.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }


}
