package com.velnora.teacher.app;

/**
 * @Description 配置文件
 *
 */
public class AppConfig {

	/**
	 * 存储用户id
	 */
	public final static String USER_ID = "teacher_id";

	/**
	 * 用户信息
	 */
	public final static String USER_INFO = "teacher_info";
	
	/**
	 * 删除Item Action
	 */
	public final static String Delete_Item_Action = "com.velnora.teacher.app.module.personal_Action_Delete_Item";

	/**
	 * 恢复Item Action
	 */
	public final static String Gone_Delete_Item_Action = "com.velnora.teacher.app.module.personal_Action_Gone_Delete_Item";

	/**
	 * 删除通知Action Action
	 */
	public final static String Delete_Notice_Action = "com.velnora.teacher.app.module.personal.Action_Delete_Notice";

	/**
	 * 更新评论 Action Action
	 */
	public final static String Update_Comment_List = "com.velnora.teacher.app.module.home.course.Action_Updtae_Comment_List";
	/**
	 * 搜索 Action Action
	 */
	public final static String Search_Info_Action = "com.velnora.teacher.app.module.home.course.Action_Search_Info";

	/**
	 * 城市信息实体
	 */
	public final static String CITY_INFO = "city_info";

}
