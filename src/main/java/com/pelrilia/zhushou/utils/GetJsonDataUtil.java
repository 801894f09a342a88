/*
 * Reads a text file from the app's assets into one string and returns it, or returns what was read
 * so far if reading fails.
 */
package com.pelrilia.zhushou.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {

    //获得json字符串
    public String getJson(Context context, String fileName) {

        // readLine strips line breaks and none are added back, so a two-line file "ab" / "cd"
        // comes back as "abcd".
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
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
