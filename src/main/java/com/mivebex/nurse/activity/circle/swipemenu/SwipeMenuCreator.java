/*
 * Callback that receives an empty SwipeMenu to fill with items.
 */
package com.mivebex.nurse.activity.circle.swipemenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
