/*
 * Gson-filled holder for one ad's id, image link and click link.
 */
package com.ixnenix.khasi.model;

public class Ad {
    private String adid;
    private String image_link;
    private String click_link;
}
