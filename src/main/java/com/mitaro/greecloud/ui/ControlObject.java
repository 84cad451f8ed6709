/*
 * Lets the user pick rooms, grouped in an expandable list, up to a limit, and hands the chosen
 * rooms back as a map keyed by MAC. Selection is kept in two places that must stay in step: the
 * selectedMacs map, and Boolean flags stored on the group and room objects from GlobalContext
 * under the G_CB and C_CB keys, which the adapter reads when binding rows. onCreate runs findViews
 * before initIntentValue, because mirroring an incoming map onto the flags needs grouplist. Child
 * taps and group checkbox clicks update both stores and then refresh the list. The confirm button
 * returns the map with result code 1001000, while the left button and the back key close without a
 * result, and both paths first clear the flags through setSelectValue.
 */
package com.mitaro.greecloud.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.GroupInfo;
import com.mitaro.greelcloud.listviewutil.RoundCornerImageTwoView;
import com.mitaro.greelcloud.uiutil.LfqTool;

import java.util.HashMap;
import java.util.List;

public class ControlObject extends BaseActivity {

	private ExpandableListView contro_object_mainlsv;

	private MyExpListAdapter adapter;

	/**
	 * Key of a group's check flag in its getGroupclick() map; C_CB below is the matching key in a
	 * room's getChildclick() map.
	 */
	private static final String G_CB = "G_CB";

	private static final String C_CB = "C_CB";

