/*
 * Group system notice carrying an operation type, join type, operator account, affected accounts
 * with their extra info, and a member count.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.util.List;

public class IMMessageSystemBean {


    /**
     * Declared with MsgMemberExtraInfoDTO, not the nested MsgOperatorMemberExtraInfoDTO; the two
     * classes have identical fields.
     */
    public MsgMemberExtraInfoDTO MsgOperatorMemberExtraInfo;
    public int OpType;
    public int GroupJoinType;
    public String Operator_Account;
    public List<String> List_Account;
    public List<MsgMemberExtraInfoDTO> MsgMemberExtraInfo;
    /**
     * Member count, an int that defaults to 0 when unset.
     */
    public int MemberNum;

    public static class MsgOperatorMemberExtraInfoDTO {

        public String UserId;
        public int Role;
        public String user_Account;
        public String NickName;
        public String ImageUrl;
    }

    public static class MsgMemberExtraInfoDTO {

        public String UserId;
        public int Role;
        public String user_Account;
        public String NickName;
        public String ImageUrl;
    }
}
