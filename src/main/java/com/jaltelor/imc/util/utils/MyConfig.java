/*
 * Holds the app's process-wide state in public static fields: server addresses, the signed-in user
 * and unit, device identity, colors and text sizes. It also offers static helpers built on that
 * state. init must run first, with AppContext already available, to fill the device, color and
 * binding fields; login code then sets user and unit fields through the save and set methods. Many
 * SharedPreferences keys are built from UNIT_ID and USER_ID at call time, so they follow whichever
 * user is current. Lists of units, approvers, people, accounts, offline signs, selected files and
 * daily beans are Java-serialized, Base64-encoded and stored as strings; each matching reader
 * reverses this and returns null when nothing readable is stored. The save methods that merge
 * treat that null as a fresh list.
 */
package com.jaltelor.imc.util.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.jaltelor.imc.R;
import com.jaltelor.imc.alive.KeepLiveReceiver;
import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.homepage.activity.HomePageActivity;
import com.jaltelor.imc.login.model.UnitBean;
import com.jaltelor.imc.message.network.MessageService;
import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.schedule.model.TermBean;
import com.jaltelor.imc.schedule.model.TimeBean;
import com.jaltelor.imc.sign.audit.model.AuditBean;
import com.jaltelor.imc.sign.sign.model.OfflineSign;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.lzy.okgo.OkGo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so any value written here is shared by the whole process and
 * lasts only as long as it. Anything that must survive a restart is written to SharedPreferences
 * by the helpers below.
 */
public class MyConfig {

    public static final String CENTER_BASE = "http://www.imc-center.example/";
    public static final String CENTER_URL = "http://www.imc-center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx/";

    public static final String CENTER_URL_ANDROID = "http://www.imc-center.example/EduPlate/MobileManageCenter/AndroidNoticeJson.asmx";//我的消息地址
    public static boolean IS_ONLINE = true;//true:正式地址，false：测试地址
    public static final String APK_URL = "http://www.imc-center.example/UpLoad/MMC/";//应用更新地址

    /**
     * Index 0 is Monday and index 6 is Sunday, so callers must map other week conventions onto
     * this order.
     */
    public static final String WEEKS[] = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    public static final String NOON = "12:00";//中午放学时间
    /**
     * BLACK, WHITE, BLUE_WHITE and RED stay zero until getColorAndSize runs during init.
     */
    public static int BLACK;
    public static int WHITE;
    public static int BLUE_WHITE;//蓝白色
    public static int RED;
    public static final int KEY_RESULT = 107;
    public static final int APK_PERMISSION_CODE = 11;//Android6.0以上申请apk权限码
    public static final int PERMISSION_CODE_READ_PHONE_STATE = 12;//申请权限码
    public static final int LOCATION_CODE = 12;
    public static final int LOCATION_CODE_UP = 13;
    public static final int RESULT_UNIT = 14;//返回单位信息
    public static final String KEY_KIND = "kind";//种类
    public static final String KEY_CONTENT = "content";//内容
    public static final String KEY_TITLE = "title";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_URL = "url";
    public static final String KEY_POSITION = "position";
    public static final String KEY_PROJECT = "project";
    public static final String KEY_END_TIME = "endTime";
    public static final String KEY_LIST = "list";//列表
    public static final String KEY_ID = "id";
    public static final String KEY_IDS = "ids";
    public static final String KEY_TIME = "time";//时间
    public static final String KEY_GROUP_ADD_PERSON = "addPerson";
    public static final String KEY_STATUS = "status";//状态
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_BEAN = "bean";//自定义Bean
    public static final String KEY_CHOOSE_DATE = "chooseDate";//选择的日期
    public static final String KEY_IS_SENDER = "sender";//公告消息是发送人还是接收人
    public static final String KEY_IS_SENDER_OR_RECEIVER = "isSenderOrReceiver";//公告消息是发送人还是接收人
    public static final String KEY_YEAR = "year";//年报年
    public static final String KEY_MONTH = "month";//月报月
    public static final String KEY_SEL_UNIT = "selUnit";//选择部门
    /**
     * After getMobileInfo this is an empty string, not null, whenever the phone-state permission
     * is missing, the lookup throws or the id is unusable.
     */
    public static String OLD_CLIENT_CODE;//云效通真实设备号，正式使用下面的编码
    public static String CLIENT_CODE;//设备号编码
    public static String DEVICE_NAME;//手机品牌型号
    public static final String PASSWORD_ONE = "%BlLT-3)$z*nty<b`g}|pG/27uCrqc?UD.{OJE9j@0a;(s=A8;K>QeFXI^Y\"fh~',+P1Hm&V#_vNSRk56wxd\\!Z4WoiM";
    public static final String PASSWORD_TWO = "BlLT-3)$z*nty<b`g}|pG/27uCrqc?UD.{OJE9j@0a;(s=A8;K>QeFXI^Y\"fh~',+P1Hm&V#_vNSRk56wxd\\!Z4WoiM%";
    public static final String PASSWORD_THREE = "M^*.WcXR1xhv8NH>@PBr74D!Ap-'$Lqd;=5\"JjSs,#eZlQz|Ug0(a?<k_In)YtOT;}F+{Ki/bu2\\E&wVoG3%y9mf~`6C";
    public static final String PASSWORD_FOUR = "E@4<;*MGc0Um=Fkf1d3LSu)9pR(Yhit#q8n|;lyNbvwK`6.z-Wo\\Be/\"&aj+{,?>XZsV5D^QIx2}r!~7TCgHPA'O_%$J";
    public static final int REQUEST_CODE_ADD = 0;//添加请求码
    public static final int REQUEST_CODE_EDIT = 1;//编辑请求码
    public static final int REQUEST_CODE_TAKE_PIC = 2;//拍照请求码
    public static final int REQUEST_CODE_SEL_UNIT = 3;//选择部门
    public static final int REQUEST_CODE_SEL_PERSON = 0x0;//选择人员
    public static final int REQUEST_CODE_SEL_REMIND = 0x3;//选择提醒人员
    public static final int REQUEST_CODE_SEL_PIC = 0x4;//选择图片
    public static final int REQUEST_CODE_QUIT_DISCUSS = 0x5;//退出群聊
    public static final int REQUEST_CODE_DETAIL = 0x6;//查看日志详情
    public static final int REQUEST_CODE_NEW_MSG = 0x7;//新消息
    public static final int REQUEST_CODE_PERMISSION_PIC = 0x8;//选择图片权限
    public static final int REQUEST_CODE_UN_FINISH_PLAN = 0x9;//时间设置的未完成计划进入单位
    public static final int REQUEST_CODE_PERSON_LIST = 10;//人员列表
    /**
     * Parallel to NOTICE_NAME: both arrays hold 11 entries, and NOTICE_NAME[i] is the label for
     * the id at the same index, so entries must be added or removed in pairs.
     */
    public static final int[] NOTICE_REMIND_ID = {9411, 9406, 9409, 9402, 9408, 9407, 2300,2300,2301,3000,9401};//通知ID
    public static final String[] NOTICE_NAME = {"外出申请通过", "外出申请撤销", "外出申请待审批", "点评", "足迹圈动态", "外出申请拒绝", "接收通知", "通知", "审核通知", "公告发布通知", "接收事务"};//通知名称

