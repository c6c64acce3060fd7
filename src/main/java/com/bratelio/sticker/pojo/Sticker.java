/*
 * A local sticker holding an image file name, its emoji list and a size, passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, and the transient Extras is not written to the parcel.
 */
package com.bratelio.sticker.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.blocklist.LocalStickerHelper;

import app.ui.CollectionUtils2;
import app.ui.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sticker implements Parcelable {
    private static final String TAG = "Sticker";
    String imageFileName;
    List<String> emojis = new ArrayList<>();
    long size;
    private transient Extras mExtras = new Extras();

    protected Sticker() {

    }

    /**
     * The "emojis" array must be present, because optJSONArray yields null when it is missing and
     * the loop reads its length; size stays 0.
     */
    public static Sticker fromJson(JSONObject jsonObject) {
        Sticker sticker = new Sticker();
        sticker.imageFileName = jsonObject.optString("image_file");
        JSONArray emojis = jsonObject.optJSONArray("emojis");
        sticker.emojis = new ArrayList<>();
        for(int i = 0; i < emojis.length(); i++) {
            sticker.emojis.add(emojis.optString(i));
        }

        return sticker;
    }

    public Sticker(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    /**
     * Stores the caller's list itself; only a null or empty list triggers the lookup, and if that
     * finds nothing, the list passed in is kept.
     */
    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;

        if (CollectionUtils2.isEmptyOrNull(emojis)) {
            // No emojis given: look one up by the image file name
            String emojiStr = LocalStickerHelper.getEmotionEmoji(imageFileName);
            if (!StringUtils.isEmptyText(emojiStr)) {
                this.emojis = new ArrayList<>();
                this.emojis.add(emojiStr);
            }
        }
    }

    public List<String> getEmojis() {
        return emojis;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, a string, then a string list, then a long, must match the reads in
        // Sticker(Parcel).
        dest.writeString(imageFileName);
        dest.writeStringList(emojis);
        dest.writeLong(this.size);
    }

    protected Sticker(Parcel in) {
        imageFileName = in.readString();
        emojis = in.createStringArrayList();
        size = in.readLong();
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    /**
     * Values that are not Lists are ignored; otherwise the elements are copied into the current
     * list, which the two-argument constructor may share with its caller, and the unchecked cast
     * does not check that they are Strings.
     */
    public void setEmojis(Object emojis) {
        if(emojis instanceof List) {
            this.emojis.clear();
            this.emojis.addAll((List<String>)emojis);
        }
    }


    public Extras getExtras()
    {
        return mExtras;
    }

    @Override
    public String toString()
    {
        return "Sticker{" + "imageFileName='" + imageFileName + '\'' + ", emojis=" + emojis + ", size=" + size + '}';
    }
}
