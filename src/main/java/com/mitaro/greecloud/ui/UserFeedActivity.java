/*
 * Sends free-text user feedback to a web service and waits for the result behind a progress
 * dialog. Each submission starts two threads: a 5 s timer that posts code 10, and an upload thread
 * that posts the int result of WebValueToolTwo.guestBack, which the handler reads as 0 for success
 * and 1 for failure. UpdatePassHandler runs on the main thread, closes the dialog, and uses the
 * replied flag so that at most one success or failure toast shows per submission. A success closes
 * the screen.
 */
package com.mitaro.greecloud.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.dialog.CustomProgressDialog;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.WebValueToolTwo;

public class UserFeedActivity extends BaseActivity implements View.OnClickListener {
    private EditText cmtval_ex;
    private Button commit_bt;
    private CustomProgressDialog mShowDialog;
    private UpdatePassHandler handler = null;
    /**
     * Reset to 0 at each submission and set to 1 by the first success or failure reply. The
     * timeout never changes it.
     */
    private int replied = 0;
    /**
     * Holds the timeout thread of the latest submission, so the next submission can interrupt it.
     */
    private Thread timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setlistener();
    }

    @Override
    public void initView() {
        v = getLayoutInflater().inflate(R.layout.user_feed_layout, null);
        setContentView(v);
        GlobalContext.getInstance().initTile(v, this, null, null, null,
                                             getString(R.string.txt_user_backfedd));
        cmtval_ex = (EditText) findViewById(R.id.cmtval_ex);
        commit_bt = (Button) findViewById(R.id.commit_bt);
    }

    public void setlistener() {
        commit_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Created on the first tap and reused. It must exist before executeUpload, whose
                // threads post to it.
                if (handler == null) {
                    handler = new UpdatePassHandler();
                }
                String commit = cmtval_ex.getText().toString().trim();
                // Text that is empty after trimming stops here with a toast, and nothing is sent.
                if (checkCommit(commit)) {
                    executeUpload(commit);

                }
            }
        });
    }

    public void closeDialog() {
        if (mShowDialog != null && mShowDialog.isShowing()) {
            mShowDialog.dismiss();
        }
    }

    public void showDialog() {
        if (mShowDialog == null) {
            mShowDialog = CustomProgressDialog.createDialog(this);
            mShowDialog.show();
        } else {
            mShowDialog.show();
        }

    }

    public void executeUpload(final String feedback) {
        // Cleared before the threads start, so replies to this submission still show even if an
        // earlier one was answered.
        replied = 0;
        showDialog();
        Thread thread = new Thread() {
            @Override
            public void run() {

                try {
                    sleep(5000);
                    Message msg = Message.obtain();
                    msg.what = 10;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        // The wait of an earlier submission ends here, so it cannot time out this one.
        if (timer != null) {
            // Interrupting the sleep makes the old timer catch InterruptedException and return
            // without posting code 10.
            timer.interrupt();
        }
        timer = thread;
        thread.start();
        Thread uploadThread = new Thread() {
            @Override
            public void run() {
                // The network call runs off the main thread, and its return value is used
                // unchanged as the message code.
                int back = WebValueToolTwo.getInstance().guestBack(feedback, LfqTool.session_id);
                Message msg = Message.obtain();
                msg.what = back;
                handler.sendMessage(msg);

            }
        };
        uploadThread.start();
    }

    public boolean checkCommit(String feedback) {
        boolean valid = true;
        if (feedback.equals("") || feedback.equals(null)) {
            Toast.makeText(this, "请输入您的意见或建议", 1000).show();
            valid = false;
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            finish();
            break;
        }
        super.onClick(v);
    }

    class UpdatePassHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Every message closes the dialog, so it disappears after whichever comes first, the
            // reply or the timeout.
            closeDialog();
            switch (msg.what) {
            case 0:
                // Example: a failure reply at 2 s sets replied to 1, so the timeout message at 5 s
                // finds 1 and shows no toast.
                if (replied == 0) {
                    closeDialog();
                    replied = 1;
                    Toast.makeText(UserFeedActivity.this, "提交反馈信息成功",
                                   500).show();
                    // Success closes this screen. A failure leaves it open with the text in place,
                    // so it can be sent again.
                    finish();
                }
                break;
            case 1:
                if (replied == 0) {
                    closeDialog();
                    replied = 1;
                    Toast.makeText(UserFeedActivity.this, "提交反馈信息失败", 4000)
                    .show();
                }
                break;
            case 10:
                // The flag stays 0, so a reply that comes after the wait is still shown.
                if (replied == 0) {
                    closeDialog();
                    Toast.makeText(UserFeedActivity.this, "请求超时", 4000).show();
                }
                break;

            }

        }
    }
}
