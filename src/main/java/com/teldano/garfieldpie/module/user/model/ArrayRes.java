/*
 * Keeps the task tag string resource ids in one fixed-order array.
 */
package com.teldano.garfieldpie.module.user.model;

import com.teldano.garfieldpie.R;

public class ArrayRes {
    /**
     * The array is public, static and not final, so any code can replace it or its entries; a
     * tag's position is its index, so inserting in the middle shifts every later tag.
     */
    public static int[] taskTag = {R.string.task_tag_need_password,
            R.string.task_tag_second,
            R.string.task_tag_urgency,
            R.string.task_tag_guide,
            R.string.task_tag_kill_time,
            R.string.task_tag_life,
            R.string.task_tag_buy,
            R.string.task_tag_voice,
            R.string.task_tag_shooting,
            R.string.task_tag_collect,
            R.string.task_tag_other

    };
}
