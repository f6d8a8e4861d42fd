package com.jaltelor.imc.group;

import com.jaltelor.imc.util.base.BaseFragment;

public class GroupFragmentFactory{
	/**
	 * Maps a tab title to its fragment. Any other title gives DiscussFragment, and a null title
	 * throws NullPointerException.
	 */
	public BaseFragment createGroupFragment(String type){
		if(type.equals("单位群组")){
			return new UnitGroupFragment();
		}else if(type.equals("公共群组")){
			return new PublicGroupFragment();
		}else if(type.equals("个人群组")){
			return new MyGroupFragment();
		}else {
			return new DiscussFragment();
		}
	}
}
