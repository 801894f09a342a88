/*
 * Event that carries one integer type code, and the TYPE_ constants are the codes defined here for
 * it. The constructor and setter accept any int, so nothing checks that the code is one of them.
 */
package com.pelrilia.zhushou.event;

public class MessageEvent {
    public static final int TYPE_UPDATE_LOCATION_CLIENT = 1; // 更新客户位置信息
    public static final int TYPE_UPDATE_WENZI_DANGAN = 2; // 更新文字档案信息
    public static final int TYPE_UPDATE_RILI_BEIWANGLU = 3; // 工作台日历备忘录
    public static final int TYPE_UPDATE_GERENXINXI = 4; // 更新个人信息
    public static final int TYPE_UPDATE_TUPIAN_DANGAN = 5; // 更新图片档案信息
    public static final int TYPE_UPDATE_SHIPIN_DANGAN = 6; // 更新视频档案信息

    /**
     * Not final, so setMessageType can change an event's code after it has been created.
     */
    private int message_type;

    public MessageEvent(int message_type) {
        this.message_type = message_type;
    }

    public int getMessageType() {
        return this.message_type;
    }

    public void setMessageType(int message_type) {
        this.message_type = message_type;
    }
}
