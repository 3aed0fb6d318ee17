/*
 * Holds a single video's string id, its title and its integer category id.
 */
package com.ixnenix.khasi.model;

public class Video {
    private String videoid;
    private String title;
    private int categoryid;
}
