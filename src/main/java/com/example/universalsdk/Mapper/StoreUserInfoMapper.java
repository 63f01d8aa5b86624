package com.example.universalsdk.Mapper;

/**
 * One account saved on the device; the latest saved sorts first.
 */
public class StoreUserInfoMapper implements Comparable<StoreUserInfoMapper> {
    private final String account;
    private final long time;

    public StoreUserInfoMapper(String account, long time) {
        this.account = account;
        this.time = time;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public int compareTo(StoreUserInfoMapper other) {
        // Arguments are swapped, so times 2000 and 1000 sort as 2000, then 1000.
        return Long.compare(other.time, time);
    }
}
