package app.common;

import com.calrolin.uc.User;

import app.feeditem.FeedItem;

/** A user row of a feed, named by id; the user is loaded once, after the row is first bound. */
public class UserFeedItem extends FeedItem<User> {
    private static final int USER_KIND = 1907312304;
    private final String userId;
    private User user;
    private boolean loaded;

    public UserFeedItem(String userId) {
        super(null);
        this.userId = userId;
    }

    @Override
    public User getValue() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public int getKind() {
        return USER_KIND;
    }

    public static boolean isUserType(int kind) {
        return kind == USER_KIND;
    }
}
