package com.quamelio.jammunewshindi.comments;

/**
 * Model for a comment object
 */
public class Comment {
    /**
     * Plain public fields with no checks; the ints default to 0 and the strings to null until set.
     */
    public String text;
    public String username;
    public String profileUrl;
    public int parentId;
    public int id;
    public int linesCount;
}
