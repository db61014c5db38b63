/*
 * Pairs an item index with a float score, and sorts a list of these in place by ascending score,
 * returning the same list.
 */
package app.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RankedItem {
    public int index;
    public float score;

    public RankedItem(int index, float score){
        this.index = index;
        this.score = score;
    }

    public static ArrayList<RankedItem> sortByScore(ArrayList<RankedItem> targetList) {
        Collections.sort(targetList, new Comparator<RankedItem>() {
            @Override
            public int compare(RankedItem a, RankedItem b) {
                // Float.compare puts NaN scores last.
                return Float.compare(a.score, b.score);
            }
        });
        return targetList;

    }
}
