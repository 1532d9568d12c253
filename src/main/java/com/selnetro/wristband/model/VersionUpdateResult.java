/*
 * Version check reply: data carries the version name, version code, content text, url and required
 * flag, all as strings.
 */
package com.selnetro.wristband.model;

import com.selnetro.wristband.client.TResult;

public class VersionUpdateResult extends TResult {
    public VersionUpdate data;

    public static class VersionUpdate {
        public String versionName;
        public String versionCode;
        public String content;
        public String url;
        public String required;
    }

}
