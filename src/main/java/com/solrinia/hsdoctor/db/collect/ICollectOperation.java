/*
 * Contract for storing, removing and looking up a user's collected items, implemented by
 * CollectOperationTask.
 */
package com.solrinia.hsdoctor.db.collect;

import java.util.ArrayList;

public interface ICollectOperation {

    boolean insertData(Collect collect);

    boolean deleteData(Collect collect);

    ArrayList<Collect> queryAllData();

    Collect queryDataById(String bizId, Collect.BizType type);
}
