/*
 * Holds the server endpoint addresses as string constants. Each one, apart from BASE_URL itself,
 * is BASE_URL joined with a relative service path. The paths are grouped by prefix: user, clazz,
 * currency, exam, question, book, basedata, target, favorit, school and fund services. Because the
 * parts are static final strings joined at compile time, every constant is a compile-time
 * constant.
 */
package com.pribelio.ebag.parents;

/**
 * Declared abstract and holding only static fields, so it is used by reference, such as
 * BaseApi.LOGIN_URL, and never instantiated. Changing BASE_URL moves every endpoint at once. A new
 * endpoint should be built the same way, as BASE_URL plus a path under services, to keep that
 * property.
 */
public abstract class BaseApi {
	
	/**
	 * baseURL
	 */
	public static final String BASE_URL = "https://portal.example/ebag-portal/";

	/**
	*  接口说明: 用户登录接口
	*/
	public static final String LOGIN_URL = BASE_URL+ "services/user/login";


	/**
	*  接口说明:用户注册
	*/
	public static final String REGISTER_URL = BASE_URL + "services/user/registerUser";

	/**
	*  接口说明: 检测用户是否已经注册
	*/
	public static final String CHECK_USER_URL = BASE_URL + "services/user/checkUserIsExist";
	/**
	*  接口说明:获取我的孩子
	*/
	public static final String MY_CHILDREN =  BASE_URL + "services/user/searchMychildren";
	/**
	*  接口说明:获取我的老师
	*/
	public static final String MY_TEACHER = BASE_URL + "services/user/searchMyTecher";

	/**
	 *  接口说明:发送验证码
	 */
	public static final String SEND_CODE = BASE_URL + "services/user/sendSmsCode";
	/**
	 *  接口说明: 校验验证码
	 */
	public static final String CHECK_CODE = BASE_URL + "services/user/checkSmsCode";

	/**
	 *  接口说明: 重置密码
	 */
	public static final String RESET_PASSWORD = BASE_URL + "services/user/resetPassword";

	/**
	 *  接口说明: 修改用户信息
	 */
	public static final String SET_USER_INFO = BASE_URL + "services/user/modifyUserInfo";

	/**
	 *  接口说明:上传图片
	 */
	public static final String UPLOAD_ICON = BASE_URL + "services/user/uploadIcon";

	/**
	 *  接口说明:圈子搜索相关用户
	 */
	public static final String USER_CIRCLE = BASE_URL + "services/user/seachUsersByCircleId";
	/**
	 *  接口说明:选择角色
	 */
	public static final String USER_ROLE = BASE_URL + "services/user/chooseUserRole";
	/**
	 *  接口说明:创建家长账户
	 */
	public static final String CREATE_BY_PARENT = BASE_URL + "services/user/createByParent";
	/**
	 *  接口说明:绑定（孩子和家长）
	 */
	public static final String BIND_PARENT = BASE_URL + "services/user/bingdingParent";

	/**
	 *  接口说明: 获取通讯录用户列表
	 */
	public static final String USER_INFO_LIST = BASE_URL + "services/user/searchUserInfoList";
	
	
	/**
	 *获取欢乐云币余额
	 */
	public static final String YUN_CION_BALANCE = BASE_URL + "services/currency/getUserYunCurrencyBalance";

	/**
	 * 欢乐云币明细
	 */
	public static final String YUN_CION_CENTER = BASE_URL + "services/currency/getCurrencyLaundryList";
	
	
	/**
	 * 获取用户详细信息
	 */
	public static final String USER_DETAILS = BASE_URL + "services/user/getUserInfo";

	/**
	 * 获取用户详细信息
	 */
	public static final String USERID_DETAILS = BASE_URL + "services/user/getUserInfoByUid";
	
	
	/**
	 * 获取班级列表
	 */
	public static final String CLASS_LIST = BASE_URL + "services/clazz/searchMyClassList";

	/**
	 * 搜索班级列表
	 */
	public static final String SEARCH_CLASS_LIST = BASE_URL + "services/clazz/searchClassList";

