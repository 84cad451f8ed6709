/*
 * Uploads a local image. StartUpLoad reads the file into bytes with getByte, Base64-encodes them
 * without line breaks, and passes the text to UpLoadImage under a time-based .png name.
 * UpLoadImage posts filename and imgdata as a UTF-8 form to the UploadPhoto service on
 * GlobalContext.SERVER_HOST port 8010, then reduces the JSON reply to one string. That single
 * String carries either the scene URL or a message.
 */
package com.mitaro.greelcloud.upimgutil;

import android.util.Base64;

import com.mitaro.greelcloud.uiutil.LfqTool;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import com.mitaro.greecloud.application.GlobalContext;

public class UdImgTool {
	/**
	 * @param image_path
	 * 传入要上传的图片地址信息
	 * @return 成功返回URL地址，失败返回错误信息
	 */
	public static String StartUpLoad(String image_path) {
		// Stays null if opening or reading the file throws, because the catch below is empty;
		// UpLoadImage is still called with it.
		String base64img = null;
		try {
			FileInputStream instream = new FileInputStream(image_path);
			byte[] imageBytes = UdImgTool.getByte(instream);
			base64img = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
			// 关闭输入流
			instream.close();
		} catch (Exception ex) {

		}
		// The name comes from the current time plus .png, whatever the source file's format.
		return UpLoadImage(base64img,
				LfqTool.getStringTimeForImageName() + ".png");
	}

	/**
	 * 上传图片到服务器
	 * 
	 * @param base64Image
	 *            转码后的字符串
	 * @param filename
	 *            图片名以及后缀
	 */
	public static String UpLoadImage(String base64Image, String filename) {
		// Stays empty if any exception occurs, such as a network failure or a reply without the
		// expected keys.
		String result = "";
		try {
			String url = "http://" + GlobalContext.SERVER_HOST + ":8010/GreeWebServer/WebServiceForAppAccess.asmx/UploadPhoto";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// filename参数，用来保存图片文件名，确保每次上传的图片文件名不一样
			params.add(new BasicNameValuePair("filename", filename));
			// imgdata参数，用来保存图片文件的字节流信息
			params.add(new BasicNameValuePair("imgdata", base64Image));
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(entity);

			HttpResponse response = httpClient.execute(httpPost);
			// Only an HTTP 200 reply is parsed; any other status returns the fixed network-error
			// text.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity2 = response.getEntity();
				String body = EntityUtils.toString(entity2);
				JSONObject jso = new JSONObject(body);
				System.out.println("up"+jso);
				int code = jso.getInt("code");
				// A code of 0 returns scene_url; any other code, for example 1, returns the
				// server's msg.
				if (code==0) 
				{
					 result = jso.getString("scene_url");
				} else
				{
					 result = jso.getString("msg");
				}
			} else {
				result = "网络连接异常";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 将文件读取到字节数据中
	 * 
	 * @param in
	 *            输入流
	 */
	public static byte[] getByte(InputStream in) {
		int count;
		byte[] imageData = null;
		if (in != null) {
			// A 10000-byte file takes three reads (4096, 4096, 1808) before read returns -1.
			byte[] tempData = new byte[4096];// 每次读取4K数据
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try {
				while ((count = in.read(tempData)) != -1) { // 当InputStream的read()返回值为-1的时候，表示已经到了流的末端
					bout.write(tempData, 0, count);
				}
				// 关闭输入流
				in.close();
				imageData = bout.toByteArray(); // toByteArray()返回新分配的字节数组
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// null when in is null or an IOException occurs; after a full read the stream has already
		// been closed here.
		return imageData;
	}

}
