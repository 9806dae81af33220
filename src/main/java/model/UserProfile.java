/*
 * Holds the profile stored as JSON.
 */
package model;

/**
 * The player's chosen level and topic, and the totals of the last finished quiz.
 */
public class UserProfile {
    /**
     * A new profile starts at level 1.
     */
    public int level = 1;
    public int topicId;
    public String topicName;
    public int rightCount;
    public int wrongCount;
    public int score;
}
