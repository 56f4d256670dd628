/*
 * Declares an MVP contract pair: a view told when a member has been removed from a group or muted
 * or unmuted, and a presenter that takes those two group requests.
 */
package com.solrinia.hsdoctor.fragment.userinfo;

import com.jy.baselibrary.base.BaseView;

public class BasicInfoContract {

    public interface View extends BaseView {
        void kickFromGroupSuccessful();

        void muteMember(boolean isMute, String account);
    }

    public interface Presenter {
        void kickFromGroup(String tid, String account);

        void muteTeamMember(String teamId, String account, String nick, int mute);
    }
}
