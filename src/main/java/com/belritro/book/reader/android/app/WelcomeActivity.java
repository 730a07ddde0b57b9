package com.belritro.book.reader.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.utils.AppSetup;

public class WelcomeActivity extends TempletActivity {

    ImageView logoView = null;
    private static Handler handler = new Handler();

    LocationClient locationClient;

    //在后台线程中提交用户信息，注意第一、二个参数交换了位置
    static void submitUserInfo(WelcomeActivity activity, Context context, String latitude, String longitude, String address) {
        new Thread(new UserEnvReportRunnable(activity, context, longitude, latitude, address)).start();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		logoView = (ImageView) findViewById(R.id.welcome_image);
        logoView.getLayoutParams().width=(int) (screenWidth/3.5f);
        logoView.getLayoutParams().height=(int) (screenWidth/3.5f/130f*157f);
		handler.postDelayed(new ShelfLaunchRunnable(this), 1500);
		
		if(AppSetup.enabled!=0){
			long uploadUserInfoTime = getSharedPreferences(
					"changyue_setting_params", MODE_PRIVATE).getLong(
					"com.belritro.book.reader.android.submit.userinfo.time", 0l);
			
			if(System.currentTimeMillis()>uploadUserInfoTime+24*60*60*1000l){
				SharedPreferences.Editor editor =getApplicationContext().getSharedPreferences("changyue_setting_params", MODE_PRIVATE).edit(); 
				editor.putLong("com.belritro.book.reader.android.submit.userinfo.time", System.currentTimeMillis());
				editor.commit();
				
				locationClient = new LocationClient(this);
				locationClient.registerLocationListener(new WelcomeLocationListener(this));
				LocationClientOption option = new LocationClientOption();
				option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
				option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
				option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
				option.setNeedDeviceDirect(false);// 返回的定位结果不包含手机机头的方向
				option.setIsNeedAddress(true);
				locationClient.setLocOption(option);
				// 启动定位SDK
				locationClient.start();
				// 发起定位请求
				locationClient.requestLocation();
			}
			
			
		}
		
		if(AppSetup.enabled!=0){
			long cleanCacheTime = getApplicationContext().getSharedPreferences(
					"changyue_setting_params", MODE_PRIVATE).getLong(
					"com.belritro.book.reader.android.clean.cache.time", 0l);
			if(System.currentTimeMillis()>cleanCacheTime+24*60*60*1000l){
				SharedPreferences.Editor editor =getApplicationContext().getSharedPreferences("changyue_setting_params", MODE_PRIVATE).edit(); 
				editor.putLong("com.belritro.book.reader.android.clean.cache.time", System.currentTimeMillis());
				editor.commit();
				new Thread(new StartupCacheRunnable(this)).start();
			}
		}
	}
}
