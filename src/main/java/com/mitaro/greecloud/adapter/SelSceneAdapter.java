/*
 * Binds scene beans to group_itemtwo rows: the name goes in groupText, the check box mirrors the
 * bean's stored flag, and the picture comes from SdCardTool. The check state is read from the bean
 * on each bind, so a recycled row never carries another scene's tick.
 */
package com.mitaro.greecloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.been.SecneInfoBeen;
import com.mitaro.greelcloud.uiutil.SdCardTool;

import java.util.List;

/**
 * 情景选择列表，勾选状态取自childclick的"C_CB"
 */
public class SelSceneAdapter extends BaseAdapter {

	private Context context;
	private List<SecneInfoBeen> list;

	public SelSceneAdapter(Context context, List<SecneInfoBeen> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.group_itemtwo, null);
			holder.name_tx = (TextView) view.findViewById(R.id.groupText);
			holder.cbx = (CheckBox) view.findViewById(R.id.groupCheckBox);
			holder.img = (ImageView) view.findViewById(R.id.show_room_back);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SecneInfoBeen bean = list.get(position);
		// Every bean's map must hold "C_CB": the Boolean is unboxed here, so a missing key fails
		// at this point.
		holder.cbx.setChecked(bean.childclick.get("C_CB"));
		holder.name_tx.setText(bean.name);
		//范本情景加载本地图片，否则按名称显示默认图片
		if (bean.flag == 1) {
			SdCardTool.getInstance().ShowImageForSdPath(bean.path, holder.img, "nonal");
		} else {
			SdCardTool.getInstance().setDefaultImg(holder.img, bean.name);
		}
		return view;
	}

	/**
	 * Keeps the row's three child views on its tag so that recycled rows skip the lookups.
	 */
	class ViewHolder {
		TextView name_tx;
		CheckBox cbx;
		ImageView img;
	}
}