	/**
	 *  加入班级接口
	 */
	public static final String JOIN_CLASS = BASE_URL + "services/clazz/joinClass";

	/**
	 * 创建班级
	 */
	public static final String CREATE_CLASS = BASE_URL + "services/clazz/createClazz";

	/**
	 * 切换课目列表
	 */
	public static final String CHILD_CLASS_LIST = BASE_URL + "services/clazz/searchMyClassDetail";

	/**
	 * 切换科目 (传班级id获取班级信息和老师信息)
	 */
	public static final String CLASS_INFO_BY_CLASSID = BASE_URL + "services/clazz/getUserListByClassId";

	/**
	 * 班级实验班相关接口  (传用户id获取班级信息和老师信息)
	 */
	public static final String CLASS_INFO_BY_UID = BASE_URL + "services/clazz/getClazzByUserId";

	/**
	 *  个人中心班级信息
	 */
	public static final String CLASS_INFO = BASE_URL + "services/clazz/getClazzInfo";

	/**
	 *  老师获取班级信息
	 */
	public static final String GET_ClASS_OF_TEACHER = BASE_URL + "services/clazz/getClazzOfTeacher";

	/**
	 * 实验班列表
	 */
	public static final String CLASS_DYNAMIC = BASE_URL + "services/clazz/dynamic";

	/**
	 * 班级消息(新动态)
	 */
	public static final String LIUYAN_MESSAGE = BASE_URL + "services/clazz/message";

	/**
	 * 回复班级消息
	 */
	public static final String REPLY_SUB_MESSAGE = BASE_URL + "services/clazz/replySubmessage";

	/**
	 *  获取课目列表
	 */
	public static final String COURSE_LIST = BASE_URL + "services/clazz/getCourseList";

	/**
	 * 发动态
	 */
	public static final String PUBLISH = BASE_URL + "services/clazz/publish";

	/**
	 * 赞话题
	 */
	public static final String LIKE_TOPIC = BASE_URL + "services/clazz/addClassSubjectLike";

	/**
	 * 删除回复(消息)接口
	 */
	public static final String DELETE_REPLY = BASE_URL + "services/clazz/deleteReply";

	/**
	 * 获取班级留影
	 */
	public static final String GET_CLASS_PHOTO = BASE_URL + "services/clazz/getClassPhotoListByClassId";

	/**
	 * 提交班级留影
	 */
	public static final String UPLOAD_PHOTO = BASE_URL + "services/clazz/addClassPhoto";

	/**
	 * 获取科目列表
	 */
	public static final String GET_BASE_DATE_OF_CURRICULUM = BASE_URL + "services/basedata/getCurriculumList";

	/**
	 * 获取班级信息根据班级ID
	 */
	public static final String GET_CLASS_INFO = BASE_URL + "services/clazz/getClassInfoById";

	/**
	 * 删除班级留影
	 */
	public static final String DELETE_CLASS_PHOTO = BASE_URL + "services/clazz/deleteClassPhoto";
	/**
	 * 删除动态接口
	 */
	public static final String DELETE_MESSAGE = BASE_URL + "services/clazz/deleteMessage";

	/**
	 *  给老师送花
	 */
	public static final String SEND_FOLWER = BASE_URL + "services/currency/sendFlowerToTeacher";

	/**
	* 接口说明: 形成家校圈 说说
	*/
	public static final String CIRCLE_PUBLISH  = BASE_URL+ "services/user/publish";
	/**
	 * 接口说明: 删除动态接口
	 */
	public static final String DELETE_CIRCLE_PUBLISH = BASE_URL + "services/user/deleteMessage";

	/**
	 * 接口说明: 创建圈子
	 */
	public static final String CREATE_CIRCLE = BASE_URL + "services/user/createCircle";

	/**
	 * 接口说明: 提交Message 和班级的评论接口相同
	 */
	public static final String SUB_MESSAGE = BASE_URL + "services/clazz/subMessage";

