package com.solrinia.hsdoctor.widget.dialog.datepicker

/**
 * The column a DateAdapter lists; text is the unit shown after each number.
 */
enum class Type(val text: String) {
    /**
     * Declaration order gives the ordinals 0, 1 and 2 to year, month and day.
     */
    YEAR("年"), MONTH("月"), DAY("日")
}
