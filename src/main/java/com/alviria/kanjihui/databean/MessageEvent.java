/*
 * Carries only an int code, set in the constructor or by setMessageType and read through
 * getMessageType. The TYPE_ constants are not consecutive (1 and 2, then 12 to 21, then 24 and
 * 25). A new constant must therefore take an unused value, because two meanings sharing one number
 * could not be told apart.
 */
package com.alviria.kanjihui.databean;

/**
 * 消息事件
 * @description: EventBus事件传递消息实体类
 */
public class MessageEvent {
    public static final int TYPE_UPDATE_PERSONPROFILE = 1;//刷新个人信息
    public static final int TYPE_UPDATE_PERSONPRO_GUANJIABI = 2;//刷新个人信息实时管家币值
    public static final int TYPE_EDIT_GONGXU_FINISH = 12;//编辑工序结束
    public static final int TYPE_EDIT_CHANDAN_JILU_FINISH = 13;//编辑采蛋记录结束
    public static final int TYPE_EDIT_SILIAO_JILU_FINISH = 14;//编辑饲料记录结束
    public static final int TYPE_EDIT_YIMIAO_JILU_FINISH = 15;//编辑疫苗记录结束
    public static final int TYPE_EDIT_TAOTAIJI_JILU_FINISH = 16;//编辑淘汰鸡记录结束
    public static final int TYPE_EDIT_CAIWU_SHOURU_FINISH = 17;//编辑财务收入结束
    public static final int TYPE_EDIT_CAIWU_ZHICHU_FINISH = 18;//编辑财务支出结束
    public static final int TYPE_EDIT_PAY_PSW =19;//编辑支付密码结束
    public static final int TYPE_CHANGE_DEFAULT_ADDRESS = 20;//改变默认地址
    public static final int TYPE_COMMIT_SHANGPIN_FINISH = 21;//生成订单结束
    public static final int TYPE_WEIXIN_ZHIFU_FINISH = 24;//微信支付结束
    public static final int TYPE_YINHANGKA_ZHIFU_FINISH = 25;//银行卡支付结束

    /**
     * Not final, so setMessageType can reuse one event object for a different code.
     */
    private int message_type;

    public MessageEvent(int type) {
        message_type = type;
    }

    public int getMessageType() {
        return message_type;
    }

    public void setMessageType(int type) {
        this.message_type = type;
    }
}
