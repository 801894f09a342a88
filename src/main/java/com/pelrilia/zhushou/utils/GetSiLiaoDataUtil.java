/*
 * Loads a two-level list from the remote service, filtered by the istrue value given at
 * construction, and caches it in this instance. Each SiLiaoData entry carries its own fodders list
 * of SiLiaoXiLieData. getSiLiaoDatas hands the first-level list to the listener. showSiLiaoDialog
 * fetches the list when needed, copies each entry's fodders into a parallel second-level list and
 * opens a bottom OptionsPickerView with two linked wheels. A selection is flattened into one
 * ShaiXuanSiLiaoData holding the entry's company fields and the chosen fodder's id, name and
 * percent. The listener is required on the fetch paths but is null-checked in the picker callback.
 */
package com.pelrilia.zhushou.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.ShaiXuanSiLiaoData;
import com.pelrilia.zhushou.databean.SiLiaoData;
import com.pelrilia.zhushou.databean.SiLiaoXiLieData;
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

public class GetSiLiaoDataUtil {
  /**
   * Set this before calling getSiLiaoDatas, whose success paths call it without a null check.
   */
  private SelectSiLiaoInterface selectSiLiaoInterface;

  /**
   * First-level cache shared by both public methods; it is replaced only by a non-empty parse, so
   * once filled no further requests are made.
   */
  private ArrayList<SiLiaoData> options1Items = new ArrayList<>();//一级列表
  /**
   * Second-level lists, index-aligned with options1Items so that entry i holds the fodders of
   * first-level entry i; only the fetch inside showSiLiaoDialog adds to it.
   */
  private ArrayList<ArrayList<SiLiaoXiLieData>> options2Items = new ArrayList<>();//二级列表
  /**
   * showBottomMenu takes no parameters and builds the picker from this field, so each public
   * method stores its context here first.
   */
  private Context mContext;
  /**
   * Passed unchanged as the third request argument on every fetch.
   */
  private String istrue;

  public GetSiLiaoDataUtil(String istrue) {
    this.istrue = istrue;
  }

  public void setSelectSiLiaoInterface(SelectSiLiaoInterface selectSiLiaoInterface) {
    this.selectSiLiaoInterface = selectSiLiaoInterface;
  }

