package com.solrinia.hsdoctor.bean

/**
 * One page of articles and the number of all matches.
 */
class ExpertLectureListBean {
    var list: List<ExpertLectureBean> = ArrayList()
    /**
     * Counts all matches, not only the articles of this page.
     */
    var total: Int = 0
}