    /**
     * Empty until saveBaseUrl, getInfo or the unit-switching saveUnitInfo assigns it;
     * loginCheckStr parses it as the cookie lookup address.
     */
    public static String BASE_URL = "";
    public static boolean IS_SAVE;//是否保存账户密码到本地
    public static String ACCOUNT;//账号
    public static String FIREST_DATE;//第一次进入应用时的参数
    public static String UNIT_NAME;
    public static String NICK;
    public static String USER_NAME;
    public static String PHOTO;
    public static String USER_ID;
    public static String UNIT_ID;
    /**
     * UNIFY_ID and CHECK_STR are set by setBindInfo or loaded by getBindInfo, which falls back to
     * empty strings for missing keys.
     */
    public static String UNIFY_ID = "";//绑定状态登录唯一ID
    public static String CHECK_STR = "";//账户校验码
    public static boolean HAS_MAS_SEND_AUTHORITY;
    public static int USER_TYPE_ID;
    public static String ADDRESS = "";
    public static String UNIT_TYPE = "学校";//学校(school)
    public static boolean CAN_CONNECT;//是否能连接服务器
    public static boolean BIND_LOGIN;//是否是绑定登录
    public static final long REFRESH_CD = 1000L;//防止重复点击
    /**
     * Assigned first in init; makeToast silently does nothing while this is still null.
     */
    public static Context CONTEXT;
    public static String SESSION_ID = "";
    public static String FOLDER_PATH;
    public static String CURRENTTIME = "";
    public static String HEAD_URL;//头像URL
    public static String BACK_PICURL;//操作日志背景图
    public static boolean GROUP_UPDATE;//群聊消息更新
    public static final int APP_TYPE = 2;//Android平台
    public static final int APP_ID = 1;//Android平台
    public static boolean NOTIFY_ENABLE = true;
    /**
     * Allocated by init as three false flags; null before init.
     */
    public static boolean[] NOTICE_AUTHORITIES;
    /**
     * Most of the paths from here to DING_EAT_COLLECT_URL begin with a slash, while BAO_XIU_ZT and
     * the RES_ paths do not, so joining them to BASE_URL needs different separator handling.
     */
    public static final String ASK_LEAVE_URL = "/EduPlate/OALeave/APP/html/notes_details.html";//请假详情
    public static final String ASK_LEAVE_LIST_URL = "/EduPlate/OALeave/APP/html/auditing.html";//审批列表
    public static final String BAO_XIU_URL = "/EduPlate/Repair/#/approval";//报修审批
    public static final String BUY_APPLY_URL = "/EduPlate/yxtWPQG/dist/index.html#/Appapproval";//领购审批
    public static final String BUY_URL = "/EduPlate/yxtWPQG/dist/index.html#/AppmyDetaile";//我的物品领购
    public static final String CHAMBER_MANAGE_URL = "/EduPlate/MeetingRoomApply/App/html/meeting.html";//会议厅管理
    public static final String BAO_XIU_ZT = "EduPlate/Repair/html/jiluDetail.html?";//报修完结
    public static final String DING_EAT_REMIND_URL = "/EduPlate/MSGSchedule/web/dining/#/";//用餐提醒
    public static final String DING_EAT_COLLECT_URL = "/EduPlate/MSGSchedule/web/dining/#/statistics?day=";//用餐统计
    public static final String RES_CLAIM_APPLY_FOR_LIST_URL = "webcore/GoodsApplyCore/app/#/applyExamine?type=1";//领用申请列表
    public static final String RES_CLAIM_APPLY_FOR_URL = "webcore/goodsapplycore/app/#/applydetail?id=";//领用申请详情
    public static final String RES_RETURN_APPLY_FOR_URL = "webcore/GoodsApplyCore/app/#/applyExamine?type=3";//归还申请列表
    public static final String RES_RETURN_APPLY_SCHEDULE_FOR_URL = "webcore/GoodsApplyCore/app/#/wupingdetail?type=1&id=";//归还申请进度
    public static final String RES_REJECT_APPLY_FOR_LIST_URL = "webcore/GoodsApplyCore/app/#/applyExamine?type=2";//拒绝申请列表
    public static final String RES_REJECT_APPLY_FOR_URL = "webcore/GoodsApplyCore/app/#/wupingdetail?type=2&id=";//拒绝申请详情
    public static String BOARD_ID = "940";//公告板ID
    public static int LINE_HEIGHT;
    public static int TEXT_SIZE_18;
    public static int TEXT_SIZE_15;
    public static int TEXT_SIZE_14;
    public static int TEXT_SIZE_12;
    public static int TEXT_SIZE_8;
    public static int TEXT_SIZE_SMALLEST;
    public static boolean isVIP;//增值包合作单位
    /**
     * RPCOUNT and NONE_DATA are loaded by getMessageStaticData from per-user keys in the
     * "yxtcount" preferences.
     */
    public static int RPCOUNT;//轮询计数器
    public static int NONE_DATA;//无数据计数
    public static boolean isUpLoad = true;//外出模块是否可以上传数据
    public static boolean isPubFile = true;//公共文件模块可以发言是否
    /**
     * Both lists are null until init creates them empty.
     */
    public static List<TermBean> TERM_BEAN_LIST;//学期列表
    public static List<TimeBean> TIME_BEAN_LIST;//时间段列表

    /**
     * 外出Jpush推送通知获取参数
     */
    public static String TOKEN;

    //安装和启动时作的初始化工作
    public static void init(Context context) {
        // Setting CONTEXT first lets makeToast work for anything reported during the later steps.
        CONTEXT = context;
        getColorAndSize(context);
        // getMobileInfo and getBindInfo go through AppContext.getInstance(), so the application
        // object must exist before init is called.
        getMobileInfo();
        getBindInfo();
        TERM_BEAN_LIST = new ArrayList<>();
        TIME_BEAN_LIST = new ArrayList<>();
        // Root folder on external storage; cropImageUriByTakePhoto builds its own path under the
        // same "/IMC" folder rather than reading this field.
        FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC";
        // Three flags, all false until other code fills them.
        NOTICE_AUTHORITIES = new boolean[3];
    }

