/*
 * Edits a map of byte-keyed integer settings received under the "cmd" extra and hands it back as
 * this screen's result. Each row click in onClick either steps a three-state toggle (-1, 0, 1)
 * that adds or removes one map key, or opens one of two panels inflated from ViewStubs: one picks
 * a value from 1 to 10 and stores it under key 0x35, the other edits three temperature limits
 * stored tenfold under keys 23, 25 and 27. Many actions first test the value under key 17 and
 * refuse with a toast when it does not match. The sweep row sends the map to another activity and
 * takes back its copy, and the right title button returns the map with result code 2.
 */
package com.mitaro.greecloud.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greelcloud.uiutil.CheckTool;

import java.util.HashMap;

public class EditAdvCmdActivity extends BaseActivity{
	private ImageView btn_energy_left,btn_energy_right;
	private FrameLayout fv_energy_switcher,btn_send;
	private Button btn_energy_set;
	private LinearLayout tlc_show_openorclose;
	private TextView tlc_show_state;
	private LinearLayout updata_air;
	private RelativeLayout rf_enable_energy;
	private View layout_breath;
	private View layout_sweep,layout_clean;
	RelativeLayout layout_hot;
	RelativeLayout layout_lighting;
	RelativeLayout layout_silence;
	private ImageView iv_update_air;
	private TextView show_energy_value,changle_energy_value,show_energy_mode,tv_show_value,tv_changle_value,tv_show_open;
	private ImageView iv_set_energy;
	private boolean isBreathOpen = false;
	private boolean isEnergyOpen = false;
	private ImageView update_air_btn_left,update_air_btn_right;
	/**
	 * Settings being edited; read from the launching intent in initView and replaced wholesale
	 * when the sweep screen returns. A toggle going back to -1 removes its key rather than storing
	 * a value.
	 */
	private HashMap<Byte, Integer> cmdMap;
	RelativeLayout reLayout_breath,reLayout_energy;
	private View layout_energy;
	RelativeLayout relayout_clean,relayout_sweep;
	
