/*
 * Holds the update-check reply: a code plus a download url, title and text, on top of the common
 * status fields.
 */
package com.example.universalsdk.init.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

public class UpdateMapper extends BaseMapper {
    /**
     * 0 no update, 1 forced update, 2 optional update.
     */
    private int code;
    private String url;
    private String title;
    private String content;

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
