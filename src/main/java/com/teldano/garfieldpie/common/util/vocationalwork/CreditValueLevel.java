/*
 * Maps a numeric credit string to a level from 1 to 12 using fixed bands, each including its lower
 * bound and excluding its upper.
 */
package com.teldano.garfieldpie.common.util.vocationalwork;

/**
 * 根据信用值判断信用等级
 */

public class CreditValueLevel {
    public static int judgeLevel(String credit) {
        int level = 1;
        // Null or empty input gives level 1; non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        if (credit == null || credit.equals(""))
            return level;
        int credit_value = Integer.parseInt(credit);
        // Negative values fall into level 1. Worked bounds: 199 gives 4, 200 gives 5, and 150000
        // or more gives 12.
        if (credit_value < 10)
            level = 1;
        else if (10 <= credit_value && credit_value < 20)
            level = 2;
        else if (20 <= credit_value && credit_value < 50)
            level = 3;
        else if (50 <= credit_value && credit_value < 200)
            level = 4;
        else if (200 <= credit_value && credit_value < 500)
            level = 5;
        else if (500 <= credit_value && credit_value < 2000)
            level = 6;
        else if (2000 <= credit_value && credit_value < 5000)
            level = 7;
        else if (5000 <= credit_value && credit_value < 15000)
            level = 8;
        else if (15000 <= credit_value && credit_value < 30000)
            level = 9;
        else if (30000 <= credit_value && credit_value < 60000)
            level = 10;
        else if (60000 <= credit_value && credit_value < 150000)
            level = 11;
        else if (150000 <= credit_value)
            level = 12;
        return level;
    }
}
