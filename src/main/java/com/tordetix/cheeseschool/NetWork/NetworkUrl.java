/*
 * Holds the app's shared constants: integer codes for content categories and sort orders, and the
 * address strings for the server's endpoints. Every endpoint address is built once, when the class
 * is initialized, by joining the scheme, a domain chosen by the debug flag, the API directory and
 * an endpoint file name ending in ".htm". postQuestionDoUrl and BindMobileURl stop at the
 * directory, so callers must append the endpoint name themselves. The update-check address is
 * written out in full and does not follow DOMAIN, so switching to the test host leaves it
 * unchanged.
 */
package com.tordetix.cheeseschool.NetWork;

/**
 * The class keeps no instance state; callers read its static fields directly.
 */
public class NetworkUrl {

	/**
	 * Across the category codes below, each value from 1 to 16 is used exactly once, so a received
	 * code maps back to a single constant.
	 */
	public static final int YYDY = 1; //远眺定义
	public static final int ZJYS = 2;//最近预设
	public static final int DRFX = 3;//趋势分析
	public static final int BYZN = 4;//备孕指南
	public static final int YQZD = 5;//孕期指导
	public static final int YEWY = 6;//育儿喂养
	public static final int CHBJ = 7;//产后保健
	/**
	 * CHBJ_G shares its label with CHBJ but has its own value, 16, so any check on the value
	 * treats the two as different categories.
	 */
	public static final int CHBJ_G = 16;//产后保健

	/**
	 * The carousel codes (10 to 12) are kept apart from the list codes 8 and 9, so a list and its
	 * carousel can be requested separately.
	 */
	public static final int SMALLCLASS = 8;//小班课堂
	public static final int GRAPHIC = 9;//图文课堂
	public static final int BABYSCHOOL_SHUFFLING = 10;//宝贝学院轮播
	public static final int SMALLCLASS_SHUFFLING = 11;//小班课堂轮播
	public static final int GRAPHIC_SHUFFLING = 12;//图文课堂轮播
	public static final int AXYC = 13;//安心孕产
    public static final int JZYY = 14;//精准营养
    /**
     * BBJK takes value 15, which fills the gap between JZYY (14) and CHBJ_G (16).
     */
    public static final int BBJK = 15;
	/**
	 * The ordering codes reuse the values 1 and 2, which YYDY and ZJYS also use, so they only mean
	 * something as a sort parameter and must not be compared with category codes.
	 */
	public static final int ORDERBY_DATE = 1;//最新排序
	public static final int ORDERBY_PRAISE = 2;//最赞排序
	
	
	public static final String userImageUrl = "" ;
	/**
	 * The scheme is stored without "://"; HOST and Share add the separator themselves, so changing
	 * this value changes the scheme of every derived address in the same way.
	 */
	public static  final String URL_PORTOCAL = "https";

	/** 版本更新检查地址，后接版本号与市场参数 */
	public static final String update = "https://api.school-host.example/appversion/android-ver?version=";
	/**
	 * The update check appends this suffix after the version number, so update + "12" + update_1
	 * yields "...android-ver?version=12&market=B1".
	 */
	public static final String update_1 = "&market=B1";

    /**
     * DOMAIN, HOST and every address built from them are computed from this flag once, during
     * class initialization. Changing the flag afterwards has no effect on them. Because the flag
     * is not final, those fields are not compile-time constants, so other classes read them at run
     * time instead of copying the values into their own code.
     */
    private static boolean isDebug = false;
    public static final String DOMAIN = isDebug ? "test.school-host.example" : "app.school-host.example";
    public static final String API_Dir = "/zsmm/api/";

	/** API接口主机 */
	public static final String HOST = URL_PORTOCAL+"://"+ DOMAIN;
	
	/** 分享地址*/
	public static final String Share = URL_PORTOCAL+"://"+ DOMAIN +"/zsmm";
	
	
	
	/** 获取手机验证码 */
	public static final String RequestCodeURL = HOST  +API_Dir+ "getCode_Pregnant_School.htm";

	/**
	 * This is a typed variant of the verification-code request above; it uses the same directory
	 * and differs only in the endpoint file name.
	 */
	public static final String RequestCodeTypeURL = HOST  +API_Dir+ "getCode_Pregnant_School_Type.htm";

    /** 用户注册 */
	public static final String RegisterURL = HOST  +API_Dir+ "register.htm";

