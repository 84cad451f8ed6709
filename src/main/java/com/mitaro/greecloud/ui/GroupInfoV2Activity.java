/*
 * Shows the user's groups as pages in a paged drag-and-drop grid and sends open-all or close-all
 * group commands to the Wi-Fi hosts. On creation the grid is filled from the local database. A
 * background thread then fetches group names and paths from the server into groupMap, and the
 * handler merges them on the main thread, drops groups the server no longer lists and rebuilds the
 * pages. Broadcasts for a changed or added group rebuild or extend the grid, and outgoing frames
 * pass through one worker thread so they leave in order. Pressing back twice within 2.5 seconds
 * unbinds the service and finishes.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GroupInfoV2Activity extends BaseActivity implements INetWorkError {

    private static final String TAG = GroupInfoV2Activity.class.getSimpleName();

    /**
     * Bundle key for the current page, read in onRestoreInstanceState.
     */
    private final String CURRENT_PAGE_KEY = "CURRENT_PAGE_KEY";
    private PagedDragDropGrid gridview;
    private GroupPageDrageDropGridAdapter mGroupAdapter;
    private Button right_btn;
    private Button left_btn;
    private TextView title;
    private TextView title_txt;

    private TextView btn_all_close;
    private TextView btn_all_open;

    /**
     * Page indicator; its count follows mGroupAdapter.pageCount() and its selected dot follows the
     * grid's current page.
     */
    public FlowIndicator myview;

    /**
     * Groups in the order the database returns them; setDbDataToGroup replaces the whole list, and
     * setWebDataToGroup then edits it in place with server names and paths.
     */
    List<GroupInfo> mGroupItems = new ArrayList<>();

    /**
     * Keyed by group number and filled by WebValueUtil.getGroupInfo on the fetch thread; it is
     * read on the main thread only after that thread posts SUCCESS.
     */
    private final HashMap<Integer, GroupInfo> groupMap = new HashMap<>();
    /**
     * A single thread, so frames leave strictly in the order they were queued; it is shut down in
     * onDestroy, after which execute throws RejectedExecutionException.
     */
    private final ExecutorService sendQueue = Executors.newSingleThreadExecutor();
    /** Set once the server's group list has arrived; only then is a group missing from it deleted. */
    private boolean webGroupsFetched;

    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private MyBroadcastReceiver myBroadcaseReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_layout);
        initView();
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
        // Database groups are paged before the indicator count is read, so setCount sees the pages
        // they created.
        addGroupItemToPage();
        myview.setCount(mGroupAdapter.pageCount());
        gridview.setAdapter(mGroupAdapter);
        gridview.setClickListener(this);

        // On each page turn the views are refreshed and the indicator dot moves to the new page.
        gridview.setOnPageChangedListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(PagedDragDropGrid sender, int newPageNumber) {
                System.out.println("xxxxxx " + newPageNumber);
                gridview.notifyDataSetChanged();
                mGroupAdapter.updateAllView();
                myview.setSeletion(newPageNumber);
            }
        });
        mGroupAdapter.updateAllView();


        /**注册广播*/
        registMyReceiver();

        // The server fetch blocks on network I/O, so it runs off the main thread; its result comes
        // back through mHandler.
        new Thread() {
            @Override
            public void run() {
                getGroupInfo();
            }
        }.start();
    }


    /**
     * Resets the indicator to a given page count; invalidate forces a redraw with the new count.
     */
    public void updataMyView(int count) {
        myview.setCount(count);
        myview.invalidate();

    }

    /**
     * Message codes posted by getGroupInfo and handled by mHandler.
     */
    private static final int ERROR = 1;
    private static final int SUCCESS = 2;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views. SUCCESS sets
     * webGroupsFetched before merging, which allows the merge to delete groups missing from the
     * server list.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    Toast.makeText(GroupInfoV2Activity.this, "获取成功", 1000).show();
                    webGroupsFetched = true;

                    setWebDataToGroup();

                    break;
                case ERROR:
                    Toast.makeText(GroupInfoV2Activity.this, "获取失败", 1000).show();
                    break;
            }
        }
    };

    /**
     * Example: the database has groups 1, 2 and 3 and the server returned only 1 and 3. Groups 1
     * and 3 take the server names and paths. Group 2 is removed only if webGroupsFetched is true;
     * otherwise it keeps its database name.
     */
    private void setWebDataToGroup() {
        Log.e(TAG, "服务器端获取的分组项：" + groupMap.size() + ",此时GroupItem的大小" + mGroupItems.size());

        // Removals are collected first and applied after the loop, because removing while indexing
        // by j would skip the item that follows.
        List<GroupInfo> delGroupInfos = new ArrayList<>();
        for (int j = 0; j < mGroupItems.size(); j++) {
            int no = mGroupItems.get(j).groupNo;
            GroupInfo mGroupInfo = groupMap.get(no);
            if (mGroupInfo != null) {
                System.out.println("mGroupInfo.groupName=" + mGroupInfo.groupName);
                mGroupItems.get(j).groupName = mGroupInfo.groupName;
                mGroupItems.get(j).path = mGroupInfo.path;
            } else if (webGroupsFetched) {
                //如果获取不到groupname,分组可能已经被删除
                delGroupInfos.add(mGroupItems.get(j));
            }
        }

        if (!delGroupInfos.isEmpty()) {
            for (GroupInfo groupInfo : delGroupInfos) {
                mGroupItems.remove(groupInfo);
            }
        }
        // Every page is cleared and re-added so page order and count match mGroupItems after
        // removals; the indicator count is then reset.
        mGroupAdapter.deletePages();
        for (GroupInfo groupInfo : mGroupItems) {
            mGroupAdapter.addItemToPageEx(groupInfo);
        }
        myview.setCount(mGroupAdapter.pageCount());
        gridview.notifyDataSetChanged();
        mGroupAdapter.updateAllView();
    }

    /**
     * Replaces mGroupItems with a fresh database list, dropping any server names merged earlier,
     * so callers that need them call setWebDataToGroup afterwards.
     */
    private void setDbDataToGroup() {
        mGroupItems = DatabaseManager.getInstance().getGroupInfoList();
    }

    /**
     * Runs on the fetch thread: it fills groupMap and posts SUCCESS, or posts ERROR on any of the
     * three checked exceptions.
     */
    private void getGroupInfo() {
        try {
            WebValueUtil.getGroupInfo(groupMap, LfqTool.session_id);

            mHandler.sendEmptyMessage(SUCCESS);
        } catch (ClientProtocolException e) {
            mHandler.sendEmptyMessage(ERROR);
            e.printStackTrace();
        } catch (IOException e) {
            mHandler.sendEmptyMessage(ERROR);
            e.printStackTrace();
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(ERROR);
            e.printStackTrace();
        }
    }

    /**
     * Loads the groups from the database and pages every one except group number 0, which the
     * open-all, close-all and rebuild loops skip as well.
     */
    private void addGroupItemToPage() {
        setDbDataToGroup();
        for (int i = 0; i < mGroupItems.size(); i++) {
            if (mGroupItems.get(i).groupNo != 0) {
                mGroupAdapter.addItemToPageEx(mGroupItems.get(i));
            }
        }
    }

    /**
     * 1.将所有的分组放在一个集合中
     * 2.查找所有的房间，只要房间的分组号在集合中，就将该房间放进对应的分组项中
     * 3.添加到gridview中
     */
    private void initGroupItem(boolean flag) {
        // Group numbers come from the global TreeSet, so they are visited in ascending order. A
        // room matches a group when any of its five group slots equals the number. The inner loop
        // stops at the first matching room, so each paged group carries that one room. Groups with
        // no matching room are not paged, and the database list is reloaded at the end.
        List<Item> listRoomItem = GlobalContext.getInstance().listRoomItem;
        TreeSet<Integer> groupNoSet = GlobalContext.getInstance().groupNoSet;
        Iterator<Integer> iterator = groupNoSet.iterator();

        while (iterator.hasNext()) {
            GroupInfo group = new GroupInfo();
            int no = iterator.next();
            if (no == 0) {
                continue;
            }
            group.groupNo = no;

            boolean needAdd = false;

            for (int i = 0; i < listRoomItem.size(); i++) {
                if (listRoomItem.get(i).getRoomeCache().firstGroup_6 == no) {
                    group.listItem.add(listRoomItem.get(i));
                    needAdd = true;
                    break;
                } else if (listRoomItem.get(i).getRoomeCache().secondGroup_7 == no) {
                    group.listItem.add(listRoomItem.get(i));
                    needAdd = true;
                    break;
                } else if (listRoomItem.get(i).getRoomeCache().thirdGroup_8 == no) {
                    group.listItem.add(listRoomItem.get(i));
                    needAdd = true;
                    break;
                } else if (listRoomItem.get(i).getRoomeCache().fourGroup_9 == no) {
                    group.listItem.add(listRoomItem.get(i));
                    needAdd = true;
                    break;
                } else if (listRoomItem.get(i).getRoomeCache().fiveGroup_10 == no) {
                    group.listItem.add(listRoomItem.get(i));
                    needAdd = true;
                    break;
                }
            }

            if (needAdd && mGroupAdapter != null) {
                System.out.println("add item to page");
                mGroupAdapter.addItemToPageEx(group);
            }
        }

        setDbDataToGroup();
    }

    @Override
    public void onClick(View v) {
        // One 4-byte command buffer shared by the open and close loops; each iteration rewrites
        // all four bytes before sending.
        byte[] controlCmd = new byte[4];

        if (v != null)
            switch (v.getId()) {
                // Opens AddGroupActivity with request code 16 and OP set to false; the slide
                // animation replaces the default transition.
                case R.id.btn_right:
                    Intent intent = new Intent(this, AddGroupActivity.class);
                    intent.putExtra("OP", false);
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

    /**
     * Sends the close command to every non-zero group in the global group list: one frame per
     * group for each Wi-Fi host. The group number is narrowed to a byte, so 256 becomes 0 and 200
     * becomes -56.
     */
    private void closeAllRoom(byte[] controlCmd) {
        List<GroupInfo> listGroupItem = GlobalContext.getInstance().listGroupItem;
        System.out.println("Group Size=" + listGroupItem.size());
        for (int i = 0; i < listGroupItem.size(); i++) {
            int no = listGroupItem.get(i).groupNo;
            System.out.println("Group NO=" + no);
            if (no == 0)
                continue;
            // The command differs from openAllRoom's only in its last byte.
            controlCmd[0] = (byte) 0x51;
            controlCmd[1] = (byte) 0x01;
            controlCmd[2] = (byte) 0x00;
            controlCmd[3] = (byte) 0x55;
            sendGroupControl((byte) no, controlCmd);
        }

    }

    /**
     * Same loop as closeAllRoom, with the open command's last byte.
     */
    private void openAllRoom(byte[] controlCmd) {
        List<GroupInfo> listGroupItem = GlobalContext.getInstance().listGroupItem;
        for (int i = 0; i < listGroupItem.size(); i++) {
            int no = listGroupItem.get(i).groupNo;
            if (no == 0)
                continue;

            controlCmd[0] = (byte) 0x51;
            controlCmd[1] = (byte) 0x01;
            controlCmd[2] = (byte) 0x00;
            controlCmd[3] = (byte) 0xAA;
            sendGroupControl((byte) no, controlCmd);


        }
    }

    @Override
    protected void onResume() {
        // Refreshes the grid when the screen returns and realigns the indicator dot with the
        // grid's current page.
        gridview.notifyDataSetChanged();
        mGroupAdapter.updateAllView();
        myview.setSeletion(gridview.currentPage());
        super.onResume();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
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
                    // The sleep runs on the worker after each send, so the next queued frame waits
                    // 150 ms; an interrupt only cuts this gap short.
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * For each host socket, builds a group-control frame from the target mac, this device's mac,
     * the group number and the command, then queues it for that socket. A null socket hides the
     * dialog and ends the loop, so later sockets get nothing.
     */
    private void sendGroupControl(byte groupNo, byte[] controlCmd) {
        for (int i = 0; i < GlobalContext.getInstance().mGreeService.getWifiSocket().size(); i++) {
            WifiHostScoket socket = GlobalContext.getInstance().mGreeService.getWifiSocket().get(i);
            if (socket == null) {
                hideDialog();
                break;
            }
            byte[] mac = GlobalContext.getInstance().mGreeService.getWifiSocket().get(i).mWifiInfo.mac;
            // A socket without a mac gets one frame for each hex address in the service's Wi-Fi
            // list, all sent through that same socket.
            if (mac == null) {
                List<String> tempList = GlobalContext.getInstance().mGreeService.getWifiList();
                for (int j = 0; j < tempList.size(); j++) {
                    mac = DataSwitcher.hexStringToBytes(tempList.get(j));
                    byte source[] = GlobalContext.getInstance().getMac();
                    byte[] data = InteractiveImp.getInstance().sendToWifiHostGroupControlCmd(mac, source, groupNo, controlCmd);
                    sendData(data, socket);
                }

            } else {
                byte source[] = GlobalContext.getInstance().getMac();
                byte[] data = InteractiveImp.getInstance().sendToWifiHostGroupControlCmd(mac, source, groupNo, controlCmd);
                sendData(data, socket);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 2 with result code 2 removes the current page view; the global
        // mGroupInfo is cleared after every result.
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
        // shutdown does not cancel frames already queued; they still run on the worker.
        unregisterReceiver(myBroadcaseReceiver);
        sendQueue.shutdown();
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    private void registMyReceiver() {
        myBroadcaseReceiver = new MyBroadcastReceiver();
        // A group change rebuilds all pages, and an added group is merged in.
        IntentFilter filter = new IntentFilter("com.group.changle.action");
        filter.addAction("com.add.group.action");
        registerReceiver(myBroadcaseReceiver, filter);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.group.changle.action".equals(action)) {
                System.out.println("group changle action");
                // Pages are cleared first because initGroupItem only adds pages; without this step
                // the groups would appear twice.
                mGroupAdapter.deletePages();
                initGroupItem(true);
                gridview.notifyDataSetChanged();
            } else if ("com.add.group.action".equals(action)) {
                System.out.println("Add group success");
                GroupInfo group = (GroupInfo) intent.getSerializableExtra("GROUP");
                List<GroupInfo> listGroupItem = GlobalContext.getInstance().listGroupItem;

                // The added group is paged only if its number is already in the global group list.
                // Database and server data are reapplied first, and that rebuilds the pages before
                // the group is added.
                for (int i = 0; i < listGroupItem.size(); i++) {
                    if (group.groupNo == listGroupItem.get(i).groupNo) {
                        setDbDataToGroup();
                        setWebDataToGroup();
                        mGroupAdapter.addItemToPage(group);
                        break;
                    }
                }
            }


        }
    }

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("uup 调用1");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("uup 调用2");
            // Example: presses at 10.0 s and 11.5 s are 1.5 s apart, so the second press exits. A
            // second press more than 2.5 s later only shows the hint again and restarts the
            // window.
            if ((System.currentTimeMillis() - exitTime) > 2500) {
                Toast.makeText(this, "双击返回按钮退出", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                LoginActivity.is_close = 2;
                GlobalContext.getInstance().unBindService();
                finish();
            }
            // Returning true consumes both back presses, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
