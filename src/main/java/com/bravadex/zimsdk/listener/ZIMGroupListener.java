package com.bravadex.zimsdk.listener;

import com.bravadex.zimsdk.model.ZIMGroup;
import com.bravadex.zimsdk.model.ZIMUser;

import java.util.ArrayList;

/**
 * 群事件监听
 */
public abstract class ZIMGroupListener {

    /**
     * 创建群
     */
    public abstract void onCreateGroupSuccess(ZIMGroup group);

    /**
     * 创建失败
     *
     * @param errorCode 错误码
     */
    public abstract void onCreateGroupFail(int errorCode);

    /**
     * 别人加入了群
     *
     * @param groupId 群id
     * @param from    由谁邀请 null：表示自行加入
     * @param users   新加入的用户集合
     */
    public abstract void onOthersEnterGroup(String groupId, String from, ArrayList<ZIMUser> users);

    /**
     * 自己加入了群
     *
     * @param group 群信息
     * @param from  由谁邀请 null：表示自行加入
     * @param users 新加入的用户集合
     */
    public abstract void onSelfEnterGroup(ZIMGroup group, String from, ArrayList<ZIMUser> users);

    /**
     * 别人离开了群
     *
     * @param groupId    群id
     * @param operator   0：自行退出 1：被踢
     * @param leftUserId 离开的用户id集合
     */
    public abstract void onOthersLeaveGroup(String groupId, String operator, ArrayList<String> leftUserId);

    /**
     * 自己退出
     *
     * @param groupId    群id
     * @param operator   0：自行退出 1：被踢
     * @param leftUserId 离开的用户id集合
     */
    public abstract void onSelfLeaveGroup(String groupId, String operator, ArrayList<String> leftUserId);

    /**
     * 群信息变更
     *
     * @param group 群信息
     */
    public abstract void onGroupInfoChanged(ZIMGroup group);


    /**
     * 群id列表
     */
    public abstract void onGetGroupIdList(ArrayList<String> groups);
}
