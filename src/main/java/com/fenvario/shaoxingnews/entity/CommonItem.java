/*
 * Holds one piece of display content with its type code. CommonType lists codes 1, 2, 3 and 5, and
 * the constructor's default of 0 matches none of them.
 */
package com.fenvario.shaoxingnews.entity;

public class CommonItem {

    public static class CommonType {
        public static final int FAQ = 1; // 常见问题
        public static final int ABOUT_US = 2; // 关于我们
        public static final int TERMS_OF_SERVICE = 3; // 服务条款
        public static final int SHRE_OF_SERVICE = 5; // 分享文描

        public CommonType() {
        }
    }

    public String content;// 显示内容

    public int contentType;// 显示数据类型

    public String url;

    /**
     * Assigns the Java default values explicitly: null strings and a contentType of 0.
     */
    public CommonItem() {
        this.content = null;
        this.contentType = 0;
        this.url = null;
    }
}
