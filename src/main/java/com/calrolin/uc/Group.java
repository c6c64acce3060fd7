/*
 * Plain data holder for one group record: seven private fields, each with a getter and a setter
 * that apply no checks, plus a toString that prints every field. User builds its group field from
 * JSON by passing this class to ModelParser.createModel.
 */
package com.calrolin.uc;

import com.calrolin.common.data.ModelParser;

public class Group extends ModelParser {
    private String id;
    private String name;
    /**
     * state, contentLang and type are longs that stay 0 until set, so within this class a stored 0
     * looks the same as a value never set.
     */
    private long state;
    private long contentLang;
    private long type;
    private String waLink;
    private String fbLink;

    public long getContentLang() {
        return this.contentLang;
    }

    public String getFbLink() {
        return this.fbLink;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public long getState() {
        return this.state;
    }

    public long getType() {
        return this.type;
    }

    public String getWaLink() {
        return this.waLink;
    }

    public void setContentLang(long contentLang) {
        this.contentLang = contentLang;
    }

    public void setFbLink(String fbLink) {
        this.fbLink = fbLink;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(long state) {
        this.state = state;
    }

    public void setType(long type) {
        this.type = type;
    }

    public void setWaLink(String waLink) {
        this.waLink = waLink;
    }

    /**
     * String fields are wrapped in single quotes and numbers are not; a null string field prints
     * as null inside its quotes.
     */
    public String toString() {
        return "Group{id='" +
                this.id + '\'' + ", name='" +
                this.name + '\'' + ", state=" +
                this.state + ", contentLang=" +
                this.contentLang + ", type=" +
                this.type + ", waLink='" +
                this.waLink + '\'' + ", fbLink='" +
                this.fbLink + '\'' + '}';
    }
}
