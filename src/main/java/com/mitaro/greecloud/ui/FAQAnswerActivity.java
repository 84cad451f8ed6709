/*
 * Shows an FAQ screen where tapping one of five question labels expands or collapses its HTML
 * answer. initView inflates the layout, makes the activity the click listener and inflates each
 * answer ViewStub hidden with its text set. onClick sends each label to showOrHideView. That
 * method either opens an answer with a slide-in animation, closing any previously opened one, or
 * starts a slide-out and relies on timeLapse and the handler to set the view GONE 200 ms later.
 * current_view and bef_view carry state between these steps.
 */
package com.mitaro.greecloud.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;

public class FAQAnswerActivity extends BaseActivity
{
	private TextView question_one, question_two, question_three, question_four,
	            changtx;
	/**
	 * Last answer opened by showOrHideView, so that opening another answer can close it first.
	 */
	private View bef_view = null;
	/**
	 * Answer most recently passed to showOrHideView; the handler hides whatever this holds when
	 * the delayed message arrives.
	 */
	private View current_view;
	private TextView tvShowInfoOne, tvShowInfoTwo, tvShowInfoThree,
	            tvShowInfoFour, changshowtx;
	private View vs_question_one, vs_question_two, vs_question_three,
	            vs_question_four, changvs;

	/**
	 * HTML answer bodies; each is parsed by Html.fromHtml into its answer TextView during
	 * inflation.
	 */
	private final String changstr = "<p>答：本APP目前只支持家用中央空调</p>";
	private final String strOne = "<p>答：可通过以下两种方式</p>"
	            + "<p>1）房间名称默认使用“房间+工程编号”的形式，通过线控器长按“功能键”5秒，可查询“工程编号”（详细操作参照线控器说明书），即可找出对应关系</p>"
	            + "<p>2）通过对房间逐一控制，找出对应关系</p>";
	private final String strTwo = "<p>答：可通过以下方式排查</p>"
	            + "<p>1）请检查配置中央控制器的参数是否正确（Wi-Fi的名称、密码等）</p>"
	            + "<p>2）请检查无线路由器是否正常工作</p>"
	            + "<p>3）尝试拉近中央控制器与无线路由器之间的距离</p>";
	private final String strThree = "<p>答：可通过以下方式排查</p>"
	            + "<p>1）请确认空调正常上电</p>"
	            + "<p>2）请确认已正确配置中央控制器</p>"
	            + "<p>3）请确认中央控制器的网络指示灯闪烁</p>"
	            + "<p>4）请确认中央控制器的数据指示灯正常闪烁</p>"
	            + "<p>5）请确认中央控制器的服务器指示灯正常闪烁</p>";
	private final String strFour = "<p>答：可通过以下方式排查</p>"
	            + "<p>1）请确认手机是否已经断开了网络</p>"
	            + "<p>2）请确认空调是否正常工作</p>"
	            + "<p>3）请确认中央控制器是否正常工作</p>";

