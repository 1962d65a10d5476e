/*
 * Static helpers that build, resize, search, reorder, compare and format Java arrays, lists and
 * small two-row key/value tables. Many calls return a new array sized to the result. Others change
 * the array or list they are given: merge, zeroArray, switchElement, the move helpers and the
 * key-replacing branch of the table adders. The grow-array family keeps its fill counter in the
 * array's own last slot: addToGrowArray appends and enlarges by a growth factor,
 * removeFromGrowArray lowers the counter, and finalizeGrowArray trims to the counted elements, so
 * such an array must pass only through these methods until it is finalized. Key/value tables hold
 * keys in row 0 and values in row 1, the layout that contains, get2Dim, the addTo2DimArray
 * variants and the two-dimensional removeFromArray search.
 */
package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * Every helper is static; the only state is the two lazily filled Class fields at the end, which
 * the test driver in main uses for reflective array creation.
 */
public class ArrayUtil {
  public ArrayUtil() {
  }

  /**
   * A null array is treated as empty, so the result has at least one element. The copy is always
   * an Object[] whatever the input's component type, so casting the result to a narrower array
   * type such as String[] throws ClassCastException. Example: {a, b} plus c gives {a, b, c}.
   */
  public static Object[] addToArray(Object[] array, Object o) {
    if (array == null)
      array = new Object[0];

    int s = array.length;
    Object[] newArray = new Object[s + 1];
    System.arraycopy(array, 0, newArray, 0, s);
    newArray[s] = o;
    return newArray;
  }


  /**
   * Unlike the Object overload there is no null guard: array must be non-null. The result is typed
   * String[].
   */
  public static String[] addToArray(String[] array, String o) {
    int s = array.length;
    String[] newArray = new String[s + 1];
    System.arraycopy(array, 0, newArray, 0, s);
    newArray[s] = o;
    return newArray;
  }

  /**
   * Zeroes the given array in place and returns the same reference; null passes through as null.
   */
  public static int[] zeroArray(int[] data) {
    if (data == null)
      return null;

    for (int i = 0; i < data.length; i++) {
      data[i] = 0;
    }
    return data;
  }

  /**
   * Grow-array layout: the last slot holds the index of the last used data slot, with -1 meaning
   * empty. A null array starts as gf slots with the counter at -1, so gf must be at least 1 then;
   * a non-null empty array is also accepted and grows on the first add. Data fits only while the
   * new index stays below length-2. Example with gf 10: adds one to eight fill indexes 0 to 7, and
   * the ninth add copies into a 20-slot array, writes index 8 and stores counter 8 in slot 19.
   */
  public static int[] addToGrowArray(int[] array, int o, int gf) {
    if (array == null) {
      array = new int[gf];
      array[gf - 1] = -1;
    }
    int s = array.length;
    int lastIdx = -1;
    if (s > 0) {
      lastIdx = array[s - 1];
      // The old counter slot is zeroed before any branch, so when the array grows that slot is
      // copied as an ordinary 0, which the next add then overwrites.
      array[s - 1] = 0;
    }
    lastIdx++;
    if (lastIdx < s - 2) {
      array[lastIdx] = o;
      array[s - 1] = lastIdx;
    } else {
      int[] newArray = new int[s + gf];
      System.arraycopy(array, 0, newArray, 0, s);
      newArray[lastIdx] = o;
      newArray[newArray.length - 1] = lastIdx;
      return newArray;
    }

    return array;
  }

  /**
   * Only the counter moves back by one; the removed value stays in its slot but falls outside the
   * counted range, so finalizeGrowArray drops it. Example: counter 4 becomes 3, leaving four
   * counted elements.
   */
  public static int[] removeFromGrowArray(int[] array) {
    if (array == null)
      return array;

    int s = array.length;
    int lastIdx = -1;
    if (s > 0) {
      lastIdx = array[s - 1];
      array[s - 1] = 0;
    }
    lastIdx--;
    if (lastIdx < s - 2) {
      array[s - 1] = lastIdx;
    }

    return array;
  }

  /**
   * Object version of the grow array: the counter is an Integer in the last slot, and a null last
   * slot, as in a freshly allocated array, reads as -1, so no explicit initialisation is needed.
   * The last slot must hold an Integer or null, otherwise the cast throws ClassCastException.
   */
  public static Object[] addToGrowArray(Object[] array, Object o, int gf) {
    if (array == null) {
      array = new Object[gf];
    }
    int s = array.length;
    int lastIdx = -1;
    if (s > 0) {
      Integer iVal = (Integer) array[s - 1];
      lastIdx = (iVal != null ? iVal.intValue() : -1);
      // Zeroing the counter slot here means that after growth the old counter position holds
      // Integer 0 until the following add overwrites it with data.
      array[s - 1] = new Integer(0);
    }
    lastIdx++;
    if (lastIdx < s - 2) {
      array[lastIdx] = o;
      array[s - 1] = new Integer(lastIdx);
    } else {
      Object[] newArray = new Object[s + gf];
      System.arraycopy(array, 0, newArray, 0, s);
      newArray[lastIdx] = o;
      newArray[newArray.length - 1] = new Integer(lastIdx);
      return newArray;
    }

    return array;
  }

  /**
   * Same scheme as the int version, with the counter stored as a long and narrowed to int when
   * read.
   */
  public static long[] addToGrowArray(long[] array, long o, int gf) {
    if (array == null) {
      array = new long[gf];
      array[gf - 1] = -1;
    }
    int s = array.length;
    int lastIdx = -1;
    if (s > 0) {
      lastIdx = (int) array[s - 1];
      array[s - 1] = 0;
    }
    lastIdx++;
    if (lastIdx < s - 2) {
      array[lastIdx] = o;
      array[s - 1] = lastIdx;
    } else {
      long[] newArray = new long[s + gf];
      System.arraycopy(array, 0, newArray, 0, s);
      newArray[lastIdx] = o;
      newArray[newArray.length - 1] = lastIdx;
      return newArray;
    }

    return array;
  }

  /**
   * Trims a grow array to exactly counter+1 elements, dropping the counter slot and the spare
   * capacity. Example: counter 8 gives a 9-element Object[]. A null or zero-length array is
   * returned unchanged, and a null counter slot, meaning nothing was ever added, gives an empty
   * array.
   */
  public static Object[] finalizeGrowArray(Object[] array) {
    if (array == null || array.length == 0)
      return array;

    int s = array.length;
    int lastIdx = -1;
    if (s > 0) {
      Integer iVal = (Integer) array[s - 1];
      lastIdx = (iVal != null ? iVal.intValue() : -1);
      lastIdx++;
    }

    Object[] newArray = new Object[lastIdx];

    System.arraycopy(array, 0, newArray, 0, lastIdx);

    return newArray;
  }

  /**
   * Same trimming, but the result's component type is clazz, so it can be cast to, for instance,
   * String[]; every counted element must be assignable to clazz or arraycopy throws
   * ArrayStoreException.
   */
  public static Object[] finalizeGrowArray(Class clazz, Object[] array) {
    if (array == null || array.length == 0)
      return array;

    int s = array.length;
    int lastIdx = -1;
    if (s > 0) {
      Integer iVal = (Integer) array[s - 1];
      lastIdx = (iVal != null ? iVal.intValue() : -1);
      lastIdx++;
    }

    Object[] newArray = (Object[]) Array.newInstance(clazz, lastIdx);

    System.arraycopy(array, 0, newArray, 0, lastIdx);

    return newArray;
  }

  /**
   * Counter+1 gives the element count: an array whose counter is -1 yields a zero-length result.
   */
  public static long[] finalizeGrowArray(long[] array) {
    if (array == null || array.length == 0)
      return array;

    int s = array.length;
    int lastIdx = -1;
    if (s > 0) {
      lastIdx = (int) array[s - 1];
      lastIdx++;
    }

    long[] newArray = new long[lastIdx];

    System.arraycopy(array, 0, newArray, 0, lastIdx);

    return newArray;
  }

  /**
   * Example from the test driver: ten adds with gf 10 leave counter 9 in a 20-slot array, so this
   * returns the ten values 1 to 10.
   */
  public static int[] finalizeGrowArray(int[] array) {
    if (array == null || array.length == 0)
      return array;

    int s = array.length;
    int lastIdx = -1;
    if (s > 0) {
      lastIdx = array[s - 1];
      lastIdx++;
    }

    int[] newArray = new int[lastIdx];

    System.arraycopy(array, 0, newArray, 0, lastIdx);

    return newArray;
  }

  /**
   * Appends one element; array must be non-null.
   */
  public static Type[] addToArray(Type[] array, Type o) {
    int s = array.length;
    Type[] newArray = new Type[s + 1];
    System.arraycopy(array, 0, newArray, 0, s);
    newArray[s] = o;
    return newArray;
  }

  /**
   * A null array is treated as empty, so the result is {o}.
   */
  public static int[] addToArray(int[] array, int o) {
    if (array == null)
      array = new int[0];

    int s = array.length;
    int[] newArray = new int[s + 1];
    System.arraycopy(array, 0, newArray, 0, s);
    newArray[s] = o;
    return newArray;
  }

  /**
   * Stack.get(size-1) is the top, so the most recently pushed element comes first: pushing a, b, c
   * gives "/c/b/a". An empty stack gives the empty string, and a null element appears as "null".
   */
  public static String toXPath(Stack stack) {
    int sCount = stack.size();
    StringBuffer result = new StringBuffer();

    for (int s = sCount - 1; s >= 0; s--) {
      result.append("/");
      result.append(stack.get(s));
    }
    return result.toString();
  }

  /**
   * Builds exactly the same string as toXPath.
   */
  public static String toPath(Stack stack) {
    int sCount = stack.size();
    StringBuffer result = new StringBuffer();

    for (int s = sCount - 1; s >= 0; s--) {
      result.append("/");
      result.append(stack.get(s));
    }
    return result.toString();
  }

