/*
 * Holds app-wide constants: build switches, the server base address with a system-property
 * override, flow labels, external-storage cache folders, preference key names, Handler message
 * codes, socket command codes grouped by feature, and column names for a chat table. Only host
 * contains logic; BASE_URL is computed by it once, when the class is first loaded.
 */
package com.fenvario.shaoxingnews.utils;

import android.os.Environment;

/**
 * 常量
 */
public class Constants {

    /**
     * Static final booleans are compile-time constants, so Java inlines them into callers and
     * drops code guarded by them; changing one needs a rebuild of every class that reads it.
     */
    public static final boolean DEBUG_MODE = false;
    public static final boolean IS_TEST = false;

    //网络请求
    public final static String BASE_URL = host("http://203.0.113.10:8081/");

    // 后台地址: 系统属性 shaoxingnews.host 设置时, 用它替换 given 的 "协议://主机:端口/" 部分
    public static String host(String given) {
        // The property is read on every call, but BASE_URL calls this only once at class load, so
        // setting the property later leaves BASE_URL unchanged.
        String h = System.getProperty("shaoxingnews.host");
        if (h == null || h.length() == 0) return given;
        // The trailing slash keeps the replacement host separate from the path appended below.
        if (!h.endsWith("/")) h += "/";
        int i = given.indexOf('/', given.indexOf("//") + 2);
        return i < 0 ? h : h + given.substring(i + 1);
    }

    // 服务器连接错误信息
    public final static String NET_ERROR = "连接服务器出错!";
    //标签
    public static final String totalflow = "totalflow";// 总流量
    /**
     * The tag stored under this constant is the string "beleftover", not the field name, so
     * lookups must go through the constant.
     */
    public static final String currentflow = "beleftover";// 剩余流量
    public final static String memberstate = "memberstate";

    public static final int APP_CLIENT_TYPE = 1;


    // 缓存目录
    public static final String CACHE_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/XinDu/";
    // 图片缓存目录
    public static final String CACHE_IMG_PATH = CACHE_BASE_PATH + "image/";
    // HTML缓存目录
    public static final String CACHE_HTML_PATH = CACHE_BASE_PATH + "html/";
    // APK目录
    public static final String CACHE_APK_PATH = CACHE_BASE_PATH + "apk/";
    // DB。。。。
    public static final String CACHE_DB_PATH = CACHE_BASE_PATH + "db/";
    /**
     * 用户通讯类型定义
     */
    // 用户ID
    public static final String APP_USERID = "N0000001";
    /**
     * 数据库信息 1.DB_NAME 包含 后缀名 2.DB_VERSION 3.Table_chat 系统消息表
     */
    public static final String DB_NAME = "shaoxingnews.db";
    /**
     * SQLiteXinDuDatabase does not read this value; its migrate sets version 1 on xindu.db with a
     * literal.
     */
    public static final int DB_VERSION = 1;
    // 与所聊天对象的会话记录表名
    public static final String Table_chat = "shaoxinnews";
    // 网络请求流量变化handle
    public final static int Flow_Change = 1000;

    /**
     * handle
     */
    public static class Handlercode {
        /**
         * Codes in this class are distinct from each other; on_handler_id below shares the value
         * 1545 with SOCKET_CMD.CMD_TRAFFIC_RAIN_CALL_BACK, so one switch cannot use both as case
         * labels.
         */
        public static final int handler_fail = 230913;//请求失败
        public static final int handler_sucess = 230914;//请求成功
        public static final int handler_complet = 230916;//请求完成
        public static final int onFailure_handler_id = 230917;
        public static final int on_handler_id = 1545;
        public static final int onother_handler_id = 59115526;
    }

    /**
     * 聊天中的系统消息
     */
    public static final String SYSTEMiNFORMATION = "com.cn.shanghaiapp.push";

    /**
     * Command codes are grouped by feature: account and user commands sit below 100, and most
     * later groups take one block of a hundred (1001 info, 1101 news, 1201 charity, 1301 goods,
     * 1401 vote, 1501 bonus and social, 1601 life, 1701 plans), with share, friend, discovery and
     * igs codes outside those blocks.
     */
    public static class SOCKET_CMD {
        // 版本检测
        public final static int CMD_VERSION_CHECK = 1;
        public final static int CMD_SERVER_CHECK = 3;
        public final static int CMD_ALIVE = 2;

        /**
         * Codes 14 to 18 form one consecutive group, separate from the account commands starting
         * at 19.
         */
        public final static int CMD_COMMON_VIEW = 14;
        public final static int CMD_SOURCE_RULE = 15;
        public final static int CMD_SOURCE_DOWN = 16;
        public final static int CMD_SOURCE_UPLOAD = 17;
        public final static int CMD_SOURCE_WIFI_LIST = 18;

