package com.nokia.mobile.services.sams.util;

import java.util.LinkedList;

/**
 * First in, first out queue whose pop waits until an element is there.
 */
public class BlockingFifo {

  private final LinkedList elements = new LinkedList();

  /**
   * Adds an element at the tail and wakes a thread waiting in pop.
   * @param o element to be added
   */
  public synchronized void push(Object o) {
    elements.addLast(o);
    notify();
  }

  /**
   * Waits until an element is there and removes and returns the oldest one.
   * @return the oldest element
   * @throws InterruptedException if the waiting thread is interrupted
   */
  public synchronized Object pop() throws InterruptedException {
    while (elements.isEmpty()) {
      wait();
    }
    return elements.removeFirst();
  }
}
