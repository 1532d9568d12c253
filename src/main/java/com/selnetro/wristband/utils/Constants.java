/*
 * Holds the endpoint names of the server's user and data interfaces. The presenters pass these
 * names to the TApi constructor, for example new TApi(UNBIND_RELATION) in UnBindRelationPresenter.
 * Each value is the literal name sent to the server, so changing a string changes which server
 * action is called, while renaming a constant only affects the Java code.
 */
package com.selnetro.wristband.utils;

/**
 * Only static String constants; the class is never instantiated by the code shown.
 */
public class Constants {

    //获取短信验证码
    public static final String USER_SEND_SMS = "getCheckCode";
    //用户通过手机号注册
    public static final String USER_REGISTER = "register";
    //用户通过手机号登录
    public static final String USER_LOGIN = "login";
    //通过手机号验证，修改密码
    public static final String USER_FORGETP_ASSWORD = "forgetPassword";
    //用户通过邮箱注册
    public static final String USER_EMAIL_REGISTER = "registerByEmail";
    //用户通过邮箱登录
    public static final String USER_EMAIL_LOGIN = "loginByEmail";
    //通过邮箱验证，修改密码
    public static final String USER_EMAIL_FORGETP_ASSWORD = "forgetPasswordByEmail";


    /**************************数据接口*******************************/
    public static final String JPUSH_REGISTER = "submitPushInfo";//极光推送注册
    public static final String SUBMIT_WRISTBANDINFO = "submitWristbandInfo";//上传手环信息
    public static final String BIND_RELATION = "bindRelation";//绑定监护人
    public static final String GET_BIND_RELATIONS = "getBindRelations";//获取绑定的监护人列表
    /**
     * Used by UnBindRelationPresenter together with the relationId parameter.
     */
    public static final String UNBIND_RELATION = "unbindRelation";//删除绑定监护人
    public static final String GET_PATIENTSBY_RELATION = "getPatientsByRelation";//获取绑定的监护人能查看的患者身份列表
    public static final String BIND_DOCTOR = "bindDoctor";//绑定医生
    public static final String GET_BIND_DOCTORS = "getBindDoctors";//获取绑定的医生列表
    public static final String UNBIND_DOCTOR = "unbindDoctor";//删除绑定医生
    public static final String GET_PATIENTSBY_DOCTOR = "getPatientsByDoctor";//获取绑定的医生能查看的患者身份列表
    public static final String GET_BIND_PATIENTS = "getPatients";//获取绑定的患者列表
    public static final String UNBIND_PATIENT = "unbindPatient";//删除某个患者绑定
    public static final String SUBMIT_PRESSURE = "submitPressure";//上传血压数据
    public static final String GET_PRESSURE = "getPressures";//获取血压数据
    public static final String DEL_PRESSURE = "deletePressure";//删除血压数据
    public static final String GET_USERINFO = "getUserInfo";//获取用户信息
    /**
     * Used by UpdateUserPresenter, which sends eight profile fields with it.
     */
    public static final String UPDATE_USERINFO = "updateUserInfo";//修改用户信息
    /**
     * Used by UpdatePasswordPresenter with the oldPassword and newPassword parameters.
     */
    public static final String USER_CHANGE_ASSWORD = "changePassword";//修改密码
    /**
     * Used by VersionUpdatePresenter with no parameters.
     */
    public static final String APPVERSION_GET = "getUpdateVersion";//版本检测
    public static final String SUBMIT_FEEDBACK = "submitFeedback";//提交反馈意见
}
