// Stand-in for Huawei HMS: a sub-application id (a type only: nothing here builds or reads one).
package com.huawei.hms.support.api.client;

public class SubAppInfo {
}
