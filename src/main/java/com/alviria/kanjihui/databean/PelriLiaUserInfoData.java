/*
 * Holds one person's account fields, such as names, mobile, status and avatar, all as strings.
 */
package com.alviria.kanjihui.databean;

// 业务员信息
public class PelriLiaUserInfoData {
    public String createtime;
    public String realname;
    public String username;
    public String status;
    public String isagent;
    public String sign;
    public String id;
    public String mobile;
    public String avatar;
}
