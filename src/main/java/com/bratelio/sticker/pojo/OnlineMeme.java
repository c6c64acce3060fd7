/*
 * Plain holder for a meme's id, text and language value, filled either by the full constructor or
 * by the empty constructor followed by setters.
 */
package com.bratelio.sticker.pojo;

public class OnlineMeme {
    /**
     * Package-private, so other classes in this package can read and write these fields directly
     * without the setters.
     */
    String id;
    String text;
    long contentLang;

    public OnlineMeme(String id, String text, long contentLang) {
        this.id = id;
        this.text = text;
        this.contentLang = contentLang;
    }

    public OnlineMeme() {
    }

    public long getContentLang() {
        return contentLang;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setContentLang(long contentLang) {
        this.contentLang = contentLang;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Labels itself Meme and wraps the numeric contentLang in quotes.
     */
    @Override
    public String toString() {
        return "Meme{" +
                "id='" + id + '\'' +
                ", text='" + text + '\'' +
                ", contentLang='" + contentLang + '\'' +
                '}';
    }
}
