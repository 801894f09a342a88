/*
 * Lets the user pick jimiao entries from an expandable grid and returns them to the calling
 * screen. It extends AppCompatActivity directly rather than BaseActivity. Entries already chosen
 * come in the "jimiao_list" extra. GetJiMiaoDataUtil loads the grouped data and calls back
 * getJiMiaoData, which builds the adapter with the preselected list and expands every group. The
 * confirm text returns the adapter's selection under "select_jimiao_datas" with RESULT_OK, and
 * does nothing while the adapter is still null.
 */
package com.pelrilia.zhushou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.linyuzai.expandablegridview.ExpandableGridView;
import com.pelrilia.zhushou.adapter.JiMiaoXuanZeAdapter;
import com.pelrilia.zhushou.databean.JiMiaoData;
import com.pelrilia.zhushou.databean.ShaiXuanJiMiaoData;
import com.pelrilia.zhushou.utils.GetJiMiaoDataUtil;
import com.alviria.kanjihui.R;

import java.util.ArrayList;

public class ActivityJiMiaoXuanZe extends AppCompatActivity {
    private GetJiMiaoDataUtil jiMiaoDataUtil;
    private JiMiaoXuanZeAdapter jiMiaoXuanZeAdapter;
    private ExpandableGridView expand_grid;
    private ArrayList<ShaiXuanJiMiaoData> selectJiMiaoArrayList = new ArrayList<ShaiXuanJiMiaoData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jimiao_xuanze);
        // Replaces the empty initial list and is passed to the adapter as the starting selection.
        selectJiMiaoArrayList = getIntent().getExtras().getParcelableArrayList("jimiao_list");
        initView();
        initJiMiaoDateUtil();
    }

    private void initView() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.jimiao_xuanze);
        ((TextView) findViewById(R.id.right_txt)).setText(R.string.queding);
        ((TextView) findViewById(R.id.right_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap made before the data arrives, or a null selection from the adapter, leaves
                // the screen open with no result set.
                ArrayList<ShaiXuanJiMiaoData> shaiXuanJiMiaoDataArrayList = jiMiaoXuanZeAdapter == null ? null : jiMiaoXuanZeAdapter.getSelectJiMiaoDataArrayList();
                if(shaiXuanJiMiaoDataArrayList != null) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("select_jimiao_datas", shaiXuanJiMiaoDataArrayList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        expand_grid = (ExpandableGridView) findViewById(R.id.expand_grid);
    }

    private void initJiMiaoDateUtil() {
        jiMiaoDataUtil = new GetJiMiaoDataUtil("1");

        // Only getJiMiaoData acts; selection state lives in the adapter, so the per-item callback
        // is left empty.
        GetJiMiaoDataUtil.SelectJiMiaoInterface selectJiMiaoInterface = new GetJiMiaoDataUtil.SelectJiMiaoInterface() {
            @Override
            public void getJiMiaoData(ArrayList<JiMiaoData> jiMiaoDataArrayList) {
                jiMiaoXuanZeAdapter = new JiMiaoXuanZeAdapter(ActivityJiMiaoXuanZe.this, jiMiaoDataArrayList, selectJiMiaoArrayList);
                expand_grid.setExpandableGridAdapter(jiMiaoXuanZeAdapter);
                // Every group is opened at once, so all entries can be seen without tapping group
                // headers.
                expand_grid.expandAll();
            }

            @Override
            public void selectJiMiaoData(ShaiXuanJiMiaoData shaiXuanJiMiaoData) {

            }
        };

        // The listener is set before the load is triggered, so the data callback always has a
        // receiver.
        jiMiaoDataUtil.setSelectJiMiaoInterface(selectJiMiaoInterface);

        jiMiaoDataUtil.getJiMiaoData(ActivityJiMiaoXuanZe.this);
    }
}
