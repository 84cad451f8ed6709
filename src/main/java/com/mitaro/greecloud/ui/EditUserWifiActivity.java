/*
 * Shows two lists of controller MAC strings for the signed-in account, bound and not yet bound,
 * and lets the user move one between them. A row's button posts a message to mHandler, which
 * records the MAC in strMac, sends a bind or unbind request on a background thread and shows a
 * progress dialog. The reply arrives later as a broadcast; MyBroadcastReceiver then moves strMac
 * between the two lists, updates the guest MAC array and hides the dialog. strMac is the only link
 * between a tap and its reply, so a reply always applies to the most recently tapped MAC.
 */
package com.mitaro.greecloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.WifiInfo;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;
import com.mitaro.greelcloud.uiutil.CheckTool;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.WebValueToolTwo;
import com.mitaro.greelcloud.uiutil.WebValueUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class EditUserWifiActivity extends BaseActivity implements INetWorkError {
    private ListView lv_unbund_wifi, lv_bund_wifi;
    private CenterControlAdapter bundAdapter, unBundAdapter;
    /**
     * Replaced in initView by the list the service returns, so the adds and removes in the
     * receiver act on that returned list.
     */
    private List<String> bundWifi = new ArrayList<String>();
    private List<String> unbundWifi = new ArrayList<String>();
    byte[] targetAddr = new byte[7];
    /**
     * MAC of the last row tapped; the receiver reads it when a reply arrives to know which entry
     * to move.
     */
    private String strMac;

    private MyBroadcastReceiver myBroadcaseReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

    }

    /**
     * Builds and sends one add/remove request for the controller identified by strmac; operation selects
     * the operation (0x0b binds, 0x0d unbinds, as used by mHandler). The stored password is
     * MD5-hashed before encoding, and both name and hash go out as UTF-16BE, two bytes per char
     * with no BOM. If the encoding throws, the arrays stay null and are passed on as null.
     */
    private void editWifiController(String strmac, byte operation) {
        // Missing preferences become empty strings and are still hashed and sent.
        String strName = sp.getString("sp_account", "");
        String strpass = sp.getString("sp_password", "");
        strpass = WebValueUtil.MD5(strpass);
        byte[] nameByte = null, passworByte = null;
        try {
            nameByte = strName.getBytes("UTF-16BE");
            passworByte = strpass.getBytes("UTF-16BE");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        byte[] macByte = DataSwitcher.hexStringToBytes(strmac);
        final byte[] sendByte = InteractiveImp.getInstance().addOrDeleteWifiHostToUser(targetAddr,
                GlobalContext.getInstance().getMac(), nameByte,
                passworByte, macByte, operation);
        System.out.println("sendByte = " + DataSwitcher.bytesToString(sendByte));

        final WifiHostScoket socket = GlobalContext.getInstance().mGreeService
                .getGreelService();
        System.out.println("kkkk= " + socket);
        // With no service socket the request is silently dropped, yet the caller still shows the
        // progress dialog, which the timeout of showDialog hides after 7 s with 请求超时.
        if (socket != null) {
            // sendData runs on a fresh thread per request so the handler, which runs on the UI
            // thread, returns at once and can show the dialog.
            new Thread() {
                public void run() {
                    socket.sendData(sendByte);
                }
            }.start();

        }
    }

    /**
     * msg.what 1 comes from a bound row (unbind), 2 from an unbound row (bind); arg1 is the row
     * position, used to look up the MAC in the matching list.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The position is resolved when the message is handled, not when the button
                    // was pressed.
                    strMac = bundWifi.get(msg.arg1);
                    editWifiController(strMac, (byte) 0x0d);
                    showDialog(EditUserWifiActivity.this);
                    break;

                case 2:
                    strMac = unbundWifi.get(msg.arg1);
                    editWifiController(strMac, (byte) 0x0b);
                    showDialog(EditUserWifiActivity.this);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void initView() {

        v = getLayoutInflater().inflate(R.layout.edit_user_wifi_layout, null);
        setContentView(v);
        GlobalContext.getInstance().initTile(v, this, null, null, null, getString(R.string.txt_bunding_center_control));
        lv_unbund_wifi = (ListView) findViewById(R.id.lv_unbund_wifi);
        lv_bund_wifi = (ListView) findViewById(R.id.lv_bund_wifi);
        registMyReceiver();
        // Must be assigned before fillUnbundWifi, which filters against this list.
        bundWifi = GlobalContext.getInstance().mGreeService.getWifiList();

        // The button label doubles as the action key: the adapter's click listener compares it
        // with these same literals.
        bundAdapter = new CenterControlAdapter(this, bundWifi, mHandler, "解除");
        lv_bund_wifi.setAdapter(bundAdapter);
        fillUnbundWifi();
        unBundAdapter = new CenterControlAdapter(this, unbundWifi, mHandler, "绑定");
        lv_unbund_wifi.setAdapter(unBundAdapter);
    }

    /**
     * Adds every MAC from the service's full host list that is absent from bundWifi, using string
     * equality on the hex form from DataSwitcher.bytesToString. For example, hosts A, B, C with
     * bound list [B] give unbound [A, C]. A MAC repeated in the full list is added once per
     * occurrence.
     */
    private void fillUnbundWifi() {

        ArrayList<WifiInfo> list = GlobalContext.getInstance().mGreeService.getListWifi();
        for (int i = 0; i < list.size(); i++) {
            String mac = DataSwitcher.bytesToString(list.get(i).mac);
            boolean bound = false;
            for (int j = 0; j < bundWifi.size(); j++) {
                if (mac.equals(bundWifi.get(j))) {
                    bound = true;
                    break;
                }
            }
            // The inner loop stops at the first match, so a bound MAC is skipped however many
            // times bundWifi holds it.
            if (bound == false) {
                unbundWifi.add(mac);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title's left button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Adapter over a shared list of MAC strings; the activity mutates that same list and calls
     * notifyDataSetChanged, so rows reflect the list as it is at draw time.
     */
    class CenterControlAdapter extends BaseAdapter {

        private Context mContext;
        private List<String> mWifiHostList;
        private Handler mHandler;
        private String type;
        private List<Integer> selectPos = new ArrayList<Integer>();

        public CenterControlAdapter(Context context, List<String> list, Handler
                handler, String s) {
            mContext = context;
            mWifiHostList = list;
            mHandler = handler;
            type = s;

        }

        public List<Integer> getSelectPos() {
            return selectPos;
        }

        @Override
        public int getCount() {
            return mWifiHostList.size();
        }

        @Override
        public Object getItem(int position) {
            return mWifiHostList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HoldView mHoldView = null;
            // Recycled row views keep their HoldView in the tag, avoiding repeated findViewById
            // calls.
            if (convertView == null) {
                mHoldView = new HoldView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.center_control_item, null);
                mHoldView.show_name = (TextView) convertView.findViewById(R.id.show_name);
                mHoldView.btn_select = (Button) convertView.findViewById(R.id.btn_select);
                convertView.setTag(mHoldView);
            } else {
                mHoldView = (HoldView) convertView.getTag();
            }

            mHoldView.show_name.setText("中央控制器" + mWifiHostList.get(position));
            mHoldView.btn_select.setText(type);
            // The listener is replaced on every bind so a recycled row reports its current
            // position rather than the one it was first created for.
            mHoldView.btn_select.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the label back from the clicked button; a label matching neither
                    // literal sends nothing.
                    String type = ((Button) v).getText().toString().trim();
                    if (type.equals("解除")) {
                        System.out.println("AAAA");
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = position;
                        mHandler.sendMessage(msg);
                    } else if (type.equals("绑定")) {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.arg1 = position;
                        mHandler.sendMessage(msg);
                    }
                }
            });

            return convertView;
        }

        class HoldView {
            TextView show_name;
            Button btn_select;
        }
    }

    /*
     * 重新计算两个listview的高度
     */
    public void setListViewHeight() {
        // Each list is resized only when non-empty, so a list that has just become empty keeps its
        // previous height.
        if (unbundWifi.size() > 0) {
            LfqTool.setIngListViewHeight(lv_unbund_wifi);
            System.out.println("ffff  unbundWifi size" + unbundWifi.size());
        }
        if (bundWifi.size() > 0) {
            LfqTool.setIngListViewHeight(lv_bund_wifi);
            System.out.println("ffff  bundWifi size" + bundWifi.size());

        }
    }

    /*
     * 注册广播
     */
    private void registMyReceiver() {
        myBroadcaseReceiver = new MyBroadcastReceiver();
        // Three actions are registered, but onReceive acts only on the add and delete replies; a
        // get broadcast matches no branch and does nothing.
        IntentFilter intentFinlter = new IntentFilter(
                "com.get.user.wifi.host");
        intentFinlter.addAction("com.add.user.wifi.acion");
        intentFinlter.addAction("com.del.user.wifi.action");
        // From API 33 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadcaseReceiver, intentFinlter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadcaseReceiver, intentFinlter);
        }
    }

    /*
     * 广播接收者
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.add.user.wifi.acion".equals(action)) {
                // A missing state extra defaults to 6, which matches no case: no toast, no list
                // change, but the dialog is still hidden below.
                byte state = intent.getByteExtra("state", (byte) 6);
                System.out.println("state= " + state);
                switch (state) {
                    case 0:
                        Toast.makeText(EditUserWifiActivity.this, "附加成功", 1000).show();
                        // On success strMac moves from unbound to bound, and both adapters are
                        // notified because both lists changed.
                        bundWifi.add(strMac);
                        bundAdapter.notifyDataSetChanged();
                        unbundWifi.remove(strMac);
                        unBundAdapter.notifyDataSetChanged();
                        setListViewHeight();
                        List<String> macarray = WebValueToolTwo.getInstance().getGuestWifiMacNoByte();
                        // The true flag marks strMac as added when the guest MAC array is updated;
                        // the delete branch passes false.
                        CheckTool.getInstance().exUpdateGuestMacArray(macarray, strMac, true);
                        break;
                    case 1:
                        Toast.makeText(EditUserWifiActivity.this, "失败,账号不存在", 1000).show();
                        break;
                    case 2:
                        Toast.makeText(EditUserWifiActivity.this, "非法请求", 1000).show();
                        break;
                    case 3:
                        Toast.makeText(EditUserWifiActivity.this, "失败，数据库操作失败", 1000).show();
                        break;
                    case 4:
                        Toast.makeText(EditUserWifiActivity.this, "失败，服务器没有Wi-Fi主机记录", 1000).show();
                        break;
                    case 5:
                        Toast.makeText(EditUserWifiActivity.this, "Wi-Fi主机已经被绑定", 1000).show();
                        break;

                    default:
                        break;
                }
                // Runs for every state, success or failure, so any add reply ends the wait.
                EditUserWifiActivity.hideDialog();
            } else if ("com.del.user.wifi.action".equals(action)) {
                byte state = intent.getByteExtra("state", (byte) 6);
                // Only 0 and 1 are told apart here; any other state hides the dialog silently.
                switch (state) {
                    case 0:
                        Toast.makeText(EditUserWifiActivity.this, "解除成功", 1000).show();
                        bundWifi.remove(strMac);
                        bundAdapter.notifyDataSetChanged();
                        unbundWifi.add(strMac);
                        unBundAdapter.notifyDataSetChanged();
                        List<String> macarray = WebValueToolTwo.getInstance().getGuestWifiMacNoByte();
                        CheckTool.getInstance().exUpdateGuestMacArray(macarray, strMac, false);
                        setListViewHeight();
                        break;
                    case 1:
                        Toast.makeText(EditUserWifiActivity.this, "删除失败", 1000).show();
                        break;
                    default:
                        break;
                }
                EditUserWifiActivity.hideDialog();
            }
        }

    }


    @Override
    protected void onDestroy() {
        // Pairs with registMyReceiver, which initView calls once from onCreate, so the receiver is
        // registered exactly once before this.
        unregisterReceiver(myBroadcaseReceiver);
        super.onDestroy();
    }

}
