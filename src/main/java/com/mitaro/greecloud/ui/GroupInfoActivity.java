/*
 * Shows the user's device groups as a paged drag-and-drop grid, with a FlowIndicator tracking the
 * current page. Group names and paths are first copied from the local database into the shared
 * global group list, then overwritten by names fetched from a server on a background thread. Once
 * the server result reaches the UI-thread handler, a broadcast receiver is registered so that
 * later group changes or additions rebuild the pages. The all-open and all-close buttons build a
 * four-byte control frame for every non-zero group number and queue it for each Wi-Fi host socket
 * on a single-thread executor. A second back press within 2.5 seconds ends the app session.
 */
package com.mitaro.greecloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.GroupPageDrageDropGridAdapter;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.GroupInfo;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.dialog.CustomProgressDialog;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.widget.FlowIndicator;
import com.mitaro.greecloud.widget.OnPageChangedListener;
import com.mitaro.greecloud.widget.PagedDragDropGrid;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.WebValueUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GroupInfoActivity extends BaseActivity implements INetWorkError {
    private PagedDragDropGrid gridview;
    private Button right_btn;
    private Button left_btn;
    private TextView title;
    private TextView btn_all_open;
    private TextView btn_all_close;
    private TextView title_txt;
    public FlowIndicator myview;
    /**
     * This is the same list object as GlobalContext's listGroupItem, so name and path writes made
     * through it are seen by every reader of the global list.
     */
    List<GroupInfo> mGroupItems = GlobalContext.getInstance().listGroupItem;
    private GroupPageDrageDropGridAdapter mGroupAdapter;
    private final String CURRENT_PAGE_KEY = "CURRENT_PAGE_KEY";
    private MyBroadcastReceiver myBroadcaseReceiver;
    /**
     * Keyed by group number. WebValueUtil fills it on the worker thread in getGroupInfo, and
     * setWebDataToGroup reads it on the UI thread only after message 2 arrives.
     */
    private final HashMap<Integer, GroupInfo> groupMap = new HashMap<Integer, GroupInfo>();
    /**
     * With a single thread, frames go out in the order they were queued.
     */
    private final ExecutorService sendQueue = Executors.newSingleThreadExecutor();
    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * shows the hint.
     */
    private long exitTime;
    private static final String TAG = GroupInfoActivity.class.getSimpleName();
    
    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch views. Message 1 means the fetch failed and message 2 means it succeeded. Every
     * message, including unknown ones, ends by registering the receiver, so group broadcasts are
     * handled only after the server fetch has finished either way.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                Toast.makeText(GroupInfoActivity.this, "获取失败", 1000).show();
                break;
            case 2:
                Toast.makeText(GroupInfoActivity.this, "获取成功", 1000).show();
                setWebDataToGroup();
                break;
            default:
                break;
            }
            try {
                // A screen already closing registers nothing.
                if (!isFinishing())
                    registMyReceiver();//取得服务端组信息的结果后再注册广播
            } catch (Exception e) {
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            showMyDialog();
            // The dialog is closed by this 6000 ms timer, not by the arrival of the data.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    closeMyDialog();

                }
            }, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.room_layout);
        initView();

    }

    public void closeMyDialog() {
        if (mShowDialog != null && mShowDialog.isShowing()) {
            mShowDialog.dismiss();
        }
    }

    /**
     * The dialog is created once, made non-cancelable and reused on later calls, so repeated calls
     * reshow the same instance.
     */
    public void showMyDialog() {
        if (mShowDialog == null) {
            mShowDialog = CustomProgressDialog.createDialog(this);
            mShowDialog.setCancelable(false);

        }
        mShowDialog.show();
    }

    /**
     * Works like the timer in onCreate, but the caller chooses how long the dialog stays up.
     */
    public void showLoadingDataView(long delayMillis) {
        try {
            showMyDialog();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    closeMyDialog();
                }
            }, delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        right_btn = (Button) findViewById(R.id.btn_right);
        right_btn.setText(R.string.txt_add_group);
        right_btn.setOnClickListener(this);
        left_btn = (Button) findViewById(R.id.btn_left);
        left_btn.setVisibility(View.GONE);
        title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(R.string.category_group);
        btn_all_close = (TextView) findViewById(R.id.btn_all_close);
        btn_all_close.setOnClickListener(this);
        btn_all_open = (TextView) findViewById(R.id.btn_all_open);
        btn_all_open.setOnClickListener(this);
        myview = (FlowIndicator) findViewById(R.id.myview);
        gridview = (PagedDragDropGrid) findViewById(R.id.gridview);
        System.out.println("groupNoSet=" + GlobalContext.getInstance().groupNoSet.toString());
        mGroupAdapter = new GroupPageDrageDropGridAdapter(this, gridview);
        // Items are added before pageCount() is read, so the indicator's dot count matches the
        // pages filled from the database-named groups.
        addGroupItemToPage();
        myview.setCount(mGroupAdapter.pageCount());
        gridview.setAdapter(mGroupAdapter);
        gridview.setClickListener(this);
        gridview.setOnPageChangedListener(new OnPageChangedListener() {

            @Override
            public void onPageChanged(final PagedDragDropGrid sender, final int newPageNumber) {
                System.out.println("xxxxxx " + newPageNumber);
                // The grid and the adapter views are refreshed before the indicator moves to the
                // new page.
                gridview.notifyDataSetChanged();
                mGroupAdapter.updateAllView();
                myview.setSeletion(newPageNumber);

            }
        });
        mGroupAdapter.updateAllView();
        // The server fetch runs off the UI thread, and its result comes back through mHandler.
        new Thread() {
            @Override
            public void run() {
                getGroupInfo();
            }
        }.start();
        
    }

    public void updataMyView(final int count) {
        // Sets the indicator's page count and invalidates it so it redraws.
        myview.setCount(count);
        myview.invalidate();
    }

    private void setWebDataToGroup() {
        Log.e(TAG,"服务器端获取的分组项：" + groupMap.size()+",此时GroupItem的大小"+mGroupItems.size());
        // Each global item looks up its own number in groupMap. Items with no server entry keep
        // their database values. Example: groupMap holds {3→"Bedroom"}, so the item with groupNo 3
        // takes that name and path, and an item with groupNo 5 is left unchanged.
        for (int j = 0; j < mGroupItems.size(); j++) {
            int no = mGroupItems.get(j).groupNo;
            GroupInfo mGroupInfo = groupMap.get(no);
            if (mGroupInfo != null) {
                System.out.println("mGroupInfo.groupName=" + mGroupInfo.groupName);
                mGroupItems.get(j).groupName = mGroupInfo.groupName;
                mGroupItems.get(j).path = mGroupInfo.path;
            }
        }
        gridview.notifyDataSetChanged();
        mGroupAdapter.updateAllView();
        
    }

    private void setDbDataToGroup() {
        List<GroupInfo> listGroup = DatabaseManager.getInstance().getGroupInfoList();
        Log.e(TAG,"数据库获取的分组项：" + listGroup.size()+",此时GroupItem的大小"+mGroupItems.size());
        // For each database row, every global item with the same number takes its name and path.
        // If the database holds two rows for one number, the later row wins. This runs before
        // setWebDataToGroup, so server values override database values.
        for (int i = 0; i < listGroup.size(); i++) {
            int no = listGroup.get(i).groupNo;
            for (int j = 0; j < mGroupItems.size(); j++) {
                int mo = mGroupItems.get(j).groupNo;
                if (no == mo) {
                    mGroupItems.get(j).groupName = listGroup.get(i).groupName;
                    mGroupItems.get(j).path = listGroup.get(i).path;
                }
                
            }
        }
    }

    private void getGroupInfo() {
        try {
            // Fills groupMap in place. The success message is posted 2000 ms later.
            WebValueUtil.getGroupInfo(groupMap, LfqTool.session_id);
            mHandler.sendEmptyMessageDelayed(2, 2000);
        } catch (ClientProtocolException e) {
            // Each of the three caught failures posts message 1 at once, which still leads to the
            // receiver being registered.
            mHandler.sendEmptyMessage(1);
            e.printStackTrace();
        } catch (IOException e) {
            mHandler.sendEmptyMessage(1);
            e.printStackTrace();
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(1);
            e.printStackTrace();
        }
    }

    private void addGroupItemToPage() {
        setDbDataToGroup();
        for (int i = 0; i < mGroupItems.size(); i++) {
            // Group number 0 is never placed on a page.
            if (mGroupItems.get(i).groupNo != 0) {
                mGroupAdapter.addItemToPageEx(mGroupItems.get(i));
            }
        }
    }

    /**
     * Builds a fresh GroupInfo for each non-zero number in the sorted global set, using the room
     * list's cached group slots.
     */
    private void initGroupItem(boolean sendFlag) {
        List<Item> listRoomItem = GlobalContext.getInstance().listRoomItem;
        TreeSet<Integer> groupNoSet = GlobalContext.getInstance().groupNoSet;
        Iterator<Integer> groupNoSetIt = groupNoSet.iterator();
        while (groupNoSetIt.hasNext()) {
            GroupInfo group = new GroupInfo();
            int no = groupNoSetIt.next();
            if (no != 0) {
                group.groupNo = no;
                boolean hasRoomInGroup = false;
                for (int i = 0; i < listRoomItem.size(); i++) {
                    // Checks the room's five cached group slots in order. The break stops at the
                    // first matching room, so each rebuilt group holds at most one room. Example:
                    // for no=4, if room A has secondGroup_7 == 4, then A is added and the scan
                    // ends.
                    if (listRoomItem.get(i).getRoomeCache().firstGroup_6 == no) {
                        group.listItem.add(listRoomItem.get(i));

                        hasRoomInGroup = true;
                        break;
                    } else if (listRoomItem.get(i).getRoomeCache().secondGroup_7 == no) {
                        group.listItem.add(listRoomItem.get(i));

                        hasRoomInGroup = true;
                        break;
                    } else if (listRoomItem.get(i).getRoomeCache().thirdGroup_8 == no) {
                        group.listItem.add(listRoomItem.get(i));

                        hasRoomInGroup = true;
                        break;
                    } else if (listRoomItem.get(i).getRoomeCache().fourGroup_9 == no) {
                        group.listItem.add(listRoomItem.get(i));

                        hasRoomInGroup = true;
                        break;
                    } else if (listRoomItem.get(i).getRoomeCache().fiveGroup_10 == no) {
                        group.listItem.add(listRoomItem.get(i));

                        hasRoomInGroup = true;
                        break;
                    }
                }
                // A group number with no matching room gets no page item.
                if (hasRoomInGroup && mGroupAdapter != null) {
                    System.out.println("add item to page");
                    mGroupAdapter.addItemToPageEx(group);
                }
            }
        }
        // Database names are then applied to the global list entries with matching numbers.
        setDbDataToGroup();
    }

    @Override
    public void onClick(View v) {
        int controlCount = 1;
        // Four bytes in total: three leading bytes plus one per control (controlCount is 1).
        byte[] controlCmd = new byte[3 + controlCount];
        if (v != null) {
            switch (v.getId()) {
            case R.id.btn_right:
                Intent intent = new Intent(GroupInfoActivity.this, AddGroupActivity.class);
                intent.putExtra("OP", false);
                // The screen is started with request code 16. onActivityResult acts on code 2
                // only, so this return just clears mGroupInfo.
                startActivityForResult(intent, 16);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.btn_all_open:
                openAllRoom(controlCmd);
                break;
            case R.id.btn_all_close:
                closeAllRoom(controlCmd);
                break;
            default:
                break;
            }
        }
    }

    private void closeAllRoom(byte[] controlCmd) {
        List<GroupInfo> listGroupItem = GlobalContext.getInstance().listGroupItem;
        System.out.println("Group Size=" + listGroupItem.size());
        for (int i = 0; i < listGroupItem.size(); i++) {
            int no = listGroupItem.get(i).groupNo;

            System.out.println("Group NO=" + no);
            if (no != 0) {
                // The close and open frames differ only in the last byte (0x55 here, 0xaa in
                // openAllRoom). The cast to byte wraps group numbers above 127; for example, 200
                // becomes -56.
                controlCmd[0] = 81;
                controlCmd[1] = 1;
                controlCmd[2] = 0x00;
                controlCmd[3] = (byte) 0x55;
                sendGroupControl((byte) no, controlCmd);
            }
        }
    }

    private void openAllRoom(byte[] controlCmd) {
        List<GroupInfo> listGroupItem = GlobalContext.getInstance().listGroupItem;
        for (int i = 0; i < listGroupItem.size(); i++) {
            int no = listGroupItem.get(i).groupNo;

            if (no != 0) {
                controlCmd[0] = 81;
                controlCmd[1] = 1;
                controlCmd[2] = 0x00;
                controlCmd[3] = (byte) 0xaa;
                sendGroupControl((byte) no, controlCmd);

            }
        }
    }

    @Override
    protected void onResume() {
        try {
            // Refreshes on every return to the screen, in case the groups changed while it was
            // paused, and syncs the indicator with the grid's current page.
            gridview.notifyDataSetChanged();
            mGroupAdapter.updateAllView();
            myview.setSeletion(gridview.currentPage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.getInt(CURRENT_PAGE_KEY);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /** Sends one after another on one worker thread, 150 ms apart, so the screen does not wait. */
    private void sendData(final byte[] data, final WifiHostScoket socket) {
        sendQueue.execute(new Runnable() {
            @Override
            public void run() {
                socket.sendData(data);
                try {
                    // The sleep keeps the worker busy, which delays the next queued frame. An
                    // interrupt only cuts the pause short.
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendGroupControl(byte groupNo, byte[] controlCmd) {
        // Loops over each host socket held by the service. A null socket hides the dialog and ends
        // the loop, so sockets after it get no frame.
        for (int i = 0; i < GlobalContext.getInstance().mGreeService.getWifiSocket().size(); i++) {
            WifiHostScoket socket = GlobalContext.getInstance().mGreeService.getWifiSocket().get(i);
            if (socket == null) {
                hideDialog();
                break;
            }
            byte[] mac = GlobalContext.getInstance().mGreeService.getWifiSocket().get(i).mWifiInfo.mac;
            // If the socket has no known MAC, one frame is built for each host MAC string in
            // getWifiList and all of them go through this same socket. The source address is the
            // phone's MAC from GlobalContext.
            if (mac == null) {
                List<String> tempList = GlobalContext.getInstance().mGreeService.getWifiList();
                byte[] hostMac, source;
                byte[] data;
                for (int j = 0; j < tempList.size(); j++) {
                    hostMac = DataSwitcher.hexStringToBytes(tempList.get(j));
                    source = GlobalContext.getInstance().getMac();
                    data = InteractiveImp.getInstance().sendToWifiHostGroupControlCmd(hostMac, source, groupNo,
                            controlCmd);
                    sendData(data, socket);
                }
            } else {
                byte[] source = GlobalContext.getInstance().getMac();
                byte[] data = InteractiveImp.getInstance().sendToWifiHostGroupControlCmd(mac, source, groupNo,
                        controlCmd);
                sendData(data, socket);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 2/2 result removes the adapter's current view. Every result, matching or not,
        // clears the shared mGroupInfo afterwards.
        if (requestCode == 2 && resultCode == 2) {
            mGroupAdapter.deleteCurrentView();
            gridview.notifyDataSetChanged();
            GlobalContext.getInstance().mGroupInfo = null;
        }
        GlobalContext.getInstance().mGroupInfo = null;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only after mHandler has handled a message, hence the null check.
        if (myBroadcaseReceiver != null) {
            unregisterReceiver(myBroadcaseReceiver);
        }
        // Frames already queued are still sent, but no new tasks are accepted after this.
        sendQueue.shutdown();
        super.onDestroy();
    }

    private void registMyReceiver() {
        myBroadcaseReceiver = new MyBroadcastReceiver();
        // One filter covers both the group-change action and the group-add action.
        IntentFilter mFilter = new IntentFilter("com.group.changle.action");
        mFilter.addAction("com.add.group.action");
        registerReceiver(myBroadcaseReceiver, mFilter);

    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A group change drops all pages and rebuilds them from the room cache through
            // initGroupItem.
            if ("com.group.changle.action".equals(action)) {
                System.out.println("group changle action");
                mGroupAdapter.deletePages();
                initGroupItem(true);
                gridview.notifyDataSetChanged();
            } else if ("com.add.group.action".equals(action)) {
                System.out.println("Add group success");
                // The "GROUP" extra must be non-null. Only the first global group with the same
                // number and a non-empty room list is named (database first, then server), added
                // as a page item and shown. If no group matches, nothing changes.
                GroupInfo group = (GroupInfo) intent.getSerializableExtra("GROUP");
                List<GroupInfo> listGroupItem = GlobalContext.getInstance().listGroupItem;
                for (int i = 0; i < listGroupItem.size(); i++) {

                    GroupInfo groupInfo = listGroupItem.get(i);
                    if (group.groupNo == groupInfo.groupNo) {
                        if (groupInfo.listItem != null && !groupInfo.listItem.isEmpty()) {
                            setDbDataToGroup();//添加分组时需要先将数据库中的新组名称取出，并设置到全局变量中的groupItem中的分组名称
                            setWebDataToGroup();
                            mGroupAdapter.addItemToPage(groupInfo);
                            gridview.notifyDataSetChanged();
                            break;
                        }
                    }
                }

            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        System.out.println("uup 调用1");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("uup 调用2");
            // Example: the first press at time t shows the hint and sets exitTime to t. A press at
            // t+1000 exits, while a press at t+3000 shows the hint again and resets the timer. The
            // back key is always consumed.
            if ((System.currentTimeMillis() - exitTime) > 2500) {
                Toast.makeText(this, "双击返回按钮退出", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // The exit path sets LoginActivity.is_close to 2, unbinds the global service and
                // closes this screen.
                LoginActivity.is_close = 2;
                GlobalContext.getInstance().unBindService();
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
