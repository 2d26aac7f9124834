/*
 * Holds a name and password pair with value equality, plus a Gson TypeToken for reading a whole
 * list of such pairs at once.
 */
package com.bq4.sdk2.beans;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 已保存的账号密码
 */
public class MemberUserBean {
    /**
     * Captures the generic type ArrayList<MemberUserBean>, which a plain class literal cannot
     * carry because of erasure; pass it to Gson's fromJson to get a typed list back.
     */
    public static final Type LIST_TYPE = new TypeToken<ArrayList<MemberUserBean>>() {
    }.getType();

    private String name;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false; two beans match when both
        // name and password match, with null fields compared as equal.
        if (!(o instanceof MemberUserBean)) {
            return false;
        }
        MemberUserBean other = (MemberUserBean) o;
        return Objects.equals(name, other.name) && Objects.equals(password, other.password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, password);
    }
}
