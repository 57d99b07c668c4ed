/*
 * Collects the server endpoint URLs the app calls. Each one is built by appending a path to a
 * single base address. The base comes from the system property album.server, or from a default
 * when that property is unset, and it is read once when the class loads. Paths are grouped by
 * server module, such as account, magazines, comments, gifts, orders, messages and rankings. Some
 * constants resolve to the same path.
 */
package com.zenroro.album.utils;

public class ServerUrl {
    /**
     * Every URL below is concatenated from this value during class initialization, so the property
     * must be set before the class is first used. The default base ends with a slash, so most
     * paths are appended without one.
     */
    public static final String BASE_URL = System.getProperty("album.server", "https://203.0.113.10/spring/");

    /**
     * Account endpoints for login and for checking, resetting and generating codes, all under
     * FyjjController.
     */
    public static final String LOGIN_APP_URL = BASE_URL + "FyjjController/yy";
    public static final String CODE_CHECKED_URL = BASE_URL + "FyjjController/ma";
    public static final String CODE_FORGET_URL = BASE_URL + "FyjjController/forgetpone";
    public static final String CODE_GENERATE_URL = BASE_URL + "FyjjController/my";
    /**
     * Same path as PWD_SETTING_URL, so both constants reach one endpoint.
     */
    public static final String UPDATE_PWD_URL = BASE_URL + "FyjjController/mima";
    public static final String PWD_SETTING_URL = BASE_URL + "FyjjController/mima";
    /**
     * Same path as HOT_TIEZI_URL.
     */
    public static final String MAGAZINES_COMMUNITY_URL = BASE_URL + "magazines/getall";
    public static final String HOT_RECOMMEND_URL = BASE_URL + "magazines/HOTDoorPages";
    public static final String HOT_TIEZI_URL = BASE_URL + "magazines/getall";
    public static final String HOT_TOPIC_SEARCH_URL = BASE_URL + "/magazines/searchTopic";
    public static final String MAGAZINE_MINE_PUBLISH_URL = BASE_URL + "magazines/getOne";
    public static final String MAGAZINE_SEARCH_URL = BASE_URL + "magazines/search";
    public static final String MAGAZINES_LIKE_URL = BASE_URL + "magazines/like";
    public static String MAGAZINES_OBJ = BASE_URL + "magazines/getmany";

    /**
     * Endpoints for listing and posting comments, and for following another user.
     */
    public static final String MAGAZINE_COMMENT_LIST_URL = BASE_URL + "Comments/list/pages";
    public static final String MAGAZINE_COMMENT_PUBLISH_URL = BASE_URL + "Comments/save";
    public static final String MAGAZINES_FOCUS_URL = BASE_URL + "ToUser/save";

    public static final String MAGAZINE_PUBLISH_URL = BASE_URL + "magazines/addp";
    /**
     * Same path as URL_GIFT_LIST below.
     */
    public static final String MAGAZINE_GIFT_LIST_URL = BASE_URL + "Gift/list";
    public static final String MAGAZINE_GIFT_PRESENT_URL = BASE_URL + "Gift/present";
    public static final String MAGAZINE_PHOTO_PUBLISH_LIST_ID_URL = BASE_URL + "Style/ById";
    public static final String MAGAZINE_PHOTO_PUBLISH_LIST_URL = BASE_URL + "Style/list";
    public static final String MAGAZINE_THEME_LIST_URL = BASE_URL + "Content/list";
    /**
     * Order endpoints for confirming a transfer and listing all orders.
     */
    public static final String ORDER_CONFIRM_URL = BASE_URL + "Order/doTransfer";
    public static final String ORDER_SHOW_ALL_URL = BASE_URL + "Order/showAllOrder";

    /**
     * Counts and lists of followed users and fans, plus removing a follow.
     */
    public static String GET_MINE_USER_NUM = BASE_URL + "ToUser/number";

    public static String GET_MINE_TOUSER_LIST = BASE_URL + "ToUser/list";
    public static String GET_MINE_FANS_LIST = BASE_URL + "ToUser/listFans";
    public static String URL_TOUSER_DELETE = BASE_URL + "ToUser/delete";

    /**
     * Endpoints for payment listing, gift purchase with credit, and gift detail.
     */
    public static String URL_PAY_GETALL = BASE_URL + "Pay/getAll";
    public static String URL_GIFT_CREDITBUY = BASE_URL + "Gift/creditBuy";
    public static String URL_GIFT_LIST = BASE_URL + "Gift/list";
    public static String URL_GIFT_ONE = BASE_URL + "Gift/getOne";

    public static String URL_RECORDING_GETONE = BASE_URL + "Recording/getOne";