    public static void saveBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }

    /**
     * Only updates memory; nothing is persisted here, and the unit id goes through saveUnitId.
     */
    public static void saveInfo(String user_id, String user_name, String session_id, String unit_id) {
        USER_ID = user_id;
        USER_NAME = user_name;
        SESSION_ID = session_id;
        saveUnitId(unit_id);
    }

    /**
     * Reads the "Unit_ID", "ID" and "IP" keys that the unit-switching saveUnitInfo writes, giving
     * empty strings when a key is absent.
     */
    public static void getInfo() {
        final SharedPreferences share = AppContext.getInstance().getSharedPreferences("login", Activity.MODE_APPEND);
        UNIT_ID = share.getString("Unit_ID", "");
        USER_ID = share.getString("ID", "");
        BASE_URL = share.getString("IP", "");
    }

    public static void saveUnitId(String uid) {
        UNIT_ID = uid;
    }

    public static void saveUnitName(String name) {
        UNIT_NAME = name;
    }

    public static void saveUserInfo(String account, int userType) {
        ACCOUNT = account;
        USER_TYPE_ID = userType;

    }

    /**
     * The key is USER_NAME followed by "photo", so USER_NAME must be set before this call or the
     * photo is stored under "nullphoto"; commit writes synchronously.
     */
    public static void savePhoto(String photo) {
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("login", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString(USER_NAME + "photo", photo);
        editor.commit();
    }

    /**
     * getBoardIDs reads the same key and returns "0" when nothing was stored.
     */
    public static void saveBoardIDs(String boardIDs) {
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("login", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("BoardIDs", boardIDs);
        editor.commit();
    }

    public static void saveUnitType(String type) {
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("login", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // One type per unit, keyed by "type" plus the current UNIT_ID.
        editor.putString("type" + UNIT_ID, type);
        editor.commit();
    }

    public static String getBoardIDs() {
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("login", Activity.MODE_PRIVATE);
        return share.getString("BoardIDs", "0");
    }

    public static void saveIsAudit(boolean isAudit) {
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("login", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // Keyed by unit id, then user id, then a suffix, so UNIT_ID and USER_ID must be set first;
        // getIsAudit reads the same key with a false default.
        editor.putBoolean(UNIT_ID + USER_ID + "schedule_is_audit", isAudit);
        editor.commit();
    }

    public static boolean getIsAudit(Context context) {
        SharedPreferences share = context.getSharedPreferences("login", Activity.MODE_PRIVATE);
        boolean isAudit = share.getBoolean(UNIT_ID + USER_ID + "schedule_is_audit", false);
        return isAudit;
    }


    /**
     * Any non-zero value counts as true, for example 0 gives false while 1 or -1 give true.
     */
    public static void isVip(int IsVip) {
        if (IsVip == 0) {
            isVIP = false;
        } else {
            isVIP = true;
        }
    }

    public static void setCanConnect(boolean can) {
        CAN_CONNECT = can;
    }

    public static void setBindInfo(String unifyId, String checkStr) {
        UNIFY_ID = unifyId;
        CHECK_STR = checkStr;
    }

    public static void isBindLogin(boolean bind) {
        LogUtils.e("是否绑定登录--------------" + bind);
        BIND_LOGIN = bind;
    }

    public static void saveUserHeadUrl(String url) {
        HEAD_URL = url;
    }

    public static void hasMasSendAuthority(boolean has) {
        HAS_MAS_SEND_AUTHORITY = has;
    }

    /**
     * Resolves the four colors, then takes each dimension resource in pixels and passes it through
     * the density helper's px2dip. The value from text_size_10 goes into TEXT_SIZE_SMALLEST.
     */
    private static void getColorAndSize(Context context) {
        BLACK = context.getResources().getColor(R.color.black);
        WHITE = context.getResources().getColor(R.color.white);
        BLUE_WHITE = context.getResources().getColor(R.color.blue_white);
        RED = context.getResources().getColor(R.color.red);
        LINE_HEIGHT = AppContext.getInstance().getDensityUtil().px2dip(context.getResources().getDimension(R.dimen.dp_0_5));
        TEXT_SIZE_18 = AppContext.getInstance().getDensityUtil().px2dip(context.getResources().getDimension(R.dimen.text_size_18));
        TEXT_SIZE_15 = AppContext.getInstance().getDensityUtil().px2dip(context.getResources().getDimension(R.dimen.text_size_15));
        TEXT_SIZE_SMALLEST = AppContext.getInstance().getDensityUtil().px2dip(context.getResources().getDimension(R.dimen.text_size_10));
        TEXT_SIZE_12 = AppContext.getInstance().getDensityUtil().px2dip(context.getResources().getDimension(R.dimen.text_size_12));
        TEXT_SIZE_8 = AppContext.getInstance().getDensityUtil().px2dip(context.getResources().getDimension(R.dimen.text_size_8));
        TEXT_SIZE_14 = AppContext.getInstance().getDensityUtil().px2dip(context.getResources().getDimension(R.dimen.text_size_14));
    }

    /**
     * Missing keys leave both fields as empty strings.
     */
    public static void getBindInfo() {
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("login", Activity.MODE_PRIVATE);
        UNIFY_ID = share.getString("unifyId", "");
        CHECK_STR = share.getString("checkStr", "");
    }

    /**
     * 获取云效通设备信息
     */
    public static void getMobileInfo() {
        // The device id is only queried with READ_PHONE_STATE granted; otherwise OLD_CLIENT_CODE
        // keeps its previous value, which is null on a first run.
        boolean hasPermission = checkPermission("android.permission.READ_PHONE_STATE");
        if (hasPermission) {
            try {
                //设备号
                TelephonyManager telephonyManager = (TelephonyManager) AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                OLD_CLIENT_CODE = telephonyManager.getDeviceId();
                LogUtils.e("云效通初始化--------OLD_CLIENT_CODE=" + OLD_CLIENT_CODE);
            } catch (Exception e) {
                OLD_CLIENT_CODE = "";
            }
        }
        // Normalizes a null or all-zero id to an empty string, so later readers never see null.
        if (OLD_CLIENT_CODE == null || OLD_CLIENT_CODE.equals("000000000000000")) {
            OLD_CLIENT_CODE = "";
        }
        // CLIENT_CODE comes from DeviceUuidFactory whether or not the phone permission was
        // granted.
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(AppContext.getInstance());
        CLIENT_CODE = deviceUuidFactory.getDeviceUuid().toString();
        LogUtils.e("云效通初始化-------CLIENT_CODE=" + CLIENT_CODE);
        if (CLIENT_CODE == null || CLIENT_CODE.equals("000000000000000")) {
            CLIENT_CODE = deviceUuidFactory.getDeviceUuid().toString();
            LogUtils.e("云效通初始化----------CLIENT_CODE=" + CLIENT_CODE);
        }
        // Falls back to a fixed label when the model is unavailable or null.
        try {
            DEVICE_NAME = Build.MODEL;
        } catch (Exception e) {
            DEVICE_NAME = "无名称";
        }
        if (DEVICE_NAME == null) {
            DEVICE_NAME = "无名称";
        }
        LogUtils.e("云效通初始化---------DEVICE_NAME=" + DEVICE_NAME);
    }

    /**
     * 获取网络连接信息
     *
     * @return 1为WIFI，2为cmwap等移动网络，3为cmnet，-1为无网络或其他网络
     */
    public static int getNetType() {
        // Returns -1 when there is no active network and for any type other than mobile or Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        int netType = -1;
        if (info == null) {
            return -1;
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = info.getExtraInfo();
            // A mobile connection whose extra info reads "cmnet" in any letter case gives 3; any
            // other extra info, or none, gives 2.
            netType = extraInfo != null && extraInfo.toLowerCase().equals("cmnet") ? 3 : 2;
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        }
        return netType;
    }

    /**
     * Checks every permission; if any is missing on Android 6.0 or later, it requests the whole
     * array at once with requestCode and returns false. Below 6.0 it returns true even if some
     * check failed.
     */
    public static boolean checkPermission(Activity activity, String[] permissions, int requestCode) {
        boolean reason = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(AppContext.getInstance(), permission) != PackageManager.PERMISSION_GRANTED) {
                reason = false;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !reason) {
            activity.requestPermissions(permissions, requestCode);
            return false;
        } else {
            return true;
        }
    }

    public static boolean checkPermission(String permissions) {
        boolean reason = true;
        // Before Android 6.0 this always reports true; the runtime check only applies from that
        // version on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(AppContext.getInstance(), permissions) != PackageManager.PERMISSION_GRANTED) {
            reason = false;
        }
        return reason;
    }

    /**
     * Sums the grant results. PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so 0 means
     * every permission was granted, and two denials give -2. grantResults must be at least as long
     * as permissions.
     */
    public static int isAllPermit(String[] permissions, int[] grantResults) {
        int code = 0;
        for (int j = 0; j < permissions.length; j++) {
            LogUtils.e("申请权限-----------已申请到的权限：" + permissions[j] + "            是否允许：" + (grantResults[j] == 0 ? "允许" : "不允许"));
            code += grantResults[j];
        }
        LogUtils.e("申请权限-------------code=" + code);
        return code;
    }

    public static String getTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    /**
     * Shows a custom layout toast centered with a small offset; it is a no-op until init has set
     * CONTEXT.
     */
    public static void makeToast(String message) {
        if (CONTEXT != null) {
            View toastRoot = LayoutInflater.from(CONTEXT).inflate(R.layout.toast_diy, null);
            TextView title = (TextView) toastRoot.findViewById(R.id.message_toast);
            title.setText(message);
            Toast toast = new Toast(CONTEXT);
            toast.setGravity(Gravity.CENTER, 12, 20);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastRoot);
            toast.show();
        }
    }

    /**
     * Keeps the text from the first "U" at index 1 or later, for example "/UpLoad/a.jpg" gives
     * "UpLoad/a.jpg". With no such "U", indexOf returns -1, substring throws, and the url is
     * returned unchanged.
     */
    public static String getRealUrl(String url) {
        try {
            return url.substring(url.indexOf("U", 1));
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * Swaps the pager's private mScroller for a FixedSpeedScroller so page changes take 500 ms
     * with an accelerating curve. If the field lookup or assignment fails, the error is printed
     * and the pager keeps its default scroller.
     */
    public static void changeViewPageTime(ViewPager viewPage) {
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPage.getContext(),
                    new AccelerateInterpolator());
            mScroller.set(viewPage, scroller);
            scroller.setmDuration(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getVersionName(Context context) {
        // Returns "" when the version name is null or empty, or when the package lookup fails.
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(AppContext.getInstance().getPackageName(), 0);
            version = info.versionName;
            if (version == null || version.length() <= 0) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 根据文件后缀获取MIME类型
     *
     * @param fileName 文件名
     */
    public static String getFileExtension(String fileName) {
        // Returns a MIME type, not an extension. The text after the last dot is lowercased and
        // looked up, so "Report.PDF" looks up "pdf"; a name with no dot looks up the whole
        // lowercased name. Unknown extensions give null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase());
    }

    /**
     * 根据路径分析出文件名
     *
     * @param filePath 文件路径
     */
    public static String getFileName(String filePath) {
        // With no slash, lastIndexOf gives -1, so the whole path is returned.
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * 获取屏幕可见宽度
     *
     * @param context 上下文
     */
    public static int getWindowWidth(Context context) {
        // Width in pixels of the default display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取支持软件盘的高度
     *
     * @param activity 当前Activity
     */
    public static int getSupportSoftInputHeight(Activity activity) {
        // Estimates keyboard height as the decor view's root height minus the bottom of the
        // visible frame, then subtracts the navigation bar height on API 20 and later. A null
        // window or decor view gives 0.
        Rect r = new Rect();
        /**
         * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
         * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
         */
        try {
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
        //获取屏幕的高度
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        //计算软件盘高度
        int softInputHeight = screenHeight - r.bottom;

        //减去底部虚拟按键栏的高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // Example: root height 1920 and visible bottom 1100 give 820; with a 120 px navigation
            // bar the result becomes 700. A keyboard-less screen with visible bottom 1800 gives
            // 120 - 120 = 0.
            softInputHeight = softInputHeight - getSoftButtonsBarHeight(activity);
        }
        // A negative result is only logged and still returned, so callers must handle values below
        // zero.
        if (softInputHeight < 0) {
            Log.w("LQR", "EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }
        return softInputHeight;
    }

    /**
     * 底部虚拟按键栏的高度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static int getSoftButtonsBarHeight(Activity activity) {
        // Subtracts the usable height from the real display height, for example 1920 - 1800 = 120.
        // It returns 0 when the usable height is not smaller.
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * Asks for one permission per call: storage first, and camera only once storage is already
     * granted. A caller granted storage in onRequestPermissionsResult must call again to get the
     * camera prompt.
     */
    public static void checkVideoPermission(Activity activity, int requestCode) {
        boolean boo = checkPermission("android.permission.READ_EXTERNAL_STORAGE");
        if (!boo) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        } else {
            boo = checkPermission("android.permission.CAMERA");
            if (!boo) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
            }
        }
    }

    /**
     * Reads the account, password and "my_unit_id" last stored in the "login_" + UNIT_ID store.
     * The password goes into the map only when isSavePassword is true, then the map is merged into
     * that unit's account list.
     */
    public static void saveAccountInfo(boolean isSavePassword) {
        String saveCode = "login_" + UNIT_ID;
        SPUtils spUtils = SPUtils.getInstance(saveCode);
        String account = spUtils.getString("account");
        String password = spUtils.getString("password");
        String unitId = spUtils.getString("my_unit_id");
        Map<String, String> map = new HashMap<>();
        map.put("account", account);
        if (isSavePassword) {
            map.put("password", password);
        }
        LogUtils.e("登录------------保存登录账号：" + account);
        // The list key uses the stored "my_unit_id", while saveLoginIdList picks its store from
        // the in-memory UNIT_ID; both must refer to the same unit for the entry to land where
        // readers look.
        saveLoginInfo(map, unitId + "loginList");
    }

    /**
     * Merges one account into the stored list. An existing entry with the same "account" value is
     * removed and the new map appended, so the latest login moves to the end.
     */
    public static void saveLoginInfo(Map<String, String> map, String key) {
        List<Map<String, String>> list = readLoginIdList(key);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> bean = list.get(i);
                // Every stored map must contain an "account" value, since equals is called on it
                // directly.
                if (bean.get("account").equals(map.get("account"))) {
                    list.remove(bean);
                    break;
                }
            }
            list.add(map);
        } else if (list == null) {
            list = new ArrayList<>();
            list.add(map);
        }
        saveLoginIdList(list, key);
    }

    public static void saveLoginIdList(List<Map<String, String>> list, String key) {
        String keyName = "login_" + UNIT_ID;
        SPUtils spUtils = SPUtils.getInstance(keyName);
        // The old value is removed before the new one is written; an IOException during
        // serialization is swallowed, which leaves the key removed.
        spUtils.remove(key, true);

        //将ID集合保存
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(baos);
            out.writeObject(list);
            // Serialized bytes are Base64-encoded so they can be stored as a preference string;
            // the readers decode with the same codec.
            String productStr = new String(Base64.encodeBase64(baos.toByteArray()));
            spUtils.put(key, productStr, true);
        } catch (IOException e) {
        }
    }

    /**
     * 生成账号列表(用于选择登录获取之前已输入的账号密码)
     *
     * @param key 键值
     * @return Map集合
     */
    public static List<Map<String, String>> readLoginIdList(String key) {
        // Reverses saveLoginIdList from the same "login_" + UNIT_ID store, returning null when the
        // key is missing, the data is corrupt or a class cannot be loaded.
        String keyName = "login_" + UNIT_ID;
        SPUtils spUtils = SPUtils.getInstance(keyName);
        String productBase64 = spUtils.getString(key, "");
        //读取byte字节
        byte[] buf = Base64.decodeBase64(productBase64.getBytes());
        // A missing key decodes to an empty array, and ObjectInputStream then throws EOFException
        // while reading its header, which lands in the IOException branch and returns null.
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        List<Map<String, String>> list;
        try {
            ObjectInputStream in = new ObjectInputStream(bais);
            try {
                list = (List<Map<String, String>>) in.readObject();
            } catch (ClassNotFoundException e) {
                return null;
            }
        } catch (StreamCorruptedException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Replaces any stored unit with the same Unit_ID by the new bean appended at the end, then
     * writes the whole list back.
     */
    public static void saveUnitInfo(UnitBean map, String key) {
        List<UnitBean> list = readUnitInfoList(key);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                UnitBean bean = list.get(i);
                if (bean.getUnit_ID() == map.getUnit_ID()) {
                    list.remove(i);
                    break;
                }
            }
            list.add(map);
        } else if (list == null) {
            list = new ArrayList<>();
            list.add(map);
        }
        saveUnitInfoList(list, key);
    }

    /**
     * Stored in the "login" preferences under the caller's key; readUnitInfoList must be called
     * with the same key.
     */
    public static void saveUnitInfoList(List<UnitBean> list, String key) {
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("login", Activity.MODE_APPEND);

        //将ID集合保存
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(baos);
            out.writeObject(list);
            String productStr = new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor spEditor = share.edit();
            spEditor.putString(key, productStr);
            spEditor.commit();
        } catch (IOException e) {

        }
    }

    /**
     * 生成单位列表(用于选择登录)
     *
     * @param key 键值
     * @return 单位集合
     */
    public static List<UnitBean> readUnitInfoList(String key) {
        // Same decode path as the other readers: null for a missing key, corrupt data or an
        // unknown class.
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("login", Activity.MODE_PRIVATE);
        String productBase64 = share.getString(key, "");
        //读取byte字节
        byte[] buf = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        List<UnitBean> list;
        try {
            ObjectInputStream in = new ObjectInputStream(bais);
            try {
                list = (List<UnitBean>) in.readObject();
            } catch (ClassNotFoundException e) {
                return null;
            }
        } catch (StreamCorruptedException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * 处理保存单位信息后登录跳转
     */
    public static void saveUnitInfo(final Activity activity, final UnitBean bean) {
        // Switches the app to another unit. It closes any open home page, clears the signed-in
        // user in memory, points BASE_URL at the unit's address, re-creates the Retrofit setup,
        // and stores the logged-out state. It then reopens the home page.
        final HomePageActivity homePageActivity = ActivityCollector.getActivity(HomePageActivity.class);
        if (homePageActivity != null) {
            homePageActivity.finish();
        }
        UNIT_NAME = bean.getUnitName();
        USER_ID = "";
        USER_NAME = "请登录";
        // BASE_URL is assigned before initRetrofit is called and before it is persisted under
        // "IP".
        BASE_URL = bean.getUnitUrl();
        //初始化RetrofitUtils
        HttpMethods.getInstance().initRetrofit();
        UNIT_ID = String.valueOf(bean.getUnit_ID());
        SharedPreferences share = activity.getSharedPreferences("login", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // These keys are the ones getInfo reads back, so after a restart the app starts on this
        // unit with no user ID; the unit's saved account and password keys are also blanked.
        editor.putString("ID", "");
        editor.putString("SessionID", "");
        editor.putString("UnitName", UNIT_NAME);
        editor.putString("UserName", "请登录");
        editor.putString("IP", BASE_URL);
        editor.putString("account" + UNIT_ID, "");
        editor.putString("password" + UNIT_ID, "");
        editor.putString("Unit_ID", UNIT_ID);
        editor.commit();
        // Reuses the current activity's intent with its target changed, so any extras it carried
        // reach HomePageActivity, and the current activity finishes afterwards.
        Intent intent = activity.getIntent();
        intent.setClass(activity, HomePageActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Adds an approver only if no stored entry has the same Approver_ID; on a match it returns
     * without writing anything.
     */
    public static void saveApproverInfo(AuditBean map, String key) {
        List<AuditBean> list = readApproverInfoList(key);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AuditBean bean = list.get(i);
                if (bean.getApprover_ID() == map.getApprover_ID()) {
                    return;
                }
            }
            list.add(map);
        } else if (list == null) {
            list = new ArrayList<>();
            list.add(map);
        }
        saveApproverInfoList(list, key);
    }

    /**
     * An IOException while serializing is reported with a toast and nothing is stored.
     */
    public static void saveApproverInfoList(List<AuditBean> list, String key) {
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("login", Activity.MODE_PRIVATE);

        //将ID集合保存
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(baos);
            out.writeObject(list);
            String productStr = new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor spEditor = share.edit();
            spEditor.putString(key, productStr);
            spEditor.commit();
        } catch (IOException e) {
            makeToast(e.toString());
        }
    }

    /**
     * 读取保存的审批人列表
     *
     * @param key 键值
     * @return 审批人集合
     */
    public static List<AuditBean> readApproverInfoList(String key) {
        // Returns null when nothing readable is stored under the key.
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("login", Activity.MODE_PRIVATE);
        String productBase64 = share.getString(key, "");
        //读取byte字节
        byte[] buf = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        List<AuditBean> list;
        try {
            ObjectInputStream in = new ObjectInputStream(bais);
            try {
                list = (List<AuditBean>) in.readObject();
            } catch (ClassNotFoundException e) {
                return null;
            }
        } catch (StreamCorruptedException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Keeps a capped list of person maps without duplicate User_ID values.
     */
    public static void saveMapInfo(Map<String, Object> map, String key) {
        int id = 0;
        try {
            // User_ID may be stored as an Integer or as a numeric String; the cast is tried first
            // and parseInt is the fallback, so a non-numeric string throws NumberFormatException.
            id = (Integer) map.get("User_ID");
        } catch (ClassCastException e) {
            id = Integer.parseInt((String) map.get("User_ID"));
        }
        List<Map<String, Object>> list = readMapList(key);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                int idIn = 0;
                try {
                    idIn = (Integer) list.get(i).get("User_ID");
                } catch (ClassCastException e1) {
                    idIn = Integer.parseInt((String) list.get(i).get("User_ID"));
                }
                if (idIn == id) {
                    return;
                }
            }
            // At 30 entries the oldest, at index 0, is dropped before appending, so the list never
            // grows past 30.
            if (list.size() >= 30) {
                list.remove(0);
            }
            list.add(map);
        } else {
            list = new ArrayList<>();
            list.add(map);
        }
        saveMapInfoList(list, key);
    }

    public static void saveMapInfoList(List<Map<String, Object>> list, String key) {
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("login", Activity.MODE_PRIVATE);

        //将ID集合保存
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(baos);
            out.writeObject(list);
            String productStr = new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor spEditor = share.edit();
            spEditor.putString(key, productStr);
            spEditor.commit();
        } catch (IOException e) {
            makeToast(e.toString());
        }
    }

    /**
     * 读取保存的人员Map列表
     *
     * @param key 键值
     * @return Map集合
     */
    public static List<Map<String, Object>> readMapList(String key) {
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("login", Activity.MODE_PRIVATE);
        String productBase64 = share.getString(key, "");
        //读取byte字节
        byte[] buf = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        List<Map<String, Object>> list;
        try {
            ObjectInputStream in = new ObjectInputStream(bais);
            try {
                list = (List<Map<String, Object>>) in.readObject();
            } catch (ClassNotFoundException e) {
                return null;
            }
        } catch (StreamCorruptedException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * 获取过去n天的时间
     *
     * @param n 过去几天
     */
    public static String getPastDate(int n) {
        // The calendar is lenient, so stepping the day-of-year below 1 rolls into the previous
        // year. n = 0 gives today, n = 3 three days earlier, and a negative n gives a future date.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - n);
        Date today = calendar.getTime();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(today);
    }

    /**
     * 获取两个时间段之间的日期集合
     *
     * @param formerDate 较前
     * @param latterDate 较后
     * @return 两个时间段之间的日期集合
     */
    public static List<String> getDatesBetweenTwoDate(String formerDate, String latterDate) {
        // Parses both dates as yyyy-MM-dd and returns every day from begin to end inclusive,
        // formatted with year, month and day characters. A start date and the date two days later
        // give three entries.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormatY = new SimpleDateFormat("yyyy年MM月dd");
        Date beginDate = null;
        Date endDate = null;
        try {
            beginDate = simpleDateFormat.parse(formerDate);
            endDate = simpleDateFormat.parse(latterDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<String> list = new ArrayList<>();
        list.add(simpleDateFormatY.format(beginDate));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beginDate);

        // Adds one day at a time while the end date is still after the stepped date; the end date
        // itself is appended after the loop.
        while (true) {
            //加1天
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date tempDate = calendar.getTime();
            if (endDate.after(tempDate)) {
                list.add(simpleDateFormatY.format(tempDate));
            } else {
                break;
            }
        }
        list.add(simpleDateFormatY.format(endDate));
        return list;
    }

    /**
     * 按"KB"、"MB"、"GB"返回结果，截取到小数点后两位
     */
    public static String getSize(long fileS) {
        // Picks KB below 1 MB, MB below 1 GB, and GB otherwise by integer division. The double is
        // cut to two decimals by truncating its text, not by rounding.
        String fileSizeString;
        long mB = fileS / 1024 / 1024;
        if (mB < 1) {
            fileSizeString = "" + (double) fileS / 1024;
            LogUtils.e("截取大小----------str=" + fileSizeString);
            try {
                // Example: 1536 bytes gives "1.5", and cutting to indexOf(".") + 3 = 4 characters
                // exceeds its length, so "1.5KB" is returned unchanged; 2048000 bytes gives
                // 1.953125 and becomes "1.95MB".
                fileSizeString = fileSizeString.substring(0, fileSizeString.indexOf(".") + 3);
            } catch (StringIndexOutOfBoundsException e) {
                //小数位不足两位时保留原值
            }
            return fileSizeString + "KB";
        }
        if (mB / 1024 < 1) {
            fileSizeString = "" + (double) fileS / 1024 / 1024;
            LogUtils.e("截取大小--------str=" + fileSizeString);
            try {
                fileSizeString = fileSizeString.substring(0, fileSizeString.indexOf(".") + 3);
            } catch (StringIndexOutOfBoundsException e) {
                //小数位不足两位时保留原值
            }
            return fileSizeString + "MB";
        }
        fileSizeString = "" + (double) fileS / 1024 / 1024 / 1024;
        try {
            fileSizeString = fileSizeString.substring(0, fileSizeString.indexOf(".") + 3);
        } catch (StringIndexOutOfBoundsException e) {
            //小数位不足两位时保留原值
        }
        return fileSizeString + "GB";
    }

    /**
     * 批量签章保存
     */
    public static void saveSignList(List<OfflineSign> list) {
        // Selection flags are cleared on the caller's own objects before saving, so a reloaded
        // list always starts unselected.
        for (OfflineSign sign : list) {
            if (sign.isSelect()) {
                sign.setSelect(false);
            }
        }
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("sign", Activity.MODE_PRIVATE);

        //将ID集合保存
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(baos);
            out.writeObject(list);
            String productStr = new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor spEditor = share.edit();
            // Keyed by unit and user in the separate "sign" preferences; readSignList and
            // clearOfflineSignList use the same key.
            spEditor.putString(UNIT_ID + USER_ID + "sign", productStr);
            spEditor.commit();
        } catch (IOException e) {
            makeToast(e.toString());
        }
    }

    /**
     * 读取批量签章列表
     */
    public static List<OfflineSign> readSignList() {
        // Returns null when the current user has nothing stored.
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("sign", Activity.MODE_PRIVATE);
        String productBase64 = share.getString(UNIT_ID + USER_ID + "sign", "");
        //读取byte字节
        byte[] buf = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        List<OfflineSign> list;
        try {
            ObjectInputStream in = new ObjectInputStream(bais);
            try {
                list = (List<OfflineSign>) in.readObject();
            } catch (ClassNotFoundException e) {
                return null;
            }
        } catch (StreamCorruptedException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Appends without checking for duplicates, then rewrites the whole list under the caller's key
     * in the "sign" preferences, the same place readList reads from.
     */
    public static void saveOfflineInfoList(Map<String, String> map, String key) {
        List<Map<String, String>> list = readList(key);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(map);
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("sign", Activity.MODE_PRIVATE);

        //将ID集合保存
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(baos);
            out.writeObject(list);
            String productStr = new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor spEditor = share.edit();
            spEditor.putString(key, productStr);
            spEditor.commit();
        } catch (IOException e) {
            makeToast(e.toString());
        }
    }

    public static List<Map<String, String>> readList(String key) {
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("sign", Activity.MODE_PRIVATE);
        String productBase64 = share.getString(key, "");
        //读取byte字节
        byte[] buf = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        List<Map<String, String>> list;
        try {
            ObjectInputStream in = new ObjectInputStream(bais);
            try {
                list = (List<Map<String, String>>) in.readObject();
            } catch (ClassNotFoundException e) {
                return null;
            }
        } catch (StreamCorruptedException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Keeps the stored list of selected files in step with a checkbox, matching entries by
     * getFileAppPath. When isChecked is true the bean is added only if its path is absent; when
     * false, entries with that path are removed.
     */
    public static void saveSelectFile(FileBean bean, String key, boolean isChecked) {
        List<FileBean> list = readSelectFileList(key);
        if (list != null && list.size() > 0) {
            try {
                for (FileBean bin : list) {
                    if (bin.getFileAppPath().equals(bean.getFileAppPath())) {
                        if (!isChecked) {
                            list.remove(bin);
                        } else {
                            return;
                        }
                    }
                }
            } catch (ConcurrentModificationException e) {
                LogUtils.e("ConcurrentModificationException");
            }
            if (isChecked) {
                list.add(bean);
            }
        } else {
            list = new ArrayList<>();
            list.add(bean);
        }
        saveSelectFileList(list, key);
    }

    public static void saveSelectFileList(List<FileBean> list, String key) {
        // Uses its own "pufile" preferences, which readSelectFileList reads with the same key.
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("pufile", Activity.MODE_APPEND);

        //将ID集合保存
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(baos);
            out.writeObject(list);
            String productStr = new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor spEditor = share.edit();
            spEditor.putString(key, productStr);
            spEditor.commit();
        } catch (IOException e) {
            makeToast(e.toString());
        }
    }

    public static List<FileBean> readSelectFileList(String key) {
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("pufile", Activity.MODE_APPEND);
        String productBase64 = share.getString(key, "");
        //读取byte字节
        byte[] buf = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        List<FileBean> list;
        try {
            ObjectInputStream in = new ObjectInputStream(bais);
            try {
                list = (List<FileBean>) in.readObject();
            } catch (ClassNotFoundException e) {
                return null;
            }
        } catch (StreamCorruptedException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * 处理应用未读消息
     */
    public static void saveAllUnReadCount(Context context) {
        // Sums the stored email, message and notice counts for the current unit and user, each
        // defaulting to 0, and shows the total as the launcher badge through ShortcutBadger.
        SharedPreferences shared = context.getSharedPreferences("unread", android.app.Activity.MODE_PRIVATE);
        int email = shared.getInt(MyConfig.UNIT_ID + MyConfig.USER_ID + "email", 0);
        int message = shared.getInt(MyConfig.UNIT_ID + MyConfig.USER_ID + "message", 0);
        int notice = shared.getInt(MyConfig.UNIT_ID + MyConfig.USER_ID + "notice", 0);
        ShortcutBadger.applyCount(context, email + message + notice);
    }

    /**
     * Stores up to five recent searches as a single string joined by double-quote characters,
     * newest first. A term that is already present leaves the history unchanged, and terms
     * containing a double quote would split when read back.
     */
    public static void saveMessageSearch(String content, String key, Context context) {
        SharedPreferences shared = context.getSharedPreferences("searchHistory", android.app.Activity.MODE_PRIVATE);
        String historyStr = shared.getString(key + MyConfig.USER_ID + MyConfig.UNIT_ID, "");
        List<String> historyListOld = new ArrayList<>();
        if (historyStr != null && !historyStr.equals("")) {
            // Note the key order here is key, then user id, then unit id, unlike the
            // unit-then-user keys used elsewhere.
            String[] strArr = historyStr.split("\"");
            for (String str : strArr) {
                historyListOld.add(str);
            }
            boolean isContain = false;
            for (int i = 0; i < historyListOld.size(); i++) {
                if (historyListOld.get(i).equals(content)) {
                    isContain = true;
                    break;
                }
            }
            if (isContain) {
                return;
            }
            // With five stored, the first four are kept and the oldest dropped. Example: a"b"c"d"e
            // plus f is saved as f"a"b"c"d.
            if (historyListOld.size() == 5) {
                List<String> historyListNew = new ArrayList<>();
                historyListNew.addAll(historyListOld.subList(0, 4));
                historyStr = "";
                for (String str : historyListNew) {
                    if (historyStr.equals("")) {
                        historyStr = str;
                    } else {
                        historyStr += "\"" + str;
                    }
                }
                // Clearing commits an empty value, but the commit below overwrites the same key
                // straight afterwards.
                clearEmailSearchHistory(key, context);
            }
        }
        SharedPreferences.Editor editor = shared.edit();
        // An empty history stores the term alone; otherwise it is placed in front, joined with a
        // double quote.
        if (historyStr.equals("")) {
            editor.putString(key + MyConfig.USER_ID + MyConfig.UNIT_ID, content);
        } else {
            editor.putString(key + MyConfig.USER_ID + MyConfig.UNIT_ID, content + "\"" + historyStr);
        }
        editor.commit();
    }

    /**
     * Splits the stored string on double quotes and returns an empty list, never null, when
     * nothing is stored.
     */
    public static List<String> readSearchHistory(String key, Context context) {
        SharedPreferences shared = context.getSharedPreferences("searchHistory", android.app.Activity.MODE_PRIVATE);
        String historyStr = shared.getString(key + MyConfig.USER_ID + MyConfig.UNIT_ID, "");
        List<String> historyList = new ArrayList<>();
        if (historyStr != null && !historyStr.equals("")) {
            String[] strArr = historyStr.split("\"");
            for (String str : strArr) {
                historyList.add(str);
            }
        }
        return historyList;
    }

    public static void clearEmailSearchHistory(String key, Context context) {
        SharedPreferences shared = context.getSharedPreferences("searchHistory", android.app.Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key + MyConfig.USER_ID + MyConfig.UNIT_ID, "");
        editor.commit();
    }

    public static void saveDailyBean(DailyBean bean, String time) {
        // One bean per time key, in a preferences file named per unit, so units never share
        // entries.
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("track" + UNIT_ID, Activity.MODE_PRIVATE);

        //将ID集合保存
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(baos);
            out.writeObject(bean);
            String productStr = new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor spEditor = share.edit();
            spEditor.putString(time, productStr);
            spEditor.commit();
        } catch (IOException e) {
            makeToast(e.toString());
        }
    }

    /**
     * Returns null when no bean is stored for that time or it cannot be read.
     */
    public static DailyBean readDailyBean(String time) {
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("track" + UNIT_ID, android.app.Activity.MODE_PRIVATE);
        String productBase64 = share.getString(time, "");
        //读取byte字节
        byte[] buf = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        DailyBean bean;
        try {
            ObjectInputStream in = new ObjectInputStream(bais);
            try {
                bean = (DailyBean) in.readObject();
            } catch (ClassNotFoundException e) {
                return null;
            }
        } catch (StreamCorruptedException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        return bean;
    }

    /**
     * Turns CRLF and lone CR line breaks into <br> for HTML display; bare "\n" is left alone. The
     * image sizing attribute is only inserted when the text contains no CR at all, for example
     * "a\r\nb" gives "a<br>b".
     */
    public static String replaceLine(String replaceBody) {
        String bodyNew;
        if (replaceBody != null && !replaceBody.equals("")) {
            if (replaceBody.contains("\r\n")) {
                bodyNew = replaceBody.replace("\r\n", "<br>");
                if (bodyNew.contains("\r")) {
                    bodyNew = bodyNew.replace("\r", "<br>");
                }
            } else if (replaceBody.contains("\r")) {
                bodyNew = replaceBody.replace("\r", "<br>");
            } else if (replaceBody.contains("<img")) {
                bodyNew = replaceBody.replace("<img", "<img height=\"250px\"; width=\"100%\"");
            } else {
                bodyNew = replaceBody;
            }
        } else {
            bodyNew = replaceBody;
        }
        return bodyNew;
    }

    /**
     * 震动
     */
    public static void playVibrate() {
        // The shake setting is stored as the string "true" or "false", per unit and user, and is
        // off by default.
        String isShake = AppContext.getInstance().getSharedPreferences("login", Activity.MODE_PRIVATE)
                .getString("IS_SHAKE" + UNIT_ID + MyConfig.USER_ID, "false");
        if (isShake.equals("false")) {
            return;
        }
        Vibrator vibrator = (Vibrator) AppContext.getInstance().getSystemService(android.app.Activity.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            // The first value is a delay and the second a vibration, both in milliseconds; a
            // repeat index of -1 plays the pattern once.
            long[] pattern = {100, 400};   // 停止 开启
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * Plays the default notification sound when the ring setting is "true". The MediaPlayer is
     * prepared synchronously on the calling thread and is not kept after this method returns.
     */
    public static void soundRing(Context context) {
        SharedPreferences share = context.getSharedPreferences("login", android.app.Activity.MODE_PRIVATE);
        String isRing = share.getString("IS_RING" + UNIT_ID + MyConfig.USER_ID, "false");
        String isShake = share.getString("IS_SHAKE" + UNIT_ID + USER_ID, "false");
        if (isRing.equals("true")) {
            MediaPlayer mMediaPlayer = new MediaPlayer();
            mMediaPlayer.reset();
            try {
                mMediaPlayer.setDataSource(AppContext.getInstance(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtils.e("震动---------------------未读数1=" + MessageService.isApplicationBroughtToBackground(AppContext.getInstance()) + "       KeepLiveReceiver.mIsScreenOn=" + KeepLiveReceiver.mIsScreenOn);
        // Vibrates for 200 ms only when shake is on, isApplicationBroughtToBackground returns true
        // and KeepLiveReceiver.mIsScreenOn is false.
        if (isShake.equals("true") && MessageService.isApplicationBroughtToBackground(AppContext.getInstance()) && !KeepLiveReceiver.mIsScreenOn) {
            Vibrator vibrator = (Vibrator) context.getSystemService(android.app.Activity.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(200);
                LogUtils.e("震动---------------------未读数2");
            }
        }
    }

    // 判断GPS或网络定位是否打开
    public static final boolean isOPenGPS(Context context) {
        // True when either the GPS or the network location provider is enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    // 强制帮用户打开GPS
    public static final void openGPS(Context context) {
        // Sends a broadcast through a PendingIntent to the system settings app's widget provider;
        // a cancelled PendingIntent is only printed.
        Intent gpsIntent = new Intent();
        gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
        gpsIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, gpsIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the same per-user key that saveSignList writes.
     */
    public static void clearOfflineSignList() {
        SharedPreferences share = AppContext.getInstance().getSharedPreferences("sign", android.app.Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.remove(UNIT_ID + USER_ID + "sign");
        editor.commit();
    }

    /**
     * Reads the contact chosen in a picker result and returns a JSON object with "name" and
     * "phoneNum". It returns null when the contact has no phone row or the first row cannot be
     * read.
     */
    public static JSONObject readContacts(Intent data, Activity activity) {
        ContentResolver resolver = null;
        Cursor phoneCursor = null;
        try {
            resolver = activity.getContentResolver();
            // managedQuery ties the cursor to the activity's lifecycle.
            Cursor cursor = activity.managedQuery(data.getData(),
                    null, null, null, null);
            //让游标移动
            cursor.moveToFirst();
            //获取用户名
            String username = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // All spaces are stripped from the display name.
            if (username.contains(" ")) {
                username = username.replaceAll(" ", "");
            }

            //获取该id下的电话号码表
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            // Only the first matching phone row is used.
            phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            if (phoneCursor.moveToNext()) {
                String userphone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));//获取电话号码
                // At most one clean-up rule applies, in this order: dashes, then spaces, then the
                // +86 prefix. A number containing both dashes and +86 keeps the prefix.
                if (userphone.contains("-")) {
                    userphone = userphone.replace("-", "");
                } else if (userphone.contains(" ")) {
                    userphone = userphone.replaceAll(" ", "");
                } else if (userphone.contains("+86")) {
                    userphone = userphone.replace("+86", "");
                }
                JSONObject jo = new JSONObject();
                try {
                    jo.put("name", username);
                    jo.put("phoneNum", userphone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jo;
            }
        } catch (CursorIndexOutOfBoundsException e) {
            // An empty cursor throws here, and the user is told to grant contacts permission.
            makeToast("请设置读取通讯录权限");
        }
        return null;
    }

    /**
     * 拍照之后裁剪
     *
     * @param imageUri 原图路径
     */
    public static Uri cropImageUriByTakePhoto(Uri imageUri, Activity activity) {
        // Launches the system crop action on the photo and returns the file Uri it will write to,
        // so the caller can load the result in onActivityResult for request code 1.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Creates the IMC/picture folder on external storage if it does not exist yet.
        File pictureFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/picture");
        if (!pictureFile.exists()) {
            pictureFile.mkdirs();
        }
        // The file name is the current time as yyyyMMdd_hhmmss with a .jpg suffix; hh is the
        // 12-hour clock.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_hhmmss");
        String time = format.format(Calendar.getInstance().getTime());
        String photoFileName = time + ".jpg";
        String path = pictureFile + "/" + photoFileName;
        Uri uri2 = Uri.fromFile(new File(path));
        setIntentParams(intent, uri2);
        activity.startActivityForResult(intent, 1);
        return uri2;
    }

    private static void setIntentParams(Intent intent, Uri useUri) {
        // Requests a 1:1 crop scaled to 200 by 200 pixels, saved as JPEG to the given Uri instead
        // of being returned as a bitmap.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);    // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);//输出图片大小
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("return-mData", false);//是否返回bitmap，采用指定路径的方式输出
        intent.putExtra(MediaStore.EXTRA_OUTPUT, useUri);   // 指定特定的输出文件
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    public static String FormetFileSize(long fileS) {
        // "#.00" always shows two decimals and rounds half-even, for example 1536 gives "1.50KB"
        // and 512 gives "512.00B"; 0 is special-cased as "0B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    public static Uri uriFromFile(File file, Context context) {
        // From Android 7.0 file Uris cannot be shared with other apps, so a content Uri from
        // MyFileProvider is returned instead. The authority string must match the provider
        // declared in the manifest.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        } else {
            return MyFileProvider.getUriForFile(context, "com.jaltelor.imc.hms.update.provider_imc", file);
        }
    }

    /**
     * 获取手机是否打开的通知是否对应应用有权限
     */
    public static boolean isNotificationEnabled(Context context) {
        // Below KitKat this always reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;


            Class appOpsClass = null;
            try {
                // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by reflection; the check
                // passes only when the op mode equals MODE_ALLOWED.
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                        Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the argument passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Any reflection failure is printed and treated as notifications being disabled.
            return false;
        } else {
            return false;
        }
    }

    /**
     * A fresh map each call holding the current unit and user names, which may be null before
     * login.
     */
    public static Map<String, String> getMapUM() {
        Map<String, String> map = new HashMap<>();
        map.put("unit_name", UNIT_NAME);
        map.put("user_name", USER_NAME);
        return map;
    }

    public static void getMessageStaticData(Context context) {
        SharedPreferences share = context.getSharedPreferences("yxtcount", Activity.MODE_PRIVATE);
        RPCOUNT = share.getInt("yxt_roll_poling" + USER_ID + UNIT_ID, 0);
        NONE_DATA = share.getInt("hasData" + USER_ID + UNIT_ID, 0);
        LogUtils.e("MessageFragment处理message----------MyConfig.RPCOUNT=" + RPCOUNT + "       MyConfig.NONE_DATA=" + NONE_DATA);
    }

    public static boolean loginCheckStr() {
        // Reads the stored cookies for BASE_URL, which must already be set for HttpUrl.parse to
        // succeed. The method returns true when the store has no list or exactly three cookies,
        // and false for any other count.
        List<Cookie> cookies = OkGo.getInstance().getCookieJar().getCookieStore().getCookie(HttpUrl.parse(BASE_URL));
        LogUtils.e("物品领用登录-----------------本地已有cookie.size=" + (cookies == null ? 0 : cookies.size()));
        if (cookies == null || cookies.size() == 3) {
            return true;
        }
        return false;
    }

    /**
     * Same key scheme as getIsAudit: unit id, then user id, then a suffix, with a false default.
     */
    public static boolean getIsApprover(Context context) {
        SharedPreferences share = context.getSharedPreferences("login", Activity.MODE_PRIVATE);
        boolean isApprover = share.getBoolean(UNIT_ID + USER_ID + "isApprover", false);
        LogUtils.e("是否有权限----------getIsApprover---" + isApprover);
        return isApprover;
    }

    /**
     * Example: UNIT_ID "5", USER_ID "12" and type "x" give "512x".
     */
    public static String getCacheKey(String type) {
        return UNIT_ID + USER_ID + type;
    }

    /**
     * Keeps the existing UI flags and only toggles the light status bar flag, which asks for dark
     * status bar icons; that flag exists from Android 6.0, so older versions only get the
     * layout-stable flag.
     */
    public static void setStatusBarTextColor(Activity activity, boolean statusBarIsLightColor) {
        View decorView = activity.getWindow().getDecorView();
        int vis = decorView.getSystemUiVisibility();
        vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;//保持布局稳定
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Build版本6.0及以上
            if (statusBarIsLightColor) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(vis);
    }

    public static void setTextViewAlpha(TextView view, boolean isFocus, CharSequence content) {
        // mutate gives this view its own drawable state, so the alpha change does not spread to
        // other views sharing the same background.
        Drawable alp = view.getBackground().mutate();//复制一份原生数据
        if (isFocus && content.length() > 0) {
            // With focus and text, the background is set to alpha 225.
            if (alp.getAlpha() != 225) alp.setAlpha(225);//0表示完全透明，255表示完全不透明
        } else if (content.length() == 0) {
            // Empty text lowers the background to 67 only if it is currently 225; non-empty text
            // without focus leaves the alpha unchanged.
            if (alp.getAlpha() == 225) alp.setAlpha(67);
        }
    }
}
