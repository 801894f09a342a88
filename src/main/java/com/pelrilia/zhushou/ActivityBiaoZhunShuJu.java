/*
 * Shows standard reference figures for one breed. onCreate reads the breed id, name, a type code
 * and an optional week from the intent extras, and turns the type code into the name of one
 * BiaoZhunData field. It then builds the views and starts an asynchronous Retrofit request. On a
 * successful reply the callback fills a summary block for the current week and loads every week's
 * row into a SmartTable, whose background format paints the column whose field name matches the
 * chosen type.
 */
package com.pelrilia.zhushou;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.BiaoZhunData;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityBiaoZhunShuJu extends BaseActivity{

    /**
     * Type codes read from the "type" extra; onCreate maps each one to the field name of the table
     * column that gets highlighted.
     */
    public static final int BIAOZHUN_TIZHONG = 1;
    public static final int BIAOZHUN_DANZHONG = 2;
    public static final int BIAOZHUN_JINGGUCHANG = 3;
    public static final int BIAOZHUN_CAISHILIANG = 4;
    public static final int BIAOZHUN_CHANDANLV = 5;
    public static final int BIAOZHUN_CUNHUOLV = 6;

    private ImageView back_img;
    private TextView title_txt,right_txt;
    private TextView pinzhong_name_txt,dangqian_zhouling_txt,biaozhuntizhong_txt,
            biaozhundanzhong_txt,biaozhunjingguchang_txt,biaozhuncaishiliang_txt,
            biaozhunchandanlv_txt,biaozhuncunhuolv_txt;
    private SmartTable<BiaoZhunData> table;

    private String jimiao_id;
    private String jimiao_name;
    private int type;//1：体重  2：蛋重  3：胫骨长 4：采食量 5：产蛋率 6：存活率
    private String week;//某一周的标准数据
    private LinearLayout current_week_data_layout;

    /**
     * The success callback replaces this list with the parsed one rather than appending to it.
     */
    private ArrayList<BiaoZhunData> biaoZhunDataArrayList = new ArrayList<>();
    private BiaoZhunData current_week_biaozhundata;
    /**
     * Field name taken from the type code. It stays null for a code outside 1 to 6, and then no
     * column name equals it, so nothing is highlighted.
     */
    private String canshu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelrilia_biaozhun_shuju);
        // getExtras() is used without a null check, so the launching intent must carry extras.
        jimiao_id = getIntent().getExtras().getString("jimiao_id");
        jimiao_name = getIntent().getExtras().getString("jimiao_name");
        type = getIntent().getExtras().getInt("type");
        // Bundle.getString returns null for a missing key, so without a "week" extra week stays
        // null and is passed as null to the request.
        try {
            week = getIntent().getExtras().getString("week");
        }catch (Exception e){

        }
        // Example: type 3 gives "shinbone", the field name of the fourth column built in the
        // success callback, so that column is painted.
        switch (type){
            case BIAOZHUN_TIZHONG:
                canshu = "weight";
                break;
            case BIAOZHUN_DANZHONG:
                canshu = "eggweight";
                break;
            case BIAOZHUN_JINGGUCHANG:
                canshu = "shinbone";
                break;
            case BIAOZHUN_CAISHILIANG:
                canshu = "feed";
                break;
            case BIAOZHUN_CHANDANLV:
                canshu = "lays";
                break;
            case BIAOZHUN_CUNHUOLV:
                canshu = "survival";
                break;
        }
        // initView has to run first because the next line and the response callback use the views
        // it looks up.
        initView();
        pinzhong_name_txt.setText(jimiao_name);
        getBiaoZhun(jimiao_id,week);
    }

    private void initView(){
        back_img = (ImageView)findViewById(R.id.back_img);
        title_txt = (TextView)findViewById(R.id.title_txt);
        right_txt = (TextView)findViewById(R.id.right_txt);
        title_txt.setText(R.string.biaozhunshuju);
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(onClickListener);

        pinzhong_name_txt = (TextView)findViewById(R.id.pinzhong_name_txt);
        current_week_data_layout = (LinearLayout)findViewById(R.id.current_week_data_layout);
        dangqian_zhouling_txt = (TextView)findViewById(R.id.dangqian_zhouling_txt);
        biaozhuntizhong_txt = (TextView) findViewById(R.id.biaozhuntizhong_txt);
        biaozhundanzhong_txt = (TextView)findViewById(R.id.biaozhundanzhong_txt);
        biaozhunjingguchang_txt = (TextView)findViewById(R.id.biaozhunjingguchang_txt);
        biaozhuncaishiliang_txt = (TextView)findViewById(R.id.biaozhuncaishiliang_txt);
        biaozhunchandanlv_txt = (TextView)findViewById(R.id.biaozhunchandanlv_txt);
        biaozhuncunhuolv_txt = (TextView)findViewById(R.id.biaozhuncunhuolv_txt);

        table = (SmartTable)findViewById(R.id.table);
        // Hides the row and column sequence headers, and the table title below, so only the column
        // titles and data rows show.
        table.getConfig().setShowXSequence(false).setShowYSequence(false)
                .setFixedXSequence(true).setFixedYSequence(true);
        table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20)
                .setShowTableTitle(false);
        int color = ContextCompat.getColor(ActivityBiaoZhunShuJu.this,R.color.bg_app);
        FontStyle fontStyle = new FontStyle();
        // Column titles use the same bg_app color that marks the highlighted column.
        fontStyle.setTextColor(color);
        table.getConfig().setColumnTitleStyle(fontStyle);
        // Called for each content cell: cells of the column whose field name equals canshu get
        // bg_app, and every other cell returns 0. canshu is read at draw time, so it must be set
        // before table data arrives, which the order in onCreate ensures.
        table.getConfig().setContentCellBackgroundFormat(
                new BaseCellBackgroundFormat<CellInfo>(){
                    @Override
                    public int getBackGroundColor(CellInfo cellInfo) {
                        if (cellInfo.column.getFieldName().equals(canshu)){
                            return ContextCompat.getColor(ActivityBiaoZhunShuJu.this,R.color.bg_app);
                        }
                        return 0;
                    }
                }
        );
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back arrow is registered with this listener, and it closes the screen.
            switch (v.getId()){
                case R.id.back_img:{
                    finish();
                    break;
                }
            }
        }
    };

    /**
     * Shows a progress dialog, then asks the "App.Base.GetNorms" method for this breed's norms,
     * sending the user id from CommonUtils.getGuanLiYuanUserID, the breed id and the week. enqueue
     * returns at once, and each outcome below closes the dialog.
     */
    private void getBiaoZhun(String jimiao_id,String week){
        startProgressDialog(this);
        // A new Retrofit instance and service proxy are built on every call, with a Gson converter
        // so HttpDataBean is parsed from JSON.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getBiaoZhunData("App.Base.GetNorms",
                CommonUtils.getGuanLiYuanUserID(this),jimiao_id,week);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // A null body comes with an unsuccessful HTTP status or an empty reply. In that
                // case the HTTP status message is shown and no view is updated.
                if (response.body()==null){
                    CommonUtils.showToast(ActivityBiaoZhunShuJu.this,
                            response.message(), 0);
                    return;
                }
                // ret is a status carried inside the body. Only 200 takes the success path; any
                // other value shows the body's msg.
                if (response.body().ret==200){
                    // The TypeToken keeps the generic ArrayList<BiaoZhunData> type for Gson. items
                    // holds the rows for all weeks, and info holds the single current-week row.
                    Type type = new TypeToken<ArrayList<BiaoZhunData>>() {}.getType();
                    biaoZhunDataArrayList = new Gson().fromJson(response.body().data.items,type);
                    current_week_biaozhundata = new Gson().fromJson(response.body().data.info,BiaoZhunData.class);
                    // The summary block is hidden when info is missing or carries an empty week.
                    if (current_week_biaozhundata==null||TextUtils.isEmpty(current_week_biaozhundata.week)){
                        current_week_data_layout.setVisibility(View.GONE);
                    }else {
                        current_week_data_layout.setVisibility(View.VISIBLE);
                        dangqian_zhouling_txt.setText(String.format(getString(R.string.dangqianzhouling), current_week_biaozhundata.week));
                        biaozhuntizhong_txt.setText(String.format(getString(R.string.biaozhun_tizhong), current_week_biaozhundata.weight));
                        biaozhundanzhong_txt.setText(String.format(getString(R.string.biaozhun_danzhong),current_week_biaozhundata.eggweight));
                        biaozhunjingguchang_txt.setText(String.format(getString(R.string.biaozhun_jingguchang),current_week_biaozhundata.shinbone));
                        biaozhuncaishiliang_txt.setText(String.format(getString(R.string.biaozhun_caishiliang),current_week_biaozhundata.feed));
                        biaozhunchandanlv_txt.setText(String.format(getString(R.string.biaozhun_chandanlv),current_week_biaozhundata.lays));
                        biaozhuncunhuolv_txt.setText(String.format(getString(R.string.biaozhun_cunhuolv),current_week_biaozhundata.survival));
                    }
                    // The second argument of each Column names the BiaoZhunData field its cells
                    // read. These names match the canshu values set in onCreate, which is how the
                    // background format finds the highlighted column. The week column is fixed so
                    // it stays in view while the others scroll.
                    Column needCol1= new Column<BiaoZhunData>("周龄","week");
                    needCol1.setFixed(true);
                    Column needCol2= new Column<BiaoZhunData>("体重(g)","weight");
                    Column needCol3= new Column<BiaoZhunData>("蛋重(g)","eggweight");
                    Column needCol4= new Column<BiaoZhunData>("胫骨长(mm)","shinbone");
                    Column needCol5= new Column<BiaoZhunData>("采食量(g)","feed");
                    Column needCol6= new Column<BiaoZhunData>("产蛋率(%)","lays");
                    Column needCol7= new Column<BiaoZhunData>("存活率(%)","survival");

                    // The table title is hidden in initView, so the empty title string is never
                    // drawn; setShowCount(false) leaves out the count row.
                    TableData<BiaoZhunData> tableData = new TableData<>("",biaoZhunDataArrayList,
                            needCol1,needCol2,needCol3,needCol4,needCol5,needCol6,needCol7);
                    tableData.setShowCount(false);
                    table.setTableData(tableData);
                }else{
                    //接口请求出错
                    CommonUtils.showToast(ActivityBiaoZhunShuJu.this,
                            response.body().msg, 0);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // Called on a network or conversion failure. The exception text is shown and the
                // table keeps its previous contents.
                stopProgressDialog();
                CommonUtils.showToast(ActivityBiaoZhunShuJu.this,
                        t.toString(), 0);
            }
        });
    }
}
