/*
 * Keeps a member's id, username and avatar in private fields, with no accessors.
 */
package com.solrinia.hsdoctor.bean.interaction

class InteractionOnlineMember{
  //{"id":"1","avatar":"","username":"san"}
  private var id = 0
  private var username = ""
  private var avatar = ""
}