  /**
   * 获取饲料的数据
   */
  public void getSiLiaoDatas(final Context context) {
    mContext = context;
    // A filled cache is delivered at once through the else branch; only an empty one goes to the
    // network.
    if (options1Items == null || options1Items.size() == 0) {
      Retrofit retrofit = new Retrofit.Builder()
              .baseUrl("https://api.example/")
              .addConverterFactory(GsonConverterFactory.create())
              .build();
      HttpInterface request = retrofit.create(HttpInterface.class);
      // Enqueued asynchronously with the fixed method name, the id from
      // CommonUtils.getGuanLiYuanUserID and istrue, so results arrive later in the callback.
      Call<HttpDataBean> call = request.getjimiao("App.Base.GetFodderBrand", CommonUtils.getGuanLiYuanUserID(context), istrue);
      call.enqueue(new Callback<HttpDataBean>() {
        @Override
        public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
          // A null body comes from an unsuccessful HTTP response, so the HTTP status message is
          // shown and the cache stays empty.
          if (response.body() == null) {
            CommonUtils.showToast(context, response.message(), Toast.LENGTH_SHORT);
            return;
          }
          if (response.body().ret == 200) {
            Type type = new TypeToken<ArrayList<SiLiaoData>>() {
            }.getType();
            ArrayList<SiLiaoData> siLiaoDatas = new Gson().fromJson(response.body().data.items, type);
            // A non-empty list becomes the cache, but options2Items is not built on this path, so
            // a later showSiLiaoDialog opens the picker without second-level lists.
            if (siLiaoDatas != null && siLiaoDatas.size() != 0) {
              options1Items = siLiaoDatas;
              selectSiLiaoInterface.getSiLiaoData(options1Items);
            } else {
              View viewDialog = View.inflate(context, com.alviria.kanjihui.R.layout.dialog_one_btn, null);
              final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(context, 0, 0, viewDialog, com.alviria.kanjihui.R.style.RoundCornerDialog);
              roundCornerDialog.show();
              roundCornerDialog.setCanceledOnTouchOutside(false);
              // Consuming the first back press and ignoring outside touches leaves the button as
              // the only way to close the notice.
              roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                  return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
              });
              TextView tv_message = (TextView) viewDialog.findViewById(R.id.tv_message);
              TextView tv_logout_confirm = (TextView) viewDialog.findViewById(R.id.tv_logout_confirm);
              tv_message.setText("系统还没有录入饲料种类");
              tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  roundCornerDialog.dismiss();
                }
              });
            }
          } else {
            CommonUtils.showToast(context, response.body().msg, Toast.LENGTH_SHORT);
          }
        }

        @Override
        public void onFailure(Call<HttpDataBean> call, Throwable t) {
          CommonUtils.showToast(context, t.toString(), Toast.LENGTH_SHORT);
        }
      });
    } else {
      selectSiLiaoInterface.getSiLiaoData(options1Items);
    }
  }

  /**
   * Opens the picker directly when the cache is filled; otherwise it fetches first and opens the
   * picker only if the reply is non-empty.
   */
  public void showSiLiaoDialog(final Context context) {
    mContext = context;
    // With a cache present the picker uses whatever options2Items already holds, which may be
    // empty if the cache was filled by getSiLiaoDatas.
    if (options1Items != null && options1Items.size() != 0) {
      showBottomMenu();
    } else {
      Retrofit retrofit = new Retrofit.Builder()
              .baseUrl("https://api.example/")
              .addConverterFactory(GsonConverterFactory.create())
              .build();
      HttpInterface request = retrofit.create(HttpInterface.class);
      Call<HttpDataBean> call = request.getjimiao("App.Base.GetFodderBrand", CommonUtils.getGuanLiYuanUserID(context), istrue);
      call.enqueue(new Callback<HttpDataBean>() {
        @Override
        public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
          if (response.body() == null) {
            CommonUtils.showToast(context, response.message(), Toast.LENGTH_SHORT);
            return;
          }
          if (response.body().ret == 200) {
            Type type = new TypeToken<ArrayList<SiLiaoData>>() {
            }.getType();
            ArrayList<SiLiaoData> siLiaoDatas = new Gson().fromJson(response.body().data.items, type);
            if (siLiaoDatas != null && siLiaoDatas.size() != 0) {
              options1Items = siLiaoDatas;
              // Builds one new list per first-level entry in order, e.g. two entries with 3 and 1
              // fodders give options2Items two lists of sizes 3 and 1.
              for (int i = 0; i < siLiaoDatas.size(); i++) {
                ArrayList<SiLiaoXiLieData> options2data = new ArrayList<SiLiaoXiLieData>();
                for (int j = 0; j < siLiaoDatas.get(i).fodders.size(); j++) {
                  options2data.add(siLiaoDatas.get(i).fodders.get(j));
                }
                options2Items.add(options2data);
              }
              showBottomMenu();
            } else {
              View viewDialog = View.inflate(context, com.alviria.kanjihui.R.layout.dialog_one_btn, null);
              final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(context, 0, 0, viewDialog, com.alviria.kanjihui.R.style.RoundCornerDialog);
              roundCornerDialog.show();
              roundCornerDialog.setCanceledOnTouchOutside(false);
              roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                  return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
              });
              TextView tv_message = (TextView) viewDialog.findViewById(R.id.tv_message);
              TextView tv_logout_confirm = (TextView) viewDialog.findViewById(R.id.tv_logout_confirm);
              tv_message.setText("系统还没有录入饲料种类");
              tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  roundCornerDialog.dismiss();
                }
              });
            }
          } else {
            // A non-200 ret shows the server's msg text and leaves both caches unchanged.
            CommonUtils.showToast(context, response.body().msg, Toast.LENGTH_SHORT);
          }
        }

        @Override
        public void onFailure(Call<HttpDataBean> call, Throwable t) {
          CommonUtils.showToast(context, t.toString(), Toast.LENGTH_SHORT);
        }
      });
    }
  }

  /**
   * 底部弹出筛选二级联动对话框
   */
  private void showBottomMenu() {
    // Builds the bottom picker with a title, colours and text size from app resources and a line
    // spacing multiplier of 3; selection is reported through the listener below.
    OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // options1 and options2 are the selected wheel positions; the guards fall back to empty
        // strings, e.g. with options2Items never filled the company fields are still set while
        // fodderid, foddername and percent come back as empty strings.
        String fcompanyid = options1Items.size() > 0 ? options1Items.get(options1).fcompanyid : "";
        String companyname = options1Items.size() > 0 ? options1Items.get(options1).companyname : "";
        String fodderid = options2Items.size() > 0 && options2Items.get(options1).size() > 0 ? options2Items.get(options1).get(options2).fodderid : "";
        String foddername = options2Items.size() > 0 && options2Items.get(options1).size() > 0 ? options2Items.get(options1).get(options2).foddername : "";
        String percent = options2Items.size() > 0 && options2Items.get(options1).size() > 0 ? options2Items.get(options1).get(options2).percent : "";

        ShaiXuanSiLiaoData data = new ShaiXuanSiLiaoData();
        data.fcompanyid = fcompanyid;
        data.companyname = companyname;
        data.fodderid = fodderid;
        data.foddername = foddername;
        data.percent = percent;
        // Unlike the fetch paths, the picker tolerates a missing listener and simply drops the
        // selection.
        if (selectSiLiaoInterface != null) {
          selectSiLiaoInterface.selectSiLiaoData(data);
        }
      }
    }).setTitleText(mContext.getString(R.string.select_siliao))
            .setTitleColor(mContext.getResources().getColor(R.color.bg_app))
            .setLineSpacingMultiplier(3.0f)
            .setCancelColor(mContext.getResources().getColor(R.color.bg_app))
            .setSubmitColor(mContext.getResources().getColor(R.color.bg_app))
            .setTextColorOut(mContext.getResources().getColor(R.color.gray))
            .setDividerColor(mContext.getResources().getColor(R.color.line_bg))
            .setTextColorCenter(mContext.getResources().getColor(R.color.bg_app))
            .setContentTextSize(16)
            .build();
    pvOptions.setPicker(options1Items);//一级选择器
    // The two-level call sets the first wheel from options1Items and links each first-level
    // position to its own options2Items list for the second wheel.
    pvOptions.setPicker(options1Items, options2Items);
    pvOptions.show();
  }

  /**
   * getSiLiaoData receives the non-empty first-level list, and selectSiLiaoData receives the
   * flattened choice made in the picker.
   */
  public interface SelectSiLiaoInterface {
    void getSiLiaoData(ArrayList<SiLiaoData> siLiaoData);

    void selectSiLiaoData(ShaiXuanSiLiaoData shaiXuanSiLiaoData);
  }
}
