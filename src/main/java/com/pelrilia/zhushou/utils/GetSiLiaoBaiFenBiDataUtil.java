/*
 * Fetches a list of SiLiaoBaiFenBiData entries from the remote service, caches it in this instance
 * and hands it to the caller through SelectBaiFenBiInterface. getBaiFenBiDatas delivers the cached
 * or freshly fetched list through the listener's getBaiFenBiDatas. showBaiFenBiDialog fetches the
 * list if needed, turns each entry's percent into a picker label and opens a ContentPicker. The
 * picked position is mapped back to its entry and reported through selectBaiFenBiData. The
 * listener must be set before either public method runs, because every success path calls it
 * without a null check, while an empty server list shows a one-button dialog instead.
 */
package com.pelrilia.zhushou.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.SiLiaoBaiFenBiData;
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

public class GetSiLiaoBaiFenBiDataUtil {
  /**
   * Receives both the whole list and a single picked entry; both public methods and the picker
   * callback dereference it without checking for null.
   */
  private SelectBaiFenBiInterface selectBaiFenBiInterface;
  /**
   * Cache shared by both public methods; while it is null or empty each call goes to the network,
   * and once filled it is reused without refetching.
   */
  private ArrayList<SiLiaoBaiFenBiData> siLiaoBaiFenBiDataArrayList;
  /**
   * Picker labels, one percent string per cached entry in the same order, so a picker position can
   * index straight into the cache.
   */
  private ArrayList<String> siliaobaifenbi_spinner = new ArrayList<>();

  public void setSelectBaiFenBiInterface(SelectBaiFenBiInterface selectBaiFenBiInterface) {
    this.selectBaiFenBiInterface = selectBaiFenBiInterface;
  }

