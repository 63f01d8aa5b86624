/*
 * Holds a fixed set of string and integer settings and exposes each only through a getter, adding
 * them to whatever BaseMapper supplies. No constructor or setter here assigns the fields, so
 * values must be written from outside this class, such as by reflection. Otherwise the strings
 * read as null and the integers as 0.
 */
package com.example.universalsdk.init.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

/**
 * Callers cannot change an instance's values through its public methods, because there are no
 * setters.
 */
public class InitMapper extends BaseMapper {
    private String logo;
    private String icon;
    private String pact_url;
    private String privacy_url;
    private String version_title;
    private String version_content;
    private String version_url;
    /**
     * The int fields default to 0 when never assigned, so callers cannot tell an unset value from
     * an explicit 0.
     */
    private int verification_status;
    private int version_code;
    private String appid;
    private int activity_swith;
    private int login_status;
    private int register_status;

    public String getLogo() {
        return logo;
    }

    public String getIcon() {
        return icon;
    }

    public String getPact_url() {
        return pact_url;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public String getVersion_title() {
        return version_title;
    }

    public String getVersion_content() {
        return version_content;
    }

    public String getVersion_url() {
        return version_url;
    }

    public int getVerification_status() {
        return verification_status;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getAppid() {
        return appid;
    }

    public int getActivity_swith() {
        return activity_swith;
    }

    public int getLogin_status() {
        return login_status;
    }

    public int getRegister_status() {
        // Like every getter here, returns the field directly with no check or conversion.
        return register_status;
    }
}
