package com.jaltelor.imc.util.base;

/**
 * 功能描述    搜索页面基类
 */
public abstract class BaseSearchActivity extends BaseActivity {
}
