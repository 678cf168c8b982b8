/*
 * Wraps identifiers in double quotes for SQL, leaving an empty name unquoted.
 */
package com.alnorix.base.ormdb.sql;

public class SqlUtil
{
    public static String addQuote(String name)
    {
        if (name.length() == 0)
        {
            return name;
        }
        return String.format("\"%s\"", name);
    }

}
