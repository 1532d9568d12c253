/*
 * A question with title, content and an isShow flag.
 */
package com.selnetro.wristband.model;

import java.io.Serializable;

public class QuestionBean implements Serializable {
    public String title;
    public String content;
    public boolean isShow;
}
