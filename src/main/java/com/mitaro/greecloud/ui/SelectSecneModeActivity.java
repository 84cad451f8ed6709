/*
 * Lets the user pick a scene from those stored for the current session and returns it to the
 * caller. Rows come from DatabaseManager, each bean gets a C_CB flag, and a tap toggles the row's
 * checkbox and its entry in map, keyed by scene id. clearResource drops the earlier entry whenever
 * a second one is added, so map holds at most one scene. Saving copies that scene's operations and
 * name into the result and finishes.
 */
package com.mitaro.greecloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.SelSceneAdapter;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.OperateList;
import com.mitaro.greecloud.been.SecneInfoBeen;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greelcloud.uiutil.LfqTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSecneModeActivity extends BaseActivity {
	private List<SecneInfoBeen> sqllist= null;	
	/**
	 * Selected scenes keyed by scene id; clearResource keeps it to at most one entry.
	 */
	private Map<Integer, SecneInfoBeen> map = new HashMap<Integer, SecneInfoBeen>();
	
	/**
	 * executeBackValue appends to it and nothing clears it; this holds because the activity
	 * finishes right after saving.
	 */
	private ArrayList<OperateList> oplist = new ArrayList<OperateList>();
	private SelSceneAdapter adapter;
	private ListView scene_list;
	private CheckBox	clickcbx;
	/**
	 * key and bef_index remember the last checked scene's id and row, so clearResource can uncheck
	 * it when another row is chosen.
	 */
	private int key;
	private int bef_index = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initResource();
	}
	@Override
	public void initView()
		{
			v=getLayoutInflater().inflate(R.layout.group_show_roomqueue, null);
			setContentView(v);
			GlobalContext.getInstance().initTile(v, this, null, this, "保存", "选择情景");
			scene_list = (ListView)findViewById(R.id.gp_listview);

		}
    
    /**
     * Both buttons finish the activity, and the right one stores the result first; the click is
     * also passed on to BaseActivity's onClick.
     */
    public void onClick(View v)
		{
			switch (v.getId())
				{
					case R.id.btn_left:
					finish();
						break;
					case R.id.btn_right:		
						executeBackValue();
						
					finish();
						break;					
						
					default:
						break;

				}
			super.onClick(v);
		}

    /**
     * 返回值执行
     */
    public void executeBackValue(){
    	Intent intent = new Intent();
    	Bundle bund = new Bundle();
    	// With a selection, sname comes from the first key's scene; without one, the literal
    	// "nonal" is returned and no oplist extra is set.
    	if(map.size()>0){
    	Object[] objs= map.keySet().toArray();
    		for(int i=0;i<objs.length;i++){
    			oplist.addAll(map.get(objs[i]).mOperateList);
    		}

    	 bund.putSerializable("oplist",oplist );
    	 bund.putString("sname",map.get(objs[0]).name.trim());
    	}else
    	{
    		 bund.putString("sname","nonal");
    	}
    	
    	 intent.putExtras(bund);
 		 setResult(12315,intent);
    }
    
    /**
     * 给适配器赋值
     */
    
    public void initResource(){
    	// Scenes are read for LfqTool.session_id, and initMapClick must run before the adapter is
    	// built so every bean has a C_CB flag.
    	sqllist=DatabaseManager.getInstance().getSecneInfoBeenList(LfqTool.session_id);
    	initMapClick(sqllist);
    	adapter=new SelSceneAdapter(this,sqllist);
    	scene_list.setAdapter(adapter);
    	
    	scene_list.setOnItemClickListener(MyListViewClickLS);
    }
    
    public void setListener(){
    }
    
    /**
     * 初始化子gridview点击默认值为否
     */
    public void initMapClick(List<SecneInfoBeen> list){
    	// Gives each scene a fresh flag map with C_CB false, so no row starts checked.
    	for(SecneInfoBeen bean:sqllist){
			Map<String, Boolean> clics = new HashMap<String, Boolean>();
			clics.put("C_CB", false);
			bean.childclick = clics;
		}
    }
    
    /**
     * 情景多选模式
     */
    AdapterView.OnItemClickListener MyListViewClickLS = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long id) {
			
			// The checkbox state in the tapped row decides the toggle, and the C_CB flag and map
			// are updated to match.
			clickcbx=(CheckBox)v.findViewById(R.id.groupCheckBox);
			if(clickcbx.isChecked()){
				sqllist.get(position).childclick.put("C_CB", false);
				 clickcbx.setChecked(false);
				map.remove(sqllist.get(position).id);
			}else{
				sqllist.get(position).childclick.put("C_CB", true);
				clickcbx.setChecked(true);
				map.put(sqllist.get(position).id, sqllist.get(position));
				// Example: checking id 5 at row 0 gives map {5}. Checking id 9 at row 2 then gives
				// {5, 9}; clearResource removes 5 and clears row 0's flag, and key and bef_index
				// become 9 and 2.
				clearResource();
				bef_index = position;
				key = sqllist.get(position).id;
			}
			System.out.println("pmp 集合数量"+map.size());
			adapter.notifyDataSetChanged();
		}
    };
    
    /**
     * 情景多选模式，回退到默认值
     */
    public void clearResource(){
    	// Acts only after a second entry was just added; key still holds the previous pick because
    	// it is updated after this call.
    	if(map.size()>1){
    		map.remove(key);
			sqllist.get(bef_index).childclick.put("C_CB", false);
		}
    }
}