	/** 登陆 */
	public static final String LoginUrl = HOST  +API_Dir+ "login.htm";
	/**
	 * LoginWithToken and LOGINWITHTOKEN hold identical strings; editing one without the other
	 * would send callers of each to different endpoints.
	 */
	public static final String LoginWithToken = HOST + API_Dir + "loginWithToken.htm";
	public static final String LOGINWITHTOKEN = HOST + API_Dir + "loginWithToken.htm";
	public static final String LogoutUrl =  HOST  +API_Dir+ "logout.htm";
	/**
	 * This holds the same address as LoginUrl; the two must be kept in step when either changes.
	 */
	public static final String LOGIN = HOST  +API_Dir+ "login.htm";
	/**
	 * From here down, every entry except postQuestionDoUrl and BindMobileURl has the form HOST +
	 * API_Dir + "<name>.htm".
	 */
	public static final String notifyStatus = HOST  +API_Dir+ "notifyStatus.htm";
	public static final String QUERYUSERCOLLECTIONS = HOST  +API_Dir+ "queryUserCollections.htm";
	public static final String UPDATEPREGNANT = HOST  +API_Dir+ "updatePregnant.htm";
	/**
	 * UPDATEUSERINFO, UPDATEPREGNANT and updateUserState below point to three separate endpoints,
	 * even though they all update user data.
	 */
	public static final String UPDATEUSERINFO = HOST  +API_Dir+ "updateUserInfo.htm";
	public static final String updateUserState = HOST  +API_Dir+ "updateUserState.htm";
 //课堂中3个课程列表
	public static final String getPublicResourcelist = HOST + API_Dir + "getPublicResourcelist.htm";
	//课堂中轮播
	public static final String getPublicMarquee = HOST + API_Dir + "getPublicMarquee.htm";
	//课堂发布资源索引
	public static final String getPublishResourceIndex = HOST + API_Dir + "getPublishResourceIndex.htm";
	//课堂发布资源详细
	public static final String getPublishResourceDetail = HOST + API_Dir + "getPublishResourceDetail.htm";
    /**给资源点赞 */
    public static final String addZan = HOST  +API_Dir+ "addZan.htm";
    /**给资源收藏 */
    public static final String  addCollection = HOST  +API_Dir+ "addCollection.htm";
	/**添加提问*/
	public static final String  addQuestion = HOST  +API_Dir+ "addQuestion.htm";
	/**获得标签*/
	public static final String  queryAllTags = HOST  +API_Dir+ "queryAllTags.htm";
	/**添加标签*/
	public static final String   bindTags = HOST  +API_Dir+ "bindTags.htm";

    /** 轮播信息 */
	public static final String MarqueeUrl =HOST  +API_Dir+ "queryMarquee.htm";
	
	/** 级联菜单信息，返回省城列表信息*/
	public static final String getProvinceList = HOST  +API_Dir+ "getProvinceList.htm";
	
	/** 获取市级列表信息*/
	public static final String getCityList = HOST  +API_Dir+ "getCityList.htm";
	
	/** 获取县级列表信息*/
	public static final String getDistrictList = HOST  +API_Dir+ "getDistrictList.htm";
	
	/** 查找附件区县医院信息*/
	public static final String findHospitalinDistrict = HOST  +API_Dir+ "findHospitalinDistrict.htm";
	
	/** 绑定用户与医院信息*/
	public static final String bindUserWithHospital = HOST  +API_Dir+ "bindUserWithHospital.htm";
	
	/**新增自定义医院信息*/
	public static final String addCustomHospital = HOST  +API_Dir+ "addCustomHospital.htm";
	
	/**获取个人绑定的医院详述信息*/
	public static final String getHospitalDetail = HOST  +API_Dir+ "getHospitalDetail.htm";  
	
	/**获取用户详述*/
	public static final String getUserInfo = HOST  +API_Dir+ "getUserInfo.htm";

	/**获得课程列表*/
	public static final String LessonQueryURL= HOST  +API_Dir+"queryLesson.htm";
	/**增加课程观看次数**/
	public static final String AddLessonWatchCount=HOST  +API_Dir+"addLessonWatchCount.htm";
	/**查询的标签*/
	public static final String QueryTagsURL=HOST  +API_Dir+"queryTags.htm";
	/**查询医院的课程*/
	public static final String QueryLessonInHospitalURL=HOST  +API_Dir+"queryLessonInHospital.htm";
	
	/**查询课程详细*/
	public static final String LessonDetailURL=HOST  +API_Dir+"queryLessonDetail.htm";
	
	/**更新用信息*/
	public static final String ModifyUserUrl=HOST  +API_Dir+"modifyUser.htm";

	/**添加收藏*/
	public static final String AddFavorURl=HOST  +API_Dir+"addFavor.htm";

	/**去除收藏*/
	public static final String CancelFavorURl=HOST  +API_Dir+"cancelFavor.htm";

	/**查询课程收藏状态*/
	public static final String CheckFavorURL=HOST  +API_Dir+"queryFavorForLesson.htm";

	/**查询收藏列表*/
	public static final String QueryFavorURL=HOST  +API_Dir+"queryFavorList.htm";

	/**添加分享记录*/
	public static final String AddShareURl=HOST  +API_Dir+"addShare.htm";

	/**取消分享记录*/
	public static final String CancelShareURL=HOST  +API_Dir+"cancelShare.htm";

	/**根据条件查询分享档次*/
	public static final String QueryShareListURL=HOST  +API_Dir+"queryShareList.htm";

	/**录入成绩*/
	public static final String ModifyExamScore=HOST  +API_Dir+"modifyExamScore.htm";

	/**添加评论*/
	public static final String AddCommentURL=HOST  +API_Dir+"addComments.htm";

	/**删除评论*/
	public static final String DeleteCommentUrl=HOST  +API_Dir+"deleteComments.htm";

