/*
 * Mixed helpers for the scene and schedule screens: downloading a scene image from its web URL to
 * its local path, deleting a local image, a slide-in animation, a wheel adapter for numbers, and
 * keeping and ordering a map of checked weekdays. CbxTool keeps week_map in step with the
 * checkboxes, and getWeekList later reads that map back as day names in the order given by
 * LfqTool.arrayWeek. One shared instance is reached through getInatance.
 */
package com.mitaro.greelcloud.uiutil;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.mitaro.greecloud.been.SecneInfoBeen;
import com.mitaro.greelcloud.listviewutil.NumericWheelAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdImgFileTool  {

    /**
     * Built once at class load from the external storage root; it ends partway through a name, so
     * it serves as a file name prefix rather than a folder.
     */
    public static String file_path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/greel/Portrait/osc_camera_";
	
	public static UpdImgFileTool tool = null;
	
	public static UpdImgFileTool getInatance(){
		if(tool == null){
			tool = new UpdImgFileTool();
		}
		return tool;
	}
	
	
	
	//根据路径将图片写到本地SDcard
	 public boolean InputImageForSdCard(SecneInfoBeen bean){
		 File imgfile = new File(bean.path);
		 System.out.println("ups  imgpath:"+bean.path);
		 System.out.println("ups  weburl:"+bean.imgurl);
		 URL url = null;
		 HttpURLConnection con = null;
		 InputStream is = null;
		 FileOutputStream fos = null;
		 
		 try {
			// The image at bean.imgurl is fetched and written over bean.path, overwriting any
			// existing file there.
			url = new URL(bean.imgurl);
			con  = (HttpURLConnection) url.openConnection();
			is = con.getInputStream();//获取网络图片数据集
			fos = new FileOutputStream(imgfile);
			byte[] buff = new byte[1024];
			int len = -1;
			while((len = is.read(buff))!=-1){
				fos.write(buff, 0, len);
			}
			// The finally block still runs before this return, and if a close there throws, its
			// return false replaces this true.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				// When the connection or file never opened, these references are null, the close
				// throws, and the method returns false.
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				//关闭失败时视为写入失败
				return false;
			}
		}
		return false;						 		
	 }
	
	 
	 /**
	  * 根据指定的文件名称，删除本地图片
	  */
	 public void dleteFileForSdCard(String oldpath){
		    System.out.println("oldpath="+oldpath);
		    // Null or empty paths are ignored; the result of delete is not passed back, so a
		    // failed delete looks the same to the caller as a successful one.
		    if(oldpath!=null&&(!oldpath.equals(""))){
		    	File delfile = new File(oldpath);
		    	if(delfile.exists()){
		    		System.out.println("ups 图片存在SD卡上，执行删除");
		    		delfile.delete();
		    	}else{
		    		System.out.println("ups 没有找到本地SD卡图片资料 ");
		    	}
		    }

	 }
	 
	 
	 /**
	  * 添加指令默认动画
	  */
	 public Animation getAddCmdAnimation(){
		 // Y runs from -1 to 0 times the view's own height, so the view slides down into place
		 // from one height above over 500 ms.
		 Animation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_SELF,0);
		 showAnimation.setDuration(500);
		 return showAnimation;
	 }
					
    public static class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // Current value
        int currentValue;
 
        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue,
                int current) {
            super(context, minValue, maxValue);
            // current is kept only as currentValue; the base adapter receives just the range from
            // minValue to maxValue.
            this.currentValue = current;
            setTextSize(24);
        }
        
        /**
         * 设置对象的字体
         */
        @Override
        protected void configureTextView(TextView view) {
        	super.configureTextView(view);
        	view.setTypeface(Typeface.SANS_SERIF);
        }
 
        @Override
        public CharSequence getItemText(int index) {
            // Records the last index whose text was requested, which is not necessarily the
            // selected one.
            currentItem = index;
            return super.getItemText(index);
        }
    }
    
    /**
     * 获取所选中的星期列表
     * @param week_map
     * @return
     */
    public List<String> getWeekList(Map<Integer,String> week_map){
    	// The capacity of 4 is only a starting size; the lists grow to hold as many days as the
    	// map has.
    	List<String> relist = new ArrayList<String>(4);
    	List<Integer> keyList = new ArrayList<Integer>(4);
    	Object [] set =  week_map.keySet().toArray();    	
    	for(Object st:set){
    		keyList.add((Integer) st);
    	}
    	
    	// The keys are reordered by LfqTool.arrayWeek and each key's day name is read back, so the
    	// result follows that order rather than the map's.
    	keyList = LfqTool.arrayWeek(keyList);
    	for(int i = 0;i<keyList.size();i++){
    		relist.add(week_map.get(keyList.get(i)));
    	}
    	return relist;
    }
    
    
    /**
     * 所选复选框的数据组装
     * @param index
     * @param week
     * @param isChecked
     * @param week_map
     */
    public void CbxTool(int index,String week,boolean isChecked,Map<Integer,String> week_map){
    	// Checking a box puts or replaces the name under index; unchecking removes it, and
    	// removing an absent index does nothing.
    	if(isChecked){
    		week_map.put(index,week);
    	}else{
    		week_map.remove(index);
    	}
    }
    
    
    /**
     * 通过InputStream读取流里面的数据
     * @param inStream
     * @return
     * @throws Exception
     */
    public byte[] readStream(InputStream inStream) throws Exception{
     ByteArrayOutputStream outStream = new ByteArrayOutputStream();
     byte[] buffer = new byte[4096];
     int len = -1;
     while((len = inStream.read(buffer)) != -1){
      outStream.write(buffer, 0, len);
     }
     // Both streams are closed on success; any read error is thrown to the caller.
     outStream.close();
     inStream.close();
     return outStream.toByteArray();
    }
}
