/*
 * Reply model for the relations list: a TResult whose data holds one page of User entries with
 * count, page and total.
 */
package com.selnetro.wristband.model;

import com.selnetro.wristband.client.TResult;

import java.io.Serializable;
import java.util.ArrayList;

public class BindRelationsResult extends TResult {
    public BindRelations data;

    public class BindRelations implements Serializable {
        public int count;
        public int page;
        public int total;
        public ArrayList<UserResult.User> relations;
    }

}