	/**获取课程评论列表*/
	public static final String QueryCommentsForLessonURL=HOST  +API_Dir+"queryCommentsForLesson.htm";

	/**获取登录用户收到的评论列表*/
	public static final String QueryCommentsForMe=HOST  +API_Dir+"queryCommentsForMe.htm";

	/**标记评论为已读*/
	public static final String SetCommentsRead=HOST  +API_Dir+"setCommentsRead.htm";

	/**添加举报*/
	public static final String AddAccusationURL=HOST  +API_Dir+"addAccusation.htm";

	/**查询登录用户发起的举报列表*/
	public static final String QueryAccusation=HOST  +API_Dir+"queryAccusation.htm";

	/**阅读后标记成已读*/
	public static final String SetAccusationRead=HOST  +API_Dir+"setAccusationRead.htm";

	/**添加咨询*/
	public static final String AddConsulation=HOST  +API_Dir+"addConsulation.htm";

	/**添加咨询回复*/
	public static final String FollowConsulation=HOST  +API_Dir+"followConsulation.htm";

	/**查询自己的的咨询列表*/
	public static final String QueryConsulationForWhom=HOST  +API_Dir+"queryConsulationForWhom.htm";

	/**查询咨询详细信息*/
	public static final String QueryConsulationDetail=HOST  +API_Dir+"queryConsulationDetail.htm";

	/**查询所有的的咨询列表*/
	public static final String QueryAllConsulations=HOST  +API_Dir+"queryAllConsulations.htm";

	/**阅读一个咨询后，将其标记为已读*/
	public static final String SetConsulationRead=HOST  +API_Dir+"setConsulationRead.htm";

	/**查询有医院的省份列表*/
	public static final String GetHospitalProvinceList=HOST  +API_Dir+"queryProvincesWithHospital.htm";

	/**查询省份内的医院列表*/
	public static final String GetHospitalCityList=HOST  +API_Dir+"queryHospitalInProvince.htm";

	/**查询医院详细信息*/
	public static final String GetHospitalDetail=HOST  +API_Dir+"queryHospitalDetail.htm";

	/**获取医院列表的跑马灯信息*/
	public static final String GetHospitalMarquee=HOST  +API_Dir+"queryHospitalMarquee.htm";

	/**查询抽奖详细信息*/
	public static final String QueryLottery=HOST  +API_Dir+"queryLotteryDetail.htm";

	/**提交抽奖请求*/
	public static final String AddLottery=HOST  +API_Dir+"addLottery.htm";

	/**查询总抽奖机会*/
	public static final String QueryTotalLottery=HOST  +API_Dir+"queryTotalLottery.htm";

	/**查询抽奖历史信息*/
	public static final String QueryLotteryActions=HOST  +API_Dir+"queryLotteryActions.htm";

	/**提交使用建议*/
	public static final String AddSuggestion=HOST  +API_Dir+"addSuggestion.htm";

	/**查询系统消息*/
	public static final String QuerySysMessage=HOST  +API_Dir+"querySysMessage.htm";

	/**标记一个系统消息为已读*/
	public static final String SetSysMessageRead=HOST  +API_Dir+"setSysMessageRead.htm";

	/**查询消息数目*/
	public static final String QueryMessageCount=HOST  +API_Dir+"queryMessageCount.htm";
	/**提交头像**/
	public static final String UploadImgURL=HOST  +API_Dir+"uploadImg.htm";

	/**答题请求地址前缀*/
	public static final String postQuestionDoUrl=HOST  +API_Dir;

	/**发送视屏评分项*/
	public static final String postVideoWatchUrl=HOST  +API_Dir+"addVedioWatchLog.htm";

	/**发送完成答题请求*/
	public static final String postQuestionhFinishUrl=HOST  +API_Dir+"createLessonBrowse.htm";

	/**发送评论请求*/
	public static final String createCommentsUrl=HOST  +API_Dir+"createComments.htm";

	/**获取评论标签*/
	public static final String queryCommentTags=HOST  +API_Dir+"queryCommentTags.htm";

	/**发送答题记录*/
	public static final String createQuestionLogUrl=HOST  +API_Dir+"createQuestionLog.htm";

	/**获取更多的精品课程*/
	public static final String queryQualityLessonUrl=HOST  +API_Dir+"queryQualityLesson.htm";

	/**绑定手机号码*/
	public static final String BindMobileURl=HOST  +API_Dir;

	/**查询课程浏览痕迹*/
	public static final String queryLessonBrowseUrl=HOST  +API_Dir+"queryLessonBrowse.htm";

	/**根据课程编号与登陆用户，查询评论*/
	public static final String queryCommentsByLessonAndUser=HOST  +API_Dir+"queryCommentsByLessonAndUser.htm";


	/**查询精品课堂轮播*/
	public static final String queryQualityMarqueeUrl=HOST  +API_Dir+"queryQualityMarquee.htm";

	/**查询一个课程的弹框信息*/
	public static final String queryBombBoxForLesson=HOST  +API_Dir+"queryBombBoxForLesson.htm";


}
