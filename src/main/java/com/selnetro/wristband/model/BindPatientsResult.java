/*
 * Reply model for patient lists: a TResult whose data holds one page of User entries with count,
 * page and total.
 */
package com.selnetro.wristband.model;

import com.selnetro.wristband.client.TResult;

import java.io.Serializable;
import java.util.ArrayList;

public class BindPatientsResult extends TResult {
    public BindPatients data;


    public class BindPatients implements Serializable {
        public int count;
        public int page;
        public int total;
        public ArrayList<UserResult.User> patients;
    }

}