  // The what value takes precedence if it is not overwrite, otherwise the with value is taken.
  public static int[] mergeArray(int[] what, int[] with, int overWrite) {
    // The two arrays are aligned at their right ends: div = what.length - with.length, so what[i]
    // pairs with with[i-div], and leading positions of what with no partner keep their own value.
    // Example: what {5, -1, -1}, with {7, 8}, overWrite -1 gives div 1 and result {5, 7, 8}. When
    // with is longer, only its last what.length entries are used; the result is always what.length
    // long.
    int[] result = new int[what.length];
    int div = what.length - with.length;

    for (int i = what.length - 1; i >= 0; i--) {
      int wa = what[i];
      if (i - div >= 0) {
        int wi = with[i - div];
        if (wa == overWrite)
          result[i] = wi;
        else
          result[i] = wa;
      } else
        result[i] = wa;

    }
    return result;
  }

  /**
   * Appends one short; array must be non-null.
   */
  public static short[] addToArray(short[] array, short o) {
    int s = array.length;
    short[] newArray = new short[s + 1];
    System.arraycopy(array, 0, newArray, 0, s);
    newArray[s] = o;
    return newArray;
  }

  /**
   * Element-for-element copy into a new array of the same length.
   */
  public static int[] copy(int[] array) {
    int s = array.length;
    int[] newArray = new int[array.length];
    System.arraycopy(array, 0, newArray, 0, s);
    return newArray;
  }

  /**
   * Copies into a new array whose component type is aClass; each element must be assignable to
   * aClass or arraycopy throws ArrayStoreException.
   */
  public static Object[] copy(Class aClass, Object[] array) {
    int s = array.length;
    Object[] newArray = (Object[]) Array.newInstance(aClass, s);
    System.arraycopy(array, 0, newArray, 0, s);
    return newArray;
  }


  public static String[] copy(String[] array) {
    int s = array.length;
    String[] newArray = new String[array.length];
    System.arraycopy(array, 0, newArray, 0, s);
    return newArray;
  }

  /**
   * Truncates or pads with nulls to exactly newLength. Example: twelve strings copied to length 14
   * gain two trailing nulls, and copying that back to 12 drops them again.
   */
  public static String[] copy(String[] array, int newLength) {
    int s = array.length;
    if (s > newLength)
      s = newLength;
    String[] newArray = new String[newLength];
    System.arraycopy(array, 0, newArray, 0, s);
    return newArray;
  }

  /**
   * Existing elements shift one place right and o goes to index 0: {2, 3} with 1 gives {1, 2, 3}.
   */
  public static short[] addAtStartToArray(short[] array, short o) {
    int s = array.length;
    short[] newArray = new short[s + 1];
    System.arraycopy(array, 0, newArray, 1, s);
    newArray[0] = o;
    return newArray;
  }

  public static String[] addAtStartToArray(String[] array, String o) {
    int s = array.length;
    String[] newArray = new String[s + 1];
    System.arraycopy(array, 0, newArray, 1, s);
    newArray[0] = o;
    return newArray;
  }

  /**
   * When array2 is null or empty the first array itself is returned rather than a copy; array must
   * be non-null.
   */
  public static int[] addToArray(int[] array, int[] array2) {
    if (array2 == null || array2.length == 0)
      return array;
    int s = array.length;
    int s2 = array2.length;
    int[] newArray = new int[s + s2];
    System.arraycopy(array, 0, newArray, 0, s);
    System.arraycopy(array2, 0, newArray, s, s2);
    return newArray;
  }

  /**
   * Returns array itself when array2 is null or empty; otherwise the concatenation, typed
   * Object[].
   */
  public static Object[] addToArray(Object[] array, Object[] array2) {
    if (array2 == null || array2.length == 0)
      return array;
    int s = array.length;
    int s2 = array2.length;
    Object[] newArray = new Object[s + s2];
    System.arraycopy(array, 0, newArray, 0, s);
    System.arraycopy(array2, 0, newArray, s, s2);
    return newArray;
  }

  /**
   * Like the untyped append, but the new array has component type aClass, so the result can be
   * cast to that array type.
   */
  public static Object[] addToArray(Class aClass, Object[] array, Object o) {
    int s = array.length;
    Object[] newArray = (Object[]) Array.newInstance(aClass, s + 1);
    System.arraycopy(array, 0, newArray, 0, s);
    newArray[s] = o;
    return newArray;
  }

  /**
   * Inserts o before index pos; a pos beyond the end is clamped so o is appended, while a negative
   * pos makes arraycopy throw. Example: {a, b, c} with x at 1 gives {a, x, b, c}.
   */
  public static Object[] addToArray(Class aClass, Object[] array, Object o, int pos) {
    if (pos > array.length)
      pos = array.length;
    int s = array.length + 1;
    Object[] newArray = (Object[]) Array.newInstance(aClass, s);

    System.arraycopy(array, 0, newArray, 0, pos);
    newArray[pos] = o;
    System.arraycopy(array, pos, newArray, pos + 1, array.length - pos);
    return newArray;
  }

  /**
   * Returned as Object so callers cast it to aClass's array type. A null first array is treated as
   * empty; array2 must be non-null.
   */
  public static Object addToArray(Class aClass, Object[] array, Object[] array2) {
    if (array == null)
      array = (Object[]) Array.newInstance(aClass, 0);
    int s = array.length;
    int s2 = array2.length;
    Object newArray = Array.newInstance(aClass, s + s2);
    System.arraycopy(array, 0, newArray, 0, s);
    System.arraycopy(array2, 0, newArray, s, s2);
    return newArray;
  }

  /**
   * When either side is null or empty the other input is returned itself, so the result may be the
   * caller's own array.
   */
  public static String[] addToArray(String[] where, String[] what) {
    if (what == null || what.length == 0)
      return where;

    if (where == null)
      return what;

    int s = where.length;
    int s2 = what.length;
    String[] newArray = new String[s + s2];
    System.arraycopy(where, 0, newArray, 0, s);
    System.arraycopy(what, 0, newArray, s, s2);
    return newArray;
  }

  /**
   * Copies only the first arraylength and array2length entries: lengths 2 and 1 give a
   * three-element result, regardless of how long the arrays really are.
   */
  public static String[] addToArray(String[] array, int arraylength, String[] array2, int array2length) {

    String[] newArray = new String[arraylength + array2length];
    System.arraycopy(array, 0, newArray, 0, arraylength);
    System.arraycopy(array2, 0, newArray, arraylength, array2length);
    return newArray;

  }

  /**
   * Keeps the non-null elements in their original order and returns an array typed as clazz via
   * toArray.
   */
  public static Object[] removeNullFromArray(Class clazz, Object[] fields) {
    ArrayList res = new ArrayList(fields.length);
    for (int f = 0; f < fields.length; f++) {
      Object afield = fields[f];
      if (afield != null) {
        res.add(afield);
      }
    }

    return ArrayUtil.toArray(clazz, res);
  }

  /**
   * An element is dropped when it is the same reference as value or equals it, so a null value
   * drops the nulls and nothing else. A new typed array is returned even when nothing was removed.
   */
  public static Object[] removeFromArray(Class clazz, Object[] fields, Object value) {
    ArrayList res = new ArrayList(fields.length);
    for (int f = 0; f < fields.length; f++) {
      Object afield = fields[f];
      if (afield != value && (afield == null || !afield.equals(value)))
        res.add(afield);
    }
    return ArrayUtil.toArray(clazz, res);
  }

  // Just for test purposes!
  public static void main(String[] sArg) {
    // Sample data for the manual checks below; results are printed or simply discarded.
    String[] copToLen = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};

    copToLen = copy(copToLen, 14);
    copToLen = copy(copToLen, 12);

    // Starting from null makes the first add allocate the initial grow array.
    int[] gitest = null;
    for (int i = 0; i < 10; i++) {
      gitest = addToGrowArray(gitest, i + 1, 10);
    }

    for (int i = 0; i < 10; i++) {
      gitest = removeFromGrowArray(gitest);
    }
    // The ten adds leave counter 9; the ten removals bring it back to -1; this add lands at index
    // 0, so finalize yields the single element 111.
    gitest = addToGrowArray(gitest, 111, 10);
    gitest = finalizeGrowArray(gitest);


    int[] intVals = {1, 2, 3, 4, 5, 1, 2, 4, 5, 11, 22, 33, 9};
    int[] intSVals = {1, 2, 7, 3, 4, 5, 6, 9};
    // Removing positions 1 to 7 and 9 from thirteen values leaves indexes 0, 8, 10, 11 and 12,
    // namely {1, 5, 22, 33, 9}; the result is discarded.
    removePos(intVals, intSVals);

