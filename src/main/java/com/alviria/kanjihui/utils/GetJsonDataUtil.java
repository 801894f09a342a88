/*
 * Reads a whole asset file as text. readLine drops the line breaks, so the lines are joined
 * without separators. On an IOException the stack trace is printed and whatever was read so far is
 * returned, or an empty string.
 */
package com.alviria.kanjihui.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/*
 *说明：获取json数据
*/
public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

}
