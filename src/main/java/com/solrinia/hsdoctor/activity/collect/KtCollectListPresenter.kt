/*
 * A presenter typed to the collect list View that adds no behavior.
 */
package com.solrinia.hsdoctor.activity.collect

import com.jy.baselibrary.base.BasePresenter

class KtCollectListPresenter : BasePresenter<KtCollectListContract.View>() {
}
