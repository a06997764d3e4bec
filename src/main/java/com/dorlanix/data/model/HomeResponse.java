package com.dorlanix.data.model;

import java.util.ArrayList;

/**
 * The featured facts of the blog tab. This class has no setter, so the list is filled only from JSON.
 */
public class HomeResponse {

    /**
     * Gson matches the JSON key "featured" by field name. A missing key leaves null, which
     * getFeatured returns as is.
     */
    private ArrayList<FactDetails> featured;

    public ArrayList<FactDetails> getFeatured() {
        return featured;
    }
}
