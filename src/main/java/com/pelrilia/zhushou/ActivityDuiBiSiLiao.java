/*
 * Sets up a table screen. initView puts the siliaoxiangqing string in the shared header, hides the
 * right-hand button, makes the back arrow close the screen and looks up the SmartTable, and then
 * onCreate calls getTableData.
 */
package com.pelrilia.zhushou;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bin.david.form.core.SmartTable;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.databean.UserInfo;
import com.alviria.kanjihui.R;

import java.util.HashMap;
import java.util.Map;

public class ActivityDuiBiSiLiao extends BaseActivity{

    private TextView title_txt,right_txt;
    private ImageView back_img;
    private SmartTable<UserInfo> table;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duibi_siliao);
        initView();
        getTableData();
    }

    private void initView(){
        back_img = (ImageView)findViewById(R.id.back_img);
        title_txt = (TextView)findViewById(R.id.title_txt);
        right_txt = (TextView)findViewById(R.id.right_txt);
        title_txt.setText(R.string.siliaoxiangqing);
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The raw SmartTable is cast to SmartTable<UserInfo>, so any data given to it has to be
        // UserInfo rows.
        table = (SmartTable)findViewById(R.id.table);
    }
    private Map<String,Bitmap> map = new HashMap<>();
    private void getTableData(){
    }

}
