package com.example.universalsdk.Mapper;

/**
 * Common part of every server reply: status 1 is success, return_msg tells why otherwise.
 */
public class BaseMapper {
    /**
     * Gson fills these by field name, so names must match the reply's keys.
     */
    private int status;
    private String return_msg;

    public int getStatus() {
        return status;
    }

    public String getReturn_msg() {
        return return_msg;
    }
}