    public static String URL_GIFT_WITHDRAW = BASE_URL + "Gift/withdraw";
    public static String URL_GIFT_LIWUBUY = BASE_URL + "Gift/LIWUBuy";
    /**
     * OrderShopping endpoints to show, save, update and delete entries, followed by the one that
     * makes an order.
     */
    public static String URL_ORDERSHOPPING_SHWALL = BASE_URL + "OrderShopping/showAll";
    public static String URL_ORDERSHOPPING_SAVE = BASE_URL + "OrderShopping/save";
    public static String URL_ORDERSHOPPING_UPDATE = BASE_URL + "OrderShopping/update";
    public static String URL_ORDERSHOPPING_DELETE = BASE_URL + "OrderShopping/delete";
    public static String URL_ORDER_MAKEORDER = BASE_URL + "Order/makeOrder";

    /**
     * Endpoints for the profile avatar, user info and follow status.
     */
    public static String URL_UPDATE_HEAD = BASE_URL + "FyjjController/head";
    public static String URL_USERINFO = BASE_URL + "FyjjController/showinfo";
    public static String URL_IF_ATTENTION = BASE_URL + "ToUser/attention";
    public static String URL_GIFT = BASE_URL + "Recording/getSend";
    public static String URL_REPLY = BASE_URL + "Reply/insertt_reply";//发送回复
    public static String URL_MESSAGE = BASE_URL + "Message/listmessage";//系统消息
    public static String URL_PRIVATE = BASE_URL + "Reprivatemsg/getbymyuser";//用户列表
    public static String URL_PRIVATEALL = BASE_URL + "Privatemsg/show";//私信详情
    public static String URL_PRIVATESEND = BASE_URL + "Privatemsg/insertprivatemsg";//私信发送
    public static String URL_SYSTEM = BASE_URL + "Sys/list";//系统消息
    public static String URL_MSGSTATUS = BASE_URL + "Message/updatemessage";//消息更新
    public static String URL_MSGCOUNT = BASE_URL + "Message/getcount";//消息数量
    public static String HOTWEEK = BASE_URL + "Recording/PopularTime";//本周人气
    public static String RICHWEEK = BASE_URL + "Recording/plutocratTime";//本周豪气
    public static String RICHOLD = BASE_URL + "Recording/plutocrat";//最豪
    public static String HOTOLD = BASE_URL + "Recording/Popularity";//最热
    public static String PRIVATEMSG_STATE = BASE_URL + "Reprivatemsg/updatereprivatemsg";//设置已阅

    public static String TIEZI_DELETE = BASE_URL + "magazines/deletemany";//删除帖子
    public static String MESSAGE_DELETE = BASE_URL + "Message/deletemessage";//删除消息
    public static String PRIVATEMESSAGE_DELETE = BASE_URL + "Reprivatemsg/deletereprivatemsg";//删除私信
    public static String BANNER = BASE_URL + "Advertise/ById";//轮播图广告
    /**
     * Ends with "id=", so callers append the ad id directly to form the query string.
     */
    public static String adDetailUrl = BASE_URL + "Advertise/list?id=";//广告详情
    public static String orderUrl = BASE_URL + "Order/showCarById";//获取订单信息
    public static String payUrl = BASE_URL + "Order/OrderBuy";
    public static String addAlbumUrl = BASE_URL + "Order/addAlbum";//同步相册
    public static String wechatpayUrl = BASE_URL + "Order/weiOrderBuy";//微信支付
    public static String searhUrl = BASE_URL + "FyjjController/getallname";//用户昵称搜索
    /**
     * Trade-creation endpoints on two separate payment paths.
     */
    public static String zfbUrl = BASE_URL + "alipay/trade/create";
    public static String wechatUrl = BASE_URL + "wechat/weiBuy";
    public static String titleUrl = BASE_URL + "mtype/list";//生成相册标题
    //设置或修改密码
    public static final String PERSON_PWD_UPDATE_URL = BASE_URL + "FyjjController/xiugaimima";

    //修改昵称
    public static final String PERSON_NICK_NAME_UPDATE_URL = BASE_URL + "FyjjController/xiugainicheng";

    //修改性别
    public static final String PERSON_GENDER_UPDATE_URL = BASE_URL + "FyjjController/xiugaigender";

    //修改生日
    public static final String PERSON_BIRTHDATE_UPDATE_URL = BASE_URL + "FyjjController/xiugaibirthDate";

    //三方登录
    public static String LOGIN_FOR_QQ = BASE_URL + "FyjjController/QQ";
    /**
     * Third-party login endpoints, one path per provider, under the same FyjjController as the
     * plain login above.
     */
    public static String LOGIN_FOR_WEIXIN = BASE_URL + "FyjjController/WEIXIN";

    public static String LOGIN_FOR_WEIBO = BASE_URL + "FyjjController/WEIBO";
    /**
     * The last third-party endpoint, on the TripartPassword path.
     */
    public static String LOGIN_FOR_SETPWD = BASE_URL + "FyjjController/TripartPassword";

}
