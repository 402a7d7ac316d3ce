/*
 * Mutable holder for one login record; id, mobile, name and the last login time all start null,
 * and no setter checks its argument.
 */
package com.talravik.catalog.data;

public final class FirebaseUserLoginHistoryModel {
    private String id;
    /**
     * Boxed, so an unset time reads as null rather than 0; the unit is not fixed here.
     */
    private Long lastlogintime;
    private String mobile;
    private String name;

    public final String getId() {
        return this.id;
    }

    public final Long getLastlogintime() {
        return this.lastlogintime;
    }

    public final String getMobile() {
        return this.mobile;
    }

    public final String getName() {
        return this.name;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setLastlogintime(Long lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
