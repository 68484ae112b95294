/*
 * Keeps the last sizeMax values in a ring. Every addValue recomputes max, min, total and avg over
 * the stored values.
 */
package com.mitezo.uti120_mob.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MovingAvgFilter {
    private int sizeMax =4;
    public double max;
    public double min;
    public double avg;
    public double total;

    private List<Double> countQue= new CopyOnWriteArrayList<>();
    /**
     * Next slot to overwrite once the ring is full; it wraps to 0 at sizeMax.
     */
    private int queCount=0;

    /**
     * size must be positive, because 0 makes the modulo in addValue throw.
     */
    public MovingAvgFilter(int size)
    {
        super();
        sizeMax =size;
    }

    public synchronized double addValue(double addNum)
    {
        if(countQue.size()<sizeMax) {
            countQue.add(addNum);
        }
        else
        {
            // With size 3, adding 1, 2 and 3 gives avg 2. Adding 7 then replaces slot 0, leaving
            // {7, 2, 3} and avg 4.
            countQue.set(queCount % sizeMax, addNum);
        }

        queCount +=1;
        if(queCount>=sizeMax)
            queCount=0;
        countAvg();
        return avg;
    }

    private void countAvg() {
        if(countQue==null)
            return;
        total=0;
        for (int t=0;t<countQue.size();t++)
        {
            Double v= countQue.get(t);
            if(t==0)
            {
                max=v;
                min=v;
                avg=v;
            }
            else
            {
                if(v>max)
                {
                    max=v;
                }

                if(v<min)
                {
                    min=v;
                }
            }
            total+=v;
        }

        if(countQue.size()>0)
            avg=total/countQue.size();
    }
}
