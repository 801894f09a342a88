/*
 * Lets the user pick items from a grid and hands the picks back to the caller as an activity
 * result. onCreate reads any earlier picks from the intent, wires the back and confirm buttons,
 * then asks GetXiaShuPelriLiaDataUtil for the full list. When its callback delivers that list, a
 * PelriLiaXuanZeAdapter is built from the full list and the earlier picks and set on the grid. The
 * confirm button reads the picks from that adapter, so it only has an effect after the list has
 * arrived.
 */
package com.pelrilia.zhushou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrilia.zhushou.adapter.PelriLiaXuanZeAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.databean.PelriLiaData;
import com.pelrilia.zhushou.utils.GetXiaShuPelriLiaDataUtil;
import com.alviria.kanjihui.R;

import java.util.ArrayList;

public class ActivityPelriLiaXuanZe extends BaseActivity {

    private GridView grid;

    /**
     * Picks passed in by the caller; the initial empty list is replaced in onCreate, and the
     * result is later handed to the adapter together with the full list.
     */
    private ArrayList<PelriLiaData> selectPelriLiaArrayList = new ArrayList<>();
    private GetXiaShuPelriLiaDataUtil getXiaShuPelriLiaDataUtil;
    /**
     * Stays null until the data callback runs, which is why the confirm handler checks it before
     * reading a selection.
     */
    private PelriLiaXuanZeAdapter pelriLiaXuanZeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelrilia_xuanze);

        selectPelriLiaArrayList = getIntent().getExtras().getParcelableArrayList("pelrilia_list");

        // initView must run before the data request is set up, because the data callback sets its
        // adapter on grid, and grid is only looked up in initView.
        initView();

        initPelriLiaDataUtil();
    }

    /**
     * 初始化视图
     */
    private void initView() {

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.xiashuyewuyuan_xuanze);
        ((TextView) findViewById(R.id.right_txt)).setText(R.string.queding);

        ((TextView) findViewById(R.id.right_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing confirm before the list has loaded does nothing, since there is no
                // adapter yet to read picks from.
                if (pelriLiaXuanZeAdapter == null) {
                    return;
                }
                ArrayList<PelriLiaData> selectyewuyuanlist = pelriLiaXuanZeAdapter.getSelectPelriLiaDataArrayList();
                // A null selection keeps the activity open. Otherwise the choice goes back under
                // "select_pelrilia_datas" with RESULT_OK.
                if (selectyewuyuanlist != null){
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("select_pelrilia_datas", selectyewuyuanlist);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        grid = (GridView) findViewById(R.id.gridview);

    }

    /**
     * 初始化下属业务员
     */
    private void initPelriLiaDataUtil() {
        getXiaShuPelriLiaDataUtil = new GetXiaShuPelriLiaDataUtil();

        GetXiaShuPelriLiaDataUtil.SelectPelriLiaInterface selectPelriLiaInterface = new GetXiaShuPelriLiaDataUtil.SelectPelriLiaInterface() {
            @Override
            public void getPelriLiaData(ArrayList<PelriLiaData> pelriLiaDataArrayList) {
                pelriLiaXuanZeAdapter = new PelriLiaXuanZeAdapter(ActivityPelriLiaXuanZe.this,
                        pelriLiaDataArrayList, selectPelriLiaArrayList);
                grid.setAdapter(pelriLiaXuanZeAdapter);
            }

            // The single-item callback is left empty here; this screen reads the whole selection
            // from the adapter when confirm is pressed.
            @Override
            public void selectPelriLiaData(PelriLiaData selectPelriLiaData) {

            }
        };

        getXiaShuPelriLiaDataUtil.setSelectPelriLiaInterface(selectPelriLiaInterface);

        getXiaShuPelriLiaDataUtil.getPelriLiaData(ActivityPelriLiaXuanZe.this);

    }

}
