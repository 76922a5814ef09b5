/*
 * Immutable description of one drawer row: its label, icon resource, kind, the fragment class to
 * show, and that screen's data and queries. The shorter constructors chain to the full one and
 * leave queries null. The header form also leaves the icon 0 and the fragment and data null.
 */
package com.quamelio.jammunewshindi;

import java.util.ArrayList;

/**
 * One entry of the navigation drawer: a screen (EXTRA) or a section header (SECTION)
 */
public class NavItem {
    /**
     * MainActivity only compares a type with SECTION, so any other value is handled as a screen.
     */
    public static final int EXTRA = 1;
    public static final int SECTION = 2;

    private String text;
    private int drawable;
    private int type;
    private Class fragment;
    private String data;
    private ArrayList<String> queries;

    public NavItem(String text, int drawable, int type, Class fragment, String data) {
        this(text, drawable, type, fragment, data, null);
    }

    public NavItem(String text, int drawable, int type, Class fragment, String data, ArrayList<String> queries) {
        this.text = text;
        this.drawable = drawable;
        this.type = type;
        this.fragment = fragment;
        this.data = data;
        this.queries = queries;
    }

    public NavItem(String text, int type) {
        this(text, 0, type, null, null);
    }

    public String getText() {
        return text;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getType() {
        return type;
    }

    public Class getFragment() {
        return fragment;
    }

    public String getData() {
        return data;
    }

    public ArrayList<String> getQueries() {
        return queries;
    }
}
