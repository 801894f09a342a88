/*
 * Lets the user choose feed ratio entries from a grid and returns them to the calling screen. The
 * caller must supply a parcelable list under "siliaobaifenbi_list". Once GetSiLiaoBaiFenBiDataUtil
 * delivers the full set, that list is passed to the adapter as the preselection. The confirm text
 * returns the adapter's selection under "select_siliaobaifenbi_datas" with RESULT_OK.
 */
package com.pelrilia.zhushou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrilia.zhushou.adapter.SiLiaoBeiFenBiXuanZeAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.databean.SiLiaoBaiFenBiData;
import com.pelrilia.zhushou.utils.GetSiLiaoBaiFenBiDataUtil;
import com.alviria.kanjihui.R;

import java.util.ArrayList;

/*选择配比*/
public class ActivitySiLiaoBeiFenBiXuanZe extends BaseActivity {
    private GridView grid;
    private GetSiLiaoBaiFenBiDataUtil baiFenBiDataUtil;
    /**
     * This empty list is overwritten in onCreate by the caller's list, and can become null if that
     * extra is absent.
     */
    private ArrayList<SiLiaoBaiFenBiData> selectSiLiaoBaiFenBiArrayList=new ArrayList<>();//已选的配比数据
    private SiLiaoBeiFenBiXuanZeAdapter siLiaoBeiFenBiXuanZeAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siliao_beifenbi_xuanze);
        // This requires the starting Intent to carry extras, since getExtras() is dereferenced
        // directly.
        selectSiLiaoBaiFenBiArrayList=getIntent().getExtras().getParcelableArrayList("siliaobaifenbi_list");
        initView();
        initSiLiaoBaiFenBiDataUtil();

    }
    private void initView(){
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySiLiaoBeiFenBiXuanZe.this.finish();
            }
        });
        ((TextView)findViewById(R.id.title_txt)).setText(R.string.siliaobaifenbi_xuanze);
        ((TextView)findViewById(R.id.right_txt)).setText(R.string.queding);
        ((TextView)findViewById(R.id.right_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击确定按钮，把用户选择的饲料配比返回给上一个页面
                ArrayList<SiLiaoBaiFenBiData> selectData=siLiaoBeiFenBiXuanZeAdapter==null?null:siLiaoBeiFenBiXuanZeAdapter.getSelectSiLiaoBaiFenBiDataArrayList();
                if(selectData!=null){
                    Intent intent=new Intent();
                    intent.putParcelableArrayListExtra("select_siliaobaifenbi_datas",selectData);
                    setResult(Activity.RESULT_OK,intent);
                    ActivitySiLiaoBeiFenBiXuanZe.this.finish();
                }

            }
        });
        grid = (GridView) findViewById(R.id.gridview);
    }
    private void initSiLiaoBaiFenBiDataUtil(){
        baiFenBiDataUtil=new GetSiLiaoBaiFenBiDataUtil();
        GetSiLiaoBaiFenBiDataUtil.SelectBaiFenBiInterface selectBaiFenBiInterface=new GetSiLiaoBaiFenBiDataUtil.SelectBaiFenBiInterface() {
            @Override
            public void getBaiFenBiDatas(ArrayList<SiLiaoBaiFenBiData> arrayList) {
                // A new adapter is built on each delivery, combining the full list with the
                // caller's preselection.
                siLiaoBeiFenBiXuanZeAdapter=new SiLiaoBeiFenBiXuanZeAdapter(ActivitySiLiaoBeiFenBiXuanZe.this,arrayList,selectSiLiaoBaiFenBiArrayList);
                grid.setAdapter(siLiaoBeiFenBiXuanZeAdapter);
            }

            @Override
            public void selectBaiFenBiData(SiLiaoBaiFenBiData siLiaoBaiFenBiData) {

            }
        };
        baiFenBiDataUtil.setSelectBaiFenBiInterface(selectBaiFenBiInterface);
        // The fetch is started only after the callback is registered, so the result always has a
        // listener to receive it.
        baiFenBiDataUtil.getBaiFenBiDatas(this);
    }

}