        /**
         * Account commands run consecutively from 19 to 29, followed by the validation code at 30.
         */
        public final static int CMD_REGISTER = 19;
        public final static int CMD_LOGIN = 20;
        public final static int CMD_LOGOUT = 21;
        public final static int CMD_MSG_CHECK = 22;
        public final static int CMD_MSG_LIST = 23;
        public final static int CMD_FEEDBACK = 24;
        public final static int CMD_PWD_CHECK = 25;
        public final static int CMD_PWD_UPDATE = 26;
        public final static int CMD_PWD_FIND = 27;
        public final static int CMD_BIND_MOBILE = 28;
        public final static int CMD_BIND_EMAIL = 29;

        /**
         * 校验码
         */
        public final static int CMD_VALIDATE_CODE = 30;

        /**
         * 用户信息
         */
        // 个人信息
        public final static int CMD_PEOPLE_VIEW = 31;
        // 个人信息更新
        public final static int CMD_PEOPLE_UPDATE = 32;
        // 人才签到领取记录
        public final static int CMD_PEOPLE_SIGN = 33;
        // 签到配置
        public final static int CMD_PEOPLE_SIGN_LIST = 34;
        // 我的成果
        public final static int CMD_PEOPLE_FRUIT_LIST = 35;
        // 我的成长
        public final static int CMD_PEOPLE_GROW_LIST = 36;
        // 我的奖品列表
        public final static int CMD_GIFT_LIST = 37;
        // 我的奖品详情
        public final static int CMD_GIFT_VIEW = 38;
        // 提交兑换奖品
        public final static int CMD_GIFT_CONVERT = 39;
        /**
         * 我的订单
         */
        // 订单列表
        public final static int CMD_ORDER_LIST = 40;
        // 订单详情
        public final static int CMD_ORDER_VIEW = 41;

        /**
         * 人才流转
         */
        // 人才信息列表
        public final static int CMD_PEOPLE_CIRCULATE_LIST = 42;
        // 人才信息详情 查看
        public final static int CMD_PEOPLE_CIRCULATE_LIST_VIEW = 43;
        // 人才信息添加
        public final static int CMD_PEOPLE_CIRCULATE_ADD = 44;
        // 人才信息更新
        public final static int CMD_PEOPLE_CIRCULATE_UPATE = 45;

        // 流量
        public final static int CMD_MY_TRAFFIC = 48;
        // 账单
        public final static int CMD_MY_MONTHLY_BILL = 49;
        //扣流量费
        public final static int CMD_DEDUCT_FEE = 50;
        // 用户协议
        public final static int CMD_TERMS_SERVICE = 51;
        // 我的活动(推广/签到/抽奖)列表
        public final static int CMD_MY_ACTIVITY_LIST = 52;

        // 获取用户
        public final static int CMD_PEOPLE_VIEW_BY_LOGIN = 46;
        /**
         * 资讯
         */
        // 首页
        public final static int CMD_INFO_FIRST_PAGE = 1001;
        // 类型
        public final static int CMD_INFO_TYPE_LIST = 1002;
        // 打赏
        public final static int CMD_INFO_GIVE_TYPE_LIST = 1003;
        // 查看 资讯列表
        public final static int CMD_INFO_LIST = 1004;
        // 查看 资讯详情
        public final static int CMD_INFO_VIEW = 1005;
        // 查看 打赏名单
        public final static int CMD_INFO_VIEW_RECORD = 1006;
        // 打赏
        public final static int CMD_INFO_GIVE_REWARD = 1007;

        /**
         * 新闻网
         */
        // 首页 推荐
        public final static int CMD_NEWS_FIRST_PAGE = 1101;
        // 首页 栏目
        public final static int CMD_NEWS_TYPE_LIST = 1102;
        // 列表
        public final static int CMD_NEWS_LIST = 1103;
        // 查看 详情
        public final static int CMD_NEWS_VIEW = 1104;
        // 查看 相关文章
        public final static int CMD_NEWS_VIEW_RECORD = 1105;
        // 查看   新视界埋点
        public final static int CMD_SAVE_NEW_VIEW = 1105;
        // 查看 嵌入式
        public final static int CMD_NEWS_EMBED_VIEW = 1106;
        // 查看 新闻搜索
        public final static int CMD_NEWS_SEARCH = 1100;

        // 圈C表态上传
        public final static int CMD_NEWS_DISH_UPLOAD = 1109;
        // 查看 表态列表
        public final static int CMD_NEWS_DISH = 1110;
        /**
         * 1109 to 1115 are consecutive codes for the dish and comment features of the news group.
         */
        public final static int CMD_NEWS_DISH_LIST = 1111;
        // 表态评论列表
        public final static int CMD_NEWS_DISH_COMMENT = 1112;
        // 获取评论列表
        public final static int CMD_NEWS_COMMENT_LIST = 1113;
        // 获取次级评论列表
        public final static int CMD_NEWS_COMMENT_SON_LIST = 1114;
        // 评论提交
        public final static int CMD_NEWS_COMMENT = 1115;

