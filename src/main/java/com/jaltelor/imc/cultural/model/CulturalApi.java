/*
 * Collects the relative paths of the web-service methods that the cultural-ring screens call, each
 * held as a public constant. Every path ends in "?" and none carries a scheme or host, so a caller
 * must put a base address in front and append its own query parameters after the mark.
 */
package com.jaltelor.imc.cultural.model;

/**
 * Holds only static constants and no state, so callers read the paths without creating an
 * instance.
 */
public class CulturalApi {

    //部门列表
    public final static String Org_GetList = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/Org_GetList?";


    //部门/个人文化圈列表
    public final static String getListByOrg = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/WHQ_GetListByOrg?";

    //添加部门/个人文化圈
    public final static String add_Dynamics = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/Dynamics_Add?";

    //文化圈评论/回复
    public final static String add_DynamicsReply = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/DynamicsReply_Add?";

    //步数关注/取消关注
    public final static String add_StepsFollow = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/StepsFollow_Add?";
    /**
     * Undoes add_StepsFollow on the same service, so follow and unfollow calls come as a pair.
     */
    public final static String stepsFollow_Del = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/StepsFollow_Del?";

    //获取文化圈信息
    public final static String Dynamics_GetSingle = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/Dynamics_GetSingle?";

    //获取每周步数列表
    public final static String getStepListByWeek = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/StepsNumbers_GetWeek?";

    //更新步数
    public final static String update_StepsNumbers = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/StepsNumbers_Update?";

    //步数点赞/点赞列表
    public final static String stepsGood_Add = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/StepsGood_Add?";
    /**
     * Lists the likes that stepsGood_Add records, so this and the add path together cover the
     * StepsGood methods on the service.
     */
    public final static String stepsGsood_GetList = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/StepsGood_GetList?";

    //签名/关注
    public final static String save_SignNews = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/SignNews_Save?";
    public final static String Follow_Add = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/Follow_Add?";
    public final static String Follow_Delete = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/Follow_Delete?";

    //上传头像
    public final static String HeadPortrait_Save = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/HeadPortrait_Save?";

    //保存封面照片
    public final static String save_CoverPhoto = "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/CoverPhoto_Save?";

    /**
     * Unlike every other path here, this one points to the NoticePlate JsonNotice service rather
     * than MSGCulturalRing.
     */
    public final static String sendNotice = "EduPlate/NoticePlate/JsonNotice.asmx/Notice_Add2Re?";


}
