/*
 * Holds one content string, null until setContent is called.
 */
package cn.wellabex.mobilegames.mixed.model;

public class InfoDetail {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
