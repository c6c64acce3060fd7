/*
 * Holds a sticker's url and a separate webUrl, with equality and hashing based only on url:
 * hashCode is the url's String hash, or 0 when isEmptyText reports it empty, and equals compares
 * hash codes. Two WebStickers with the same url are therefore equal even when their webUrl values
 * differ.
 */
package com.bratelio.sticker.pojo;

import androidx.annotation.Nullable;

import com.calrolin.common.data.ModelParser;

import app.ui.StringUtils;

public class WebSticker extends ModelParser {
    private String url;
    private String webUrl;

    public WebSticker(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof WebSticker && obj.hashCode() == hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public int hashCode() {
        if(StringUtils.isEmptyText(url)) {
            return 0;
        }

        return url.hashCode();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public String toString() {
        return "WebSticker{" +
                "url='" + url + '\'' +
                ", webUrl='" + webUrl + '\'' +
                '}';
    }
}
