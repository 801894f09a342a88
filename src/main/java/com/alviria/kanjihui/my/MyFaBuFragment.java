/*
 * Shows a server-fetched list for the current user, filtered by the type given at creation.
 * newInstance stores the type in the arguments, onCreate reads it back, and onCreateView inflates
 * the layout, binds the RecyclerView and starts an asynchronous Retrofit request. The callback
 * parses the items into GongQiuData objects. On the first load it builds the adapter and layout
 * manager; on later loads it pushes the new list into the existing adapter.
 */
package com.alviria.kanjihui.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.GongQiuAdapter;
import com.alviria.kanjihui.adapter.GongQiuFenLeiAdapter;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.GongQiuData;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyFaBuFragment extends BaseMainFragment {
    private RecyclerView gongqiu_listview;
    private GongQiuAdapter gongQiuAdapter;
    private String type;
    /**
     * Replaced as a whole on each successful response; new items are never appended to it.
     */
    private ArrayList<GongQiuData> gongQiuDatas = new ArrayList<>();

    /**
     * Build the fragment through this factory rather than the constructor, because onCreate reads
     * type from the arguments set here.
     */
    public static MyFaBuFragment newInstance(String type) {
        Bundle args = new Bundle();
        MyFaBuFragment tabFragment = new MyFaBuFragment();
        args.putString("type", type);
        tabFragment.setArguments(args);
        return tabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the arguments Bundle, getArguments() returns null and this line throws.
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_fabu, container, false);
        initView(view);
        // Must run after initView, because the response callback writes into gongqiu_listview.
        getData();
        return view;
    }

    private void getData() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://api.app.example/")
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // The request carries the stored user ID, which CommonUtils reads through the hosting
        // activity, together with this fragment's type.
        Call<HttpDataBean> call = httpInterface.getMyGongQiuData("App.Fabu.GetMyFabuList", CommonUtils.getYangZhiHuUserID(getActivity()), type, 1, 200);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Retrofit leaves the body null for non-2xx HTTP responses, so that case shows the
                // HTTP status message instead.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret is the status inside the response body. Any value other than 200 shows the
                // server's msg text and leaves the list unchanged.
                if (response.body().ret == 200) {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds GongQiuData objects rather than generic maps.
                    Type listType = new TypeToken<ArrayList<GongQiuData>>() {
                    }.getType();
                    gongQiuDatas = new Gson().fromJson(response.body().data.items, listType);
                    // The adapter and layout manager are attached only once; later reloads go
                    // through setData and reuse the same adapter instance.
                    if (gongQiuAdapter == null) {
                        gongQiuAdapter = new GongQiuAdapter(true, getActivity(), gongQiuDatas);
                        gongqiu_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
                        gongqiu_listview.setAdapter(gongQiuAdapter);
                    } else {
                        gongQiuAdapter.setData(gongQiuDatas);
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // Network and conversion failures appear only as a toast of the exception text,
                // and the current list stays as it is.
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void initView(View view) {
        gongqiu_listview = (RecyclerView) view.findViewById(R.id.gongqiu_listview);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GongQiuFenLeiAdapter adapter = (GongQiuFenLeiAdapter) parent.getAdapter();
            if (adapter.getItem(position) != null) {
                adapter.changeState(position);
                getData();
            }
        }
    };
}
