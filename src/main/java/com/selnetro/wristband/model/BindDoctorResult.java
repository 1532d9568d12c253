/*
 * Reply model for the bound-doctor list: a TResult whose data holds one page of User entries plus
 * count, page and total.
 */
package com.selnetro.wristband.model;

import com.selnetro.wristband.client.TResult;

import java.io.Serializable;
import java.util.ArrayList;

public class BindDoctorResult extends TResult {
    public BindDoctor data;

    public class BindDoctor implements Serializable {
        public int count;
        public ArrayList<UserResult.User> doctors;
        public int page;
        public int total;
    }
}
