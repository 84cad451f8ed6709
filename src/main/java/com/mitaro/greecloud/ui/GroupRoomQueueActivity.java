/*
 * Lets the user tick rooms from the global room list for a group and returns the ticked rooms to
 * the caller. Rooms passed in under the ADD extra start ticked: initResource matches them to the
 * global list by room mac and sets each room's C_CB flag, then setListeners binds the list to
 * GroupSelectRoomAdapter. Each row tap toggles the room in selectedObj and its flag. Both the left
 * button and the back key return selectedObj under ADD with result code 1001000.
 */
package com.mitaro.greecloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.GroupSelectRoomAdapter;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.util.DataSwitcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupRoomQueueActivity extends BaseActivity {

    private Button left_btn;
    private ListView gp_listview;
    private BaseAdapter adapter;
    private List<Item> roomlist;
    /**
     * Ticked state per row position, written on each tap.
     */
    private HashMap<Integer, Boolean> keymap = new HashMap<Integer, Boolean>();
    /**
     * Starts with the rooms from the ADD extra and gains or loses one room per tap.
     */
    ArrayList<Item> selectedObj = new ArrayList<Item>();

    ArrayList<Item> newAddItem = new ArrayList<Item>();

    private CheckBox clickcbx;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView fills selectedObj from the intent, initResource needs it to
        // pre-tick rooms, and setListeners needs the roomlist that initResource sets.
        initView();
        initResource();
        setListeners();
    }

    @Override
    public void initView() {
        v = getLayoutInflater().inflate(R.layout.group_show_roomqueue, null);
        setContentView(v);
        GlobalContext.getInstance().initTile(v, this, null, this, null,
                "选择分组房间");
        left_btn = (Button) findViewById(R.id.btn_left);
        gp_listview = (ListView) findViewById(R.id.gp_listview);
        // An unchecked cast: the extra is read as a serialized ArrayList of Item, and a null or
        // empty list leaves selectedObj empty.
        ArrayList<Item> listObj = (ArrayList<Item>) getIntent().getSerializableExtra("ADD");
        if (listObj != null && listObj.size() > 0) {
            selectedObj.addAll(listObj);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                Intent intent = new Intent();
                // The left button and the back key return the same result, so the caller gets the
                // current selection either way.
                intent.putExtra("ADD", selectedObj);
                setResult(1001000, intent);
                finish();
                break;

            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("ADD", selectedObj);
            // The result is set before super handles back and finishes, so it travels with that
            // finish.
            setResult(1001000, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    AdapterView.OnItemClickListener MyListViewClickLS = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row checkbox's current state decides the direction: a ticked room is removed
            // from selectedObj by matching its string mac, and an unticked room is appended.
            clickcbx = (CheckBox) view.findViewById(R.id.groupCheckBox);
            if (clickcbx.isChecked()) {
                Item item = roomlist.get(position);
                String mac = item.getRoomeCache().getStrMac();
                // Only the first entry with the same mac is removed.
                for (int i = 0; i < selectedObj.size(); i++) {
                    String selectedMac = selectedObj.get(i).getRoomeCache().getStrMac();
                    if (mac != null && mac.equals(selectedMac)) {
                        selectedObj.remove(i);
                        System.out.println("object add " + selectedMac);
                        break;
                    }
                }
                keymap.put(position, false);
                roomlist.get(position).getRoomeCache().getChildclick().put("C_CB", false);
                clickcbx.setChecked(false);
            } else {
                // Appending does not check for an existing entry, so each tick adds one element.
                boolean flag = selectedObj.add(roomlist.get(position));
                System.out.println("object add " + flag);
                keymap.put(position, true);
                roomlist.get(position).getRoomeCache().getChildclick().put("C_CB", true);
                clickcbx.setChecked(true);
            }
            // Redraws the rows so the adapter reads the updated C_CB flags.
            adapter.notifyDataSetChanged();
        }
    };


    public void setListeners() {
        adapter = new GroupSelectRoomAdapter(GroupRoomQueueActivity.this, roomlist);
        System.out.println("hh" + roomlist.size() + "bef");
        gp_listview.setAdapter(adapter);
        gp_listview.setOnItemClickListener(MyListViewClickLS);
    }

    public void initResource() {
        roomlist = GlobalContext.getInstance().listRoomItem;
        // Each room first gets a fresh C_CB=false map, which clears ticks left on the rooms shared
        // through GlobalContext.
        for (int i = 0; i < roomlist.size(); i++) {
            HashMap<String, Boolean> checkState = new HashMap<String, Boolean>();
            checkState.put("C_CB", false);
            roomlist.get(i).getRoomeCache().setChildclick(checkState);
        }
        if (selectedObj == null || selectedObj.size() <= 0) {
            return;
        }
        // Matching compares room mac bytes converted to strings; the first equal room is ticked
        // and the inner search stops. Example: two selected rooms tick at most two rows.
        for (int j = 0, len = selectedObj.size(); j < len; j++) {
            String selectedMac = DataSwitcher.bytesToString(selectedObj.get(j).getRoomeCache().getRoomMac());
            for (int i = 0; i < roomlist.size(); i++) {
                String strMac = DataSwitcher.bytesToString(roomlist.get(i).getRoomeCache().getRoomMac());
                if (selectedMac.equals(strMac)) {
                    HashMap<String, Boolean> checkState = new HashMap<String, Boolean>();
                    checkState.put("C_CB", true);
                    roomlist.get(i).getRoomeCache().isCheck = true;
                    roomlist.get(i).getRoomeCache().setChildclick(checkState);
                    break;
                }
            }
        }
    }


}
