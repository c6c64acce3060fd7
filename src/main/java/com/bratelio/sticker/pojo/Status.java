/*
 * Describes one local media item by path, pixel size, rotation, creation time and a media type
 * constant. mediaType defaults to TYPE_IMAGE and is kept apart from isVideo, which asks MediaUtils
 * about the path, so the two can disagree unless a caller sets the type.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.ModelParser;

import utils.MediaUtils;

public class Status extends ModelParser
{
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_GIF   = 2;

    public String getPath()
    {
        return path;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(final int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(final int height)
    {
        this.height = height;
    }

    public int getRotation()
    {
        return rotation;
    }

    public void setRotation(final int rotation)
    {
        this.rotation = rotation;
    }

    public void setPath(final String path)
    {
        this.path = path;
    }


    private String path;
    private int width;
    private int height;
    private int rotation;

    private long createTime;

    public int getMediaType()
    {
        return mediaType;
    }

    public void setMediaType(int mediaType)
    {
        this.mediaType = mediaType;
    }

    private int mediaType = TYPE_IMAGE;

    /**
     * Leaves width and height at 0, so getRatio gives 1.0 until they are set.
     */
    public Status(final String path)
    {
        this.path = path;
    }

    public Status(final String path, final int width, final int height, final int rotation)
    {
        this.path = path;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public Status(final String path, final int width, final int height, final int rotation, long createTime)
    {
        this.path = path;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.createTime = createTime;
    }

    public boolean isVideo() {
        return MediaUtils.isVideoPath(path);
    }

    public float getRatio() {
        if (width != 0 && height != 0) {
            // Height over width: 1080 wide by 1920 high gives about 1.78; rotation is not applied.
            return (float)height * 1.0f / width;
        }
        // Either dimension being zero falls back to a square ratio instead of dividing by zero.
        return 1.0f;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    @Override
    public String toString()
    {
        return "Status{" + "path='" + path + '\'' + ", width=" + width + ", height=" + height + ", rotation=" + rotation + ", createTime=" + createTime + ", mediaType=" + mediaType + '}';
    }
}
