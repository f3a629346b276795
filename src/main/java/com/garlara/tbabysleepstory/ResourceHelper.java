/*
 * Looks up app resources by name through MainActivity's context. getIdentifier returns 0 when a
 * name has no resource, so each method falls back instead of failing.
 */
package com.garlara.tbabysleepstory;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

class ResourceHelper {

    String getStringResourceByName(String title) {
        String packageName = MainActivity.getMyContext().getPackageName();
        int resId = MainActivity.getMyContext().getResources().getIdentifier(title, "string", packageName);
        if (resId == 0) {
            // No string resource with this name, so the name itself is shown as the text.
            return title;

        } else {
            return MainActivity.getMyContext().getString(resId);
        }
    }

    public Drawable getDrawableResourceByName(String genre){
        String packageName = MainActivity.getMyContext().getPackageName();
        int resId = MainActivity.getMyContext().getResources().getIdentifier(genre, "drawable", packageName);
        if (resId == 0) {
            // Unknown names get the generic ic_by_genre drawable.
            return ContextCompat.getDrawable(MainActivity.getMyContext(), R.drawable.ic_by_genre);

        } else {
            return ContextCompat.getDrawable(MainActivity.getMyContext(), resId);
        }
    }
}
