/*
 * Groups the app's shared string and int codes into nested interfaces, so each related set is
 * referred to by a qualified name such as InterfaceConstants.LoginType.LOGIN_PHONE. Every field is
 * implicitly public static final, so the nested interfaces act only as namespaces. The login-type
 * and user-identity codes are the ones SharedPreferenceUtil stores and reads back as plain
 * strings.
 */
package com.zendenor.fhtNative.common;

public interface InterfaceConstants {
    /**
     * These values are stored under SharedPreferenceUtil.LOGIN_TYPE. LOGIN_PHONE is also what
     * getThirdLoginType returns when nothing has been stored.
     */
    public interface LoginType{
        String LOGIN_COMMON="1";//普通登录1
        String LOGIN_THIRD="2";//第三方登录2
        String LOGIN_PHONE="3";//手机登录3
    }

    public interface SinaWeibo{
        String SINA_ACCESS_TOKEN="access_token";
        String SINA_UID="uid";
        String SINA_EXPIRES_IN="expires_in";
        String SINA_USER_NAME="userName";
    }
    public interface DepAndPositionPopStr{
        String ADD_TYPE="添加";//点击popwindow弹框提示官员的内容：添加
        String DELETE_TYPE="删除";//点击popwindow弹框提示官员的内容：删除
    }

    public interface DesKey{
        String DES_KEY="deskey_constant";//des加密类的秘钥
    }

    public interface MyRecordType{
        String MAIL_TYPE="2";//邮件查询类型
        String MESSAGE_TYPE="3" ;//短信查询类型
    }

    /**
     * SharedPreferenceUtil.setUserInfo derives the identity: "1" when Super is "1", "2" when
     * CompanyId is non-empty and not "0", and "3" otherwise.
     */
    public  interface UserIdentityType{
        String User_COMPANY_ADMIN="1";    //企业管理员
        String USER_COMPANY_COMMON="2";  //企业普通用户
        String USER_NO_COMPANY="3";      //没有企业用户
    }

    public  interface PlatFrom{
        String FROM_ANDROID="ANDROID";//android平台
        String FROM_IOS="IOS";//ios平台
        String FROM_WEB="WBE";//web平台
    }
    public  interface SearchType{
        String search_type_dt="火种";
        String search_type_cp="产品";
        String search_type_xw="新闻";
        String search_type_yh="找人";
        String search_type_qy="企业";

    }

    /**
     * These are the numeric counterparts of SearchType, matched by suffix. qy is 4 and yh is 5
     * even though SearchType lists yh before qy, and qb (0) has no string entry.
     */
    public interface SearchTypeInt{
        int  search_type_dt=1;
        int search_type_cp=2;
        int search_type_xw=3;
        int search_type_qy=4;
        int search_type_yh=5;
        int search_type_qb=0;
    }
    public interface Pagecontent{
        int PAGEINDEX=1;
        int PAGESIZE=30;
    }

    public   interface JsonJsonReturnKey{
        String KEY_TOTALCOUNT="TotalCount";  //总数量
        String KEY_DATA="Data";              //需要返回的数据
        String KEY_CODE="Code";              //返回码
    }

    public interface JsonReturnCode{
        String  CODE_100005="100005";
        String  CODE_100018="100018";
        String  CODE_100019="100019";
        String  CODE_1101="1101";
        String  CODE_1102="1102";
        String  CODE_1103="1103";
        String  CODE_1104="1104";
        String  CODE_2000="2000";
        String  CODE_100="100";
    }

    public interface JsonReturnDataType{
        String TYPE_ENTITY="1";         //返回数据为实体
        String TYPE_LIST_ENTITY="2";    //返回数据为实体的list
        String TYPE_STRING="3";       //返回数据为string类型
    }

    public interface TrendDetailFromType{
        String FROM_TRANSMIT="0";                //从转发列表进入转发详情
        String FROM_COMMENT="1";                 //从评论列表进入评论详情
        String FROM_ZAN="2";                     //从点赞列表进入转发详情
    }

    public interface DoComplaintType{
        String yh="1"; //1：举报用户;
        String wbdt="2"; //2：举报的微博动态;
        String htpl="3"; //3：举报话题评论;
        String cp="4"; //4：举报产品;
        String xw="5"; //5：举报新闻;
        String ht="6"; //6：举报话题;
        String cwb="7"; //7：举报的微博动态转发
    }

    public interface SearchTuijianText{
        String SEARCH_TJ_YH="相关用户";//相关用户
        String SEARCH_TJ_CP="相关产品";//相关产品
        String SEARCH_TJ_DT="相关火种";//相关火种
        String SEARCH_TJ_XW="相关新闻";//相关新闻
        String SEARCH_TJ_QY="相关企业";//相关企业
    }

    public interface ReplyStrComment{
        String FROMSTR="fromstr";
        String REPLYUSERID="replyUserid";
        String REPLYUSERALIAS="replyUserAlias";
        String BLOGID="blogId";
        String BLOGUSERID="blogUserId";
    }

    public interface DownGifMapParam{
        String IMGURL="imgurl";
    }
    /**
     * RESULT_OK here is 1, which is a different value from Android's Activity.RESULT_OK (-1), so
     * the two cannot be swapped for each other.
     */
    public  interface ResultCode{
        public int RESULT_OK=1;
        public int REQUESTCODE=0;
    }

    /**
     * The codes are not consecutive (1, 2, 3, 7, 10), so they cannot be used as an index range.
     */
    public interface ThirdLoginCode{
        public String LOGIN_QQ="1";     //QQ
        public String LOGIN_SINA="2";  //新浪微博
        public String LOGIN_TB="3";     //淘宝
        public String LOGIN_QQWB="7";     //腾讯微博
        public String LOGIN_WX="10";     //微信
    }
}
