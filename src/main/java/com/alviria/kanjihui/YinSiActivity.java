/*
 * Shows the static activity_yinsi layout under the shared title bar. It sets the yinsi_title text,
 * hides the right-hand text view and closes the screen when the back image is tapped.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviria.kanjihui.base.BaseActivity;

public class YinSiActivity extends BaseActivity {

    private ImageView back_img;
    private TextView title_txt, right_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsi);

        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);

        title_txt.setText(R.string.yinsi_title);
        // The shared title bar includes right_txt, which this screen has no use for, so it is set
        // to GONE and takes no layout space.
        right_txt.setVisibility(View.GONE);

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
