package com.altara.genshang.presenterview;

import com.altara.genshang.bean.group.TeamEntity;
import com.altara.genshang.bean.importantmessage.GroupAndPerson;

import java.util.List;

/**
 * The create notice / gather screen as InformCreatPresenter drives it.
 */
public interface InformCreatView {
    void showLoading();

    void hideLoading();

    void showToast(String msg);

    void finishActivity();

    /**
     * Shows the receivers: the team name, the chosen groups and people, and "checked/all人".
     */
    void showSelectedPerson(String teamName, List<GroupAndPerson> members, String checkAllNumber);

    /**
     * Overload that takes the whole team; mType and joinCount are passed on as given.
     */
    void showSelectedPerson(TeamEntity teamEntity, int mType, int joinCount);

    void showTraffic(String traffic);
}