    String[] remoEv = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};

    // The String[] class is resolved once and cached; splitting twelve values by three gives four
    // segments, which invert returns in reverse order.
    ArrayUtil.<String []>invert(stringArrayClass == null ? (stringArrayClass = loadClass("[Ljava.lang.String;")) : stringArrayClass, ArrayUtil.split(remoEv, 3));


    // keepEvery with 2, 3 and 4 keeps the 1-based multiples: 2,4,...,12, then 3,6,9,12, then
    // 4,8,12.
    System.out.println(ArrayUtil.toString(ArrayUtil.keepEvery(remoEv, 2), ","));
    System.out.println(ArrayUtil.toString(ArrayUtil.keepEvery(remoEv, 3), ","));
    System.out.println(ArrayUtil.toString(ArrayUtil.keepEvery(remoEv, 4), ","));

    // removeEvery keeps the complement: with 4, the twelve values become 1,2,3,5,6,7,9,10,11.
    System.out.println(ArrayUtil.toString(ArrayUtil.removeEvery(remoEv, 2), ","));
    System.out.println(ArrayUtil.toString(ArrayUtil.removeEvery(remoEv, 3), ","));
    System.out.println(ArrayUtil.toString(ArrayUtil.removeEvery(remoEv, 4), ","));


    // Prints 0,1,-1,2,3,4,-1,12 because each hit advances the search start by one, as traced in
    // indexOf.
    System.out.println(ArrayUtil.toString(indexOf(intVals, intSVals)));
    Vector testv1 = new Vector();
    testv1.add("1");
    testv1.add("2");
    testv1.add("3");
    testv1.add("4");
    testv1.add("5");
    // Moves on a Vector: right, left, then left with rolling swaps the two ends, giving 5,2,3,4,1.
    ArrayUtil.move(testv1, "1", false, true);
    ArrayUtil.move(testv1, "1", true, true);
    ArrayUtil.move(testv1, "1", true, true);
    ArrayUtil.move(testv1, "1", false, true);
    ArrayUtil.move(testv1, "1", false, true);
    ArrayUtil.move(testv1, "1", false, true);
    ArrayUtil.move(testv1, "1", false, true);
    ArrayUtil.move(testv1, "1", false, true);
    ArrayUtil.move(testv1, "1", false, true);

    Vector testv = new Vector();
    testv.add(0, "1");


    String[] test2 = {"1", "2", null, "4", "5"};
    String[] test1 = {"1", "", "3", "", null};

    // Prints 1,2,4,5 because null entries are skipped.
    System.out.println(toString(test2, ",", true));
    // merge fills test2's null slot from test1 in place, so from here on test2 is {1, 2, 3, 4, 5}.
    System.out.println(toString(ArrayUtil.merge(test2, test1)));

    // Inserting "2.1" at 2, at 0 and at the end each gives a new six-element array; test2 itself
    // is unchanged.
    System.out.println(ArrayUtil.toString(ArrayUtil.addToArray(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, test2, "2.1", 2)));
    System.out.println(ArrayUtil.toString(ArrayUtil.addToArray(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, test2, "2.1", 0)));
    System.out.println(ArrayUtil.toString(ArrayUtil.addToArray(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, test2, "2.1", test2.length)));

    String[] test0 = {"1", "3", "4"};
    // Only values found in both arrays remain, in test2's order: 1, 3 and 4.
    System.out.println(ArrayUtil.toString(ArrayUtil.intersection(test2, test0)));

    // The String[] move swaps in place, so each call sees the previous result: 1,3,2,4,5 then back
    // to 1,2,3,4,5, and so on.
    System.out.println(toString(move(test2, "3", true, false), ","));
    System.out.println(toString(move(test2, "3", false, false), ","));
    System.out.println(toString(move(test2, "1", true, false), ","));
    System.out.println(toString(move(test2, "1", false, false), ","));
    System.out.println(toString(move(test2, "5", true, false), ","));
    System.out.println(toString(move(test2, "5", false, false), ","));
    System.out.println(toString(move(test2, "5", false, false), ","));

    String[][] test2Dim = {{"1", "2", "3", "4", "5"}, {"1", "2", "3", "4", "5"}, {"1", "2", "3", "4", "5"}};

    final int[] test3 = {1, 2, 3, 4, 5};
    String[] toRemove = {"6"};


    // "6" is absent, so the very same test2 array comes back.
    System.out.println(toString(removeFromArray(test2, toRemove), ","));
    System.out.println(toString(removeFromArray(test3, 1), ","));

    // Keeps columns 2 and 4 of each row; the result is discarded.
    ArrayUtil.copyPos(test2Dim, new int[]{
      2, 4
    });
    ArrayUtil.removePos(test3, new int[]{
      2, 4
    });
    System.out.println(toString(removeFromArray(test3, 3), ","));
    System.out.println(toString(removeFromArray(test3, 4), ","));

    // An empty but non-null array is accepted; the first add grows it to the growth factor.
    int[] test = new int[0];
    for (int i = 0; i < 10; i++) {
      test = addToGrowArray(test, i + 1, 10);
    }

    test = finalizeGrowArray(test);


    long[] ltest = null;
    for (int i = 0; i < 10; i++) {

      ltest = addToGrowArray(ltest, i + 1, 10);

    }
    // Ten adds with gf 10 trim to the ten longs 1 to 10.
    ltest = finalizeGrowArray(ltest);


    Object[] otest = null;
    for (int i = 0; i < 10; i++) {

      otest = addToGrowArray(otest, (i + 1) + "", 10);

    }
    // The Object grow array ends as an Object[] of the ten strings "1" to "10".
    otest = finalizeGrowArray(otest);
  }

  /**
   * Concatenates two char arrays; both must be non-null.
   */
  public static char[] addToArray(char[] array, char[] array2) {
    int s = array.length;
    int s2 = array2.length;
    char[] newArray = new char[s + s2];
    System.arraycopy(array, 0, newArray, 0, s);
    System.arraycopy(array2, 0, newArray, s, s2);
    return newArray;
  }

  /**
   * Concatenates two Class arrays; both must be non-null.
   */
  public static Class[] addToClassArray(Class[] array, Class[] array2) {
    int s = array.length;
    int s2 = array2.length;
    int i = s + s2;
    Class[] newArray = new Class[i];
    System.arraycopy(array, 0, newArray, 0, s);
    System.arraycopy(array2, 0, newArray, s, s2);
    return newArray;
  }

  /**
   * The copy buffer is one shorter than the input; the pos < ns guard stops the last kept element
   * from overflowing it when o is absent, in which case the input itself is returned instead.
   */
  public static short[] removeFromArray(short[] array, short o) {
    int s = array.length;
    int ns = s - 1;
    boolean found = false;

    short[] newArray = new short[ns];
    for (int i = 0, pos = 0; i < s; i++) {
      if (array[i] == o) {
        found = true;
      } else {
        if (pos < ns)
          newArray[pos++] = array[i];
      }
    }
    if (found)
      return newArray;
    else
      return array;
  }

  /**
   * The first pass counts matches so the copy is sized exactly; every occurrence is removed. When
   * nothing matches, the input itself is returned.
   */
  public static int[] removeFromArray(int[] array, int o) {
    int s = array.length;
    int count = 0;

    for (int i = 0; i < s; i++) {
      if (array[i] == o) {
        count++;
      }
    }

    if (count == 0)
      return array;

    int ns = s - count;
    int[] newArray = new int[ns];
    for (int i = 0, pos = 0; i < s; i++) {
      if (array[i] != o) {
        newArray[pos++] = array[i];
      }
    }
    return newArray;

  }

  /**
   * An out-of-range pos returns the input unchanged. Example: {a, b, c} without position 1 gives
   * {a, c}; the second copy moves the tail of res.length - pos elements one place left.
   */
  public static String[] removePos(String[] array, int pos) {
    String[] res = array;
    if (pos >= 0 && pos < array.length) {
      res = new String[array.length - 1];
      System.arraycopy(array, 0, res, 0, pos);
      System.arraycopy(array, pos + 1, res, pos, res.length - pos);
    }
    return res;
  }

  /**
   * Same as the String version: a negative or too-large pos returns the input itself.
   */
  public static int[] removePos(int[] array, int pos) {
    int[] res = array;
    if (pos >= 0 && pos < array.length) {
      res = new int[array.length - 1];
      System.arraycopy(array, 0, res, 0, pos);
      System.arraycopy(array, pos + 1, res, pos, res.length - pos);
    }
    return res;
  }

  /**
   * The result is sized array.length - poses.length, so poses must hold distinct, valid indexes
   * for the size to match the kept count. Each position is checked against all of poses, giving
   * time proportional to the product of the lengths.
   */
  public static String[] removePos(String[] array, int[] poses) {
    String[] res = new String[array.length - poses.length];
    int idx = 0;

    for (int p = 0; p < array.length; p++) {
      boolean add = true;
      for (int o = 0; o < poses.length; o++) {
        if (poses[o] == p) {
          add = false;
          break;
        }
      }
      if (add)
        res[idx++] = array[p];
    }
    return res;
  }

  /**
   * Same selection rule as the String version, for ints.
   */
  public static int[] removePos(int[] array, int[] poses) {
    int[] res = new int[array.length - poses.length];
    int idx = 0;

    for (int p = 0; p < array.length; p++) {
      boolean add = true;
      for (int o = 0; o < poses.length; o++) {
        if (poses[o] == p) {
          add = false;
          break;
        }
      }
      if (add)
        res[idx++] = array[p];
    }
    return res;
  }

  /**
   * Gathers the elements at the listed positions in the listed order; a negative entry leaves a
   * null slot in the result.
   */
  public static Object[] copyPos(Object[] array, int[] poses) {
    Object[] res = new Object[poses.length];
    for (int p = 0; p < poses.length; p++) {
      if (poses[p] >= 0)
        res[p] = array[poses[p]];
    }
    return res;
  }

  /**
   * A null poses returns the input itself. An entry of -1 leaves a null gap, matching the -1 that
   * indexOf reports for a missing value.
   */
  public static String[] copyPos(String[] array, int[] poses) {
    if (poses == null)
      return array;

    String[] res = new String[poses.length];
    for (int p = 0; p < poses.length; p++) {
      if (poses[p] != -1)
        res[p] = array[poses[p]];
    }
    return res;
  }


  /**
   * There is no gap handling here: every entry of poses must be a valid index into array.
   */
  public static int[] copyPos(int[] array, int[] poses) {
    if (poses == null)
      return array;
    int[] res = new int[poses.length];
    for (int p = 0; p < poses.length; p++) {
      res[p] = array[poses[p]];
    }
    return res;
  }

  /**
   * Applies the same column selection to every row; each row must be longer than the largest entry
   * in poses. Example: three rows of 1 to 5 with poses {2, 4} give three rows of {3, 5}.
   */
  public static Object[][] copyPos(Object[][] array, int[] poses) {
    Object[][] res = new Object[array.length][poses.length];
    for (int r = 0; r < array.length; r++) {
      for (int p = 0; p < poses.length; p++) {
        res[r][p] = array[r][poses[p]];
      }
    }
    return res;
  }

  /**
   * String version of the per-row column selection.
   */
  public static String[][] copyPos(String[][] array, int[] poses) {
    String[][] res = new String[array.length][poses.length];
    for (int r = 0; r < array.length; r++) {
      for (int p = 0; p < poses.length; p++) {
        res[r][p] = array[r][poses[p]];
      }
    }
    return res;
  }


  /**
   * Keeps the elements at 1-based positions that are multiples of every. The result's component
   * type comes from the first element's runtime class, so array[0] must be non-null and every kept
   * element must fit that type. Example: twelve elements with every 3 keep positions 3, 6, 9 and
   * 12. With every 1 the input itself is returned.
   */
  public static Object[] keepEvery(Object[] array, int every) {
    if (array == null || array.length == 0 || every == 1)
      return array;

    int newLength = (array.length / every);
    Object[] result = (Object[]) Array.newInstance(array[0].getClass(), newLength);

    int pos = 0;
    for (int i = 0; i < array.length; i++) {
      if ((i + 1) % every == 0) {
        result[pos++] = array[i];
      }
      if (pos == result.length)
        break;
    }
    return result;
  }

  /**
   * Complement of keepEvery, sized n - n/every: twelve elements with every 4 keep nine. With every
   * 1 an empty array of the first element's class is returned.
   */
  public static Object[] removeEvery(Object[] array, int every) {
    if (array == null || array.length == 0)
      return array;

    Class resClass = array[0].getClass();

    if (every == 1)
      return (Object[]) Array.newInstance(resClass, 0);


    int newLength = array.length - (array.length / every);
    Object[] result = (Object[]) Array.newInstance(resClass, newLength);

    int pos = 0;
    for (int i = 0; i < array.length; i++) {
      if ((i + 1) % every != 0) {
        result[pos++] = array[i];
      }
    }
    return result;
  }


  /**
   * Matching is by identity, not equals. Every match is removed; when o is absent, the input
   * itself is returned.
   */
  public static Object[] removeFromArray(Object[] array, Object o) {
    int s = array.length;
    int ns = s;
    for (int i = 0; i < s; i++) {
      if (array[i] == o)
        ns--;
    }

    // The result is typed Object[] whatever the input's component type.
    Object[] newArray = new Object[ns];
    boolean found = false;
    for (int i = 0, pos = 0; i < s; i++) {
      if (array[i] == o) {
        found = true;
      } else {
        if (pos < ns)
          newArray[pos++] = array[i];
      }
    }
    if (found)
      return newArray;
    else
      return array;
  }

  /**
   * Case-sensitive removal of every match.
   */
  public static String[] removeFromArray(String[] array, String o) {
    return removeFromArray(array, o, false);
  }

  /**
   * An element matches when it is the same reference as o, which covers null against null, or when
   * o is non-null and equals it, or equalsIgnoreCase with ignoreCase set. Kept elements go into a
   * full-length buffer that is then trimmed to s - foundCount. Example: {"A", "b", "a"} without
   * "a", ignoring case, gives {"b"}.
   */
  public static String[] removeFromArray(String[] array, String o, boolean ignoreCase) {
    int s = array.length;
    String[] newArray = new String[s];
    boolean found = false;
    int foundCount = 0;
    for (int i = 0, pos = 0; i < s; i++) {
      if ((array[i] == o || (o != null && (ignoreCase ? o.equalsIgnoreCase(array[i]) : o.equals(array[i]))))) {
        found = true;
        foundCount++;
      } else {
        if (pos < s)
          newArray[pos++] = array[i];
      }
    }

    if (found) {
      String[] result = new String[s - foundCount];
      System.arraycopy(newArray, 0, result, 0, s - foundCount);
      return result;
    }

    return array;
  }

  public static String[] removeFromArray(String[] array, String[] vals) {
    return removeFromArray(array, vals, false);
  }

  /**
   * An element is dropped when it matches any entry of vals; a null entry matches only null
   * elements. The break counts each element once even if vals lists it twice, and addValue is
   * reset per element. A null array, or null or empty vals, returns array itself.
   */
  public static String[] removeFromArray(String[] array, String[] vals, boolean equalsIgnoreCase) {
    if (array == null || vals == null || vals.length == 0)
      return array;

    int s = array.length;
    String[] newArray = new String[s];
    boolean found = false;
    boolean addValue = true;
    int foundCount = 0;
    for (int i = 0, pos = 0; i < s; i++) {
      for (int v = 0; v < vals.length; v++) {
        if ((array[i] == vals[v] || vals[v] != null)) {
          if (equalsIgnoreCase) {
            if (array[i] == vals[v] || vals[v].equalsIgnoreCase(array[i])) {
              found = true;
              foundCount++;
              addValue = false;
              break;
            }
          } else {
            if (array[i] == vals[v] || vals[v].equals(array[i])) {
              found = true;
              foundCount++;
              addValue = false;
              break;
            }
          }

        }
      }

      if (addValue) {
        if (pos < s)
          newArray[pos++] = array[i];
      }
      addValue = true;
    }

    if (found) {
      String[] result = new String[s - foundCount];
      System.arraycopy(newArray, 0, result, 0, s - foundCount);
      return result;
    }

    return array;
  }

  /**
   * Appends every array element to the list in order; the list must support add.
   */
  public static void addToVector(List list, Object[] array) {
    int s = array.length;
    for (int i = 0; i < s; i++) {
      list.add(array[i]);
    }
  }

  /**
   * With unique set, the list's contains check also filters repeats inside array itself, because
   * earlier elements are already in the list. Time grows with list size times array length.
   */
  public static void addToVector(List list, Object[] array, boolean unique) {
    int s = array.length;
    for (int i = 0; i < s; i++) {
      if (unique && list.contains(array[i])) {
        continue;
      } else
        list.add(array[i]);
    }
  }

  /**
   * Null elements stay null and others become their toString. Being static synchronized, this
   * locks the ArrayUtil class, not the list.
   */
  public synchronized static String[] toStringArray(List list) {
    if (list == null)
      return null;

    int s = list.size();
    String[] result = new String[s];
    for (int i = 0; i < s; i++) {
      Object o = list.get(i);
      if (o == null)
        continue;


      if (list.get(i) != null)
        result[i] = list.get(i).toString();
      else {
        result[i] = null;
      }
    }
    return result;
  }

  /**
   * Takes column col from each row; every row must have more than col entries.
   */
  public synchronized static String[] toStringArray(String[][] values, int col) {
    String[] result = new String[values.length];

    for (int i = 0; i < values.length; i++) {
      result[i] = values[i][col];
    }
    return result;
  }

  /**
   * Each row may be an Object[] or a List, and its elements become strings with nulls kept; a row
   * of any other type leaves a null line in the result.
   */
  public synchronized static String[][] toStringArrayArray(List list) {
    int s = list.size();

    String[][] result = new String[s][];
    for (int i = 0; i < s; i++) {
      Object o = list.get(i);

      if (o instanceof Object[]) {
        Object[] oarr = (Object[]) o;
        String[] resLine = new String[oarr.length];
        for (int oa = 0; oa < oarr.length; oa++) {
          if (oarr[oa] != null)
            resLine[oa] = oarr[oa].toString();
          else
            resLine[oa] = null;
        }
        result[i] = resLine;
      } else if (o instanceof List) {
        List oList = (List) o;
        String[] resLine = new String[oList.size()];
        for (int oa = 0; oa < oList.size(); oa++) {
          if (oList.get(oa) != null)
            resLine[oa] = oList.get(oa).toString();
          else
            resLine[oa] = null;
        }
        result[i] = resLine;
      }
    }
    return result;
  }

  /**
   * Converts each element with toString, keeping nulls as null.
   */
  public static String[] toStringArray(Object[] list) {
    int s = list.length;
    String[] result = new String[s];
    for (int i = 0; i < s; i++) {
      if (list[i] == null)
        result[i] = null;
      else result[i] = list[i].toString();
    }
    return result;
  }

  /**
   * Each element's text is parsed with Integer.parseInt, so a null element or non-numeric text
   * throws.
   */
  public static int[] toIntArray(Object[] aList) {
    int s = aList.length;
    int[] result = new int[s];
    for (int i = 0; i < s; i++) {
      result[i] = Integer.parseInt(aList[i].toString());
    }
    return result;
  }

  /**
   * Same parsing as the array version, in list order.
   */
  public static int[] toIntArray(List aList) {
    int s = aList.size();
    int[] result = new int[s];
    for (int i = 0; i < s; i++) {
      result[i] = Integer.parseInt(aList.get(i).toString());
    }
    return result;
  }

  /**
   * Returns the first entry of seqs strictly greater than value, scanning in array order, or value
   * itself when there is none. Example: {10, 50, 100} gives 50 for 42, and 100 for 100 returns 100
   * because the comparison is strict.
   */
  public static int getMaxSegment(int[] seqs, int value) {
    if (seqs != null) {
      for (int s = 0; s < seqs.length; s++) {
        if (value < seqs[s])
          return seqs[s];
      }
    }
    return value;
  }

  /**
   * Builds an array of component type aClass; null list elements stay as the default null, and
   * each other element must fit that type.
   */
  public static Object[] toArray(Class aClass, List list) {
    int s = list.size();
    Object[] newArray = (Object[]) Array.newInstance(aClass, s);
    for (int i = 0; i < s; i++) {
      Object o = list.get(i);
      if (o == null)
        continue;

      newArray[i] = o;
    }

    return newArray;
  }

  public static String toString(Object list, String delim, String qual) {
    return toString(list, delim, qual, null, null);
  }

  /**
   * Dispatches on the runtime type: a List or Object[] goes to its own formatter, and anything
   * else, primitive arrays included, is formatted as one value wrapped in qualifier, prefix and
   * suffix.
   */
  public static String toString(Object list, String delim, String qual, String prefix, String suffix) {
    if (list == null)
      return null;

    if (list instanceof List)
      return toString((List) list, delim, qual, prefix, suffix);
    else if (list instanceof Object[])
      return toString((Object[]) list, delim, qual, prefix, suffix);

    else
      return (qual == null ? "" : qual)
        + (prefix != null ? prefix : "") + list.toString()
        + (suffix != null ? suffix : "")
        + (qual == null ? "" : qual);
  }

  /**
   * Comma-separated, with null elements printed as "null".
   */
  public static String toString(Object[] list) {
    return toString(list, ",");
  }

  /**
   * Null elements are skipped entirely, and the delimiter appears only between emitted items.
   * Example: a, null, b with "," and qualifier "'" gives 'a','b'. The iterator is consumed.
   */
  public static String toString(Iterator it, String delim, String qual, String prefix, String suffix) {
    StringBuffer rs = new StringBuffer();
    boolean first = true;
    while (it.hasNext()) {
      Object o = it.next();
      if (o != null) {
        if (!first && delim != null)
          rs.append(delim);
        first = false;
        rs.append(
          (qual == null ? "" : qual)
            + (prefix != null ? prefix : "") + o.toString()
            + (suffix != null ? suffix : "")
            + (qual == null ? "" : qual)
        );
      }
    }
    return rs.toString();
  }


  public static String toString(Object[] list, String delim) {
    return toString(list, delim, false);
  }

  /**
   * With skipNull, nulls are left out without leaving empty delimiters; otherwise they print as
   * "null". A null list returns null.
   */
  public static String toString(Object[] list, String delim, boolean skipNull) {
    if (list == null)
      return null;

    int s = list.length;
    boolean first = true;

    StringBuffer result = new StringBuffer();
    for (int i = 0; i < s; i++) {
      if (skipNull && list[i] == null)
        continue;

      if (first)
        first = false;
      else
        result.append(delim);

      result.append(list[i]);
    }

    return result.toString();
  }

  /**
   * itemsPos chooses which list elements are printed and in what order: {2, 0} over {a, b, c} with
   * "-" gives "c-a".
   */
  public static String toString(int[] itemsPos, Object[] list, String delim) {
    int s = itemsPos.length;
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < s; i++) {
      result.append(list[itemsPos[i]]);
      if (i < s - 1)
        result.append(delim);
    }

    return result.toString();
  }

  /**
   * Fills null slots of target from the same index of with, in place, and returns target; with
   * must be at least as long as target.
   */
  public static Object[] merge(Object[] target, Object[] with) {
    for (int i = 0; i < target.length; i++) {
      Object ar1Obj = target[i];
      Object ar2Obj = with[i];
      if (ar1Obj == null)
        target[i] = ar2Obj;
    }
    return target;
  }

  /**
   * Empty strings count as missing too. Example: {"1", "2", null} merged with {"1", "", "3"}
   * becomes {"1", "2", "3"}.
   */
  public static String[] merge(String[] target, String[] with) {
    for (int i = 0; i < target.length; i++) {
      String ar1Obj = target[i];
      String ar2Obj = with[i];
      if (ar1Obj == null || ar1Obj.length() == 0)
        target[i] = ar2Obj;
    }
    return target;
  }

  /**
   * One line per row, each ending in a newline, including the last.
   */
  public static String toString(Object[][] list, String delim) {
    int s = list.length;
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < s; i++) {
      Object[] line = list[i];
      for (int j = 0; j < line.length; j++) {
        result.append(line[j]);
        if (j < line.length - 1)
          result.append(delim);
      }
      result.append("\n");
    }

    return result.toString();
  }

  public static String toString(Object[] list, String delim, String qualifier, String prefix, String suffix) {
    return toString(list, delim, qualifier, prefix, suffix, null, false);
  }


  public static String toString(Object[] list, String delim, String qualifier, String prefix, String suffix, String nullValue) {
    return toString(list, delim, qualifier, prefix, suffix, nullValue, false);
  }

  /**
   * Each item is written as delimiter, qualifier, prefix, value, suffix, qualifier, with nullValue
   * or "null" for a null value. Example: {"a", null} with ",", "'", "<", ">" and nullValue "-"
   * gives '<a>','<->'. With skipNull, nulls produce nothing at all.
   */
  public static String toString(Object[] list, String delim, String qualifier, String prefix, String suffix, String nullValue, boolean skipNull) {
    int s = list.length;
    StringBuffer result = new StringBuffer();
    boolean first = true;
    for (int i = 0; i < s; i++) {
      if (list[i] == null && skipNull)
        continue;

      if (!first)
        result.append(delim);
      first = false;

      if (qualifier != null)
        result.append(qualifier);

      if (prefix != null)
        result.append(prefix);

      if (list[i] == null) {
        if (nullValue != null)
          result.append(nullValue);
        else
          result.append(list[i]);
      } else
        result.append(list[i]);

      if (suffix != null)
        result.append(suffix);

      if (qualifier != null)
        result.append(qualifier);
    }

    return result.toString();
  }

  /**
   * A null element contributes no text but keeps its delimiter: a, null, b gives "a,,b".
   */
  public static String toString(Enumeration list, String delim) {
    StringBuffer result = new StringBuffer();

    for (; list.hasMoreElements(); ) {
      Object object = list.nextElement();
      if (object != null)
        result.append(object.toString());
      if (list.hasMoreElements())
        result.append(delim);
    }

    return result.toString();
  }

  /**
   * Bytes print as signed decimals, for example "1,-2".
   */
  public static String toString(byte[] list, String delim) {
    int s = list.length;
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < s; i++) {
      result.append(list[i]);
      if (i + 1 < s)
        result.append(delim);
    }

    return result.toString();
  }

  public static String toString(short[] list) {
    int s = list.length;
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < s; i++) {
      result.append(list[i]);
      if (i + 1 < s)
        result.append(",");
    }

    return result.toString();
  }

  /**
   * A null array returns null rather than throwing.
   */
  public static String toString(int[] list) {
    if (list == null)
      return null;

    int s = list.length;
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < s; i++) {
      result.append(list[i]);
      if (i + 1 < s)
        result.append(",");
    }

    return result.toString();
  }

  public static String toString(int[] list, String delim) {
    int s = list.length;
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < s; i++) {
      result.append(list[i]);
      if (i + 1 < s)
        result.append(delim);
    }

    return result.toString();
  }

  public static String toString(List list) {
    return toString(list, ",");
  }

  public static String toString(List list, String delim, String qual, String prefix, String suffix) {
    return toString(list, delim, qual, prefix, suffix, null);
  }

  /**
   * Each element is wrapped in qual and prefix/suffix; the delimiter is added only when another
   * element follows and delim is non-null. A null list returns null.
   */
  public static String toString(List list, String delim, String qual, String prefix, String suffix, String nullVal) {
    if (list == null)
      return null;

    int s = list.size();
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < s; i++) {
      if (qual != null)
        result.append(qual);

      if (prefix != null)
        result.append(prefix);

      if (list.get(i) == null) {
        if (nullVal != null)
          result.append(nullVal);
        else
          result.append(list.get(i));
      } else
        result.append(list.get(i));

      if (suffix != null)
        result.append(suffix);

      if (qual != null)
        result.append(qual);

      if (i + 1 < s && delim != null)
        result.append(delim);
    }

    return result.toString();
  }

  public static String toString(List list, String delim) {
    // With a null third argument this resolves to the Object overload, which dispatches back to
    // the List formatter with no qualifier, prefix or suffix.
    return toString(list, delim, null);
  }

  /**
   * Formats the collection in iteration order, comma-separated.
   */
  public static String toString(Collection collection) {
    return toString(collection.toArray());
  }

  public static int contains(Object[][] array, int col, Object value) {
    return contains(array, col, value, false);
  }

  /**
   * With isRowColumn, scans the rows from last to first, comparing array[r][col]. Otherwise col is
   * a row index and the entries array[col][r] are scanned from last to first, bounded by the
   * length of row 0. The highest matching index wins. Example: key row {"k1", "k2"} and "k2" gives
   * 1. A null or empty array or a null value gives -1.
   */
  public static int contains(Object[][] array, int col, Object value, boolean isRowColumn) {
    int foundAt = -1;
    if (array == null || !(array.length > 0) || value == null)
      return foundAt;


    int length = 0;

    if (isRowColumn)
      length = array.length - 1;
    else
      length = array[0].length - 1;

    for (int r = length; r >= 0; r--) {
      if (isRowColumn) {
        if (value.equals(array[r][col])) {
          foundAt = r;
          break;
        }
      } else {
        if (value.equals(array[col][r])) {
          foundAt = r;
          break;
        }
      }
    }

    return foundAt;
  }

  /**
   * Returns the last index holding the same reference as value or an equal element, so null finds
   * the last null; -1 means absent.
   */
  public static int contains(Object[] array, Object value) {
    int foundAt = -1;
    int s = array.length;

    int length = 0;
    if (s <= 0)
      return foundAt;

    length = s - 1;

    for (int y = length; y >= 0; y--) {
      if (value == array[y] || (value != null && value.equals(array[y]))) {
        foundAt = y;
        break;
      }
    }
    return foundAt;
  }

  /**
   * Returns the highest array index whose element matches any entry of oneOf. Example: {a, b, c}
   * against {a, b} gives 1.
   */
  public static int containsOne(Object[] array, Object[] oneOf) {
    int foundAt = -1;
    int s = array.length;

    int length = 0;
    if (s <= 0)
      return foundAt;

    length = s - 1;

    for (int y = length; y >= 0; y--) {
      for (int o = 0; o < oneOf.length; o++) {
        if (oneOf[o] == array[y] || (oneOf[o] != null && oneOf[o].equals(array[y]))) {
          foundAt = y;
          return foundAt;
        }
      }
    }
    return foundAt;
  }

  /**
   * List form of containsOne, with the same highest-index result.
   */
  public static int containsOne(List array, List oneOf) {
    int foundAt = -1;
    int s = array.size();

    int length = 0;
    if (s <= 0)
      return foundAt;

    length = s - 1;

    for (int y = length; y >= 0; y--) {
      for (int o = 0; o < oneOf.size(); o++) {
        if (oneOf.get(o) == array.get(y) || (oneOf.get(o) != null && oneOf.get(o).equals(array.get(y)))) {
          foundAt = y;
          return foundAt;
        }
      }
    }
    return foundAt;
  }


  /**
   * Returns the last case-insensitive match; a null value returns -1, and null elements never
   * match.
   */
  public static int containsIgnoreCase(String[] array, String value) {
    int foundAt = -1;
    int s = array.length;

    int length = 0;
    if (s <= 0 || value == null)
      return foundAt;

    length = s - 1;

    for (int y = length; y >= 0; y--) {
      if (value.equalsIgnoreCase(array[y])) {
        foundAt = y;
        break;
      }
    }
    return foundAt;
  }

  /**
   * Linear presence test returning a boolean rather than an index.
   */
  public static boolean contains(int[] array, int value) {
    int s = array.length;


    if (s <= 0)
      return false;

    int length = s - 1;

    for (int y = length; y >= 0; y--) {
      if (value == array[y]) {
        return true;
      }
    }
    return false;
  }

  public static boolean contains(char[] array, char value) {
    int s = array.length;


    if (s <= 0)
      return false;

    int length = s - 1;

    for (int y = length; y >= 0; y--) {
      if (value == array[y]) {
        return true;
      }
    }
    return false;
  }

  /**
   * Finds the first column y whose keyCol row equals keyValue and returns array[resultCol][y].
   * Example: {{"k1", "k2"}, {"v1", "v2"}} with key "k2" and resultCol 1 gives "v2". When resultCol
   * is not a valid row index, the result is null.
   */
  public static Object get(Object[][] array, int keyCol, Object keyValue, int resultCol) {
    int arrayXLength = array.length;

    if (arrayXLength <= 0 || keyValue == null)
      return null;

    int length = array[0].length;

    for (int y = 0; y < length; y++) {
      if (keyValue.equals(array[keyCol][y])) {

        if (arrayXLength > resultCol)
          return array[resultCol][y];
      }
    }
    return null;
  }

  //Only for 2 arrays Object[2][l] x Object[2][l2]
  // Updates source
  public static Object[][] addToArray(Object[][] array, Object[][] array2) {

    // If array2's first key is already present in row 0, only that column is updated in place and
    // the same array is returned, so the caller's array changes.
    int foundAt = ArrayUtil.contains(array, 0, array2[0][0]);
    if (foundAt >= 0) {
      array[0][foundAt] = array2[0][0];
      array[1][foundAt] = array2[1][0];
      return array;
    }

    int ax = array.length;
    int ay = 0;
    if (ax > 0)
      ay = array[0].length;
    int a2x = array2.length;
    int a2y = 0;
    if (a2x > 0)
      a2y = array2[0].length;

    // Otherwise a new table holds array's columns followed by array2's; the row count comes from
    // array, or from array2 when array has no rows. Example: {{"a"}, {"1"}} plus {{"b"}, {"2"}}
    // gives {{"a", "b"}, {"1", "2"}}.
    int newLength = ay + a2y;
    int newWidth = ax;
    if (newWidth <= 0)
      newWidth = a2x;
    Object[][] newArray = new Object[newWidth][newLength];

    int y = 0;
    for (; y < ay; y++) {
      for (int x = 0; x < ax; x++) {
        newArray[x][y] = array[x][y];
      }
    }
    for (int y2 = 0; y < newLength; y++, y2++) {
      for (int x = 0; x < a2x; x++) {
        newArray[x][y] = array2[x][y2];
      }
    }
    return newArray;
  }

  /**
   * The presence test and the copy both match row-0 keys against o with equals.
   * The result is one column narrower and keeps all rows.
   */
  public static Object[][] removeFromArray(Object[][] array, Object o) {

    if (ArrayUtil.contains(array, 0, o) >= 0) {
      int s = array.length;
      // o is non-null here, since contains returns -1 for a null value. Example: {{"a", "b"}, {1,
      // 2}} without "a" gives {{"b"}, {2}}.
      Object[][] newArray = new Object[s][array[0].length - 1];
      int pos = 0;
      for (int i = 0; i < array[0].length; i++) {
        if (!o.equals(array[0][i])) {
          for (int x = 0; x < s; x++) {
            newArray[x][pos] = array[x][i];
          }
          pos++;
        }
      }

      return newArray;
    } else
      return array;
  }

  /**
   * Same key test as removeFromArray, but only rows 0 and 1 are copied, so the table must have at
   * least two rows.
   */
  public static Object[][] removeFrom2DimArray(Object[][] array, Object o) {

    if (ArrayUtil.contains(array, 0, o) >= 0) {
      int s = array.length;
      int s2 = array[0].length;
      Object[][] newArray = new Object[s][s2 - 1];
      int pos = 0;
      for (int i = 0; i < s2; i++) {
        if (!o.equals(array[0][i])) {
          newArray[0][pos] = array[0][i];
          newArray[1][pos] = array[1][i];
          pos++;
        }
      }
      return newArray;
    } else
      return array;
  }

  /**
   * Like get with resultCol fixed at 1: returns the value in row 1 beside the first matching key,
   * or null.
   */
  public static Object get2Dim(Object[][] array, int keyCol, Object keyValue) {
    int arrayXLength = array.length;

    if (arrayXLength <= 0 || keyValue == null)
      return null;

    int length = array[0].length;

    for (int y = 0; y < length; y++) {
      if (keyValue.equals(array[keyCol][y])) {
        return array[1][y];
      }
    }
    return null;
  }


  /**
   * Returns {-1, -1} when equal, {a1.length, -1} when row counts differ, {-1, a1[0].length} when
   * the first rows differ in length, and otherwise the {row, col} of the first non-null a1 cell
   * that a2 does not equal. A null cell in a1 is treated as matching.
   */
  public static int[] compare(Object[][] a1, Object[][] a2) {
    if (a1.length != a2.length) return new int[]{a1.length, -1};
    if ((a1.length > 0 && a2.length > 0) && a1[0].length != a2[0].length) {
      return new int[]{-1, a1[0].length};
    }
    for (int i = 0; i < a1.length; i++) {
      for (int j = 0; j < a1[i].length; j++) {
        if (a1[i][j] != null) {
          if (!a1[i][j].equals(a2[i][j]))
            return new int[]{i, j};
          else {
            if (a2[i][j] != null && !a2[i][j].equals(a1[i][j])) {
              return new int[]{i, j};
            }
          }
        }
      }
    }
    return new int[]{-1, -1};
  }

  /**
   * Element-wise equality; both arrays must be non-null.
   */
  public static boolean equals(int[] a1, int[] a2) {
    if (a1.length != a2.length)
      return false;

    for (int i = 0; i < a1.length; i++) {
      if (a1[i] != a2[i])
        return false;
    }
    return true;
  }

  /**
   * Null-safe element-wise equality: same reference, or both non-null and equal, for every
   * position.
   */
  public static boolean compare(Object[] a1, Object[] a2) {
    if (a1.length != a2.length) return false;

    for (int i = 0; i < a1.length; i++) {
      if (a1[i] != a2[i]) {
        if (a1[i] != null && !a1[i].equals(a2[i]))
          return false;
        else {
          if (a1[i] == null && a2[i] != null)
            return false;
        }
      }
    }
    return true;
  }

  /**
   * Tests whether a2 is a prefix of a1; a null entry in a2 accepts any value in a1 at that
   * position. Example: {a, b, c} starts with {a, null}.
   */
  public static boolean startsWith(Object[] a1, Object[] a2) {
    if (a1.length < a2.length) return false;

    for (int i = 0; i < a2.length; i++) {
      if (a1[i] != a2[i]) {
        if (a2[i] != null && !a2[i].equals(a1[i]))
          return false;
        else {
          if (a1[i] == null && a2[i] != null)
            return false;
        }
      }
    }
    return true;
  }

  /**
   * String version of the key/value append, copying only rows 0 and 1; an existing key has its
   * value replaced in place.
   */
  public static String[][] addTo2DimArrayX(String[][] array, String[][] array2) {

    int foundAt = ArrayUtil.contains(array, 0, array2[0][0]);
    if (foundAt >= 0) {
      array[0][foundAt] = array2[0][0];
      array[1][foundAt] = array2[1][0];
      return array;
    }

    int ax = array.length;
    int ay = 0;
    if (ax > 0)
      ay = array[0].length;
    int a2x = array2.length;
    int a2y = 0;
    if (a2x > 0)
      a2y = array2[0].length;

    int newLength = ay + a2y;
    int newWidth = ax;
    if (newWidth <= 0)
      newWidth = a2x;
    String[][] newArray = new String[newWidth][newLength];

    int y = 0;
    for (; y < ay; y++) {
      newArray[0][y] = array[0][y];
      newArray[1][y] = array[1][y];
    }
    for (int y2 = 0; y < newLength; y++, y2++) {
      newArray[0][y] = array2[0][y2];
      newArray[1][y] = array2[1][y2];
    }
    return newArray;
  }

  /**
   * Stacks rows: array's rows, then array2's. The arraycopy calls put the input row arrays
   * themselves into the result, replacing the freshly allocated rows, so rows keep their own
   * lengths and are shared with the inputs. When one side is empty the other is returned itself.
   */
  public static String[][] addTo2DimArrayY(String[][] array, String[][] array2) {
    if (array.length == 0)
      return array2;

    if (array2.length == 0)
      return array;

    int newLength = array.length + array2.length;
    int w1 = array[0].length;
    int w2 = array2[0].length;
    int width = Math.max(w1, w2);

    String[][] newArray = new String[newLength][width];
    System.arraycopy(array, 0, newArray, 0, array.length);
    System.arraycopy(array2, 0, newArray, array.length, array2.length);

    return newArray;
  }


  /**
   * Same as the Object[][] addToArray but with a null array treated as an empty table, and with
   * only rows 0 and 1 copied.
   */
  public static Object[][] addTo2DimArray(Object[][] array, Object[][] array2) {
    if (array == null)
      array = new Object[0][];

    int foundAt = ArrayUtil.contains(array, 0, array2[0][0]);
    if (foundAt >= 0) {
      array[0][foundAt] = array2[0][0];
      array[1][foundAt] = array2[1][0];
      return array;
    }

    int ax = array.length;
    int ay = 0;
    if (ax > 0)
      ay = array[0].length;
    int a2x = array2.length;
    int a2y = 0;
    if (a2x > 0)
      a2y = array2[0].length;

    int newLength = ay + a2y;
    int newWidth = ax;
    if (newWidth <= 0)
      newWidth = a2x;
    Object[][] newArray = new Object[newWidth][newLength];

    int y = 0;
    for (; y < ay; y++) {
      newArray[0][y] = array[0][y];
      newArray[1][y] = array[1][y];
    }
    for (int y2 = 0; y < newLength; y++, y2++) {
      newArray[0][y] = array2[0][y2];
      newArray[1][y] = array2[1][y2];
    }
    return newArray;
  }

  /**
   * Reads alternating key, value entries, so the length must be even. Hashtable rejects null keys
   * and values, and a later duplicate key overwrites an earlier one. Example: {"a", "1", "b", "2"}
   * maps a to 1 and b to 2.
   */
  public static Hashtable toHashTable(String[] what) {
    if (what == null)
      return null;

    Hashtable result = new Hashtable(what.length / 2);
    for (int i = 0; i < what.length; i = i + 2) {
      result.put(what[i], what[i + 1]);
    }
    return result;
  }

  /**
   * The rows are put into a Vector as they are, without copying.
   */
  public static List toList(String[][] what) {
    if (what == null)
      return null;
    Vector result = new Vector(what.length);
    for (int c = 0; c < what.length; c++) {
      result.add(what[c]);
    }

    return result;
  }

  public static List toList(Object[] what) {
    if (what == null)
      return null;

    ArrayList res = new ArrayList(what.length);
    for (int w = 0; w < what.length; w++) {
      res.add(what[w]);
    }
    return res;
  }

  /**
   * Returns a modifiable one-element ArrayList.
   */
  public static List createListContaining(Object value) {
    List nList = new ArrayList(1);
    nList.add(value);
    return nList;
  }

  /**
   * Builds a new reversed Vector; the input list is not changed.
   */
  public static List invert(List what) {
    Vector result = new Vector(what.size());
    for (int i = what.size() - 1; i >= 0; i--) {
      result.add(what.get(i));
    }
    return result;
  }

  public static String[] invert(String[] what) {
    String[] result = new String[what.length];
    int r = 0;
    for (int i = what.length - 1; i >= 0; i--) {
      result[r++] = what[i];
    }
    return result;
  }

  /**
   * Plain int sum; overflow wraps as usual for Java int arithmetic.
   */
  public static int sum(int[] intValues) {
    int result = 0;
    for (int i = intValues.length - 1; i >= 0; i--) {
      result = result + intValues[i];
    }
    return result;
  }

  /**
   * Entries for which StringUtil.isInteger is false are skipped rather than failing.
   */
  public static int sum(String[] intValues) {
    int result = 0;
    for (int i = intValues.length - 1; i >= 0; i--) {
      if (StringUtil.isInteger(intValues[i]))
        result = result + StringUtil.getInt(intValues[i]);
    }
    return result;
  }

  /**
   * Cuts vals into chunks of size, each a size-length array. Jumping v past each chunk keeps v %
   * size at zero on chunk starts. Only the final chunk can be short, and it keeps the full length
   * with trailing nulls. Example: ten values with size 3 give four segments, the last being {v9,
   * null, null}.
   */
  public static String[][] split(String[] vals, int size) {
    int vLen = vals.length;
    int outerSize = (int) Math.ceil((double) vLen / (double) size);
    int oPos = 0;

    String[][] outer = new String[outerSize][];
    for (int v = 0; v < vLen; v++) {
      int rest = v % size;
      if (rest == 0) {
        String[] segment = new String[size];
        int lenSizeDif = vLen - v;
        size = (size > lenSizeDif ? lenSizeDif : size);
        System.arraycopy(vals, v, segment, 0, size);
        outer[oPos++] = segment;
        v = v + size - 1;
      }
    }
    return outer;
  }

  public static char[] invert(char[] what) {
    char[] result = new char[what.length];
    int r = 0;
    for (int i = what.length - 1; i >= 0; i--) {
      result[r++] = what[i];
    }
    return result;
  }

  public static byte[] invert(byte[] what) {
    byte[] result = new byte[what.length];
    int r = 0;
    for (int i = what.length - 1; i >= 0; i--) {
      result[r++] = what[i];
    }
    return result;
  }

  public static Object[] invert(Object[] what) {
    Object[] result = new Object[what.length];
    int r = 0;
    for (int i = what.length - 1; i >= 0; i--) {
      result[r++] = what[i];
    }
    return result;
  }

  /**
   * Like the untyped invert, but the result has component type clazz so it can be cast to that
   * array type.
   */
  public static Object[] invert(Class clazz, Object[] what) {
    int len = what.length;
    Object[] result = (Object[]) Array.newInstance(clazz, len);
    int r = 0;
    for (int i = len - 1; i >= 0; i--) {
      result[r++] = what[i];
    }
    return result;
  }

  /**
   * Each row's first two entries become key and value; a later row with the same key overrides an
   * earlier one.
   */
  public static Hashtable toHashTable(String[][] what) {
    Hashtable result = new Hashtable(what.length);
    for (int i = 0; i < what.length; i++) {
      for (int j = 0; j < 2; j++) {
        result.put(what[i][0], what[i][1]);
      }
    }
    return result;
  }

  /**
   * Copies the outer array and clones each row, so the rows are new arrays but their elements are
   * shared. Null rows stay null, and a null source gives null.
   */
  public static Object[][] copy(Object[][] source) {
    try {
      Object[][] result = null;

      if (source != null) {
        result = new Object[source.length][];
        for (int s = 0; s < source.length; s++) {
          if (source[s] == null) {
            result[s] = null;
          } else {
            result[s] = source[s].clone();
          }
        }
      }
      return result;

    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Returns the first index whose element equals find; find must be non-null, and null elements
   * never match.
   */
  public static int getIndex(String find, String[] data) {
    for (int d = 0; d < data.length; d++) {
      if (find.equals(data[d]))
        return d;
    }
    return -1;
  }

  /**
   * Checks even positions only, treating data as alternating key, value pairs; the value sits at
   * the returned index plus one. Example: {"a", "1", "b", "2"} with "b" gives 2.
   */
  public static int getKeyValueIndex(String key, String[] data) {
    for (int d = 0; d < data.length; d = d + 2) {
      if (key.equals(data[d]))
        return d;
    }
    return -1;
  }

  /**
   * Drains the iterator into a new Vector in iteration order.
   */
  public static List toList(Iterator it) {
    Vector result = new Vector();
    while (it.hasNext()) {
      result.add(it.next());
    }
    return result;
  }

  public static List toList(Enumeration vals) {
    Vector result = new Vector();
    while (vals.hasMoreElements()) {
      result.add(vals.nextElement());
    }
    return result;
  }

  //Joins 2 in 1 dimension
  public static String[][] meltArray(String[] what, String[] with) {
    // Pairs entries by index into two-element rows, padding the shorter side with null. Example:
    // {a, b, c} with {x} gives {{a, x}, {b, null}, {c, null}}.
    int maxL = Math.max(what.length, with.length);

    String[][] result = new String[maxL][2];
    for (int i = maxL - 1; i >= 0; i--) {
      result[i][0] = i < what.length ? what[i] : null;
      result[i][1] = i < with.length ? with[i] : null;
    }

    return result;
  }

  /**
   * Character.digit with radix 10 turns non-digit characters into -1: "4a" gives {4, -1}.
   */
  public static int[] toIntArray(char[] charArray) {
    int[] result = new int[charArray.length];
    for (int c = 0; c < charArray.length; c++) {
      result[c] = Character.digit(charArray[c], 10);
    }
    return result;
  }

  /**
   * True when the array is null or empty, or when every entry is null or "".
   */
  public static boolean isEmptyStringArray(String[] values) {
    if (values == null || values.length == 0)
      return true;

    for (int i = 0; i < values.length; i++) {
      if (values[i] != null && values[i].length() > 0)
        return false;
    }
    return true;
  }

  /**
   * Counts entries equal to id, and a null id counts the null entries.
   */
  public static int count(String[] allIDs, String id) {
    int count = 0;
    for (int i = 0; i < allIDs.length; i++) {
      if (allIDs[i] != null && id != null) {
        if (allIDs[i].equals(id))
          count++;
      } else if (allIDs[i] == null && id == null)
        count++;
    }
    return count;
  }

  /**
   * Produces length consecutive values beginning at start: (5, 3) gives {5, 6, 7}.
   */
  public static int[] createAscIntArray(int start, int length) {
    int[] result = new int[length];
    for (int j = start, end = j + length; j < end; j++) {
      result[j - start] = j;
    }
    return result;
  }

  public static float[] initArray(int length, float defaultVal) {
    float[] result = new float[length];
    for (int j = 0; j < length; j++) {
      result[j] = defaultVal;
    }
    return result;
  }

  public static int[] initArray(int length, int defaultVal) {
    int[] result = new int[length];
    for (int j = 0; j < length; j++) {
      result[j] = defaultVal;
    }
    return result;
  }

  public static String[] removeDuplicates(String[] ids) {
    return removeDuplicates(ids, false);
  }

  /**
   * Keeps the first occurrence of each string in input order. A null is kept once at its first
   * position unless skipNull is set, and the HashMap records strings already seen. Example: {"a",
   * null, "a", "b", null} gives {"a", null, "b"}, or {"a", "b"} with skipNull. Null input returns
   * null; an empty input returns an empty array.
   */
  public static String[] removeDuplicates(String[] ids, boolean skipNull) {
    if (ids == null)
      return null;

    boolean nullAdded = false;
    ArrayList result = null;
    Map found = new HashMap(ids.length / 2);
    for (int i = 0; i < ids.length; i++) {
      Object item = ids[i];
      if (item == null) {
        if (!nullAdded) {
          if (result == null)
            result = new ArrayList();

          if (!skipNull)
            result.add(null);
          nullAdded = true;
        }
      } else if (!found.containsKey(item)) {
        if (result == null)
          result = new ArrayList();

        if (item != null) {
          result.add(item);
          found.put(item, item);
        }

      }
    }
    if (result == null)
      return new String[0];

    return toStringArray(result);

  }

  /**
   * Fills all length slots with val.
   */
  public static String[] createStringArray(int start, int length, String val) {
    String[] result = new String[length];
    for (int j = start, end = j + length; j < end; j++) {
      result[j - start] = val;
    }
    return result;
  }

  /**
   * Looks up each name case-insensitively and packs the hits at the front; unmatched names are
   * skipped, so trailing slots stay 0. Example: {"ID", "Name"} with {"name", "x", "id"} gives {1,
   * 0, 0}. Either argument null gives null.
   */
  public static int[] getIDxForNames(String[] colNames, String[] names) {
    int[] result = null;
    if (colNames != null && names != null) {
      result = new int[names.length];
      int pos = 0;
      for (int c = 0; c < names.length; c++) {
        int nPos = containsIgnoreCase(colNames, names[c]);
        if (nPos >= 0) {
          result[pos++] = nPos;
        }
      }
    }
    return result;
  }

  /**
   * Returns the first index at or after offset holding val, or -1.
   */
  public static int indexOf(int[] data, int val, int offset) {
    int idx = -1;
    for (int i = offset; i < data.length; i++) {
      if (data[i] == val)
        return i;
    }
    return idx;
  }

  /**
   * The search start pos counts the hits so far rather than the last hit's index. Example: data
   * {1, 2, 3, 4, 5, 1, 2, 4, 5, 11, 22, 33, 9} with {1, 2, 7, 3, 4, 5, 6, 9} gives 0, 1, -1, 2, 3,
   * 4, -1, 12, the 9 being searched from index 5.
   */
  public static int[] indexOf(int[] data, int[] vals) {
    int[] result = null;

    if (data != null && vals != null) {
      result = new int[vals.length];
      int pos = 0;

      for (int c = 0, len = vals.length; c < len; c++) {
        int nPos = indexOf(data, vals[c], pos);
        if (nPos >= 0) {
          pos++;
          result[c] = nPos;
        } else {
          result[c] = -1;
        }
      }
    }
    return result;
  }

  /**
   * Each value's position comes from contains, that is, the last equal element, with -1 for
   * missing values.
   */
  public static int[] indexOf(String[] data, String[] vals) {
    int[] result = null;
    if (data != null && vals != null) {
      result = new int[vals.length];
      int pos = 0;
      for (int c = 0, len = vals.length; c < len; c++) {
        int nPos = contains(data, vals[c]);
        if (nPos >= 0) {
          pos++;
          result[c] = nPos;
        } else {
          result[c] = -1;
        }
      }
    }
    return result;
  }

  /**
   * Swaps the element at pos with its left or right neighbour in place; the neighbour on that side
   * must exist.
   */
  public static Object[] switchElement(Object[] elements, int pos, boolean left) {
    if (left) {
      Object oldVal = elements[pos - 1];
      elements[pos - 1] = elements[pos];
      elements[pos] = oldVal;
    } else {
      Object oldVal = elements[pos + 1];
      elements[pos + 1] = elements[pos];
      elements[pos] = oldVal;
    }

    return elements;
  }

  /**
   * Swaps two positions in place and returns the same array.
   */
  public static Object[] switchElement(Object[] elements, int pos, int pos2) {
    Object oldVal = elements[pos];
    elements[pos] = elements[pos2];
    elements[pos2] = oldVal;

    return elements;
  }

  /**
   * Positions are looked up once before any swap, then adjacent pairs are swapped in order,
   * rotating those slots left. Example: base {A, B, C} with overlay {A, B, C} becomes {B, C, A}.
   * Each overlay value must occur in baseCols, since a -1 position makes the swap throw.
   */
  public static Object[] shiftLeft(Object[] overlayCols, Object[] baseCols) {
    int[] poses = new int[overlayCols.length];
    for (int v = 0; v < overlayCols.length; v++) {
      poses[v] = contains(baseCols, overlayCols[v]);
    }

    for (int v = 1; v < poses.length; v++) {
      switchElement(baseCols, poses[v - 1], poses[v]);
    }
    return baseCols;
  }

  /**
   * Mirror of shiftLeft: swapping from the last pair back rotates the slots right, so {A, B, C}
   * becomes {C, A, B}.
   */
  public static Object[] shiftRight(Object[] overlayCols, Object[] baseCols) {
    int[] poses = new int[overlayCols.length];
    for (int v = 0; v < overlayCols.length; v++) {
      poses[v] = contains(baseCols, overlayCols[v]);
    }

    for (int v = poses.length - 1; v > 0; v--) {
      switchElement(baseCols, poses[v], poses[v - 1]);
    }
    return baseCols;
  }

  /**
   * Swaps the first occurrences of the two values by removing and re-inserting at each index; when
   * either value is absent the list is left unchanged.
   */
  public static List switchElement(List elements, Object fromVal, Object toVal) {
    int from = elements.indexOf(fromVal);
    int to = elements.indexOf(toVal);
    if (from == -1 || to == -1)
      return elements;

    elements.remove(from);
    elements.add(from, toVal);

    elements.remove(to);
    elements.add(to, fromVal);
    return elements;
  }

  /**
   * Index-based swap using remove and add at the same positions, so the list keeps its size.
   */
  public static List switchElement(List elements, int from, int to) {
    Object fromVal = elements.get(from);
    Object toVal = elements.get(to);
    elements.remove(from);
    elements.add(from, toVal);

    elements.remove(to);
    elements.add(to, fromVal);
    return elements;
  }


  /**
   * Removes the element and re-inserts it one place left or right. It must not already be at that
   * edge, since List.add rejects an index of -1 or beyond the size.
   */
  public static List moveElement(List elements, int pos, boolean left) {
    if (left) {
      Object oldVal = elements.get(pos);
      elements.remove(pos);
      elements.add(pos - 1, oldVal);

    } else {
      Object oldVal = elements.get(pos);
      elements.remove(pos);
      elements.add(pos + 1, oldVal);
    }

    return elements;
  }

  public static Object[] intersection(Object[] seq1, Object[] seq2) {
    return intersection(seq1, seq2, null);
  }

  /**
   * Keeps seq1's order, skips nulls in seq1, and the contains check on result keeps each value
   * once. With clazz the result is an array of that type; otherwise a plain Object[].
   */
  public static Object[] intersection(Object[] seq1, Object[] seq2, Class clazz) {
    List result = new ArrayList();
    for (int i = 0; i < seq1.length; i++) {
      Object s1 = seq1[i];
      if (s1 == null)
        continue;

      for (int j = 0; j < seq2.length; j++) {
        Object s2 = seq2[j];
        if (s1.equals(s2) && !result.contains(s2)) {
          result.add(s2);
          break;
        }
      }
    }

    if (clazz != null) {
      if (result.size() == 0)
        return (Object[]) Array.newInstance(clazz, result.size());

      Object[] newArray = (Object[]) Array.newInstance(clazz, result.size());
      System.arraycopy(result.toArray(), 0, newArray, 0, result.size());
      return newArray;

    } else
      return result.toArray();
  }

  /**
   * Swaps colID with its neighbour in place. At an end with isRoling, the first and last elements
   * are swapped, otherwise nothing changes; an unknown colID leaves the array unchanged. The
   * String[] cast holds because switchElement returns the array it was given.
   */
  public static String[] move(String[] columnSequence, String colID, boolean left, boolean isRoling) {
    int pos = getIndex(colID, columnSequence);
    if (pos >= 0) {
      if (left) {
        if (pos == 0) {
          if (isRoling)
            return (String[]) switchElement(columnSequence, 0, columnSequence.length - 1);
          else
            return columnSequence;
        } else {

          return (String[]) switchElement(columnSequence, pos, true);
        }
      } else {
        if (pos == columnSequence.length - 1)
          if (isRoling)
            return (String[]) switchElement(columnSequence, columnSequence.length - 1, 0);
          else
            return columnSequence;
        else
          return (String[]) switchElement(columnSequence, pos, false);
      }
    }
    return columnSequence;
  }

  /**
   * Interior moves shift the element by one through moveElement; at an end with isRoling, the two
   * end elements are swapped rather than rotated. Example: [2, 3, 4, 5, 1] moved right becomes [1,
   * 3, 4, 5, 2].
   */
  public static List move(List aList, Object what, boolean left, boolean isRoling) {
    int pos = aList.indexOf(what);
    if (pos >= 0) {
      if (left) {
        if (pos == 0) {
          if (isRoling)
            return switchElement(aList, 0, aList.size() - 1);
          else
            return aList;
        } else {

          return moveElement(aList, pos, true);
        }
      } else {
        if (pos == aList.size() - 1)
          if (isRoling)
            return switchElement(aList, aList.size() - 1, 0);
          else
            return aList;
        else
          return moveElement(aList, pos, false);
      }
    }
    return aList;
  }


  /**
   * Copies the collection into a Vector in iteration order.
   */
  public static List toList(Collection errors) {
    return toList(errors.iterator());
  }

  /**
   * Strings and numbers are encoded with the named charset, and a byte[] is returned as the same
   * reference. Other types, or an encoding failure that is logged through LogRegistry, give null.
   */
  public static byte[] getBytesFrom(Object value, String charsetName) {
    byte[] res = null;

    try {
      if (value == null)
        return null;
      else if (value instanceof String)
        res = ((String) value).getBytes(charsetName);
      else if (value instanceof byte[])
        res = (byte[]) value;
      else if (value instanceof Number)
        res = (((Number) value).toString()).getBytes(charsetName);

    } catch (Exception e) {
      LogRegistry.getInstance().error(Array.class, e);
    }
    return res;
  }

  /**
   * A missing class becomes a NoClassDefFoundError carrying the ClassNotFoundException as its
   * cause; the outer catch passes that error on unchanged through rethrow.
   */
  private static Class loadClass(String className) {
    try {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError().initCause(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * The unchecked cast to a type parameter lets any Throwable, checked ones included, propagate
   * without being wrapped or declared. The RuntimeException return type lets callers write "throw
   * rethrow(t)" so no return statement is needed after the call.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Cached String[] class, filled on first use in main.
   */
  static Class stringArrayClass;
  /**
   * Cached String class, filled on first use in main.
   */
  static Class stringClass;
}
