package com.jaltelor.imc.schedule.model;

/**
 * 代办事项中本周日程统计
 */
public class ScheduleThisWeek {

	// 序号  Index int 使用
	private int Index;

	//标题  SubTitle String 使用
	private String SubTitle;

	//内容  Content String 使用
	private String Content;
	
	/**
	 * Plain value holder. Index is stored as given, with no range or uniqueness check.
	 */
	public int getIndex() {
		return Index;
	}

	public void setIndex(int index) {
		Index = index;
	}

	public String getSubTitle() {
		return SubTitle;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
