/*
 * Builds the farm home screen: it wires sixteen tiles to one shared click listener that opens a
 * screen for each tile, and fetches carousel items through GetLunBoTuUtil. When the items arrive,
 * the callback keeps them in lunBoTuDataArrayList, builds one image address per item from its
 * thumb, and configures and starts the Banner. Banner taps look up the same list by position, so
 * image order and list order must stay aligned. Each item's type picks which screen opens with its
 * linkid. Auto-play stops in onDetach and is toggled by onFront and onBack, which need banner to
 * have been set by onCreateView.
 */
package com.alviria.kanjihui.raisechicken;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alviria.kanjihui.ActivityChanDanQiBiaoZhun;
import com.alviria.kanjihui.ActivityJiQunZhuanShe;
import com.alviria.kanjihui.ActivityJiSheGuanLi;
import com.alviria.kanjihui.ActivityLuRuJiLu;
import com.alviria.kanjihui.ActivityMeiRiLuRu;
import com.alviria.kanjihui.ActivityShangPinDetail;
import com.alviria.kanjihui.ActivityShengChanBaoBiao3;
import com.alviria.kanjihui.ActivityShengChanFenXi;
import com.alviria.kanjihui.ActivityShengZhangQiBiaoZhun;
import com.alviria.kanjihui.ActivityXinJianJiShe;
import com.alviria.kanjihui.ActivityXinJinJiQun;
import com.alviria.kanjihui.ActivityYouHuiQuanXiangQing;
import com.alviria.kanjihui.ActivityZiPeiYuHunLiao;
import com.alviria.kanjihui.ActivityZiPeiYuHunLiaoJiLu;
import com.alviria.kanjihui.H5Activity;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.LunBoTuData;
import com.alviria.kanjihui.kucun.ActivityDanOrJiKuCun;
import com.alviria.kanjihui.kucun.ActivitySiLiaoKuCun;
import com.alviria.kanjihui.utils.GetLunBoTuUtil;
import com.alviria.kanjihui.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

/**
 * 养鸡首页
 */
public class RaiseChickenFragment extends BaseMainFragment implements OnBannerListener{
	
	/**
	 * Set in initView; onFront and onBack use it without a null check, so they rely on
	 * onCreateView having already run.
	 */
	private Banner banner;
	private GetLunBoTuUtil getLunBoTuUtil;
	/**
	 * Stays null until the callback delivers a non-null list. Entry i matches banner image i
	 * because initBanner receives addresses built in the same order.
	 */
	private ArrayList<LunBoTuData> lunBoTuDataArrayList;
	
