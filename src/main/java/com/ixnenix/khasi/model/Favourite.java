/*
 * Gson-filled reply: whether a video is a favourite, plus a video list.
 */
package com.ixnenix.khasi.model;

import java.util.ArrayList;

public class Favourite {
    private boolean favourite;
    private ArrayList<Video> videos;
}
