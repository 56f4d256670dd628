/*
 * Presenter typed to MemberSearchContract.View that adds no members beyond BasePresenter.
 */
package com.solrinia.hsdoctor.activity.group.member

import com.jy.baselibrary.base.BasePresenter

class MemberSearchPresenter : BasePresenter<MemberSearchContract.View>() {
}
