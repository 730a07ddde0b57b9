package com.belritro.book.reader.android.app;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobstat.StatService;
import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.utils.DensityUtils;
import com.belritro.book.reader.android.utils.ShareUtils;
import com.belritro.book.reader.android.utils.ToastUtil;
import com.belritro.book.reader.android.utils.UpdateManager;
import com.belritro.book.reader.android.widget.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置界面：1.版本更新2.清除缓存
 */
public class SettingsActivity extends TempletActivity implements
        AdapterView.OnItemClickListener {

    static NotificationManager notificationManager;
    static Notification notification;
    static int notificationId = 2;

    UpdateManager versionHelper;

    CornerListView accountListView;/**账号列表*/
    CornerListView settingsListView;
    CornerListView otherListView;

    SettingsListAdapter accountAdapter;
    SettingsListAdapter settingsAdapter;
    SettingsListAdapter otherAdapter;

    String updateHint;
    ProgressDialog waitDialog;

    String[] accountItems = { "幽默中心" };
    String[] settingsItems = { "检测新版本", "清除缓存" };
    String[] otherItems = { "分享给好友", "表扬我们", "精彩应用推荐", "关于我们" };
    ArrayList<HashMap<String, String>> accountData=new ArrayList<HashMap<String,String>>();
    ArrayList<HashMap<String, String>> settingsData=new ArrayList<HashMap<String,String>>();
    ArrayList<HashMap<String, String>> otherData =new ArrayList<HashMap<String,String>>();
	static int maxDialogWidth = 250;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("设置");
		setContentView(R.layout.settings_layout);

		versionHelper= new UpdateManager(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if(app.updateInfo != null){
			int remoteVersionCode = 0;
			try {
				remoteVersionCode= Integer.valueOf(app.updateInfo.get("version_code"));
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}
            int localVersionCode = versionHelper.getVersionCode();
            if (localVersionCode < remoteVersionCode) {
                updateHint = "有新版本";
            } else {
                updateHint = "";
            }
        }

        accountListView=(CornerListView) findViewById(R.id.settings_account_listview);
        settingsListView = (CornerListView) findViewById(R.id.settings_setting_listview);
        otherListView = (CornerListView) findViewById(R.id.settings_other_listview);
        accountListView.getLayoutParams().height = DensityUtils.dip2px(this, 50.0F) * accountItems.length;
        settingsListView.getLayoutParams().height = DensityUtils.dip2px(this, 50.0F) * settingsItems.length;
        otherListView.getLayoutParams().height = DensityUtils.dip2px(this, 50.0F) * otherItems.length;

        accountListView.setOnItemClickListener(this);
        settingsListView.setOnItemClickListener(this);
        otherListView.setOnItemClickListener(this);

        for (int i = 0; i < accountItems.length; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("text", accountItems[i]);
			accountData.add(item);
		}

		for (int i = 0; i < settingsItems.length; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("text", settingsItems[i]);
			settingsData.add(item);
		}
		for (int i = 0; i < otherItems.length; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("text", otherItems[i]);
			otherData.add(item);
		}

		accountAdapter = new SettingsListAdapter(this, 1, this, accountData, new String[] { "text" },	new int[] { R.id.settings_list_item_text });

		settingsAdapter = new SettingsListAdapter(this, 2, this, settingsData, new String[] { "text" },	new int[] { R.id.settings_list_item_text });
		otherAdapter = new SettingsListAdapter(this, 3, this, otherData,	new String[] { "text" },	new int[] { R.id.settings_list_item_text });

		accountListView.setAdapter(accountAdapter);
		settingsListView.setAdapter(settingsAdapter);
		otherListView.setAdapter(otherAdapter);
	}
	

    @Override
	public void onBackPressed() {
		super.onBackPressed();
        //右划退出动画
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.equals(accountListView) && position==0) {
            boolean isInstall=true;
            PackageInfo packageInfo = null;
            try {
                packageInfo=getPackageManager().getPackageInfo("com.youmo.baixiaotianxia.android", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(null==packageInfo){
                isInstall=false;
            }
            if(isInstall){
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.youmo.baixiaotianxia.android", "com.youmo.baixiaotianxia.android.activity.WelcomeActivity");
                intent.setComponent(comp);
                try{
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    StatService.onEvent(SettingsActivity.this,"幽默中心", "打开幽默中心");
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.show(SettingsActivity.this, "没有找到百笑天下或者版本过低，请下载最新版");
                    showDownloadDialog();
                }
            } else{
                showDownloadDialog();
            }
		} else if (parent.equals(settingsListView) && position == 0) {
			waitDialog = new ProgressDialog(SettingsActivity.this);
			waitDialog.setMessage("正在检测，请稍等...");
			try {
				waitDialog.show();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
            app.checkUpdate(new VersionCheckHandler(this));

		} else if (parent.equals(settingsListView) && position == 1) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ToastUtil.show(this, "内存卡不存在!");
            } else {
                waitDialog = new ProgressDialog(SettingsActivity.this);
                waitDialog.setMessage("缓存删除中，请稍等...");
                try {
                    waitDialog.show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                new Thread(new CacheClearRunnable(this)).start();
            }
		} else if (parent.equals(otherListView) && position == 0) {
            ShareUtils.share(this);
            StatService.onEvent(SettingsActivity.this,"分享","setting 分享");
		} else if (parent.equals(otherListView) && position == 1) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (parent.equals(otherListView) && position == 2) {
            OffersManager.showOffers(this);
        } else if (parent.equals(otherListView) && position == 3) {
            startActivity(new Intent(this,AboutUsActivity.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
	}

    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("百笑天下");
        builder.setMessage("百笑天下是一个搞笑类资源分享平台，聚集海量笑话图片，每天不断更新，各种笑点内涵等着你的探索。");
        builder.setPositiveButton("下载", new DownloadConfirmListener(this));
        builder.setNegativeButton("取消", new DialogDismissListener(this));

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
