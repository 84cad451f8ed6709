/*
 * Uploads an image file to the app web service. StartUpLoad reads the file fully through getByte,
 * encodes it as Base64 on one line, and passes it to UpLoadImage under a time-based .png name.
 * UpLoadImage posts the name and data as UTF-8 form fields and returns the returned URL, the
 * server's message, or a fixed error text.
 */
package com.mitaro.greelcloud.uiutil;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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
	 * 开始上传图片，先转成base64,然后上传到服务器
	 * @param imagePath
	 */
	public static String  StartUpLoad(String imagePath){
		    String imgbuffer = null;
			try {
				// If opening or reading fails, the exception is swallowed and imgbuffer stays
				// null, but the upload below still runs.
				FileInputStream fis = new FileInputStream(imagePath);
				//将文件转行成数组
				byte [] img_array_byte = getByte(fis);
				
				//将byte数组列表转换成为base64文本传递
				imgbuffer = Base64.encodeToString(img_array_byte, Base64.NO_WRAP);
				
				fis.close();
			} catch (Exception e) {	}
			return UpLoadImage(imgbuffer,LfqTool.getStringTimeForImageName()+".png");
	}
	
	
	/**
	 * 执行最终的图片上传
	 * @param imgbuf ---- 传进来的base64文本
	 * @param imgname --- 图片命名
	 */
	 public static String UpLoadImage(String imgbuf,String imgname){
		 String result = "";
	     try {   
		     String url = "http://" + GlobalContext.SERVER_HOST + ":8010/AppWebServer/WebServiceForAppAccess.asmx/UploadPhoto";   
		     HttpClient client = new DefaultHttpClient();
		     HttpPost request = new HttpPost(url);
		     
		     List<NameValuePair> list = new ArrayList<NameValuePair>();		     
		     NameValuePair filename = new BasicNameValuePair("filename", imgname);   
		     NameValuePair imgdata = new BasicNameValuePair("imgdata", imgbuf);   
		    	 
		     list.add(filename);
		     list.add(imgdata);
		     
		     request.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
		     HttpResponse response = client.execute(request);
		     
		     // On HTTP 200 the JSON field code decides the result: 0 returns scene_url and
		     // anything else returns msg, so callers get either a URL or a message in the same
		     // String.
		     if(response.getStatusLine().getStatusCode() == 200){
		    	 String status= EntityUtils.toString(response.getEntity());
		    	 JSONObject object = new JSONObject(status);
		    	 System.out.println("up"+object);
		    	 int code = object.getInt("code");
		    	 if(code == 0){
		    		 result =  object.getString("scene_url");
		    	 }else{
		    		 result =  object.getString("msg"); 
		    	 }		    	 
		     }else{
		    	 result = "网络连接异常";
		     }
		     
	    } catch (Exception e) { 
	    	e.printStackTrace();
	    }   		 
		// An exception anywhere above leaves result as the empty string.
		return result;
	 }
	 
	 
	 /**
	  * 文件转换成为数组
	  * @param input
	  * @return
	  */
	  public static byte[] getByte(InputStream input){
			  byte[] bytes = null;
			  if(input!=null){		      
				  byte[] temp = new byte[4096];
				  try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					
					while(true){
						 int read = input.read(temp);
						 // Reading in 4096-byte chunks until read returns -1 collects the whole
						 // stream whatever its size.
						 if(read == -1){
							 break;
						 }
						 out.write(temp,0,read);
					}
					
					// The input is closed here, so callers cannot reuse it; a null input or an
					// IOException returns null because bytes is assigned only after the loop.
					input.close();
					bytes = out.toByteArray();//文件最终保存进入数组			
				} catch (IOException e) {
					e.printStackTrace();
				}
			  }	
			return bytes;
		  }
}
