/*
 * Static facade over collection helpers. Every method passes its arguments unchanged and in the
 * same order to a static method of the same name on another class, then returns that method's
 * result as is. Calls are split between CollectionsKt___CollectionsKt, which this class also
 * extends, and the classes u_2, v_2, w_2, z_2, a0_2, b0_2 and c0_2. No method here adds a check,
 * copy or catch, so null input and exceptions pass straight through to the delegate.
 */
package kotlin.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;

public final class CollectionsKt extends CollectionsKt___CollectionsKt {
   /**
    * Private, so no instance can be made; every member is used statically.
    */
   private CollectionsKt() {}

   @NotNull
   public static List A(@NotNull Iterable iterable) {
      return w_2.A(iterable);
   }

   public static Float A0(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.A0(iterable);
   }

   /**
    * Returns nothing; whatever happens to the list happens inside z_2.B, so the caller sees it
    * only through the list it passed in.
    */
   public static void B(@NotNull List list) {
      z_2.B(list);
   }

   public static Comparable B0(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.B0(iterable);
   }

   /**
    * Like B, but it also forwards a Comparator to z_2.C; the list and comparator go through
    * untouched.
    */
   public static void C(@NotNull List list, @NotNull Comparator comparator) {
      z_2.C(list, comparator);
   }

   public static Float C0(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.C0(iterable);
   }

   /**
    * Returns the boolean from a0_2.D; the collection is passed first and the iterable second,
    * matching the delegate's parameter order.
    */
   public static boolean D(@NotNull Collection collection, @NotNull Iterable iterable) {
      return a0_2.D(collection, iterable);
   }

   /**
    * Superclass statics such as D0 are declared again here with identical signatures, hiding the
    * inherited ones and forwarding to them by explicit class name, so calls through either class
    * reach the same code.
    */
   @NotNull
   public static List D0(@NotNull Iterable iterable, Object element) {
      return CollectionsKt___CollectionsKt.D0(iterable, element);
   }

   public static boolean E(@NotNull Collection collection, @NotNull Object[] elements) {
      return a0_2.E(collection, elements);
   }

   @NotNull
   public static List E0(@NotNull Iterable iterable, @NotNull Iterable other) {
      return CollectionsKt___CollectionsKt.E0(iterable, other);
   }

   @NotNull
   public static List F0(@NotNull Iterable iterable, Object element) {
      return CollectionsKt___CollectionsKt.F0(iterable, element);
   }

   @NotNull
   public static List G0(@NotNull Collection collection, @NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.G0(collection, iterable);
   }

   @NotNull
   public static List H0(@NotNull Collection collection, Object element) {
      return CollectionsKt___CollectionsKt.H0(collection, element);
   }

   /**
    * Takes a Function1 and hands it to a0_2.I without invoking it here; any calls to it happen in
    * the delegate.
    */
   public static boolean I(@NotNull Iterable iterable, @NotNull Function1 function) {
      return a0_2.I(iterable, function);
   }

   /**
    * The caller's Random instance is forwarded as is; this method holds no Random of its own.
    */
   public static Object I0(@NotNull Collection collection, @NotNull Random random) {
      return CollectionsKt___CollectionsKt.I0(collection, random);
   }

   public static Object J0(@NotNull Collection collection, @NotNull Random random) {
      return CollectionsKt___CollectionsKt.J0(collection, random);
   }

   public static boolean K(@NotNull List list, @NotNull Function1 function) {
      return a0_2.K(list, function);
   }

   @NotNull
   public static List K0(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.K0(iterable);
   }

   /**
    * L, M, N and O each take a List and forward it to a0_2 under the same letter, returning the
    * Object it gives back.
    */
   public static Object L(@NotNull List list) {
      return a0_2.L(list);
   }

   public static Object L0(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.L0(iterable);
   }

   public static Object M(@NotNull List list) {
      return a0_2.M(list);
   }

   public static Object M0(@NotNull List list) {
      return CollectionsKt___CollectionsKt.M0(list);
   }

   public static Object N(@NotNull List list) {
      return a0_2.N(list);
   }

   public static Object N0(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.N0(iterable);
   }

   public static Object O(@NotNull List list) {
      return a0_2.O(list);
   }

   public static Object O0(@NotNull List list) {
      return CollectionsKt___CollectionsKt.O0(list);
   }

   public static boolean P(@NotNull Iterable iterable, @NotNull Function1 function) {
      return a0_2.P(iterable, function);
   }

