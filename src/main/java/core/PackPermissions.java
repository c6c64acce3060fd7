package core;

/** Three values kept together, such as a pack's uploaded, downloaded and privately uploaded flags. */
public class PackPermissions<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public PackPermissions(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
