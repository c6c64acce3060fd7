// Stand-in for MaterialIntroView's FocusGravity (a JitPack library, not served by Maven Central):
// where the highlight sits on the target.
package introfocus;

public enum FocusGravity {
    LEFT, CENTER, RIGHT
}