        /**
         * 行善
         */
        // 首页
        public final static int CMD_CHARITABLE_PAGE_PLAY = 1201;
        // 发起的行善项目列表
        public final static int CMD_CHARITABLE_LIST = 1202;
        // 行善项目详情
        public final static int CMD_CHARITABLE_VIEW = 1203;
        // 行善项目 进展追踪列表
        public final static int CMD_CHARITABLE_TRACK_LIST = 1204;
        //行善项目捐款
        public final static int CMD_CHARITABLE_DONATE = 1205;
        //用户行善项目捐款列表
        public final static int CMD_CHARITABLE_DONATE_LIST = 1206;
        // 我的可售卖尚未成交及下架的商品列表 --- 我的可售商品列表
        public final static int CMD_CHARITABLE_SALE_LIST = 1207;
        // 热门商品交易，提交交易申请 --购买
        public final static int CMD_CHARITABLE_SALE = 1208;
        // 我的购买或出售商品交易记录列表
        public final static int CMD_CHARITABLE_SALE_RECORD = 1209;
        // 买入卖出双方各自确认交易 --- 用户确定是否卖出
        public final static int CMD_CHARITABLE_SALE_CONFIRM = 1210;
        // 贡献值排名
        public final static int CMD_CHARITABLE_RANK = 1212;
        // 成交订单与用户确认，完成兑换直充流量
        public final static int CMD_CHARITABLE_AGREE = 1213;


        /**
         * 抽奖
         */
        //默认抽奖页面
        public final static int CMD_BONUS_LOTTERY = 1503;
        //转赠列表
        public final static int CMD_BONUS_GIVE = 1504;
        //活动列表
        public final static int CMD_BONUS_LIST = 1505;
        //活动与奖项信息
        public final static int CMD_BONUS_VIEW = 1506;

        //资讯分享
        public final static int CMD_BONUS_SHARE = 1502;
        //资讯选取红包
        public final static int CMD_BONUS_SEND = 1501;

        /**
         * 投票
         */
        // 首页/投票列表
        public final static int CMD_VOTE_LIST = 1401;
        // 投票详情
        public final static int CMD_VOTE_VIEW = 1402;
        // 提交投票
        public final static int CMD_VOTE_POLL = 1403;
        // 投票抽奖列表
        public final static int CMD_VOTE_LOTTERY_GOODS = 1404;
        // 抽奖 提交兑换奖品
        public final static int CMD_VOTE_LOTTERY = 1405;
        // 查看投票参与用户头像列表
        public final static int CMD_VOTE_POLL_LIST = 1406;
        // 排行榜
        public final static int CMD_VOTE_RANK = 1407;
        // 上海卡 文章基本信息
        public final static int CMD_VOTE_GOODS_RECOMMEND = 1423;

        /**
         * 本地商品夺宝
         */
        // 首页/商品列表
        public final static int CMD_GOODS_LIST = 1301;
        // 商品查看基本信息
        public final static int CMD_GOODS_VIEW = 1302;
        // 商品查看详情
        public final static int CMD_GOODS_VIEW_DETAIL = 1303;
        // 商品查看参与用户
        public final static int CMD_GOODS_VIEW_INVOLVE_LIST = 1304;
        // 夺宝抽奖列表
        public final static int CMD_GOODS_HISTORY_LIST = 1305;
        // 提交兑换奖品
        public final static int CMD_GOODS_INVOLVE = 1306;
        // 查看 参与夺宝列表
        public final static int CMD_GOODS_INVOLVE_LIST = 1307;
        // 查看 参与夺宝次数
        public final static int CMD_GOODS_HISTORY_NUM = 1308;
        // 查看 往期夺宝记录
        public final static int CMD_GOODS_VIEW_HISTORY = 1309;

        /**
         * 生活
         */
        // 生活帖子列表
        public final static int CMD_DISCOVER_LIST = 1601;
        // 生活——发现 专辑列表
        public final static int CMD_DISCOVER_LIFE_LIST = 1602;
        // 生活——发现 提交帖子
        public final static int CMD_DISCOVER_LIFE_SHOW_ADD = 1603;
        // 生活展示 评论列表
        public final static int CMD_LIFE_SHOW_COMMENTS = 1604;
        // 生活展示 删除
        public final static int CMD_DELETE_LIFE_IFNO = 1606;
        // 我的生活列表
        public final static int CMD_MY_LIFE_LIST = 1608;
        // 我的未读信息
        public final static int CMD_MY_UN_READ_LIFE_LIST = 1609;
        // 好声主页
        public final static int CMD_FRIEND_HOSEL = 1610;


