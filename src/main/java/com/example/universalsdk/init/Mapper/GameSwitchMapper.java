/*
 * Holds a reply's verification_status integer on top of the common status fields.
 */
package com.example.universalsdk.init.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

public class GameSwitchMapper extends BaseMapper {
    private int verification_status;

    public int getVerification_status() {
        return verification_status;
    }
}
