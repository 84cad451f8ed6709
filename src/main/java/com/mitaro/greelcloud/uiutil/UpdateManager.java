/*
 * getUpdateApk fetches the latest version number and download address on a background thread and
 * then messages the handler; the handler side calls checkIsUpdate to compare with the installed
 * versionCode and, if newer, checkUpdateInfo to offer the download. The fields are shared between
 * that thread and the caller.
 */
package com.mitaro.greelcloud.uiutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.mitaro.greecloud.application.GlobalContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 软件更新：向服务器查询最新版本号和下载地址
 */
public class UpdateManager {

	private Context mContext;
	private Handler mHandler;
	/**
	 * Stays -1 until a reply with code 0 arrives, so checkIsUpdate is false after a failed fetch.
	 */
	private int serverVersion = -1;
	private String apkUrl;

	public UpdateManager(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * 后台获取服务器版本信息，完成后通知handler
	 */
	public void getUpdateApk() {
		new Thread() {
			public void run() {
				try {
					String url = "http://" + GlobalContext.SERVER_HOST + ":8010/GreeWebServer/WebServiceForAppAccess.asmx/Get_Version";
					HttpClient clent = new DefaultHttpClient();
					HttpResponse response = clent.execute(new HttpPost(url));
					if (response.getStatusLine().getStatusCode() == 200) {
						JSONObject obj = new JSONObject(EntityUtils.toString(response.getEntity()));
						// Any other code leaves both fields as they were.
						if (obj.getInt("code") == 0) {
							apkUrl = obj.getString("url");
							serverVersion = obj.getInt("version");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent after success and failure alike; only checkIsUpdate tells them apart.
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * 服务器版本号大于当前版本号时返回true
	 */
	public boolean checkIsUpdate() {
		try {
			int versionCode = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).versionCode;
			return serverVersion > versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Missing package info counts as no update.
			return false;
		}
	}

	/**
	 * 提示有新版本，确定后用浏览器下载
	 */
	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext)
				.setTitle("软件版本更新")
				.setMessage("有最新的软件包，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens apkUrl with whatever app handles a VIEW intent for it.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