  /**
   * 获取饲料的比例
   */
  public void getBaiFenBiDatas(final Context context) {
    // Only a missing or empty cache triggers a request; otherwise the else branch returns the
    // cached list synchronously.
    if (siLiaoBaiFenBiDataArrayList == null || siLiaoBaiFenBiDataArrayList.size() == 0) {
      Retrofit retrofit = new Retrofit.Builder()
              .baseUrl("https://api.example/")
              .addConverterFactory(GsonConverterFactory.create())
              .build();
      HttpInterface request = retrofit.create(HttpInterface.class);
      // Sends the fixed method name and the id from CommonUtils.getGuanLiYuanUserID; enqueue runs
      // the call asynchronously, so the listener is reached later from the Retrofit callback
      // rather than before this method returns.
      Call<HttpDataBean> call = request.getSiLiaoBaiFenBi("App.Base.GetPercent", CommonUtils.getGuanLiYuanUserID(context));
      call.enqueue(new Callback<HttpDataBean>() {
        @Override
        public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
          // Retrofit leaves the body null for unsuccessful HTTP responses, so the HTTP status
          // message is shown and nothing is cached.
          if (response.body() == null) {
            CommonUtils.showToast(context, response.message(), Toast.LENGTH_SHORT);
            return;
          }
          // ret 200 is the success code carried inside the body; any other value shows the
          // server's msg text instead.
          if (response.body().ret == 200) {
            // The TypeToken keeps the generic element type so Gson builds SiLiaoBaiFenBiData
            // objects from data.items rather than generic maps.
            Type type = new TypeToken<ArrayList<SiLiaoBaiFenBiData>>() {
            }.getType();
            // The cache is overwritten even when the parse yields null or an empty list, which
            // leaves it empty so the next call fetches again.
            siLiaoBaiFenBiDataArrayList = new Gson().fromJson(response.body().data.items, type);

            if (siLiaoBaiFenBiDataArrayList != null && siLiaoBaiFenBiDataArrayList.size() != 0) {
              selectBaiFenBiInterface.getBaiFenBiDatas(siLiaoBaiFenBiDataArrayList);
            } else {
              View viewDialog = View.inflate(context, com.alviria.kanjihui.R.layout.dialog_one_btn, null);
              final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(context, 0, 0, viewDialog, com.alviria.kanjihui.R.style.RoundCornerDialog);
              roundCornerDialog.show();
              roundCornerDialog.setCanceledOnTouchOutside(false);
              // Returning true for the first back press consumes it, so together with the disabled
              // outside touch the dialog can only be closed with its button.
              roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                  return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
              });
              TextView tv_message = (TextView) viewDialog.findViewById(R.id.tv_message);
              TextView tv_logout_confirm = (TextView) viewDialog.findViewById(R.id.tv_logout_confirm);
              tv_message.setText("系统还没有录入饲料百分比");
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
          // Network or conversion failures show the throwable's text; the cache keeps its previous
          // contents.
          CommonUtils.showToast(context, t.toString(), Toast.LENGTH_SHORT);
        }
      });
    } else {
      selectBaiFenBiInterface.getBaiFenBiDatas(siLiaoBaiFenBiDataArrayList);
    }
  }

  public void showBaiFenBiDialog(final Context context) {
    if (siLiaoBaiFenBiDataArrayList != null && siLiaoBaiFenBiDataArrayList.size() != 0) {
      // Labels are built only on the first call with a filled cache; later calls reuse the
      // existing label list as it is.
      if (siliaobaifenbi_spinner == null || siliaobaifenbi_spinner.size() == 0) {
        for (int i = 0; i < siLiaoBaiFenBiDataArrayList.size(); i++) {
          siliaobaifenbi_spinner.add(siLiaoBaiFenBiDataArrayList.get(i).percent);
        }
      }
      showMemuDialog(context, siliaobaifenbi_spinner);
    } else {
      Retrofit retrofit = new Retrofit.Builder()
              .baseUrl("https://api.example/")
              .addConverterFactory(GsonConverterFactory.create())
              .build();
      HttpInterface request = retrofit.create(HttpInterface.class);
      Call<HttpDataBean> call = request.getSiLiaoBaiFenBi("App.Base.GetPercent", CommonUtils.getGuanLiYuanUserID(context));
      call.enqueue(new Callback<HttpDataBean>() {
        @Override
        public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
          if (response.body() == null) {
            CommonUtils.showToast(context, response.message(), Toast.LENGTH_SHORT);
            return;
          }
          if (response.body().ret == 200) {
            Type type = new TypeToken<ArrayList<SiLiaoBaiFenBiData>>() {
            }.getType();
            siLiaoBaiFenBiDataArrayList = new Gson().fromJson(response.body().data.items, type);
            if (siLiaoBaiFenBiDataArrayList != null && siLiaoBaiFenBiDataArrayList.size() != 0) {
              // Clearing first keeps a refetch from appending a second copy of every label after
              // the old ones.
              siliaobaifenbi_spinner.clear();
              for (int i = 0; i < siLiaoBaiFenBiDataArrayList.size(); i++) {
                siliaobaifenbi_spinner.add(siLiaoBaiFenBiDataArrayList.get(i).percent);
              }
              showMemuDialog(context, siliaobaifenbi_spinner);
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
              tv_message.setText("系统还没有录入饲料百分比");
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
    }
  }

  /**
   * Shows the labels in a cancelable ContentPicker; the picked position indexes the cached list,
   * which lines up because labels were added in cache order, e.g. position 2 returns the third
   * cached entry.
   */
  private void showMemuDialog(final Context context, ArrayList<String> options1Items) {
    ContentPicker.Callback callback = new ContentPicker.Callback() {
      @Override
      public void onPickerSelected(int position) {
        selectBaiFenBiInterface.selectBaiFenBiData(siLiaoBaiFenBiDataArrayList.get(position));
      }
    };

    final ContentPicker picker = new ContentPicker(context, callback, options1Items);
    picker.setCancelable(true);
    picker.show();
  }

  /**
   * getBaiFenBiDatas receives the whole non-empty list, and selectBaiFenBiData receives the single
   * entry picked in the dialog.
   */
  public interface SelectBaiFenBiInterface {
    void getBaiFenBiDatas(ArrayList<SiLiaoBaiFenBiData> siLiaoBaiFenBiData);

    void selectBaiFenBiData(SiLiaoBaiFenBiData siLiaoBaiFenBiData);
  }
}