	/**
	 * Example: tapping question two while answer one is open sets answer one GONE at once, slides
	 * answer two in and records it in bef_view; tapping question two again starts the slide-out
	 * and schedules the hide.
	 */
	private void showOrHideView(View v)
	{
		current_view = v;
		if(v.getVisibility() == View.GONE)
		{
			if(bef_view != null && bef_view.getVisibility() == View.VISIBLE)
			{
				bef_view.setVisibility(View.GONE);
			}
			v.startAnimation(right_in);
			v.setVisibility(View.VISIBLE);
			bef_view = v;
		}
		else
		{
			v.startAnimation(left_out);
			// The view stays VISIBLE here so the slide-out can be seen; it is hidden only when the
			// handler processes the delayed message.
			timeLapse();
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The handler must exist before any click can schedule a hide, and the views must be built
		// before clicks arrive.
		initHandler();
		initView();
		prepareAnim();
	}

	// Hides current_view once the slide-out animation has had time to run
	public void timeLapse()
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					// Waits 200 ms before hiding; the message is still sent if the sleep is
					// interrupted.
					sleep(200);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				msg.what = 1;
				// This runs on a background thread, so the visibility change is posted to the
				// handler created in onCreate rather than done here.
				handler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.changtx:
				showOrHideView(changvs);
				break;
			case R.id.question_one:
				showOrHideView(vs_question_one);
				break;
			case R.id.question_two:
				showOrHideView(vs_question_two);
				break;
			case R.id.question_three:
				showOrHideView(vs_question_three);
				break;
			case R.id.question_four:
				showOrHideView(vs_question_four);
				break;
			case R.id.btn_left:
				finish();
				break;

			default:
				break;
		}
	}

	private Handler handler;

	public void initView()
	{
		v = getLayoutInflater().inflate(R.layout.faq_answer_layout, null);
		setContentView(v);
		GlobalContext.getInstance().initTile(v, this, null, null, null,
		            getString(R.string.txt_network_statu_check));
		question_one = (TextView) v.findViewById(R.id.question_one);
		question_one.setOnClickListener(this);
		question_two = (TextView) v.findViewById(R.id.question_two);
		question_two.setOnClickListener(this);
		question_three = (TextView) v.findViewById(R.id.question_three);
		question_three.setOnClickListener(this);
		question_four = (TextView) v.findViewById(R.id.question_four);
		question_four.setOnClickListener(this);
		changtx = (TextView) v.findViewById(R.id.changtx);
		changtx.setOnClickListener(this);
		// These run after setContentView because they look up the stubs in the content view.
		initQuestionFourLayout();
		initQuestionThreeLayout();
		initQuestionTwoLayout();
		initQuestionOneLayout();
		initchangLayout();
	}

	public void initHandler()
	{
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					// Only code 1 is acted on; any other code just reaches the base handler.
					case 1:
						current_view.setVisibility(View.GONE);
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void initQuestionFourLayout()
	{
		// A ViewStub can be inflated only once and is removed from the hierarchy afterwards, so
		// this guard stops a second lookup that would find no stub.
		if(vs_question_four == null)
		{
			ViewStub vs = (ViewStub) findViewById(R.id.vs_question_four);
			vs_question_four = vs.inflate();
			// Answers start hidden; showOrHideView treats GONE as closed and anything else as
			// open.
			vs_question_four.setVisibility(View.GONE);
			tvShowInfoFour = (TextView) vs_question_four
			            .findViewById(R.id.tv_show_info);
			// Each <p> becomes a separate paragraph in the resulting Spanned text.
			Spanned spanned = Html.fromHtml(strFour);
			tvShowInfoFour.setText(spanned);
		}
	}

	private void initQuestionThreeLayout()
	{
		if(vs_question_three == null)
		{
			// Same one-time inflation as the other answer sections, using this question's stub and
			// text.
			ViewStub vs = (ViewStub) findViewById(R.id.vs_question_three);
			vs_question_three = vs.inflate();
			vs_question_three.setVisibility(View.GONE);
			tvShowInfoThree = (TextView) vs_question_three
			            .findViewById(R.id.tv_show_info);
			Spanned spanned = Html.fromHtml(strThree);
			tvShowInfoThree.setText(spanned);
		}
	}

	private void initQuestionTwoLayout()
	{
		if(vs_question_two == null)
		{
			ViewStub vs = (ViewStub) findViewById(R.id.vs_question_two);
			vs_question_two = vs.inflate();
			vs_question_two.setVisibility(View.GONE);
			tvShowInfoTwo = (TextView) vs_question_two
			            .findViewById(R.id.tv_show_info);
			Spanned spanned = Html.fromHtml(strTwo);
			tvShowInfoTwo.setText(spanned);
		}
	}

	private void initQuestionOneLayout()
	{
		if(vs_question_one == null)
		{
			ViewStub vs = (ViewStub) findViewById(R.id.vs_question_one);
			vs_question_one = vs.inflate();
			vs_question_one.setVisibility(View.GONE);
			tvShowInfoOne = (TextView) vs_question_one
			            .findViewById(R.id.tv_show_info);
			Spanned spanned = Html.fromHtml(strOne);
			tvShowInfoOne.setText(spanned);
		}
	}

	private void initchangLayout()
	{
		if(changvs == null)
		{
			// The first answer on the screen is inflated the same way, with its text taken from
			// changstr.
			ViewStub vs = (ViewStub) findViewById(R.id.changvs);
			changvs = vs.inflate();
			changvs.setVisibility(View.GONE);
			changshowtx = (TextView) changvs.findViewById(R.id.tv_show_info);
			Spanned spanned = Html.fromHtml(changstr);
			changshowtx.setText(spanned);
		}
	}
}
