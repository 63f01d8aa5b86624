/*
 * Holds a reply's icon, logo url, login and register status and two document urls, on top of the
 * common status fields. Only icon and data have getters; the other four fields have setters alone.
 */
package com.example.universalsdk.init.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

public class IconMapper extends BaseMapper {
    private String icon;
    /**
     * The platform logo's url.
     */
    private String data;
    private String login_status;
    private String register_status;
    private String pact_url;
    private String privacy_url;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setLogin_status(String login_status) {
        this.login_status = login_status;
    }

    public void setRegister_status(String register_status) {
        this.register_status = register_status;
    }

    public void setPact_url(String pact_url) {
        this.pact_url = pact_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }
}
