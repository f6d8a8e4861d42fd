/*
 * Declares the callback that receives a list of folder beans.
 */
package com.jaltelor.imc.folder.view;

import com.jaltelor.imc.folder.model.MyFolderBean;

import java.util.List;

public interface MyFolderView {
	void getList(List<MyFolderBean> mList);
}
