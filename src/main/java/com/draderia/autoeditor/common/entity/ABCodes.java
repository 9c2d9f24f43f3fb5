/*
 * Plain data holder for a version string, a timeout, a last access value and a list of AbCodesBean
 * entries, each with a code, count, lr and status; there is no logic, and fields keep Java
 * defaults (null or 0) until a setter runs.
 */
package com.draderia.autoeditor.common.entity;

import java.util.List;

public class ABCodes {

    private String version;
    private long timeout;
    private long last_access;
    /**
     * The setter stores the caller's list itself and the getter hands back that same list, so
     * changes made through either reference show in both; the getter returns null until the list
     * is set.
     */
    private List<AbCodesBean> ab_codes;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getLast_access() {
        return last_access;
    }

    public void setLast_access(long last_access) {
        this.last_access = last_access;
    }

    public List<AbCodesBean> getAb_codes() {
        return ab_codes;
    }

    public void setAb_codes(List<AbCodesBean> ab_codes) {
        this.ab_codes = ab_codes;
    }

    /**
     * Static nested, so entries can be built without an enclosing ABCodes; each is a flat record
     * of three ints and a long with no validation.
     */
    public static class AbCodesBean {

        private int code;
        private int count;
        private long lr;
        private int status;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public long getLr() {
            return lr;
        }

        public void setLr(long lr) {
            this.lr = lr;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
