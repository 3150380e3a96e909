/*
 * Randomly reorders arrays in place. Each overload copies the elements into an ArrayList sized to
 * the array, shuffles that list with Collections.shuffle, then writes the elements back by index
 * and returns the same array it was given. The int and float versions box each value on the way in
 * and unbox it on the way back.
 */
package de.valmevel.tools.misc;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shuffler
 * 
 */
public class Shuffle {

    /**
     * A null array throws NullPointerException at items.length, while a zero-length array passes
     * through both loops and is returned unchanged.
     */
    public static Point[] shuffle(Point[] items) {
        // create a collection
        ArrayList<Point> alt = new ArrayList<Point>(items.length);
        // fill it
        for (int i = 0; i < items.length; i++) {
            alt.add(items[i]);
        }
        // shuffle and re-order collection
        Collections.shuffle(alt);
        // fill array
        for (int i = 0; i < items.length; i++) {
            // Every slot is overwritten, so the array keeps its elements in a new order; for
            // example {A, B, C} may become {C, A, B}.
            items[i] = alt.get(i);
        }
        return items;
    }

    public static String[] shuffle(String[] items) {
        ArrayList<String> alt = new ArrayList<String>(items.length);
        for (int i = 0; i < items.length; i++) {
            alt.add(items[i]);
        }
        Collections.shuffle(alt);
        for (int i = 0; i < items.length; i++) {
            items[i] = alt.get(i);
        }
        return items;
    }

    public static int[] shuffle(int[] items) {
        ArrayList<Integer> alt = new ArrayList<Integer>(items.length);
        for (int i = 0; i < items.length; i++) {
            alt.add(items[i]);
        }
        Collections.shuffle(alt);
        for (int i = 0; i < items.length; i++) {
            // Unboxing cannot fail here, since the list holds only values copied from the array.
            items[i] = alt.get(i);
        }
        return items;
    }

    public static float[] shuffle(float[] items) {
        ArrayList<Float> alt = new ArrayList<Float>(items.length);
        for (int i = 0; i < items.length; i++) {
            alt.add(items[i]);
        }
        Collections.shuffle(alt);
        for (int i = 0; i < items.length; i++) {
            items[i] = alt.get(i);
        }
        return items;
    }

    /**
     * Other reference arrays, such as Integer[], resolve to this overload, and null elements are
     * moved like any other.
     */
    public static Object[] shuffle(Object[] items) {
        ArrayList<Object> alt = new ArrayList<Object>(items.length);
        for (int i = 0; i < items.length; i++) {
            alt.add(items[i]);
        }
        Collections.shuffle(alt);
        for (int i = 0; i < items.length; i++) {
            items[i] = alt.get(i);
        }
        return items;
    }
}
