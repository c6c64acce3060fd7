// Stand-in for MaterialIntroView's Focus (a JitPack library, not served by Maven Central): how much
// of the target the highlight covers.
package introfocus;

public enum FocusSize {
    MINIMUM, NORMAL, ALL
}
