/*
 * Shows the laying-period standard table for the chick id held by the host ActivityBiaoZhunShuJu.
 * onCreateView first prepares the label and the SmartTable, then getData sends a Retrofit request.
 * A successful reply's items JSON is parsed into ShengZhangQiBiaoZhunItemData rows and bound to
 * five columns keyed by field name. The host must be ActivityBiaoZhunShuJu, because both the id
 * and the name are read by casting getActivity.
 */
package com.alviria.kanjihui.raisechicken.biaozhun;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.ActivityBiaoZhunShuJu;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.ShengZhangQiBiaoZhunItemData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 产蛋期标准
 */
public class BiaoZhunChanDanQiFragment extends BaseMainFragment{
	
	/**
	 * Styled in initView, but rows are bound only after a successful response.
	 */
	private SmartTable<ShengZhangQiBiaoZhunItemData> table;
	/**
	 * On success this field is replaced by the parsed list rather than filled.
	 */
	private ArrayList<ShengZhangQiBiaoZhunItemData> dataArrayList = new ArrayList<ShengZhangQiBiaoZhunItemData>();
	private TextView danjipinzhong_txt;
	
	 public static BiaoZhunChanDanQiFragment newInstance(){
		 Bundle args = new Bundle();
		 BiaoZhunChanDanQiFragment fragment = new BiaoZhunChanDanQiFragment();
		 fragment.setArguments(args);
		 return fragment;
	 }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shengzhangqi_biaozhun, container, false);
		initView(view);
		
		// initView runs first so that table is ready when the response arrives.
		getData(((ActivityBiaoZhunShuJu)getActivity()).jimiaoid);
		
		return view;
	}
	
	/**
	 * 获取数据
	 * @param jimiaoid 该数据的鸡苗ID
	 */
	private void getData(String jimiaoid){
		// Empties the current list, though a successful reply then assigns a new list instead of
		// adding to this one.
		dataArrayList.clear();
		startProgressDialog(getActivity());
		// A new Retrofit client with Gson conversion is built on every call.
		Retrofit retrofit = new Retrofit.Builder()
		.baseUrl("https://api.farmapp.example/")
		.addConverterFactory(GsonConverterFactory.create())
		.build();
		
		HttpInterface httpInterface = retrofit.create(HttpInterface.class);
		// The fourth argument is "2" here, while the growth-period fragment passes "1"; the other
		// arguments are the same.
		Call<HttpDataBean> call = httpInterface.getShengZhangQiBiaoZhun("App.Production.GetNormList", CommonUtils.getYangZhiHuUserID(getActivity()), jimiaoid, "2", "1", "200");
		call.enqueue(new Callback<HttpDataBean>() {
			
			@Override
			public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
				// Dismissed before any branch, so the dialog closes on every response path.
				stopProgressDialog();
				// Retrofit leaves the body null for an unsuccessful HTTP status, so the status
				// message is shown instead.
				if(response.body()==null){
					CommonUtils.showToast(getActivity(), response.message(), 0);
					return;
				}
				// A ret of 200 means success; any other value shows the server's msg.
				if(response.body().ret==200){
					Type listType = new TypeToken<ArrayList<ShengZhangQiBiaoZhunItemData>>() { }.getType();
					// A TypeToken is needed because the generic list type is erased at runtime.
					dataArrayList = new Gson().fromJson(response.body().data.items, listType);
					// The second argument names the item field that SmartTable reads, so renaming
					// that field empties the column.
					Column<String> week = new Column<String>("周龄", "week");
					// Keeps the week column visible during horizontal scrolling.
					week.setFixed(true);
					Column<String> laying_rate = new Column<String>("产蛋率(%)", "lays");
					Column<String> egg_weight = new Column<String>("蛋重(g)", "eggweight");
					Column<String> survival_rate = new Column<String>("存活率(%)", "survival");
					Column<String> feed_rate = new Column<String>("饲料消耗(g)", "feed");
					TableData<ShengZhangQiBiaoZhunItemData> tableData = new TableData<>("", dataArrayList, week, laying_rate, egg_weight, survival_rate, feed_rate);
					tableData.setShowCount(false);
					table.setTableData(tableData);
				}else{
					CommonUtils.showToast(getActivity(), response.body().msg, 0);
				}
			}
			
			@Override
			public void onFailure(Call<HttpDataBean> call, Throwable t) {
				stopProgressDialog();
				CommonUtils.showToast(getActivity(), t.toString(), 0);
			}
		});
		
	}
	
	/**
	 * 初始化视图
	 * @param view
	 */
	private void initView(View view) {
		danjipinzhong_txt = (TextView) view.findViewById(R.id.danjipinzhong_txt);
		danjipinzhong_txt.setText(((ActivityBiaoZhunShuJu)getActivity()).jimiao_name);
		table = (SmartTable) view.findViewById(R.id.table);
		// Hides the row and column sequence numbers.
		table.getConfig().setShowXSequence(false).setShowYSequence(false).setFixedXSequence(true).setFixedYSequence(true);
		table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20).setShowTableTitle(false);
		
		// The column title text uses the bg_app color.
		int bgColor = ContextCompat.getColor(getActivity(), R.color.bg_app);
		FontStyle columnTitleStyle = new FontStyle();
		columnTitleStyle.setTextColor(bgColor);
		table.getConfig().setColumnTitleStyle(columnTitleStyle);
		
		//设置背景
		BaseCellBackgroundFormat<CellInfo> areaBackgroundFormat = new BaseCellBackgroundFormat<CellInfo>() {
			@Override
			public int getBackGroundColor(CellInfo cellInfo) {
				// Odd rows (1, 3, 5…) get base_lvse3, and even rows return 0, a fully transparent
				// color.
				if ((cellInfo.row % 2) == 1) {
					return ContextCompat.getColor(getActivity(), R.color.base_lvse3);
				} else {
					return 0;
				}
			}
		};
		table.getConfig().setContentCellBackgroundFormat(areaBackgroundFormat);
	}

}
