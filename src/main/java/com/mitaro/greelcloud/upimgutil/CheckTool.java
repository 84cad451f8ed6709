/*
 * Validates a scene before upload with checks in a fixed order: the operation list is not empty,
 * the scene has a name, each operation has both objects and commands, and an image path is set.
 * The first check that fails shows a toast and returns false.
 */
package com.mitaro.greelcloud.upimgutil;

import android.content.Context;
import android.widget.Toast;

import com.mitaro.greecloud.been.OperateList;
import com.mitaro.greecloud.been.SecneInfoBeen;

import java.util.List;

/**
 * 检查上传资料工具 类
 */
public class CheckTool {

	/**
	 * 检验上传的数据
	 * 
	 * @param context
	 * @param scbean
	 * @param operate_list
	 * @return true 为数据完整可以上传 ，false 为数据不完整
	 */
	public static boolean CheckUploadResource(
			Context context,
			SecneInfoBeen scbean,List<OperateList> operate_list) {
		// A null or empty list fails here, before scbean is read.
		if (operate_list == null || operate_list.size() < 1) {
			//弹出请选择控制对象以及操作命令
			Toast.makeText(context, "请选择控制对象以及操作命令", 4000).show();
			return false;
		}
		// name is read with no null check, so scbean and its name must be non-null.
		if (scbean.name.length() < 1) {
			//弹出请输入情景名称
			Toast.makeText(context, "请输入情景名称", 4000).show();
			return false;
		}
		// Stops at the first incomplete operation; objList is checked before cmdList, so an
		// operation missing both reports the missing objects.
		for (OperateList oop : operate_list) {
			if (oop.objList == null || oop.objList.equals("")) {
				//弹出请添加控制对象
				Toast.makeText(context, "请添加控制对象", 4000).show();
				return false;
			} else if (oop.cmdList == null || oop.cmdList.equals("")) {
				//弹出请添加操作命令
				Toast.makeText(context, "请添加操作命令", 4000).show();
				return false;
			}
		}
		// The image is checked last, so its message appears only once every other check passes.
		if (scbean.path == null || scbean.path.equals("")) {
			//弹出请添加情景图片
			Toast.makeText(context, "请添加情景图片", 4000).show();
			return false;
		}
		
		return true;

	}

}
