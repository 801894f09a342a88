/*
 * Lets the user pick guige entries from a grid and returns the picks to the calling screen.
 * Entries already chosen arrive in the "guige_list" extra. GetBaoGuiGeDataUtil loads the available
 * entries and calls back getGuiGeDatas, which builds the adapter from both lists. The confirm text
 * returns the adapter's selection under "select_guige_datas" with RESULT_OK. Until that callback
 * runs the adapter is null, so confirm does nothing.
 */
package com.pelrilia.zhushou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrilia.zhushou.adapter.GuiGeXuanZeAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.databean.GuiGeData;
import com.pelrilia.zhushou.utils.GetBaoGuiGeDataUtil;
import com.alviria.kanjihui.R;

import java.util.ArrayList;

public class ActivityGuiGeXuanZe extends BaseActivity {
    private GridView grid;
    private GetBaoGuiGeDataUtil baoGuiGeDataUtil;
    private ArrayList<GuiGeData> selectGuiGeArrayList = new ArrayList<GuiGeData>();
    private GuiGeXuanZeAdapter guiGeXuanZeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guige_xuanze);
        // Replaces the empty initial list and is passed to the adapter as the starting selection.
        selectGuiGeArrayList = getIntent().getExtras().getParcelableArrayList("guige_list");
        initView();
        initGuiGeDateUtil();
    }

    private void initView() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.guige_xuanze);
        ((TextView) findViewById(R.id.right_txt)).setText(R.string.queding);
        ((TextView) findViewById(R.id.right_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the data has not loaded yet, or the adapter reports a null selection, the tap
                // is ignored and the screen stays open with no result set.
                ArrayList<GuiGeData> guiGeDataArrayList = guiGeXuanZeAdapter == null ? null : guiGeXuanZeAdapter.getSelectGuiGeDataArrayList();
                if(guiGeDataArrayList != null) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("select_guige_datas", guiGeDataArrayList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        grid = (GridView) findViewById(R.id.gridview);
    }

    private void initGuiGeDateUtil() {
        baoGuiGeDataUtil = new GetBaoGuiGeDataUtil();

        // Only getGuiGeDatas does any work; the per-item selectGuiGeData callback is left empty,
        // and the adapter tracks selection itself.
        GetBaoGuiGeDataUtil.SelectGuiGeInterface selectGuiGeInterface = new GetBaoGuiGeDataUtil.SelectGuiGeInterface() {
            @Override
            public void getGuiGeDatas(ArrayList<GuiGeData> guiGeDataArrayList) {
                guiGeXuanZeAdapter = new GuiGeXuanZeAdapter(ActivityGuiGeXuanZe.this, guiGeDataArrayList, selectGuiGeArrayList);
                grid.setAdapter(guiGeXuanZeAdapter);
            }

            @Override
            public void selectGuiGeData(GuiGeData guiGeData) {

            }
        };

        // The listener is registered before the load starts, so the callback has a target when the
        // data arrives.
        baoGuiGeDataUtil.setSelectGuiGeInterface(selectGuiGeInterface);

        baoGuiGeDataUtil.getGuiGeData(ActivityGuiGeXuanZe.this);
    }
}