   /**
    * The IntRange is passed through unchanged; no bounds check against the list size is done at
    * this level.
    */
   @NotNull
   public static List P0(@NotNull List list, @NotNull IntRange range) {
      return CollectionsKt___CollectionsKt.P0(list, range);
   }

   @NotNull
   public static List Q0(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.Q0(iterable);
   }

   @NotNull
   public static List R0(@NotNull Iterable iterable, @NotNull Comparator comparator) {
      return CollectionsKt___CollectionsKt.R0(iterable, comparator);
   }

   @NotNull
   public static Set S0(@NotNull Iterable iterable, @NotNull Iterable other) {
      return CollectionsKt___CollectionsKt.S0(iterable, other);
   }

   @NotNull
   public static List T0(@NotNull Iterable iterable, int i) {
      return CollectionsKt___CollectionsKt.T0(iterable, i);
   }

   /**
    * Forwards to b0_2, which no other method here uses; the returned List is whatever b0_2.U gives
    * back, with no copy made here.
    */
   @NotNull
   public static List U(@NotNull List list) {
      return b0_2.U(list);
   }

   @NotNull
   public static List U0(@NotNull List list, int i) {
      return CollectionsKt___CollectionsKt.U0(list, i);
   }

   /**
    * V0, W0, Y0, a1 and c1 take a Collection and return a primitive array from the superclass
    * method of the same name.
    */
   @NotNull
   public static boolean[] V0(@NotNull Collection collection) {
      return CollectionsKt___CollectionsKt.V0(collection);
   }

   @NotNull
   public static byte[] W0(@NotNull Collection collection) {
      return CollectionsKt___CollectionsKt.W0(collection);
   }

   /**
    * The only forwarder to c0_2; like B and C it returns nothing.
    */
   public static void Y(@NotNull List list) {
      c0_2.Y(list);
   }

   @NotNull
   public static float[] Y0(@NotNull Collection collection) {
      return CollectionsKt___CollectionsKt.Y0(collection);
   }

   public static boolean Z(@NotNull Iterable iterable, @NotNull Function1 function) {
      return CollectionsKt___CollectionsKt.Z(iterable, function);
   }

   @NotNull
   public static HashSet Z0(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.Z0(iterable);
   }

   /**
    * a, c, d, e, f and g form the group forwarded to u_2; c takes no argument at all.
    */
   @NotNull
   public static List a(@NotNull List list) {
      return u_2.a(list);
   }

   public static boolean a0(@NotNull Iterable iterable, @NotNull Function1 function) {
      return CollectionsKt___CollectionsKt.a0(iterable, function);
   }

   @NotNull
   public static int[] a1(@NotNull Collection collection) {
      return CollectionsKt___CollectionsKt.a1(collection);
   }

   @NotNull
   public static Sequence b0(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.b0(iterable);
   }

   @NotNull
   public static List b1(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.b1(iterable);
   }

   @NotNull
   public static List c() {
      return u_2.c();
   }

   public static boolean c0(@NotNull Iterable iterable, Object element) {
      return CollectionsKt___CollectionsKt.c0(iterable, element);
   }

   @NotNull
   public static long[] c1(@NotNull Collection collection) {
      return CollectionsKt___CollectionsKt.c1(collection);
   }

   @NotNull
   public static List d(int i) {
      return u_2.d(i);
   }

   @NotNull
   public static List d0(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.d0(iterable);
   }

   @NotNull
   public static List e(Object element) {
      return u_2.e(element);
   }

   @NotNull
   public static List e0(@NotNull Iterable iterable, int i) {
      return CollectionsKt___CollectionsKt.e0(iterable, i);
   }

   @NotNull
   public static List e1(@NotNull Collection collection) {
      return CollectionsKt___CollectionsKt.e1(collection);
   }

   @NotNull
   public static List f(@NotNull Iterable iterable) {
      return u_2.f(iterable);
   }

   @NotNull
   public static List f0(@NotNull List list, int i) {
      return CollectionsKt___CollectionsKt.f0(list, i);
   }

   @NotNull
   public static Set f1(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.f1(iterable);
   }

   public static Object firstOrNull(@NotNull List list) {
      return CollectionsKt___CollectionsKt.firstOrNull(list);
   }

   /**
    * Both the int and the element array reach u_2.g unchanged, and the array it returns is handed
    * back to the caller.
    */
   @NotNull
   public static Object[] g(int i, @NotNull Object[] elements) {
      return u_2.g(i, elements);
   }

   @NotNull
   public static Set g1(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.g1(iterable);
   }