	/**
	 * Chosen rooms keyed by MAC, with the same MAC as the value; its size is what the cap max is
	 * checked against.
	 */
	private HashMap<String, String> selectedMacs = null;
	private List<GroupInfo> grouplist = null;
	/**
	 * Cap on selected rooms, replaced by the caller's "max" extra, which falls back to 16.
	 */
	private int max = 16;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		initIntentValue();
		initExpandableListView();
	}

	public void findViews() {
		v = getLayoutInflater().inflate(R.layout.control_objectroom, null);
		setContentView(v);
		GlobalContext.getInstance().initTile(v, this, null, this, "完成",
				getString(R.string.txt_select_control_obj));

		contro_object_mainlsv = (ExpandableListView) findViewById(R.id.contro_object_mainlsv);

		LfqTool.initGroupRoomData();

		grouplist = GlobalContext.getInstance().listGroupItem;
	}

	public void initIntentValue() {
		Intent intent = getIntent();
		Bundle bund = intent.getExtras();
		// The caller's prior selection; its keys are cast to String and compared with room MACs.
		selectedMacs = (HashMap<String, String>) bund.getSerializable("map");
		max = bund.getInt("max", 16);
		// An incoming selection is only mirrored onto the check flags when groups exist. Otherwise
		// an empty map replaces it, so selectedMacs is never null after this.
		if (selectedMacs != null && selectedMacs.size() > 0 && grouplist.size() > 0) {
			System.out.println("objs 接收到的MAC数量" + selectedMacs.size());
			setCheckBoxClick();
		} else {
			selectedMacs = new HashMap<String, String>();

		}
	}

	public void initExpandableListView() {
		adapter = new MyExpListAdapter(this);
		contro_object_mainlsv.setAdapter(adapter);
		contro_object_mainlsv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.childCheckBox);
				// Flips the visible box at once; the rebind triggered at the end redraws it from
				// the C_CB flag anyway.
				checkBox.toggle();
				// The MAC of the tapped room is its key in selectedMacs.
				String macadd = grouplist.get(groupPosition).listItem.get(childPosition).getRoomeCache().strMac;
				// A set C_CB means this tap deselects the room, and removal is never limited by
				// the cap.
				if (grouplist.get(groupPosition).listItem.get(childPosition).getRoomeCache()
						.getChildclick().get(C_CB)) {
					System.out.println("objs 删除的MAC" + macadd);
					selectedMacs.remove(macadd);
					grouplist.get(groupPosition).listItem.get(childPosition).getRoomeCache().getChildclick()
							.put(C_CB, false);
					// If the whole group was checked, its header flag is cleared and every other
					// room's flag is set true, so all rooms but the tapped one stay checked.
					if (grouplist.get(groupPosition).getGroupclick().get(G_CB)) {
						System.out.println("aaa" + groupPosition + "组头被去除");
						grouplist.get(groupPosition).getGroupclick().put(G_CB, false);

						for (int i = 0; i < grouplist.get(groupPosition).listItem.size(); i++) {
							if (childPosition != i) {

								grouplist.get(groupPosition).listItem.get(i).getRoomeCache().getChildclick()
										.put(C_CB, true);
							}
						}
					}

				} else {
					// Selecting is refused with a toast once the map already holds max entries,
					// e.g. 16 MACs with max 16.
					if (selectedMacs != null && selectedMacs.size() < max) {
						int count = 0;
						grouplist.get(groupPosition).listItem.get(childPosition).getRoomeCache().getChildclick()
								.put(C_CB, true);
						selectedMacs.put(macadd, macadd);
						System.out.println("objs 增加的MAC" + macadd);
						// Counts the checked rooms in this group; when all of them are checked the
						// header flag is set too, so the group box mirrors its children.
						for (int i = 0; i < grouplist.get(groupPosition).listItem.size(); i++) {
							if (grouplist.get(groupPosition).listItem.get(i).getRoomeCache().getChildclick()
									.get(C_CB)) {
								count++;

							}
						}
						if (count == grouplist.get(groupPosition).listItem.size()) {
							grouplist.get(groupPosition).getGroupclick().put(G_CB, true);
							for (int j = 0; j < grouplist.get(groupPosition).listItem.size(); j++) {
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "控制对象不能多于" + max + "个", Toast.LENGTH_LONG).show();
					}
				}
				adapter.notifyDataSetChanged();
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});
	}

	/**
	 * Applies a group checkbox click to all of its rooms. Checking is all or nothing: it goes
	 * through only if the room count plus the current map size is at most max. With max 16 and 10
	 * selected, a group of 6 passes (16 < 17) but a group of 7 does not. On refusal the box is
	 * unchecked, a toast is shown and G_CB is reset. The current size also counts any of this
	 * group's rooms that are already in the map.
	 */
	private void changChildStates(int groupPosition, Boolean isChecked, CheckBox box) {


		// Unchecking a group removes every one of its rooms from selectedMacs, regardless of the cap.
		if (!isChecked) {

			for (int i = 0; i < grouplist.get(groupPosition).listItem.size(); i++) {
				String macadd = grouplist.get(groupPosition).listItem.get(i).getRoomeCache().strMac;
				selectedMacs.remove(macadd);
				grouplist.get(groupPosition).listItem.get(i).getRoomeCache().getChildclick().put(C_CB, isChecked);
			}
			grouplist.get(groupPosition).getGroupclick().put(G_CB, isChecked);
			return;
		} else {
			if (selectedMacs != null) {
				int size = selectedMacs.size();
				if (grouplist.get(groupPosition).listItem.size() + size < max + 1) {
					for (int i = 0; i < grouplist.get(groupPosition).listItem.size(); i++) {
						String macadd = grouplist.get(groupPosition).listItem.get(i).getRoomeCache().strMac;
						selectedMacs.put(macadd, macadd);
						grouplist.get(groupPosition).listItem.get(i).getRoomeCache().getChildclick().put(C_CB, isChecked);
					}
					grouplist.get(groupPosition).getGroupclick().put(G_CB, isChecked);
					return;
				}
			}
			// Reached only when the cap check fails; the box and the G_CB flag, which the click
			// listener already set true, are both put back to false.
			isChecked=false;
		}
		box.setChecked(false);
			Toast.makeText(getApplicationContext(), "控制对象不能多于" + max + "个", Toast.LENGTH_LONG).show();
			grouplist.get(groupPosition).getGroupclick().put(G_CB, isChecked);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the left button: the flags are cleared and the activity finishes
		// without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setSelectValue();
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clears the flags, then returns the selection under "testset" with result code 1001000;
	 * finishing is left to the caller.
	 */
	public void executeBackValue() {

		setSelectValue();
		Intent intent = new Intent();

		Bundle bund = new Bundle();
		bund.putSerializable("testset", selectedMacs);
		intent.putExtras(bund);
		setResult(1001000, intent);
	}

	/**
	 * Resets the check flags for every selected MAC, so the shared room objects start unchecked.
	 * MACs match case-insensitively. groupindex is the last group where a MAC was found, or 0 if
	 * none matched, and only that group's header is cleared, once all of its rooms are unchecked.
	 */
	public void setSelectValue() {
		Object[] set = selectedMacs.keySet().toArray();

		for (int h = 0; h < set.length; h++) {
			String mac = (String) set[h];
			int groupindex = 0;
			for (int g = 0; g < grouplist.size(); g++) {
				List<Item> roomlist = grouplist.get(g).listItem;
				for (int y = 0; y < roomlist.size(); y++) {

					if (mac.equalsIgnoreCase(roomlist.get(y).getRoomeCache().strMac)) {
						groupindex = g;
						grouplist.get(g).listItem.get(y).getRoomeCache().getChildclick().put(C_CB, false);
					}

				}
			}
			int count = 0;

			for (int g = 0; g < grouplist.get(groupindex).listItem.size(); g++) {
				if (!grouplist.get(groupindex).listItem.get(g).getRoomeCache().getChildclick().get(C_CB)) {
					++count;
				}
			}
			System.out.println("gg 未选中子选项数量：" + count);
			if (count == grouplist.get(groupindex).listItem.size()) {
				grouplist.get(groupindex).getGroupclick().put(G_CB, false);

			}

		}

	}

	/**
	 * Mirrors the incoming map onto C_CB flags, matching MACs case-insensitively, then sets G_CB
	 * on each group whose rooms are all checked. A group with no rooms counts 0 of 0 and so gets
	 * G_CB true as well.
	 */
	public void setCheckBoxClick() {
		Object[] set = selectedMacs.keySet().toArray();

		for (int h = 0; h < set.length; h++) {
			String mac = (String) set[h];
			for (int g = 0; g < grouplist.size(); g++) {
				List<Item> roomlist = grouplist.get(g).listItem;
				for (int y = 0; y < roomlist.size(); y++) {

					if (mac.equalsIgnoreCase(roomlist.get(y).getRoomeCache().strMac)) {
						grouplist.get(g).listItem.get(y).getRoomeCache().getChildclick().put(C_CB, true);
					}

				}
			}
		}

		for (int p = 0; p < grouplist.size(); p++) {
			int count = 0;
			for (int g = 0; g < grouplist.get(p).listItem.size(); g++) {
				if (grouplist.get(p).listItem.get(g).getRoomeCache().getChildclick().get(C_CB)) {
					++count;
				}
			}
			System.out.println("gg 选中的:子选项数量：" + count);
			if (count == grouplist.get(p).listItem.size()) {
				grouplist.get(p).getGroupclick().put(G_CB, true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			setSelectValue();
			finish();
			break;
		case R.id.btn_right:
			executeBackValue();
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Binds grouplist directly from the activity and takes every check state from the G_CB and
	 * C_CB flags; ids are plain positions, so hasStableIds reports false.
	 */
	class MyExpListAdapter extends BaseExpandableListAdapter {


		private Context context;


		public MyExpListAdapter(Context context) {
			this.context = context;
		}

		public int getGroupCount() {
			return grouplist.size();
		}

		public int getChildrenCount(int groupPosition) {
			return grouplist.get(groupPosition).listItem.size();
		}

		public Object getGroup(int groupPosition) {
			return grouplist.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return grouplist.get(groupPosition).listItem.get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {

				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.group_item, null);

			}
			TextView groupText = (TextView) v.findViewById(R.id.groupText);
			final CheckBox gCheckBox = (CheckBox) v.findViewById(R.id.groupCheckBox);
			GroupInfo mGroupInfo = grouplist.get(groupPosition);

			groupText.setText(mGroupInfo.getGroupName());

			// Setting the box from the flag on every bind matters because convertView rows are
			// reused across groups.
			gCheckBox.setChecked(grouplist.get(groupPosition).getGroupclick().get(G_CB));
			// By the time the listener runs the box has already toggled, so isChecked is the new
			// state; it is written to G_CB before changChildStates, which may revert it.
			gCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Boolean isChecked = gCheckBox.isChecked();
					grouplist.get(groupPosition).getGroupclick().put(G_CB, isChecked);
					changChildStates(groupPosition, isChecked, gCheckBox);

					notifyDataSetChanged();
				}
			});
			return v;
		}

		/**
		 * Holder of the row bound most recently; it is reassigned on every getChildView call.
		 */
		ViewHolder holder;

		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			// New rows cache their subviews in a ViewHolder set as the tag, and reused rows read
			// it back instead of calling findViewById again.
			if (convertView == null) {
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.child_item, null);

				holder = new ViewHolder();
				holder.cText = (TextView) convertView.findViewById(R.id.childText);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.childCheckBox);
				holder.roomBack = (RoundCornerImageTwoView) convertView.findViewById(R.id.show_room_back);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Item item = grouplist.get(groupPosition).listItem.get(childPosition);

			String name = grouplist.get(groupPosition).listItem.get(childPosition).getRoomeCache().getRoomName();

			holder.cText.setText(name);

			// The row's box only displays the C_CB flag; taps on the row are handled in
			// onChildClick.
			boolean flag = grouplist.get(groupPosition).listItem.get(childPosition).getRoomeCache()
					.getChildclick().get(C_CB);
			

			holder.checkBox.setChecked(flag);




			return convertView;

		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}


	}

	/**
	 * Cached subviews of one room row, stored as that row's tag.
	 */
	class ViewHolder {
		RoundCornerImageTwoView roomBack;
		TextView cText;
		CheckBox checkBox;

	}
}
