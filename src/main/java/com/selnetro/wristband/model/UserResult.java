/*
 * Reply carrying one User in data. The same User type is used for the doctor, patient and relation
 * list entries, and GetPressurePresenter reads it from preferences to get the current user's id.
 */
package com.selnetro.wristband.model;

import com.selnetro.wristband.client.TResult;

/**
 * getUserInfo	获取用户信息
 */
public class UserResult extends TResult {

    public User data;

    public static class User {
        public String id;
        public String mobile;
        public String portrait;
        public String name;
        public String sex;
        public String birthday;
        public String height;
        public String weight;
        public String blood;
        public int identity;
        public String email;
        public String token;

    }

}
