/*
 * Initialises the map, push and update SDKs in onCreate, then leaves province parsing to a worker
 * thread so startup is not held up. initJsonData builds both lists in locals and publishes them
 * with load_address_state as the last write. Because that field is volatile, a reader that sees 2
 * also sees the finished lists.
 */
package com.alviria.kanjihui;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.alviria.kanjihui.okhttp.OKHttpUpdateHttpService;
import com.pelrilia.zhushou.databean.DiQuData;
import com.pelrilia.zhushou.utils.GetJsonDataUtil;
import com.xuexiang.xupdate.XUpdate;

import org.json.JSONArray;

import java.util.ArrayList;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets up the SDKs and loads the city -> county lists of assets/province.json in the background
 * for the salesperson's region pickers.
 */
public class MainApplication extends Application {
    /**
     * Every city of every province, with its counties; options2Items holds the county names at the
     * same index.
     */
    public ArrayList<DiQuData> options1Items = new ArrayList<>();
    public ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * -1 not started, 1 loading, 2 done, 3 failed. Pickers open only at 2, which is set last.
     */
    public volatile int load_address_state = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(this);
        JPushInterface.init(this);
        XUpdate.get().setIUpdateHttpService(new OKHttpUpdateHttpService()).init(this);

        // Set before the thread starts, so once loading is underway no reader sees -1.
        load_address_state = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                initJsonData();
            }
        }).start();
    }

    private void initJsonData() {
        try {
            // The whole asset is read as text and parsed in one go; a missing file or bad JSON
            // lands in the catch below.
            JSONArray provinces = new JSONArray(new GetJsonDataUtil().getJson(this, "province.json"));
            Gson gson = new Gson();
            ArrayList<DiQuData> cities = new ArrayList<>();
            ArrayList<ArrayList<String>> counties = new ArrayList<>();
            for (int i = 0; i < provinces.length(); i++) {
                // Cities of all provinces go into one flat list, so province boundaries are not
                // kept; index i in cities matches index i in counties.
                JSONArray cityArray = provinces.getJSONObject(i).getJSONArray("city");
                for (int c = 0; c < cityArray.length(); c++) {
                    DiQuData city = gson.fromJson(cityArray.getJSONObject(c).toString(), DiQuData.class);
                    // A city without a county array gets an empty list, so the loop below works
                    // and counties still gets an entry at the same index.
                    if (city.county == null) {
                        city.county = new ArrayList<>();
                    }
                    ArrayList<String> names = new ArrayList<>();
                    for (DiQuData.DiQuItemData county : city.county) {
                        names.add(county.name);
                    }
                    cities.add(city);
                    counties.add(names);
                }
            }
            // The fields are replaced whole rather than filled in place, so a half-built list is
            // never visible to the UI thread.
            options1Items = cities;
            options2Items = counties;
            load_address_state = 2;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the fields keep their earlier, empty lists and only the state
            // changes.
            load_address_state = 3;
        }
    }
}