        /**
         * 社交
         */
        /**
         * 查询用户关系 信息
         */
        public final static int CMD_FRIEND_INFORTION = 1537;
        /**
         * 查询用户关系信息
         */
        public final static int CMD_FRIEND_INFORTIONMORE = 1538;

        /**
         * BBslist
         */
        public final static int CMD_BBS_ADD = 1539;
        /**
         * BBSlist 点赞
         */
        public final static int CMD_BBS_WONDER = 1540;
        /**
         * 流量推送
         */

        public final static int CMD_TRAFFIC_RAIN_CALL_BACK = 1545;

        /**
         * 计划
         */
        /**
         * 服务列表
         */
        public final static int CMD_SERVICE_LIST = 1701;

        /**
         * 计划
         */
        /**
         * PLANS 服务列表
         */
        public final static int CMD_PLANS_LIST = 1702;

        /**
         * 增值服务 列表
         */
        public final static int CMD_TRAFFIC_EXT = 1703;
        /**
         * 增值服务列表
         */
        public final static int CMD_TRAFFIC_EXT_LIST = 1704;
        /**
         * 社交 已订购订单 提取流量 支付
         */
        //社交 查看 已订购列表
        public final static int CMD_SOCIAL_SHOW_SUPPORT = 1705;
        /**
         * 社交 已订购订单 提取流量 支付
         */
        //提取流量
        public final static int CMD_TRAFFIC_EXTRACT_ORDER = 1706;

        /**
         * 流量充值
         */
        public final static int CMD_TRAFFIC_TOP_UP_ORDER = 1707;
        /**
         * 流量购买
         */
        public final static int CMD_TRAFFIC_BUY_ORDER = 1708;
        /**
         * 流量订购列表
         */
        public final static int CMD_TRAFFIC_PACKAGE_LIST = 1709;
        /**
         * 分享
         */
        /**
         * 分享接口
         */
        public final static int CMD_SHARE_CECOMMEND = 1952;
        /**
         * 分享领取奖励
         */
        public final static int CMD_SHARE_AWARD = 1953;
        /**
         * 我的分享信息
         */
        public final static int CMD_SHARE_FRIEND_lIST = 2209;

        /**
         * 新视界发现接口
         */
        public final static int CMD_FIND_CHANNEL_LIST = 2465;

        //我的好友
        public final static int CMD_RECOMEND_RECORED = 2209;
        //igs请求
        public final static int CMD_IGS_CONF = 158;

    }

    /**
     * User
     */
    public static class User {
        /*
         * isFirstUse：第一次打开程序显示; inviteCode：邀请码;
		 */
        public static final String IS_FIRST_USE = "isFirstUse";
        /*
         * userName：用户名 is_login：是否登录
		 * passWord：密码 userPhone:用户手机号 sessionID: userhead:用户头像
		 */
        public static final String USERNAME = "userName";
        /**
         * Every value in User is a key name for stored settings; renaming a value loses access to
         * whatever was saved under the old string.
         */
        public static final String IS_RECEIVEMSG = "isReceiveMsg";
        public static final String IS_VIBRATION = "isVibration";
        public static final String IS_DIRECTIONAL = "isDirectional";// 直连模式
        /**
         * ShareContent reads this key through Tools.getXinDuParam and Tools.getStringFormatBoolean
         * to decide whether a share earns an award request.
         */
        public static final String IS_LOGIN = "is_login";
        public static final String PASSWORD = "passWord";
        public static final String USERPHONE = "userPhone";
        public static final String SESSIONID = "sessionID";
        public static final String USERHEAD = "userhead";
        public static final String addressName = "addressName";
        public static final String USERID = "userId";
        //邀请码
        public final static String inviteCode = "inviteCode";
    }

    /**
     * 数据库用表
     */
    public static class DATABASE {
        //会话ID
        public final static String KEY_ID = "_id";
        //聊天内容
        public final static String KEY_BODY = "body";
        //聊天的时间
        public final static String KEY_TIME = "time";
        //聊天对象账号
        public final static String KEY_SENDER_ID = "senderjid";
        //聊天对象昵称
        public final static String KEY_SENDER_NAME = "sendername";
        public final static String KEY_SENDORINFORMATION = "issend";//自己是否发送到服务器
        // 聊天小助手头像地址
        public final static String KEY_SENDER_HEADURL = "headurl";
        //1是系统信息，2是平台相关信息
        public final static String KEY_TYPE = "type";
        //是否查看了该信息
        public final static String KEY_ISLOOK = "islook";
    }
}
