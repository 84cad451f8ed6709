/*
 * Lists scene groups. Each row shows a group's type name and embeds a nested ListView fed by a
 * SceneListViewAdapterTwo, built from that group's scenes and the row position. Rows reuse their
 * inflated layout through a holder kept in the view's tag, and LfqTool is called on the nested
 * list after its adapter is attached.
 */
package com.mitaro.greecloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.been.ScenebeanType;
import com.mitaro.greelcloud.uiutil.LfqTool;

import java.util.List;

/**
 * The 场景总的list适配器 
 **/
public class SceneListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflate;
	/**
	 * Holds only the most recently built inner adapter, because each getView call replaces it.
	 */
	private BaseAdapter adap;

	/**
	 * The caller's list is kept by reference, so counts and rows follow changes to it once the
	 * adapter is notified.
	 */
	private List<ScenebeanType> list;

	public SceneListViewAdapter(Context context, List<ScenebeanType> list) {
		super();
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
		// The position doubles as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderOne holderone;

		// The two child views are looked up only when a row view is first inflated; recycled views
		// take them from the tag.
		if (convertView == null) {

			holderone = new ViewHolderOne();
			inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.my_scene_lsvtitle, null);
			holderone.typetx = (TextView) convertView.findViewById(R.id.title_typetx);
			holderone.listviewtwo = (ListView) convertView
					.findViewById(R.id.my_scenelistview_two);
			convertView.setTag(holderone);
		} else {

			holderone = (ViewHolderOne) convertView.getTag();
		}
		holderone.typetx.setText(list.get(position).getTypename());
		// A new inner adapter is built on every bind, recycled rows included, so the nested list
		// always shows this row's group.
		adap = new SceneListViewAdapterTwo(context, list.get(position).getList(),
				position);
		holderone.listviewtwo.setAdapter(adap);
		// Called after setAdapter so that it works on the new inner adapter's rows.
		LfqTool.setIngListViewHeight(holderone.listviewtwo);

		return convertView;
	}

	class ViewHolderOne {
		TextView typetx;
		ListView listviewtwo;
	}
}
