/*
 * Builds two activities through Robolectric and checks their layouts, looking up views by id and
 * reading the visible labels, hints and input types. The helper texts() walks the window's whole
 * view tree to collect the text of each visible TextView, which covers Buttons and EditTexts
 * because both extend TextView. This lets a test check for labels that have no id.
 */
package com.alviria.kanjihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelrilia.zhushou.PelriLiaLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One screen of each package, built through its real layout: the views its code reads, and labels a user can read. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void farmerRoleChoiceScreen() {
        JueSe_XuanZeActivity a = Robolectric.buildActivity(JueSe_XuanZeActivity.class).setup().get();
        RadioGroup roles = a.findViewById(R.id.radiogroup);
        // This confirms that the farmer option sits inside the radio group, so it is exclusive
        // with the sales option.
        assertEquals(roles, a.findViewById(R.id.yangzhihu_radiobtn).getParent());
        assertEquals("养殖户", ((RadioButton) a.findViewById(R.id.yangzhihu_radiobtn)).getText().toString());
        assertEquals("业务员", ((RadioButton) a.findViewById(R.id.pelrilia_radiobtn)).getText().toString());
        assertEquals("取消", ((Button) a.findViewById(R.id.quxiao_btn)).getText().toString());
        assertEquals("确定", ((Button) a.findViewById(R.id.queding_btn)).getText().toString());
        assertTrue(texts(a).contains("请选择角色"));
    }

    @Test
    public void salesLoginScreen() {
        PelriLiaLoginActivity a = Robolectric.buildActivity(PelriLiaLoginActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.user_phonenum_edit);
        EditText password = a.findViewById(R.id.user_password_edit);
        assertEquals("请输入账号", phone.getHint().toString());
        assertEquals("请输入密码", password.getHint().toString());
        // Masking keeps only the variation bits, so the check holds whatever input class and flags
        // the field also sets.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
        assertEquals("登录", ((Button) a.findViewById(R.id.denglu_btn)).getText().toString());
        // For EditTexts the tree walk collects the typed content, not the hint, so this list holds
        // the screen's fixed labels.
        assertTrue(texts(a).containsAll(List.of("业务员登录", "账号", "密码")));
    }

    /** Every text shown on the screen. */
    private static List<String> texts(Activity a) {
        List<String> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View v, List<String> found) {
        // Visibility is checked on each view alone: an invisible container is still walked, and
        // its visible children are still collected.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) found.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), found);
        }
    }
}
