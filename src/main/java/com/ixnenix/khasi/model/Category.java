/*
 * Gson-filled holder for a category's numeric id and its name.
 */
package com.ixnenix.khasi.model;

public class Category {
    private int id;
    private String name;
}
