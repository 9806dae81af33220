/*
 * Describes a topic.
 */
package model;

/**
 * A quiz topic. name is the label the question builder matches, symbol is the sign its prompts
 * print, and id is the label's string resource, which titles the quiz and keys the test history.
 */
public class Topic {
    public int id;
    public String name;
    public String title;
    public String symbol;

    public Topic(int id, String name, String symbol) {
        this.id = id;
        this.name = name;
        // title starts out equal to name.
        this.title = name;
        this.symbol = symbol;
    }
}