	/**
	 * 接口说明: 指定圈子话题
	 */
	public static final String CIRCLE_SUBJECT = BASE_URL + "services/user/searchCircleSubject";
	/**
	* 接口说明: 形成家校圈 获取动态列表
	*/
	public static final String CIRCLE_LIST = BASE_URL + "services/user/getCircleList";

	/**
	* 接口说明: 形成家校圈 回复
	*/
	public static final String CIRCLE_REPLY = BASE_URL + "services/user/replySubmessage";
	/**
	* 接口说明： 查看变更接口(家长，老师，签到，留言，公告) 消息
	*/
	public static final String CIRCLE_SUB_MESSAGE = BASE_URL + "services/user/subMessage";
	/**
	 * 接口说明：版本更新
	 */
	public static final String VERSION_UPDATE = BASE_URL + "services/user/version";
	/**
	 * 接口说明：收藏或者取消收藏
	 */
	public static final String ADD_FAVORIT = BASE_URL + "services/favorit/addFavorit";
	/**
	 * 接口说明：用户反馈
	 */
	public static final String USER_FEEDBACK = BASE_URL + "services/user/addUserFeedBack";
	
	
	/**
	 * 个人中心教学资源 获取图片列表
	 */
	public static final String IMAGE_LIST = BASE_URL + "services/user/getImageList";

	/**
	 * 接口说明： 请求服务器返回兄弟，姐妹
	 */
	public static final String  MY_PARENTS = BASE_URL + "services/user/searchFamily";

	/**
	 * 接口说明： 家长或老师给孩子布置的任务列表(孩子上课之外的时间)
	 */
	public static final String  GET_TASK_LIST = BASE_URL + "services/target/searchChildTargetList";

	/**
	 * 接口说明： 更改作业进度接口
	 */
	public static final String  UPDATE_TASK = BASE_URL + "services/target/updateChildTargetCount";

	/**
	 * 接口说明： 家长给孩子增加新任务
	 */
	public static final String  ADD_TASK = BASE_URL + "services/target/createTargetToChild";

	/**
	 * 接口说明： 家长给孩子完成任务，发现练习资源
	 */
	public static final String  FINISH_TASK = BASE_URL + "services/target/updateChildTargetCompleted";

	

	/**
	 * 接口说明： 获取我收藏的试卷
	 */
	public static final String  FAVORIT_PAPER = BASE_URL + "services/user/searchFavoritPaper";
	
	
	/**
	 * 接口说明： 获取我收藏的试题
	 */
	public static final String  MY_FAVORIT_TEST = BASE_URL + "services/user/searchMyFavoritTest";
	/**
	 * 获取班级公告
	 */
	public static final String NOTICE_LIST = BASE_URL + "services/user/getNoticeList";

	/**
	 * 接口说明： 删除收藏（默认取消收藏）
	 */
	public static final String	 DELETE_FAVORIT_BYID = BASE_URL + "services/favorit/deleteFavoritByUserAndRef";
	
	/**
	 * 接口说明： 申请加入圈子
	 */
	public static final String	 ADD_CIRCLEAPLY = BASE_URL + "services/user/addCircleAply";
	/**
	 * 接口说明： 分享应用链接
	 */
	public static final String	 SHARE_APP = BASE_URL + "services/user/shareAppLink";
	/**
	 * 接口说明： 修改联系方式
	 */
	public static final String	 MODIFY_CONTACT = BASE_URL + "services/user/modifyContact";
	/**
	 * 接口说明： 我的作业
	 */
	public static final String	 ZUOYE_EXAMPAPERLIST = BASE_URL + "services/exam/getStudentExamPaperList";

	/**
	 * 接口说明： 我的作业详情
	 */
	public static final String	 STUDENT_EXAMPAPE_DETAIL = BASE_URL + "services/exam/getStudentExamPaperDetail";
	/**
	 * 获取试卷报告
	 */
	public static final String	 GET_EXAM_PAPER_REPORT = BASE_URL + "services/exam/getExamPaperReport";
	/**
	 * 获取试卷信息
	 */
	public static final String	 PAPER_LIST = BASE_URL + "services/exam/searchMyExamPaperList";
	/**
	 * 获取我的出卷信息
	 */
	public static final String	 MY_QUESTION = BASE_URL + "services/question/searchMyQuestion";

