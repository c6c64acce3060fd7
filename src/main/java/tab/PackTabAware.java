package tab;

/** A tab fragment that can open one of its own pack tabs, named by a deep link's "tab" value. */
public interface PackTabAware {
    void setPackTab(String packTab);
}
