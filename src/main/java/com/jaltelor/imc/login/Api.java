/*
 * Names of server actions for fetching unit lists, unit search results, and all or popular areas.
 */
package com.jaltelor.imc.login;

public class Api {
	//获取单位的列表
	public static final String API_GET_CENTER_UNIT_LIST = "Unit_GetList";
	//获取所有地区的列表
	public static final String API_GET_CENTER_AREA_LIST = "Area_GetXD";
	//获取搜索单位的列表
	public static final String API_GET_CENTER_SEARCH_UNIT_LIST = "Unit_GetList3";
	//获取热门地区的列表
	public static final String API_GET_CENTER_HOT_AREA_LIST = "Area_GetListHot";
}
