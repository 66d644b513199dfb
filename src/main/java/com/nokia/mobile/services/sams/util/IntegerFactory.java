package com.nokia.mobile.services.sams.util;

import java.util.HashMap;

/**
 * Utility class for creating integers
 */
public class IntegerFactory {

  /**
   * Wrapper for int
   */
  private static class IntWrap {
    protected int i;
    IntWrap(int i) {this.i = i;}
    public int getInt() {return i;}
    public int hashCode() {return i;}

    public boolean equals(Object o) {
      if (o instanceof IntWrap) {
        if (this.i == ((IntWrap)o).i) {
          return true;
        } else return false;
      } else return false;
    }
  }

  /**
   * Variant of IntWrap which is mutable to allow setting the int value.
   */
  private static class MutableIntWrap extends IntWrap {
    MutableIntWrap() {super(0);}
    public void setInt(int i) {this.i = i;}
  }

  private final static HashMap integers = new HashMap();
  /**
   * Shared probe key reused for every lookup, so a cache hit allocates nothing. It is only touched
   * inside synchronized(integers), which keeps concurrent callers from overwriting each other's
   * value.
   */
  private final static MutableIntWrap mutableIntWrap= new MutableIntWrap();

  /**
   * Creates Integer object for int
   * @param i integer to be wrapped to java.lang.Integer
   * @return Integer object that corresponds to i
   */
  public static Integer getInteger(int i) {
    synchronized(integers) {
      mutableIntWrap.setInt(i);
      Integer val = (Integer)integers.get(mutableIntWrap);
      if (val == null) {
	val = new Integer(i);
	// A fresh immutable IntWrap is stored as the key. Storing the probe would let the next setInt
	// change a key already in the map.
	integers.put(new IntWrap(i), val);
      }
      return val;
    }
   }
}
