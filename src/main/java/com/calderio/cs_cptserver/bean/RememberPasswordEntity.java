/*
 * Stores a user name and password with an update time, saved through LitePal and passable as
 * Serializable.
 */
package com.calderio.cs_cptserver.bean;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class RememberPasswordEntity extends LitePalSupport implements Serializable {
    private String user_name;
    private String password;
    /**
     * This is a boxed Long, so it is null until set, and unboxing an unset value throws.
     */
    private Long update_time;

    public String getPassword() {
        return password;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
