/*
 * Lets the user pick regions from a grid grouped under expandable headers. onCreate reads the
 * regions already chosen from the "diqu_list" extra. Only when the application's
 * load_address_state equals 2 does it build the adapter from the application's options1Items and
 * expand every group. The confirm button returns the adapter's selection to the caller under
 * "select_quyu_datas" with RESULT_OK.
 */
package com.pelrilia.zhushou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.linyuzai.expandablegridview.ExpandableGridView;
import com.pelrilia.zhushou.adapter.DiQuXuanZeAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.databean.ShaiXuanQuYuData;
import com.alviria.kanjihui.MainApplication;
import com.alviria.kanjihui.R;

import java.util.ArrayList;

public class ActivityDiQuXuanZe extends BaseActivity {

    private ExpandableGridView expand_grid;
    private DiQuXuanZeAdapter diQuXuanZeAdapter;

    private ArrayList<ShaiXuanQuYuData> selectDiQuArrayList = new ArrayList<>();//已经选择的地区

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diqu_xuanze);
        selectDiQuArrayList = getIntent().getExtras().getParcelableArrayList("diqu_list");
        // initView runs before the adapter is attached because it looks up expand_grid.
        initView();
        // With any other state the adapter is never created, the grid stays empty and the confirm
        // button does nothing.
        if (((MainApplication)getApplication()).load_address_state==2){
            diQuXuanZeAdapter = new DiQuXuanZeAdapter(ActivityDiQuXuanZe.this,
                    ((MainApplication)getApplication()).options1Items,selectDiQuArrayList);
            expand_grid.setExpandableGridAdapter(diQuXuanZeAdapter);
            expand_grid.expandAll();
        }
    }

    private void initView(){
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title_txt)).setText(R.string.diquxuanze);
        ((TextView)findViewById(R.id.right_txt)).setText(R.string.queding);
        ((TextView)findViewById(R.id.right_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the adapter or its selection is null, the screen stays open and no result is
                // set.
                ArrayList<ShaiXuanQuYuData> select_data = diQuXuanZeAdapter == null ? null : diQuXuanZeAdapter.getSelectDiQuDataArrayList();
                if (select_data!=null){
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("select_quyu_datas",select_data);
                    setResult(RESULT_OK,intent);
                    finish();
                }

            }
        });
        expand_grid = (ExpandableGridView)findViewById(R.id.expand_grid);
    }
}