	/**
	 * Attaches an empty Bundle, so the fragment gets no arguments.
	 */
	public static RaiseChickenFragment newInstance(){
		 Bundle args = new Bundle();
		 RaiseChickenFragment fragment = new RaiseChickenFragment();
		 fragment.setArguments(args);
		 return fragment;
	 }
	
	
	/**
	 * Shared by all sixteen tiles registered in initView and dispatched on the view id. A new tile
	 * needs both a registration in initView and a case here, or taps on it do nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Ids with no matching case are ignored.
			switch(v.getId()){
			case R.id.meiri_luru_layout:
				{
					// 每日录入
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityMeiRiLuRu.class);
					startActivity(intent);
				}
				break;
			case R.id.luru_jilu_layout:
				{
					// 录入记录
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityLuRuJiLu.class);
					startActivity(intent);
				}
				break;
			case R.id.dan_kucun_layout:
				{
					// 蛋库存
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityDanOrJiKuCun.class);
					// ActivityDanOrJiKuCun serves both stocks, and this String extra selects which
					// one. The receiver must read it as a String, not an int.
					intent.putExtra("type", "1");//1 蛋库存  2 鸡库存
					startActivity(intent);
				}
				break;
			case R.id.ji_kucun_layout:
				{
					// 鸡库存
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityDanOrJiKuCun.class);
					intent.putExtra("type", "2");//1 蛋库存  2 鸡库存
					startActivity(intent);
				}
				break;
			case R.id.siliao_kucun_layout:
				{
					// 饲料库存
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivitySiLiaoKuCun.class);
					// ActivitySiLiaoKuCun is likewise shared, and the String "type" extra selects
					// the feed or vaccine view.
					intent.putExtra("type", "1");//1 饲料  2 疫苗
					startActivity(intent);
				}
				break;
			case R.id.yimiao_kucun_layout:
				{
					// 疫苗库存
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivitySiLiaoKuCun.class);
					intent.putExtra("type", "2");//1 饲料  2 疫苗
					startActivity(intent);
				}
				break;
			case R.id.zipei_yuhunliao_layout:
				{
					// 自配育雏料
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityZiPeiYuHunLiao.class);
					startActivity(intent);
				}
				break;
			case R.id.zipei_yuhunliao_jilu_layout:
				{
					// 自配育雏料配料记录
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityZiPeiYuHunLiaoJiLu.class);
					startActivity(intent);
				}
				break;
			case R.id.xinjin_jiqun_layout:
				{
					// 新建鸡群
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityXinJinJiQun.class);
					startActivity(intent);
				}
				break;
			case R.id.jiqun_zhuanshe_layout:
				{
					// 鸡群转舍
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityJiQunZhuanShe.class);
					startActivity(intent);
				}
				break;
			case R.id.shengchan_baobiao_layout:
				{
					// 鸡场生产日报表
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityShengChanBaoBiao3.class);
					startActivity(intent);
				}
				break;
			case R.id.shengchan_fenxi_layout:
				{
					// 鸡场生产分析
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityShengChanFenXi.class);
					startActivity(intent);
				}
				break;
			case R.id.shengzhangqi_biaozhun_layout:
				{
					// 生长期标准
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityShengZhangQiBiaoZhun.class);
					startActivity(intent);
				}
				break;
			case R.id.chandanqi_biaozhun_layout:
				{
					// 产蛋期标准
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityChanDanQiBiaoZhun.class);
					startActivity(intent);
				}
				break;
			case R.id.xinjian_jishe_layout:
				{
					// 新建鸡舍
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityXinJianJiShe.class);
					startActivity(intent);
				}
				break;
			case R.id.jishe_guanli_layout:
				{
					// 鸡舍管理
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityJiSheGuanLi.class);
					startActivity(intent);
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passes false for attachToRoot because the fragment manager attaches the returned view
		// itself.
		View view = inflater.inflate(R.layout.fragment_raisechicken, container, false);
		// Must run before the fetch below, because the callback's initBanner call uses the banner
		// field set here.
		initView(view);
		
		getLunBoTuUtil = new GetLunBoTuUtil();
		// Receives the carousel items from GetLunBoTuUtil, stores them for tap lookups and turns
		// them into image addresses.
		GetLunBoTuUtil.GetLunBoTuInterface getLunBoTuInterface = new GetLunBoTuUtil.GetLunBoTuInterface() {
			
			@Override
			public void getLunBoTuData(ArrayList<LunBoTuData> data) {
				// With a null list the banner stays unconfigured and lunBoTuDataArrayList stays
				// null, so taps are ignored.
				if (data == null) {
					return;
				}
				lunBoTuDataArrayList = data;
				// 设置数据
				ArrayList<String> list = new ArrayList<>();
				for(int i=0; i < data.size(); i++){
					LunBoTuData lunBoTuData = data.get(i);
					// No separator is inserted between the fixed host prefix and thumb, so thumb
					// supplies any leading slash itself.
					list.add("http://admin.farmapp.example" + lunBoTuData.thumb);
				}
				// 初始化并且启动banner
				initBanner(list);
			}
		};
		// Registered before the fetch at the next line so the result has a receiver.
		getLunBoTuUtil.setLunBoTuInterface(getLunBoTuInterface);
		getLunBoTuUtil.getLunBoTuDataArrayList(getActivity());
		return view;
	}
	
	/**
	 * 初始化banner
	 */
	private void initBanner(ArrayList<String> list) {
		// 设置样式
		banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
		// 设置图片加载器
		banner.setImageLoader(new GlideImageLoader());
		// The order of this list defines the positions that OnBannerClick later receives.
		banner.setImages(list);
		// 设置banner动画效果
		banner.setBannerAnimation(Transformer.Default);
		// 设置是否自动轮播
		banner.isAutoPlay(true);
		// 设置轮播图片间隔时间
		banner.setDelayTime(2500);
		// 设置banner显示位置
		banner.setIndicatorGravity(BannerConfig.CENTER);
		// 开始调用（在所有设置完成后运行）
		banner.start();
		
	}

	
	/**
	 * 初始化view
	 * @param view
	 */
	private void initView(View view) {
		// This fragment is the banner listener, so image taps arrive in OnBannerClick.
		banner = (Banner) view.findViewById(R.id.banner);
		banner.setOnBannerListener(this);
		view.findViewById(R.id.meiri_luru_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.luru_jilu_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.dan_kucun_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.ji_kucun_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.siliao_kucun_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.yimiao_kucun_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.zipei_yuhunliao_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.zipei_yuhunliao_jilu_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.xinjin_jiqun_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.jiqun_zhuanshe_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.shengchan_baobiao_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.shengchan_fenxi_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.shengzhangqi_biaozhun_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.chandanqi_biaozhun_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.xinjian_jishe_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.jishe_guanli_layout).setOnClickListener(onClickListener);
		
	}
	
    /**
     * 页面退出时执行
     */
    @Override
	public void onDetach() {
    	//关掉自动播放
    	if(banner!=null){
    		// banner is null if the fragment detaches before onCreateView ran, so the check avoids
    		// a crash there.
    		banner.stopAutoPlay();
    	}
		super.onDetach();
	}
    
    /**
     * 页面切换回来时执行
     */
    public void onFront() {
        // Requires that onCreateView has already set banner.
        banner.startAutoPlay();
    }
    
    /**
     * 页面切换到后台时执行
     */
    public void onBack() {
    	// Requires that onCreateView has already set banner, same as onFront.
    	banner.stopAutoPlay();
    }

	@Override
	public void OnBannerClick(int position) {
		// Taps that come before the carousel data arrives do nothing.
		if (lunBoTuDataArrayList == null) {
			return;
		}
		// position is the banner image index, which matches this list's order because of how the
		// addresses were built.
		LunBoTuData data = lunBoTuDataArrayList.get(position);
		// Each branch passes linkid as the "id" extra. A type other than "1", "2" or "3" opens
		// nothing.
		if (data.type.equals("1")) {
			// H5
			Intent intent = new Intent();
			intent.setClass(getActivity(), H5Activity.class);
			intent.putExtra("id", data.linkid);
			startActivity(intent);
		}else if(data.type.equals("2")){
			// 商品
			Intent intent = new Intent();
			intent.setClass(getActivity(), ActivityShangPinDetail.class);
			intent.putExtra("id", data.linkid);
			startActivity(intent);
		}else if(data.type.equals("3")){
			// 优惠券
			Intent intent = new Intent();
			intent.setClass(getActivity(), ActivityYouHuiQuanXiangQing.class);
			intent.putExtra("id", data.linkid);
			startActivity(intent);
		}
	}

}
