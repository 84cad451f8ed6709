package com.mitaro.greecloud.been;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Carries one scene: image, name and path, its operation list, session and server ids, and flags
 * such as delmarke, which starts at 0. The full constructor leaves imgurl, childclick, operateId,
 * uptime and delids at their defaults.
 */
public class SecneInfoBeen implements Serializable {
	public String imgurl;
	public int id;
	public String name;
	public String path;
	public int flag;
	public int delmarke = 0;
	public List<OperateList> mOperateList;
	public int session_id;
	public int service_secneid;
	public Map<String,Boolean> childclick = null;
	public int operateId;
	public String uptime;//最近更新时间
	public String delids;
	
	public int testimg;
	
	public SecneInfoBeen() {

	}

	public SecneInfoBeen(int id, String name, String path, int flag,
			List<OperateList> mOperateList, int testimg, int session_id,
			int service_secneid) {
		super();
		this.id = id;
		this.name = name;
		this.path = path;
		this.flag = flag;
		this.mOperateList = mOperateList;
		this.testimg = testimg;
		this.session_id = session_id;
		this.service_secneid = service_secneid;

	}
	
	
}
