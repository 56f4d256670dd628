package com.solrinia.hsdoctor.weiget.tab

/**
 * One tab of a TabNavigatorAdapter: the title it shows and an optional icon address ("" for
 * none).
 */
class NavigationBarItem(val name: String, val icon: String)
