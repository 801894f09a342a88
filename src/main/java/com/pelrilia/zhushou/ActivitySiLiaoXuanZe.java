/*
 * Lets the user pick items from a grid of expandable groups and returns the choice to the caller.
 * The caller passes already-chosen items as "siliao_list". GetSiLiaoDataUtil loads the groups and
 * calls back, and only then is the adapter built with both the groups and the prior choice. The
 * confirm text returns the adapter's selection under "select_siliao_datas" with RESULT_OK.
 */
package com.pelrilia.zhushou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.linyuzai.expandablegridview.ExpandableGridView;
import com.pelrilia.zhushou.adapter.SiLiaoXuanZeAdapter;
import com.pelrilia.zhushou.databean.ShaiXuanSiLiaoData;
import com.pelrilia.zhushou.databean.SiLiaoData;
import com.pelrilia.zhushou.utils.GetSiLiaoDataUtil;
import com.alviria.kanjihui.R;

import java.util.ArrayList;

public class ActivitySiLiaoXuanZe extends AppCompatActivity{

    private ExpandableGridView expand_grid;
    private SiLiaoXuanZeAdapter siLiaoXuanZeAdapter;
    private GetSiLiaoDataUtil siLiaoDataUtil;
    /**
     * Replaced in onCreate by the list from the intent and passed to the adapter as the initial
     * selection.
     */
    private ArrayList<ShaiXuanSiLiaoData> selectSiLiaoArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siliao_xuanze);
        selectSiLiaoArrayList = getIntent().getExtras().getParcelableArrayList("siliao_list");
        initView();
        initSiLiaoDateUtil();
    }

    private void initView(){
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(R.string.siliao_xuanze);
        TextView right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setText(R.string.queding);
        ((TextView)findViewById(R.id.right_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only after the data callback, so tapping confirm before
                // loading finishes does nothing.
                if (siLiaoXuanZeAdapter == null){
                    return;
                }
                ArrayList<ShaiXuanSiLiaoData> selectSiLiaoDataArrayList = siLiaoXuanZeAdapter.getSelectSiLiaoDataArrayList();
                // A null selection keeps the screen open, and no result is set.
                if (selectSiLiaoDataArrayList != null){
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("select_siliao_datas",selectSiLiaoDataArrayList);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        expand_grid = (ExpandableGridView) findViewById(R.id.expand_grid);
    }

    private void initSiLiaoDateUtil(){
        siLiaoDataUtil = new GetSiLiaoDataUtil("1");
        GetSiLiaoDataUtil.SelectSiLiaoInterface selectSiLiaoInterface = new GetSiLiaoDataUtil.SelectSiLiaoInterface() {
            @Override
            public void selectSiLiaoData(ShaiXuanSiLiaoData siLiaoData) {

            }

            @Override
            public void getSiLiaoData(ArrayList<SiLiaoData> siLiaoData) {
                // A new adapter is built on each data callback, replacing any earlier one, and all
                // groups are expanded so every item is visible.
                siLiaoXuanZeAdapter = new SiLiaoXuanZeAdapter(ActivitySiLiaoXuanZe.this,siLiaoData,selectSiLiaoArrayList);
                expand_grid.setExpandableGridAdapter(siLiaoXuanZeAdapter);
                expand_grid.expandAll();
            }
        };
        // The interface is registered before getSiLiaoDatas so the data callback has a receiver.
        siLiaoDataUtil.setSelectSiLiaoInterface(selectSiLiaoInterface);
        siLiaoDataUtil.getSiLiaoDatas(this);
    }
}
