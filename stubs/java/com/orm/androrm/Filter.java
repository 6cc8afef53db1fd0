// Stand-in for androrm (com.orm.androrm): conditions on a query, all of which a row must meet.
package com.orm.androrm;

import java.util.ArrayList;
import java.util.List;

public class Filter {
    final List<String> clauses = new ArrayList<String>();
    final List<String> args = new ArrayList<String>();

    /** The column's text contains value. */
    public Filter contains(String field, String value) {
        clauses.add(Model.quote(field) + " LIKE ?");
        args.add("%" + value + "%");
        return this;
    }

    public Filter is(String field, int value) {
        clauses.add(Model.quote(field) + " = ?");
        args.add(String.valueOf(value));
        return this;
    }
}