   /**
    * Varargs: a caller may pass separate elements or one Object[], and either way v_2.h receives
    * the array; h is the only method here declared to return ArrayList.
    */
   @NotNull
   public static ArrayList h(@NotNull Object... elements) {
      return v_2.h(elements);
   }

   @NotNull
   public static Set h1(@NotNull Iterable iterable, @NotNull Iterable other) {
      return CollectionsKt___CollectionsKt.h1(iterable, other);
   }

   @NotNull
   public static List i0(@NotNull Iterable iterable, @NotNull Function1 function) {
      return CollectionsKt___CollectionsKt.i0(iterable, function);
   }

   @NotNull
   public static List i1(@NotNull Iterable iterable, int i, int j, boolean flag) {
      return CollectionsKt___CollectionsKt.i1(iterable, i, j, flag);
   }

   @NotNull
   public static List j0(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.j0(iterable);
   }

   @NotNull
   public static Iterable j1(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.j1(iterable);
   }

   @NotNull
   public static List k1(@NotNull Iterable iterable, @NotNull Iterable other) {
      return CollectionsKt___CollectionsKt.k1(iterable, other);
   }

   public static int l(List list, int i, int j, Function1 function, int k, Object extra) {
      return v_2.l(list, i, j, function, k, extra);
   }

   public static Object l0(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.l0(iterable);
   }

   public static int m(List list, Comparable comparable, int i, int j, int k, Object extra) {
      return v_2.m(list, comparable, i, j, k, extra);
   }

   public static Object m0(@NotNull List list) {
      return CollectionsKt___CollectionsKt.m0(list);
   }

   @NotNull
   public static List n() {
      return v_2.n();
   }

   public static Object n0(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.n0(iterable);
   }

   @NotNull
   public static IntRange o(@NotNull Collection collection) {
      return v_2.o(collection);
   }

   public static Object o0(@NotNull List list, int i) {
      return CollectionsKt___CollectionsKt.o0(list, i);
   }

   public static int p(@NotNull List list) {
      return v_2.p(list);
   }

   @NotNull
   public static List q(@NotNull Object... elements) {
      return v_2.q(elements);
   }

   @NotNull
   public static Set q0(@NotNull Iterable iterable, @NotNull Iterable other) {
      return CollectionsKt___CollectionsKt.q0(iterable, other);
   }

   @NotNull
   public static List r(Object element) {
      return v_2.r(element);
   }

   @NotNull
   public static List s(@NotNull Object... elements) {
      return v_2.s(elements);
   }

   /**
    * All ten arguments, including the Appendable, are forwarded in order, and the Appendable the
    * superclass returns is handed back.
    */
   public static Appendable s0(Iterable iterable, Appendable appendable, CharSequence sequence,
         CharSequence secondSequence, CharSequence thirdSequence, int i, CharSequence fourthSequence,
         Function1 function, int j, Object extra) {
      return CollectionsKt___CollectionsKt.s0(iterable, appendable, sequence, secondSequence, thirdSequence, i,
            fourthSequence, function, j, extra);
   }

   @NotNull
   public static List t(@NotNull Object... elements) {
      return v_2.t(elements);
   }

   /**
    * Same argument list as s0 without the Appendable; the String comes straight from the
    * superclass u0.
    */
   public static String u0(Iterable iterable, CharSequence sequence, CharSequence secondSequence,
         CharSequence thirdSequence, int i, CharSequence fourthSequence, Function1 function, int j, Object extra) {
      return CollectionsKt___CollectionsKt.u0(iterable, sequence, secondSequence, thirdSequence, i, fourthSequence,
            function, j, extra);
   }

   public static Object v0(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.v0(iterable);
   }

   /**
    * w and x take no arguments and return nothing; each only calls the v_2 method of the same
    * name.
    */
   public static void w() {
      v_2.w();
   }

   public static Object w0(@NotNull List list) {
      return CollectionsKt___CollectionsKt.w0(list);
   }

   public static void x() {
      v_2.x();
   }

   public static Object x0(@NotNull Iterable iterable) {
      return CollectionsKt___CollectionsKt.x0(iterable);
   }

   /**
    * Forwards the int together with the iterable to w_2.y and returns its int.
    */
   public static int y(@NotNull Iterable iterable, int i) {
      return w_2.y(iterable, i);
   }

   public static Object y0(@NotNull List list) {
      return CollectionsKt___CollectionsKt.y0(list);
   }

   /**
    * Takes an Iterable and a Function1 and returns the superclass z0 result without change.
    */
   @NotNull
   public static List z0(@NotNull Iterable iterable, @NotNull Function1 function) {
      return CollectionsKt___CollectionsKt.z0(iterable, function);
   }
}
