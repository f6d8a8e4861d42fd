package com.jaltelor.imc.login.model;

//热门地区选择
public class HotArea {
}
