/*
 * Feed item whose Integer value is also its kind, carrying an enabled flag and a current and
 * previous state that setState updates together.
 */
package app.feeditem;

public class IntFeedItem extends FeedItem<Integer> {

    private int state = 0;
    private int previousState = 0;
    private boolean enabled = true;

    public IntFeedItem(Integer kind) {
        super(kind);
    }

    @Override
    public int getKind() {
        return value;
    }

    public int getPreviousState() {
        return previousState;
    }

    public int getState() {
        return state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setState(int state) {
        // From the initial state only states 1, 4 and 5 are accepted
        if (this.state == 0 && state != 1 && state != 4 && state != 5) {
            return;
        }
        // The old value is saved before it is overwritten; e.g. state 1 followed by setState(4)
        // leaves previous 1 and state 4.
        previousState = this.state;
        this.state = state;
    }

    public void restorePreviousState() {
        previousState = this.state;
    }
}