	/**
	 * 获取我的错题信息
	 */
	public static final String	 MY_QUESTION_CUOTI = BASE_URL + "services/exam/searchMyQuestion";

	/**
	 * 创建习题
	 */
	public static final String	 CREATE_QUESTION = BASE_URL + "services/question/createQuestion";

	/**
	 * 创建试卷
	 */
	public static final String	 CREATE_PAPER = BASE_URL + "services/exam/createExamPaper";
	/**
	 * 保存试卷接口
	 */
	public static final String SAVE_PAPER = BASE_URL + "services/exam/saveExamPaper";
	/**
	 * 添加或者修改作业
	 */
	public static final String CREATE_ZUOYE = BASE_URL + "services/exam/createHomework";

	/**
	 * 家长给孩子布置作业
	 */
	public static final String PUSH_HOMEWORK_TO_CHILD = BASE_URL + "services/exam/createHomeworkByParent";

	/**
	 * 保存作业
	 */
	public static final String SAVE_HOMEWORK = BASE_URL + "services/exam/saveHomework";
	/**
	 * 删除试卷
	 */
	public static final String DELETE_PAPER = BASE_URL + "services/exam/deleteExamPaper";
	/**
	 * 提交试卷（练习）
	 */
	public static final String SUBMIT_PAPER = BASE_URL + "services/exam/submitExamPaper";
	/**
	 * 快速组卷接口
	 */
	public static final String SMART_CHOICE = BASE_URL + "services/question/smartChoiceQuestion";

	/**
	 * 创建错题
	 */
	public static final String QUESTION_CORRECT = BASE_URL + "services/question/addQuestionError";
	/**
	 * 批量删除习题接口
	 */
	public static final String DELETE_QUESTION = BASE_URL + "services/question/deleteQuestion";

	/**
	 *  孩子全部作业列表
	 */
	public static final String	 SUITANG_HOMEWORK = BASE_URL + "services/exam/getStudentClassHomeworkList";

	/**
	 * 创建实体册
	 */
	public static final String ADD_BOOK = BASE_URL + "services/book/saveBook";

	/**
	 * 教材列表接口
	 */
	public static final String	 BOOK_LIST = BASE_URL + "services/book/list";

	/**
	 * 我的教材
	 */
	public static final String MY_BOOK = BASE_URL + "services/book/mine";

	/**初始教材信息接口
	 */
	public static final String FOR_BOOK = BASE_URL + "services/basedata/forBook";

	/**
	 * 新增笔记接口
	 */
	public static final String SAVE_NOTE = BASE_URL + "services/book/note/save";

	/**
	 * 获取我的笔记
	 */
	public static final String QUERY_NOTE = BASE_URL + "services/book/note/queryByPage";

	/**
	 * 删除我的习题
	 */
	public static final String DELETE_CUOTI = BASE_URL + "services/exam/deleteMyQuestion";

	/**
	 * 获取我的全部收藏列表
	 */
	public static final String MY_COLLECT_BOOK = BASE_URL + "services/book/myFavorit";

	/**
	 * 开放或者取消 习题
	 */
	public static final String OPEN_QUESTION = BASE_URL + "services/question/updateQuestionToOpen";

	/**
	 *  本周最佳作者信息，推荐信息查询接口
	 */
	public static final String RECOMMAND = BASE_URL + "services/book/recommand";

	/**
	 * 接口说明：作业发布
	 */
	public static final String RELEASE_PAPER = BASE_URL + "services/exam/assignExamPaper";

	/**
	 * 平台获取学校列表
	 */
	public static final String GET_SCHOOL_LIST = BASE_URL + "services/school/getSchoolList";
	/**
	 * 平台获取地区列表
	 */
	public static final String GET_BASE_DATE_OF_AREA = BASE_URL + "services/basedata/getBaseDataOfArea";

