/*
 * Binds the single-chat presenter to its contract's View through BasePresenter and adds no members
 * of its own.
 */
package com.solrinia.hsdoctor.fragment.message

import com.jy.baselibrary.base.BasePresenter

class KtSingleChatListPresenter : BasePresenter<KtSingleChatListContract.View>(),KtSingleChatListContract.Presenter{
}