	RelativeLayout layout_dehumidificate,layout_dry;
	RelativeLayout layout_health;
	private boolean isSweepOpen = false;
	private boolean isCleanOpen = false;
	/**
	 * Row tints: index 0 (#FFAC00) for state 1 or an expanded panel, index 1 (#B4B4B4) for -1 or a
	 * refused row, index 2 (#484848) for state 0 or a collapsed panel.
	 */
	private Integer[] itemColors={Color.parseColor("#FFAC00"),Color.parseColor("#B4B4B4"),Color.parseColor("#484848")};
	//记录当前值
	private int silence = -1,hot=-1,health = -1,dry = -1,dehumi=-1;
	/**
	 * Stored limits for the three energy signals, in whole degrees; changleEnergyTemp keeps each
	 * within 16 to 30 and setMapValForJn writes them multiplied by 10.
	 */
	private int dehumi_downTemp = 16,cooldown_Temp = 16,hot_topTemp=30;
	/**
	 * Selects which of the three limits the energy panel edits; changleEnergyMode cycles COOLING,
	 * DEHUMI, MAKE_HOT and back to COOLING.
	 */
	public enum EnergySignal{
		COOLING,DEHUMI,MAKE_HOT
	};
	private EnergySignal mEnergySignal = EnergySignal.COOLING;
	private int energyTemp = 20;
	/**
	 * currentValue is the breath panel value kept within 1..10; hqmk and jnmk hold what
	 * CheckTool.getAirSelect returned for the two panels, and only 1 enables their buttons.
	 */
	private int currentValue = 1,hqmk=0,jnmk=0;;
	/**
	 * Three text views per panel passed to CheckTool.getAirSelect; filled in initActivityResource
	 * after both stubs are inflated.
	 */
	private TextView[] hqtexts = new TextView[3];
	private TextView[] jntexts = new TextView[3];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first: it inflates the energy stub that assigns tlc_show_openorclose,
		// which setListener dereferences.
		initView();
		setListener();
	}
	/**
	 * Greys out and disables the silence row when key 17 holds 2 or 3 or key 47 holds 1, and the
	 * dry row when key 17 holds 2 or 4. The null checks come first because comparing a null
	 * Integer with == unboxes it and throws NullPointerException.
	 */
	private void initClickable() {
		if(cmdMap.get((byte)17)!=null&&(cmdMap.get(Byte.valueOf((byte)17))==2||cmdMap.get(Byte.valueOf((byte)17))==3
				||(cmdMap.get((byte)47)!=null&&cmdMap.get(Byte.valueOf((byte)47))==1)))//8℃制热、除湿时不能设定静音
		{
			setItemBack((TextView)findViewById(R.id.tv_silence),R.drawable.function_silence_02,(ImageView)findViewById(R.id.iv_silence),R.drawable.tlc_function_light_dis,itemColors[1]);
			layout_silence.setClickable(false);
		}
		if(cmdMap.get((byte)17)!=null&&(cmdMap.get(Byte.valueOf((byte)17))==2||cmdMap.get(Byte.valueOf((byte)17))==4))
		{
			
			setItemBack((TextView)findViewById(R.id.tv_dry),R.drawable.function_silence_02,(ImageView)findViewById(R.id.iv_dry),R.drawable.tlc_function_light_dis,itemColors[1]);
			layout_dry.setClickable(false);
		}
	}
	/**
	 * Closes whichever panels are flagged open, so at most one panel shows after an open call.
	 */
	private void closeAllLayout() {
		if(isBreathOpen) closeBreathLayout();
		if(isEnergyOpen) closeEnergyLayout();
		if(isSweepOpen)  closeSweepLayout();
		if(isCleanOpen)  closeCleanLayout();
	}

	private void closeBreathLayout() {
		isBreathOpen = false;
		layout_breath.setVisibility(View.GONE);
		setItemBack((TextView)findViewById(R.id.tv_breath),R.drawable.function_breath_03,(ImageView)findViewById(R.id.iv_breath),R.drawable.function_arrows_right,itemColors[2]);
	}
	private void closeEnergyLayout() {
		isEnergyOpen = false;
		layout_energy.setVisibility(View.GONE);
		setItemBack((TextView)findViewById(R.id.tv_energy),R.drawable.function_energy_03,(ImageView)findViewById(R.id.iv_energy),R.drawable.function_arrows_right,itemColors[2]);
	}
	private void closeSweepLayout() {
		isSweepOpen = false;
		layout_sweep.setVisibility(View.GONE);
		setItemBack((TextView)findViewById(R.id.tv_sweep),R.drawable.function_sweep_03,(ImageView)findViewById(R.id.iv_sweep),R.drawable.function_arrows_right,itemColors[2]);
	}
	
	private void closeCleanLayout() {
		isCleanOpen = false;
		layout_clean.setVisibility(View.GONE);
		ImageView iv = (ImageView)v.findViewById(R.id.iv_clean);
		iv.setImageResource(R.drawable.function_arrows_right);
	}
	/**
	 * Inflates the energy panel once, caches its child views and registers this activity as their
	 * listener; the null check makes repeat calls do nothing, since a ViewStub can be inflated
	 * only once.
	 */
	private void initEnergyLayout(){
		if(layout_energy == null){
			ViewStub stub = (ViewStub) findViewById(R.id.vs_energy);
			layout_energy = stub.inflate();
			tlc_show_openorclose = (LinearLayout) layout_energy.findViewById(R.id.tlc_show_openorclose);
			rf_enable_energy = (RelativeLayout) layout_energy.findViewById(R.id.rf_enable_energy);
			iv_set_energy = (ImageView) layout_energy.findViewById(R.id.iv_set_energy);
			rf_enable_energy.setOnClickListener(this);
			show_energy_value = (TextView) layout_energy.findViewById(R.id.show_energy_value);
			changle_energy_value = (TextView) layout_energy.findViewById(R.id.changle_energy_value);
			tlc_show_state = (TextView) layout_energy.findViewById(R.id.tlc_show_state);
			btn_energy_left =  (ImageView) layout_energy.findViewById(R.id.btn_energy_left);
			btn_energy_left.setOnClickListener(this);
			btn_energy_right =  (ImageView) layout_energy.findViewById(R.id.btn_energy_right);
			btn_energy_right.setOnClickListener(this);
			fv_energy_switcher  =  (FrameLayout) layout_energy.findViewById(R.id.fv_energy_switcher);
			fv_energy_switcher.setOnClickListener(this);
			show_energy_mode = (TextView) layout_energy.findViewById(R.id.show_energy_mode);
			btn_energy_set = (Button) layout_energy.findViewById(R.id.btn_energy_set);
			btn_energy_set.setOnClickListener(this);
			// Starts hidden; openEnergyLayout makes it visible.
			layout_energy.setVisibility(View.GONE);
			
		}
	}
	/**
	 * Same one-time inflation for the breath panel, whose number is stored by setAir.
	 */
	private void initBreathLayout() {
		if(layout_breath==null){
			ViewStub stub = (ViewStub) findViewById(R.id.vs_breath);
			layout_breath = stub.inflate();
			updata_air = (LinearLayout)layout_breath.findViewById(R.id.updata_air);
			updata_air.setOnClickListener(this);
			iv_update_air = (ImageView) layout_breath.findViewById(R.id.iv_update_air);
			tv_show_value = (TextView) layout_breath.findViewById(R.id.tv_show_value);
			tv_changle_value = (TextView) layout_breath.findViewById(R.id.tv_changle_value);
			tv_show_open = (TextView) layout_breath.findViewById(R.id.tv_show_open);
			update_air_btn_left = (ImageView) layout_breath.findViewById(R.id.upate_air_btn_left);
			update_air_btn_left.setOnClickListener(this);
			update_air_btn_right = (ImageView) layout_breath.findViewById(R.id.upate_air_btn_right);
			update_air_btn_right.setOnClickListener(this);
			btn_send = (FrameLayout)layout_breath.findViewById(R.id.btn_send);
			btn_send.setOnClickListener(this);
			btn_send.setOnClickListener(this);
			layout_breath.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Expanded look uses colour index 0 and a down arrow; callers close other panels first through
	 * closeAllLayout.
	 */
	private void openBreathLayout() {
		isBreathOpen = true;
		layout_breath.setVisibility(View.VISIBLE);
		setItemBack((TextView)findViewById(R.id.tv_breath),R.drawable.function_breath_01,(ImageView)findViewById(R.id.iv_breath),R.drawable.function_arrows_down,itemColors[0]);
	}
	/**
	 * Inflates the stub only if initEnergyLayout has not already done so.
	 */
	private void openEnergyLayout() {
		if(layout_energy == null){
			ViewStub stub = (ViewStub) findViewById(R.id.vs_energy);
			layout_energy = stub.inflate();
		}
		isEnergyOpen = true;
		layout_energy.setVisibility(View.VISIBLE);
		setItemBack((TextView)findViewById(R.id.tv_energy),R.drawable.function_energy_01,(ImageView)findViewById(R.id.iv_energy),R.drawable.function_arrows_down,itemColors[0]);

	}
	
	
	/**
	 * Sets the left compound drawable and text colour of a row label and swaps its side icon.
	 * setBounds is required because setCompoundDrawables draws with the drawable's current bounds,
	 * which are empty for a freshly loaded drawable; here they are set to its minimum size.
	 */
	private void setItemBack(TextView textView,int tvBg,ImageView imageView,int imgBg,int color) {
		Drawable drawable = getResources().getDrawable(tvBg);
		int height = drawable.getMinimumHeight();
		int width = drawable.getMinimumWidth();
		drawable.setBounds(0, 0, width, height);
		textView.setCompoundDrawables(drawable, null, null, null);
		textView.setTextColor(color);
		imageView.setImageDrawable(getResources().getDrawable(imgBg));
	}
	/**
	 * Acts only when key 17 holds 1 or 2. The state cycles -1, 0, 1 and back to -1; 0 and 1 are
	 * stored under key 42 and -1 removes it. Otherwise the row is greyed and made unclickable, so
	 * later taps no longer reach this method.
	 */
	private void changleDry() {
		if(cmdMap.get((byte)17)!=null&&(cmdMap.get(Byte.valueOf((byte)17))==1||cmdMap.get(Byte.valueOf((byte)17))==2))
		{
			switch (dry) {
				case -1:
					setItemBack((TextView)findViewById(R.id.tv_dry),R.drawable.function_silence_03,(ImageView)findViewById(R.id.iv_dry),R.drawable.function_crystal_dark,itemColors[2]);
					dry = 0;
					cmdMap.put((byte)42, dry);
					break;
				case 0:
					setItemBack((TextView)findViewById(R.id.tv_dry),R.drawable.function_silence_01,(ImageView)findViewById(R.id.iv_dry),R.drawable.function_crystal_light,itemColors[0]);
					dry = 1;
					cmdMap.put((byte)42, dry);
					
					break;
				case 1:
					setItemBack((TextView)findViewById(R.id.tv_dry),R.drawable.function_silence_02,(ImageView)findViewById(R.id.iv_dry),R.drawable.tlc_function_light_dis,itemColors[1]);
					dry = -1;
					cmdMap.remove((byte)42);
					break;
				default:
					break;
			}
		}else{

			setItemBack((TextView)findViewById(R.id.tv_dry),R.drawable.function_silence_02,(ImageView)findViewById(R.id.iv_dry),R.drawable.tlc_function_light_dis,itemColors[1]);
			layout_dry.setClickable(false);
			Toast.makeText(this, "只有制冷或者除湿模式且开机状态下设置有效", Toast.LENGTH_SHORT).show();
		}
	}
	//除湿
	private void changleDehumi() {
		// Acts only when key 17 holds 2. Same -1, 0, 1 cycle on key 46; moving to 1 also removes
		// keys 18 and 19. A refused tap here leaves the row clickable.
		if(cmdMap.get((byte)17)!=null&&cmdMap.get(Byte.valueOf((byte)17))==2)
		{
			switch (dehumi) {
				case -1:
					setItemBack((TextView)findViewById(R.id.tv_dehumidificate),R.drawable.function_dehumidification_03,(ImageView)findViewById(R.id.iv_dehumidificate),R.drawable.function_crystal_dark,itemColors[2]);
					dehumi = 0;
					cmdMap.put((byte)46, dehumi);
					break;
				case 0:
					setItemBack((TextView)findViewById(R.id.tv_dehumidificate),R.drawable.function_dehumidification_01,(ImageView)findViewById(R.id.iv_dehumidificate),R.drawable.function_crystal_light,itemColors[0]);
					dehumi = 1;
					cmdMap.remove(Byte.valueOf((byte)18 ));
					cmdMap.remove(Byte.valueOf((byte)19 ));
					cmdMap.put((byte)46, dehumi);
					break;
				case 1:
					setItemBack((TextView)findViewById(R.id.tv_dehumidificate),R.drawable.function_dehumidification_02,(ImageView)findViewById(R.id.iv_dehumidificate),R.drawable.tlc_function_light_dis,itemColors[1]);
					dehumi = -1;
					cmdMap.remove(Byte.valueOf((byte)46));
					break;
				default:
					break;
			}
		}else{
			setItemBack((TextView)findViewById(R.id.tv_dehumidificate),R.drawable.function_dehumidification_02,(ImageView)findViewById(R.id.iv_dehumidificate),R.drawable.tlc_function_light_dis,itemColors[1]);
			Toast.makeText(this, "只有在除湿模式下设定才有效", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Cycles the health row through -1, 0 and 1 by look only; no map key changes. initView makes
	 * this row unclickable.
	 */
	private void changleHealth() {
		switch (health) {
			case -1:
				setItemBack((TextView)findViewById(R.id.tv_health),R.drawable.function_health_03,(ImageView)findViewById(R.id.iv_health),R.drawable.function_crystal_dark,itemColors[2]);
				health = 0;
				break;
			case 0:
				setItemBack((TextView)findViewById(R.id.tv_health),R.drawable.function_health_01,(ImageView)findViewById(R.id.iv_health),R.drawable.function_crystal_light,itemColors[0]);
				health = 1;
				
				break;
			case 1:
				setItemBack((TextView)findViewById(R.id.tv_health),R.drawable.function_health_02,(ImageView)findViewById(R.id.iv_health),R.drawable.tlc_function_light_dis,itemColors[1]);
				health = -1;
				break;
			default:
				break;
		}
	}
	/**
	 * Acts when key 17 holds 2 or 4, storing under key 49 for 2 and key 52 for 4. The cycle runs
	 * the other way from the other rows: -1 goes to 1, 1 goes to 0, and 0 removes the key and
	 * returns to -1.
	 */
	private void changleHot() {
		if(cmdMap.get((byte)17)!=null&&(cmdMap.get(Byte.valueOf((byte)17))==2||cmdMap.get(Byte.valueOf((byte)17))== 4))
		{
			switch (hot) {
				case -1:
					setItemBack((TextView)findViewById(R.id.tv_hot),R.drawable.function_hot_03,(ImageView)findViewById(R.id.iv_hot),R.drawable.function_crystal_dark,itemColors[2]);
					hot = 1;
					if(cmdMap.get(Byte.valueOf((byte)17))==2)cmdMap.put((byte)49, hot);
					else cmdMap.put((byte)52, hot);
					break;
				case 0:
					setItemBack((TextView)findViewById(R.id.tv_hot),R.drawable.function_hot_02,(ImageView)findViewById(R.id.iv_hot),R.drawable.tlc_function_light_dis,itemColors[1]);
					if(cmdMap.get(Byte.valueOf((byte)17))==2)cmdMap.remove((byte)49);
					else cmdMap.remove((byte)52);
					hot = -1;
					break;
				case 1:
					setItemBack((TextView)findViewById(R.id.tv_hot),R.drawable.function_hot_01,(ImageView)findViewById(R.id.iv_hot),R.drawable.function_crystal_light,itemColors[0]);
					hot = 0;
					if(cmdMap.get(Byte.valueOf((byte)17))==2)cmdMap.put((byte)49, hot);
					else cmdMap.put((byte)52, hot);
					break;
				default:
					break;
			}
		}else{
			setItemBack((TextView)findViewById(R.id.tv_hot),R.drawable.function_hot_02,(ImageView)findViewById(R.id.iv_hot),R.drawable.tlc_function_light_dis,itemColors[1]);
			layout_hot.setClickable(false);
			Toast.makeText(this, "非除湿，制热模式下不能开启辅热", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Refused, with the row greyed and made unclickable, when key 17 holds 2 or 3 or key 47 holds
	 * 1. Otherwise cycles -1, 0, 1 on key 44, removing it on the way back to -1.
	 */
	private void changleSilence() {
		if(cmdMap.get((byte)17)!=null&&(cmdMap.get(Byte.valueOf((byte)17))==2||cmdMap.get(Byte.valueOf((byte)17))== 3
				||(cmdMap.get((byte)47)!=null&&cmdMap.get(Byte.valueOf((byte)47))==1)))//8℃制热、除湿时不能设定静音
		{
			setItemBack((TextView)findViewById(R.id.tv_silence),R.drawable.function_silence_02,(ImageView)findViewById(R.id.iv_silence),R.drawable.tlc_function_light_dis,itemColors[1]);
			layout_silence.setClickable(false);
			Toast.makeText(this, "制冷，除湿,8°制热模式不能设置静音", Toast.LENGTH_SHORT).show();
		}else{
			switch (silence) {
			case -1:
				setItemBack((TextView)findViewById(R.id.tv_silence),R.drawable.function_silence_03,(ImageView)findViewById(R.id.iv_silence),R.drawable.function_crystal_dark,itemColors[2]);
				silence = 0;
				cmdMap.put((byte)44,silence);
				break;
			case 0:
				setItemBack((TextView)findViewById(R.id.tv_silence),R.drawable.function_silence_01,(ImageView)findViewById(R.id.iv_silence),R.drawable.function_crystal_light,itemColors[0]);
				silence = 1;
				cmdMap.put((byte)44,silence);
				break;
			case 1:
				setItemBack((TextView)findViewById(R.id.tv_silence),R.drawable.function_silence_02,(ImageView)findViewById(R.id.iv_silence),R.drawable.tlc_function_light_dis,itemColors[1]);
				silence = -1;
				cmdMap.remove(Byte.valueOf((byte)44));
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Steps the current signal's limit by one degree, up when flag is true. The 16 to 30 range is
	 * checked against the number shown in changle_energy_value, not the field, so the two must
	 * agree; changleEnergyMode keeps them in step. Example: COOLING with 29 shown, up gives 30;
	 * another up is ignored since 30 is not below 30.
	 */
	private void changleEnergyTemp(boolean flag)
	{
		//当前模式
		Log.e("cmd_mode", "mode="+cmdMap.get((byte)17));
		// Key 17 holding 5 blocks every energy edit with a toast.
		if(cmdMap!=null&&cmdMap.get((byte)17)!=null&&cmdMap.get(Byte.valueOf((byte) 17)) == 5){
			Toast.makeText(this, "无效设置", Toast.LENGTH_SHORT).show();
			
		}else{
			// trim is needed because the up path passes a leading space to setShowText; the text
			// must parse as an integer or parseInt throws NumberFormatException.
			int currenTemp = Integer.parseInt(changle_energy_value.getText().toString().trim());
			if(flag)
			{
				if(currenTemp<30)
				{//更新数值
						if(mEnergySignal == EnergySignal.COOLING)
						{
							cooldown_Temp ++;
							setShowText("下限温度:", " "+cooldown_Temp);
						}else if(mEnergySignal == EnergySignal.DEHUMI){
							dehumi_downTemp ++;
							setShowText("下限温度:", " "+dehumi_downTemp);
						}else if(mEnergySignal == EnergySignal.MAKE_HOT)
						{
							hot_topTemp++;
							setShowText("上限温度:", " "+hot_topTemp);
						}
				}
			}else{
				if(currenTemp>16)
				{
					if(mEnergySignal == EnergySignal.COOLING)//下限温度
					{
						cooldown_Temp --;
						setShowText("下限温度:", ""+cooldown_Temp);
					}else if(mEnergySignal == EnergySignal.DEHUMI){
						dehumi_downTemp --;
						setShowText("下限温度:", ""+dehumi_downTemp);
					}else if(mEnergySignal == EnergySignal.MAKE_HOT)
					{
						hot_topTemp--;
						setShowText("上限温度:", ""+hot_topTemp);
					}
				}
			}
		}
	}
	
	/**
	 * Writes the full label with a °C suffix and the bare number that changleEnergyTemp parses
	 * back.
	 */
	private void setShowText(String label,String value) {
		show_energy_value.setText(label+value+"°C");
		changle_energy_value.setText(value);
	}
	/**
	 * Advances to the next signal and shows that signal's own stored limit, so each signal keeps
	 * its value across switches. Example: from COOLING with dehumi_downTemp 18, the panel shows 18
	 * and the signal becomes DEHUMI.
	 */
	private void changleEnergyMode() {
		System.out.println("changleEnergyMode");
		if(mEnergySignal == EnergySignal.COOLING)
		{//制冷
				energyTemp = dehumi_downTemp;
				setEnergyCoolingVlaue("下限温度", "除湿");
				mEnergySignal = EnergySignal.DEHUMI;
			}else if(mEnergySignal == EnergySignal.DEHUMI)
			{//除湿
				energyTemp = hot_topTemp;
				setEnergyCoolingVlaue("上限温度", "制热");
				mEnergySignal = EnergySignal.MAKE_HOT;
			}else if(mEnergySignal == EnergySignal.MAKE_HOT)
			{//制热
				energyTemp = cooldown_Temp;
				setEnergyCoolingVlaue("下限温度", "制冷");
				mEnergySignal = EnergySignal.COOLING;
			}
	}
	/**
	 * Writes energyTemp into both the label and the parsed number field, and the mode name above
	 * 节能 in show_energy_mode.
	 */
	private void setEnergyCoolingVlaue(String tempType,String type){
		show_energy_value.setText(tempType+":"+energyTemp);
		changle_energy_value.setText(""+energyTemp);
		show_energy_mode.setText(type+"\n"+"节能");
	}
	@Override
	public void initView() {
		v =  getLayoutInflater().inflate(R.layout.function_edit_cmd, null);
		setContentView(v);
		GlobalContext.getInstance().initTile(v, this,  null, this,"完成", getString(R.string.txt_more_function));
		this.v.findViewById(R.id.head).setBackgroundResource(R.drawable.bg_include);
		layout_dehumidificate = (RelativeLayout) v.findViewById(R.id.layout_dehumidificate);
		layout_dehumidificate.setOnClickListener(this);
		layout_dry = (RelativeLayout) v.findViewById(R.id.layout_dry);
		layout_dry.setOnClickListener(this);
		layout_lighting = (RelativeLayout) v.findViewById(R.id.layout_lighting);
		layout_lighting.setOnClickListener(this);
		layout_health = (RelativeLayout) v.findViewById(R.id.layout_health);
		layout_health.setOnClickListener(this);
		layout_health.setClickable(false);//不能设置
		layout_hot = (RelativeLayout) v.findViewById(R.id.layout_hot);
		layout_hot.setOnClickListener(this);
		layout_silence = (RelativeLayout) v.findViewById(R.id.layout_silence);
		layout_silence.setOnClickListener(this);
		reLayout_energy = (RelativeLayout) v.findViewById(R.id.layout_energy);
		reLayout_energy.setOnClickListener(this);
		reLayout_breath = (RelativeLayout) v.findViewById(R.id.layout_breath);
		reLayout_breath.setOnClickListener(this);
		relayout_clean =  (RelativeLayout) v.findViewById(R.id.layout_clean);
		relayout_clean.setOnClickListener(this);
		relayout_sweep =  (RelativeLayout) v.findViewById(R.id.layout_sweep);
		relayout_sweep.setOnClickListener(this);
		btn_left = (Button) v.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		// getSerializableExtra returns Serializable; the cast assumes the sender put a
		// HashMap<Byte, Integer>.
		cmdMap = (HashMap<Byte, Integer>) getIntent().getSerializableExtra("cmd");
		System.out.println("cmdMap:"+cmdMap.toString());
		initBreathLayout();
		initEnergyLayout();

		initActivityResource();
		
	}
	private void setShowValue() {
		tv_show_value.setText("当前值:"+currentValue);
		tv_changle_value.setText(""+currentValue);
	}
	/**
	 * Moves currentValue one step, wrapping within 1..10: right from 10 gives 1, left from 1 gives
	 * 10. Does nothing unless hqmk is 1.
	 */
	private void setCurrentValue(boolean flag) {
		if(hqmk == 1){//启用
			if(flag){
				//往右
				if(currentValue>=10){
					currentValue = 1;
				}else{
					currentValue++;
				}
			
			}else{
				//往左
				if(currentValue<=1){
					currentValue = 10;
				}else{
					currentValue--;
				}
				}
			tv_show_value.setText("当前值:"+currentValue);
			tv_changle_value.setText(""+currentValue);
			}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request and result code 2 match the sweep screen launched from onClick; the map it
		// returns replaces cmdMap as a whole.
		if(requestCode==2&&resultCode==2){
			cmdMap = (HashMap<Byte, Integer>) data.getSerializableExtra("cmd");
			System.out.println("cmdMap="+cmdMap.toString());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void setListener(){
		tlc_show_openorclose.setOnClickListener(this);
	}
	/**
	 * Writes the limits times 10: with the defaults 30, 16 and 16 it stores 300 under key 25, 160
	 * under 27 and 160 under 23. Only the set button calls this, so stepped limits are not written
	 * until it is pressed.
	 */
	public void setMapValForJn() {
		int hot = hot_topTemp*10;
		int cooldown = cooldown_Temp*10;
		int lowest = dehumi_downTemp*10;
		cmdMap.put((byte) 25, hot);
		cmdMap.put((byte) 27, lowest);
		cmdMap.put((byte) 23, cooldown);
	}
	/**
	 * Single dispatcher for every view registered with this listener, matched by id: the rows,
	 * both panels' controls and the title buttons.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_silence:
				changleSilence();
				break;
			case R.id.layout_hot:
				changleHot();
				break;
			case R.id.layout_health:
				changleHealth();
				break;
			case R.id.layout_dry:
				changleDry();
				break;
			case R.id.layout_dehumidificate:
				changleDehumi();
				break;
			case R.id.layout_breath:
				setAir();
				break;
			case R.id.layout_energy:
				jienengContorOpenOrClose();
				break;
			case R.id.layout_sweep:
				// Sends the current map to the sweep screen with request code 2, read back in
				// onActivityResult.
				Intent intent =  new Intent(this, EditSweepCmdActivity.class);
				Bundle sb = new Bundle();
				sb.putSerializable("cmd", cmdMap);
				intent.putExtras(sb);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			case R.id.tlc_show_openorclose:
				// Key 17 holding 5 refuses the energy enable switch; otherwise CheckTool updates
				// jnmk from key 0x29 and the panel buttons follow it.
				if(cmdMap!=null&&cmdMap.get((byte)17)!=null&&cmdMap.get(Byte.valueOf((byte) 17))==5){
					Toast.makeText(this, "无效设置", Toast.LENGTH_SHORT).show();
				}else{
					jnmk = CheckTool.getInstance().getAirSelect(jnmk,iv_set_energy, cmdMap, jntexts, itemColors, (byte)0x29);
					initJnResource();
				}
				break;
			case R.id.btn_energy_left:
				changleEnergyTemp(false);
				break;
			case R.id.btn_energy_right:
				changleEnergyTemp(true);
				break;
			case R.id.btn_energy_set:
				if(cmdMap!=null&&cmdMap.get((byte)17)!=null&&cmdMap.get(Byte.valueOf((byte) 17)) == 5){
					Toast.makeText(this, "无效设置", Toast.LENGTH_SHORT).show();
				}else{
					// Stores the limits, then collapses the panel through the toggle, which closes
					// it because it is open.
					setMapValForJn();
					jienengContorOpenOrClose();
				}
				break;
			case R.id.fv_energy_switcher:
				if(cmdMap!=null&&cmdMap.get((byte)17)!=null&&cmdMap.get(Byte.valueOf((byte) 17)) == 5){
					Toast.makeText(this, "无效设置", Toast.LENGTH_SHORT).show();
				}else{
					changleEnergyMode();
				}
				break;
			case R.id.updata_air:
					// No key 17 test here: the breath enable switch updates hqmk from key 0x2d,
					// then refreshes its buttons.
					hqmk = CheckTool.getInstance().getAirSelect(hqmk, iv_update_air, cmdMap, hqtexts, itemColors, (byte)0x2d);
					initEnergyState();
				break;
			case R.id.upate_air_btn_left:
				setCurrentValue(false);
				break;
			case R.id.upate_air_btn_right:
				setCurrentValue(true);
				break;
			case R.id.btn_send:
					// While the breath panel is open, setAir stores its number and collapses it.
					setAir();
				break;
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_right:
				// Title button; returns the map to the caller.
				backValue();
				break;
		default:
			break;
		}
	}
	/**
	 * Toggles the energy panel; opening first closes any other open panel.
	 */
	public void jienengContorOpenOrClose() {
		if(isEnergyOpen)closeEnergyLayout();
		else {
			closeAllLayout();
			openEnergyLayout();
		}
	}
	
	/**
	 * Returns cmdMap as the result with code 2, the same code onActivityResult here expects. The
	 * class named on the intent does not route a result; the caller gets the intent as plain data.
	 */
	public void backValue() {
		System.out.println("BBBBB");
		Intent xIntent = new Intent(this, EidtCmdActivity.class);
		Bundle bd = new Bundle();
		bd.putSerializable("cmd", cmdMap);
		xIntent.putExtras(bd);
		setResult(2, xIntent);
		overridePendingTransition(R.anim.left_out, R.anim.right_in);
		finish();
	}
	/**
	 * Enables the breath panel's arrow and send buttons only when hqmk is 1; otherwise disables
	 * them and shows greyed backgrounds.
	 */
	private void initEnergyState() {
		if(hqmk == 1){
			update_air_btn_left.setEnabled(true);
			update_air_btn_right.setEnabled(true);
			btn_send.setEnabled(true);
			update_air_btn_left.setBackgroundResource(R.drawable.function_energy_left_selector);
			update_air_btn_right.setBackgroundResource(R.drawable.function_energy_right_selector);
			btn_send.setBackgroundResource(R.drawable.function_button_bg_selector);
		}else{
			update_air_btn_left.setEnabled(false);
			update_air_btn_right.setEnabled(false);
			btn_send.setEnabled(false);
			update_air_btn_left.setBackgroundResource(R.drawable.tlc_btn_left_dis_able);
			update_air_btn_right.setBackgroundResource(R.drawable.tlc_btn_right_dis_able);
			btn_send.setBackgroundResource(R.drawable.tlc_btn_dis_click);
		}
	}
	/**
	 * Same for the energy panel by jnmk, using setClickable instead of setEnabled; the mode
	 * switcher changes clickability but keeps its background.
	 */
	private void initJnResource() {
		if(jnmk == 1){
			btn_energy_left.setClickable(true);
			btn_energy_right.setClickable(true);
			btn_energy_set.setClickable(true);
			fv_energy_switcher
			.setClickable(true);
			btn_energy_left.setBackgroundResource(R.drawable.function_energy_left_selector);
			btn_energy_right.setBackgroundResource(R.drawable.function_energy_right_selector);
			btn_energy_set.setBackgroundResource(R.drawable.function_button_bg_selector);
		}else{
			btn_energy_left.setClickable(false);
			btn_energy_right.setClickable(false);
			btn_energy_set.setClickable(false);
			fv_energy_switcher.setClickable(false);
			btn_energy_left.setBackgroundResource(R.drawable.tlc_btn_left_dis_able);
			btn_energy_right.setBackgroundResource(R.drawable.tlc_btn_right_dis_able);
			btn_energy_set.setBackgroundResource(R.drawable.tlc_btn_dis_click);
		}
	}
	/**
	 * Toggles the breath panel. Closing it here stores the panel number under key 0x35, e.g. 7
	 * shown stores 7; opening first closes other panels.
	 */
	public void setAir() {
		if(isBreathOpen){
			cmdMap.put((byte) 0x35, Integer.parseInt(tv_changle_value.getText().toString().trim()));
			closeBreathLayout();
		}
		else {
			closeAllLayout();
			openBreathLayout();
		}
	}
	/**
	 * Seeds both panel states by passing 2 into CheckTool.getAirSelect with keys 0x2d and 0x29 and
	 * keeping what it returns, then applies the button states.
	 */
	public void firstValue() {
		hqmk = 2;
		hqmk = CheckTool.getInstance().getAirSelect(hqmk, iv_update_air, cmdMap, hqtexts, itemColors, (byte)0x2d);
		initEnergyState();
		jnmk = 2;
		jnmk = CheckTool.getInstance().getAirSelect(jnmk,iv_set_energy, cmdMap, jntexts, itemColors, (byte)0x29);
		initJnResource();
	}
	/**
	 * Fills the text arrays before firstValue hands them to CheckTool. The first initEnergyState
	 * and initJnResource calls run with hqmk and jnmk still 0, so both panels start disabled until
	 * firstValue recomputes them.
	 */
	public void initActivityResource() {
		hqtexts[0] = tv_show_open;
		hqtexts[1] = tv_show_value;
		hqtexts[2] = tv_changle_value;
		initEnergyState();
		initJnResource();
		jntexts[0] = tlc_show_state;
		jntexts[1] = show_energy_value;
		jntexts[2] = changle_energy_value;
		firstValue();
	}
}
