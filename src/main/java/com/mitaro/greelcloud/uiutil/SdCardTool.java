/*
 * Helpers for scene images and schedule days. It copies a chosen image file into a scene-image
 * folder on external storage under the scene's name, shows a stored image or a built-in default on
 * an ImageView, and packs a list of weekday characters into a bitmask byte. LoadingWriteImg checks
 * that storage is mounted, creates the folder when it is absent, confirms the target stays inside
 * that folder, and then hands the copy to WriteFile. One shared instance is reached through
 * getInstance, and the class keeps no other state.
 */
package com.mitaro.greelcloud.uiutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.been.SecneInfoBeen;
import com.mitaro.greecloud.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SdCardTool {

	/**
	 * Holds the lazily created shared instance; it is public, so other code can also read or
	 * replace it directly.
	 */
	public static SdCardTool sdcardtool = null;
	
	
	/**
	 * 单例对象
	 * @return
	 */
	public static SdCardTool getInstance(){
		if(sdcardtool == null){
			sdcardtool = new SdCardTool();
		}
		return sdcardtool;
	}
	
	
	 /**循环计算星期字符串列表转换成一个byte
	     * @param chStrList
	     * @return
	     */
	    public byte chStrListTotByteLoop(List<String> chStrList){
	    	if(chStrList!=null && chStrList.size()>=0){
	    		// Slot k stands for the day that getWeekOne numbers k, and holds 1 when that day
	    		// is in the list.
	    		Integer [ ] days = new Integer [7];
	    		int weekByte = 0;
	    		//定义七天的数组默认值为0,有的就设置为1
	    		for(int k = 0;k<days.length;k++){
	    			days[k] = 0;
	    		}
	    	
	    		int index = 0;
	    		//将选中天数进入到数组以后再里面设置为1	    				
	    		for(String s:chStrList){		
	    			// Unrecognised names (the "有效"/"无效" that ScheduleInfo.getLooper adds) set no day.
	    			index = this.getWeekOne(s.trim());
	    			if(index >= 0)
	    				days[index] = 1;
	    		}
	    		//从数组最后一个开始按照1,2,4顺序算起
	    		int bit = 0;
	    		// Walks the slots from last to first, so slot 6 gives 1, slot 5 gives 2, and so on
	    		// down to slot 0, which gives 64; getWeekOne maps 一 to 5 and 三 to 3, so the list
	    		// [一, 三] yields 2 + 8 = 10.
	    		for(int y = days.length-1;y >= 0;y--){	    			
	    			if(days[y] == 1){
	    				weekByte = weekByte + (1*(int)Math.pow(2,bit));
	    			}
	    			bit++;
	    		}	    	
	    		// At most 127 when all seven days are set, so the cast never wraps to a negative
	    		// byte.
	    		return (byte)weekByte;
	    	}else{
	    		// A null list gives 0, the same value as a list with no recognised days.
	    		return 0;
	    	}
	    }
	    
	    /**
	     * 根据星期获取对应的数值
	     * @param week
	     * @return
	     */
	    public int getWeekOne(String week){
	    	// Any string other than the seven day names returns -1.
	    	int wek = -1;
	    	// Each comparison trims again, so padding from callers is tolerated; 日 gets the top
	    	// index 6, so it becomes the lowest bit in chStrListTotByteLoop.
	    	if(week.trim().equals("一")){
    			wek = 5;	
    		}else if(week.trim().equals("二")){	
    			wek = 4;
    		}else if(week.trim().equals("三")){	
    			wek = 3;
    		}else if(week.trim().equals("四")){
    			wek = 2;	
    		}else if(week.trim().equals("五")){
    			wek = 1;
    		}else if(week.trim().equals("六")){
    			wek = 0;
    		}else if(week.trim().equals("日")){	
    			wek = 6;
    		}
	    	return wek;
	    }
	    
	/**
	 * 最终执行写文件操作（包括读取传递过来的文件）
	 * @param bean
	 * @param imgpath
	 * @return
	 */
	public boolean LoadingWriteImg(SecneInfoBeen bean,String  imgpath){
     	boolean markewrite = false;
     	//先判断sdk是否存在
     	boolean sdcardExists = this.isSdcardExists();
     	if(sdcardExists){
     		System.out.println("sdk SD卡存在，可以执行操作");
     		//获取sdcard卡的根目录
     		File sdRoot = Environment.getExternalStorageDirectory();
         	//再判断有没有自己建的文件存储场景路径
     		File folder = new File(sdRoot+LfqTool.SystemImageFileName);
         	boolean folderExists = this.isFileExists(folder);
         	// mkdirs also creates any missing parent folders along the path.
         	if(!folderExists){
         		System.out.println("sdk 需要创建新文件夹" );
         		File files = new File(sdRoot+LfqTool.SystemImageFileName);
         		files.mkdirs(); //建立一个文件路径
         	}
         	//再根据bean的名称建立文件
         	File imgfil = new File(sdRoot+LfqTool.SystemImageFileName+"/"+bean.name+".png");
         	if(!this.isInsideFolder(folder, imgfil)){
         		System.out.println("sdk 文件名无效 无法执行操作");
         		return false;
         	}
         	// WriteFile reports whether the copy went through.
         	markewrite = this.WriteFile(imgfil, bean, imgpath);
     	}else{
     		System.out.println("sdk SD卡不存在 无法执行操作");
     		markewrite = false;
     	}
     	return markewrite;
     }
    
     /**
      * Copies srcPath into file in 1024-byte chunks, overwriting any existing file.
      */
     public boolean WriteFile(File file,SecneInfoBeen bean,String  srcPath){//将源图片文件复制到指定文件中	   
		boolean written = false;
		FileInputStream fis = null;
	    FileOutputStream fos = null;
	    try {
	    	//通过其实路径打开文件流
	    	fis = new FileInputStream(srcPath);
	    	//通过新用户的文件建立输出流
	    	fos = new FileOutputStream(file);
	    	byte[] buffer = new byte[1024];
            int len = -1;
            while((len = fis.read(buffer))!=-1){
            	fos.write(buffer, 0, len);
            	fos.flush();
            }
            // Only reached after the whole source has been copied, so an exception while opening,
            // reading or writing leaves the result false.
            written = true;
		} catch (Exception e) {
			e.printStackTrace();			
		}finally{
			// The output stream is closed before the input; a close failure is only logged and
			// does not change the returned result.
			try {
				if(fos != null){
					fos.close();
				}
				if(fis != null){
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();		
			}			
		}
		return written;
	}

	//判断文件是否位于指定文件夹内
	private boolean isInsideFolder(File dir, File file){
		try {
			// Canonical paths resolve '..' and symbolic links, so a name like '../x' resolves
			// outside dir and fails the check.
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// Appending the separator stops a sibling whose name merely starts with the folder
			// name from matching, and it rejects the folder path itself.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	//判断文件夹是否存在
	public boolean isFileExists(File file){
		return file.exists();
	}
	
	/**
	 * 判断SD卡是存在
	 * @return
	 */
	public boolean isSdcardExists(){
		// Only the mounted state counts; read-only media reports a different state and is treated
		// as absent.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		  return true;
    	}else{
          return false;
    	}
	}
	
	/**
	 * 通过从本地获取指定路径，还原出图片设置到ImageView上
	 * 参数：
	 *     imgpath--本地path
	 *     imgv--设置图片的imagview
	 */
    public void ShowImageForSdPath(String imgpath,ImageView imgv,String typemark){
    	 //先判断图片路径
    	if(imgpath == null || imgpath.equals("")){
    		//设置默认图片
    		imgv.setBackgroundResource(R.drawable.scene_defaule);		 		
    	}else{   	
			try {
				//转变为输入流
				FileInputStream fileis = new FileInputStream(new File(imgpath));			
				//定义bitmap存储位图
				Bitmap bitmap = BitmapFactory.decodeStream(fileis);
				// The value 'add' sets the image as the view's background; any other value sets it
				// as the foreground bitmap, which leaves an existing background in place.
				if(typemark.equals("add")){
					//转变为Drawble对象
	    			Drawable btnDrawable = ImageUtils.bitmapToDrawable(bitmap);
	    			imgv.setBackgroundDrawable(btnDrawable);		   
				}else{
					 imgv.setImageBitmap(bitmap);
				}
			} catch (FileNotFoundException e) {
				// A missing file is only logged and leaves the view as it was.
				e.printStackTrace();
			}
    	}	
    }
	    
    
    /**
     * 设置默认图片
     * @param img
     * @param name
     */
    public void setDefaultImg(ImageView img,String name){
    	 // Only these four scene names get a picture; any other name leaves the view unchanged.
    	 if(name.trim().equals("睡眠")){
    		 img.setBackgroundResource(R.drawable.scene_sleep);
    	 }else if(name.trim().equals("回家")){
    		 img.setBackgroundResource(R.drawable.scene_go_home); 
    	 }else if(name.trim().equals("离家")){
    		 img.setBackgroundResource(R.drawable.scene_leave_home);
    	 }else if(name.trim().equals("外出")){
    		 img.setBackgroundResource(R.drawable.scene_go_out);   		
    	 }
    }
}
