/*
 * Marks list entries as plain items or pinned section headers.
 */
package com.solrinia.hsdoctor.common.weiget.message.members.adapter;

public interface BasePinned {
    int ITEM = 0;
    int SECTION = ITEM + 1;

    int getType();

    void setType(int type);
}