	/**
	 * 修改用户名
	 */
	public static final String SET_USER_NAME = BASE_URL + "services/user/updateUserName";

	/**
	 * 定位
	 */
	public static final String GET_LOCATION = BASE_URL + "services/user/searchUserPositioningList";

	/**
	 * 签到列表
	 */
	public static final String GET_CHILD_LOCATION = BASE_URL + "services/user/searchUserCheckInList";
	/**
	 * 签到
	 */
	public static final String CHECK_IN = BASE_URL + "services/user/addUserCheckIn";
	/**
	 * 获取老师家长信息
	 */
	public static final String GET_CHECK_INFO = BASE_URL + "services/user/getUserCheckInInfo";


	/**
	 * 接口说明：获取基本数据
	 */
	public static final String DATA_FOR_GRADE = BASE_URL + "services/basedata/getBaseDataOfGorups";


	/**---------------------好朋友互助-------------------------- */

	/**
	 *题库For根据题目ID获取用户的作答数据接口
	 */
	public static final String GET_STUDENT_CURRENT_HOMEWORK = BASE_URL + "services/exam/getStudentCurrentHomework";

	/**
	 * 修改家长评语接口
	 */
	public static final  String UPDATE_PARENT_REMARK = BASE_URL + "/services/exam/updateParentRemark";

	/**
	 * 我的孩子实时考试列表接口
	 */
	public static final String SEARCH_STUDENT_EXAM_LIST = BASE_URL + "/services/exam/searchStudentExamList";

	/**
	 * 题库for获取该年级该老师的题目类型列表
	 */
	public static final String GET_DATA_FOR_QUESTION = BASE_URL + "services/basedata/getBaseDataForQuession";

	/**
	 * 查询习题列表接口
	 */
	public static final String SEARCH_QUESTION = BASE_URL + "services/question/searchQuestion";

    /**----------------------------互助圣光女神--------------------------------*/

	/**
	 * 圣光女神获取公司列表接口
	 */
	public static final String GET_FUND_COMPANY = BASE_URL + "services/fund/getCompanyList";
	/**
	 * 根据公司ID获取基金会成员信息接口
	 */
	public static final String GET_FUND_MEMBER = BASE_URL + "services/fund/getFundMemberInfo";
	/**
	 * 获取教育基金接口
	 */
	public static final String GET_EDUCATION_FUND = BASE_URL + "services/fund/getEducationFund";
	/**
	 * 根据公司ID获取企业新闻列表接口
	 */
	public static final String GET_FUND_NEWS = BASE_URL + "services/fund/getCompanyNewsList";
	/**
	 * 圣光女神搜索众人帅活的众筹项目列表接口
	 */
	public static final String GET_FUND_CROWD = BASE_URL + "services/fund/searchCrowdfundingList";
	/**
	 * 圣光女神增加某众筹项目点赞次数接口
	 */
	public static final String FUND_CROWD_LIKE = BASE_URL + "services/fund/updateCrowdfundingLikeCount";
	/**
	 * 圣光女神组装支付宝参数和签名信息接口
	 */
	public static final String GET_ALIPAY_SIGN = BASE_URL + "services/fund/getCrowdFundingInfoSign";
	/**
	 * 组装支付参数和签名信息接口
	 */
	public static final String GET_SIGN = BASE_URL + "/services/fund/getCrowdFundingInfoSign";
	/**
	 * 支付支付宝订单后修改支付结果接口
	 */
	public static final String GET_PAY_RESULT = BASE_URL + "services/fund/getPayResultByOrderNo";

	/**
	 * 组装众筹支持用户接口
	 */
	public static final String GET_FUND_CROWD_SUPPORT = BASE_URL + "services/fund/getCrowdfundingUser";
	/**
	 * 创建圣光女神众筹支持
	 */
	public static final String FUND_CROWD_SUPPORT = BASE_URL + "services/fund/addSupport";
	/**
	 * 圣光女神组装微信支付参数和签名信息接口
	 */
	public static final String GET_WEIXIN_SIGN = BASE_URL + "services/fund/getCrowdFundingInfoWxSign";
}
