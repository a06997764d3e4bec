/*
 * Gson fills this from a response whose facts array becomes a list of FactDetails; the list stays
 * null when the key is absent.
 */
package com.dorlanix.data.model;

import java.util.ArrayList;

public class FactResponse {

    private ArrayList<FactDetails> facts;

    public ArrayList<FactDetails> getFacts() {
        return facts;
    }
}
