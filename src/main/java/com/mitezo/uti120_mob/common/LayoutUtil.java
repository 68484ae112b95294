/*
 * Small view helpers that detach a view from its parent and check whether a view is attached and
 * visible.
 */
package com.mitezo.uti120_mob.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class LayoutUtil {
    public static void  removeView(View parentView)
    {
        try {
            if(parentView==null)
                return;

            ViewParent viewParent =  parentView.getParent();
            // The parent is cast to ViewGroup. Any other parent type throws, and the exception is
            // only logged.
            if(viewParent!=null)
            {
                ((ViewGroup)viewParent).removeView(parentView);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    public static boolean checkVissiable(View parentView)
    {
       try {
           if(parentView==null)
               return  false;

           ViewParent viewParent =  parentView.getParent();
           // Ancestors' visibility is not checked; only the view's own flag and its having a
           // parent count.
           if (viewParent!=null &&  parentView.getVisibility() == View.VISIBLE)
           {
               return  true;
           }
       }
       catch (Exception ex)
       {
           ex.printStackTrace();
       }
       return false;
    }
}
