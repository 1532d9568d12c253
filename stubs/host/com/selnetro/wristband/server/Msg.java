/*
 * Replacement for the wristband app's server, which can't be had, written from the client's
 * contract: the texts its replies carry in msg.
 */
package com.selnetro.wristband.server;

/**
 * Reply texts in the two languages the app asks for (Accept-Language zh-cn or en-us). Some screens
 * toast them as they are.
 */
enum Msg {
    OK("成功", "Done"),
    CODE_SENT("验证码：%s，10分钟内有效", "Your check code is %s, valid for 10 minutes"),
    REGISTERED("注册成功", "Registered"),
    SIGNED_IN("登录成功", "Signed in"),
    PASSWORD_RESET("密码已重置，请登录", "Password reset, please sign in"),
    PASSWORD_CHANGED("密码已修改", "Password changed"),
    BOUND("绑定成功", "Bound"),
    UNBOUND("已解除绑定", "Unbound"),
    UPLOADED("上传成功", "Uploaded"),
    DELETED("删除成功", "Deleted"),
    SAVED("保存成功", "Saved"),
    THANKS("感谢您的反馈", "Thank you for your feedback"),
    NO_UPDATE("已是最新版本", "This is the latest version"),
    SIGN_IN_AGAIN("请重新登录", "Please sign in again"),
    BAD_DATA("数据格式错误", "Invalid data"),
    MOBILE_EMPTY("请输入手机号", "Enter a mobile number"),
    EMAIL_EMPTY("请输入邮箱", "Enter an e-mail address"),
    PASSWORD_EMPTY("请输入密码", "Enter a password"),
    IDENTITY_WRONG("请选择身份", "Choose an identity"),
    CODE_WRONG("验证码错误或已过期", "Wrong or expired check code"),
    MOBILE_TAKEN("该手机号已注册", "This mobile number is already registered"),
    EMAIL_TAKEN("该邮箱已注册", "This e-mail address is already registered"),
    SIGN_IN_WRONG("账号或密码错误", "Wrong account or password"),
    NO_ACCOUNT("该账号未注册", "No account with this number or address"),
    OLD_PASSWORD_WRONG("原密码错误", "Wrong old password"),
    NOT_PATIENT("只有患者可以绑定", "Only a patient can bind"),
    NO_USER("该手机号未注册", "No user with this mobile number"),
    NOT_RELATION("该用户不是监护人", "This user is not a guardian"),
    NOT_DOCTOR("该用户不是医生", "This user is not a doctor"),
    ALREADY_BOUND("已经绑定该用户", "Already bound to this user"),
    NOT_BOUND("未绑定该用户", "Not bound to this user"),
    NOT_ALLOWED("无权查看该用户的数据", "Not allowed to see this user's readings"),
    NO_READING("该记录不存在", "No such reading"),
    BAD_PROFILE("资料格式错误", "Invalid profile"),
    CONTENT_EMPTY("请输入反馈内容", "Enter your feedback");

    private final String zh;
    private final String en;

    Msg(String zh, String en) {
        this.zh = zh;
        this.en = en;
    }

    String text(boolean zh, Object... args) {
        return String.format(zh ? this.zh : en, args);
    }
}
