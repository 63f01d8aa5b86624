package com.example.universalsdk.Mapper;

/**
 * The signed-in user, filled from the login reply.
 */
public class UserInfoMapper extends BaseMapper {
    /**
     * Stays null when the reply has no account key.
     */
    private String account;

    public String getAccount() {
        return account;
    }
}
